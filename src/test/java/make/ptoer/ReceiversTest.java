/*
 * Robolectric tests of the app's broadcast receivers. Each test sends a broadcast, idles the main
 * looper, and reads the started services, started activities, notifications and preferences back
 * through the application's shadows. The network-change receiver starts SiSS at most hourly, and
 * the install-referrer receiver keeps the first referrer and reports it through BackendServer. The
 * notification receivers post or dismiss notifications and open screens. Static receiver state is
 * reset before each test, and the server, when a test started one, is stopped after it.
 */
package make.ptoer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import backend.BackendServer;

import com.camera.levitation.fly.in.air.R;
import com.yz.base.ptoes.MgBSS;
import com.yz.common.util.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import make.Backend;
import make.ptoer.nt.NiDNBR;
import make.ptoer.nt.NiNBR;
import make.ptoes.SiSS;
import make.ui.animal.TigerDisplay;
import make.ui.animal.TigerShare;
import west.notification.SdkInitializer;
import west.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The broadcast receivers: network change, install referrer and the notification ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads back what the app posted, by id; size counts every notification posted.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void freshProcess() {
        // Both receivers keep their state in static fields, as for one process.
        AnalyticsNetworkChangeReceiver.lastSendTime = 0;
        AppsflyerReceiver.referrerHandled = false;
        // Clearing the queue means nextService sees only the starts caused by this test's
        // broadcasts.
        shadowOf(app).clearStartedServices();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Registered receivers run on the main looper, so idling it delivers the broadcast before
        // the method returns.
        ShadowLooper.idleMainLooper();
    }

    private String nextService() {
        Intent service = shadowOf(app).getNextStartedService();
        // Gives null when no service was started; each call consumes one start.
        return service == null ? null : service.getComponent().getClassName();
    }

    // ------------------------------------------------------------ network change

    @Test
    public void networkChangeStartsTheSync() {
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(SiSS.class.getName(), nextService());
        // The sync also stores its time under SEND_ACTIVE_LASTTIME. Allowing up to a minute from
        // now leaves room for a slow test.
        assertTrue(System.currentTimeMillis() - Prefs.getLong(app, "SEND_ACTIVE_LASTTIME") < 60000);
    }

    @Test
    public void networkChangeSyncsAtMostHourlyAcrossRestarts() {
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Drains the first start, so the assert below sees only what the second broadcast started.
        nextService();
        // The static lastSendTime now blocks any sync within the hour.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(nextService());

        // Clearing the static imitates a new process; the stored time, 30 minutes ago, must still
        // block the sync.
        AnalyticsNetworkChangeReceiver.lastSendTime = 0;
        Prefs.putLong(app, "SEND_ACTIVE_LASTTIME", System.currentTimeMillis() - 30 * 60000);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(nextService());

        // 61 minutes ago is past the hour, so the sync starts again.
        Prefs.putLong(app, "SEND_ACTIVE_LASTTIME", System.currentTimeMillis() - 61 * 60000);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(SiSS.class.getName(), nextService());
    }

    // ------------------------------------------------------------ install referrer

    private BackendServer backend;

    /**
     * Stops the server only in tests that started it, which frees the port for the next test.
     */
    @After
    public void stopBackend() throws IOException {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void referrerIsKeptStartsTheInstallReportAndIsReportedAfterThreeSeconds() throws Exception {
        // The server listens on the port in fly.backend.url before the broadcast, so the report
        // reaches it.
        backend = Backend.start();
        long start = System.currentTimeMillis();
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
        // The referrer is stored at once, under INST_SRC_BP in the default shared preferences.
        assertEquals("utm_source=ads", PreferenceManager.getDefaultSharedPreferences(app).getString("INST_SRC_BP", null));
        ConfigStore store = ConfigStore.getInstance(app);
        // The report arrives while the test sleeps, so the test polls every 100 ms for up to 8
        // seconds. It then checks that at least 3 seconds passed before referrer_reported was
        // written.
        while (store.getString("referrer_reported", "").isEmpty() && System.currentTimeMillis() - start < 8000) {
            Thread.sleep(100);
        }
        assertEquals("utm_source=ads", store.getString("referrer_reported", ""));
        assertTrue(System.currentTimeMillis() - start >= 3000);
        // The same broadcast also started MgBSS.
        assertEquals(MgBSS.class.getName(), nextService());
    }

    @Test
    public void onlyTheFirstReferrerBroadcastCounts() {
        // An empty referrer still uses up the once-per-process flag. The later real one is then
        // ignored: nothing is stored and no service starts.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=late"));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("INST_SRC_BP", null));
        assertNull(nextService());
    }

    // ------------------------------------------------------------ notifications

    private Intent tutorialCheck() {
        // The tutorial check acts on id 125 only; the last case in the test below sends 124 and
        // gets nothing.
        return new Intent(app, NiDNBR.class).putExtra("notify_id", 125);
    }

    @Test
    public void tutorialNotificationShowsOnceAfterAnUnsavedSceneVisit() {
        // The user entered a scene, has not saved one, and has not been shown the tutorial: the
        // combination that notifies.
        Prefs.putBoolean(app, "ENTER_STICKER", true);
        broadcast(tutorialCheck());
        assertEquals(app.getString(R.string.tutorial_notify_title),
                notifications.getNotification(125).extras.getString(Notification.EXTRA_TITLE));
        // The shown flag is now set, and it blocks any later tutorial notification.
        assertTrue(Prefs.getBoolean(app, "shown_stk_tutorial_notify", false));
    }

    @Test
    public void tutorialNotificationNeedsAllThreeConditions() {
        // Each row gives ENTER_STICKER, SAVE_STICKER and the shown flag: never entered, entered
        // but saved, entered but already shown. None of them may notify.
        boolean[][] cases = {{false, false, false}, {true, true, false}, {true, false, true}};
        for (boolean[] c : cases) {
            Prefs.putBoolean(app, "ENTER_STICKER", c[0]);
            Prefs.putBoolean(app, "SAVE_STICKER", c[1]);
            Prefs.putBoolean(app, "shown_stk_tutorial_notify", c[2]);
            broadcast(tutorialCheck());
            assertEquals(0, notifications.size());
        }
        Prefs.putBoolean(app, "shown_stk_tutorial_notify", false);
        // All three conditions hold here, but the wrong id still posts nothing.
        broadcast(tutorialCheck().putExtra("notify_id", 124));
        assertEquals(0, notifications.size());
    }

    /**
     * Posts a minimal notification under the given id on the app's channel, so a test can watch a
     * receiver remove it.
     */
    private void postNotification(int id) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, new Notification.Builder(app, SdkInitializer.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher).build());
    }

    @Test
    public void notificationActionsOpenTheirScreensAndDismissTheNotification() {
        postNotification(115);
        broadcast(new Intent(app, NiNBR.class).setAction("new_pic_share").putExtra("image_path", "/p/1.jpg"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(TigerShare.class.getName(), share.getComponent().getClassName());
        assertEquals("/p/1.jpg", share.getStringExtra("image_path"));
        // A start from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((share.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The share action removes notification 115 only after a delay: it is still posted now,
        // and gone after one second of looper time.
        assertNotNull(notifications.getNotification(115));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(notifications.getNotification(115));

        broadcast(new Intent(app, NiNBR.class).setAction("new_pic_delete").putExtra("image_path", "/p/1.jpg"));
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(TigerDisplay.class.getName(), delete.getComponent().getClassName());
        assertEquals("clickdelete", delete.getStringExtra("action"));

        postNotification(125);
        // notification_cancelled cancels the id in notification_id right away, without the clock
        // being advanced.
        broadcast(new Intent(app, NiNBR.class).setAction("notification_cancelled").putExtra("notification_id", 125));
        assertNull(notifications.getNotification(125));
    }
}
