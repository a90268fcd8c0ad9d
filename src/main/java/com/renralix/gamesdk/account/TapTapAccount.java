/*
 * Adapts the AccountTapTap client to AccountInterface. Each public call stores its caller's
 * callback in a field and then starts the matching operation on accountTapTap. Results arrive
 * later through the single thirdPartyAccountCallback registered in init. Login has two stages: a
 * finished third-party login goes to loginTaptap, which exchanges it with the backend through
 * HttpClient, fills in a UserInfo, saves age, real-name status and login type to Storage, and
 * installs the user in GameSDKImpl before reporting it. init must run before the other calls, and
 * login before its result arrives, because the callback reads mInitListener, activity and
 * mLoginListener directly.
 */
package com.renralix.gamesdk.account;

import android.app.Activity;

import com.welnevia.taptap.AccountTapTap;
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

public class TapTapAccount implements AccountInterface{

    private static final String TAG = "TapTapLogin";

    private final AccountTapTap accountTapTap = new AccountTapTap(false);
    /**
     * Each listener field keeps only the callback from the most recent call of its operation, so a
     * later call of the same operation replaces the earlier caller.
     */
    private ZhuzuLoginCallback mLoginListener;
    private RenralixCallback<Void> mLogoutListener;
    /**
     * Kept from login so that loginTaptap can read the client id from this activity's metadata.
     */
    private Activity activity;
    private RenralixCallback<Void> mExitListener;
    private RenralixCallback<Void> mInitListener;

    @Override
    public void init(Activity activity, RenralixCallback<Void> callback) {
        mInitListener = callback;
        // mInitListener is stored first because the init result is delivered through
        // thirdPartyAccountCallback, which reads it.
        accountTapTap.init(activity, thirdPartyAccountCallback);
    }

    @Override
    public void login(Activity activity, ZhuzuLoginCallback callback) {
        this.activity = activity;
        mLoginListener = callback;
        // The indicator is hidden again in onLoginError, in onLoginCancel, or in the backend
        // exchange's success and failure callbacks, so every login path ends by removing it.
        GameWindowManager.showLoading();
        accountTapTap.login(activity);
    }

    @Override
    public void logout(Activity activity, RenralixCallback<Void> callback) {
        mLogoutListener = callback;
        accountTapTap.logout(activity);
    }

    @Override
    public void exit(Activity activity, RenralixCallback<Void> callback) {
        mExitListener = callback;
        accountTapTap.exit(activity);
    }

    /**
     * Single receiver for every accountTapTap result, which forwards each one to the listener
     * stored by the matching public method.
     */
    private final ThirdPartyAccountCallback thirdPartyAccountCallback = new ThirdPartyAccountCallback() {
        @Override
        public void onInitComplete() {
            mInitListener.onComplete(null);

        }

        @Override
        public void onInitError(int errorCode, String errorMsg) {
            mInitListener.onError(errorCode,errorMsg);

        }

        @Override
        public void onLoginComplete(ThirdPartyUserInfo thirdPartyUserInfo) {
            // A successful third-party login is not yet reported to the caller; the user is
            // reported only after the backend exchange in loginTaptap succeeds.
            loginTaptap(thirdPartyUserInfo);
        }

        @Override
        public void onLoginError(int errorCode, String errorMsg) {
            GameWindowManager.hideLoading();
            mLoginListener.onError(errorCode,errorMsg);

        }

        @Override
        public void onLoginCancel() {
            GameWindowManager.hideLoading();
            mLoginListener.onLoginCancel();

        }

        @Override
        public void onLogoutComplete() {
            // Logout results are null-checked, unlike the init, login and exit results, so a
            // logout result that arrives with no stored listener is dropped.
            if(mLogoutListener!=null)
                mLogoutListener.onComplete(null);
        }

        @Override
        public void onLogoutError(int errorCode, String errorMsg) {
            if(mLogoutListener!=null)
                mLogoutListener.onError(errorCode,errorMsg);
        }

        @Override
        public void onExitComplete() {
            mExitListener.onComplete(null);
        }

        @Override
        public void onExitError(int errorCode, String errorMsg) {
            mExitListener.onError(errorCode,errorMsg);

        }

        @Override
        public void onSwitchComplete(ThirdPartyUserInfo thirdPartyUserInfo) {

        }

        @Override
        public void onSwitchError(int errorCode, String errorMsg) {

        }
    };

    /**
     * Exchanges the third-party login for a backend UserInfo, passing the taptap_client_id
     * metadata value of the stored login activity as the app id.
     */
    private void loginTaptap(final ThirdPartyUserInfo thirdPartyUserInfo){
        GameSDKImpl.get().getGameWindowManager().removeFragment();
        String appId = PackageHelper.getMetaDataStr(activity, "taptap_client_id");
        GameWindowManager.showLoading();
        HttpClient.loginTaptap(appId,thirdPartyUserInfo,new HttpCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                UserInfo userInfo= Helper.parserUserinfo(jsonStr);
                // The display name falls back to the user ID when the third-party name is null or
                // empty; for example, a name of "" makes the backend user ID the user name.
                if(thirdPartyUserInfo.getName()!=null && thirdPartyUserInfo.getName().length()>0)
                    userInfo.setUserName(thirdPartyUserInfo.getName());
                else
                    userInfo.setUserName(userInfo.getUserID());

                userInfo.setAvatar(thirdPartyUserInfo.getAvatar());
                thirdPartyUserInfo.getExtraMap();

                // Age and real-name status are saved to Storage under their own keys, separately
                // from the UserInfo installed below.
                Storage.save("user_age",userInfo.getAge());
                Storage.save("real_auth",userInfo.getRealAuth());

                // The user is installed and the login type recorded before onComplete runs, so the
                // caller's callback already sees the new session.
                GameSDKImpl.get().setUserInfo(userInfo);
                Storage.save("login_type","TapTap");
                GameWindowManager.hideLoading();
                mLoginListener.onComplete(userInfo);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                GameWindowManager.hideLoading();
                mLoginListener.onError(errorCode,msg);
            }
        });

    }



}
