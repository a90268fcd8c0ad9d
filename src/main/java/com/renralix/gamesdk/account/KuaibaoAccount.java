/*
 * Connects the AccountKuaibao SDK to the game's account flow. Each public method stores its
 * listener in a field and then calls the SDK. The single thirdPartyAccountCallback later routes
 * SDK events to whichever listener was stored last. A login or account switch in the SDK is
 * exchanged for a game user through HttpClient.loginKuaibao, which marks the user real-name
 * verified and saves that state and the login type.
 */
package com.renralix.gamesdk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.welnevia.kuaibao.AccountKuaibao;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.ZhuzuLoginCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.renralix.gamesdk.ui.GameWindowManager;
import com.selteto.common.ThirdPartyAccountCallback;
import com.selteto.common.helper.PackageHelper;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;

public class KuaibaoAccount implements AccountInterface {

    private final AccountKuaibao accountKuaibao = new AccountKuaibao();
    /**
     * Set only by login and read by loginKuaibao for the app id meta-data, so login must have run
     * before a login or switch result is exchanged.
     */
    private Activity activity;

    /**
     * Each call overwrites these listeners, so only the latest caller of each method receives its
     * events.
     */
    private ZhuzuLoginCallback<UserInfo> mLoginListener;
    private RenralixCallback<Void> mInitListener;

    private RenralixCallback<Void> mLogoutListener;
    private RenralixCallback<Void> mExitListener;

    @Override
    public void init(Activity activity, RenralixCallback<Void> listener) {
        mInitListener = listener;
        accountKuaibao.init(activity, thirdPartyAccountCallback);
    }

    /**
     * Init events go to mInitListener, login and switch results to mLoginListener, and logout and
     * exit to their own fields; switch errors are ignored.
     */
    private final ThirdPartyAccountCallback thirdPartyAccountCallback = new ThirdPartyAccountCallback() {
        @Override
        public void onInitComplete() {
            mInitListener.onComplete(null);
        }

        @Override
        public void onInitError(int code, String msg) {
            mInitListener.onError(code, msg);
        }

        @Override
        public void onLoginComplete(ThirdPartyUserInfo userInfo) {
            loginKuaibao(userInfo, false);
        }

        @Override
        public void onLoginError(int code, String msg) {
            GameWindowManager.hideLoading();
            mLoginListener.onError(code, msg);
        }

        @Override
        public void onLoginCancel() {
            GameWindowManager.hideLoading();
            mLoginListener.onLoginCancel();
        }

        @Override
        public void onSwitchComplete(ThirdPartyUserInfo userInfo) {
            // A switch goes through the same server exchange as a login, with isSwitch set on the
            // resulting user.
            loginKuaibao(userInfo, true);
        }

        @Override
        public void onSwitchError(int code, String msg) {

        }

        @Override
        public void onLogoutComplete() {
            mLogoutListener.onComplete(null);
        }

        @Override
        public void onLogoutError(int code, String msg) {
            mLogoutListener.onError(code, msg);
        }

        @Override
        public void onExitComplete() {
            mExitListener.onComplete(null);
        }

        @Override
        public void onExitError(int code, String msg) {
            mExitListener.onError(code, msg);
        }
    };

    @Override
    public void login(Activity activity, ZhuzuLoginCallback listener) {
        this.activity = activity;
        mLoginListener = listener;
        // Loading is shown after the SDK call starts; the login error and cancel events hide it
        // again.
        accountKuaibao.login(activity);
        GameWindowManager.showLoading();
    }

    @Override
    public void logout(Activity activity, RenralixCallback<Void> listener) {
        mLogoutListener = listener;
        accountKuaibao.logout(activity);
    }

    @Override
    public void exit(Activity activity, RenralixCallback<Void> listener) {
        mExitListener = listener;
        accountKuaibao.exit(activity);
    }

    /**
     * Removes the current fragment and shows loading, then sends the kuaibao_app_id meta-data
     * value with the SDK user to the server. An absent value is sent as "-1".
     */
    private void loginKuaibao(ThirdPartyUserInfo thirdPartyUserInfo, boolean isSwitch) {

        GameSDKImpl.get().getGameWindowManager().removeFragment();
        GameWindowManager.showLoading();
        HttpClient.loginKuaibao(String.valueOf(PackageHelper.getMetaDataInt(activity, "kuaibao_app_id", -1)), thirdPartyUserInfo, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                UserInfo userInfo = Helper.parserUserinfo(content);
                // The user name is the SDK nickname, or the server's user id when the nickname is
                // empty.
                if (TextUtils.isEmpty(thirdPartyUserInfo.getName())) {
                    userInfo.setUserName(userInfo.getUserID());
                } else {
                    userInfo.setUserName(thirdPartyUserInfo.getName());
                }

                // Users from this backend are always marked real-name verified, in memory and in
                // storage. The saved login type lets loginNext and logout pick this backend again
                // later.
                userInfo.setRealAuth(true);
                userInfo.setIsSwitch(isSwitch);

                GameWindowManager.hideLoading();
                GameSDKImpl.get().setUserInfo(userInfo);

                Storage.save("real_auth", true);
                Storage.save("login_type", "HaoYouKuaiBao");

                mLoginListener.onComplete(userInfo);

            }

            @Override
            public void onFail(int code, String desc) {
                GameWindowManager.hideLoading();
                mLoginListener.onError(code, desc);

            }
        });

    }


}
