/*
 * Robolectric tests drive HeronLion through clicks and back-key presses, reading its current step
 * from the hint text g_, the visibility of gb and the intents it starts. AsyncTasks are made to
 * run inline in setUp, so a capture's save has already happened when click returns. start() builds
 * the activity from HeronLion.createIntent with a course id, and that id also decides whether the
 * guide dialog opens by itself. hint() and back() are the shared helpers that read a step and step
 * backwards.
 */
package make.ui.animal;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import west.util.FileUtil;
import west.util.Prefs;

import static make.ui.animal.Ui.click;
import static make.ui.animal.Ui.idle;
import static make.ui.animal.Ui.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HeronLion, the levitation camera: the guide, the two captures, stepping back, the guide dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HeronLionTest {

    /**
     * Application context, fetched anew before every test, used for createIntent, getString and
     * Prefs.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // overrideExecutor replaces the AsyncTask executor, so background work runs on the calling
        // thread; without it the temp jpgs might not yet exist when the editor intent and file
        // sizes are checked.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Every call builds a separate activity, always with true as createIntent's boolean, so one
     * test can start several cameras with different course ids while preferences persist between
     * them.
     */
    private HeronLion start(long courseId) {
        HeronLion camera = Robolectric.buildActivity(HeronLion.class,
                HeronLion.createIntent(context, true, courseId)).setup().get();
        idle();
        return camera;
    }

    /**
     * The text of g_ serves as the step marker: kj on the guide, kk before the first capture, kl
     * before the second.
     */
    private static String hint(HeronLion camera) {
        return ((TextView) camera.findViewById(R.id.g_)).getText().toString();
    }

    /**
     * Only an ACTION_DOWN event is sent, and the looper is drained afterwards so that a step
     * change or a finish is visible to the next assertion.
     */
    private static void back(HeronLion camera) {
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void twoCapturesOpenTheEditorWithBothPhotos() {
        HeronLion camera = start(7L);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.gb).getVisibility());
        assertTrue(shows((ImageView) camera.findViewById(R.id.gd), R.drawable.gb));
        assertEquals(context.getString(R.string.kj), hint(camera));

        // Trace: gf hides gb and moves the hint from kj to kk, the first gu moves it to kl without
        // starting anything, and the second gu starts Heron.
        click(camera, R.id.gf);
        assertEquals(View.GONE, camera.findViewById(R.id.gb).getVisibility());
        assertEquals(context.getString(R.string.kk), hint(camera));
        click(camera, R.id.gu);
        assertEquals(context.getString(R.string.kl), hint(camera));
        assertNull(shadowOf(camera).getNextStartedActivity());
        click(camera, R.id.gu);

        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(Heron.class.getName(), editor.getComponent().getClassName());
        String temp = FileUtil.getDirPath(".temp");
        // The photo paths arrive in capture order, temp0 then temp1, both inside the .temp
        // directory, and both files must be non-empty.
        assertEquals(Arrays.asList(temp + "/temp0.jpg", temp + "/temp1.jpg"),
                editor.getStringArrayListExtra("photo_paths"));
        assertTrue(new File(temp, "temp0.jpg").length() > 0);
        assertTrue(new File(temp, "temp1.jpg").length() > 0);
        assertTrue(editor.getBooleanExtra("is_4_challenge", false));
        // The course id 7 given to start() reaches the editor unchanged, together with
        // is_4_challenge set to true.
        assertEquals(7L, editor.getLongExtra("fly_course_id", -1));
    }

    @Test
    public void backAndUndoStepBackToTheGuideThenClose() {
        HeronLion camera = start(7L);
        click(camera, R.id.gf);
        click(camera, R.id.gu);

        // After one capture, back returns to kk rather than leaving, gt then returns from kk to
        // the guide with gb shown again, and only a back from the guide finishes the activity.
        back(camera);
        assertEquals(context.getString(R.string.kk), hint(camera));
        click(camera, R.id.gt);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.gb).getVisibility());
        assertEquals(context.getString(R.string.kj), hint(camera));
        assertFalse(camera.isFinishing());
        back(camera);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void helpOpensTheGuideDialog() {
        HeronLion camera = start(7L);
        assertNull(camera.getFragmentManager().findFragmentByTag("guide_dialog"));
        // k6 adds the dialog under the tag guide_dialog, which has one pager page, a visible close
        // control and a hidden feedback control; its action button, labelled kz, removes it again.
        click(camera, R.id.k6);

        DialogFragment guide = (DialogFragment) camera.getFragmentManager().findFragmentByTag("guide_dialog");
        View page = guide.getView();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.guide_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.guide_close).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.guide_feedback).getVisibility());
        TextView action = (TextView) page.findViewById(R.id.guide_action);
        assertEquals(context.getString(R.string.kz), action.getText().toString());
        action.performClick();
        idle();
        assertFalse(guide.isAdded());
    }

    @Test
    public void guideDialogOpensByItselfOnlyWithoutACourseTheFirstTime() {
        // Trace: course -1 with the flag unset opens the dialog by itself, course 3 does not, and
        // once show_lev_guide_v2 is true, course -1 no longer opens it either.
        assertTrue(start(-1L).getFragmentManager().findFragmentByTag("guide_dialog").isAdded());
        assertNull(start(3L).getFragmentManager().findFragmentByTag("guide_dialog"));
        Prefs.putBoolean(context, "show_lev_guide_v2", true);
        assertNull(start(-1L).getFragmentManager().findFragmentByTag("guide_dialog"));
    }

    @Test
    public void aFailedSaveShowsItsToastAndStaysAtTheStep() throws Exception {
        HeronLion camera = start(7L);
        click(camera, R.id.gf);
        // A file where the capture folder should be.
        File temp = new File(FileUtil.resolvePath(".temp"));
        // File.delete does not remove a directory that still has entries, so .nomedia goes first;
        // createNewFile then leaves an ordinary file at the directory's path.
        new File(temp, ".nomedia").delete();
        temp.delete();
        temp.createNewFile();
        // Saving the first capture now fails, so the toast text is shown and the hint stays at kk
        // instead of moving on to kl.
        click(camera, R.id.gu);

        assertEquals("Picture saved failed, please reshoot", ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.kk), hint(camera));
    }
}
