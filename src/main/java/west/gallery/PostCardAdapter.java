/*
 * Shows HeaderItem cards below a header through BaseCardAdapter. It supplies the two layout ids
 * and two bind hooks: convert fills each item card and bindExtras fills the header. convert sizes
 * each card from imageWidth, loads the image from cache first and then from the network, and wires
 * the like, share and open-entry taps. bindExtras sizes the banner from the screen width and a
 * mask image from imageWidth. It then shows either a logged-in or a logged-out header, depending
 * on the current Facebook access token. setImageWidth must be called before binding, because
 * imageWidth starts at 0 and every derived size scales from it.
 */
package west.gallery;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;
import com.like.effect.LikeEffect;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.yz.view.RobotoTextView;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import make.ui.animal.Robin;
import make.ui.animal.WolfHome;

import retrofit2.http.CityService;

import west.gallery.base.BaseCardAdapter;
import west.gallery.base.ResourceViewHolder;
import west.network.ServiceFactory;
import west.network.model.HeaderItem;
import west.util.DeviceUtils;
import west.util.Prefs;
import west.tracking.BehaviorTracker;
import west.view.ScaleImageView;

public class PostCardAdapter extends BaseCardAdapter<HeaderItem> {

    private HashSet<Long> selectedIds = new HashSet<>();

    /**
     * Base width in pixels for card and header sizing; setImageWidth only stores it and does not
     * trigger a rebind.
     */
    private int imageWidth;

    /**
     * Written into the header count text only when bindExtras runs, so setUserCount alone does not
     * update a header that is already shown.
     */
    private long userCount;

    /**
     * One timestamp shared by every card's share button, so the throttle applies across the whole
     * list.
     */
    private long lastShareTime = 0;

    public PostCardAdapter(Context context, List<HeaderItem> items, boolean isDark, boolean autoRefresh) {
        // The isDark and autoRefresh arguments are not forwarded; the base class always receives
        // false and true.
        super(context, items, false, true);
    }

    @Override
    protected void convert(final ResourceViewHolder holder, final HeaderItem item, final int position) {
        // Fixed aspect ratio; for example, imageWidth 612 gives (int) (612 * 0.39869282) = 244,
        // and imageWidth 0 gives 0.
        final int imageHeight = (int) (imageWidth * 0.39869282f);

        final View card = holder.getView(R.id.kl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        card.setLayoutParams(params);

        TextView tvTitle = (TextView) holder.getView(android.support.v7.recyclerview.R.id.title);
        tvTitle.setText(item.getTitle());

        final TextView tvCount = (TextView) holder.getView(R.id.kq);

        final ScaleImageView imageView = (ScaleImageView) holder.getView(R.id.di);
        imageView.setSize(imageWidth, imageHeight, 4);



        // Sized to match the front image, but no image is loaded into it here.
        final ScaleImageView imageViewBg = (ScaleImageView) holder.getView(R.id.km);
        imageViewBg.setSize(imageWidth, imageHeight, 4);
        // try the cached image first, then fall back to loading it normally
        Picasso.get().load(item.getImageUrl())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(imageWidth, imageHeight)
                .centerCrop()
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // The retry drops the offline-only policy and keeps the same size and
                        // crop. It has no callback, so a second failure leaves the view as it is.
                        Picasso.get().load(item.getImageUrl())
                                .resize(imageWidth, imageHeight)
                                .centerCrop()
                                .into(imageView);
                    }
                });

        final ImageView likeIcon = (ImageView) holder.getView(R.id.kp);

        final LinearLayout likeLayout = ((LinearLayout) holder.getView(R.id.ko));
        // A recycled card may hold another item's like, so each bind starts from not liked.
        likeIcon.setImageResource(R.drawable.ph_like);
        likeIcon.setEnabled(true);
        likeLayout.setEnabled(true);
        // One like per bind: the tap disables both the icon and its layout, and the next bind of
        // this holder re-enables them.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count shown after a like is this constant, not a value read from the item.
                final long count = 35679;
                tvCount.setText(count + "");

                LikeEffect likeAnim = new LikeEffect(context);
                likeAnim.setText("+1", ContextCompat.getColor(context, R.color.cv), 20);
                likeAnim.show(likeIcon);

                likeIcon.setImageResource(R.drawable.hi);
                likeIcon.setEnabled(false);
                likeLayout.setEnabled(false);
            }
        });

        final ImageView shareIcon = (ImageView) holder.getView(R.id.kr);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last share are ignored. For example, taps at t = 0,
                // 600 and 1200 ms share at 0 and 1200. The first tap always passes because
                // lastShareTime starts at 0.
                if (System.currentTimeMillis() - lastShareTime > 1000) {
                    shareText(item.getName());
                    BehaviorTracker.reportTopic(context, "clickSharePost", "");
                    lastShareTime = System.currentTimeMillis();
                }
            }
        });

        // The card, the view ks and the view d6 all open the same entry for this item.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEntry(item);
            }
        });

        holder.getView(R.id.ks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEntry(item);
            }
        });

        ((View) holder.getView(R.id.d6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEntry(item);
            }
        });
    }

    @Override
    protected void bindExtras(final ResourceViewHolder holder) {
        // Seven header views share the base class's clickListener, which tells them apart by view.
        holder.getView(R.id.kw).setOnClickListener(clickListener);
        holder.getView(R.id.kx).setOnClickListener(clickListener);
        holder.getView(R.id.ky).setOnClickListener(clickListener);
        holder.getView(R.id.l0).setOnClickListener(clickListener);
        holder.getView(R.id.l1).setOnClickListener(clickListener);
        holder.getView(R.id.l2).setOnClickListener(clickListener);
        holder.getView(R.id.l6).setOnClickListener(clickListener);

        holder.getView(R.id.l3).setVisibility(DeviceUtils.isEntryVisible(context) ? View.VISIBLE : View.GONE);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int wWidth = metrics.widthPixels;
        View banner = holder.getItemView().findViewById(R.id.kt);
        LinearLayout.LayoutParams bannerPms = (LinearLayout.LayoutParams) banner.getLayoutParams();
        bannerPms.width = wWidth;
        // The banner spans the full screen width with a 0.444 ratio; for example, 1080 px gives
        // (int) 479.52 = 479 px high.
        bannerPms.height = (int) (wWidth * 0.444);
        banner.setLayoutParams(bannerPms);

        View userCont = holder.getItemView().findViewById(R.id.kv);
        View loginCont = holder.getItemView().findViewById(R.id.kz);

        // The mask is imageWidth minus a 36 dp margin, at a 0.444 ratio. For example, with
        // imageWidth 1000 and dpToPx returning 108, the width is 892 and the height is (int)
        // 396.048 = 396.
        final int maskWidth = imageWidth - DeviceUtils.dpToPx(context, 36.0F);
        final int maskHeight = (int) (maskWidth * 0.444);

        final ScaleImageView backView = (ScaleImageView) holder.getView(R.id.km);
        final ScaleImageView imageView = (ScaleImageView) holder.getView(R.id.l7);
        backView.setSize(maskWidth, maskHeight, 4);
        imageView.setSize(maskWidth, maskHeight, 4);

        // The like container is given the same size as the mask images, so its layout lines up
        // with them.
        RelativeLayout likeLayout = (RelativeLayout) holder.getView(R.id.l6);
        ViewGroup.LayoutParams likedPms = likeLayout.getLayoutParams();
        likedPms.width = maskWidth;
        likedPms.height = maskHeight;
        likeLayout.setLayoutParams(likedPms);

        // Same cache-first, then normal-load pattern as the item image, here applied to a drawable
        // resource.
        Picasso.get().load(R.drawable.h0)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(maskWidth, maskHeight)
                .centerCrop()
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(R.drawable.h0)
                                .resize(maskWidth, maskHeight)
                                .centerCrop()
                                .into(imageView);
                    }
                });

        ImageView profileImg = (ImageView) holder.getItemView().findViewById(R.id.ku);
        RobotoTextView tvTitle = (RobotoTextView )holder.getItemView().findViewById(android.support.v7.recyclerview.R.id.title);

        TextView tvCount = (TextView) holder.getView(R.id.l8);

        tvCount.setText("" + userCount);

        // With no logged-in token, the user container is hidden and a tap on the profile image
        // opens WolfHome and reports action 10. Otherwise the login container is hidden and the
        // logged-in title is shown.
        if (!DeviceUtils.isLoggedIn(com.facebook.AccessToken.getCurrentAccessToken())) {
            userCont.setVisibility(View.GONE);
            profileImg.setImageResource(R.drawable.hw);
            tvTitle.setText(context.getString(R.string.cp));

            holder.getView(R.id.ku).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.startActivity(WolfHome.createIntent(context, 4, false));
                    postAction(10);
                }
            });

            // The check skips the write once the flag is already true; the flag is never set back
            // here.
            if (!Prefs.getBoolean(context, "send_log_show_topic_entry", false)) {
                Prefs.putBoolean(context, "send_log_show_topic_entry", true);
            }
        } else {
            loginCont.setVisibility(View.GONE);
            profileImg.setImageResource(R.drawable.hx);
            tvTitle.setText(context.getString(R.string.it));
        }

    }

    private void postAction(final int type) {

        // Retrofit's execute() is a blocking call, so it runs on its own thread. The response is
        // discarded and an IOException is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityService cityService = ServiceFactory.getCityService();
                try {
                    cityService.reportAction(type, String.valueOf(4)).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.c0;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.c1;
    }

    public void refreshData() {
    }

    private void shareText(String name) {
        // Any exception while building or launching the chooser is caught and ignored, so a failed
        // share does nothing visible.
        try {
            String msg =  name + " \n\n"
                    + "Flying with me！Simply take a pic and post it you will get the chance to win the 1000$ gift card for free! \n\n #FlyFc2018 https://app.example/fly";

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, msg);
            context.startActivity(Intent.createChooser(share,
                    context
                            .getResources()
                            .getString(R.string.ew)));
        } catch (Exception e) {
        }
    }

    private void openEntry(HeaderItem item) {
        // Two tracking events are recorded before the entry screen starts.
        BehaviorTracker.reportCourse(context, item.getId(), "clickEntry");
        BehaviorTracker.recordBehavior(context, "homepage", "click" + item.getTitle());

        context.startActivity(Robin.createIntent(context, item.getName(), item.getId()));
    }

    /**
     * Copies the ids, so later changes to the caller's set do not affect this adapter; a null set
     * makes addAll throw NullPointerException.
     */
    public void setSelectedIds(HashSet<Long> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
    }

    public void setImageWidth(int width) {
        this.imageWidth = width;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }
}
