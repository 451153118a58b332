/*
 * Runs a three-step animated guide screen. stepIndex (1 to 3) records the current step.
 * advanceStep and retreatStep change it and replay that step through refreshStep, which locks the
 * three buttons, animates the hints, progress, GIF and panels, and unlocks the buttons from a
 * delayed callback. Clicks arrive in onViewClicked: done sets step 2 and plays its own entry
 * sequence, undo goes back, and take-photo goes forward or opens HeronGdEd from step 3. The
 * helpers drive view properties through ObjectAnimator with a decelerate curve. A FinishEvent from
 * EventBus closes the screen, and back presses step backwards.
 */
package make.ui.animal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;

import de.greenrobot.event.EventBus;

import make.ui.traffic.GifView;

import west.event.FinishEvent;
import west.image.ImageLoader;
import west.tracking.BehaviorTracker;
import west.util.DeviceUtils;
import west.util.Prefs;

public class HeronGdLion extends Elephant {

    @BindView(R.id.gb)
    View mViewGuide;
    @BindView(R.id.gd)
    ImageView mCameraDemoGif;
    @BindView(R.id.gs)
    View mCameraBottomLayout;
    @BindView(R.id.gq)
    ImageView mGuideBG;
    @BindView(R.id.gt)
    ImageView mBtnUndo;
    @BindView(R.id.g9)
    ImageView mStepPgImg;
    @BindView(R.id.g_)
    TextView mStepPgHint;
    @BindView(R.id.ga)
    GifView mGifGuide;
    @BindView(R.id.gw)
    LinearLayout mNoWagLayout;
    @BindView(R.id.gx)
    TextView mNoWagText;
    @BindView(R.id.gr)
    ImageView mGuidePeople;
    @BindView(R.id.gv)
    ImageView mImgFinger;
    @BindView(R.id.gy)
    TextView mStep1Hint;
    @BindView(R.id.gz)
    TextView mStep2Hint;
    @BindView(R.id.h0)
    TextView mStep3Hint;
    @BindView(R.id.gu)
    ImageView mTakePhoto;
    @BindView(R.id.gf)
    View mBtnDone;

    /**
     * Wall-clock millis of the last accepted take-photo tap. The starting value 0 lets the first
     * tap through, because any current time is far more than 2000 ms past it.
     */
    private long lastClickTime = 0;

    /**
     * Current guide step, kept in 1..3. It starts at 1, the done button sets it to 2, and
     * otherwise only advanceStep and retreatStep change it, each followed by refreshStep.
     */
    private int stepIndex = 1;

    /**
     * Display size in pixels, read once in onCreate. It is used as offsets that park views half or
     * a full screen away.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        ButterKnife.bind(this);
        // Lets onEventMainThread receive FinishEvent. onDestroy unregisters to pair with this.
        EventBus.getDefault().register(this);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // initGuide needs the bound views and the screen size, so it must run after bind and the
        // two reads above.
        initGuide();

        BehaviorTracker.reportLevitation(this.getApplicationContext(), "SingleGuideStart");
    }

    private void initGuide() {
        mStepPgImg.setImageResource(R.drawable.iz);
        mStepPgHint.setText(getText(R.string.kj));
        mBtnUndo.setVisibility(View.VISIBLE);
        mNoWagText.setText("Shoot model with background");

        // All three buttons start locked. Only done is unlocked here, when the overlay fade-in
        // ends, so undo and take-photo stay inert until refreshStep unlocks them.
        mBtnUndo.setClickable(false);
        mTakePhoto.setClickable(false);
        mBtnDone.setClickable(false);
        mImgFinger.setVisibility(View.GONE);
        mGifGuide.setVisibility(View.GONE);
        mNoWagLayout.setVisibility(View.GONE);
        mCameraBottomLayout.setVisibility(View.GONE);

        // On a 1080 px wide screen at density 3 (70 dp = 210 px), the hint slides to translationX
        // -750 over 1 s. The next call waits 2 s and slides it to -(1080 + 420) = -1500, exactly
        // twice that offset.
        slideHorizontally(mStep1Hint, -(screenWidth / 2 + DeviceUtils.dpToPx(this, 70.0F)), 1000);
        moveViewWithDelay(mStep1Hint, -(screenWidth + DeviceUtils.dpToPx(this, 140.0F)), 0, 1000, 2000);

        ImageLoader.with(this)
                .asGif()
                .load(R.drawable.gb)
                .centerCrop()
                .into(mCameraDemoGif);
        // The overlay appears after 2 s, when the hint's second slide starts, and fades from
        // transparent to opaque over 1 s.
        mViewGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewGuide.setVisibility(View.VISIBLE);
                fadeView(mViewGuide, 0f, 1f, 1000, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mBtnDone.setClickable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }, 2000);
    }

    /**
     * From step 2 this moves to step 3 and replays it. From step 3 it opens HeronGdEd without
     * changing stepIndex. On step 1 it does nothing. Each branch reports its own tracking event.
     */
    private void advanceStep() {
        if (stepIndex == 2) {
            stepIndex = 3;
            refreshStep();

        BehaviorTracker.reportLevitation(this.getApplicationContext(), "SingleGuideDoneStep2");

        } else if (stepIndex == 3) {
            startActivity(new Intent(this, HeronGdEd.class));

        BehaviorTracker.reportLevitation(this.getApplicationContext(), "SingleGuideDoneStep3");

        }
    }

    /**
     * Mirror of advanceStep: 3 goes to 2 and 2 goes to 1, each replayed by refreshStep. On step 1
     * nothing happens.
     */
    private void retreatStep() {
        if (stepIndex == 3) {
            stepIndex = 2;
            refreshStep();
        } else if (stepIndex == 2) {
            stepIndex = 1;
            refreshStep();
        }
    }

    @OnClick({R.id.gf, R.id.gt, R.id.gu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gf:
                // Sets step 2 directly, whatever the current step, without refreshStep, and plays
                // the first-entry sequence below.
                stepIndex = 2;

                // The buttons lock at once and unlock in the runnable 2 s later, so taps cannot
                // restart the sequence midway.
                mBtnUndo.setClickable(false);
                mTakePhoto.setClickable(false);
                mBtnDone.setClickable(false);
                // Zero-duration moves snap the GIF half a screen right and both panels half a
                // screen down. The runnable then slides them back to 0 once they are shown.
                moveView(mGifGuide, screenWidth / 2, 0, 0);
                moveView(mNoWagLayout, 0, screenHeight / 2, 0);
                moveView(mCameraBottomLayout, 0, screenHeight / 2, 0);
                shakeHorizontally(mImgFinger, -DeviceUtils.dpToPx(this, 30.0F), 500);
                slideHorizontally(mStep2Hint, -(screenWidth / 2 + DeviceUtils.dpToPx(this, 70.0F)), 1000);
                moveViewWithDelay(mStep2Hint, -(screenWidth + DeviceUtils.dpToPx(this, 140.0F)), 0, 1000, 2000);
                mStepPgImg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStepPgImg.setImageResource(R.drawable.j0);
                        mStepPgHint.setText(getText(R.string.kk));
                        mCameraBottomLayout.setVisibility(View.VISIBLE);
                        mGifGuide.setVisibility(View.VISIBLE);
                        mNoWagLayout.setVisibility(View.VISIBLE);
                        mBtnUndo.setClickable(true);
                        mTakePhoto.setClickable(true);
                        mBtnDone.setClickable(true);
                        mImgFinger.setVisibility(View.VISIBLE);
                        moveView(mNoWagLayout, 0, 0, 1000);
                        moveView(mCameraBottomLayout, 0, 0, 1000);
                        // The GIF resource is set and paused when the slide-in starts, and plays
                        // only when the slide ends, so playback begins after it has arrived.
                        moveViewWithListener(mGifGuide, 0, 0, 1000, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                mGifGuide.setGifResource(R.drawable.g_);
                                mGifGuide.pause();
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mGifGuide.play();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                }, 2000);
                // The overlay fades out during the 2 s wait and is set to GONE once it is fully
                // transparent.
                fadeView(mViewGuide, 1.0f, 0f, 1000, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mViewGuide != null) {
                            mViewGuide.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });

        BehaviorTracker.reportLevitation(this.getApplicationContext(), "SingleGuideDoneStep1");

                break;
            case R.id.gt:
                retreatStep();
                break;
            case R.id.gu:
                // Ignore repeated taps within two seconds
                if (System.currentTimeMillis() - lastClickTime >= 2000) {
                    lastClickTime = System.currentTimeMillis();
                    advanceStep();
                }
                break;
        }
    }

    /**
     * Replays the entry animation for stepIndex. It first locks all buttons, snaps the three hints
     * back to translationX 0 and hides the finger. Each branch then animates its step and unlocks
     * the buttons by a callback timed to the end of its longest animation; for step 1 that is the
     * 2000 ms delay plus the 1000 ms fade.
     */
    private void refreshStep() {
        mBtnUndo.setClickable(false);
        mTakePhoto.setClickable(false);
        mBtnDone.setClickable(false);
        slideHorizontally(mStep1Hint, 0, 0);
        slideHorizontally(mStep2Hint, 0, 0);
        slideHorizontally(mStep3Hint, 0, 0);
        mImgFinger.setVisibility(View.GONE);
        if (stepIndex == 1) {
            slideHorizontally(mStep1Hint, -(screenWidth / 2 + DeviceUtils.dpToPx(this, 70.0F)), 1000);
            moveViewWithDelay(mStep1Hint, -(screenWidth + DeviceUtils.dpToPx(this, 140.0F)), 0, 1000, 2000);
            // Step 1 slides the GIF and panels away over 1 s instead of snapping them, since they
            // are on screen when coming back from step 2.
            moveView(mGifGuide, screenWidth / 2, 0, 1000);
            moveView(mNoWagLayout, 0, screenHeight / 2, 1000);
            moveView(mCameraBottomLayout, 0, screenHeight / 2, 1000);
            mViewGuide.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStepPgImg.setImageResource(R.drawable.iz);
                    mStepPgHint.setText(getString(R.string.kj));
                    mViewGuide.setVisibility(View.VISIBLE);
                    fadeView(mViewGuide, 0f, 1f, 1000, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mBtnDone.setClickable(true);
                            mBtnUndo.setClickable(true);
                            mTakePhoto.setClickable(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            }, 2000);
        } else if (stepIndex == 2) {
            // The finger starts swinging at once but stays hidden until the first runnable shows
            // it at 2 s.
            shakeHorizontally(mImgFinger, -DeviceUtils.dpToPx(this, 30.0F), 500);
            mStepPgImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStepPgImg.setImageResource(R.drawable.j0);
                    mStepPgHint.setText(getString(R.string.kk));
                    mBtnUndo.setVisibility(View.VISIBLE);
                    mNoWagText.setText(getString(R.string.ip));
                    mImgFinger.setVisibility(View.VISIBLE);
                }
            }, 2000);
            // 3000 ms is the 2000 ms start delay plus the 1000 ms duration of the slides below, so
            // the buttons unlock once the panels have returned.
            mStepPgImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtnUndo.setClickable(true);
                    mTakePhoto.setClickable(true);
                    mBtnDone.setClickable(true);
                }
            }, 3000);
            // Returns the figure to translationX 0, which undoes the screenWidth offset that step
            // 3 gives it.
            moveViewWithDelay(mGuidePeople, 0, 0, 1000, 2000);
            playGifGuide(R.drawable.g_);
            // The panels drop half a screen over 1 s and rise back after 2 s, the same
            // out-and-back timing that playGifGuide uses for the GIF.
            moveView(mNoWagLayout, 0, screenHeight / 2, 1000);
            moveViewWithDelay(mNoWagLayout, 0, 0, 1000, 2000);
            moveView(mCameraBottomLayout, 0, screenHeight / 2, 1000);
            moveViewWithDelay(mCameraBottomLayout, 0, 0, 1000, 2000);
            slideHorizontally(mStep2Hint, -(screenWidth / 2 + DeviceUtils.dpToPx(this, 70.0F)), 1000);
            moveViewWithDelay(mStep2Hint, -(screenWidth + DeviceUtils.dpToPx(this, 140.0F)), 0, 1000, 2000);
        } else if (stepIndex == 3) {
            shakeHorizontally(mImgFinger, -DeviceUtils.dpToPx(this, 30.0F), 500);
            mStepPgImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStepPgImg.setImageResource(R.drawable.j1);
                    mStepPgHint.setText(getString(R.string.kl));
                    mBtnUndo.setVisibility(View.VISIBLE);
                    mNoWagText.setText(getString(R.string.iq));
                    mImgFinger.setVisibility(View.VISIBLE);
                }
            }, 2000);
            // 7000 ms is when the figure's move below ends: a 4000 ms delay plus a 3000 ms
            // duration.
            mStepPgImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtnUndo.setClickable(true);
                    mTakePhoto.setClickable(true);
                    mBtnDone.setClickable(true);
                }
            }, 7000);
            // Slides the figure a full screen width right, slowly, after the panels have come
            // back.
            moveViewWithDelay(mGuidePeople, screenWidth, 0, 3000, 4000);
            playGifGuide(R.drawable.ga);
            moveView(mNoWagLayout, 0, screenHeight / 2, 1000);
            moveViewWithDelay(mNoWagLayout, 0, 0, 1000, 2000);
            moveView(mCameraBottomLayout, 0, screenHeight / 2, 1000);
            moveViewWithDelay(mCameraBottomLayout, 0, 0, 1000, 2000);
            slideHorizontally(mStep3Hint, -(screenWidth / 2 + DeviceUtils.dpToPx(this, 70.0F)), 1000);
            moveViewWithDelay(mStep3Hint, -(screenWidth + DeviceUtils.dpToPx(this, 140.0F)), 0, 1000, 2000);
        }
    }

    /**
     * Targets are absolute translations, not offsets. A duration of 0 makes it an immediate jump,
     * which the callers use to park views.
     */
    public void moveView(View view, int x, int y, int duration) {
        moveViewWithListener(view, x, y, duration, null);
    }

    /**
     * X and Y run in one AnimatorSet, so a single listener sees the start and end of the pair.
     */
    public void moveViewWithListener(View view, int x, int y, int duration, Animator.AnimatorListener listener) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationX).with(translationY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Slides the GIF half a screen right over 1 s. After 2 s it slides it back to 0, swapping in
     * gifResId paused at the start of the return and playing it once the return ends.
     */
    private void playGifGuide(final int gifResId) {
        moveView(mGifGuide, screenWidth / 2, 0, 1000);
        mGifGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveViewWithListener(mGifGuide, 0, 0, 1000, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mGifGuide.setGifResource(gifResId);
                        mGifGuide.pause();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mGifGuide.play();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }, 2000);
    }

    /**
     * Both start and end are given, so the view's alpha jumps to start first whatever its current
     * value.
     */
    public void fadeView(View view, float start, float end, int duration,
                         Animator.AnimatorListener listener) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * A single target value animates from the view's current translationX, so a call with target 0
     * and duration 0, as refreshStep makes, resets a hint immediately.
     */
    public void slideHorizontally(View view, int translationX, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", translationX);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Snaps the view to translation 0, then swings it between 0 and translationX without end,
     * reversing every duration ms. For example, -30 dp at density 3 gives a 90 px swing to the
     * left.
     */
    public void shakeHorizontally(View view, int translationX, int duration) {
        moveView(view, 0, 0, 0);
        view.clearAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", translationX);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new DecelerateInterpolator());
        // ends the swing that an earlier step started on the view
        animator.setAutoCancel(true);
        animator.start();
    }

    /**
     * Like moveView with absolute targets, but the set's start delay holds the move back for
     * delayTime ms.
     */
    public void moveViewWithDelay(View view, int x, int y, int duration, int delayTime) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", x);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationX).with(translationY);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delayTime);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * EventBus delivers FinishEvent to this method on the main thread because of its
     * onEventMainThread name. Any non-null event closes the screen.
     */
    public void onEventMainThread(FinishEvent permissionEvent) {
        if (permissionEvent != null) {
            finish();
        }
    }

    // On the first step defer to the default back handling once the guide was marked as shown;
    // on later steps go back one step instead.
    @Override
    public boolean handleBackPress() {
        if (stepIndex == 1) {
            if (Prefs.getBoolean(this, "show_lev_guide_v2", false)) {
                return super.handleBackPress();
            }
        } else if (mBtnUndo.isClickable()) {
            retreatStep();
            return true;
        }
        // Step 1 before the guide preference is set, or a later step while its entry still plays
        // and the undo button is locked: the back press is consumed and nothing happens.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus holds no reference to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
