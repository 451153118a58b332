package com.yz.c.trigger.event;

import android.content.Context;
import android.content.Intent;

import com.yz.core.Dispatcher;
import com.yz.core.SystemEvent;
import com.yz.config.remote.ConfigLookup;
import com.yz.c.trigger.AbstractTrigger;

public class DailyChallengeTrigger extends AbstractTrigger {

    public DailyChallengeTrigger(Context context) {
        super(context);
    }

    @Override
    public String getCacheKey() {
        // Fixed fallback key while config is null, either before init() or when no
        // "dailyChallenge" entry exists.
        return config != null ? config.getKey() : "DaCg";
    }

    @Override
    public void init() {
        super.init();
        config = ConfigLookup.findItem(context, "dailyChallenge");
    }

    @Override
    public Dispatcher createHandler() {
        return new DailyChallengeDispatcher();
    }

    @Override
    public boolean matches(SystemEvent event) {
        if (event == null) return false;
        // Fires only on screen-on, replacing the base class's alarm action.
        if (Intent.ACTION_SCREEN_ON.equals(event.action)) {
            return true;
        }
        return false;
    }

}
