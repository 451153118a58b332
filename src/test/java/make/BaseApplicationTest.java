/*
 * Robolectric tests of the application object, covering two things. First, what its start leaves
 * behind: preset scene files and their download records, the preset flag, the event-bus
 * registration and the notification channel. Second, how its startActivity treats view links while
 * the keyguard reports restricted input. The lock is toggled through the shadow KeyguardManager,
 * and an unlock is an ACTION_USER_PRESENT broadcast followed by idling the main looper. Each
 * started intent is read back from the application's shadow queue, one per call.
 */
package make;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import de.greenrobot.event.EventBus;
import make.ui.animal.Ani;
import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.notification.SdkInitializer;
import west.util.FileUtil;
import west.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application start (preset scenes) and the link routing of BaseApplication.startActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /**
     * Robolectric has already run this application's onCreate when a test body starts, so the
     * preset install is done by then.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    private void lock(boolean locked) {
        // The shadow setter makes inKeyguardRestrictedInputMode report the given state, which is
        // what these tests call locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
    }

    private Intent started() {
        // Removes and returns the oldest start not yet read, or null when there is none, so each
        // call consumes exactly one start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startInstallsThePresetScenes() {
        File dir = new File(FileUtil.resolvePath(".resource/scene/Levitation 3"));
        assertTrue(new File(dir, "scene.webp").isFile());
        assertTrue(new File(dir, "icon.webp").isFile());
        assertTrue(new File(FileUtil.resolvePath(".resource/scene/Levitation 2"), "scene.webp").isFile());
        assertTrue(new File(FileUtil.resolvePath(".resource"), ".nomedia").isFile());
        DownloadRecord rec = DownloadStore.getInstance(app).getRecord(891);
        // The record stored under id 891 must point at the very folder checked above.
        assertEquals(dir.getAbsolutePath(), rec.getDirPath());
        assertEquals(3, rec.getType());
        assertEquals("Levitation 2", DownloadStore.getInstance(app).getRecord(881).getName());
        assertTrue(Prefs.getBoolean(app, "init_preset_stk_v5", false));
        assertTrue(EventBus.getDefault().isRegistered(app));
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(SdkInitializer.CHANNEL_ID));
    }

    @Test
    public void presetsAreInstalledOnceOnly() {
        File scene = new File(FileUtil.resolvePath(".resource/scene/Levitation 3"), "scene.webp");
        // The flag is already true from the application's start, so calling insertPresetScenes
        // again must not recreate the deleted file.
        scene.delete();
        app.insertPresetScenes();
        assertFalse(scene.exists());
    }

    @Test
    public void failedCopyLeavesTheFlagForTheNextStart() throws Exception {
        Prefs.putBoolean(app, "init_preset_stk_v5", false);
        File dir = new File(FileUtil.resolvePath(".resource/scene/Levitation 3"));
        // A plain file where the scene folder should be makes the copy fail, and the flag must
        // then stay false so the next start retries.
        deleteTree(dir);
        dir.createNewFile();
        app.insertPresetScenes();
        assertFalse(Prefs.getBoolean(app, "init_preset_stk_v5", false));

        // With the blocking file removed, the retry copies the files and only then sets the flag.
        dir.delete();
        app.insertPresetScenes();
        assertTrue(new File(dir, "scene.webp").isFile());
        assertTrue(Prefs.getBoolean(app, "init_preset_stk_v5", false));
    }

    @Test
    public void marketLinkWhileLockedWaitsInAniForTheUnlock() {
        lock(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"));
        app.startActivity(market);
        Intent viaAni = started();
        // While locked, the market link is not started itself: Ani is started instead, carrying
        // the original intent in its target_intent extra.
        assertEquals(Ani.class.getName(), viaAni.getComponent().getClassName());
        assertEquals(market.getData(), ((Intent) viaAni.getParcelableExtra("target_intent")).getData());

        ActivityController<Ani> ani = Robolectric.buildActivity(Ani.class, viaAni).setup();
        // Ani holds the link as long as the lock lasts.
        assertNull(shadowOf(ani.get()).getNextStartedActivity());
        lock(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // The unlock broadcast is delivered on the main looper, so idling it runs the receiver
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(market.getData(), shadowOf(ani.get()).getNextStartedActivity().getData());
        // Once it has forwarded the link, Ani finishes itself.
        assertTrue(ani.get().isFinishing());
    }

    @Test
    public void marketLinkStartsDirectlyWhenUnlockedOrAsked() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(market);
        assertEquals(market.getData(), started().getData());

        lock(true);
        // EXTRA_OPEN_DIRECTLY skips the wrapping even while locked. putExtra changes market in
        // place and returns it, so the same intent is sent again.
        app.startActivity(market.putExtra("EXTRA_OPEN_DIRECTLY", true));
        assertEquals(market.getData(), started().getData());
    }

    @Test
    public void webLinkWhileLockedStartsAgainOnceAfterUnlock() {
        lock(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.photoapp.example/"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(web);
        // A web link starts at once even while locked, and it is also kept for one more start on
        // unlock.
        assertEquals(web.getData(), started().getData());

        lock(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertEquals(web.getData(), started().getData());
        // A second unlock starts nothing, because the kept link is dropped after its one replay.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertNull(started());
    }

    @Test
    public void otherIntentsStartUnchanged() {
        lock(true);
        // This intent has no view action: it names a class and has content data, and it must pass
        // through unchanged even while locked.
        Intent plain = new Intent(app, Ani.class).setData(Uri.parse("content://x/1"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(plain);
        assertEquals(plain, started());
    }

    /**
     * Deletes depth first, so each folder is already empty when its own delete runs. listFiles
     * gives null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
