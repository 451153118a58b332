package com.yz.common.referrer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yz.common.util.ConfigStore;
import com.yz.rest.CommonRequest;
import com.yz.rest.HttpHelper;

import org.apache.http.HttpStatus;

import ym.android.http.HttpResult;

/**
 * The install referrer: kept as INST_SRC_BP in the default preferences (where AppsflyerReceiver
 * puts it) and reported to the backend once.
 */
public class ReferrerReporter {

    /**
     * The kept referrer, "" when there is none.
     */
    public static String getReferrer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INST_SRC_BP", "");
    }

    /**
     * Keeps referrer unless one is kept already, then reports the kept one.
     */
    public static void report(Context context, String referrer) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (TextUtils.isEmpty(preferences.getString("INST_SRC_BP", "")) && !TextUtils.isEmpty(referrer)) {
            preferences.edit().putString("INST_SRC_BP", referrer).commit();
        }
        report(context);
    }

    /**
     * Reports the kept referrer unless it has been: a signed POST to the API's "referrer" path.
     * It counts as reported once the backend answers 200, so a failed report is made again on the
     * next call.
     */
    public static synchronized void report(Context context) {
        String referrer = getReferrer(context);
        ConfigStore store = ConfigStore.getInstance(context);
        if (TextUtils.isEmpty(referrer) || referrer.equals(store.getString("referrer_reported", ""))) {
            return;
        }
        HttpResult result = CommonRequest.create(context, HttpHelper.getApiUrl())
                .urlAddParams("referrer").addParam("referrer", referrer).execute();
        if (result.getStatusCode() == HttpStatus.SC_OK) {
            store.putString("referrer_reported", referrer);
        }
    }
}
