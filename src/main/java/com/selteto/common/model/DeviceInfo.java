/*
 * Process-wide static store of device and login identifiers. The device id is loaded from the
 * shared SDK preferences file on first use, or created there, and then cached in sDeviceId. The
 * other values are plain static fields that start as null or 0, hold whatever was last set, and
 * are never persisted.
 */
package com.selteto.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selteto.common.Common;
import com.selteto.common.helper.SPHelper;

import java.util.UUID;

/**
 * This device as the SDK names it to the server: a device id made once and kept in the prefs,
 * the OAID and IMEI when known, and the open id and user id of the current login.
 */
public class DeviceInfo {
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * Cache for getDeviceId; null or empty means it has not been loaded yet.
     */
    private static String sDeviceId;
    private static String sOpenId;
    /**
     * 0 until setUserId is called.
     */
    private static long sUserId;
    private static String sOaid;
    private static String sImei;

    /** The device id, made and kept in the prefs the first time; "" while no context is known. */
    public static synchronized String getDeviceId() {
        Context context = Common.get().getContext();
        // The lookup runs only once a Context exists; before that nothing is cached, so a later
        // call still loads the stored id.
        if ((sDeviceId == null || sDeviceId.isEmpty()) && context != null) {
            sDeviceId = prefs(context).getString(KEY_DEVICE_ID, "");
            if (sDeviceId.isEmpty()) {
                // Gives 32 hex characters: the UUID's 36-character text minus its four dashes.
                sDeviceId = UUID.randomUUID().toString().replace("-", "");
                // Persisted so the same id survives restarts; the in-memory cache already holds it
                // before apply reaches disk.
                prefs(context).edit().putString(KEY_DEVICE_ID, sDeviceId).apply();
            }
        }
        return sDeviceId == null ? "" : sDeviceId;
    }

    public static String initDeviceIds() {
        // Same as getDeviceId; calling it early only fills the cache.
        return getDeviceId();
    }

    private static SharedPreferences prefs(Context context) {
        // Opens the file named by SPHelper.NAME, so the device_id key sits alongside the other SDK
        // preferences.
        return context.getSharedPreferences(SPHelper.NAME, Context.MODE_PRIVATE);
    }

    public static String getPackageName() {
        Context context = Common.get().getContext();
        return context == null ? null : context.getPackageName();
    }

    public static String getAgent() {
        return "android";
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getPlat() {
        return "renralix";
    }

    public static String getOpenId() {
        return sOpenId;
    }

    public static void setOpenId(String openId) {
        sOpenId = openId;
    }

    public static long getUserId() {
        return sUserId;
    }

    public static void setUserId(long userId) {
        sUserId = userId;
    }

    public static String getOaid() {
        return sOaid;
    }

    public static void setOaid(String oaid) {
        sOaid = oaid;
    }

    public static String getImei() {
        return sImei;
    }

    public static void setImei(String imei) {
        sImei = imei;
    }
}
