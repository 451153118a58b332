package make.ptoer.nt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import west.notification.TutorialNotifier;
import west.util.Prefs;

public class NiDNBR extends BroadcastReceiver {

    Context context;
    Intent intent;
    int notifyId;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
        if(intent != null) {
            // A missing extra gives 0, which matches no case.
            notifyId = intent.getIntExtra("notify_id", 0);
        }
        showTutorialIfNeeded();
    }

    private void showTutorialIfNeeded() {
        switch (notifyId) {
            case TutorialNotifier.NOTIFICATION_ID:
                // For this id, the tutorial shows only if it hasn't been shown yet and the sticker
                // screen was entered but nothing was saved.
                if(!Prefs.getBoolean(context, "shown_stk_tutorial_notify", false)
                        && Prefs.getBoolean(context, "ENTER_STICKER", false)
                        && !Prefs.getBoolean(context, "SAVE_STICKER", false)) {
                    TutorialNotifier.show(context);
                }
                break;
        }
    }
}
