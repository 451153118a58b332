/*
 * Robolectric tests start Lion either through Lion.createIntent or createResourceIntent, or
 * through a plain ACTION_IMAGE_CAPTURE intent, and check prefs, visibilities, saved files,
 * media-scanner records, results and started intents. The launch mode decides where a capture
 * goes. A plain launch writes a new photo under FlyCamera, scans it, opens TigerDisplay and
 * finishes. A scene or resource launch overwrites .temp/photo.jpg without scanning. An
 * image-capture launch returns a result to the caller. AsyncTasks run inline, start() drains the
 * looper after setup, waitFor polls for images that load later, and addImage seeds the media store
 * for the gallery thumbnail.
 */
package make.ui.animal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.camera.levitation.fly.in.air.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.util.FileUtil;
import west.util.Prefs;

import static make.ui.animal.Ui.click;
import static make.ui.animal.Ui.idle;
import static make.ui.animal.Ui.shows;
import static make.ui.animal.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lion, the camera: its controls, its three capture flows, the scene overlay and the gallery
 * thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
public class LionTest {

    /**
     * Application context, fetched anew before every test, used for intents, Prefs and the content
     * resolver.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // overrideExecutor makes AsyncTask work run on the calling thread, so saves have completed
        // by the time a click returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Every call builds a fresh activity from the given intent and idles afterwards, so one test
     * may start several Lions.
     */
    private Lion start(Intent intent) {
        Lion lion = Robolectric.buildActivity(Lion.class, intent).setup().get();
        idle();
        return lion;
    }

    @Test
    public void flashCyclesItsThreeModesAndSwitchTurnsTheCamera() {
        // camera_facing is set to 0 before start, which is the facing in which flash eu is visible
        // and starts on icon hc.
        Prefs.putInt(context, "camera_facing", 0);
        Lion lion = start(Lion.createIntent(context, "null", -1, -1L));
        ImageView flash = (ImageView) lion.findViewById(R.id.eu);
        assertTrue(shows(flash, R.drawable.hc));

        // Clicks one, two and three show hd, he and then hc again, storing flash_setting 0, 1 and
        // 2, so the stored mode is the click count minus one in a cycle of three.
        int[] icons = {R.drawable.hd, R.drawable.he, R.drawable.hc};
        for (int mode = 0; mode < 3; mode++) {
            click(lion, R.id.eu);
            assertTrue(shows(flash, icons[mode]));
            assertEquals(mode, Prefs.getInt(context, "flash_setting", -1));
        }

        // k5 toggles camera_facing between 0 and 1, and eu is hidden whenever the facing is 1.
        click(lion, R.id.k5);
        assertEquals(1, Prefs.getInt(context, "camera_facing", -1));
        assertEquals(View.GONE, flash.getVisibility());
        click(lion, R.id.k5);
        assertEquals(0, Prefs.getInt(context, "camera_facing", -1));
        assertEquals(View.VISIBLE, flash.getVisibility());
    }

    @Test
    public void captureSavesANewScannedPhotoAndOpensTheDisplay() {
        Lion lion = start(Lion.createIntent(context, "null", -1, -1L));
        click(lion, R.id.gu);
        idle();

        // A plain capture must produce a decodable file directly inside FlyCamera, report its
        // absolute path to the media scanner, open TigerDisplay and finish.
        Intent next = shadowOf(lion).getNextStartedActivity();
        assertEquals(TigerDisplay.class.getName(), next.getComponent().getClassName());
        File photo = new File(next.getStringExtra("image_path"));
        assertEquals("FlyCamera", photo.getParentFile().getName());
        assertNotNull(BitmapFactory.decodeFile(photo.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
        assertTrue(lion.isFinishing());
    }

    @Test
    public void sceneCaptureOverwritesTheTempPhotoAndOpensKoala() {
        // Scene type 3 with id 891 writes .temp/photo.jpg instead, passes 891 to Koala as
        // store_user_res_id, scans nothing and, unlike the plain flow, keeps Lion open.
        Lion lion = start(Lion.createIntent(context, "scene", 3, 891L));
        click(lion, R.id.gu);
        idle();

        Intent next = shadowOf(lion).getNextStartedActivity();
        assertEquals(Koala.class.getName(), next.getComponent().getClassName());
        assertEquals(891L, next.getLongExtra("store_user_res_id", -1));
        String temp = FileUtil.getDirPath(".temp") + "/photo.jpg";
        assertEquals(temp, next.getStringExtra("image_path"));
        assertNotNull(BitmapFactory.decodeFile(temp));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertFalse(lion.isFinishing());
    }

    @Test
    public void imageCaptureWritesToTheOutputUri() throws Exception {
        File out = new File(context.getCacheDir(), "shot.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .setClass(context, Lion.class)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        Lion lion = start(intent);
        // With EXTRA_OUTPUT given, k4 is hidden, and one capture must write a decodable image to
        // that file and return RESULT_OK.
        assertEquals(View.GONE, lion.findViewById(R.id.k4).getVisibility());
        click(lion, R.id.gu);

        assertEquals(Activity.RESULT_OK, shadowOf(lion).getResultCode());
        assertNotNull(BitmapFactory.decodeFile(out.getPath()));
        assertTrue(lion.isFinishing());

        // an output that cannot be written cancels the capture
        Lion failed = start(intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(context.getCacheDir(), "none/shot.jpg"))));
        click(failed, R.id.gu);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void theCloseControlOfHiddenControlsShowsThemAndAsksForThePermissions() {
        Lion lion = start(Lion.createIntent(context, "null", -1, -1L));
        // jz is hidden by the test itself; clicking et must bring it back and request exactly
        // SheepGuide.permissions without finishing.
        lion.findViewById(R.id.jz).setVisibility(View.GONE);
        click(lion, R.id.et);
        idle();

        assertEquals(View.VISIBLE, lion.findViewById(R.id.jz).getVisibility());
        assertFalse(lion.isFinishing());
        assertEquals(Arrays.asList(SheepGuide.permissions),
                Arrays.asList(shadowOf(lion).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void imageCaptureWithoutOutputReturnsASmallBitmap() {
        Lion lion = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(context, Lion.class));
        click(lion, R.id.gu);

        assertEquals(Activity.RESULT_OK, shadowOf(lion).getResultCode());
        // Without EXTRA_OUTPUT, the bitmap under "data" may hold at most 50 * 1024 = 51200 pixels,
        // so 200x256 would pass and 200x257 would fail.
        Bitmap data = shadowOf(lion).getResultIntent().getParcelableExtra("data");
        assertTrue(data.getWidth() * data.getHeight() <= 50 * 1024);
        assertTrue(lion.isFinishing());
    }

    @Test
    public void backCancelsAnImageCapture() {
        Lion lion = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setClass(context, Lion.class));
        // A single ACTION_DOWN of the back key is enough to cancel with RESULT_CANCELED and
        // finish.
        lion.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(lion).getResultCode());
        assertTrue(lion.isFinishing());
    }

    @Test
    public void editFlowOverwritesTheTempPhotoAndItsGalleryOpensThePicker() {
        // In createResourceIntent mode with id 5, k4 opens TigerPick with action "edit" and id 5
        // instead of the album, and a capture overwrites .temp/photo.jpg for TigerDisplay without
        // scanning.
        Lion lion = start(Lion.createResourceIntent(context, 5L, 1));
        click(lion, R.id.k4);
        Intent pick = shadowOf(lion).getNextStartedActivity();
        assertEquals(TigerPick.class.getName(), pick.getComponent().getClassName());
        assertEquals("edit", pick.getStringExtra("action"));
        assertEquals(5L, pick.getLongExtra("store_user_res_id", -1));

        click(lion, R.id.gu);
        Intent next = shadowOf(lion).getNextStartedActivity();
        assertEquals(TigerDisplay.class.getName(), next.getComponent().getClassName());
        assertEquals(FileUtil.getDirPath(".temp") + "/photo.jpg", next.getStringExtra("image_path"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void sceneOverlayFollowsTheRecordType() throws Exception {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int[] overlays = {R.id.k3, R.id.k2, R.id.k1};
        for (int type = 1; type <= 3; type++) {
            // Record 891 serves as a template: each pass re-adds it under id 900 + type with the
            // given type and a 1000x1000 image before starting Lion with that id.
            DownloadRecord record = DownloadStore.getInstance(context).getRecord(891L);
            record.setId(900 + type);
            record.setType(type);
            record.setImageWidth(1000);
            record.setImageHeight(1000);
            DownloadStore.getInstance(context).add(record);
            Lion lion = start(Lion.createIntent(context, "scene", type, 900 + type));
            // Overlays are picked by type - 1, so type 1 shows k3, type 2 shows k2 and type 3
            // shows k1, with the other two gone.
            for (int overlay : overlays) {
                assertEquals(overlay == overlays[type - 1] ? View.VISIBLE : View.GONE,
                        lion.findViewById(overlay).getVisibility());
            }
            if (type == 1) {
                final ImageView frame = (ImageView) lion.findViewById(R.id.k3);
                // The k3 frame gets its drawable some time after startup, so it is polled for
                // first.
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return frame.getDrawable() != null;
                    }
                });
                assertEquals(dm.widthPixels, frame.getDrawable().getIntrinsicWidth());
                // The frame width equals the screen width and its height is 696 * width / 700 in
                // integer division, so a 700-pixel screen gives 696 and a 1400-pixel screen gives
                // 1392.
                assertEquals(696 * dm.widthPixels / 700, frame.getDrawable().getIntrinsicHeight());
            } else if (type == 2) {
                ImageView window = (ImageView) lion.findViewById(R.id.k2);
                // For type 2, window k2 shows ph_window_border in a square whose sides both equal
                // the screen width.
                assertTrue(shows(window, R.drawable.ph_window_border));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) window.getLayoutParams();
                assertEquals(dm.widthPixels, params.width);
                assertEquals(dm.widthPixels, params.height);
            }
        }
    }

    @Test
    public void galleryThumbnailShowsTheNewestImageAndOpensTheAlbum() throws Exception {
        // Dates 100 and 200 with widths 40 and 41 make the thumbnail's source identifiable by
        // width: 41 means the image with the larger DATE_ADDED was chosen.
        addImage("older.png", 100L, 40);
        addImage("newest.png", 200L, 41);
        Lion lion = start(Lion.createIntent(context, "null", -1, -1L));
        final ImageView thumb = (ImageView) lion.findViewById(R.id.k4);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return thumb.getDrawable().getIntrinsicWidth() == 41;
            }
        });
        assertEquals(41, thumb.getDrawable().getIntrinsicWidth());

        // In the plain flow, k4 opens Carrot, whereas the resource flow sends it to TigerPick.
        click(lion, R.id.k4);
        assertEquals(Carrot.class.getName(),
                shadowOf(lion).getNextStartedActivity().getComponent().getClassName());
    }

    /** Puts an image of the given width into the media store, as added at dateAdded. */
    private void addImage(String name, long dateAdded, int width) throws Exception {
        // The row is inserted with only a name and MIME type, then updated with DATE_ADDED and
        // MEDIA_TYPE in a second call.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Clearing the values keeps the name and MIME type out of the update, so only the two new
        // columns are written.
        values.clear();
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        context.getContentResolver().update(uri, values, null, null);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        // DATA holds the file path the store assigned to the row, and a real PNG of the given
        // width and a height of 30 is written there so the thumbnail can decode it.
        File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        cursor.close();
        file.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(file);
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
    }
}
