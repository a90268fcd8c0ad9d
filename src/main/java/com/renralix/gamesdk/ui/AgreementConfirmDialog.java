/*
 * A dialog asking the player to accept the user agreement and privacy policy, whose links open the
 * documents as activities. Either button dismisses it, and only confirm then calls the listener
 * the caller set.
 */
package com.renralix.gamesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.selteto.common.helper.SystemHelper;
import com.selteto.common.style.Style;

/**
 * Asks for consent to the user agreement and the privacy policy before a login goes on. The
 * caller sets the listener before show().
 */
public class AgreementConfirmDialog extends Dialog {

    /**
     * With no listener set, confirm only dismisses the dialog.
     */
    private ConfirmClickListener confirmClickListener;

    public AgreementConfirmDialog(Context context) {
        super(context, R.style.BambooDialog);
    }

    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.renralix_game_sdk_agreement_confirm);

        findViewById(R.id.bamboo_core_sdk_agreement_confirm).setBackgroundResource(Style.getBackground());
        // Keeps the game's immersive full-screen look while the dialog is up.
        if (getWindow() != null)
            SystemHelper.hideSystemUI(getWindow());
        findViewById(R.id.game_sdk_agreement_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.game_sdk_agreement_confirm).setOnClickListener(this::onClick);
        // Opened as activities, since the dialog may sit over the one-key login page.
        findViewById(R.id.game_sdk_agreement_agreement).setOnClickListener(v ->
                GameSDKImpl.get().getGameWindowManager().showLoginUserAgreement(getContext(), true));
        findViewById(R.id.game_sdk_agreement_privacy).setOnClickListener(v ->
                GameSDKImpl.get().getGameWindowManager().showLoginPrivacy(getContext(), true));
    }

    public void onClick(View v) {
        // Dismissed before the listener runs, so the listener may open another window at once.
        dismiss();
        if (v.getId() == R.id.game_sdk_agreement_confirm) {
            if (confirmClickListener != null) confirmClickListener.onConfirm();
        }
    }
}
