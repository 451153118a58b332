/*
 * Robolectric tests of Robin, which shows a course page in a WebView it adds to f0 and starts
 * HeronLion when the course is started. No page really loads, so each test fires the WebView
 * client's callbacks by hand through Robolectric's shadow. start() builds Robin from createIntent
 * with the given URL and course id 7, then runs the main looper. assertCourseOpened checks both
 * the learn_course preference and the HeronLion intent carrying id 7.
 */
package make.ui.animal;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.camera.levitation.fly.in.air.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import west.event.FinishEvent;
import west.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RobinTest {

    /**
     * Built from the fly.backend.url property; the id 7 is passed to createIntent separately.
     */
    private final String course = System.getProperty("fly.backend.url") + "/course/7.html";

    @Test
    public void theCourseStartsFromItsPageLink() {
        Robin robin = start(course);
        WebView page = page(robin);
        assertEquals(course, shadowOf(page).getLastLoadedUrl());
        // Once the page finishes, f3 hides and f1 shows.
        shadowOf(page).getWebViewClient().onPageFinished(page, course);
        assertEquals(View.GONE, robin.findViewById(R.id.f3).getVisibility());
        assertEquals(View.VISIBLE, robin.findViewById(R.id.f1).getVisibility());

        // The fc link is handled inside Robin, which returns true, and starts the course just as
        // the start button does.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fc://fly_course_to_start"));
        assertCourseOpened(robin);
    }

    @Test
    public void theStartButtonStartsTheCourse() {
        Robin robin = start(course);
        robin.findViewById(R.id.f2).performClick();
        assertCourseOpened(robin);
    }

    @Test
    public void otherLinksOpenOutside() {
        Robin robin = start(course);
        WebView page = page(robin);
        // Any other link opens as ACTION_VIEW outside the app, and learn_course stays false.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/more");
        Intent outside = shadowOf(robin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.com/more", outside.getDataString());
        assertFalse(Prefs.getBoolean(robin, "learn_course", false));
    }

    @Test
    public void aFailedPageShowsTheErrorViewAndRetryReloads() {
        Robin robin = start(course);
        WebView page = page(robin);
        // A host-lookup error on the main frame, followed by onPageFinished, still leaves the
        // error view lb showing and f1 hidden.
        shadowOf(page).getWebViewClient().onReceivedError(page, mainFrame(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        shadowOf(page).getWebViewClient().onPageFinished(page, course);
        assertEquals(View.VISIBLE, robin.findViewById(R.id.lb).getVisibility());
        assertEquals(View.GONE, robin.findViewById(R.id.f1).getVisibility());

        // the next load succeeds
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        // le reloads the same URL; the looper run lets the load's callbacks arrive, which clears
        // the error view.
        robin.findViewById(R.id.le).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(course, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, robin.findViewById(R.id.lb).getVisibility());
        assertEquals(View.VISIBLE, robin.findViewById(R.id.f1).getVisibility());
    }

    @Test
    public void backAndAFinishEventCloseThePage() {
        Robin robin = start(course);
        // et finishes the page.
        robin.findViewById(R.id.et).performClick();
        assertTrue(robin.isFinishing());

        Robin other = start(course);
        // A FinishEvent finishes an open Robin as well.
        EventBus.getDefault().post(new FinishEvent());
        assertTrue(other.isFinishing());
    }

    @Test
    public void withoutAUrlThereIsNoPageAndRetryDoesNothing() {
        Robin robin = start(null);
        // With a null URL, no WebView is added to f0, and le starts nothing.
        assertEquals(0, ((FrameLayout) robin.findViewById(R.id.f0)).getChildCount());
        robin.findViewById(R.id.le).performClick();
        assertNull(shadowOf(robin).getNextStartedActivity());
    }

    private static Robin start(String url) {
        Intent intent = Robin.createIntent(RuntimeEnvironment.getApplication(), url, 7L);
        Robin robin = Robolectric.buildActivity(Robin.class, intent).setup().get();
        // Runs work that setup posted to the main thread before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return robin;
    }

    private static WebView page(Robin robin) {
        // The WebView is the only child Robin adds to f0.
        return (WebView) ((FrameLayout) robin.findViewById(R.id.f0)).getChildAt(0);
    }

    private WebResourceRequest mainFrame() {
        // A GET request for the course URL marked as the main frame, so the error is reported for
        // the page itself rather than for something it loads.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(course);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static void assertCourseOpened(Robin robin) {
        assertTrue(Prefs.getBoolean(robin, "learn_course", false));
        Intent next = shadowOf(robin).getNextStartedActivity();
        assertEquals(HeronLion.class.getName(), next.getComponent().getClassName());
        // 7 is the id that start() passes to createIntent.
        assertEquals(7L, next.getLongExtra("fly_course_id", -1));
    }
}
