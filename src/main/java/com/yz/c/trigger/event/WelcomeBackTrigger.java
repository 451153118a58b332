package com.yz.c.trigger.event;

import android.content.Context;
import android.content.Intent;

import com.yz.core.Dispatcher;
import com.yz.core.SystemEvent;
import com.yz.config.remote.ConfigLookup;
import com.yz.c.trigger.AbstractTrigger;

public class WelcomeBackTrigger extends AbstractTrigger {

    public WelcomeBackTrigger(Context context) {
        super(context);
    }

    @Override
    public String getCacheKey() {
        // Fixed fallback key while config is null, either before init() or when no "welcomeback"
        // entry exists.
        return config != null ? config.getKey() : "wlcbck";
    }

    @Override
    public void init() {
        super.init();
        config = ConfigLookup.findItem(context, "welcomeback");
    }

    @Override
    public Dispatcher createHandler() {
        return new WelcomeBackDispatcher();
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
