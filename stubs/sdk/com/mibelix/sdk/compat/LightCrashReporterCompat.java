package com.mibelix.sdk.compat;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the light native-crash reporter, which is not here. It keeps the crash callback
 * given to init and takes the consent once init has run. No native crash can happen here, so a
 * test plays one through getCallback().
 */
public final class LightCrashReporterCompat {
    private static Callback sCallback;
    private static String sLastError = "";

    private LightCrashReporterCompat() {
    }

    public static synchronized boolean init(Context context, Callback callback) {
        if (context == null || callback == null) {
            sLastError = "context or callback is null";
            return false;
        }
        sCallback = callback;
        sLastError = "";
        return true;
    }

    public static synchronized boolean onPrivacyAgreed() {
        if (sCallback == null) {
            sLastError = "not initialized";
            return false;
        }
        return true;
    }

    public static synchronized String getLastError() {
        return sLastError;
    }

    public static synchronized Callback getCallback() {
        return sCallback;
    }

    public interface Callback {
        void onCrash(Map<String, Object> crashInfo);
    }
}
