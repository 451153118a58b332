/*
 * onCreate picks one of two paths. When the keyguard is not showing, it forwards at once.
 * Otherwise it registers a receiver for the unlock broadcast. Both paths end in
 * startTargetAndFinish, and onDestroy removes the receiver if one was registered.
 */
package make.ui.animal;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Keyguard trampoline. BaseApplication starts it with a "target_intent" extra while the device
 * is locked; the target is started once the device is unlocked, then this screen closes.
 */
public class Ani extends Activity {

    private Intent targetIntent;
    private BroadcastReceiver unlockReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves targetIntent null, and the screen then just closes.
        targetIntent = getIntent().getParcelableExtra("target_intent");
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            startTargetAndFinish();
        } else {
            // ACTION_USER_PRESENT is sent once the user has unlocked the device.
            unlockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    startTargetAndFinish();
                }
            };
            registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
    }

    private void startTargetAndFinish() {
        if (targetIntent != null) {
            try {
                startActivity(targetIntent);
            } catch (ActivityNotFoundException e) {
            }
            // Cleared so that a second unlock broadcast, arriving before the screen is gone,
            // cannot start the target twice.
            targetIntent = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // unlockReceiver is set only on the locked path, so this check keeps unregisterReceiver
        // from being called for a receiver that was never registered.
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
        super.onDestroy();
    }
}
