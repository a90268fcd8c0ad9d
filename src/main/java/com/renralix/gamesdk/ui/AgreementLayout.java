/*
 * A consent row for login screens: a checkbox plus links that open the user agreement and privacy
 * policy as back-stack fragments. isNotAccept lets a screen's submit go ahead at once when the box
 * is ticked, or else defer it to AgreementConfirmDialog's confirm, which ticks the box and runs
 * the deferred request.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;

/**
 * The consent row of a login screen: a checkbox with the user-agreement and privacy links. Other
 * views find it by the tag "RenralixAgreementLayout".
 */
public class AgreementLayout extends LinearLayout {

    private CheckBox mAgreeCb;

    public AgreementLayout(Context context) {
        super(context);
        initView(context);
    }

    public AgreementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AgreementLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Set in every constructor path, so the tag is there whether the view is made in code or
        // inflated from a layout.
        setTag("RenralixAgreementLayout");
        LayoutInflater.from(context).inflate(R.layout.renralix_game_sdk_privacy_layout, this);
        mAgreeCb = findViewById(R.id.game_sdk_agreement_agree_rb);
        // The pages open as fragments on the back stack, so Back returns to the login screen.
        findViewById(R.id.game_sdk_agreement_agreement).setOnClickListener(v ->
                GameSDKImpl.get().getGameWindowManager().showLoginUserAgreement(getContext(), false));
        findViewById(R.id.game_sdk_agreement_privacy).setOnClickListener(v ->
                GameSDKImpl.get().getGameWindowManager().showLoginPrivacy(getContext(), false));
    }

    /**
     * Reaches the checkbox itself, so the listener also fires when isNotAccept ticks it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mAgreeCb.setOnCheckedChangeListener(listener);
    }

    /**
     * Returns false when the box is ticked, and the caller goes on itself. Otherwise it asks for
     * consent and returns true; confirming ticks the box and runs onAccepted.
     */
    public boolean isNotAccept(Runnable onAccepted) {
        if (mAgreeCb.isChecked()) {
            return false;
        }
        // The context must be an Activity, since it is cast here for the dialog.
        GameSDKImpl.get().getGameWindowManager().showAgreementConfirmWindow((Activity) getContext(), () -> {
            // Ticked before the request runs, so a second submit goes straight through without
            // another dialog.
            mAgreeCb.setChecked(true);
            onAccepted.run();
        });
        return true;
    }
}
