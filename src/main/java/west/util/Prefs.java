/*
 * Thin static wrappers over the default SharedPreferences, so every key shares one file with
 * anything else that uses PreferenceManager's default. Writes use apply, which updates memory at
 * once and saves to disk in the background, so a read right after a put already sees the new
 * value.
 */
package west.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's flags and settings, kept in the default shared preferences.
 */
public class Prefs {

    private static SharedPreferences get(Context context) {
        // Looked up on each call. The framework keeps one instance per preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key that was stored with another type throws ClassCastException, so each key
        // must keep a single type.
        return get(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 when the key is not set.
     */
    public static long getLong(Context context, String key) {
        return get(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns null when the key is not set.
     */
    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
