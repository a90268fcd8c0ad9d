/*
 * Lazily created singleton that owns the one PaymentManager of the process.
 */
package com.selteto.payment;

import com.selteto.common.Common;
import com.selteto.common.OnPayCallback;
import com.selteto.payment.ui.GameWindowManager;

/**
 * The game's way in to payment: pay() opens the pay list for one order, and the outcome goes to
 * the callback.
 */
public class Payment {
    private static Payment sInstance;
    private final PaymentManager mManager = new PaymentManager();

    /**
     * Synchronized so that two threads calling first at the same moment still share one instance
     * and one manager.
     */
    public static synchronized Payment getInstance() {
        if (sInstance == null) {
            sInstance = new Payment();
        }
        return sInstance;
    }

    public PaymentManager getManager() {
        return mManager;
    }

    public void pay(PaymentInfo info, OnPayCallback callback) {
        // The callback is stored in the manager before the list opens, so every outcome reported
        // through the manager reaches this caller; a later pay replaces it.
        mManager.setPayCallback(callback);
        new GameWindowManager(Common.get().getContext()).showPayList(info, callback);
    }
}
