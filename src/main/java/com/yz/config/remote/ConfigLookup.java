package com.yz.config.remote;

import android.content.Context;

import com.yz.c.config.ConfigRequest;
import com.yz.model.ConfigEntries;
import com.yz.model.ConfigResults;

/**
 * Looks entries up in the remote config map: the cached one while it is fresh, else the one
 * fetched (or revalidated) from the server, else the stale cached one.
 */
public class ConfigLookup {

    /**
     * The entry under key, or null when there is no map or no such entry. May go to the network,
     * so not on the main thread.
     */
    public static ConfigEntries.ConfigEntry findItem(Context context, String key) {
        ConfigResults.ConfigResult result = (ConfigResults.ConfigResult) new ConfigRequest(context).loadOrFetch();
        if (result != null) {
            for (ConfigEntries.ConfigEntry entry : result.getEntries()) {
                if (entry.getKey().equals(key)) {
                    return entry;
                }
            }
        }
        return null;
    }
}
