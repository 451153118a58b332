/*
 * Registers the channel TutorialNotifier posts on. It must run before that notification is posted,
 * because from Android 8 a notification on an unregistered channel is not shown.
 */
package west.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.camera.levitation.fly.in.air.R;

/**
 * Sets up the app's notifications when it starts: the channel its notifications are posted on.
 */
public class SdkInitializer {

    public static final String CHANNEL_ID = "fly_camera_tips";

    public static void init(Context context) {
        // Channels exist only from Android 8 (O); below that nothing is created and the builder's
        // channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering an existing id again only updates its name, so running this on every
            // start keeps the importance the user chose.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
