/*
 * Holds the game's pay callback and turns the payers' outcomes into calls on it. payComplete,
 * payFail and payCancel each log, then go through answer. answer drops the result when no callback
 * is set; otherwise it runs the result on the main thread, posting it there when called from
 * another thread such as aliPay's worker.
 */
package com.selteto.payment;

import android.content.Context;
import android.os.Looper;

import com.selteto.common.Common;
import com.selteto.common.OnPayCallback;
import com.selteto.common.SDKLog;

/**
 * Hands each payment's outcome to the game's OnPayCallback, on the main thread, with a message
 * for each failure code.
 */
public class PaymentManager {
    private static final String TAG = "PaymentManager";

    /**
     * Codes passed to onFail; getMessageId picks the text for each.
     */
    public static final int ERROR_PAY_FAIL = 1;
    public static final int ERROR_PLACE_ORDER_FAIL = 2;
    public static final int ERROR_NOT_AUTH = 3;
    public static final int ERROR_OPEN_WEIXIN = 4;

    /**
     * Set by Payment.pay; only one callback is held at a time, and each pay replaces it.
     */
    private OnPayCallback mPayCallback;

    void setPayCallback(OnPayCallback callback) {
        mPayCallback = callback;
    }

    public PaymentDbHelper getDbHelper(Context context) {
        // Returns a new helper on each call; its insert closes the database afterwards.
        return new PaymentDbHelper(context);
    }

    public void payComplete(PaymentInfo info, String orderId) {
        SDKLog.i(TAG, "payComplete " + orderId);
        answer(() -> mPayCallback.onSuccess(orderId));
    }

    public void payFail(PaymentInfo info, String orderId, int code) {
        SDKLog.i(TAG, "payFail " + orderId + " " + code);
        // The message is resolved on the calling thread before posting; code 4, for example, gives
        // the open_weixin_error string.
        String msg = PaymentHelper.getString(getMessageId(code));
        answer(() -> mPayCallback.onFail(code, msg));
    }

    public void payCancel(PaymentInfo info, String msg) {
        SDKLog.i(TAG, "payCancel " + msg);
        answer(() -> mPayCallback.onCancel());
    }

    private int getMessageId(int code) {
        switch (code) {
            case ERROR_PLACE_ORDER_FAIL:
                return R.string.renralix_game_sdk_order_create_fail;
            case ERROR_NOT_AUTH:
                return R.string.renralix_game_sdk_pay_nonage_hint;
            case ERROR_OPEN_WEIXIN:
                return R.string.renralix_game_sdk_open_weixin_error;
            // ERROR_PAY_FAIL and any unknown code share the generic failure text.
            default:
                return R.string.renralix_game_sdk_pay_fail;
        }
    }

    private void answer(Runnable runnable) {
        if (mPayCallback == null) {
            return;
        }
        // On the main thread the callback runs at once, so it fires before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Common.getMainHandler().post(runnable);
        }
    }
}
