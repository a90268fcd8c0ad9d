package com.selteto.common;

/**
 * The game's answer for one payment.
 */
public interface OnPayCallback {
}
