/*
 * Robolectric tests of Panda's own controls, run without a backend. JUnit creates a new instance
 * for each test, so the field initializers give every test its own resumed home, which close()
 * destroys. tap() clicks a view and then settle() pumps the looper and the drawer's scroll until
 * its slide ends. nextScreen() skips started intents that carry no component, no data and no
 * chooser action, so only real screen changes are compared.
 */
package make.ui.animal;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.camera.levitation.fly.in.air.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import west.event.LanguageChangedEvent;
import west.util.DeviceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's own controls: the drawer and its entries, back, the language change and the storage
 * permission result.
 */
@RunWith(RobolectricTestRunner.class)
public class PandaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() takes home through create, start and resume before any test method runs.
     */
    private final ActivityController<Panda> controller =
            Robolectric.buildActivity(Panda.class, Panda.createHomeIntent(app)).setup();
    private final Panda home = controller.get();

    @After
    public void close() {
        controller.destroy();
    }

    /**
     * Taps a view and lets the looper run (the bindings ignore a tap until it has).
     */
    private void tap(int id) {
        home.findViewById(id).performClick();
        settle();
    }

    /**
     * Runs the drawer's slide to its end: nothing draws here, so its scroll steps are called as a
     * frame would.
     */
    private void settle() {
        // 20 rounds of 50 ms give one second of looper time, with a computeScroll call after each
        // to advance the drawer's slide.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer().computeScroll();
        }
    }

    private DrawerLayout drawer() {
        return home.findViewById(R.id.h3);
    }

    private Intent nextScreen() {
        Intent next = shadowOf(home).getNextStartedActivity();
        // Skips intents with neither a component nor data that are not choosers; returns null once
        // the queue is empty.
        while (next != null && next.getComponent() == null && next.getData() == null
                && !Intent.ACTION_CHOOSER.equals(next.getAction())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void drawerEntriesOpenSettingsTheStoreAndFeedback() {
        // h7 opens the drawer from the start edge.
        tap(R.id.h7);
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));

        tap(R.id.hb);
        assertEquals(SheepSet.class.getName(), nextScreen().getComponent().getClassName());

        tap(R.id.hc);
        // hc opens a market details URI for this app's package.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        tap(R.id.hd);
        // hd starts a chooser wrapping a mailto intent to the feedback address.
        Intent mail = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + home.getString(R.string.feedback_email), mail.getDataString());
        // The mail text ends with brand, model, release and client info in parentheses.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("(" + Build.BRAND + " " + Build.MODEL
                + "_" + Build.VERSION.RELEASE + "_" + DeviceUtils.getClientInfo(home) + ")"));
    }

    @Test
    public void backClosesTheDrawerThenTheDownloadThenAsksBeforeExit() {
        View download = home.findViewById(R.id.he);
        tap(R.id.h7);
        // Shown directly, as a download in progress would show it.
        download.setVisibility(View.VISIBLE);

        // Back works in order: first the drawer, then the download view, then an exit toast, and
        // only the fourth press finishes. settle() lets the drawer's close slide end.
        home.onBackPressed();
        settle();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, download.getVisibility());
        home.onBackPressed();
        assertEquals(View.GONE, download.getVisibility());
        home.onBackPressed();
        assertEquals(home.getString(R.string.gv), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void controlsWaitWhileTheDownloadShows() {
        // While he shows, the drawer tap and the hb entry are both ignored.
        home.findViewById(R.id.he).setVisibility(View.VISIBLE);
        tap(R.id.h7);
        tap(R.id.hb);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertNull(nextScreen());
    }

    @Test
    public void languageChangeRestartsTheApp() {
        // The assertions follow the post with no looper run, so the handler has to act during post
        // itself.
        EventBus.getDefault().post(new LanguageChangedEvent());
        Intent restart = nextScreen();
        assertEquals(SheepGuide.class.getName(), restart.getComponent().getClassName());
        // The SheepGuide intent clears the task, and home finishes.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void storageResultRestartsHomeOnlyWhenBothAreGranted() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request code 110 with one of the two denied starts nothing.
        home.onRequestPermissionsResult(110, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(nextScreen());

        // With both granted, Panda starts again with CLEAR_TASK set.
        home.onRequestPermissionsResult(110, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent restart = nextScreen();
        assertEquals(Panda.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
