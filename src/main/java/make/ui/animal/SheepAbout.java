/*
 * Runs an about screen with a toolbar, a version line, a feedback link and a tappable privacy and
 * terms sentence. onCreate binds the views, sets up the toolbar with a back icon that
 * onOptionsItemSelected handles, fills in the version text, and builds the clickable spans. A tap
 * on feedback sends a message whose text adds the device brand, model, OS release and client info
 * to the app name string.
 */
package make.ui.animal;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.yz.common.util.AppInfo;
import west.util.DeviceUtils;

public class SheepAbout extends Elephant {

    @BindView(R.id.dc)
    Toolbar mTopToolBar;
    @BindView(R.id.ep)
    TextView mVersion;
    @BindView(R.id.eq)
    TextView mFeedback;
    @BindView(R.id.er)
    TextView mTermsAndPrivacy;

    @OnClick({R.id.eq})
    public void feedbackClick() {
        // For a device with brand B, model M and release 9, the text ends in "(B M_9_" followed by
        // the client info and ")".
        DeviceUtils.sendFeedback(this, getString(R.string.ci, AppInfo.getAppName(this)) + "(" + Build.BRAND + " "
                + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + DeviceUtils.getClientInfo(this) + ")");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        ButterKnife.bind(this);
        setupToolbar();
        mVersion.setText(getString(R.string.fl) + " 1.0.6");
        setupPrivacyText(mTermsAndPrivacy);
    }

    private void setupPrivacyText(TextView view) {
        // Any failure while building the sentence is swallowed, leaving the TextView with the text
        // the layout gave it.
        try {
            String privacy = getString(R.string.fg);
            String terms = getString(R.string.e6);
            // The sentence is a format string with the privacy and terms labels inserted; their
            // positions are then found by searching the text.
            String privacyAndTermText = getString(R.string.fh, privacy, terms);
            // indexOf returns the first match. With "%1$s and %2$s", "Privacy" and "Terms" the
            // text is "Privacy and Terms", privacy spans 0–7 and terms spans 12–17. A label
            // missing from the text gives -1, setSpan throws, and the outer catch keeps the plain
            // text.
            int privacyStart = privacyAndTermText.indexOf(privacy);
            int termsStart = privacyAndTermText.indexOf(terms);
            SpannableString s = new SpannableString(privacyAndTermText);
            ClickableSpan privacyClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A failure to open the page, such as having no app for ACTION_VIEW, is
                    // ignored.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/privacy.html"));
                        startActivity(intent);
                    } catch (Exception e) {

                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.ac));
                }
            };
            ClickableSpan termClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/privacy.html"));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.ac));
                }
            };
            s.setSpan(privacyClickSpan, privacyStart, privacyStart + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(termClickSpan, termsStart, termsStart + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            view.setText(s);
            // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the
            // spans are drawn but never fire.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // A zero highlight color shows no visible highlight while a span is pressed.
            view.setHighlightColor(0);

        } catch (Exception e) {

        }

    }

    public void setupToolbar() {
        // Making the toolbar the action bar routes a tap on its navigation icon to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.gv);
        setTitle(getString(R.string.b6));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is emptied, and returning true still displays it, so the toolbar carries no
        // menu items.
        menu.clear();
        return true;
    }
}
