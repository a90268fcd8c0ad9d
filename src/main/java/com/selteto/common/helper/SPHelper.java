/*
 * Wraps one private SharedPreferences file with typed getters and setters. The get/save pair
 * reaches the file through Common's Context, while getParams/saveParams take an explicit Context
 * from the caller. Every write uses apply, so the value is visible in memory at once and reaches
 * disk later without blocking.
 */
package com.selteto.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.selteto.common.Common;

/**
 * The SDK's preferences, in the file renralix_game_sdk that the rest of the code uses too.
 */
public class SPHelper {
    /**
     * Public so that other classes open the same file; DeviceInfo keeps its device id here too.
     */
    public static final String NAME = "renralix_game_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // Requires Common to hold a Context; with a null one, the getSharedPreferences call
        // throws.
        return prefs(Common.get().getContext());
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int get(String key, int def) {
        // If the key holds another type, such as a String, SharedPreferences throws
        // ClassCastException instead of returning def.
        return prefs().getInt(key, def);
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void save(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getParams(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean getParams(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void saveParams(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveParams(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
