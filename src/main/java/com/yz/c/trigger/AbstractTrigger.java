package com.yz.c.trigger;

import android.content.Context;

import com.yz.model.ConfigEntries;
import com.yz.core.SystemEvent;
import com.yz.core.TriggerBase;

/**
 * Base for triggers driven by one remote config entry. Subclasses assign config in init(); until
 * then, or when no entry is found, every getter below returns false or 0.
 */
public abstract class AbstractTrigger extends TriggerBase {

    public AbstractTrigger(Context context) {
        super(context);
    }

    protected ConfigEntries.ConfigEntry config = null;

    @Override
    public void init() {

    }

    @Override
    public boolean matches(SystemEvent event) {
        if (event == null) return false;
        if ("com.yz.acton.astr.alarm".equals(event.action)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        return config == null ? false : config.enabled();
    }

    @Override
    public long getDelayMillis() {
        return config == null ? 0 : config.getDelaySeconds() * 1000;
    }

    @Override
    public long getDurationMillis() {
        // Converts seconds to milliseconds, e.g. 30 gives 30000.
        return config == null ? 0 : config.getDurationSeconds() * 1000L;
    }

    @Override
    public int getMaxCount() {
        return config == null ? 0 : config.getMaxCount();
    }

    @Override
    public int getCount() {
        return config == null ? 0 : config.getCount();
    }

    @Override
    public int getLimit() {
        return config == null || config.getLimitConfig() == null
                ? 0 : config.getLimitConfig().getLimit();
    }
}
