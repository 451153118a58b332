/*
 * onCreate loads both photos through loadPhoto and hands them to the brush view, and the seek bar
 * keeps the brush width in step. onClick dispatches undo, save, back and help. Save runs SaveTask,
 * whose result passes through saveResult and then openResult. The saving flag ties save and back
 * press together: it is set when the task starts and cleared only on failure. getLayoutId,
 * loadPhoto, saveResult and openResult are the points a subclass overrides.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.camera.levitation.fly.in.air.R;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.yz.view.RobotoTextView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import make.ui.traffic.YuTongDHV;

import west.event.FinishEvent;
import west.tracking.BehaviorTracker;
import west.util.BitmapFileUtil;
import west.util.BitmapUtil;
import west.util.DeviceUtils;
import west.util.FileUtil;
import west.view.BrushImageView;
import west.view.GuideDialogFragment;
import west.view.TouchImageView;

/**
 * The levitation editor. The first photo (the model on its support) is drawn over the second (the
 * background alone); the brush erases the first where it paints, so the support disappears. Apply
 * saves the merged image as a new photo and opens the share screen.
 */
public class Heron extends Elephant implements SeekBar.OnSeekBarChangeListener {

    ImageView mBackImg;
    TouchImageView mDrawImg;
    BrushImageView mBrushImg;
    RelativeLayout rlImageViewContainer;
    FrameLayout ivUndo;
    SeekBar sbWidth;
    RelativeLayout mTopLayout;
    LinearLayout mBottomLayout;
    RelativeLayout editBottomOperationLayout;
    RobotoTextView editActionName;
    ImageView btnActionHelp;
    RelativeLayout mSavingLayout;
    View mSaveSuccessLayout;
    CircleProgressBar mSaveProgressbar;
    YuTongDHV mYuTongDHV;
    ImageView mBtnApply;
    TextView mEditHint;

    /**
     * The smallest brush, in dp; the seek bar adds its progress to it.
     */
    private static final int MIN_BRUSH_DP = 8;

    /**
     * Read once in onCreate. loadPhoto reads indexes 0 and 1, so the list needs at least two
     * paths.
     */
    private ArrayList<String> photoPaths;
    /**
     * -1 when the intent has no course id; it is still passed to reportCourse as it is.
     */
    private long courseId;
    /**
     * True from the save tap until the task fails. On success it stays true until the screen
     * finishes, so further save taps and back presses do nothing in between.
     */
    private boolean saving;
    /**
     * Kept so that the dialog's own button and onDestroy can close it.
     */
    private GuideDialogFragment guideDialog;

    /**
     * photoPaths holds the photo with the model first and the background second.
     */
    public static Intent createIntent(Context context, ArrayList<String> photoPaths, boolean is4Challenge, long courseId) {
        Intent intent = new Intent(context, Heron.class);
        intent.putStringArrayListExtra("photo_paths", photoPaths);
        intent.putExtra("is_4_challenge", is4Challenge);
        intent.putExtra("fly_course_id", courseId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId before ButterKnife.bind, so a subclass's layout is the
        // one bound.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        Intent intent = getIntent();
        photoPaths = intent.getStringArrayListExtra("photo_paths");
        courseId = intent.getLongExtra("fly_course_id", -1);

        // The background is decoded once and shared by the back image and the brush view.
        Bitmap back = loadPhoto(1);
        mBackImg.setImageBitmap(back);
        mBrushImg.setImages(mDrawImg, loadPhoto(0), back);
        sbWidth.setOnSeekBarChangeListener(this);
        // The initial width matches the seek bar's current progress: progress 12 gives 8 + 12 = 20
        // dp, turned into pixels.
        mBrushImg.setBrushWidth(DeviceUtils.dpToPx(this, MIN_BRUSH_DP + sbWidth.getProgress()));
    }

    protected int getLayoutId() {
        return R.layout.heron;
    }

    /**
     * Photo 0 is the one with the model, photo 1 the background.
     */
    protected Bitmap loadPhoto(int index) {
        // BitmapFactory.decodeFile gives null for a file it cannot read or decode, and that null
        // is passed on as it is.
        return BitmapFactory.decodeFile(photoPaths.get(index));
    }

    /**
     * Saves the merged image as a new photo under FlyCamera, for the gallery too, and returns its
     * path. Runs off the main thread.
     */
    protected String saveResult(Bitmap merged) throws Exception {
        File photo = FileUtil.createImageFile(this, "FlyCamera");
        BitmapFileUtil.saveBitmap(photo, merged);
        BitmapUtil.scanFile(this, photo);
        return photo.getPath();
    }

    /**
     * Opens the share screen with the saved photo.
     */
    protected void openResult(String path) {
        startActivity(TigerShare.createIntent(this, path));
        // Both reports name the same step; reportCourse also carries courseId, which is -1 when
        // none was given.
        BehaviorTracker.reportCourse(this, courseId, "DoneStep3");
        BehaviorTracker.reportLevitation(getApplicationContext(), "DoneStep3");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go:
                mBrushImg.undo();
                break;
            case R.id.kf:
                // The flag keeps a second tap from starting a second SaveTask while one is
                // running.
                if (!saving) {
                    saving = true;
                    new SaveTask().execute();
                }
                break;
            case R.id.kc:
                goBack();
                break;
            case R.id.ke:
                showGuideDialog();
                break;
            default:
                // The bottom bar and the saving layout only keep taps from reaching the image.
                break;
        }
    }

    private void showGuideDialog() {
        guideDialog = new GuideDialogFragment(this)
                .setUrls(new String[]{"http://www.guide-host.example/course/fly6_step.html"})
                .setShowClose(true)
                .setShowFeedback(false)
                .setButtonText(getString(R.string.kz))
                .setActionListener(new GuideDialogFragment.OnActionListener() {
                    @Override
                    public void onAction() {
                        // The listener reads the field, which holds this dialog by the time its
                        // button can be pressed.
                        guideDialog.closeDialog();
                    }
                })
                .showDialog(getFragmentManager());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives the smallest brush, 8 dp, and each step of progress adds one dp.
        mBrushImg.setBrushWidth(DeviceUtils.dpToPx(this, MIN_BRUSH_DP + progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // setShowBrush is on only while the seek bar is being dragged, and turned off when the
        // finger lifts.
        mBrushImg.setShowBrush(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mBrushImg.setShowBrush(false);
    }

    @Override
    public boolean handleBackPress() {
        // Nothing leaves the screen while the photo is being saved.
        return saving || super.handleBackPress();
    }

    @Override
    protected void onDestroy() {
        // Only a dialog opened by help is closed; without one, nothing is done.
        super.onDestroy();
        if (guideDialog != null) {
            guideDialog.closeDialog();
            guideDialog = null;
        }
    }

    /**
     * Merges and saves off the main thread, with the progress in the saving layout. On success the
     * check mark is drawn, then the camera and course screens are closed and the result opened.
     */
    private class SaveTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            mSavingLayout.setVisibility(View.VISIBLE);
            // The progress starts from 0 on every run, including after an earlier failed try.
            mSaveProgressbar.setProgress(0);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The merge and the file write both run here on the background thread; 50 and 100
                // mark the end of each.
                Bitmap merged = mBrushImg.createMergedBitmap();
                publishProgress(50);
                String path = saveResult(merged);
                publishProgress(100);
                return path;
            } catch (Exception e) {
                // Any exception, from the merge or from the write, becomes a null path and so
                // leads to the failure branch.
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mSaveProgressbar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(final String path) {
            if (path == null) {
                // Clearing the flag lets the user save again or leave the screen.
                saving = false;
                mSavingLayout.setVisibility(View.GONE);
                Toast.makeText(Heron.this, R.string.heron_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            mSaveProgressbar.setVisibility(View.GONE);
            mSaveSuccessLayout.setVisibility(View.VISIBLE);
            // The check mark starts drawing when it is shown.
            mYuTongDHV.setDrawHookListener(new YuTongDHV.DrawHookListener() {
                @Override
                public void onDrawFinished() {
                    // FinishEvent is posted before the result opens, and this screen finishes
                    // last, after startActivity.
                    EventBus.getDefault().post(new FinishEvent());
                    openResult(path);
                    finish();
                }
            });
            // The listener is set before the view is made visible, so it is in place when the
            // drawing ends.
            mYuTongDHV.setVisibility(View.VISIBLE);
        }
    }
}
