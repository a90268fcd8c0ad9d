/*
 * A single-method interface, so callers can pass it as a lambda.
 */
package com.renralix.gamesdk.ui;

/**
 * Called when the player confirms a dialog.
 */
public interface ConfirmClickListener {
    void onConfirm();
}
