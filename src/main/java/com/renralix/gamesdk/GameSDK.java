/*
 * Exposes the account calls a game makes (login, logout, phone binding, role reporting) as static
 * methods that hand the game's callbacks to the single GameSDKImpl and forward the call to it or
 * to HttpClient. The callbacks are stored on that shared instance before the call runs, so its
 * answers have a place to land. Only one callback of each kind is kept at a time, so each new call
 * replaces the last.
 */
package com.renralix.gamesdk;

import android.app.Activity;

import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.model.RoleInfo;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.selteto.common.model.UserInfo;

/**
 * The account calls the game makes, and the callbacks it hands in.
 */
public class GameSDK {

    /**
     * Gets onFail(500) from GameSDKImpl.login when init has not run yet.
     */
    public interface LoginCallback {
        void onSuccess(UserInfo userInfo);

        void onCancel();

        void onFail(int code, String message);
    }

    public interface SwitchAccountCallback {
        void onSuccess(UserInfo userInfo);
    }

    public interface LogoutCallback {
        void onSuccess();

        void onCancel();
    }

    public interface AccountBindCallback {
        void onSuccess(UserInfo userInfo, ThirdPartyUserInfo thirdPartyUserInfo);

        void onCancel();
    }

    /**
     * Opens the login the SDK picks. The callback hears the user once the anti-addiction check
     * passes.
     */
    public static void login(Activity activity, LoginCallback callback) {
        // Stored first, since the not-yet-initialised path answers through this field at once.
        GameSDKImpl.get().mLoginCallback = callback;
        GameSDKImpl.get().login(activity, "");
    }

    /**
     * Asks the player to confirm; confirming ends the session.
     */
    public static void logout(Activity activity, LogoutCallback callback) {
        // Shares the field with setLogoutCallback, so whichever was set last hears the next
        // logout.
        GameSDKImpl.get().mLogoutCallback = callback;
        GameSDKImpl.get().getGameWindowManager().showLogout(activity, callback);
    }

    /**
     * Opens the bind-phone window for the logged-in user.
     */
    public static void bindPhone(Activity activity, AccountBindCallback callback) {
        // The callback goes to the window manager only and is not stored on GameSDKImpl.
        GameSDKImpl.get().getGameWindowManager().showBindFragment(activity, callback);
    }

    public static void setSwitchAccountCallback(SwitchAccountCallback callback) {
        GameSDKImpl.get().mSwitchAccountCallback = callback;
    }

    /**
     * Hears a logout the player starts from the SDK's own windows (the float ball).
     */
    public static void setLogoutCallback(LogoutCallback callback) {
        GameSDKImpl.get().mLogoutCallback = callback;
    }

    /**
     * Null until a login succeeds.
     */
    public static UserInfo getUserInfo() {
        return GameSDKImpl.get().getUserInfo();
    }

    /**
     * Reports the player's role; a user must be logged in.
     */
    public static void setRole(RoleInfo roleInfo) {
        // Goes straight to HttpClient, with no init or login check here.
        HttpClient.setRole(roleInfo);
    }
}
