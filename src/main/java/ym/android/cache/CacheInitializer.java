/*
 * Points CacheManager at the "ymcache" folder inside the app's cache directory. The namespace is
 * the version and locale joined by an underscore, so version "v" and locale "l" give "v_l".
 */
package ym.android.cache;

import android.content.Context;

import java.io.File;

/**
 * Sets the cache up under the app's cache folder. Entries belong to the app version and locale
 * they were written under, so a new version or locale starts with none.
 */
public class CacheInitializer {

    public static void init(Context context, String version, String locale) {
        CacheManager.init(new File(context.getCacheDir(), "ymcache"), version + "_" + locale);
    }
}
