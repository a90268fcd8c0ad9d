/*
 * Reads facts about the host app through the Context that Common holds: its package name, version
 * name, manifest meta-data, and whether the current process is the app's main one. Both meta-data
 * readers go through metaData, which fetches the ApplicationInfo with GET_META_DATA. Both fall
 * back to a default on any failure rather than throwing. The version code comes straight from
 * Helper.
 */
package com.selteto.common.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.renralix.gamesdk.common.Helper;
import com.selteto.common.Common;

public class PackageHelper {
    public static String getPackageName() {
        Context context = Common.get().getContext();
        // Null while Common holds no Context yet, so callers must handle a null package name.
        return context == null ? null : context.getPackageName();
    }

    public static String getAppVersion() {
        Context context = Common.get().getContext();
        // A null context or an unknown package both throw inside the try, so either case yields ""
        // rather than an exception.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static long getAppVersionCode() {
        return Helper.getAppVersionCode();
    }

    /**
     * Null when the manifest declares no meta-data at all; NameNotFoundException is passed up, and
     * both callers swallow it.
     */
    private static Bundle metaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData;
    }

    /** A manifest meta-data int (or resource), def when it is absent or can't be read. */
    public static int getMetaDataInt(Context context, String key, int def) {
        try {
            Bundle bundle = metaData(context);
            if (bundle != null && bundle.containsKey(key)) {
                // Bundle.getInt also returns def when the stored value is not an int, for example
                // a string entry.
                return bundle.getInt(key, def);
            }
        } catch (Exception ignored) {
        }
        return def;
    }

    /** A manifest meta-data value as text (numbers come back as text too), "" when absent. */
    public static String getMetaDataStr(Context context, String key) {
        try {
            Bundle bundle = metaData(context);
            // A missing key and a null value both fall through to "".
            if (bundle != null && bundle.get(key) != null) {
                return String.valueOf(bundle.get(key));
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager or no process list, the answer defaults to true, so an unknown
        // state counts as the main process.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // Only the entry for this pid counts; a secondary process runs under a name such
                // as package:suffix, which differs from the package name and gives false.
                return context.getPackageName().equals(info.processName);
            }
        }
        // If this pid is not in the list, the process is also assumed to be the main one.
        return true;
    }
}
