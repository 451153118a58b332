/*
 * Robolectric tests of the SheepSet and SheepAbout screens: hq hidden and hs opening About; the
 * version line and the feedback mail; the privacy and terms links inside one text view; and the
 * toolbar arrow finishing both screens. The links are reached through tap(), which sends a down
 * and an up on a chosen character of the laid out text rather than clicking the view.
 */
package make.ui.animal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsHideTheShortcutRowAndOpenAbout() {
        SheepSet settings = Robolectric.buildActivity(SheepSet.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.hq).getVisibility());

        settings.findViewById(R.id.hs).performClick();
        assertEquals(SheepAbout.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionSendsFeedbackAndOpensPrivacyAndTerms() {
        SheepAbout about = Robolectric.buildActivity(SheepAbout.class).setup().get();
        assertEquals("Version 1.0.6", ((TextView) about.findViewById(R.id.ep)).getText().toString());

        about.findViewById(R.id.eq).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + about.getString(R.string.feedback_email), mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The failure message is the mail text itself; it must start with string ci filled with
        // the app name and contain model and release.
        assertTrue(text, text.startsWith(about.getString(R.string.ci, about.getString(R.string.app_name))));
        assertTrue(text, text.contains(Build.MODEL + "_" + Build.VERSION.RELEASE));

        TextView links = about.findViewById(R.id.er);
        for (String word : new String[]{about.getString(R.string.fg), about.getString(R.string.e6)}) {
            // Offset plus 2 lands inside the word rather than on its first edge; both words lead
            // to the same page address.
            tap(links, links.getText().toString().indexOf(word) + 2);
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("http://www.app-site.example/privacy.html", page.getDataString());
        }
    }

    @Test
    public void theToolbarArrowClosesSettingsAndAbout() {
        Activity[] screens = {Robolectric.buildActivity(SheepSet.class).setup().get(),
                Robolectric.buildActivity(SheepAbout.class).setup().get()};
        for (Activity screen : screens) {
            Toolbar toolbar = screen.findViewById(R.id.dc);
            // The arrow is found as an ImageButton child of the toolbar; every such child is
            // clicked.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * A finger down and up on the character at offset of a laid out text view.
     */
    private static void tap(TextView view, int offset) {
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // x is the left padding plus the character's horizontal position plus 1 px, so it falls
        // inside that character; y is the middle of its line.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
