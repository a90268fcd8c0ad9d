/*
 * Holds the account SDK's process-wide state in one eagerly built instance. init builds Account
 * and GameWindowManager once and marks the SDK ready only when Account.init reports success, and
 * login refuses to run until then. setUserInfo and clear open and close a session: the user is
 * copied into DeviceInfo for requests, and clear undoes that and also wipes storage, stops the
 * anti-addiction checks and hides the session's UI. GameSDK writes the game's callbacks straight
 * into the public fields.
 */
package com.renralix.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.renralix.gamesdk.account.Account;
import com.renralix.gamesdk.anti.AntiAddiction;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.ui.FloatBall;
import com.renralix.gamesdk.ui.GameWindowManager;
import com.selteto.common.helper.EventUtil;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.UserInfo;

/**
 * The account SDK's state for the process: the logged-in user, the game's callbacks, the login
 * providers and the windows. Nothing but init works before the privacy agreement is accepted,
 * because init is only called from there.
 */
public class GameSDKImpl {

    private static final GameSDKImpl INSTANCE = new GameSDKImpl();

    /**
     * The login provider's answer to logout or exit, which nothing waits for.
     */
    private static final RenralixCallback<Void> NO_ANSWER = new RenralixCallback<Void>() {
        @Override
        public void onComplete(Void result) {
        }

        @Override
        public void onError(int code, String msg) {
        }
    };

    /**
     * Set by GameSDK.login; also answered here when login is refused before init.
     */
    public GameSDK.LoginCallback mLoginCallback;
    public GameSDK.SwitchAccountCallback mSwitchAccountCallback;
    /**
     * Written by both GameSDK.logout and GameSDK.setLogoutCallback; read through
     * getLogoutCallback.
     */
    GameSDK.LogoutCallback mLogoutCallback;

    private Context mAppContext;
    private Account mAccount;
    private GameWindowManager mGameWindowManager;
    private UserInfo mUserInfo;
    /**
     * True only after Account.init has reported success; it is never reset.
     */
    private boolean mIsInit;
    private FloatBall mFloatBall;

    public static GameSDKImpl get() {
        return INSTANCE;
    }

    /**
     * Data may be null.
     */
    public static void sentEvent(String event, JSONHelper data) {
        // A null helper is sent as a null JSON object.
        EventUtil.reportBambooEvent(event, data == null ? null : data.jsonObject());
    }

    /**
     * Called once consent is given. A second call keeps the Account and windows of the first.
     */
    public void init(Activity activity, RenralixCallback<Void> listener) {
        mAppContext = activity.getApplicationContext();
        Helper.mAppContext = mAppContext;
        // Both objects are made together, so one non-null field means the other is set too.
        if (mAccount == null) {
            mAccount = new Account();
            mGameWindowManager = new GameWindowManager();
        }
        mAccount.init(activity, new RenralixCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                // Set before the listener runs, so a login started from the listener is already
                // allowed.
                mIsInit = true;
                listener.onComplete(null);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * An empty type lets Account pick the login. Before init the game hears onFail(500).
     */
    public void login(Activity activity, String loginType) {
        // Also covers an init whose Account.init failed, since mIsInit stays false then.
        if (!mIsInit) {
            if (mLoginCallback != null) {
                mLoginCallback.onFail(500, "请先同意隐私协议");
            }
            return;
        }
        mAccount.login(activity, loginType);
    }

    /**
     * Ends the session: the user, the stored login, the play-time checks, the float ball and the
     * login title.
     */
    public void clear(Activity activity) {
        // Needs init to have run, since mAccount and mGameWindowManager are only made there.
        mAccount.logout(activity, NO_ANSWER);
        // Nulling the user makes AntiAddiction drop any play-time answer still on its way, since
        // it compares the user it asked for with the current one.
        mUserInfo = null;
        DeviceInfo.setOpenId("");
        DeviceInfo.setUserId(0);
        Storage.del("user_info");
        Storage.del("login_type");
        Storage.del("real_auth");
        // Drops waiting anti-addiction callers without answering them, and stops the minute timer
        // and retries.
        AntiAddiction.cancel();
        if (mFloatBall != null) {
            mFloatBall.hide();
        }
        mGameWindowManager.hideLoginTitle();
    }

    /**
     * The game exits: the login provider of this session hears it (TapTap and Kuaibao tell their
     * channel module).
     */
    public void exitAccount(Activity activity) {
        if (mAccount.getAccountInterface() != null) {
            mAccount.getAccountInterface().exit(activity, NO_ANSWER);
        }
    }

    public void showFloatBall() {
        // Made on first use and kept, so later sessions show the same ball again.
        if (mFloatBall == null) {
            mFloatBall = new FloatBall();
        }
        mFloatBall.show();
    }

    public Account getAccount() {
        return mAccount;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public GameWindowManager getGameWindowManager() {
        return mGameWindowManager;
    }

    public GameSDK.LogoutCallback getLogoutCallback() {
        return mLogoutCallback;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * The user's ids also go to DeviceInfo, which adds them to every request.
     */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        DeviceInfo.setOpenId(userInfo.getOpenId());
        try {
            // A user id that is not a number, such as "abc", is sent as 0.
            DeviceInfo.setUserId(Long.parseLong(userInfo.getUserID()));
        } catch (NumberFormatException e) {
            DeviceInfo.setUserId(0);
        }
    }
}
