/*
 * Logs the user's id, age and real-name flag from each server answer, without changing the user.
 */
package com.renralix.gamesdk.anti;

import com.selteto.common.SDKLog;
import com.selteto.common.model.UserInfo;

/**
 * Looks at each user the server answers, before the anti-addiction rules run.
 */
public class AntiAddictionHandler {
    /**
     * Only writes a log line; the anti-addiction decision is left to AntiAddiction.
     */
    public static void testAnti(UserInfo userInfo) {
        SDKLog.i("AntiAddictionHandler", "user " + userInfo.getUserID() + " age " + userInfo.getAge()
                + " real-name " + userInfo.getRealAuth());
    }
}
