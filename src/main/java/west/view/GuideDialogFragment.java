/*
 * Configured through chained setters that store fields before showDialog. onCreateDialog and
 * onCreateView read those fields, so setters called after the view exists change nothing on
 * screen. The pager's adapter creates a WebView for each page when it is needed and destroys it
 * when the pager drops the page. The action button only notifies the listener, so closing is left
 * to the listener or the close button.
 */
package west.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;

import make.ui.animal.SheepFeed;

/**
 * Guide pages in a dialog: one web page per URL, swiped in a ViewPager, with an optional close
 * button, an optional feedback link and an action button. Set it up with the builder calls, then
 * showDialog.
 */
public class GuideDialogFragment extends DialogFragment {

    /**
     * Called when the action button is tapped. The dialog stays open.
     */
    public interface OnActionListener {
        void onAction();
    }

    /**
     * Used for the dialog, the WebViews and the feedback intent in place of the fragment's host
     * activity.
     */
    private Context context;
    /**
     * Empty by default, which gives a pager with no pages.
     */
    private String[] urls = new String[0];
    private boolean showClose;
    private boolean showFeedback;
    /**
     * Null keeps the layout's own button text.
     */
    private String buttonText;
    private boolean cancelOnTouchOutside = true;
    private ViewPager.PageTransformer pageTransformer;
    private OnActionListener actionListener;

    public GuideDialogFragment(Context context) {
        this.context = context;
    }

    public GuideDialogFragment setUrls(String[] urls) {
        this.urls = urls;
        return this;
    }

    public GuideDialogFragment setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    public GuideDialogFragment setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
        return this;
    }

    public GuideDialogFragment setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public GuideDialogFragment setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        return this;
    }

    public GuideDialogFragment setPageTransformer(ViewPager.PageTransformer transformer) {
        this.pageTransformer = transformer;
        return this;
    }

    public GuideDialogFragment setActionListener(OnActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    public GuideDialogFragment showDialog(FragmentManager manager) {
        // Returns this so the caller can keep the instance for closeDialog.
        show(manager, "guide_dialog");
        return this;
    }

    /**
     * Safe to call after the screen has gone: a dialog no longer added is left alone.
     */
    public void closeDialog() {
        if (isAdded()) {
            // Allowing state loss avoids the exception that dismiss throws once the activity has
            // saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before any content is set, which the fragment does
        // after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_guide, container, false);

        ViewPager pager = (ViewPager) view.findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                // The WebView itself is both the page and its key object.
                return page == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pages, int position) {
                WebView webView = new WebView(context);
                // Loading starts as soon as the pager instantiates the page, including the
                // neighbouring page it keeps ready off screen.
                webView.loadUrl(urls[position]);
                pages.addView(webView);
                return webView;
            }

            @Override
            public void destroyItem(ViewGroup pages, int position, Object object) {
                WebView webView = (WebView) object;
                pages.removeView(webView);
                // Removed from the pager before destroy, which frees the WebView's resources.
                webView.destroy();
            }
        });
        if (pageTransformer != null) {
            // true draws pages from last to first, so earlier pages sit on top wherever the
            // transformer makes them overlap.
            pager.setPageTransformer(true, pageTransformer);
        }

        View close = view.findViewById(R.id.guide_close);
        // GONE rather than INVISIBLE, so a hidden button takes no space.
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        View feedback = view.findViewById(R.id.guide_feedback);
        feedback.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SheepFeed without closing the dialog.
                context.startActivity(new Intent(context, SheepFeed.class));
            }
        });

        TextView action = (TextView) view.findViewById(R.id.guide_action);
        if (buttonText != null) {
            action.setText(buttonText);
        }
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction();
                }
            }
        });
        return view;
    }
}
