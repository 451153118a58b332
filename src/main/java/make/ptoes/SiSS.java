/*
 * start only queues an intent. onHandleIntent then runs on the service's worker thread and makes
 * the three calls one after another: time sync first, then the config map, then the item config
 * for ModeUtils.ITEM_CONFIG_TYPE.
 */
package make.ptoes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.yz.c.config.ConfigRequest;
import com.yz.c.config.ItemConfigRequest;
import com.yz.c.trigger.ServerTimeSync;

import west.util.ModeUtils;

/**
 * Brings the SDK's server data up to date once the network is back: the server time while none
 * is stored, and the remote config map and the item config (the app's modes) when their cached
 * copies have expired.
 */
public class SiSS extends IntentService {

    public SiSS() {
        super("SiSS");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, SiSS.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ServerTimeSync.trySync(this);
        new ConfigRequest(this).loadOrFetch();
        new ItemConfigRequest(this).loadOrFetch(ModeUtils.ITEM_CONFIG_TYPE);
    }
}
