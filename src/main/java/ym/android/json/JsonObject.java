/*
 * A thin wrapper over org.json.JSONObject that rethrows its checked exception as the unchecked
 * JSONException. A JsonObject comes from text, from a map, or from a nested value that
 * getJsonObject or optJsonObject wraps. toString gives the JSON text.
 */
package ym.android.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object, held in the platform's org.json object. The get methods throw JSONException for
 * a missing value or one of another type; optJsonObject returns null instead.
 */
public class JsonObject {

    private final org.json.JSONObject json;

    /**
     * Used only to wrap nested org.json objects.
     */
    private JsonObject(org.json.JSONObject json) {
        this.json = json;
    }

    public JsonObject(String text) {
        try {
            // Text that does not parse to an object, such as "[1]", throws JSONException.
            this.json = new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * The map's entries in their order; JsonObject values become nested objects.
     */
    public JsonObject(Map<String, ?> map) {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            // JsonObject values are unwrapped to their org.json object so that they nest as JSON
            // objects. Other values go in as given.
            values.put(entry.getKey(), value instanceof JsonObject ? ((JsonObject) value).json : value);
        }
        this.json = new org.json.JSONObject(values);
    }

    public JsonObject getJsonObject(String name) {
        try {
            return new JsonObject(json.getJSONObject(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * Gives null for a missing name or for a value that is not an object, and never throws.
     */
    public JsonObject optJsonObject(String name) {
        org.json.JSONObject value = json.optJSONObject(name);
        return value == null ? null : new JsonObject(value);
    }

    public long getLong(String name) {
        try {
            // org.json's getLong also converts a numeric string, so "12" gives 12.
            return json.getLong(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String name) {
        try {
            return json.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean optBoolean(String name, boolean fallback) {
        return json.optBoolean(name, fallback);
    }

    /**
     * Returns fallback when the name is missing or its value cannot be converted to an int.
     */
    public int optInt(String name, int fallback) {
        return json.optInt(name, fallback);
    }

    public long optLong(String name, long fallback) {
        return json.optLong(name, fallback);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
