/*
 * Runs a camera screen: onCreate reads the launching intent into mode fields, binds views,
 * attaches a GPUImage preview to the GLSurfaceView, and starts two background loads, one for an
 * optional scene overlay and one for the newest gallery image shown as a thumbnail. All button
 * clicks go through onViewClick, which stores the flash and facing choices in Prefs so that
 * setupCamera and onResume can restore them later. A capture either returns the photo straight to
 * a caller that sent an image-capture intent, or passes it to PhotoSaveTask, which writes the
 * filtered preview bitmap to a file and then calls openResult. The fields set by parseIntent
 * (action, resource id and type, the my-day and capture flags) decide the later branches. A
 * SaveEvent posted on the event bus closes the screen.
 */
package make.ui.animal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;
import com.yz.common.util.OmAsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.a.d;
import jp.co.cyberagent.android.gpuimage.gpu.GPUImage;

import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.event.SaveEvent;
import west.task.PathListTask;
import west.tracking.BehaviorTracker;
import west.util.BitmapUtil;
import west.util.ExifUtil;
import west.util.FileUtil;
import west.util.Prefs;

public class Lion extends ElephantFrame {
    /**
     * The view fields below are filled by ButterKnife.bind in onCreate through Lion_ViewBinding.
     * They stay null until that call and again after unbind.
     */
    @BindView(R.id.k0)
    GLSurfaceView mGLSurfaceView;

    @BindView(R.id.k1)
    View mFaceContour;

    @BindView(R.id.k2)
    ImageView mWindowBolder;

    @BindView(R.id.ev)
    ImageView mFramePreview;

    @BindView(R.id.k3)
    ImageView mFrameImageView;

    @BindView(R.id.jz)
    View mCameraLayout;

    @BindView(R.id.eu)
    ImageView mFlashIcon;

    @BindView(R.id.k4)
    SelectableRoundedImageView mGalleryPreview;

    private GPUImage gpuImage;
    private d camera;
    /**
     * -1 means no resource and is kept when the intent lacks the extra. The gallery button checks
     * for -1, while startBackgroundTasks asks for a value above 0.
     */
    private long resourceId = -1;
    private int resourceType = -1;
    private int screenWidth;
    private int screenHeight;
    private int cameraFacing;
    private int flashMode;
    /**
     * Written by PhotoSaveTask on its background thread and read in its onPostExecute to open the
     * result screen.
     */
    private String photoPath;
    /**
     * Defaults to edit. parseIntent replaces it only with a non-empty action extra, so an intent
     * without one keeps edit.
     */
    private String action = "edit";
    private SceneLoadTask sceneLoadTask;
    private LatestPhotoTask latestPhotoTask;
    private boolean isFromMyDay = false;
    /**
     * Set by parseIntent. An image-capture intent skips the app's own extras, so resourceId and
     * resourceType stay -1 and action stays edit.
     */
    private boolean isImageCaptureIntent = false;
    /**
     * Comes from MediaStore.EXTRA_OUTPUT of an image-capture intent. When it is null, the photo
     * goes back as a bitmap extra instead of bytes written to a URI.
     */
    private Uri outputUri = null;
    /**
     * Starts false and is set by onResume after its first pass. Nothing here resets it, so the
     * saved flash mode is applied once per instance.
     */
    boolean flashEnabledOnResume;

    /**
     * Packs the extras that parseIntent reads back: action, plus the resource id and type under
     * the store_user_res keys.
     */
    public static Intent createIntent(Context context, String action, int resourceType, long resId) {
        Intent intent = new Intent(context, Lion.class);
        intent.putExtra("action", action);
        intent.putExtra("store_user_res_id", resId);
        intent.putExtra("store_user_res_type", resourceType);

        return intent;
    }

    /**
     * Same as createIntent but without an action, so the screen runs with the default edit action.
     */
    public static Intent createResourceIntent(Context context, long resId, int resourceType) {
        Intent intent = new Intent(context, Lion.class);
        intent.putExtra("store_user_res_id", resId);
        intent.putExtra("store_user_res_type", resourceType);

        return intent;
    }

    /**
     * A single handler for all five bound buttons, dispatched by view id. Lion_ViewBinding
     * attaches a listener to each of these ids that forwards here.
     */
    @OnClick({R.id.eu, R.id.k4, R.id.gu, R.id.et, R.id.k5})
    void onViewClick(View backView) {
        switch (backView.getId()) {
            // If the control layout is hidden, Back reveals it and requests permissions instead of
            // closing the screen.
            case R.id.et: {
                if (mCameraLayout.getVisibility() == View.GONE) {
                    showCameraControls();
                    requestPermissions(false);
                } else {
                    finish();
                }
                break;
            }
            case R.id.eu: {
                // The value from camera.d() chooses both the icon and the flashMode to store. For
                // any other value, the icon and flashMode stay as they were, but flashMode is
                // still saved and the tap is still tracked.
                switch (camera.d()) {
                    case 0:
                        mFlashIcon.setImageResource(R.drawable.hd);
                        flashMode = 0;
                        break;
                    case 1:
                        mFlashIcon.setImageResource(R.drawable.he);
                        flashMode = 1;
                        break;
                    case 2:
                        mFlashIcon.setImageResource(R.drawable.hc);
                        flashMode = 2;
                        break;
                    default:
                        break;
                }
                // Saved so that getSavedFlashMode and getFlashIconRes restore this choice on the
                // next launch.
                Prefs.putInt(this, "flash_setting", flashMode);
                BehaviorTracker.recordBehavior(this, "camerapage", "flash");
                break;
            }
            case R.id.gu: {
                camera.a(new d.a_2() {
                    @Override
                    public void a(byte[] data) {
                        // A caller that sent ACTION_IMAGE_CAPTURE gets the photo back and the
                        // screen closes. Otherwise the photo is saved and shown inside the app.
                        if (isImageCaptureIntent) {
                            if (outputUri != null) {
                                // A failed write leaves the result cancelled.
                                try {
                                    OutputStream os = getContentResolver().openOutputStream(outputUri);
                                    try {
                                        os.write(data);
                                    } finally {
                                        os.close();
                                    }
                                    setResult(Activity.RESULT_OK);
                                } catch (IOException e) {
                                }
                            } else {
                                // Without an output URI, the bytes are decoded, rotated by the
                                // angle ExifUtil reads from their EXIF data, and returned in the
                                // data extra of the result intent.
                                int rotation = ExifUtil.getRotation(data);
                                Bitmap bitmap = BitmapUtil.rotateBitmap(BitmapUtil.decodeBitmap(data, 50 * 1024), rotation);
                                Intent intent = new Intent("inline-data").putExtra("data", bitmap);
                                setResult(Activity.RESULT_OK, intent);
                            }

                            finish();
                        } else {
                            // Saving runs off the main thread. PhotoSaveTask then either opens the
                            // result screen or asks for permissions again.
                            new PhotoSaveTask(mGLSurfaceView.getMeasuredWidth(), mGLSurfaceView.getMeasuredHeight()).execute(data);
                        }
                    }
                }, true);
                BehaviorTracker.recordBehavior(this, "camerapage", "photograph");
                break;
            }
            case R.id.k4: {
                // && binds tighter than ||, so scene alone is enough. For example, action scene
                // with resourceId -1 still opens TigerPick, while edit with resourceId -1 opens
                // Carrot.
                if ("edit".equals(action) && resourceId != -1 && resourceType != -1 || "scene".equals(action)) {
                    startActivity(TigerPick.createIntent(this, action, resourceType, resourceId));
                } else {
                    startActivity(Carrot.createIntent(this));
                }
                break;
            }
            case R.id.k5: {
                // The value from camera.c() becomes cameraFacing. 0 shows the flash icon with the
                // saved mode's image and 1 hides it, which matches setupCamera. Any other value
                // keeps the previous cameraFacing, and that old value is still saved.
                switch (camera.c()) {
                    case 0:
                        cameraFacing = 0;
                        mFlashIcon.setVisibility(View.VISIBLE);
                        mFlashIcon.setImageResource(getFlashIconRes());
                        break;
                    case 1:
                        cameraFacing = 1;
                        mFlashIcon.setVisibility(View.GONE);
                        break;
                    default:
                }
                Prefs.putInt(this, "camera_facing", cameraFacing);
                BehaviorTracker.recordBehavior(this, "camerapage", "switch");
                break;
            }
        }
    }

    /**
     * Builds the list from SheepGuide.permissions and runs PathListTask on it. When showRationale
     * is true, a callback reveals the controls on success or failure. When it is false, null is
     * passed and nothing here reacts. Both callers pass false.
     */
    private void requestPermissions(boolean showRationale) {
        List<String> permissions = new ArrayList<>();
        permissions.addAll(Arrays.asList(SheepGuide.permissions));
        new PathListTask(this, permissions, showRationale ? new PathListTask.Callback() {
            @Override
            public void onResult(int requestCode, List<String> deniedPermissions) {
            }

            @Override
            public void onSuccess(int requestCode) {
                showCameraControls();
            }

            @Override
            public void onFailure(int requestCode) {
                showCameraControls();
            }
        } : null, false, false).execute();
    }

    /**
     * The order matters. Views must be bound before setupCamera uses them. parseIntent must run
     * before setupCamera and startBackgroundTasks, which read the mode fields. The screen size
     * must be known before SceneLoadTask measures the overlay.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.a8);
        ButterKnife.bind(this);

        parseIntent();
        initScreenSize();
        setupCamera();
        startBackgroundTasks();
        // Registered here and unregistered in onDestroy so that onEventMainThread can close the
        // screen when a SaveEvent arrives.
        EventBus.getDefault().register(this);
        BehaviorTracker.recordStep(this, "camerapage", "null");
    }

    private void initScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * For an image-capture intent (action compared ignoring case), only that fact and the
     * EXTRA_OUTPUT URI are recorded. Any other intent supplies the app's own extras, with -1 and
     * false as defaults when they are absent.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && MediaStore.ACTION_IMAGE_CAPTURE.equalsIgnoreCase(action)) {
                isImageCaptureIntent = true;
                outputUri = intent.getExtras() != null ? (Uri) intent.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT) : null;
            } else {
                isFromMyDay = intent.getBooleanExtra("is_4_my_day", false);
                resourceId = intent.getLongExtra("store_user_res_id", -1);
                resourceType = intent.getIntExtra("store_user_res_type", -1);
                // This local variable shadows the field. Only a non-empty value replaces the
                // default edit.
                action = intent.getStringExtra("action");
                if(!TextUtils.isEmpty(action)) {
                    this.action = action;
                }
                String source = intent.getStringExtra("source");
                if(!TextUtils.isEmpty(source) && source.equalsIgnoreCase("shortcut")) {
                    BehaviorTracker.recordBehavior(this, "shortcut", "camera");
                }
            }
        }
    }

    /**
     * The GLSurfaceView is attached to GPUImage before the camera wrapper is built around it. The
     * saved icon and facing are applied afterwards.
     */
    private void setupCamera() {
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView(mGLSurfaceView);

        camera = new d(this, gpuImage);

        mFlashIcon.setImageResource(getFlashIconRes());

        int cameraFacing = getSavedCameraFacing();
        camera.a(cameraFacing);
        // Facing 1 hides the flash icon, the same rule the switch button follows.
        if (cameraFacing == 1)
            mFlashIcon.setVisibility(View.GONE);
        else
            mFlashIcon.setVisibility(View.VISIBLE);
        // Resource type 4 shows the face contour. SceneLoadTask may later change this visibility.
        mFaceContour.setVisibility(resourceType == 4 ? View.VISIBLE : View.GONE);
        // The gallery shortcut is hidden in the my-day flow and for external capture requests.
        if(isFromMyDay || isImageCaptureIntent)
            mGalleryPreview.setVisibility(View.GONE);
    }

    /**
     * The scene overlay loads only for action scene with a resource id above 0. The gallery
     * thumbnail always loads.
     */
    private void startBackgroundTasks() {
        if ("scene".equals(action) && resourceId > 0) {
            sceneLoadTask = new SceneLoadTask();
            sceneLoadTask.execute();
        }
        latestPhotoTask = new LatestPhotoTask();
        latestPhotoTask.execute();
    }

    /**
     * Maps the saved mode to an icon. 0 and 1 have their own drawables, and 2 or any other value
     * falls back to hc, the same icon the flash button uses for mode 2.
     */
    public int getFlashIconRes() {
        int icon = R.drawable.hc;
        switch (getSavedFlashMode()) {
            case 0:
                icon = R.drawable.hd;
                break;
            case 1:
                icon = R.drawable.he;
                break;
            default:
                break;
        }

        return icon;
    }

    /**
     * Only a stored 0 gives 0. A missing key or any other stored value gives 1, so callers see
     * just 0 or 1.
     */
    private int getSavedCameraFacing() {
        int cameraFacing = 1;

        switch (Prefs.getInt(this, "camera_facing", 1)) {
            case 0:
                cameraFacing = 0;
                break;
            default:
                break;
        }

        return cameraFacing;
    }

    /**
     * 0 and 1 pass through unchanged. A missing key or any other value becomes 2; for example, a
     * stored 5 returns 2.
     */
    private int getSavedFlashMode() {
        int flashMode = 2;

        switch (Prefs.getInt(this, "flash_setting", 2)) {
            case 0:
                flashMode = 0;
                break;
            case 1:
                flashMode = 1;
                break;
            default:
                break;
        }

        return flashMode;
    }

    /**
     * Scene mode opens Koala with the resource id and leaves this screen alive underneath. Other
     * modes open TigerDisplay and close this screen. Both paths drop the transition animation.
     */
    private void openResult(String photoPath) {
        if("scene".equalsIgnoreCase(action)) {
            startActivity(Koala.createIntent(this, photoPath, resourceId));
        } else {
            startActivity(TigerDisplay.createIntent(this, photoPath, null, false));
            finish();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Makes the flash icon visible whatever the current facing is.
     */
    private void showCameraControls() {
        mCameraLayout.setVisibility(View.VISIBLE);
        mFlashIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // camera.a() runs on every resume and is paired with camera.b() in onPause.
        camera.a();
        // Applied only on the first resume.
        if (!flashEnabledOnResume) {
            camera.d(2);
            camera.b(getSavedFlashMode());
            flashEnabledOnResume = true;
        }
    }

    @Override
    protected void onPause() {
        camera.b();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any background load that is still running is cancelled, and the EventBus registration
        // from onCreate is undone.
        super.onDestroy();

        if (latestPhotoTask != null && !latestPhotoTask.isCancelled()) {
            latestPhotoTask.cancel(true);
            latestPhotoTask = null;
        }
        if (sceneLoadTask != null && !sceneLoadTask.isCancelled()) {
            sceneLoadTask.cancel(true);
            sceneLoadTask = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For an external capture request, Back closes the screen without setting a result, so the
        // caller receives RESULT_CANCELED.
        if(keyCode == KeyEvent.KEYCODE_BACK && isImageCaptureIntent) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Writes the bitmap from gpuImage.getBitmapWithFilterApplied() to a file chosen by the current
     * mode and reports success as a Boolean.
     */
    private class PhotoSaveTask extends OmAsyncTask<byte[], Void, Boolean> {
        private int photoWidth, photoHeight;

        public PhotoSaveTask(int photoWidth, int photoHeight) {
            this.photoWidth = photoWidth;
            this.photoHeight = photoHeight;
        }

        @Override
        protected Boolean doInBackground(byte[]... data) {
            try {
                File photoFile;
                boolean needsScan = true;
                // My-day, or any action other than edit and scene, gets a new file under
                // FlyCamera/myday or FlyCamera. Edit and scene reuse .temp/photo.jpg, which is
                // overwritten each time and not scanned. For example, action edit outside my-day
                // writes .temp/photo.jpg.
                if(isFromMyDay || !("edit".equalsIgnoreCase(action) || "scene".equalsIgnoreCase(action))) {
                        photoFile = FileUtil.createImageFile(Lion.this, isFromMyDay ? "FlyCamera/myday" : "FlyCamera");
                        photoPath = photoFile.getPath();
                    } else {
                        photoPath = FileUtil.getDirPath(".temp") + "/photo.jpg";
                        photoFile = new File(photoPath);
                        needsScan = false;
                }
                BitmapUtil.saveBitmap(photoFile, gpuImage.getBitmapWithFilterApplied());
                // Only the files in the gallery folders are scanned, so the temporary photo stays
                // out of the media store.
                if(needsScan) {
                    BitmapUtil.scanFile(Lion.this, photoFile);
                }

                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result goes back to the permission request instead of opening a result
            // screen.
            if (result) {
                openResult(photoPath);
            } else {
                requestPermissions(false);
            }
        }
    }

    /**
     * Reads the download record for resourceId in the background, then picks an overlay layout on
     * the main thread based on the record's type.
     */
    private class SceneLoadTask extends OmAsyncTask<Void, Void, String> {
        /**
         * When no record exists, these keep their defaults (null and 0), which sends onPostExecute
         * to its last branch.
         */
        private String sceneDir;
        private int sceneType;
        private int previewWidth;
        private int previewHeight;

        private int sceneImageWidth;
        private int sceneImageHeight;

        @Override
        protected String doInBackground(Void... aVoids) {
            DownloadStore ds = DownloadStore.getInstance(getApplicationContext());
            DownloadRecord dr = ds.getRecord(resourceId);
            if (dr != null) {
                previewWidth = screenWidth;
                // Scales the record's height to the screen width and keeps its aspect ratio. For
                // example, a 1080-wide screen and a 720x960 record give 960 * 1.5 = 1440.
                previewHeight = (int) (dr.getHeight() * (1.0f * screenWidth / dr.getWidth()));
                sceneType = dr.getType();
                sceneDir = dr.getDirPath();
                // Image dimensions are read only for type 2, the only branch that uses them.
                if (sceneType == 2) {
                    sceneImageWidth = dr.getImageWidth();
                    sceneImageHeight = dr.getImageHeight();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Type 1 draws scene.webp over the preview, resized to the size computed in
            // doInBackground.
            if (sceneType == 1 && !TextUtils.isEmpty(sceneDir)) {
                mFaceContour.setVisibility(View.GONE);
                mWindowBolder.setVisibility(View.GONE);
                mFrameImageView.setVisibility(View.VISIBLE);
                String scene = sceneDir + "/scene.webp";
                Picasso.get().load("file://" + scene).resize(previewWidth, previewHeight).into(mFrameImageView);
            } else if (sceneType == 2) {
                mFaceContour.setVisibility(View.GONE);
                mFrameImageView.setVisibility(View.GONE);
                mWindowBolder.setVisibility(View.VISIBLE);
                String window = sceneDir + "/icon.webp";
                Picasso.get().load("file://" + window).fit().into(mFramePreview);
                // The zero check avoids dividing by zero. The view then fits inside the screen at
                // the image's aspect ratio, matching the side that limits. For a 1080x1920 screen
                // and a 1000x1000 image, 1.08 > 1.92 is false, so width is 1080 and height is 1000
                // * 1080 / 1000 = 1080.
                if (sceneImageHeight != 0 && sceneImageWidth != 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWindowBolder.getLayoutParams();
                    if (1.0f * screenWidth / sceneImageWidth > 1.0f * screenHeight / sceneImageHeight) {
                        params.width = sceneImageWidth * screenHeight / sceneImageHeight;
                        params.height = screenHeight;
                    } else {
                        params.width = screenWidth;
                        params.height = sceneImageHeight * screenWidth / sceneImageWidth;
                    }
                    mWindowBolder.setLayoutParams(params);
                }
            } else if(sceneType == 3) {
                mFaceContour.setVisibility(View.VISIBLE);
                mFrameImageView.setVisibility(View.GONE);
                mWindowBolder.setVisibility(View.GONE);
                String face = sceneDir + "/icon.webp";
                Picasso.get().load("file://" + face).fit().into(mFramePreview);
            } else {
                mFaceContour.setVisibility(View.GONE);
                mWindowBolder.setVisibility(View.GONE);
                mFrameImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queries external media for images, newest first by DATE_ADDED, and keeps the DATA path of
     * the first row. Any query error leaves the path null.
     */
    private class LatestPhotoTask extends OmAsyncTask<Void, Void, Void> {
        private String latestPhotoPath;

        @Override
        protected Void doInBackground(Void... voids) {
            Cursor cursor = null;
            Uri uri = MediaStore.Files.getContentUri("external");
            String selection = "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";

            try {
                cursor = getContentResolver().query(uri, null, selection, null, orderBy);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        latestPhotoPath = cursor.getString(column_index_data);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Without a path, the cq drawable is shown directly. With a path, cq also covers
            // loading and load errors.
            if (latestPhotoPath != null && !latestPhotoPath.isEmpty())
                Picasso.get().load("file://" + latestPhotoPath).placeholder(R.drawable.cq).error(R.drawable.cq).into(mGalleryPreview);
            else
                mGalleryPreview.setImageDrawable(getResources().getDrawable(R.drawable.cq));

        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. Any non-null
     * SaveEvent closes the screen.
     */
    public void onEventMainThread(SaveEvent saveEvent) {
        if(saveEvent != null) {
            finish();
        }
    }
}
