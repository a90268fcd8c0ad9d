/*
 * Two-button confirmation dialog used before deleting a saved account: both buttons dismiss it,
 * and only the confirm button then calls confirmClickListener, which the caller sets on the
 * package-private field before show().
 */
package com.renralix.gamesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renralix.gamesdk.R;
import com.selteto.common.helper.SystemHelper;
import com.selteto.common.style.Style;

public class RecentDelConfirmDialog extends Dialog {

    ConfirmClickListener confirmClickListener;
    public RecentDelConfirmDialog(Context context) {
        super(context, R.style.BambooDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.renralix_sdk_recent_del_confirm_pop);

        findViewById(R.id.renralix_sdk_recent_del_confirm_pop).setBackgroundResource(Style.getBackground());
        // System UI is hidden only when the dialog has a window.
        if (getWindow() != null)
            SystemHelper.hideSystemUI(getWindow());
        findViewById(R.id.game_sdk_recent_del_cancel).setOnClickListener(this::onClick);
        findViewById(R.id.game_sdk_recent_del_confirm).setOnClickListener(this::onClick);
    }

    public void onClick(View v) {
        // Dismissing comes first, so the listener runs after the dialog has closed, and a null
        // listener makes confirm act like cancel.
        dismiss();
        if (v.getId() == R.id.game_sdk_recent_del_confirm) {
            if (confirmClickListener!=null) confirmClickListener.onConfirm();
        }
    }
}
