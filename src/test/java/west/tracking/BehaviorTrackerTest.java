package west.tracking;

import android.content.Context;
import android.os.Looper;

import com.camera.levitation.fly.in.air.R;

import make.ui.animal.Panda;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import west.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStatsReporter.class)
public class BehaviorTrackerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clearReports() {
        ShadowStatsReporter.tracked.clear();
    }

    @Test
    public void homeHandsTheStepsWithTheAdSetToStatsReporterOnceWhenItCloses() {
        // home's loads end (with or without a backend) before the tap, so no step comes after the close
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Prefs.putString(app, "ad_set", "s1");
        ActivityController<Panda> home = Robolectric.buildActivity(Panda.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.kw).performClick();
        String steps = app.getSharedPreferences("track_user_behavior", 0).getString("track_user_behavior_sequence", "");
        assertTrue(steps, steps.startsWith(">homepage-null") && steps.endsWith(">home-clickcamera"));
        home.pause().stop().destroy();

        assertEquals(Collections.singletonList("path|s1:" + steps + "|null|true"), paths());
        assertEquals("", BehaviorTracker.takeBehaviorSequence(app));
    }

    @Test
    public void withNoStepsNothingIsReported() {
        BehaviorTracker.uploadSequence(app);
        assertTrue(ShadowStatsReporter.tracked.isEmpty());
    }

    @Test
    public void aStepAfterTheTakeStartsANewSequenceWithoutAnAdSet() {
        BehaviorTracker.recordStep(app, "guidepage", "null");
        assertEquals(">guidepage-null", BehaviorTracker.takeBehaviorSequence(app));
        BehaviorTracker.reportNetworkError(app, "timeout", "homepage", "127.0.0.1");
        assertEquals(">homepage-network_error", BehaviorTracker.takeBehaviorSequence(app));
    }

    private static List<String> paths() {
        List<String> paths = new ArrayList<String>();
        for (String report : ShadowStatsReporter.tracked) {
            if (report.startsWith("path|")) {
                paths.add(report);
            }
        }
        return paths;
    }
}
