/*
 * Logout confirmation screen with exit and cancel buttons on a style-specific background; both
 * clicks are handled in onClick(). Cancel sends onCancel to the window manager's logout callback,
 * then pops the back stack if an entry bears this class's simple name, or closes otherwise. Exit
 * clears SDK state for the activity, then sends onSuccess to the window manager's callback,
 * falling back to the SDK-wide one, and closes.
 */
package com.renralix.gamesdk.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renralix.gamesdk.GameSDK;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.selteto.common.style.Style;

public class LogoutGameWindow extends BaseFragment implements View.OnClickListener {

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate() with a container attaches the layout and returns the container itself, so the
        // lookups below search within it.
        View view = inflater.inflate(R.layout.renralix_game_sdk_logout, container);
        view.findViewById(R.id.game_sdk_logout_root).setBackgroundResource(Style.getBackground());
        view.findViewById(R.id.game_sdk_logout_exit).setOnClickListener(this);
        view.findViewById(R.id.game_sdk_logout_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_sdk_logout_cancel) {
            GameSDK.LogoutCallback logoutCallback = getWindowManager().getLogoutCallback();
            if (logoutCallback != null) {
                logoutCallback.onCancel();
            }
            FragmentManager fragmentManager = getFragmentManager();
            int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
            boolean stop = false;
            // Pops the back stack once if any entry carries this class's simple name; with no such
            // entry the window is closed instead.
            for (int i = 0; i < backStackEntryCount; i++) {
                if (fragmentManager.getBackStackEntryAt(i).getName().equals(getClass().getSimpleName())) {
                    popBackStack();
                    stop = true;
                    break;
                }
            }
            if (!stop) {
                close();
            }
        } else if (v.getId() == R.id.game_sdk_logout_exit) {
            // State is cleared before the callback, so the game's onSuccess runs after the clear.
            GameSDKImpl.get().clear(getActivity());
            GameSDK.LogoutCallback logoutCallback = getWindowManager().getLogoutCallback();
            if (logoutCallback == null) {
                logoutCallback = GameSDKImpl.get().getLogoutCallback();
            }
            if (logoutCallback != null) {
                logoutCallback.onSuccess();
            }
            close();
        }
    }
}
