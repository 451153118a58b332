/*
 * Robolectric tests of SheepGuide's first-launch flow. The guide asks for SheepGuide.permissions
 * as soon as it starts. answer feeds a uniform grant or denial back through
 * onRequestPermissionsResult, and nextScreen skips past the started intents that have no
 * component. The "first_time_install_launcher" pref defaults to true and is cleared by a continue
 * that passes the privacy box. Once it is false, the guide opens Panda directly when it starts.
 */
package make.ui.animal;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.camera.levitation.fly.in.air.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import west.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-launch guide: privacy box, continue, the permission request and the way home.
 */
@RunWith(RobolectricTestRunner.class)
public class SheepGuideTest {

    /**
     * This is the application whose Prefs the guide reads and writes, and whose shadow grants the
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SheepGuide start() {
        return Robolectric.buildActivity(SheepGuide.class).setup().get();
    }

    private static void answer(SheepGuide guide, int result) {
        // There is one result per requested permission, all with the same value, delivered with
        // request code 1.
        int[] results = new int[SheepGuide.permissions.length];
        Arrays.fill(results, result);
        guide.onRequestPermissionsResult(1, SheepGuide.permissions, results);
    }

    /**
     * The next screen the guide started, past the system's permission requests; null when none.
     */
    private static Intent nextScreen(SheepGuide guide) {
        Intent next = shadowOf(guide).getNextStartedActivity();
        // Intents without a component are the guide's permission requests, so they are skipped to
        // reach the next real screen.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(guide).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void continueAfterTheGrantOpensHome() {
        SheepGuide guide = start();
        // A request is already pending right after launch, before any tap.
        assertNotNull(shadowOf(guide).getLastRequestedPermission());
        // The permissions are granted in the shadow first, so any permission check the guide makes
        // after the callback also sees them as granted.
        shadowOf(app).grantPermissions(SheepGuide.permissions);
        answer(guide, PackageManager.PERMISSION_GRANTED);

        guide.findViewById(R.id.fe).performClick();
        Intent home = nextScreen(guide);
        assertEquals(Panda.class.getName(), home.getComponent().getClassName());
        // Home is opened with the "home_page" extra set to true.
        assertTrue(home.getBooleanExtra("home_page", false));
        assertFalse(Prefs.getBoolean(app, "first_time_install_launcher", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void untickedPrivacyBoxBlocksContinue() {
        SheepGuide guide = start();
        ImageView box = guide.findViewById(android.support.v7.appcompat.R.id.checkbox);
        // The box starts out ticked with hm; one tap swaps it to hl, and the continue button ff
        // takes the bp background.
        assertEquals(R.drawable.hm, shadowOf(box.getDrawable()).getCreatedFromResId());
        box.performClick();
        assertEquals(R.drawable.hl, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bp, shadowOf(guide.findViewById(R.id.ff).getBackground()).getCreatedFromResId());

        guide.findViewById(R.id.fe).performClick();
        // While the box is unticked, continue only shows the cv toast: the flag keeps its default
        // and no screen opens.
        assertEquals(guide.getString(R.string.cv), ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.getBoolean(app, "first_time_install_launcher", true));
        assertNull(nextScreen(guide));

        box.performClick();
        // Ticking the box again gives ff back the bo background.
        assertEquals(R.drawable.bo, shadowOf(guide.findViewById(R.id.ff).getBackground()).getCreatedFromResId());
    }

    @Test
    public void continueWithoutPermissionsAsksAgainAndADenialClosesTheGuide() {
        SheepGuide guide = start();
        // The first pending request is kept so the test can show that continue makes a new one,
        // compared by identity.
        Object firstRequest = shadowOf(guide).getLastRequestedPermission();
        guide.findViewById(R.id.fe).performClick();
        // Continue clears the first-launch flag even without permissions, but opens nothing and
        // keeps the guide open.
        assertFalse(Prefs.getBoolean(app, "first_time_install_launcher", true));
        assertNull(nextScreen(guide));
        assertNotSame(firstRequest, shadowOf(guide).getLastRequestedPermission());
        assertFalse(guide.isFinishing());

        // A denial closes the guide without opening home.
        answer(guide, PackageManager.PERMISSION_DENIED);
        assertTrue(guide.isFinishing());
        assertNull(nextScreen(guide));
    }

    @Test
    public void laterStartsGoStraightHome() {
        // With the flag already false, starting the guide goes straight to Panda and finishes.
        Prefs.putBoolean(app, "first_time_install_launcher", false);
        SheepGuide guide = start();
        assertEquals(Panda.class.getName(), nextScreen(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
