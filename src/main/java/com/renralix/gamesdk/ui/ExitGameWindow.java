/*
 * Exit-confirmation dialog: it inflates the exit layout with the styled background, reports the
 * user's choice to the listener set by setExitListener, and then leaves.
 */
package com.renralix.gamesdk.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renralix.gamesdk.R;
import com.selteto.common.WelneViaListener;
import com.selteto.common.style.Style;

public class ExitGameWindow extends BaseFragment implements View.OnClickListener{

    /**
     * May be null, in which case clicks only navigate and report nothing.
     */
    private WelneViaListener<Void> exitListener;

    public ExitGameWindow(){

    }



    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, inflate attaches the layout and returns the container itself,
        // so the lookups below search the layout inside it.
        View exit = inflater.inflate(R.layout.renralix_game_sdk_exit, container);

        //设置背景样式
        int backgroundRes = Style.getBackground();
        View exitView = exit.findViewById(R.id.game_sdk_exit_root);
        exitView.setBackgroundResource(backgroundRes);
        exit.findViewById(R.id.game_sdk_exit_exit).setOnClickListener(this);
        exit.findViewById(R.id.game_sdk_exit_cancel).setOnClickListener(this);
        return exit;
    }

    public void setExitListener(WelneViaListener<Void> exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public void onClick(View v) {
        // Cancel reports error 3003 with an empty message. If a back-stack entry is named after
        // this class, one entry is popped; otherwise close clears the whole stack.
        if (v.getId() == R.id.game_sdk_exit_cancel) {
            if (exitListener != null) exitListener.onError(3003, "");

            FragmentManager fragmentManager = getFragmentManager();
            int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < backStackEntryCount; i++) {
                FragmentManager.BackStackEntry backStackEntryAt = fragmentManager.getBackStackEntryAt(i);
                if (backStackEntryAt.getName().equals(getClass().getSimpleName())) {
                    popBackStack();
                    return;
                }
            }
            close();
        } else if (v.getId() == R.id.game_sdk_exit_exit) {
            // Exit reports completion with a null result, then clears the stack through close.
            if (exitListener != null) exitListener.onComplete(null);
            close();
        }
    }

}
