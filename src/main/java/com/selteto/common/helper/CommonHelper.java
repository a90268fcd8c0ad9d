package com.selteto.common.helper;

import com.renralix.gamesdk.common.Helper;

public class CommonHelper {
    public static int doToPx(int dp) {
        return Helper.doToPx(dp);
    }
}
