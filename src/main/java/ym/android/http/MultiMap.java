/*
 * Backs RestRequest's headers. put adds another value under a key and set replaces them all. get
 * and keySet let the request send each value as a header of its own.
 */
package ym.android.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps every value put under a key, in the order they were put.
 */
public class MultiMap<K, V> {

    /**
     * LinkedHashMap keeps keys in first-put order. set removes the key first, so a replaced key
     * moves to the end.
     */
    private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

    public void put(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * Replaces every value under key by this one.
     */
    public void set(K key, V value) {
        map.remove(key);
        put(key, value);
    }

    /**
     * The values under key, or an empty list.
     */
    public List<V> get(K key) {
        List<V> values = map.get(key);
        // The empty list is a fresh one that the map does not hold, so adding to it stores
        // nothing. A list that is found is the map's own.
        return values == null ? new ArrayList<V>() : values;
    }

    public Set<K> keySet() {
        return map.keySet();
    }
}
