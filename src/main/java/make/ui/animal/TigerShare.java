/*
 * Shows a just-made image and offers ways to share it. onCreate binds views, sizes a square
 * preview from the screen width, reads the image path and flags from the launching intent, then
 * sets up the toolbar and views. When the intent's from_save flag is true, a chained sequence runs
 * first: YuTongDHV draws, the save tip fades in, and the saved-info panel fades out; only then
 * does the preview appear and the share bar slide up. Otherwise the bar slides up at once. Share
 * clicks go through doShareAction, either to a package-targeted ACTION_SEND or to a custom chooser
 * built from the resolved activities, with the chooser as fallback when a targeted send fails.
 */
package make.ui.animal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import make.ui.traffic.YuTongDHV;

import west.event.LanguageChangedEvent;
import west.util.ActivityUtil;
import west.tracking.BehaviorTracker;

import com.yz.common.util.AppInfo;

public class TigerShare extends Elephant {

    @BindView(R.id.ew)
    ImageView mToHome;
    /**
     * The three direct-share buttons; setupViews hides each one whose package isn't installed, so
     * they may already be GONE before any click.
     */
    @BindView(R.id.k9)
    View mShareWs;
    @BindView(R.id.k8)
    View mShareFb;
    @BindView(R.id.k_)
    View mShareIg;
    /**
     * Container of the share buttons; it starts shifted down by shareLayoutMargin and
     * fadeInShareLayout moves it back to zero.
     */
    @BindView(R.id.k7)
    View mShareLayout;
    @BindView(R.id.ez)
    View mSaveTip;
    /**
     * Panel shown only on the from_save path; it fades out after the save tip and is then set
     * GONE.
     */
    @BindView(R.id.ex)
    View mSavedInfoView;
    @BindView(R.id.ey)
    YuTongDHV mYuTongDHV;
    @BindView(R.id.di)
    ImageView mImageIv;

    /**
     * Read from the image_path extra; when it is empty, setupViews loads no preview and shareToApp
     * returns without doing anything.
     */
    private String imagePath;
    Toolbar toolbar;
    private int screenWidth;
    /**
     * Both sides of the square preview passed to Picasso's resize; set once in initSizes.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Pixel offset by which the share bar starts below its laid-out position.
     */
    private int shareLayoutMargin;
    /**
     * True only when the launching intent carries from_save true; selects the animated
     * saved-confirmation path in setupViews.
     */
    private boolean fromSave = false;
    /**
     * Held in fields so onDestroy can strip their listeners and cancel them.
     */
    ObjectAnimator saveTipAnimator;
    ObjectAnimator savedInfoAnimator;

    /**
     * Single click target for all six bound views. The preview image id falls to the default
     * branch and does nothing, and the home button finishes the activity. Each share branch
     * records its behavior event after the share call returns, whether or not an app was actually
     * opened, since both share paths catch their own exceptions.
     */
    @OnClick({R.id.di, R.id.k_, R.id.k8, R.id.k9, R.id.ew, R.id.ka})
    public void doShareAction(View view) {

        switch (view.getId()) {
            case R.id.ka:
                shareWithChooser();
                BehaviorTracker.recordBehavior(this, "sharepage", "moreshare");
                break;

            case R.id.k_:
                shareToInstagram();
                BehaviorTracker.recordBehavior(this, "sharepage", "instagram");
                break;

            case R.id.k9:
                shareToWhatsapp();
                BehaviorTracker.recordBehavior(this, "sharepage", "whatsapp");
                break;

            case R.id.k8:
                shareToFacebook();
                BehaviorTracker.recordBehavior(this, "sharepage", "facebook");
                break;

            case R.id.ew:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a launch intent with from_save explicitly false, so the share bar slides in without
     * the saved-confirmation sequence.
     */
    public static Intent createIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, TigerShare.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("from_save", false);
        return intent;
    }

    /**
     * Same as createIntent plus a notify_type extra; loadIntentExtras reports a notification click
     * only when this type and the image path are both non-empty.
     */
    public static Intent createIntentWithNotify(Context context, String imagePath, String notifyType) {
        Intent intent = new Intent(context, TigerShare.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("from_save", false);
        intent.putExtra("notify_type", notifyType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        // Binding must come first because setupViews and setupToolbar use the bound fields.
        ButterKnife.bind(this);
        // Sizes and intent extras are loaded before setupViews, which needs imageWidth/imageHeight
        // for the Picasso resize and imagePath/fromSave to choose the display path.
        initSizes();
        loadIntentExtras(getIntent());
        setupToolbar();
        setupViews();
        ActivityUtil.init(this);
    }

    private void loadIntentExtras(Intent intent) {
        // A null intent leaves imagePath null and fromSave false.
        if (intent != null) {
            imagePath = intent.getStringExtra("image_path");
            fromSave = intent.getBooleanExtra("from_save", false);
            String notifyType = intent.getStringExtra("notify_type");
            if (!TextUtils.isEmpty(notifyType) && !TextUtils.isEmpty(imagePath)) {
                BehaviorTracker.reportNotification(this, "new_pic", notifyType + "_clickshare");
            }
        }
    }

    private void initSizes() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The preview is a square whose side is the screen width minus twice the R.dimen.fj
        // dimension; with a 1080 px screen and a 24 px dimension, both sides become 1032 px.
        imageHeight = imageWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.fj) * 2;
        shareLayoutMargin = getResources().getDimensionPixelSize(R.dimen.d0);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) ButterKnife.findById(this, R.id.dc);
        // With the toolbar installed as the support action bar, its navigation icon delivers
        // android.R.id.home to onOptionsItemSelected, which finishes the activity.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.gv);
        setTitle(getString(R.string.ev));
    }

    private void setupViews() {
        // Each direct-share button is hidden when AppInfo reports its package isn't installed, so
        // only reachable targets are offered.
        if (!AppInfo.isAppInstalled(this, "com.facebook.katana")) {
            mShareFb.setVisibility(View.GONE);
        }
        if (!AppInfo.isAppInstalled(this, "com.whatsapp")) {
            mShareWs.setVisibility(View.GONE);
        }
        if (!AppInfo.isAppInstalled(this, "com.instagram.android")) {
            mShareIg.setVisibility(View.GONE);
        }

        // Pushes the share bar down before it is first shown; fadeInShareLayout later animates it
        // back to 0.
        ViewHelper.setTranslationY(mShareLayout, shareLayoutMargin);

        if (!TextUtils.isEmpty(imagePath)) {
            // centerInside keeps the aspect ratio inside the square without cropping, and RGB_565
            // stores 2 bytes per pixel instead of 4, at the cost of the alpha channel.
            Picasso.get()
                    .load("file:///" + imagePath)
                    .resize(imageWidth, imageHeight)
                    .centerInside()
                    .config(Bitmap.Config.RGB_565)
                    .into(mImageIv);
        }

        // This branch needs from_save true, which neither factory method in this class sets. Here
        // the share bar waits for the hook, tip and fade chain to finish before moving.
        if (fromSave) {
            mSavedInfoView.setVisibility(View.VISIBLE);
            startHookAnimation();
        } else {
            mSavedInfoView.setVisibility(View.GONE);
            mImageIv.setVisibility(View.VISIBLE);
            fadeInShareLayout();
        }
    }

    /**
     * Starts the chain: when YuTongDHV reports its drawing finished, showSaveTip runs, and its end
     * callback in turn triggers animateSavedInfoOut.
     */
    private void startHookAnimation() {
        mYuTongDHV.setVisibility(View.VISIBLE);
        mYuTongDHV.setDrawHookListener(new YuTongDHV.DrawHookListener() {
            @Override
            public void onDrawFinished() {
                showSaveTip();
            }
        });
    }

    /**
     * Fades the save tip in over 600 ms; only its end callback moves the chain on.
     */
    private void showSaveTip() {
        mSaveTip.setVisibility(View.VISIBLE);
        saveTipAnimator = ObjectAnimator.ofFloat(mSaveTip, "alpha", 0f, 1f);
        saveTipAnimator.setDuration(600L);
        saveTipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        saveTipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateSavedInfoOut();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        saveTipAnimator.start();
    }

    /**
     * Holds the panel for 1000 ms, then fades it out over 500 ms; on end it hides the panel, shows
     * the preview and slides the share bar in. From the hook finishing to the bar starting to move
     * takes about 600 + 1000 + 500 = 2100 ms.
     */
    private void animateSavedInfoOut() {
        savedInfoAnimator = ObjectAnimator.ofFloat(mSavedInfoView, "alpha", 1f, 0f);
        savedInfoAnimator.setDuration(500L);
        savedInfoAnimator.setStartDelay(1000L);
        savedInfoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        savedInfoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSavedInfoView.setVisibility(View.GONE);
                mImageIv.setVisibility(View.VISIBLE);
                fadeInShareLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        savedInfoAnimator.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Clearing after super leaves the action bar with no menu items, while returning true
        // still lets the empty menu be shown.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is handled; any other item returns false, so it counts as
        // unhandled.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Animates only translationY, moving the bar from shareLayoutMargin to 0 over 500 ms; alpha is
     * not touched.
     */
    private void fadeInShareLayout() {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        ViewPropertyAnimator.animate(mShareLayout)
                .setInterpolator(interpolator)
                .setDuration(500L)
                .translationY(0f);
    }

    private void shareToInstagram() {
        shareToApp("com.instagram.android");
    }

    private void shareToFacebook() {
        shareToApp("com.facebook.katana");
    }

    private void shareToWhatsapp() {
        shareToApp("com.whatsapp");
    }

    /**
     * Sends the image to one package through an explicit ACTION_SEND. It does nothing when
     * imagePath is empty, and an empty package name falls back to the chooser.
     */
    private void shareToApp(String packageName) {
        if (!TextUtils.isEmpty(imagePath)) {
            if (TextUtils.isEmpty(packageName)) {
                shareWithChooser();
            } else {
                try {
                    // If the target activity can't be started, startActivity throws and the catch
                    // shows a package-specific toast before opening the chooser instead.
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri imageFileUri = Uri.fromFile(new File(imagePath));
                    if (imageFileUri != null) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                        // The text extra is a format string resource filled with another string
                        // resource and a fixed link.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.jf, getString(R.string.gg), "https://share.example/app"));
                        shareIntent.setType("image/*");
                        // setPackage restricts resolution to that one package, so a missing app
                        // raises an exception here rather than showing a system chooser.
                        shareIntent.setPackage(packageName);
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    // Only the three known packages get a toast; any other package goes straight
                    // to the chooser.
                    switch (packageName) {
                        case "com.facebook.katana":
                            Toast.makeText(this, R.string.gf, Toast.LENGTH_SHORT).show();
                            break;
                        case "com.whatsapp":
                            Toast.makeText(this, R.string.dq, Toast.LENGTH_SHORT).show();
                            break;
                        case "com.instagram.android":
                            Toast.makeText(this, R.string.dp, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    shareWithChooser();
                }
            }
        }
    }

    private void shareWithChooser() {
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri imageFileUri = Uri.fromFile(new File(imagePath));
            shareIntent.setType("image/*");
            final List<Intent> intentList = new ArrayList<>();
            final PackageManager pm = getPackageManager();
            // The query intent needs only action and type; the stream and text extras are added to
            // each per-activity intent below.
            final List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
            final Set<String> packageNames = new HashSet<>();
            String packageName;
            if (!resInfo.isEmpty()) {
                for (ResolveInfo ri : resInfo) {
                    packageName = ri.activityInfo.packageName;
                    // The dedupe key is package plus activity class, so two activities of one
                    // package both appear but a repeated entry doesn't.
                    String packageFullName = packageName + "-" + ri.activityInfo.name;
                    if (!TextUtils.equals(packageName, "com.facebook.katana")
                            && !TextUtils.equals(packageName, "com.instagram.android")
                            && !TextUtils.equals(packageName, getPackageName())
                            && !packageNames.contains(packageFullName)) {
                        packageNames.add(packageFullName);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.jf, getString(R.string.gg), "https://share.example/app"));
                        // Each intent is explicit to one activity, so the chooser offers exactly
                        // the filtered set.
                        intent.setClassName(packageName, ri.activityInfo.name);
                        intent.setType("image/*");
                        intent.setPackage(packageName);
                        intentList.add(intent);
                    }
                }
                // createChooser wraps the first intent as its main target and the rest go in
                // EXTRA_INITIAL_INTENTS; with entries A, B, C, the chooser wraps A and adds B and
                // C. An empty list shows nothing.
                if (intentList.size() > 0) {
                    Intent chooseIntent = Intent.createChooser(intentList.remove(0), getString(R.string.ew));
                    chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
                    startActivity(chooseIntent);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a LanguageChangedEvent to the default EventBus on every destroy.
        EventBus.getDefault().post(new LanguageChangedEvent());
        // Listeners are removed before cancel because cancel also calls onAnimationEnd. Without
        // that, the next step of the chain (animateSavedInfoOut or the bar slide) would run on a
        // destroyed activity.
        if (saveTipAnimator != null) {
            saveTipAnimator.removeAllListeners();
            saveTipAnimator.cancel();
        }
        // clearAnimation affects only view Animations; the ObjectAnimators are stopped by the
        // cancel calls.
        mSaveTip.clearAnimation();
        if (savedInfoAnimator != null) {
            savedInfoAnimator.removeAllListeners();
            savedInfoAnimator.cancel();
        }
        mSavedInfoView.clearAnimation();
        if (mYuTongDHV != null) {
            mYuTongDHV.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
