/*
 * Looks up a string resource through Common's Context; PaymentManager uses it for failure
 * messages.
 */
package com.selteto.payment;

import com.selteto.common.Common;

public class PaymentHelper {
    public static String getString(int resId) {
        return Common.get().getContext().getString(resId);
    }
}
