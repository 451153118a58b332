/*
 * Robolectric tests of the tutorial's step flow, its back handling, and the finish screen's
 * hand-off to the camera. tap sends real touch events, so a view whose buttons are still locked
 * ignores them, and pass moves the main looper's clock to let timed entries and demos play. Steps
 * are identified by the text of g_: kj, kk and kl. The "show_lev_guide_v2" and "learn_course"
 * prefs change what back and the finish screen do.
 */
package make.ui.animal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import west.event.FinishEvent;
import west.util.FileUtil;
import west.util.Prefs;

import static make.ui.animal.Ui.savePhoto;
import static make.ui.animal.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guided tutorial: HeronGdLion's three steps, and HeronGdFin with the result. HeronGdLion is
 * instrumented so that the wall clock of its two-second tap guard follows the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "make.ui.animal.HeronGdLion")
public class TutorialTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** A finger's tap: a view that is not clickable ignores it. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 10 ms apart, go through onTouchEvent, unlike
        // performClick, so clickability and enabled state are honored.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Running the messages that are already due lets the click posted by the up event take
        // effect.
        pass(0);
    }

    private static void pass(int seconds) {
        // This moves the looper's clock forward and runs every message that comes due along the
        // way; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String step(Activity activity) {
        return ((TextView) activity.findViewById(R.id.g_)).getText().toString();
    }

    @Test
    public void threeStepsWithUndoAndBackThenTheEditor() {
        HeronGdLion guide = Robolectric.buildActivity(HeronGdLion.class).setup().get();
        // Three seconds let step one's entry finish playing before anything is checked.
        pass(3);
        assertEquals(context.getString(R.string.kj), step(guide));
        // gb is shown on step one only, as the checks at each later step confirm.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.gb).getVisibility());

        guide.findViewById(R.id.gf).performClick();
        // back, like the undo button, waits until the step's entry has played
        guide.onBackPressed();
        pass(3);
        assertEquals(context.getString(R.string.kk), step(guide));
        assertEquals(View.GONE, guide.findViewById(R.id.gb).getVisibility());
        // On step two, gu moves forward to step three.
        tap(guide, R.id.gu);
        // Step 3 unlocks its buttons once its demo has played, at 7 s.
        pass(7);
        assertEquals(context.getString(R.string.kl), step(guide));

        guide.onBackPressed();
        pass(3);
        assertEquals(context.getString(R.string.kk), step(guide));
        // gt on step two goes back to step one, and gb returns.
        tap(guide, R.id.gt);
        pass(3);
        assertEquals(context.getString(R.string.kj), step(guide));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.gb).getVisibility());

        tap(guide, R.id.gf);
        pass(3);
        tap(guide, R.id.gu);
        pass(7);
        // Reaching step three starts nothing; only a second gu tap, once the demo has unlocked it,
        // opens the editor.
        assertNull(shadowOf(guide).getNextStartedActivity());
        tap(guide, R.id.gu);
        Intent editor = shadowOf(guide).getNextStartedActivity();
        assertEquals(HeronGdEd.class.getName(), editor.getComponent().getClassName());
        // The guide stays open behind the editor until a FinishEvent arrives on the default bus.
        assertFalse(guide.isFinishing());
        // The editor's save closes the guide.
        EventBus.getDefault().post(new FinishEvent());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backAtTheFirstStepClosesOnlyOnceTheTutorialWasDone() {
        HeronGdLion guide = Robolectric.buildActivity(HeronGdLion.class).setup().get();
        pass(3);
        // With "show_lev_guide_v2" unset, back on step one leaves the guide open.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());

        Prefs.putBoolean(context, "show_lev_guide_v2", true);
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void finishShowsTheResultAndOpensTheCameraWithTheCourseRule() throws Exception {
        // The result image lives in the .temp folder, and its 60x45 shape is checked again after
        // loading.
        File result = savePhoto(new File(FileUtil.getDirPath(".temp"), "guide.jpg"), 60, 45);
        HeronGdFin fin = Robolectric.buildActivity(HeronGdFin.class, HeronGdFin.createIntent(context, result.getPath())).setup().get();
        final ImageView image = (ImageView) fin.findViewById(R.id.di);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(60f / 45f, 1f * image.getDrawable().getIntrinsicWidth() / image.getDrawable().getIntrinsicHeight(), 0.05f);
        // Showing the result marks the tutorial as done.
        assertTrue(Prefs.getBoolean(context, "show_lev_guide_v2", false));

        tap(fin, R.id.gf);
        Intent camera = shadowOf(fin).getNextStartedActivity();
        assertEquals(HeronLion.class.getName(), camera.getComponent().getClassName());
        // Without "learn_course", the camera gets course id -1 and no challenge; with it set, the
        // id becomes -2.
        assertEquals(-1L, camera.getLongExtra("fly_course_id", 0));
        assertFalse(camera.getBooleanExtra("is_4_challenge", true));
        assertTrue(fin.isFinishing());

        Prefs.putBoolean(context, "learn_course", true);
        // A second finish screen is needed so it reads the pref after the change.
        HeronGdFin again = Robolectric.buildActivity(HeronGdFin.class, HeronGdFin.createIntent(context, result.getPath())).setup().get();
        tap(again, R.id.gf);
        assertEquals(-2L, shadowOf(again).getNextStartedActivity().getLongExtra("fly_course_id", 0));
    }
}
