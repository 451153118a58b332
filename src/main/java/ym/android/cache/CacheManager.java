/*
 * Holds the cache root and namespace that init sets, and maps a key plus parameters to an entry
 * file name by hashing them together with the namespace. find() looks for that name in every store
 * folder under the root. CacheStore uses storeDir() and fileName() to choose where to write, so
 * writer and reader agree on the name. Until init runs, root is null and every lookup finds
 * nothing.
 */
package ym.android.cache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Finds cache entries. Each store ("temp", ...) is a folder under the cache root, each entry a
 * file there named after its key and parameters.
 */
public class CacheManager {

    private static File root;
    /**
     * Mixed into every file name, so entries written under another namespace are never found by
     * name.
     */
    private static String namespace = "";

    static void init(File dir, String space) {
        root = dir;
        namespace = space;
    }

    /**
     * The entry for key and params in any store, or null when there is none (or the cache is not
     * set up).
     */
    public static CacheEntry find(String key, String... params) {
        if (root == null) {
            return null;
        }
        // Stores are tried in listFiles order. The first entry that reads successfully wins, and a
        // file that fails to read is skipped.
        File[] stores = root.listFiles();
        if (stores != null) {
            String name = fileName(key, params);
            for (File store : stores) {
                File file = new File(store, name);
                if (file.isFile()) {
                    CacheEntry entry = CacheEntry.read(file);
                    if (entry != null) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The folder of a store, or null when the cache is not set up.
     */
    static File storeDir(String store) {
        return root == null ? null : new File(root, store);
    }

    /**
     * MD5 of the namespace, key and params, in hex.
     */
    static String fileName(String key, String... params) {
        // The namespace, key and params are joined with '|': namespace "n", key "k" and params
        // "a","b" hash the text "n|k|a|b".
        StringBuilder text = new StringBuilder(namespace).append('|').append(key);
        for (String param : params) {
            text.append('|').append(param);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte is masked to 0..255 and printed as two lowercase hex digits,
                // which gives a 32-character name.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
