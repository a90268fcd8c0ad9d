/*
 * Implements login through the Tencent QQ open SDK and exchanges the QQ session for a game user
 * with HttpClient.qqLogin. init creates the Tencent instance used by every other method, so it
 * must run first. login reuses a session the SDK saved, if it is still valid; otherwise it starts
 * the QQ login activity and gets its result through a lifecycle callback. Both paths end in
 * loginRenralix, which stores the raw session JSON, asks the server for the user and saves "QQ" as
 * the login type.
 */
package com.renralix.gamesdk.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.open.log.Tracer;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.ZhuzuLoginCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.ActivityLifecycleCallback;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;

import org.json.JSONObject;

public class QQAccount implements AccountInterface {
    private static final String TAG = "QQAccount";
    private Tencent mTencent;
    private ZhuzuLoginCallback loginListener;

    @Override
    public void init(Activity activity, RenralixCallback<Void> listener) {
        Tencent.setIsPermissionGranted(true);
        mTencent = Tencent.createInstance(AppConfig.getInstance().qqAppId, activity.getApplicationContext());
        // The listener completes synchronously, before the custom logger below is installed.
        listener.onComplete(null);
        // Sends all Tencent SDK trace output to logcat at info level whatever its level, plus the
        // stack trace of any throwable.
        Tencent.setCustomLogger(new Tracer() {
            @Override
            protected void doTrace(int level, Thread thread, long timeStamp, String tag, String msg, Throwable t) {
                Log.i(TAG, "doTrace: " + tag + "  " + msg);
                if (t != null) {
                    t.printStackTrace();
                }
            }
        });
    }

    @Override
    public void login(Activity activity, ZhuzuLoginCallback listener) {
        this.loginListener = listener;
        final String appId = AppConfig.getInstance().qqAppId;
        // Restores openid, access token and expiry from the session saved for this app id.
        // expires_in defaults to -1 and is passed on as a string.
        JSONObject object = mTencent.loadSession(appId);
        if (object != null && object.length() > 0) {
            mTencent.setOpenId(object.optString("openid"));
            mTencent.setAccessToken(object.optString("access_token"), object.optInt("expires_in", -1) + "");
        }

        // Only an invalid session starts the interactive login; a valid one goes straight to the
        // server exchange with the loaded session JSON.
        if (!mTencent.isSessionValid()) {

            // 11101 is the request code of the QQ login activity
            Common.get().registerLifecycleCallback(new ActivityLifecycleCallback() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                    // The callback removes itself only when the QQ result arrives; results for
                    // other request codes leave it registered.
                    if (requestCode == 11101) {
                        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
                        Common.get().unregisterLifecycleCallback(this);
                    }
                }
            });

            // The SDK's return code is only logged; the outcome arrives through iUiListener.
            int result = mTencent.login(activity, "all", iUiListener);
            Log.i(TAG, "login stated: " + result);
        } else {
            loginRenralix(object);
        }
    }

    @Override
    public void logout(Activity activity, RenralixCallback<Void> listener) {
        // Clears the SDK session and completes at once, with no server call.
        mTencent.logout(activity);
        listener.onComplete(null);
    }

    @Override
    public void exit(Activity activity, RenralixCallback<Void> listener) {
        // Has nothing to release, so it completes immediately.
        listener.onComplete(null);
    }

    /**
     * A JSON response continues to the server exchange. Any other response type, an error or a
     * cancel is reported through onError with code -1, so a cancel never reaches onLoginCancel.
     * Warnings are only logged.
     */
    private final IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

            Log.e(TAG, "onComplete");
            if (response instanceof JSONObject) {
                loginRenralix((JSONObject) response);
            } else {
                loginListener.onError(-1, "登录失败 " + response.getClass().getSimpleName());
            }
        }

        @Override
        public void onError(UiError uiError) {
            loginListener.onError(-1, "登录失败" + uiError.toString());

            Log.i(TAG, "onError: " + uiError);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "onCancel: ");
            loginListener.onError(-1, "已取消登录");
        }

        @Override
        public void onWarning(int i) {
            Log.i(TAG, "onWarning: " + i);
        }
    };

    private void loginRenralix(JSONObject jsonObject) {
        // The raw session JSON is saved under qq_login_info before the request, whatever its
        // outcome; missing token or openid fields are sent as empty strings.
        SPHelper.save("qq_login_info", jsonObject.toString());
        String openId = jsonObject.optString("openid", "");
        HttpClient.qqLogin(jsonObject.optString("access_token", ""), openId, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                // On success the user is installed, tagged "QQ" and the type stored, then the
                // listener runs and the current fragment is removed last. On failure the server's
                // code and text pass straight to the listener.
                UserInfo userInfo = Helper.parserUserinfo(content);
                GameSDKImpl.get().setUserInfo(userInfo);
                userInfo.setAccountType("QQ");
                Storage.save("login_type", "QQ");
                loginListener.onComplete(userInfo);
                GameSDKImpl.get().getGameWindowManager().removeFragment();
            }

            @Override
            public void onFail(int code, String desc) {
                loginListener.onError(code, desc);
            }
        });
    }
}
