/*
 * Robolectric tests of WolfEdit posting a picked PNG to topic 4, using the backend server that
 * Backend.start provides. open writes the PNG, sets the topic prefs, subscribes this test to the
 * default EventBus and launches the screen. until polls real time while running the main looper,
 * because the upload runs asynchronously. The posts that are kept are then read back from
 * DownloadStore, and the events received are compared by type and order.
 */
package make.ui.animal;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.camera.levitation.fly.in.air.R;
import com.facebook.share.widget.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import make.Backend;
import west.data.entity.PostItem;
import west.download.DownloadStore;
import west.event.FeedRefreshEvent;
import west.event.PostCreatedEvent;
import west.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting a picked image to a topic through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WolfEditTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The onEvent subscribers append here, in order of delivery.
     */
    private final List<Object> events = new ArrayList<Object>();
    private BackendServer backend;

    @After
    public void stop() throws Exception {
        // The default bus is static, so unregistering stops this instance from receiving events
        // during later tests; backend stays null in a test that never started one.
        EventBus.getDefault().unregister(this);
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aPostIsUploadedKeptSharedAndTheScreenCloses() throws Exception {
        backend = Backend.start();
        final WolfEdit edit = open();
        // i2 sends the post, and the i5 progress view appears at once.
        edit.findViewById(R.id.i2).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.i5).getVisibility());
        until(edit::isFinishing);

        PostItem post = DownloadStore.getInstance(app).getPosts(4).get(0);
        assertEquals("Flying, Cool!", post.getContent());
        // The share link is the backend's base URL from "fly.backend.url" followed by "/share/1".
        assertEquals(System.getProperty("fly.backend.url") + "/share/1", post.getShareLink());
        // The share dialog was shown with that same link.
        assertEquals(post.getShareLink(), ShareDialog.lastShown.getContentUrl().toString());
        // A successful post sends PostCreatedEvent before FeedRefreshEvent.
        assertEquals(Arrays.asList(PostCreatedEvent.class, FeedRefreshEvent.class), types());
        // the picked PNG went up recompressed as JPEG
        InputStream uploaded = new URL(post.getImageUrl()).openStream();
        // An upload starting with 0xFF 0xD8 is a JPEG, going by the JPEG start-of-image marker.
        assertEquals(0xFFD8, (uploaded.read() << 8) | uploaded.read());
        uploaded.close();
    }

    @Test
    public void aFailedPostShowsTheToastAndCanBeSentAgain() throws Exception {
        // No backend is running yet, so the first send fails.
        final WolfEdit edit = open();
        // The masked input class must be plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) edit.findViewById(R.id.i3)).getInputType() & InputType.TYPE_MASK_CLASS);
        ((EditText) edit.findViewById(R.id.i3)).setText("Up I go");
        final View progress = edit.findViewById(R.id.i5);
        edit.findViewById(R.id.i2).performClick();
        // Hiding the progress view marks the end of the failed attempt.
        until(() -> progress.getVisibility() == View.GONE);
        assertEquals("Fail to post as network error, please try later", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // A failed post sends no events and keeps the screen open.
        assertTrue(events.isEmpty());

        backend = Backend.start();
        // The same screen retries once the backend is up, keeping its typed text.
        edit.findViewById(R.id.i2).performClick();
        until(edit::isFinishing);
        assertEquals("Up I go", DownloadStore.getInstance(app).getPosts(4).get(0).getContent());
    }

    public void onEvent(PostCreatedEvent event) {
        events.add(event);
    }

    public void onEvent(FeedRefreshEvent event) {
        events.add(event);
    }

    /**
     * WolfEdit on a picked PNG, for the topic that WolfHome keeps.
     */
    private WolfEdit open() throws Exception {
        // Topic 4 and its title are set in the prefs before launch, and the tests later read posts
        // back with getPosts(4).
        Prefs.putInt(app, "topic_id", 4);
        Prefs.putString(app, "topic_title", "Fly with me");
        File photo = new File(app.getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Registering before the launch means no event from the screen can be missed.
        EventBus.getDefault().register(this);
        return Robolectric.buildActivity(WolfEdit.class, WolfEdit.createIntent(app, photo.getPath())).setup().get();
    }

    private List<Class<?>> types() {
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Object event : events) {
            types.add(event.getClass());
        }
        return types;
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // This uses a 15 s wall-clock deadline, unlike Ui.waitFor's round count, because network
        // calls take real time; on timeout it returns, and the caller's assertions fail.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
