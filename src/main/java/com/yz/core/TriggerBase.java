package com.yz.core;

import android.content.Context;

import com.yz.common.util.ConfigStore;

import java.util.TimeZone;

/**
 * A trigger of the engine: on an event it matches it fires, through the dispatcher it creates,
 * when all its rules allow:
 * <ul>
 * <li>it is enabled (after init(), which loads its settings);</li>
 * <li>its delay has passed since it first saw a matching event;</li>
 * <li>its duration has passed since it last fired;</li>
 * <li>it has fired fewer than max count times in all, and fewer than limit times today (0 sets
 * no bound);</li>
 * <li>this is the count-th event that got this far since the last firing (0 or 1: every one).</li>
 * </ul>
 * Its state is kept in the ConfigStore under its cache key.
 */
public abstract class TriggerBase {

    private static final long DAY_MILLIS = 24L * 3600L * 1000L;

    protected Context context;

    public TriggerBase(Context context) {
        this.context = context;
    }

    public abstract void init();

    public abstract boolean matches(SystemEvent event);

    public abstract boolean isEnabled();

    public abstract long getDelayMillis();

    public abstract long getDurationMillis();

    public abstract int getMaxCount();

    public abstract int getCount();

    public abstract int getLimit();

    public abstract String getCacheKey();

    public abstract Dispatcher createHandler();

    /**
     * Runs this trigger on event; true when it fired. init() may go to the network, so this runs
     * off the main thread.
     */
    public boolean handle(SystemEvent event) {
        if (!matches(event)) {
            return false;
        }
        init();
        if (!isEnabled()) {
            return false;
        }
        ConfigStore store = ConfigStore.getInstance(context);
        String key = "trigger_" + getCacheKey();
        long now = System.currentTimeMillis();
        long firstSeen = store.getLong(key + "_first", 0);
        if (firstSeen == 0) {
            firstSeen = now;
            store.putLong(key + "_first", now);
        }
        if (now - firstSeen < getDelayMillis()) {
            return false;
        }
        long lastFired = store.getLong(key + "_last", 0);
        if (lastFired > 0 && now - lastFired < getDurationMillis()) {
            return false;
        }
        long total = store.getLong(key + "_total", 0);
        if (getMaxCount() > 0 && total >= getMaxCount()) {
            return false;
        }
        long today = (now + TimeZone.getDefault().getOffset(now)) / DAY_MILLIS;
        long todayCount = store.getLong(key + "_day", -1) == today ? store.getLong(key + "_today", 0) : 0;
        if (getLimit() > 0 && todayCount >= getLimit()) {
            return false;
        }
        long events = store.getLong(key + "_events", 0) + 1;
        if (getCount() > 1 && events < getCount()) {
            store.putLong(key + "_events", events);
            return false;
        }
        store.putLong(key + "_events", 0);
        store.putLong(key + "_last", now);
        store.putLong(key + "_total", total + 1);
        store.putLong(key + "_day", today);
        store.putLong(key + "_today", todayCount + 1);
        createHandler().dispatch(this, event);
        return true;
    }
}
