/*
 * Each operation (init, login, logout, exit, switch) has a complete method and an error method
 * with a code and message. Only login also reports a cancel. Login and switch carry the channel's
 * user info.
 */
package com.selteto.common;

import com.selteto.common.model.ThirdPartyUserInfo;

/**
 * What a sign-in channel module (TapTap, Kuaibao) reports back to the account SDK.
 */
public interface ThirdPartyAccountCallback {
    void onInitComplete();

    void onInitError(int code, String msg);

    void onLoginComplete(ThirdPartyUserInfo userInfo);

    void onLoginError(int code, String msg);

    void onLoginCancel();

    void onLogoutComplete();

    void onLogoutError(int code, String msg);

    void onExitComplete();

    void onExitError(int code, String msg);

    void onSwitchComplete(ThirdPartyUserInfo userInfo);

    void onSwitchError(int code, String msg);
}
