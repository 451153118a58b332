/*
 * Static helpers that each take the current Activity: one opens this package's store listing, one
 * relaunches the app from its launcher entry, and init fixes the screen to portrait.
 */
package west.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

/**
 * Screen helpers: the store page, restarting the app, and the result screens' setup.
 */
public class ActivityUtil {

    /**
     * Opens this app's page in the store. It starts through the application context, whose
     * startActivity passes market links through the keyguard; openDirectly skips that.
     */
    public static void openRatePage(Activity activity, boolean openDirectly) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.putExtra("EXTRA_OPEN_DIRECTLY", openDirectly);
        // Starting from the application context, which is not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app able to open the link, startActivity throws ActivityNotFoundException, which
        // is not caught here.
        activity.getApplicationContext().startActivity(intent);
    }

    /**
     * Starts the app again from its launcher screen in a fresh task and closes this screen.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK empties the app's existing task first, so the
            // launcher screen starts with nothing below it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // This runs even when no launch intent exists, so the screen closes either way.
        activity.finish();
    }

    /**
     * Keeps a result screen in portrait, like the camera screens it follows.
     */
    public static void init(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
