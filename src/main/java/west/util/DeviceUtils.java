/*
 * Stateless helpers used across screens. The mode checks go through ModeUtils.getSetting, which
 * reads only the cached item config, so they follow the last fetched config and use their defaults
 * before any fetch. The remaining helpers wrap Android system services or start intents and need a
 * live Context or Activity.
 */
package west.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.camera.levitation.fly.in.air.R;
import com.yz.common.util.AppInfo;

import java.util.Locale;

import west.notification.NotificationCanceler;

/**
 * Device helpers: sizes, network, keyboard, notifications, feedback mail, and the home screen's
 * settings from the server's item config.
 */
public class DeviceUtils {

    /**
     * Pixels for dp on this screen, rounded; for example 56 dp at 3 px per dp gives 168.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * True only when an active network reports connected. A missing ConnectivityManager counts as
     * offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Home shows the resource store instead of the post list when the item config's
     * "store_mode" is 1.
     */
    public static boolean isStoreMode(Context context) {
        // The default of 0 keeps store mode off until the config sets it to exactly 1.
        return ModeUtils.getSetting(context, "store_mode", 0) == 1;
    }

    /**
     * The list header's topic entry shows unless the item config's "topic_entry" is 0.
     */
    public static boolean isEntryVisible(Context context) {
        // Any nonzero value keeps the entry, not just 1. The default of 1 shows it when the key is
        // unset.
        return ModeUtils.getSetting(context, "topic_entry", 1) != 0;
    }

    /**
     * True while there is a signed-in user's token.
     */
    public static boolean isLoggedIn(com.facebook.AccessToken accessToken) {
        return accessToken != null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still targets this activity's
        // window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationCanceler.cancel(context, id, false);
    }

    /**
     * The app's version code and the user's locale, for example "6_en_US".
     */
    public static String getClientInfo(Context context) {
        // Locale's toString joins language and country with an underscore, which gives the form
        // shown in the example.
        return AppInfo.getVersionCode(context) + "_" + Locale.getDefault();
    }

    /**
     * Opens a mail to the feedback address with content as its text, through the chooser.
     */
    public static void sendFeedback(Activity activity, String content) {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // A null title gives the chooser its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
