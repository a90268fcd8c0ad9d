package com.selteto.common;

/**
 * The game's answer for one payment.
 */
public interface OnPayCallback {
    /** Paid: the SDK's order id. */
    void onSuccess(String orderId);

    /** Not paid: one of PaymentManager's ERROR_ codes and its message. */
    void onFail(int code, String msg);

    /** The player closed the pay list. */
    void onCancel();
}
