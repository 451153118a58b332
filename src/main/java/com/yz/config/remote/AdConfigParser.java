package com.yz.config.remote;

import android.content.Context;

import com.yz.model.ConfigEntries;

import ym.android.json.JsonObject;

/**
 * Reads one entry of the remote config map. An entry is an object such as
 * {"enabled":true,"delay":60,"duration":3600,"maxCount":10,"count":2,"limitConfig":{"limit":3}}:
 * delay and duration in seconds; a missing field is false or 0, a missing limitConfig none.
 */
public class AdConfigParser {

    /**
     * The entry under key, or null when its value is no object.
     */
    public static ConfigEntries.ConfigEntry parseConfig(Context context, JsonObject config, String key) {
        JsonObject item = config.optJsonObject(key);
        if (item == null) {
            return null;
        }
        ConfigEntries.ConfigEntry entry = new ConfigEntries.ConfigEntry();
        entry.setKey(key);
        entry.setEnabled(item.optBoolean("enabled", false));
        entry.setDelaySeconds(item.optLong("delay", 0));
        entry.setDurationSeconds(item.optLong("duration", 0));
        entry.setMaxCount(item.optInt("maxCount", 0));
        entry.setCount(item.optInt("count", 0));
        JsonObject limit = item.optJsonObject("limitConfig");
        if (limit != null) {
            ConfigEntries.LimitConfig limitConfig = new ConfigEntries.LimitConfig();
            limitConfig.setLimit(limit.optInt("limit", 0));
            entry.setLimitConfig(limitConfig);
        }
        return entry;
    }
}
