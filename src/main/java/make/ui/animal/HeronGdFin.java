/*
 * Shows a finished image from a file path. When opened after a save, it first plays a short
 * saved-confirmation sequence before revealing the image. onCreate binds views, sets the toolbar
 * and sizes, then reads the intent before loadImage, which depends on imagePath and fromSave. The
 * save sequence is chained through listeners: the YuTongDHV draw-finished hook starts the tip
 * fade-in, whose end starts the saved-info fade-out, whose end hides that view and shows the
 * image.
 */
package make.ui.animal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import make.ui.traffic.YuTongDHV;

import west.event.LanguageChangedEvent;
import west.util.ActivityUtil;
import west.util.Prefs;

public class HeronGdFin extends Elephant {
    @BindView(R.id.dc)
    Toolbar mTopToolBar;
    @BindView(R.id.di)
    ImageView mImageIv;
    @BindView(R.id.ex)
    View mSavedInfoView;
    @BindView(R.id.ey)
    YuTongDHV mYuTongDHV;
    @BindView(R.id.ez)
    View mSaveTip;

    // 屏幕宽度
    private int screenWidth;
    // 内容宽度
    private int contentWidth;
    /**
     * Chooses the branch in loadImage; createIntent always puts false here, and an intent without
     * the extra also yields false.
     */
    private boolean fromSave = false;

    private int imageWidth;
    private int margin;

    private String imagePath;

    /**
     * Starts HeronLion with course id -2 when "learn_course" is true, or -1 otherwise, then
     * finishes. Clicks from mImageIv are routed here too, but only R.id.gf matches the switch.
     */
    @OnClick({R.id.gf})
    public void doShareAction(View v) {
        switch (v.getId()) {
            case R.id.gf:
                this.startActivity(
                        HeronLion.createIntent(this, false,
                                Prefs.getBoolean
                                        (getApplicationContext(), "learn_course",
                                                false)
                                        ? -2 : -1));
                finish();
                break;
        }
    }

    /**
     * from_save is set to false, so screens started this way skip the saved sequence and show the
     * image at once.
     */
    public static Intent createIntent(Context context, String gifOutputPath) {
        Intent intent = new Intent(context, HeronGdFin.class);
        intent.putExtra("image_path", gifOutputPath);
        intent.putExtra("from_save", false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        ButterKnife.bind(this);

        setupToolbar();
        initSizes();
        readIntent(getIntent());
        loadImage();

        Prefs.putBoolean(this, "show_lev_guide_v2", true);
        ActivityUtil.init(this);
    }

    private void readIntent(Intent intent) {
        if (intent != null) {
            this.imagePath = intent.getStringExtra("image_path");
            this.fromSave =
                    intent.getBooleanExtra("from_save", false);

            String notifyType = intent.getStringExtra("notify_type");
            if (!TextUtils.isEmpty(notifyType) && !TextUtils.isEmpty(this.imagePath)) {
            }
        }
    }

    public void setupToolbar() {
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.gw);


        this.setTitle(this.getString(R.string.i9));
    }

    private void initSizes() {
        // Widths are in pixels. Content width is the screen width less twice the R.dimen.fj size,
        // e.g. 1080 px with a 32 px dimension gives 1016 px, and imageWidth copies it.
        this.screenWidth =
                getResources().getDisplayMetrics().widthPixels;

        margin =
                getResources().getDimensionPixelSize(R.dimen.d0);

        contentWidth = (screenWidth -
                (getResources()
                        .getDimensionPixelSize(
                                R.dimen.fj)) *
                        2);
        imageWidth = contentWidth;
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(this.imagePath)) {
            Picasso.get()
                    .load("file:///" + this.imagePath)
                    .config(Bitmap.Config.RGB_565)
                    .into(mImageIv);
        }

        // In the save case the image view is only made visible after the saved-info fade ends.
        if (fromSave) {
            mSavedInfoView.setVisibility(View.VISIBLE);

            showSavedInfo();
        } else {
            mSavedInfoView.setVisibility(View.GONE);

            mImageIv.setVisibility(View.VISIBLE);

            onImageShown();
        }
    }

    private void showSavedInfo() {
        mYuTongDHV.setVisibility(View.VISIBLE);
        // Nothing further happens in the save case until YuTongDHV calls this hook; if it never
        // fires, the saved info stays on screen.
        mYuTongDHV.setDrawHookListener(new YuTongDHV.DrawHookListener() {
            @Override
            public void onDrawFinished() {
                playSaveTipAnimation();
            }
        });
    }

    /**
     * Kept as fields so onDestroy can detach and cancel them; each stays null until its animation
     * is first played.
     */
    ObjectAnimator saveTipAnimator;
    ObjectAnimator savedInfoAnimator;

    private void playSaveTipAnimation() {
        mSaveTip.setVisibility(View.VISIBLE);
        saveTipAnimator =
                ObjectAnimator.ofFloat(mSaveTip, "alpha", 0f, 1f);
        saveTipAnimator.setDuration(600);
        saveTipAnimator
                .setInterpolator(new AccelerateDecelerateInterpolator());
        saveTipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playSavedInfoAnimation();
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

    private void playSavedInfoAnimation() {
        // Fades the saved info from opaque to clear over 500 ms after a 1000 ms delay, so it
        // starts about 1.6 s after the tip fade began.
        savedInfoAnimator =
                ObjectAnimator.ofFloat(mSavedInfoView, "alpha", 1f, 0f);
        savedInfoAnimator.setDuration(500);
        savedInfoAnimator.setStartDelay(1000);
        savedInfoAnimator
                .setInterpolator(new AccelerateDecelerateInterpolator());
        savedInfoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Setting GONE once fully faded means the view no longer takes layout space or taps,
            // and the image replaces it.
            @Override
            public void onAnimationEnd(Animator animation) {
                mSavedInfoView.setVisibility(View.GONE);

                mImageIv.setVisibility(View.VISIBLE);

                onImageShown();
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
        // Clearing after the super call removes any items the superclass added; returning true
        // still shows the now empty menu.
        super.onCreateOptionsMenu(menu);
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
            // Returning false for other items lets the framework continue dispatching them.
            default:
                handled = false;
                break;
        }

        return handled;
    }

    private void onImageShown() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new LanguageChangedEvent());

        // Listeners are removed before cancel because Animator.cancel also calls onAnimationEnd,
        // which would otherwise start the next animation or change views during teardown.
        if (saveTipAnimator != null) {
            saveTipAnimator.removeAllListeners();
            saveTipAnimator.cancel();
        }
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
