/*
 * Shows a course page from an intent-supplied URL in a WebView that is built in code and added to
 * a FrameLayout, and starts the course either from a button or from a special link inside the
 * page. onCreate binds the views, registers with EventBus, reads the URL and id, and then builds
 * the WebView. The WebView exists only when the URL is non-empty, so every later use is guarded by
 * that check or by a null test. A load error sets pageFailed, which the next onPageFinished reads
 * so it keeps the no-network view instead of the bottom bar. A posted FinishEvent closes the
 * screen, and onDestroy unregisters and tears down the WebView.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.yz.view.RobotoTextView;

import de.greenrobot.event.EventBus;

import west.event.FinishEvent;
import west.tracking.BehaviorTracker;
import west.util.Prefs;

public class Robin extends Elephant {


    /**
     * Created only in initWebView when courseUrl is non-empty, and set back to null in onDestroy;
     * it stays null otherwise.
     */
    private WebView webView;

    @BindView(R.id.le)
    RobotoTextView mRetryBtn;
    @BindView(R.id.et)
    ImageView mBtnBack;
    @BindView(R.id.lf)
    LinearLayout mLoadingView;
    @BindView(R.id.lb)
    LinearLayout mNoNetworkView;
    @BindView(R.id.f0)
    FrameLayout mWebViewLayout;
    @BindView(R.id.f3)
    FrameLayout mLoadingLayout;
    @BindView(R.id.f1)
    View mBottomLayout;

    /**
     * Read from the "fly_course_id" extra, and -1 when the intent lacks it; passed unchanged to
     * startCourse's navigation and report.
     */
    private long courseId;
    private String courseUrl;
    // Set by a load error and read when that page finishes.
    private boolean pageFailed;

    /**
     * readIntentExtras reads back the URL and id under these same keys, so the key strings must
     * match there.
     */
    public static Intent createIntent(Context context, String url, long id) {
        Intent intent = new Intent(context, Robin.class);
        intent.putExtra("home_page", true);
        intent.putExtra("fly_course_url", url);
        intent.putExtra("fly_course_id", id);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        ButterKnife.bind(this);
        // Registering lets onEventMainThread receive FinishEvent; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // The extras must be read before initWebView, which decides from courseUrl whether to
        // build a WebView at all.
        readIntentExtras(getIntent());
        hideLoadingView();
        initWebView();
    }

    private void readIntentExtras(Intent intent) {
        courseUrl = intent.getStringExtra("fly_course_url");
        courseId = intent.getLongExtra("fly_course_id", -1);
    }

    /**
     * Hides mLoadingView at start; the separate mLoadingLayout stays visible until the first page
     * finishes.
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    private void initWebView() {
        // With a null or empty URL nothing is built, webView stays null, and the retry button does
        // nothing.
        if (!TextUtils.isEmpty(courseUrl)) {
            webView = new WebView(this);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setLoadsImagesAutomatically(true);
            // Wide viewport together with overview mode lays the page out at its declared width
            // and zooms out to fit the screen.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every intercepted link first reloads the course page into this WebView,
                    // before the code decides what the link itself does.
                    view.loadUrl(courseUrl);
                    Uri uri = Uri.parse(url);
                    // "fc://fly_course_to_start" starts the course; any other link opens externally
                    if (uri.getScheme().equals("fc")) {
                        // An "fc" link with any other authority does nothing beyond the reload
                        // above.
                        if (uri.getAuthority().equals("fly_course_to_start")) {
                            startCourse();
                        }
                    } else {
                        // Other schemes, such as http or mailto, are handed to whatever app
                        // handles ACTION_VIEW for that URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    // The link is handled here, so the WebView does not load it itself.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The loading layout is hidden after every finished load, whether it succeeded
                    // or failed.
                    mLoadingLayout.setVisibility(View.GONE);
                    // A page that failed to load keeps its error view.
                    if (!pageFailed) {
                        mNoNetworkView.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                    // Reset so the next load starts clean; a later load that finishes without
                    // error then restores the bottom bar.
                    pageFailed = false;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    pageFailed = true;
                    // Swaps the bottom bar for the no-network view until a later load finishes
                    // without error.
                    mNoNetworkView.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.GONE);
                }
            });
            // The load starts before the view is attached to the layout; both happen inside
            // onCreate, before the activity is shown.
            webView.loadUrl(courseUrl);
            mWebViewLayout.addView(webView);
        }
    }

    /**
     * One handler serves the back button, the bottom bar and a second start control, and retry;
     * the ids match those wired in Robin_ViewBinding.
     */
    @OnClick({R.id.et, R.id.f1, R.id.f2, R.id.le})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et: {
                goBack();
                break;
            }
            case R.id.f1:
            case R.id.f2: {
                startCourse();
                break;
            }
            case R.id.le: {
                // The URL check doubles as the null check for webView, since webView is built
                // exactly when the URL is non-empty.
                if (!TextUtils.isEmpty(courseUrl)) {
                    webView.loadUrl(courseUrl);
                }
                break;
            }
        }
    }

    private void startCourse() {
        // Stores a "learn_course" flag, opens the next screen with this course id, and reports a
        // "clickStart" event for it.
        Prefs.putBoolean(this, "learn_course", true);
        startActivity(HeronLion.createIntent(this, false, courseId));
        BehaviorTracker.reportCourse(this, courseId, "clickStart");
    }


    /**
     * EventBus calls a method with this name on the main thread for each posted FinishEvent while
     * this activity is registered.
     */
    public void onEventMainThread(FinishEvent event) {
        if (event != null) finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwarding pause and resume lets the WebView suspend and resume its page processing
            // along with the activity.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no FinishEvent reaches an activity that is being torn down.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.clearCache(true);
            // On Lollipop and newer the WebView is detached from its parent before destroy; on
            // older versions it is destroyed first and then detached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mWebViewLayout != null) {
                    mWebViewLayout.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (mWebViewLayout != null) {
                    mWebViewLayout.removeView(webView);
                }
            }
            webView = null;
        }
        // super.onDestroy runs last, after all WebView cleanup.
        super.onDestroy();
    }
}
