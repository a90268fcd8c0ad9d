/*
 * Two string checks: phone-number validation passed straight to Helper, and a non-empty test in
 * which null and "" both count as empty.
 */
package com.selteto.common.helper;

import android.text.TextUtils;

import com.renralix.gamesdk.common.Helper;

public class StringHelper {
    public static boolean isPhoneNumber(String number) {
        return Helper.isPhoneNumber(number);
    }

    public static boolean notEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
