/*
 * Robolectric tests of the SheepFeed feedback form, driven through its views by id. Each test
 * launches the activity with start, taps views with click and then checks three things: what
 * ShadowStatsReporter recorded as pipe-joined strings, the latest toast, and whether the activity
 * is finishing. The static tracked list is shared by all tests, so it is emptied before each one.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import west.tracking.ShadowStatsReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStatsReporter.class)
public class SheepFeedTest {

    @Before
    public void clearReports() {
        // tracked is static and outlives a test, so without this a report from one test would
        // break the next test's singleton-list comparison.
        ShadowStatsReporter.tracked.clear();
    }

    @Test
    public void theCategoriesAreOneChoiceAndSendReportsTheTextUnderIt() {
        SheepFeed feed = start(new Intent());
        click(feed, R.id.f7);
        // Tapping f9 after f7 must move the selection rather than add to it, because the
        // categories behave as a single choice.
        click(feed, R.id.f9);
        assertFalse(feed.findViewById(R.id.f7).isSelected());
        assertTrue(feed.findViewById(R.id.f9).isSelected());

        ((EditText) feed.findViewById(R.id.fa)).setText("It crashed");
        click(feed, R.id.fb);
        // f9 is the selected category, so "complaint" fills the second field; the typed text
        // follows, and the last field is false in this mode.
        assertEquals(Collections.singletonList("feedback|complaint|It crashed|false"), ShadowStatsReporter.tracked);
        assertTrue(feed.isFinishing());
    }

    @Test
    public void ratingModeHidesTheCategoriesAndTitlesByResourceType() {
        // These extras switch on rating mode: resource type 1 selects the k0 title, and "Moon"
        // replaces the category in a "stickerfeedback" report.
        SheepFeed feed = start(new Intent().putExtra("is_4_res_rate", true)
                .putExtra("store_user_res_type", 1).putExtra("Feedback_res_name", "Moon"));
        // f6 holds the categories and is removed from the layout in rating mode.
        assertEquals(View.GONE, feed.findViewById(R.id.f6).getVisibility());
        assertEquals(feed.getString(R.string.k0), ((TextView) feed.findViewById(R.id.f4)).getText().toString());

        ((EditText) feed.findViewById(R.id.fa)).setText("Lovely sticker");
        click(feed, R.id.fb);
        assertEquals(Collections.singletonList("stickerfeedback|Moon|Lovely sticker|false"), ShadowStatsReporter.tracked);
        // Rating mode confirms with the jw toast after sending.
        assertEquals(feed.getString(R.string.jw), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeHidesTheKeyboard() {
        SheepFeed feed = start(new Intent());
        EditText text = feed.findViewById(R.id.fa);
        InputMethodManager keyboard = (InputMethodManager) feed.getSystemService(Context.INPUT_METHOD_SERVICE);
        text.requestFocus();
        keyboard.showSoftInput(text, 0);
        // This precondition makes sure the keyboard is really up, so the later false check shows
        // that close hid it.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // f5 is the close button; it must hide the keyboard and finish.
        click(feed, R.id.f5);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(feed.isFinishing());
    }

    @Test
    public void sendIsEnabledFrom5To199Characters() {
        SheepFeed feed = start(new Intent());
        View send = feed.findViewById(R.id.fb);
        EditText text = feed.findViewById(R.id.fa);
        // With an empty field, send starts out disabled.
        assertFalse(send.isEnabled());
        // The lengths 4 and 200 lie just outside the range and 5 and 199 just inside, so both
        // bounds are tested from each side.
        for (int length : new int[]{4, 5, 199, 200}) {
            char[] chars = new char[length];
            Arrays.fill(chars, 'a');
            text.setText(new String(chars));
            assertEquals("length " + length, length >= 5 && length <= 199, send.isEnabled());
        }
    }

    @Test
    public void tappingTheChosenCategoryAgainLeavesNoneSoTheTextGoesUnderOther() {
        SheepFeed feed = start(new Intent());
        click(feed, R.id.f8);
        // A second tap on the chosen category clears it, leaving no selection at all.
        click(feed, R.id.f8);
        assertFalse(feed.findViewById(R.id.f8).isSelected());

        ((EditText) feed.findViewById(R.id.fa)).setText("Just saying hi");
        click(feed, R.id.fb);
        // With nothing selected, the report falls back to "other" in the category field.
        assertEquals(Collections.singletonList("feedback|other|Just saying hi|false"), ShadowStatsReporter.tracked);
    }

    @Test
    public void aTooShortTextIsNotSentButTheFormCloses() {
        SheepFeed feed = start(new Intent());
        ((EditText) feed.findViewById(R.id.fa)).setText("help");
        click(feed, R.id.fb);
        // Nothing is reported for the short text, but the form still finishes.
        assertTrue(ShadowStatsReporter.tracked.isEmpty());
        assertTrue(feed.isFinishing());
    }

    private static SheepFeed start(Intent extras) {
        // The extras are copied onto an explicit intent for SheepFeed, so the tests pass only the
        // values they care about.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SheepFeed.class).putExtras(extras);
        // setup takes the activity through create, start and resume until it is visible, so its
        // views are ready to be found and clicked.
        return Robolectric.buildActivity(SheepFeed.class, intent).setup().get();
    }

    /**
     * A tap, then the main looper runs, as between two real taps (the bindings ignore a tap until
     * the previous one's click has been handled).
     */
    private static void click(SheepFeed feed, int id) {
        feed.findViewById(id).performClick();
        // Running the queued messages here lets the next tap register, since a tap is ignored
        // until the previous click has been handled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
