/*
 * Turns integer entries of the cached item config into app mode flags. getSetting builds an
 * ItemConfigRequest, loads its cache for ITEM_CONFIG_TYPE and scans the entries linearly for the
 * key. DeviceUtils' home screen flags use the same lookup.
 */
package west.util;

import android.content.Context;

import com.yz.c.config.ItemConfigRequest;
import com.yz.model.ItemConfigEntries;
import com.yz.model.ItemConfigResults;

/**
 * The app's modes, read from the integer settings of the server's item config as last cached.
 */
public class ModeUtils {

    /**
     * The item config's type parameter (type 8 is the remote config map), also part of its cache key.
     */
    public static final String ITEM_CONFIG_TYPE = "9";

    /**
     * In simple mode (item config "simple_mode" 1) the history's create button opens the plain
     * camera instead of the levitation camera.
     */
    public static boolean isSimpleMode(Context context) {
        // Only the exact value 1 enables it. Unset or any other value keeps the levitation camera.
        return getSetting(context, "simple_mode", 0) == 1;
    }

    /**
     * The cached item config's value for key, or defValue when it or the config is missing.
     * Never touches the network.
     */
    static int getSetting(Context context, String key, int defValue) {
        ItemConfigResults.ItemConfigResult config = new ItemConfigRequest(context).loadCached(ITEM_CONFIG_TYPE);
        if (config != null) {
            for (ItemConfigEntries.ItemConfigEntry entry : config.getEntries()) {
                // The first entry with a matching key wins if the config repeats one. With key on
                // the left, an entry with a null key does not throw.
                if (key.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return defValue;
    }
}
