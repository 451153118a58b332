/*
 * Runs a two-shot capture screen: a GPUImage camera preview in a GLSurfaceView, a guide panel, and
 * a step hint with an animated GIF that changes as photos are taken. Each shutter press hands the
 * capture to SavePhotoTask. It writes the filtered bitmap to a numbered temp file off the main
 * thread and appends the path to capturedPhotos. The list's size drives updateStepHint, and
 * reaching two photos starts Heron with both paths plus the course extras. Undo, back and the key
 * handler walk the same state backwards: drop the last photo, else reopen the guide, else leave.
 * onResume clears the list, so each return starts over at step one.
 */
package make.ui.animal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.a.d;
import jp.co.cyberagent.android.gpuimage.gpu.GPUImage;

import make.ui.traffic.GifView;

import west.event.FinishEvent;
import west.image.ImageLoader;
import west.tracking.BehaviorTracker;
import west.util.BitmapFileUtil;
import west.util.FileUtil;
import west.util.Prefs;
import west.view.GuideDialogFragment;
import west.view.ZoomPageTransformer;

public class HeronLion extends Elephant {

    /**
     * The bound fields below are assigned directly by HeronLion_ViewBinding, so they must stay
     * non-private and their ids must match the ones that binding looks up.
     */
    @BindView(R.id.eu)
    ImageView mFlashIcon;
    @BindView(R.id.jz)
    View mCameraLayout;
    @BindView(R.id.gs)
    View mCameraBottomLayout;
    @BindView(R.id.k0)
    GLSurfaceView mGLSurfaceView;
    @BindView(R.id.k4)
    ImageView mGalleryPreview;
    @BindView(R.id.gb)
    View mViewGuide;
    @BindView(R.id.g9)
    ImageView mStepPgImg;
    @BindView(R.id.g_)
    TextView mStepPgHint;

    @BindView(R.id.ga)
    GifView mGifGuide;
    @BindView(R.id.gt)
    ImageView mUndoBtn;
    @BindView(R.id.k5)
    ImageView mSwitchFaceBtn;
    @BindView(R.id.k6)
    ImageView mHelpBtn;

    @BindView(R.id.gd)
    ImageView mCameraDemoGif;

    @BindView(R.id.k2)
    ImageView mWindowBolder;
    @BindView(R.id.ev)
    ImageView mFramePreview;
    @BindView(R.id.k3)
    ImageView mFrameImageView;
    /**
     * Path of the file most recently written by SavePhotoTask; set in saveTempPhoto on the worker
     * thread and read in onPhotoSaved on the main thread once the task finishes.
     */
    private String photoPath;
    /**
     * Paths of saved shots in capture order, and in effect the step counter: 0 shows the first
     * hint, 1 the second, and reaching 2 in onPhotoSaved launches Heron. Undo and back remove the
     * last entry; onResume empties it.
     */
    private ArrayList<String> capturedPhotos = new ArrayList<>();
    private d cameraManager;
    private GPUImage gpuImage;

    /**
     * Pixel width from the display metrics, read once in onCreate; showGifStep slides the GIF by
     * half of it.
     */
    private int screenWidth;
    /**
     * Kept so the dialog's action listener and onDestroy can close the instance shown last.
     */
    private GuideDialogFragment guideDialog;
    private boolean is4Challenge;
    /**
     * -1 when the intent carries no course id; initViews treats any negative id as no course and
     * may then show the guide dialog.
     */
    private long courseId;

    /**
     * The two extra keys must stay identical to those read in readIntentExtras, or the values
     * there fall back to false and -1.
     */
    public static Intent createIntent(Context context, boolean is4Challenge, long courseId){
        Intent intent = new Intent(context, HeronLion.class);
        intent.putExtra("is_4_challenge", is4Challenge);
        intent.putExtra("fly_course_id", courseId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, and the extras must be read before
        // initViews because it tests courseId.
        setContentView(R.layout.ag);
        ButterKnife.bind(this);
        readIntentExtras(getIntent());
        initScreenWidth();
        // The camera objects are created here, not in onResume, because onResume already calls
        // into cameraManager.
        initCamera();
        initViews();

        // Paired with the unregister in onDestroy; a FinishEvent then reaches onEventMainThread.
        EventBus.getDefault().register(this);


        BehaviorTracker.reportLevitation(getApplicationContext(), "enterCamera");
        BehaviorTracker.reportCourse(this, courseId, "realStart");

    }

    private void initScreenWidth(){
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    /**
     * A null intent leaves both fields at their Java defaults, false and 0, so courseId is then 0
     * rather than -1.
     */
    private void readIntentExtras(Intent intent){
        if(intent != null) {
            is4Challenge = intent.getBooleanExtra("is_4_challenge", false);
            courseId = intent.getLongExtra("fly_course_id", -1);
        }
    }

    /**
     * The camera manager is built around the same GPUImage that renders into mGLSurfaceView, and
     * saveTempPhoto later takes the filtered bitmap from that GPUImage.
     */
    private void initCamera() {
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(mGLSurfaceView);
        cameraManager = new d(this, gpuImage);
        // The icon comes from getFlashMode before any call into cameraManager; see getFlashIconRes
        // for the mapping.
        mFlashIcon.setImageResource(getFlashIconRes());
        cameraManager.a(0);
        mFlashIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Starting state: the guide panel is up, and the bottom bar and step GIF stay hidden until the
     * guide's confirm view, R.id.gf, is tapped.
     */
    private void initViews() {
        mCameraBottomLayout.setVisibility(View.GONE);
        mGifGuide.setVisibility(View.GONE);
        mGalleryPreview.setVisibility(View.GONE);
        mUndoBtn.setVisibility(View.VISIBLE);
        mSwitchFaceBtn.setVisibility(View.GONE); // 不显示前后摄像头切换按钮
        mHelpBtn.setVisibility(View.VISIBLE);
        mViewGuide.setVisibility(View.VISIBLE);
        ImageLoader.with(this).asGif()
                .load(Integer.valueOf(R.drawable.gb))
                .centerCrop()
                .into(mCameraDemoGif);
        // The guide dialog opens by itself only outside a course, meaning a negative courseId, and
        // only while the preference flag is unset.
        if(courseId < 0 && !Prefs.getBoolean(this, "show_lev_guide_v2", false)) {
            showGuideDialog();
        }
    }

    /**
     * One handler for the six ids that HeronLion_ViewBinding wires with debounced listeners; an id
     * added here also needs a listener there.
     */
    @OnClick({R.id.eu, R.id.gu, R.id.gt, R.id.k5, R.id.gf, R.id.k6})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.eu:
                // Uses the same mapping as getFlashIconRes on the value cameraManager.d() returns:
                // 0 gives hd, 1 gives he, 2 gives hc. Any other value leaves the icon as it was.
                switch (cameraManager.d()) {
                    case 0:
                        mFlashIcon.setImageResource(R.drawable.hd);
                        break;
                    case 1:
                        mFlashIcon.setImageResource(R.drawable.he);
                        break;
                    case 2:
                        mFlashIcon.setImageResource(R.drawable.hc);
                        break;
                }
                BehaviorTracker.recordBehavior(this, "camerapage", "flash");
                break;

            // mViewGuide must be hidden before updateStepHint runs, because that method checks its
            // visibility. With no photos yet the first-step GIF appears at once, since noAnimation
            // is true.
            case R.id.gf:
                mViewGuide.setVisibility(View.GONE);
                mCameraBottomLayout.setVisibility(View.VISIBLE);
                mGifGuide.setVisibility(View.VISIBLE);
                updateStepHint(true);
                break;

            case R.id.gu:
                // The callback receives the capture bytes and starts a new SavePhotoTask with the
                // preview view's measured size, so saving happens off the main thread.
                cameraManager.a(new d.a_2() {
                    @Override
                    public void a(byte[] data) {
                        SavePhotoTask savePhotoTask = new SavePhotoTask(mGLSurfaceView.getMeasuredWidth(), mGLSurfaceView.getMeasuredHeight());
                        savePhotoTask.execute(data);
                    }
                }, false);
                BehaviorTracker.recordBehavior(this, "camerapage", "photograph");
                break;

            case R.id.gt:
                BehaviorTracker.recordBehavior(this, "camerapage", "undo");
                // With no photos, undo backs out one screen at a time: show the camera layout if
                // it is hidden, else reopen the guide if it is hidden, else finish. With photos it
                // only drops the newest path; that file stays on disk until the next shot of the
                // same index replaces it.
                if(capturedPhotos == null || capturedPhotos.size() == 0) {
                    if (mCameraLayout.getVisibility() == View.GONE) {
                        showCameraLayout();

                    }else if(mViewGuide.getVisibility() == View.GONE){
                        mViewGuide.setVisibility(View.VISIBLE);
                    }else {
                        finish();
                    }
                }else{
                    capturedPhotos.remove(capturedPhotos.size() - 1);
                }

                // Runs on every branch, including right after finish.
                updateStepHint(false);
                break;

            case R.id.k5:
                // A result of 0 from cameraManager.c() shows the flash icon again with the icon
                // from getFlashIconRes, 1 hides it, and other values change nothing.
                switch (cameraManager.c()) {
                    case 0:
                        mFlashIcon.setVisibility(View.VISIBLE);
                        mFlashIcon.setImageResource(getFlashIconRes());
                        break;
                    case 1:
                        mFlashIcon.setVisibility(View.GONE);
                        break;
                }
                BehaviorTracker.recordBehavior(this, "camerapage", "switch");
                break;

            case R.id.k6:
                showGuideDialog();
                break;

            default:
                break;
        }
    }


    /**
     * 显示动画提示如何拍摄图片
     */
    private void updateStepHint(boolean noAnimation) {
        // Cases are checked in order: guide shown, no photos, one photo. With two or more photos
        // none matches and the hint stays as it was, as happens right after the second save.
        // noAnimation only affects the no-photo case; the one-photo GIF always animates.
        if(mViewGuide.getVisibility() == View.VISIBLE){
            mCameraBottomLayout.setVisibility(View.GONE);
            mGifGuide.setVisibility(View.GONE);
            mStepPgImg.setImageResource(R.drawable.iz);
            mStepPgHint.setText(getString(R.string.kj));
        }else if (capturedPhotos.size() == 0) {
            mStepPgImg.setImageResource(R.drawable.j0);
            mStepPgHint.setText(getString(R.string.kk));
            showGifStep(R.drawable.g_ , noAnimation);
        } else if (capturedPhotos.size() == 1) {
            mStepPgImg.setImageResource(R.drawable.j1);
            mStepPgHint.setText(getString(R.string.kl));
            showGifStep(R.drawable.ga, false);
        }

    }


    public void animateTo(View view, int x, int y, int duration) {
        animateTo(view, x, y, duration, null);
    }

    /**
     * x and y are absolute translation targets, not offsets, so animateTo(v, 0, 0, ...) returns
     * the view to its laid-out position. Both axes run together in one AnimatorSet with the same
     * duration and a decelerating curve; the listener is optional.
     */
    public void animateTo(View view, int x, int y, int duration, final Animator.AnimatorListener listener){
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "translationX", x);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "translationY", y);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim3).with(anim4);
        animSet.setDuration(duration);
        animSet.setInterpolator(new DecelerateInterpolator());
        if(listener != null) {
            animSet.addListener(listener);
        }
        animSet.start();
    }

    private void showGifStep(final int resId, boolean noAnimation) {
        // With noAnimation the duration is 0, so the view jumps to half the screen width instead
        // of sliding there.
        animateTo(mGifGuide, screenWidth / 2, 0, noAnimation ? 0 : 1000);
        // The 1100 ms delay outlasts the 1000 ms slide-out, so the return slide starts after the
        // first one ends; both become 0 with noAnimation. Example: a screenWidth of 1080 moves the
        // view to translationX 540, then back to 0.
        mGifGuide.postDelayed(new Runnable() {
            @Override
            public void run() {
                // unbind in HeronLion_ViewBinding sets this field to null, so the delayed runnable
                // checks it before use.
                if (mGifGuide != null) {
                    animateTo(mGifGuide, 0, 0, 1000,  new Animator.AnimatorListener(){

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The new GIF is loaded and paused as the view starts sliding back,
                            // and it only plays once the slide has ended.
                            mGifGuide.setGifResource(resId);
                            mGifGuide.pause();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mGifGuide.play();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        }, noAnimation ? 0 : 1100);
    }


    /**
     * Shows a single guide page with a close button, no feedback entry and no dismissal by outside
     * touch; its action button closes it through the guideDialog field. Each call also reports the
     * display to the tracker.
     */
    private void showGuideDialog() {

        guideDialog = new GuideDialogFragment(this)
                .setUrls(new String[]{"http://www.guide-host.example/course/fly6_step.html"})
                .setShowClose(true)
                .setShowFeedback(false)
                .setButtonText(getString(R.string.kz))
                .setCancelOnTouchOutside(false)
                .setPageTransformer(new ZoomPageTransformer())
                .setActionListener(new GuideDialogFragment.OnActionListener() {
                    @Override
                    public void onAction() {
                        guideDialog.closeDialog();
                    }
                })
                .showDialog(getFragmentManager());


        BehaviorTracker.reportLevitation(getApplicationContext(), "ShowGuide");
    }


    /**
     * Maps flash mode 0 to hd, 1 to he and every other value to hc, the same mapping onViewClick
     * applies to cameraManager.d().
     */
    public int getFlashIconRes() {
        int iconRes = R.drawable.hc;
        switch (getFlashMode()) {
            case 0:
                iconRes = R.drawable.hd;
                break;
            case 1:
                iconRes = R.drawable.he;
                break;
        }

        return iconRes;
    }

    /**
     * Supplies the mode passed to cameraManager.b in onResume and after each save, and the mode
     * getFlashIconRes turns into an icon.
     */
    private int getFlashMode() {
        int flashMode = 2;
        switch (flashMode) {
            case 0:
                flashMode = 0;
                break;
            case 1:
                flashMode = 1;
                break;
        }

        return flashMode;
    }

    private void showCameraLayout() {
        mCameraLayout.setVisibility(View.VISIBLE);
        mFlashIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Saves one shot in the background, then updates the list and the UI on the main thread in
     * onPostExecute. A new task is created for each shutter press, since an AsyncTask instance can
     * be executed only once.
     */
    private class SavePhotoTask extends AsyncTask<byte[], Void, Boolean> {
        private int previewWidth;
        private int previewHeight;

        public SavePhotoTask(int previewWidth, int previewHeight) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }

        @Override
        protected Boolean doInBackground(byte[]... jpeg) {
            return saveTempPhoto(jpeg);
        }

        /**
         * The image written comes from gpuImage.getBitmapWithFilterApplied(), saved as
         * .temp/tempN.jpg where N is the current photo count: the first shot goes to temp0.jpg,
         * the second to temp1.jpg. An existing file of that name is deleted first, and any
         * exception makes the result false.
         */
        protected Boolean saveTempPhoto(byte[]... jpeg) {
            try {
                photoPath = FileUtil.getDirPath(".temp") + "/temp" + String.valueOf(capturedPhotos.size()) + ".jpg";
                File photo = new File(photoPath);
                if (photo.exists()) {
                    photo.delete();
                }
                BitmapFileUtil.saveBitmap(photo, gpuImage.getBitmapWithFilterApplied());
                return true;
            } catch (RuntimeException e) {
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPhotoSaved(result);
        }

        /**
         * On success the path is appended. A size of 2 starts Heron with both paths and the course
         * extras; a size of 1 runs the same cameraManager sequence as onResume and reports step
         * one. On failure a toast asks for a reshoot and the list is left unchanged.
         */
        protected void onPhotoSaved(Boolean result) {
            if (result) {
                capturedPhotos.add(photoPath);
                updateStepHint(false);
                if(capturedPhotos.size() == 2){
                    startActivity(Heron.createIntent(HeronLion.this
                            , capturedPhotos
                            , is4Challenge
                            , courseId));
                    BehaviorTracker.reportCourse(HeronLion.this, courseId, "DoneStep2");
                    BehaviorTracker.reportLevitation(getApplicationContext(), "DoneStep2");
                }else {
                    cameraManager.a();
                    cameraManager.d(2);
                    cameraManager.b(getFlashMode());
                    BehaviorTracker.reportCourse(HeronLion.this, courseId, "DoneStep1");
                    BehaviorTracker.reportLevitation(getApplicationContext(), "DoneStep1");
                }
            } else {
                Toast.makeText(HeronLion.this, "Picture saved failed, please reshoot", Toast.LENGTH_SHORT).show();
                cameraManager.a();
                cameraManager.a();
                cameraManager.d(2);
                cameraManager.b(getFlashMode());
            }
        }
    }

    /**
     * Clearing here means any return to this screen, including from Heron, restarts at step one.
     * The cameraManager calls follow the same order as after a saved shot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        capturedPhotos.clear();
        updateStepHint(false);
        cameraManager.a();
        cameraManager.d(2);
        cameraManager.b(getFlashMode());

    }

    @Override
    protected void onPause() {
        // cameraManager.b() runs before super.onPause.
        cameraManager.b();
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        // Closes a guide dialog that may still be open and drops the reference; unregistering
        // stops FinishEvent delivery to the destroyed activity.
        super.onDestroy();
        if(guideDialog != null){
            guideDialog.closeDialog();
            guideDialog = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Same steps as the undo button, except that a hidden camera layout is not checked, and
        // the last case defers to the platform's default back handling instead of calling finish.
        if (capturedPhotos != null && capturedPhotos.size() > 0) {
            capturedPhotos.remove(capturedPhotos.size() - 1);
            updateStepHint(false);
        }else{
            if(mViewGuide.getVisibility() == View.GONE){
                mViewGuide.setVisibility(View.VISIBLE);
                updateStepHint(false);
            }else {

                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles BACK itself and returns true, repeating the onBackPressed steps but ending in
        // finish; every other key goes to the superclass.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (capturedPhotos != null && capturedPhotos.size() > 0) {
                    capturedPhotos.remove(capturedPhotos.size() - 1);
                    updateStepHint(false);
                } else if (mViewGuide.getVisibility() == View.GONE) {
                    mViewGuide.setVisibility(View.VISIBLE);
                    updateStepHint(false);
                } else {
                    finish();
                }
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * EventBus calls this on the main thread because of the method name, and any non-null
     * FinishEvent closes this screen.
     */
    public void onEventMainThread(FinishEvent event){
        if(event != null){
            finish();
        }
    }


}
