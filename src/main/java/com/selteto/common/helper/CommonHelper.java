/*
 * Passes dp-to-pixel conversion straight on to Helper.dpToPx.
 */
package com.selteto.common.helper;

import com.renralix.gamesdk.common.Helper;

public class CommonHelper {
    public static int dpToPx(int dp) {
        return Helper.dpToPx(dp);
    }
}
