/*
 * Robolectric tests that drive the Panda home activity against a backend started through
 * Backend.start, covering list mode, store-mode paging, resource downloads run through
 * DownloadService, and the edit-result preference written on leaving. Each test starts the
 * backend, or leaves it off to force a failure, opens Panda through open() with storage granted,
 * then polls with until(). until() advances the main looper while the app's network work finishes
 * on other threads. Store tests go through openStore, which serves an edited config from the
 * temporary folder and caches it before the activity is built. The controller, backend and
 * EventBus registration are instance fields that stop() releases after every test, even a failed
 * one.
 */
package make.ui.animal;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;
import com.yz.c.config.ItemConfigRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import make.Backend;
import make.ptoes.DownloadService;
import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.event.DownloadFinishedEvent;
import west.util.DeviceUtils;
import west.util.FileUtil;
import west.util.ModeUtils;
import west.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's data from the backend stand-in: the list with its header, the store grid with its pages
 * and downloads, and the edit-result flag asked for on leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PandaHomeDataTest.HandlerResultReceiver.class)
public class PandaHomeDataTest {

    /**
     * Robolectric's own ResultReceiver shadow calls onReceiveResult on the sender's thread; this
     * one leaves ResultReceiver as it is, which posts the result to the receiver's handler.
     */
    @Implements(ResultReceiver.class)
    public static class HandlerResultReceiver {
    }

    /**
     * Holds this test's copies of the server JSON files that openStore serves; JUnit deletes the
     * folder after each test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that want the first load to fail; stop() only stops it when set.
     */
    private BackendServer backend;
    /**
     * Set by open() so stop() can destroy the activity.
     */
    private ActivityController<Panda> controller;
    /**
     * Counts DownloadFinishedEvent deliveries through onEventMainThread; the download test polls
     * until it is above zero.
     */
    private int finished;

    /**
     * Each resource is checked for null because a test may fail before creating it, or may stop
     * the backend itself and null the field, as aFailedDownloadHidesTheOverlayWithItsToast does,
     * so it is not stopped twice.
     */
    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        if (backend != null) {
            backend.stop();
        }
        // Only the download test registers. EventBus.getDefault() is process-wide, so a
        // registration left behind would keep this finished instance receiving events in later
        // tests.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void listModeShowsTheCardsAndTheUserCountAndOpensAShareAndALike() throws Exception {
        backend = Backend.start();
        Panda home = open(Panda.createHomeIntent(app));
        final RecyclerView list = home.findViewById(R.id.h5);
        // text() returns null until a holder is laid out, so the wait ends only once both the
        // position-0 header and the first card are bound.
        until(() -> "35678".equals(text(list, 0, R.id.l8)) && "Levitation 101".equals(text(list, 1,
                android.support.v7.recyclerview.R.id.title)));
        // The position-0 header, three cards from the backend, and one more item at the end.
        assertEquals(1 + 3 + 1, list.getAdapter().getItemCount());

        // Position 1 is the first post; the clicks below go to children of its item view.
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        card.findViewById(R.id.kl).performClick();
        // Started activities are queued in order, so each click's intent is read right after that
        // click.
        Intent course = shadowOf(app).getNextStartedActivity();
        assertEquals(Robin.class.getName(), course.getComponent().getClassName());
        assertEquals(1L, course.getLongExtra("fly_course_id", 0));
        // The URL is the fly.backend.url property plus /course/ and the post id, here 1.
        assertEquals(System.getProperty("fly.backend.url") + "/course/1", course.getStringExtra("fly_course_url"));

        card.findViewById(R.id.kr).performClick();
        // The share click starts a chooser; the intent it offers is carried in EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(course.getStringExtra("fly_course_url")));

        // After the click the count shows 35679 and kp is disabled on this card.
        card.findViewById(R.id.ko).performClick();
        assertEquals("35679", ((TextView) card.findViewById(R.id.kq)).getText().toString());
        assertFalse(card.findViewById(R.id.kp).isEnabled());
        // the card's view, bound again to another post, shows that post not yet liked
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(1), 2);
        assertTrue(card.findViewById(R.id.kp).isEnabled());
    }

    /**
     * No backend is started, so home's first load fails.
     */
    @Test
    public void aFailedLoadShowsNoNetworkUntilRefreshLoads() throws Exception {
        Panda home = open(Panda.createHomeIntent(app));
        final View noNetwork = home.findViewById(R.id.h9);
        until(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        // The failure is also appended to the behaviour sequence string in the track_user_behavior
        // preferences.
        assertTrue(app.getSharedPreferences("track_user_behavior", 0)
                .getString("track_user_behavior_sequence", "").contains(">SCENE_HOME-network_error"));

        // Started only now, so the refresh click below is the first request that can succeed.
        backend = Backend.start();
        home.findViewById(R.id.h_).performClick();
        final RecyclerView list = home.findViewById(R.id.h5);
        // The list passes one item only once the cards arrive; the assertion below expects all
        // five.
        until(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, noNetwork.getVisibility());
        assertEquals(1 + 3 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void storeModeLoadsPagesUntilTheLastThenShowsTheEnd() throws Exception {
        final RecyclerView grid = openStore().findViewById(R.id.h5);
        // The first page gives 4 resources, so 1 + 4 + 1 = 6 items.
        until(() -> grid.getAdapter().getItemCount() == 1 + 4 + 1);
        // Scrolling to the last index binds the trailing item, and the grid then asks for the next
        // page, bringing it to 1 + 6 + 1 = 8.
        scrollToEnd(grid);
        until(() -> grid.getAdapter().getItemCount() == 1 + 6 + 1);
        // The second scroll finds no further page, so the trailing item shows "No more" and the
        // count stays at 8.
        scrollToEnd(grid);
        until(() -> "No more".equals(footer(grid)));
        assertEquals("No more", footer(grid));
        assertEquals(1 + 6 + 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aStoreResourceDownloadsUnpacksAndOpensTheCameraWithIt() throws Exception {
        Panda home = openStore();
        // Registered after openStore and before the click, so the finish event of this download is
        // counted.
        EventBus.getDefault().register(this);
        firstCard(home).performClick();
        // Robolectric records startService calls without running them, so the service is built
        // here from the recorded intent and started with flags 0 and start id 1.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        until(() -> finished > 0);

        assertEquals("100%", ((TextView) home.findViewById(R.id.hg)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.he).getVisibility());
        // The resource unpacks into a folder named after it; both images must be present, and
        // record 901 must point at that folder.
        File dir = new File(FileUtil.resolvePath(".resource/scene/Night Sky"));
        assertTrue(new File(dir, "scene.webp").isFile() && new File(dir, "icon.webp").isFile());
        assertEquals(dir.getPath(), DownloadStore.getInstance(app).getRecord(901).getDirPath());
        assertScene(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aResourceDownloadedBeforeAppliesAtOnceToThePassedImage() throws Exception {
        // Seeding record 901 marks the first card's resource as already downloaded before home
        // opens.
        DownloadRecord kept = new DownloadRecord();
        kept.setId(901);
        kept.setName("Night Sky");
        DownloadStore.getInstance(app).add(kept);
        Panda home = openStore(Panda.createHomeIntentWithImage(app, "/sdcard/me.jpg"));
        View card = firstCard(home);
        RecyclerView grid = home.findViewById(R.id.h5);
        // Only the first card, which has the seeded record, shows la; the card at position 2 does
        // not.
        assertEquals(View.VISIBLE, card.findViewById(R.id.la).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.la).getVisibility());
        card.performClick();
        // No service starts for a downloaded resource; the Koala screen opens at once with the
        // passed image path and the resource id.
        assertNull(shadowOf(app).getNextStartedService());
        Intent apply = shadowOf(app).getNextStartedActivity();
        assertEquals(Koala.class.getName(), apply.getComponent().getClassName());
        assertEquals("/sdcard/me.jpg", apply.getStringExtra("image_path"));
        assertEquals(901L, apply.getLongExtra("store_user_res_id", 0));
    }

    @Test
    public void aFailedDownloadHidesTheOverlayWithItsToast() throws Exception {
        Panda home = openStore();
        firstCard(home).performClick();
        // Stopped after the click but before the service runs, so the download request fails. The
        // field is nulled so stop() does not stop it again.
        backend.stop();
        backend = null;
        final View overlay = home.findViewById(R.id.he);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        until(() -> overlay.getVisibility() == View.GONE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(DownloadStore.getInstance(app).getRecord(901));
        assertEquals(View.GONE, overlay.getVisibility());
        // The failure hides the overlay, saves no record, starts no screen, and shows the d4
        // toast.
        assertEquals(home.getString(R.string.d4), ShadowToast.getTextOfLatestToast());

        // a download that fails after back hid its overlay can be started again
        firstCard(home).performClick();
        // Taken before back so that the service can run after back has already hidden the overlay.
        Intent again = shadowOf(app).getNextStartedService();
        home.onBackPressed();
        final DownloadService failing = Robolectric.buildService(DownloadService.class, again).create().startCommand(0, 1).get();
        // The service has stopped itself once its failing download is done.
        until(() -> shadowOf(failing).isStoppedBySelf());
        // Runs whatever the failure posted to the main thread before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        firstCard(home).performClick();
        // A second click starts a service again, so the failure left nothing that blocks a new
        // download.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void leavingHomeStoresTheEditResultFlagOfTag113() throws Exception {
        backend = Backend.start();
        // Home reads this stored google_id when it leaves; the test without it expects false.
        app.getSharedPreferences("yz_config", 0).edit().putString("google_id", "38400000-8cf0-11bd-b23e-10b96e40000d").commit();
        Panda home = open(Panda.createHomeIntent(app));
        // The first back only shows the exit toast; the second one finishes.
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // The flag is written after the activity finishes, so it is polled for.
        until(() -> Prefs.getBoolean(app, "show_edit_result", false));
        assertTrue(Prefs.getBoolean(app, "show_edit_result", false));
    }

    @Test
    public void withoutAGoogleIdTheEditResultFlagIsFalse() throws Exception {
        backend = Backend.start();
        // Seeded true and read with a default of true, so the assertion passes only if false was
        // actually stored.
        Prefs.putBoolean(app, "show_edit_result", true);
        Panda home = open(Panda.createHomeIntent(app));
        home.onBackPressed();
        home.onBackPressed();
        assertFalse(Prefs.getBoolean(app, "show_edit_result", true));
    }

    /**
     * greenrobot EventBus 2 finds this handler by its onEventMainThread name and calls it on the
     * main thread, so it runs while until() idles the main looper.
     */
    public void onEventMainThread(DownloadFinishedEvent event) {
        finished++;
    }

    /**
     * Opens home as after the first-launch guide, storage granted.
     */
    private Panda open(Intent intent) {
        // Both storage permissions are granted first so that Panda has no permission request to
        // make when it opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume; the controller is kept for
        // stop().
        controller = Robolectric.buildActivity(Panda.class, intent).setup();
        return controller.get();
    }

    /**
     * Home in store mode: the backend serves store_mode 1 in the item config, which the app's
     * settings refresh caches before home opens.
     */
    private Panda openStore() throws Exception {
        return openStore(Panda.createHomeIntent(app));
    }

    private Panda openStore(Intent intent) throws Exception {
        for (String name : new String[] {"home.json", "resources.json", "tags.json", "topics.json"}) {
            // The four JSON files are served unchanged from the temporary folder.
            Files.copy(new File("stubs/server", name).toPath(), new File(data.getRoot(), name).toPath());
        }
        // The replace needs that exact text, spacing included; if it does not match, the config
        // keeps store_mode 0 and the store-mode assertion below fails.
        String config = new String(Files.readAllBytes(new File("stubs/server/config.json").toPath()),
                StandardCharsets.UTF_8).replace("\"store_mode\": 0", "\"store_mode\": 1");
        Files.write(new File(data.getRoot(), "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        backend = Backend.start(data.getRoot());
        // Caches the item config before home opens; the assertion confirms store mode took effect.
        new ItemConfigRequest(app).loadOrFetch(ModeUtils.ITEM_CONFIG_TYPE);
        assertTrue(DeviceUtils.isStoreMode(app));
        return open(intent);
    }

    private View firstCard(Panda home) throws Exception {
        final RecyclerView grid = home.findViewById(R.id.h5);
        // Position 0 is the header, so the wait is for the first resource card at position 1.
        until(() -> grid.findViewHolderForAdapterPosition(1) != null);
        return grid.findViewHolderForAdapterPosition(1).itemView;
    }

    private static void assertScene(Intent camera) {
        assertEquals(Lion.class.getName(), camera.getComponent().getClassName());
        assertEquals("scene", camera.getStringExtra("action"));
        assertEquals(901L, camera.getLongExtra("store_user_res_id", 0));
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the holder is not laid out; comparing a literal with equals then gives false,
        // so until keeps waiting.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static String footer(RecyclerView grid) {
        // The trailing item sits at the last index; its text is the first child of its view group,
        // or null if that child is not a TextView.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1);
        View content = holder == null ? null : ((ViewGroup) holder.itemView).getChildAt(0);
        return content instanceof TextView ? ((TextView) content).getText().toString() : null;
    }

    private static void scrollToEnd(RecyclerView grid) {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
    }

    /**
     * Runs the main looper, its clock going on, while the app's calls complete on their threads.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        // The 15 s deadline ends the loop without failing, so the assertion after each until is
        // what reports a timeout.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // Each round sleeps 20 ms of real time for background threads, then moves the looper
            // clock 100 ms so delayed posts run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
