/*
 * Shows Resource cards as squares below a header through BaseCardAdapter, which receives the
 * isDark and autoRefresh flags unchanged. convert sizes each card to imageWidth by imageWidth and
 * loads the cover from cache first, then from the network. It also shows a tag for type 3 and a
 * tick for ids in selectedIds. bindExtras wires six header views to the shared clickListener and
 * always shows the logged-in header. imageWidth starts at 0, so setImageWidth must run before
 * binding or every card collapses to zero size.
 */
package west.gallery;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.camera.levitation.fly.in.air.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.yz.view.RobotoTextView;

import java.util.HashSet;
import java.util.List;

import retrofit2.http.parcelable.Resource;

import west.gallery.base.BaseCardAdapter;
import west.gallery.base.ResourceViewHolder;
import west.view.ScaleImageView;

public class ResourceCardAdapter extends BaseCardAdapter<Resource> {

    /**
     * Read on every bind to decide the tick; setSelectedIds changes it without rebinding, so
     * notify the adapter afterwards for the ticks to update.
     */
    private HashSet<Long> selectedIds = new HashSet<>();

    private int imageWidth;

    public ResourceCardAdapter(Context context, List<Resource> items, boolean isDark, boolean autoRefresh) {
        super(context, items, isDark, autoRefresh);
    }

    @Override
    protected void convert(final ResourceViewHolder holder, final Resource item, int position) {

        // Cards are square, so the same value is used for both the layout and the image resize.
        int imageHeight = imageWidth;

        // Logs on every bind at error level.
        Log.e("convert: ", "imageWidth = " + imageWidth);

        View card = holder.getView(R.id.kl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        card.setLayoutParams(params);

        View tag = holder.getView(R.id.l_);
        // Only type 3 shows the tag view; every other type hides it, which also resets recycled
        // cards.
        if (item.getType() == 3) {
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }

        final ScaleImageView imageView = (ScaleImageView) holder.getView(R.id.di);
        imageView.setSize(imageWidth, imageHeight, 4);



        final ScaleImageView imageViewBg = (ScaleImageView) holder.getView(R.id.km);
        imageViewBg.setSize(imageWidth, imageHeight, 4);


        // try the cached image first, then fall back to loading it normally
        Picasso.get().load(item.getCoverImageUrl())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(imageWidth, imageWidth)
                .centerCrop()
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        // The retry drops the offline-only policy and has no callback, so a second
                        // failure leaves the view as it is.
                        Picasso.get().load(item.getCoverImageUrl())
                                .resize(imageWidth, imageWidth)
                                .centerCrop()
                                .into(imageView);
                    }
                });



        View tick = holder.getView(R.id.la);

        // The tick is shown for ids in selectedIds and hidden for all others. It is set on every
        // bind.
        if (selectedIds != null && selectedIds.contains(item.getId())) {
            tick.setVisibility(View.VISIBLE);
        } else {
            tick.setVisibility(View.GONE);
        }


    }

    @Override
    protected void bindExtras(final ResourceViewHolder holder) {
        // Six header views share the base class's clickListener, which tells them apart by view.
        holder.getView(R.id.kw).setOnClickListener(clickListener);
        holder.getView(R.id.kx).setOnClickListener(clickListener);
        holder.getView(R.id.ky).setOnClickListener(clickListener);
        holder.getView(R.id.l0).setOnClickListener(clickListener);
        holder.getView(R.id.l1).setOnClickListener(clickListener);
        holder.getView(R.id.l2).setOnClickListener(clickListener);


        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width * 0.444);

        View userCont = holder.getItemView().findViewById(R.id.kv);
        View loginCont = holder.getItemView().findViewById(R.id.kz);

        ImageView profileImg = (ImageView) holder.getItemView().findViewById(R.id.ku);
        RobotoTextView tvTitle = (RobotoTextView )holder.getItemView().findViewById(android.support.v7.recyclerview.R.id.title);

        // No login check is made here: the login container is always hidden and the logged-in
        // title and image are always shown.
        loginCont.setVisibility(View.GONE);
        profileImg.setImageResource(R.drawable.hx);
        tvTitle.setText(context.getString(R.string.it));
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.c3;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.c1;
    }

    public void refreshData() {
    }

    /**
     * Copies the ids rather than keeping the caller's set; a null set makes addAll throw
     * NullPointerException.
     */
    public void setSelectedIds(HashSet<Long> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
    }

    /**
     * Only stores the width; cards bound earlier keep their old size until they are bound again.
     */
    public void setImageWidth(int width) {
        this.imageWidth = width;
    }
}
