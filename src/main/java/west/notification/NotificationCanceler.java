/*
 * Static helper over the system NotificationManager that clears one notification by id, or all of
 * the app's at once.
 */
package west.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Removes the app's notifications from the status bar.
 */
public class NotificationCanceler {

    /**
     * Cancels notification id, or every notification of the app when all is true.
     */
    public static void cancel(Context context, int id, boolean all) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When all is true, id is ignored.
        if (all) {
            nm.cancelAll();
        } else {
            nm.cancel(id);
        }
    }
}
