/*
 * Builds and posts one notification on SdkInitializer's channel and routes both tap and dismissal
 * as broadcasts to NiNBR. It then records in Prefs that the notification was shown. On Android 8
 * and later, SdkInitializer.init must have run first.
 */
package west.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.camera.levitation.fly.in.air.R;

import make.ptoer.nt.NiNBR;

import west.util.Prefs;

/**
 * The scene tutorial notification (id 125), shown at most once.
 */
public class TutorialNotifier {

    public static final int NOTIFICATION_ID = 125;

    /**
     * Posts the notification and sets "shown_stk_tutorial_notify". A tap sends NiNBR's
     * click_sticker_guide, a dismissal its notification_cancelled with the id.
     */
    public static void show(Context context) {
        // Request codes 125 and 126 keep the tap and dismiss PendingIntents apart; sharing one
        // code with matching intents, FLAG_UPDATE_CURRENT would merge them.
        PendingIntent click = PendingIntent.getBroadcast(context, NOTIFICATION_ID,
                NiNBR.createStickerGuideIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        Intent cancelled = new Intent(context, NiNBR.class);
        cancelled.setAction("notification_cancelled");
        cancelled.putExtra("notification_id", NOTIFICATION_ID);
        PendingIntent delete = PendingIntent.getBroadcast(context, NOTIFICATION_ID + 1, cancelled,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto cancel removes the notification on tap, and the delete intent is sent only when the
        // user clears it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SdkInitializer.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.tutorial_notify_title))
                .setContentText(context.getString(R.string.tutorial_notify_text))
                .setContentIntent(click)
                .setDeleteIntent(delete)
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with id 125 replaces the shown notification rather than adding a second
        // one.
        nm.notify(NOTIFICATION_ID, builder.build());
        // The flag is written whatever the user does next; this method never reads it.
        Prefs.putBoolean(context, "shown_stk_tutorial_notify", true);
    }
}
