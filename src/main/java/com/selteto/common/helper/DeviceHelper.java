/*
 * Static device facts: the Android release, board and model come straight from Build, and the
 * display size comes from Helper.
 */
package com.selteto.common.helper;

import android.graphics.Point;
import android.os.Build;

import com.renralix.gamesdk.common.Helper;

public class DeviceHelper {
    public static String getOsVersion() {
        // The user-visible release string, such as "13", not the API level.
        return Build.VERSION.RELEASE;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The full display size, system bars included. */
    public static Point getDisplaySize() {
        return Helper.getDisplaySize();
    }
}
