/*
 * Wraps one JSONObject. The constructors turn null or unparsable input into an empty object, and
 * the readers use opt methods with defaults. put swallows errors and returns this, so calls chain.
 * jsonObject returns the wrapped object itself, so changes made through it show in the helper.
 */
package com.selteto.common.helper;

import org.json.JSONObject;

/**
 * A JSONObject that never throws: text that is not JSON gives an empty object, a missing key
 * gives "", the default or an empty helper.
 */
public class JSONHelper {
    private final JSONObject mObject;

    public JSONHelper() {
        this(new JSONObject());
    }

    public JSONHelper(String json) {
        this(parse(json));
    }

    private JSONHelper(JSONObject object) {
        mObject = object == null ? new JSONObject() : object;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            // Any exception, not only a JSON error, gives an empty object.
            return new JSONObject();
        }
    }

    public JSONHelper getJSONObject(String key) {
        // A missing key or a non-object value gives an empty helper, never null, so lookups such
        // as getJSONObject("a").getString("b") chain.
        return new JSONHelper(mObject.optJSONObject(key));
    }

    public String getString(String key) {
        // A missing key gives ""; a number gives its text.
        return mObject.optString(key, "");
    }

    public int getInt(String key, int def) {
        return mObject.optInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mObject.optBoolean(key, def);
    }

    public boolean has(String key) {
        return mObject.has(key);
    }

    public JSONObject jsonObject() {
        return mObject;
    }

    public JSONHelper put(String key, String value) {
        return putValue(key, value);
    }

    public JSONHelper put(String key, boolean value) {
        return putValue(key, value);
    }

    public JSONHelper put(String key, int value) {
        return putValue(key, value);
    }

    private JSONHelper putValue(String key, Object value) {
        try {
            // A null value removes the key, and a null key throws, which is ignored here.
            mObject.put(key, value);
        } catch (Exception ignored) {
        }
        return this;
    }

    @Override
    public String toString() {
        return mObject.toString();
    }
}
