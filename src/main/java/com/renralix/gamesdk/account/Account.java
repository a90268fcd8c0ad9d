/*
 * Routes a game's login request to one of several account backends or login screens, and reports
 * the outcome to the callbacks held by GameSDKImpl. login may first divert to the recent-account
 * screen. loginNext then resolves a login type from the config and stored preferences. A saved
 * token is revalidated with loginCheck; otherwise loginType picks an AccountInterface
 * implementation or shows a screen. The chosen implementation is kept in accountInterface and
 * reused by logout, and every backend reports back through the shared loginListener.
 */
package com.renralix.gamesdk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.ZhuzuLoginCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.renralix.gamesdk.ui.GameWindowManager;
import com.selteto.common.ActivityManager;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.helper.NetworkHelper;
import com.selteto.common.model.RecentAccountVo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;
import com.welnevia.Sdk;

import java.util.ArrayList;

public class Account {
    private static final String TAG = "Account";
    /**
     * Set by loginType for backend types and by logout when it restores a backend from the stored
     * login type. It stays null until then, and screen-only types leave the previous value in
     * place.
     */
    AccountInterface accountInterface; // 当前使用的账号SDK
    /**
     * Start time in milliseconds of the last token check begun by loginNext; zero means none is
     * pending. Both HTTP outcomes in loginCheck reset it to zero, so only calls made while a check
     * is still in flight can be throttled.
     */
    private long mLoginCheckTime;
    /**
     * Login type used when nothing else chose one. loginNext switches it to "Phone" for the rest
     * of this object's life when only phone-number login is allowed.
     */
    private String mFirstLoginType = "Phone_Quick";

    /**
     * Reports completion to the listener at once, before the quick-login backend is prepared. That
     * preparation is posted to the main thread, gets no callback of its own, and is skipped when
     * the activity is not valid.
     */
    public void init(Activity activity, final RenralixCallback<Void> listener) {
        if (listener != null) {
            listener.onComplete(null);
        }
        if (ActivityManager.isValid(activity)) {
            Common.getMainHandler().post(() -> mPhoneQuickAccount.init(activity, null));
        }
    }

    /**
     * One quick-login backend shared by the "Phone_Quick" case and unknown types, unlike the other
     * backends, which are created anew on each loginType call.
     */
    private final PhoneQuickAccount mPhoneQuickAccount = new PhoneQuickAccount();

    public AccountInterface getAccountInterface() {
        return accountInterface;
    }

    /**
     * Shows the recent-account screen only when no user is in memory, no user JSON is stored, the
     * config enables it and the stored list is non-empty. An exception while reading the list
     * falls through to loginNext.
     */
    public void login(Activity activity, String loginType) {
        UserInfo userInfo = GameSDKImpl.get().getUserInfo();
        String userInfoContent = Storage.getString("user_info", "");

        if (null == userInfo && userInfoContent.isEmpty() && AppConfig.getInstance().showRecentAccount) {
            try {
                ArrayList<RecentAccountVo> recentAccounts = Storage.getRecentAccountList();
                if (null != recentAccounts && recentAccounts.size() > 0) {
                    loginType(activity, "Recent_Account", loginListener);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loginNext(activity, loginType);
    }


    /**
     * Passes an empty type so loginNext uses the stored login type or the default.
     */
    public void recentPhoneNumLogin(Activity activity) {
        loginNext(activity, "");
    }

    //other mode check code
    public void loginNext(Activity activity, String loginType) {
        // Phone-only mode overrides any requested type and also turns guest and password login off
        // in the shared config.
        if (AppConfig.getInstance().onlyPhoneNumberLogin()) {
            AppConfig.getInstance().enableGuest(false);
            AppConfig.getInstance().enablePasswordLogin(false);
            loginType = "Phone";
            mFirstLoginType = "Phone";
        }
        // An empty request falls back to the last stored login type. If that is also empty and the
        // activity is usable, the default type's flow starts directly, e.g. "" with nothing stored
        // calls loginType with "Phone_Quick".
        if (TextUtils.isEmpty(loginType)) {
            loginType = Storage.getString("login_type", "");
        }
        if (TextUtils.isEmpty(loginType) && ActivityManager.isValid(activity)) {
            loginType(activity, mFirstLoginType, loginListener);
            return;
        }

        String sourceChannel = AppConfig.getInstance().getSourceChannel();
        // A stored channel type is kept only when the source channel contains the matching marker.
        // Otherwise the stored session is wiped and the type cleared, e.g. "TapTap" with a channel
        // lacking "taptap" deletes real_auth, user_info and login_type.
        if ("HaoYouKuaiBao".equals(loginType)) {
            if (!sourceChannel.contains("kuaibao")) {
                Storage.del("real_auth");
                Storage.del("user_info");
                Storage.del("login_type");
                loginType = "";
            }
        } else if ("TapTap".equals(loginType)) {
            if (!sourceChannel.contains("taptap")) {
                Storage.del("real_auth");
                Storage.del("user_info");
                Storage.del("login_type");
                loginType = "";
            }
        }

        // "TapTap", "HaoYouKuaiBao" and "WeiXin" with a usable activity go straight to their
        // backend. Every other type, or any type when the activity is unusable, first tries to
        // resume a session by token.
        if (!("TapTap".equals(loginType) || "HaoYouKuaiBao".equals(loginType) || "WeiXin".equals(loginType)) || !ActivityManager.isValid(activity)) {
            UserInfo userInfo = GameSDKImpl.get().getUserInfo();
            String token = null;
            if (userInfo != null) {
                token = userInfo.getToken();
            }
            // When memory holds no token, falls back to the stored user JSON and fills its missing
            // fields from preferences via setLocalData.
            if (TextUtils.isEmpty(token)) {
                String userInfoContent = Storage.getString("user_info", "");
                if (!TextUtils.isEmpty(userInfoContent)) {
                    userInfo = Helper.parserUserinfo(userInfoContent);
                    token = userInfo.getToken();
                    setLocalData(userInfo);
                }
            }

            if (!TextUtils.isEmpty(token)) {
                // Drops a repeat check started within 1500 ms of a pending one, e.g. calls at t=0
                // and t=900 ms run only one check.
                if (mLoginCheckTime != 0 && System.currentTimeMillis() - mLoginCheckTime < 1500) {
                    SDKLog.w(TAG, "登录太频繁");
                    return;
                }
                mLoginCheckTime = System.currentTimeMillis();
                loginCheck(token, userInfo);
            } else {
                // No token found: opens the requested type, or the default when the type is empty
                // or was cleared above.
                loginType(activity, TextUtils.isEmpty(loginType) ? mFirstLoginType : loginType, loginListener);
            }
        } else {
            loginType(activity, loginType, loginListener);
        }
    }

    /**
     * Fills a missing account type from storage and restores the login UI. Success then goes to
     * the switch-account callback when the user came from a switch, otherwise to the login
     * callback; a missing callback is skipped.
     */
    public void callbackLoginComplete(UserInfo userInfo) {
        if (TextUtils.isEmpty(userInfo.getAccountType())) {
            userInfo.setAccountType(Storage.getString("login_type", ""));
        }
        GameWindowManager.hideLoading();
        GameSDKImpl.get().showFloatBall();
        GameSDKImpl.get().getGameWindowManager().showLoginTitle();
        Sdk.getInstance().onLoginComplete();
        if (userInfo.isSwitch()) {
            if (GameSDKImpl.get().mSwitchAccountCallback != null) {
                GameSDKImpl.get().mSwitchAccountCallback.onSuccess(userInfo);
            }
        } else {
            if (GameSDKImpl.get().mLoginCallback != null) {
                GameSDKImpl.get().mLoginCallback.onSuccess(userInfo);
            }
        }
    }

    /**
     * Cancel and failure go only to the login callback, never to the switch-account callback.
     */
    public void callbackLoginCancel() {
        if (GameSDKImpl.get().mLoginCallback != null) {
            GameSDKImpl.get().mLoginCallback.onCancel();
        }
    }

    public void callbackLoginFail(int errCode, String errMsg) {
        if (GameSDKImpl.get().mLoginCallback != null) {
            GameSDKImpl.get().mLoginCallback.onFail(errCode, errMsg);
        }
    }

    /**
     * "Password", "Phone" and "Recent_Account" open their window and return without touching
     * accountInterface or the listener. Every other value, unknown ones included, selects a
     * backend, checks the network, and then runs init followed by login.
     */
    public void loginType(Activity activity, String loginType, ZhuzuLoginCallback<UserInfo> loginListener) {
        SDKLog.i(TAG, "Login Type: " + loginType);
        switch (loginType) {
            case "WeiXin":
                accountInterface = new WxAccount();
                break;
            case "QQ":
                accountInterface = new QQAccount();
                break;
            case "TapTap":
                accountInterface = new TapTapAccount();
                break;
            case "HaoYouKuaiBao":
                accountInterface = new KuaibaoAccount();
                break;
            case "Password":
                GameSDKImpl.get().getGameWindowManager().showAccountLogin();
                return;
            case "Guest":
                accountInterface = new VisitorAccount();
                break;
            case "Phone":
                GameSDKImpl.get().getGameWindowManager().showPhoneLogin(null);
                return;
            case "Recent_Account":
                GameSDKImpl.get().getGameWindowManager().showRecentAccount();
                return;
            case "Phone_Quick":
                accountInterface = mPhoneQuickAccount;
                break;
            default:
                accountInterface = mPhoneQuickAccount;
                SDKLog.i(TAG, "未匹配登录类型，使用手机号一键登录");
                break;
        }

        // With no network the listener gets code -1 with the same message as the toast, and the
        // backend is never initialised.
        if (!NetworkHelper.isNetworkConnected()) {
            GameSDKImpl.get().getGameWindowManager().showBadToast(R.string.renralix_game_sdk_net_net_conn);
            loginListener.onError(-1, activity.getString(R.string.renralix_game_sdk_net_net_conn));
            return;
        }

        // login is reached only from init's success callback, so a backend is always initialised
        // before it logs in; init errors go straight to the listener.
        accountInterface.init(activity, new RenralixCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                accountInterface.login(activity, loginListener);
            }

            @Override
            public void onError(int code, String error) {
                loginListener.onError(code, error);
            }
        });


    }

    /**
     * Fallback after a failed login: the guest screen when guest is enabled, else the phone login
     * screen.
     */
    public void showSecondlyLoginType() {
        if (AppConfig.getInstance().isEnableGuest()) {
            GameSDKImpl.get().getGameWindowManager().showGuest();
        } else {
            GameSDKImpl.get().getGameWindowManager().showPhoneLogin(null);
        }
    }

    /**
     * Shared by every backend. Success does not report to the game here; it starts the
     * anti-addiction check. Errors open the fallback screen, and cancel reaches the game's login
     * callback.
     */
    private final ZhuzuLoginCallback<UserInfo> loginListener = new ZhuzuLoginCallback<UserInfo>() {
        @Override
        public void onComplete(UserInfo userInfo) {
            Account.this.checkAntiAddiction();
        }

        @Override
        public void onError(int code, String error) {
            Account.this.showSecondlyLoginType();
        }

        @Override
        public void onLoginCancel() {
            Account.this.callbackLoginCancel();
        }
    };

    /**
     * Uses the active backend when there is one. Otherwise only a stored "HaoYouKuaiBao" or
     * "TapTap" type recreates a backend, which is initialised and then logged out. For any other
     * stored type, or on an init error, the listener is never called.
     */
    public void logout(final Activity activity, final RenralixCallback<Void> listener) {
        if (accountInterface != null) {
            accountInterface.logout(activity, listener);
        } else {
            String loginType = Storage.getString("login_type", "");
            switch (loginType) {
                case "HaoYouKuaiBao":
                    accountInterface = new KuaibaoAccount();
                    break;
                case "TapTap":
                    accountInterface = new TapTapAccount();
                    break;
            }
            if (accountInterface != null) {
                accountInterface.init(activity, new RenralixCallback<Void>() {
                    @Override
                    public void onComplete(Void data) {
                        accountInterface.logout(activity, listener);
                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                });
            }
        }
    }

    public void release(Activity activity, String accountType) {
        switch (accountType) {
            case "HaoYouKuaiBao":
            case "TapTap":
            case "Password":
                break;
        }
    }

    //从sp 设置用户本地数据到 userinfo
    private void setLocalData(UserInfo userInfo) {

        // Each stored value only fills a field that is empty, false or below 1, so values parsed
        // from the user JSON take precedence.
        if (TextUtils.isEmpty(userInfo.getMobile())) {
            userInfo.setMobile(Storage.getString("phone_number", ""));
        }
        if (TextUtils.isEmpty(userInfo.getAccountType())) {
            userInfo.setAccountType(Storage.getString("login_type", ""));
        }
        //account type 为一键登录类型
        if (userInfo.getAccountType().equals("Phone_Quick")) {
            //mobile 手机号脱敏
            StringBuilder strBuilder = new StringBuilder(userInfo.getMobile());
            // Masks the 4th to 7th characters of a number with at least 11 characters, e.g.
            // 12345678901 becomes 123****8901. The masked value becomes both user name and mobile;
            // shorter numbers are left unchanged.
            if (strBuilder.length() >= 11) {
                strBuilder = new StringBuilder(userInfo.getMobile());
                strBuilder.replace(3, 7, "****");
                userInfo.setUserName(strBuilder.toString());
                userInfo.setMobile(strBuilder.toString());
            }

        }
        if (!userInfo.getRealAuth()) {
            userInfo.setRealAuth(Storage.getBoolean("real_auth", false));
        }
        // An age below 1 counts as unknown and is replaced by the stored age, which defaults to
        // -1.
        if (userInfo.getAge() < 1) {
            userInfo.setAge(Storage.getInt("user_age", -1));
        }
    }

    /**
     * Revalidates a stored token on the server while loading is shown. The user object is
     * installed in GameSDKImpl only after the server accepts the token.
     */
    private void loginCheck(String token, UserInfo userInfo) {

        GameWindowManager.showLoading();
        HttpClient.loginCheck(token, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                mLoginCheckTime = 0;
                GameSDKImpl.get().setUserInfo(userInfo);
                // Real-name status is read from the response only when the local copy says false;
                // a missing flag reads as false.
                if (!userInfo.getRealAuth()) {
                    JSONHelper jsonHelper = new JSONHelper(content);
                    JSONHelper data = jsonHelper.getJSONObject("data");
                    boolean isRealAuth = data.getBoolean("isRealAuth", false);
                    userInfo.setRealAuth(isRealAuth);
                }
                // A resumed session runs the anti-addiction check with source "token". On success
                // this method restores the UI but calls no game callback itself.
                GameSDKImpl.get().getGameWindowManager().checkAntiAddiction("token", new RenralixCallback<Void>() {
                    @Override
                    public void onComplete(Void result) {
                        GameWindowManager.hideLoading();
                        GameSDKImpl.get().showFloatBall();
                        GameSDKImpl.get().getGameWindowManager().showLoginTitle();
                    }

                    @Override
                    public void onError(int code, String error) {
                        GameWindowManager.hideLoading();
                        // On check failure the flow restarts with the stored type or the default,
                        // but only while the app is in the foreground, using the activity held by
                        // the activity manager.
                        String loginType = Storage.getString("login_type", "");
                        if (loginType == null || loginType.length() == 0) {
                            loginType = mFirstLoginType;
                        }
                        if (ActivityManager.isForeground()) {
                            Activity activity = Common.get().getActivityManager().getActivity();
                            loginType(activity, loginType, loginListener);
                        }
                    }
                });

            }

            @Override
            public void onFail(int code, String desc) {
                // A rejected token or failed request opens the fallback screen rather than
                // re-running the stored login type.
                mLoginCheckTime = 0;
                GameWindowManager.hideLoading();
                if (AppConfig.getInstance().isEnableGuest()) {
                    GameSDKImpl.get().getGameWindowManager().showGuest();
                } else {
                    GameSDKImpl.get().getGameWindowManager().showPhoneLogin(null);
                }
            }
        });
    }

    /**
     * Runs after a backend login succeeds, with source "third". Success does nothing here; failure
     * hides loading, shows the error text or a default message, and opens the fallback screen.
     */
    private void checkAntiAddiction() {
        GameWindowManager gameWindowManager = GameSDKImpl.get().getGameWindowManager();
        gameWindowManager.checkAntiAddiction("third", new RenralixCallback<Void>() {
            @Override
            public void onComplete(Void result) {

            }

            @Override
            public void onError(int code, String error) {
                GameWindowManager.hideLoading();
                if (error != null && error.length() > 0) {
                    gameWindowManager.showBadToast(error);
                } else {
                    gameWindowManager.showBadToast("获取实名认证信息失败");
                }
                showSecondlyLoginType();
            }
        });
    }
}
