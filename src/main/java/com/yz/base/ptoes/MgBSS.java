package com.yz.base.ptoes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.yz.common.referrer.ReferrerReporter;
import com.yz.common.util.ConfigStore;
import com.yz.rest.CommonRequest;
import com.yz.rest.HttpHelper;

import org.apache.http.HttpStatus;

import ym.android.http.HttpResult;

/**
 * Reports the install to the backend, once: a signed POST to the API's "install" path with the
 * install referrer. Until the backend answers 200 each start tries again.
 */
public class MgBSS extends IntentService {

    public MgBSS() {
        super("MgBSS");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, MgBSS.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ConfigStore store = ConfigStore.getInstance(this);
        if (store.getLong("install_reported", 0) > 0) {
            return;
        }
        HttpResult result = CommonRequest.create(this, HttpHelper.getApiUrl())
                .urlAddParams("install").addParam("referrer", ReferrerReporter.getReferrer(this)).execute();
        if (result.getStatusCode() == HttpStatus.SC_OK) {
            store.putLong("install_reported", System.currentTimeMillis());
        }
    }
}
