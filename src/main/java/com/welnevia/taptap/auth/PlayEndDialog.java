/*
 * Non-cancellable dialog shown when play is blocked. It offers two choices, which map to onExit
 * and onSwitchAccount on the PlayEndCallback, and clicks do nothing when no callback is set. The
 * dialog does not dismiss itself, so closing it is up to whoever handles the callback.
 */
package com.welnevia.taptap.auth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welnevia.taptap.R;

public class PlayEndDialog extends Dialog implements View.OnClickListener {

    public AntiAddictionManager.PlayEndCallback antiAddictionCallback;

    public PlayEndDialog(Context context) {
        super(context, R.style.BambooDialog);
    }

    public void setAntiAddictionCallback(AntiAddictionManager.PlayEndCallback callback) {
        this.antiAddictionCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taptap_sdk_anti_addiction);
        // Back and outside touches are both disabled, so the user can only leave through one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tap_sdk_anti_addiction_confirm).setOnClickListener(this);
        findViewById(R.id.tap_sdk_anti_addiction_switch_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The confirm button leads to exit, not to continuing play.
        if (v.getId() == R.id.tap_sdk_anti_addiction_confirm) {
            if (antiAddictionCallback != null) {
                antiAddictionCallback.onExit();
            }
        } else if (v.getId() == R.id.tap_sdk_anti_addiction_switch_account) {
            if (antiAddictionCallback != null) {
                antiAddictionCallback.onSwitchAccount();
            }
        }
    }
}
