package make.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yz.c.config.ItemConfigRequest;
import com.yz.c.trigger.ServerTimeSync;
import com.yz.c.trigger.event.DailyChallengeTrigger;
import com.yz.c.trigger.event.DailyUnFinishTrigger;
import com.yz.c.trigger.event.HtVdTrigger;
import com.yz.c.trigger.event.IkRecTrigger;
import com.yz.c.trigger.event.TmVikTrigger;
import com.yz.c.trigger.event.WelcomeBackTrigger;
import com.yz.common.channel.ChannelUtil;
import com.yz.core.SystemEvent;
import com.yz.core.TriggerBase;
import com.yz.rest.HttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import west.util.ApiUrls;
import west.util.ModeUtils;

/**
 * Starts the trigger engine: points the SDK's requests at the backend, refreshes the item config,
 * creates the six triggers and runs them on every screen-on and trigger alarm broadcast, one event
 * after the other on a thread of their own.
 */
public class MnUR extends BroadcastReceiver {

    private final List<TriggerBase> triggers = new ArrayList<TriggerBase>();
    private final ExecutorService engine = Executors.newSingleThreadExecutor();

    public void init(Context context) {
        final Context appContext = context.getApplicationContext();
        HttpHelper.setBaseUrl(ApiUrls.API_URL);
        HttpHelper.setChannelId(ChannelUtil.getChannel(appContext));
        HttpHelper.setAppKey(appContext.getPackageName());

        triggers.add(new WelcomeBackTrigger(appContext));
        triggers.add(new DailyChallengeTrigger(appContext));
        triggers.add(new DailyUnFinishTrigger(appContext));
        triggers.add(new HtVdTrigger(appContext));
        triggers.add(new IkRecTrigger(appContext));
        triggers.add(new TmVikTrigger(appContext));

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.yz.acton.astr.alarm");
        appContext.registerReceiver(this, filter);

        engine.execute(new Runnable() {
            @Override
            public void run() {
                ServerTimeSync.trySync(appContext);
                // the app's modes (store mode, topic entry, simple mode), read from this cache
                new ItemConfigRequest(appContext).loadOrFetch(ModeUtils.ITEM_CONFIG_TYPE);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final SystemEvent event = new SystemEvent(intent.getAction());
        engine.execute(new Runnable() {
            @Override
            public void run() {
                for (TriggerBase trigger : triggers) {
                    try {
                        trigger.handle(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
