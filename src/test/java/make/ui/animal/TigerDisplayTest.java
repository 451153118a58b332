/*
 * Robolectric tests of TigerDisplay, each working on a fresh 60x45 JPEG. Each test opens the photo
 * through TigerDisplay.createIntent and checks the image, the share intent, or the deletion.
 * Deletion shows up in three places: the missing file, the media scanner paths and the
 * photo_deleted toast.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.camera.levitation.fly.in.air.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import west.util.FileUtil;

import static make.ui.animal.Ui.click;
import static make.ui.animal.Ui.savePhoto;
import static make.ui.animal.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TigerDisplay: the saved photo, its share and delete buttons, and the notification's delete.
 */
@RunWith(RobolectricTestRunner.class)
public class TigerDisplayTest {

    private Context context;
    private File photo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A new image file is created and written for each test, because the delete tests remove
        // it.
        photo = savePhoto(FileUtil.createImageFile(context, "FlyCamera"), 60, 45);
    }

    private TigerDisplay start(Intent intent) {
        return Robolectric.buildActivity(TigerDisplay.class, intent).setup().get();
    }

    @Test
    public void showsThePhotoAndSharesIt() throws Exception {
        // The null and false arguments give a plain open, with no notification action.
        TigerDisplay display = start(TigerDisplay.createIntent(context, photo.getPath(), null, false));
        final ImageView image = (ImageView) display.findViewById(R.id.display_image);
        // The image loads off the main thread, so the test polls until a drawable appears.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // 60/45 is about 1.333; the 0.05 tolerance allows for the decoder scaling the bitmap, as
        // long as the aspect ratio is kept.
        assertEquals(60f / 45f, 1f * image.getDrawable().getIntrinsicWidth() / image.getDrawable().getIntrinsicHeight(), 0.05f);

        click(display, R.id.display_share);
        Intent share = shadowOf(display).getNextStartedActivity();
        assertEquals(TigerShare.class.getName(), share.getComponent().getClassName());
        // Share hands the same path to TigerShare in the "image_path" extra.
        assertEquals(photo.getPath(), share.getStringExtra("image_path"));
    }

    @Test
    public void deleteRemovesThePhotoFromStorageAndGalleries() {
        TigerDisplay display = start(TigerDisplay.createIntent(context, photo.getPath(), null, false));
        click(display, R.id.display_delete);

        assertFalse(photo.exists());
        // The deleted path goes through the media scanner, so galleries drop their entry for it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
        assertEquals(context.getString(R.string.photo_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(display.isFinishing());
    }

    @Test
    public void theNotificationsDeleteRemovesThePhotoAtOnce() {
        // Launched from "notification_bar" with "clickdelete", the screen deletes during startup,
        // with no tap needed.
        TigerDisplay display = start(TigerDisplay.createIntent(context, photo.getPath(), "notification_bar", "clickdelete"));

        assertFalse(photo.exists());
        assertEquals(context.getString(R.string.photo_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(display.isFinishing());
    }
}
