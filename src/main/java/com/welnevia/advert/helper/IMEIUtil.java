/*
 * Returns the IMEI as a string and never null; every path that cannot read it gives an empty
 * string.
 */
package com.welnevia.advert.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Reads the phone's IMEI, which needs READ_PHONE_STATE; "" when it can't be read.
 */
public class IMEIUtil {
    private static final String TAG = "IMEIUtil";

    public static String getIMEI(Context context) {
        // Without the permission, nothing is asked of the telephony service.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            // API 26 and later use getImei; earlier versions use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Log.w(TAG, "getIMEI: " + e.getMessage());
            return "";
        }
    }
}
