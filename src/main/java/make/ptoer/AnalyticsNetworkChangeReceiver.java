/*
 * Throttles a reach report to at most once an hour. The last send time is kept in a static field
 * and persisted in Prefs, so the throttle survives process restarts.
 */
package make.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import make.ptoes.SiSS;

import west.tracking.StatsReporter;
import west.util.Prefs;

public class AnalyticsNetworkChangeReceiver extends BroadcastReceiver{

    public static long lastSendTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        long lastTime = lastSendTime;
        // Zero means this process has not sent yet, so it falls back to the persisted time.
        if(lastTime==0){
            lastTime = Prefs.getLong(context, "SEND_ACTIVE_LASTTIME");
        }
        long current = System.currentTimeMillis();
        // 3600 * 1000 = 3,600,000 ms, one hour.
        if ((current - lastTime) > (3600 * 1000)) {
            lastSendTime = System.currentTimeMillis();
            Prefs.putLong(context, "SEND_ACTIVE_LASTTIME", lastSendTime);
            SiSS.start(context);
            StatsReporter.getInstance(context).reportReach();
        }
    }
}
