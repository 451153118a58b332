/*
 * Handles actions from the app's notifications. Share and delete open the matching image screen
 * for "image_path", collapse the notification shade, and cancel notification 115 one second later.
 * A cancel action removes the notification given by its id. The sticker-guide and edit actions are
 * accepted but do nothing.
 */
package make.ptoer.nt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import make.ui.animal.TigerDisplay;
import make.ui.animal.TigerShare;

import west.notification.NotificationCanceler;
import west.util.DeviceUtils;

public class NiNBR extends BroadcastReceiver {

    /**
     * Builds an explicit intent to this receiver with the "click_sticker_guide" action, which
     * onReceive handles as a no-op.
     */
    public static Intent createStickerGuideIntent(Context context) {
        Intent intent = new Intent(context, NiNBR.class);
        intent.setAction("click_sticker_guide");
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String imagePath = intent.getStringExtra("image_path");
        // A switch on a String throws NullPointerException when the action is null, so every
        // intent sent here must carry an action.
        switch (action) {
            case "notification_cancelled":
                // -1 is the missing-extra marker, so cancel runs only when an id was supplied.
                int notifyId = intent.getIntExtra("notification_id", -1);
                if(notifyId != -1) {
                    NotificationCanceler.cancel(context, notifyId, false);
                }
                break;
            case "click_sticker_guide":
                break;
            case "new_pic_share":
                Intent sharePicIntent = TigerShare.createIntentWithNotify(context, imagePath, "notification_bar");
                // A receiver has no activity task, so NEW_TASK is required; CLEAR_TASK also clears
                // any existing task for the share screen first.
                sharePicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(sharePicIntent);
                // Collapses the notification shade so the newly started screen is visible.
                sendCloseSystemDialogs(context);
                dismissNotificationLater(context);
                break;
            case "new_pic_edit":
                break;
            case "new_pic_delete":
                Intent deletePicIntent = TigerDisplay.createIntent(context, imagePath, "notification_bar", "clickdelete");
                deletePicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(deletePicIntent);
                sendCloseSystemDialogs(context);
                dismissNotificationLater(context);
        }

    }

    private void sendCloseSystemDialogs(Context context){
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(intent);
    }

    private void dismissNotificationLater(final Context context) {
        // Bound to the looper of the thread running onReceive, normally the main thread.
        // Cancelling notification 115 waits 1000 ms after the screen launch.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.cancelNotification(context, 115);
            }
        }, 1000);
    }
}
