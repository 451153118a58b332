/*
 * Handles the Play Store INSTALL_REFERRER broadcast once per process. It stores the referrer
 * string in default shared preferences, reports it on a background thread after a 3-second delay,
 * and starts MgBSS on a pool thread.
 */
package make.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yz.base.ptoes.MgBSS;
import com.yz.common.referrer.ReferrerReporter;

import java.util.concurrent.Executors;

public class AppsflyerReceiver extends BroadcastReceiver {

    private Handler mainHandler;
    /**
     * Static, so the once-only guard resets when the process dies.
     */
    public static boolean referrerHandled = false;

    public AppsflyerReceiver() {
        mainHandler = new Handler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            if (referrerHandled) {
                return;
            }
            // Set before the emptiness check, so an empty referrer also uses up this process's
            // single chance.
            referrerHandled = true;
            final String referrer = intent.getStringExtra("referrer");
            if (TextUtils.isEmpty(referrer)) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The 3000 ms delay runs only on this worker thread. storing the referrer
                        // and reportInstall below are not held back by it.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ReferrerReporter.report(context, referrer);
                }
            }.start();

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() writes asynchronously, so the value is in memory right away but may reach
            // disk after onReceive returns.
            preferences.edit().putString("INST_SRC_BP", referrer).apply();
            reportInstall(context);
        }
    }

    private void reportInstall(final Context context) {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MgBSS.start(context);
            }
        });
    }
}
