/*
 * A static logger over android.util.Log. Warnings and errors are always printed; info is printed
 * only at LEVEL_ALL or above. The level is read from SPHelper's "log_level" once, lazily, and only
 * after Common has a context.
 */
package com.selteto.common;

import android.util.Log;

import com.selteto.common.helper.SPHelper;

/**
 * The SDK's log. Level 5 ("log_level", set by the tap-ten-times switch) prints everything; below it
 * only warnings and errors are printed.
 */
public class SDKLog {
    public static final int LEVEL_ALL = 5;
    private static final int LEVEL_DEFAULT = 1;
    /**
     * -1 means not read yet. A setLevel call before the first log keeps the stored value from
     * being read.
     */
    private static int sLevel = -1;

    public static void setLevel(int level) {
        sLevel = level;
    }

    private static int level() {
        if (sLevel < 0 && Common.get().getContext() != null) {
            sLevel = SPHelper.get("log_level", LEVEL_DEFAULT);
        }
        // Before a context exists, LEVEL_DEFAULT is used without caching, so the stored level is
        // still read later.
        return sLevel < 0 ? LEVEL_DEFAULT : sLevel;
    }

    public static void i(String tag, String msg) {
        if (level() >= LEVEL_ALL) {
            // String.valueOf prints a null message as "null" instead of failing.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
