/*
 * Runs carrier one-key phone login through OneKeyLoginManager. init starts one shared InitRequest;
 * when it succeeds, a phone-number pre-fetch (PreLoginRunnable) starts. login opens the
 * authorization page at once if that pre-fetch already succeeded; otherwise it shows a loading
 * indicator and runs a fresh pre-fetch first. A LoginActivityStatusListener tracks whether the
 * page is showing and binds its agreement checkbox; when the page is destroyed it reports a
 * cancel, runs any deferred result and starts a new pre-fetch. A token from the page goes to the
 * server through loginPhoneQuick, and the caller hears the result only after the page has closed.
 * LOCK guards the init and pre-fetch request objects, and their results are delivered on the main
 * handler.
 */
package com.renralix.gamesdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.shlogin.sdk.OneKeyLoginManager;
import com.shlogin.sdk.listener.ActionListener;
import com.shlogin.sdk.listener.GetPhoneInfoListener;
import com.shlogin.sdk.listener.InitListener;
import com.shlogin.sdk.listener.LoginActivityStatusListener;
import com.shlogin.sdk.listener.OneKeyLoginListener;
import com.shlogin.sdk.listener.OpenLoginAuthListener;
import com.shlogin.sdk.listener.PricacyOnClickListener;
import com.shlogin.sdk.tool.LoginUIConfig;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.ZhuzuLoginCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.renralix.gamesdk.ui.ConfirmClickListener;
import com.renralix.gamesdk.ui.GameWindowManager;
import com.renralix.gamesdk.ui.OtherLoginLayout;
import com.renralix.gamesdk.ui.WebViewActivity;
import com.selteto.common.ActivityManager;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.helper.SystemHelper;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhoneQuickAccount implements AccountInterface {
    private static final String TAG = "PhoneQuickAccount";
    /**
     * The SDK returns this code both when the auth page opens and when the one-key token fetch
     * succeeds; openAuthPage checks both against it.
     */
    private static final int SDK_AUTH_SUCCESS = 1000;
    /**
     * A one-key login status with this code is handled as a user cancel: onLoginCancel is
     * dispatched and the page is closed.
     */
    private static final int SDK_AUTH_CANCEL = 1011;
    /**
     * Compared against both the init status and the pre-fetch status; any other code counts as a
     * failure.
     */
    private static final int SDK_PRE_LOGIN_SUCCESS = 1022;
    /**
     * Both timeouts are posted on the main handler. Whichever arrives first, the timeout or the
     * SDK callback, decides the result, and the later one is dropped by the request's finished
     * flag.
     */
    private static final long INIT_TIMEOUT_MS = 6000;
    private static final long PRE_LOGIN_TIMEOUT_MS = 6000;
    /**
     * Values returned by getOperatorType; mapServerCarrier turns them into the carrier names sent
     * to the server.
     */
    private static final String OPERATOR_TYPE_MOBILE = "CMCC";
    private static final String OPERATOR_TYPE_UNICOM = "CUCC";
    private static final String OPERATOR_TYPE_TELECOM = "CTCC";

    /**
     * Empty until init reads it from AppConfig. While it is empty, init reports completion without
     * doing anything and login fails with 500.
     */
    private String localPhoneAppId = "";
    /**
     * Guards initRequest, preLoginRunnable, their listeners, and the flags that each finish method
     * updates together.
     */
    private final Object LOCK = new Object();
    /**
     * The init attempt in flight, or null when none is running. An init call made during an
     * attempt joins it instead of starting another.
     */
    private InitRequest initRequest;
    private boolean isInitSuccess;// 是否初始化成功
    private PreLoginRunnable preLoginRunnable;// 预取号任务
    private boolean preLogging;// 是否在预登录中
    /**
     * Static and volatile because SDK callbacks set it off the calling thread. It is reset to
     * false before each pre-fetch and each time the page opens, so one successful pre-fetch is
     * used up by the page it opens.
     */
    private static volatile boolean isPreLoginSuccess;// 本机号码预登录是否成功
    /**
     * login ignores calls made within 500 ms of this time.
     */
    private long lastLoginTime = 0;// 上一次拉起授权页的时间，限制用户快速点击
    private boolean isAgreementChecked;// 是否勾选了协议

    /**
     * Per-login state. login resets it, and clearAuthActivityReferencesAndListeners clears it. It
     * holds the caller's callback, an action waiting for the page to be destroyed, and flags that
     * tell onActivityDestroyed whether the flow ended on purpose.
     */
    private ZhuzuLoginCallback<UserInfo> activeLoginListener;
    private Runnable afterAuthPageDestroyedAction;
    private boolean authActivityShowing;
    private boolean authFlowFinished;
    /**
     * Set by finishAuthPage(true) when another login method succeeded inside the page, so that the
     * next destruction is not reported as a cancel. It is consumed on that destruction.
     */
    private boolean ignoreAuthDestroyCancel;
    /**
     * Makes onLoginCancel fire at most once per login, even though both the cancel status code and
     * the page's destruction can report it.
     */
    private boolean authCancelDispatched;
    /**
     * Set when a pre-fetch was requested while the page was showing. onActivityDestroyed then
     * re-posts the parked runnable.
     */
    private boolean preLoginPendingAfterAuth;
    /**
     * Weak references, so the flow state does not keep the host page or the auth page alive.
     */
    private WeakReference<Activity> authHostActivityRef;
    private WeakReference<Activity> authActivityRef;
    private CheckBox agreementCheckBox;

    /**
     * Public and static; also used internally to reset and record pre-fetch results.
     */
    public static void setPreLoginSuccess(boolean preLoginSuccess) {
        isPreLoginSuccess = preLoginSuccess;
    }

    @Override
    public void init(Activity activity, RenralixCallback<Void> listener) {
        // Re-read on every call, so the ID is available to login even before init has finished.
        localPhoneAppId = AppConfig.getInstance().getLocalPhoneAppId();
        if (TextUtils.isEmpty(localPhoneAppId) || isInitSuccess) {// 未配置 AppID 或已初始化完成，直接回调完成
            if (listener != null) {
                listener.onComplete(null);
            }
            return;
        }

        InitRequest waitingInitRequest;
        // The first caller creates the request and later callers only add listeners. The started
        // flag makes the SDK init run once per request. finish clears initRequest, so a call made
        // after a failed attempt starts a new one.
        synchronized (LOCK) {
            InitRequest currentInitRequest = initRequest;
            if (currentInitRequest == null) {
                currentInitRequest = new InitRequest();
                initRequest = currentInitRequest;
            }
            currentInitRequest.addListener(listener);
            waitingInitRequest = currentInitRequest;
        }
        // Called outside the lock; returns at once if this request has already started.
        waitingInitRequest.start(activity.getApplicationContext(), localPhoneAppId);
    }

    @Override
    public void exit(Activity activity, RenralixCallback<Void> listener) {

    }

    @Override
    public void logout(Activity activity, RenralixCallback<Void> listener) {

    }

    /**
     * One SDK init attempt; every init caller that arrives while it runs waits for its single
     * result.
     */
    private class InitRequest {
        private final List<RenralixCallback<Void>> listeners = new ArrayList<>();
        private boolean started;
        private boolean finished;

        private void addListener(RenralixCallback<Void> listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        private void start(Context context, String appId) {
            synchronized (LOCK) {
                if (started) {
                    return;
                }
                started = true;
            }

            // Posted before the SDK call, so an SDK that never answers still finishes this request
            // with code 500 after six seconds.
            Common.getMainHandler().postDelayed(timeoutRunnable, INIT_TIMEOUT_MS);
            try {
                OneKeyLoginManager.getInstance().init(context, appId, new InitListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        finish(code == SDK_PRE_LOGIN_SUCCESS, code, result);
                    }
                });
            } catch (RuntimeException | LinkageError e) {
                // Catching LinkageError also covers SDK classes failing to load. The exception
                // message may be null; the callback replaces a null result with "".
                finish(false, 500, e.getMessage());// 初始化异常，终止本次初始化请求
            }
        }

        private void finish(boolean success, int code, String result) {
            List<RenralixCallback<Void>> callbackList;
            synchronized (LOCK) {
                // The first of SDK callback, timeout or exception wins; any later call returns
                // here.
                if (finished) {
                    return;
                }

                finished = true;
                // Cleared only while this is still the current request, so an older request
                // finishing late cannot drop a newer one.
                if (initRequest == this) {
                    initRequest = null;
                }

                isInitSuccess = success;
                // Copied under the lock so the callbacks can run outside it.
                callbackList = new ArrayList<>(listeners);
                listeners.clear();
            }
            Common.getMainHandler().removeCallbacks(timeoutRunnable);

            if (success) {
                SDKLog.i(TAG, "号码认证初始化成功");
            } else {
                SDKLog.e(TAG, "号码认证初始化失败: code=" + code + ", result=" + result);
            }
            // Runs on the main thread. Listeners are notified first; then, on success, a pre-fetch
            // starts with a null listener, so its result only updates isPreLoginSuccess.
            Runnable initResultRunnable = () -> {
                for (RenralixCallback<Void> callback : callbackList) {
                    if (success) {
                        callback.onComplete(null);
                    } else {
                        callback.onError(code, result == null ? "" : result);
                    }
                }
                // 初始化成功后立即预取号，后续在用户点击登录时，可直接拉起授权页
                if (success) {
                    preLogin(null);
                }
            };
            Common.getMainHandler().post(initResultRunnable);
        }

        private final Runnable timeoutRunnable = () -> finish(false, 500, "号码认证初始化超时");
    }

    /**
     * Starts a pre-fetch, or joins the one already in flight or parked until the auth page closes.
     * On failure or timeout the listener receives onError.
     */
    private void preLogin(RenralixCallback<Void> listener) {
        SDKLog.i(TAG, "preLogging: " + preLogging + "  preLoginRunnable:" + (preLoginRunnable != null));

        if (!isInitSuccess) {// 未初始化或初始化失败，终止预取号
            if (listener != null) {
                listener.onError(500, "");
            }
            return;
        }
        // While a pre-fetch is running or parked, a non-null new listener replaces the stored one,
        // and no second request starts. The replaced listener then receives no result.
        if ((preLogging || preLoginPendingAfterAuth) && preLoginRunnable != null) {// 预取号中，避免重复发起请求
            synchronized (LOCK) {
                if (listener != null) {
                    preLoginRunnable.listener = listener;
                }
            }
            return;
        }

        // A fresh runnable is created for each new request. It runs synchronously on the calling
        // thread, outside the lock.
        synchronized (LOCK) {
            preLoginRunnable = new PreLoginRunnable();
            preLoginRunnable.listener = listener;
        }
        preLoginRunnable.run();
    }

    /**
     * One pre-fetch request. The finished flag lets exactly one of SDK callback, exception or
     * timeout deliver the result.
     */
    private class PreLoginRunnable implements Runnable {
        private RenralixCallback<Void> listener;
        private boolean finished;

        @Override
        public void run() {
            if (authActivityShowing) {
                // 授权页展示中不发起预取号，待授权页销毁后再执行
                preLoginPendingAfterAuth = true;
                // The runnable stays in preLoginRunnable with its listener and finished still
                // false, so onActivityDestroyed can post this same object to run again.
                preLogging = false;
                return;
            }

            // Cleared before the request so login cannot open the page on a stale success while
            // this one is running.
            setPreLoginSuccess(false);
            preLogging = true;

            // If the SDK never answers, the request ends with code 501 after six seconds.
            Common.getMainHandler().postDelayed(timeoutRunnable, PRE_LOGIN_TIMEOUT_MS);
            try {
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        finish(code == SDK_PRE_LOGIN_SUCCESS, code, result);
                    }
                });
            } catch (RuntimeException | LinkageError e) {
                finish(false, 501, e.getMessage());
            }
        }

        private void finish(boolean success, int code, String result) {
            RenralixCallback<Void> callback;
            // The result, the busy flags and the clearing of the current runnable change together
            // under the lock, so preLogin never sees them half-updated.
            synchronized (LOCK) {
                if (finished) {
                    return;
                }
                finished = true;
                callback = listener;
                listener = null;
                if (preLoginRunnable == this) {
                    preLoginRunnable = null;
                }
                setPreLoginSuccess(success);
                preLogging = false;
                // Also clears the parked state, so a later auth page destruction does not re-run a
                // request that has already finished.
                preLoginPendingAfterAuth = false;
            }
            Common.getMainHandler().removeCallbacks(timeoutRunnable);

            if (success) {
                SDKLog.i(TAG, "号码认证预取号成功");
            } else {
                SDKLog.e(TAG, "号码认证预取号失败: code=" + code + ", result=" + result);
            }

            if (callback != null) {
                // Listeners are always notified on the main thread; a null result becomes "".
                Common.getMainHandler().post(() -> {
                    if (success) {
                        callback.onComplete(null);
                    } else {
                        callback.onError(code, result == null ? "" : result);
                    }
                });
            }
        }

        private final Runnable timeoutRunnable = () -> finish(false, 501, "号码认证预取号超时");
    }

    @Override
    public void login(final Activity activity, final ZhuzuLoginCallback listener) {
        // An invalid host page or an empty app ID fails at once with 500.
        if (!ActivityManager.isValid(activity)) {
            listener.onError(500, "");
            return;
        }

        if (TextUtils.isEmpty(localPhoneAppId)) {
            listener.onError(500, "");
            return;
        }

        // Checks both this class's flag and the SDK's own auth activity, so a second tap while the
        // page exists does nothing and calls no callback.
        Activity sdkAuthActivity = OneKeyLoginManager.getInstance().getAuthActivity();
        if (authActivityShowing || ActivityManager.isValid(sdkAuthActivity)) {
            return;// 授权页已存在时忽略重复点击
        }

        // 用户快速点击，拦截处理
        long nowTime = System.currentTimeMillis();
        // lastLoginTime is set only when the page opens, so this throttle applies to taps right
        // after a page open, not to taps during a pre-fetch.
        if ((nowTime - lastLoginTime) < 500) {
            return;
        }

        if (!isInitSuccess) {// SDK 未初始化完成时主动触发初始化，并返回错误
            // Init starts with no listener and the caller gets 500 at once; a later login call
            // succeeds once init and pre-fetch have completed.
            init(activity, null);
            listener.onError(500, "");
            return;
        }

        // Resets the per-flow flags before the new page can report anything; any deferred action
        // left from an earlier flow is discarded.
        authFlowFinished = false;
        ignoreAuthDestroyCancel = false;
        authCancelDispatched = false;
        afterAuthPageDestroyedAction = null;
        activeLoginListener = listener;
        // Registered before the page opens so onActivityCreated and onActivityDestroyed are seen
        // for this flow.
        registerAuthActivityStatusListener(activity);

        SDKLog.i(TAG, "PreLogin Stated: " + isPreLoginSuccess);
        // The page opens directly only when a pre-fetch succeeded and none is running now.
        if (isPreLoginSuccess && !preLogging) {// 预取号成功，拉起授权页
            JSONHelper jsonHelper = new JSONHelper();
            jsonHelper.put("init_success", isInitSuccess);
            jsonHelper.put("pre_login_success", isPreLoginSuccess);
            GameSDKImpl.sentEvent("renralix_phone_quick_show", jsonHelper);

            openAuthPage(activity, listener);
        } else {// 预取号未完成或失败，发起预取号请求
            // Both outcomes below hide this loading indicator. If a pre-fetch is already running,
            // this callback replaces its listener.
            GameWindowManager.showLoading();
            preLogin(new RenralixCallback<Void>() {
                @Override
                public void onComplete(Void response) {
                    GameWindowManager.hideLoading();
                    // The host page may have closed during the pre-fetch; in that case the flow is
                    // torn down and the caller gets 501.
                    Activity hostActivity = getValidAuthHostActivity();
                    if (hostActivity == null) {
                        clearAuthActivityReferencesAndListeners();
                        listener.onError(501, "");
                        return;
                    }

                    // Skips opening if a page appeared meanwhile, so two pages are never opened
                    // from one login.
                    if (!authActivityShowing) {// 授权页未展示时才拉起授权页
                        openAuthPage(hostActivity, listener);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    GameWindowManager.hideLoading();
                    clearAuthActivityReferencesAndListeners();
                    listener.onError(501, "");
                }
            });
        }
    }

    private void registerAuthActivityStatusListener(Activity hostActivity) {
        authHostActivityRef = new WeakReference<>(hostActivity);
        OneKeyLoginManager.getInstance().setLoginActivityStatusListener(new LoginActivityStatusListener() {
            @Override
            public void onActivityCreated(Activity authActivity) {
                authActivityShowing = true;
                authActivityRef = new WeakReference<>(authActivity);
                applyAuthPageSystemUi(authActivity);
                WeakReference<Activity> activityRef = new WeakReference<>(authActivity);
                // Binding waits for a later pass of the main loop, after this callback returns,
                // and is skipped if the page has gone by then.
                Common.getMainHandler().post(() -> {
                    Activity currentAuthActivity = activityRef.get();
                    if (authActivityShowing && ActivityManager.isValid(currentAuthActivity)) {
                        bindAgreementCheckBox();
                    }
                });
            }

            @Override
            public void onActivityDestroyed(Activity authActivity) {
                SDKLog.i(TAG, "号码认证授权页销毁, isFinished=" + authFlowFinished);
                Activity hostActivity = getValidAuthHostActivity();

                // A page destroyed while the flow is not marked finished counts as a cancel;
                // finishAuthPage(true) suppresses this once.
                if (!authFlowFinished && !ignoreAuthDestroyCancel) {
                    dispatchAuthCancelOnce();
                }
                ignoreAuthDestroyCancel = false;

                // The deferred action is taken before the teardown clears state, then posted so it
                // runs after the teardown. Cancel is dispatched earlier because the teardown drops
                // activeLoginListener.
                Runnable destroyedAction = afterAuthPageDestroyedAction;
                afterAuthPageDestroyedAction = null;
                clearAuthActivityReferencesAndListeners();

                if (destroyedAction != null) {
                    Common.getMainHandler().post(destroyedAction);
                }

                // A pre-fetch parked while the page was showing resumes with its listener.
                // Otherwise, if the host page is still valid, a fresh pre-fetch prepares for the
                // next tap.
                if (preLoginPendingAfterAuth && preLoginRunnable != null) {
                    preLoginPendingAfterAuth = false;
                    Common.getMainHandler().post(preLoginRunnable);
                } else if (ActivityManager.isValid(hostActivity)) {
                    // 宿主页面仍有效时，重新预取号
                    Common.getMainHandler().post(() -> preLogin(null));
                }
            }
        });
    }

    private void openAuthPage(Activity activity, ZhuzuLoginCallback<UserInfo> listener) {
        OneKeyLoginManager oneKeyLoginManager = OneKeyLoginManager.getInstance();
        // Set again on every open, because clearAuthActivityReferencesAndListeners removes all SDK
        // listeners.
        configureSdkCallbacks();

        oneKeyLoginManager.setAuthThemeConfig(createLoginUIConfig(activity), null);
        // 记录拉起时间，限制用户快速点击
        lastLoginTime = System.currentTimeMillis();

        setPreLoginSuccess(false);// 重置预取号结果状态
        // 拉起授权页
        oneKeyLoginManager.openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                if (code == SDK_AUTH_SUCCESS) {
                    SDKLog.i(TAG, "号码认证授权页拉起成功");
                    return;
                }

                SDKLog.e(TAG, "号码认证授权页拉起失败: code=" + code + ", result=" + result);
                oneKeyLoginManager.setLoadingVisibility(false);
                GameWindowManager.hideLoading();
                String message = getSdkResultMessage(result);

                // If the page exists even though the launch failed, the error waits until the page
                // is destroyed; otherwise the flow is torn down and the error is reported at once.
                if (ActivityManager.isValid(oneKeyLoginManager.getAuthActivity())) {
                    runAfterAuthPageDestroyed(() -> listener.onError(501, message));
                } else {
                    clearAuthActivityReferencesAndListeners();
                    listener.onError(501, message);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (code == SDK_AUTH_SUCCESS) {
                    // If the token is empty, the code falls through to the failure branch below: a
                    // toast is shown and the page stays open.
                    String token = getSdkToken(result);
                    if (!TextUtils.isEmpty(token)) {
                        String carrier = mapServerCarrier(activity.getApplicationContext());
                        // For an unknown carrier the page stays open and a toast is shown; the
                        // caller gets no callback.
                        if (!"unknown".equals(carrier)) {
                            // Marked finished before the server request so that closing the page
                            // during the request is not treated as a cancel.
                            authFlowFinished = true;
                            loginPhoneQuick(carrier, token, listener);
                        } else {
                            oneKeyLoginManager.setLoadingVisibility(false);
                            GameWindowManager.hideLoading();
                            GameSDKImpl.get().getGameWindowManager().showBadToast("当前运营商暂不支持一键登录");
                        }
                        return;
                    }
                }

                if (code == SDK_AUTH_CANCEL) {
                    authFlowFinished = true;
                    dispatchAuthCancelOnce();
                    finishAuthPage(false);
                    return;
                }

                // Any other code leaves the page open with a toast. The flag is cleared so that
                // closing the page later counts as a cancel.
                authFlowFinished = false;
                oneKeyLoginManager.setLoadingVisibility(false);
                GameWindowManager.hideLoading();
                SDKLog.e(TAG, "号码认证 Token 获取失败: code=" + code + ", result=" + result);
                String message = getSdkResultMessage(result);
                GameSDKImpl.get().getGameWindowManager().showBadToast(TextUtils.isEmpty(message) ? "登录失败" : message);
            }
        });
    }

    private void configureSdkCallbacks() {
        OneKeyLoginManager oneKeyLoginManager = OneKeyLoginManager.getInstance();
        // actionType 2 updates isAgreementChecked, with code 1 meaning checked; actionType 3 with
        // code 0 opens the agreement confirm window.
        oneKeyLoginManager.setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int actionType, int code, String result) {
                if (actionType == 2) {
                    isAgreementChecked = code == 1;
                } else if (actionType == 3 && code == 0) {
                    showAgreementConfirmWindow();
                }
            }
        });
        oneKeyLoginManager.setPrivacyOnClickListener(new PricacyOnClickListener() {
            @Override
            public void onClick(String url, String name) {
                // Clicks are ignored when no valid auth page exists to open the document from.
                Activity authActivity = getValidAuthActivity();
                if (authActivity == null) {
                    return;
                }

                if (!TextUtils.isEmpty(url)) {
                    // 协议链接非空时，使用内置 WebView 打开协议
                    WebViewActivity.createForAuthProtocol(authActivity, url, name);
                } else {
                    // Reached only with an empty URL, which is passed to the SDK's own protocol
                    // page.
                    oneKeyLoginManager.startPrivacyProtocolActivity(authActivity, url, name);
                }
            }
        });
    }

    private void showAgreementConfirmWindow() {
        Activity authActivity = getValidAuthActivity();
        if (authActivity == null) {
            return;
        }

        // Confirming sets the SDK value and the bound CheckBox, then triggers the login button
        // again, so the token request goes through OneKeyLoginListener.
        GameSDKImpl.get().getGameWindowManager().showAgreementConfirmWindow(authActivity, new ConfirmClickListener() {
            @Override
            public void onConfirm() {
                isAgreementChecked = true;
                OneKeyLoginManager oneKeyLoginManager = OneKeyLoginManager.getInstance();
                oneKeyLoginManager.setCheckBoxValue(true);
                if (agreementCheckBox != null) {
                    agreementCheckBox.setChecked(true);
                }
                // 勾选协议后，模拟点击登录按钮
                oneKeyLoginManager.performLoginClick();
            }
        });
    }

    /**
     * Any parse failure, including a null result, gives "", which login treats as a token failure.
     */
    private String getSdkToken(String result) {
        try {
            return new JSONObject(result).optString("token");
        } catch (Exception e) {
            SDKLog.e(TAG, "号码认证 Token 结果解析失败: " + result);
            return "";
        }
    }

    /**
     * Prefers innerDesc and falls back to msg; for example {"innerDesc":"","msg":"x"} returns "x".
     * Unparsable input returns "".
     */
    private String getSdkResultMessage(String result) {
        try {
            JSONObject resultJson = new JSONObject(result);
            String innerDesc = resultJson.optString("innerDesc");
            return TextUtils.isEmpty(innerDesc) ? resultJson.optString("msg") : innerDesc;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Any other operator value, including null, maps to "unknown", which blocks the server login.
     */
    private String mapServerCarrier(Context context) {
        String operatorType = OneKeyLoginManager.getInstance().getOperatorType(context);
        if (OPERATOR_TYPE_MOBILE.equals(operatorType)) {
            return "mobile";
        } else if (OPERATOR_TYPE_UNICOM.equals(operatorType)) {
            return "unicom";
        } else if (OPERATOR_TYPE_TELECOM.equals(operatorType)) {
            return "telecom";
        } else {
            return "unknown";
        }
    }

    /**
     * Exchanges the SDK token for a user account on the server. On success the result is delivered
     * after the page closes; on failure a toast is shown and the caller is not notified.
     */
    private void loginPhoneQuick(String carrier, String token, final RenralixCallback<UserInfo> listener) {
        GameWindowManager.showLoading();
        GameSDKImpl.sentEvent("renralix_account_phone_quick_submit", null);
        HttpClient.loginPhoneQuick(carrier, localPhoneAppId, token, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                GameSDKImpl.sentEvent("renralix_phone_quick_success", null);

                ThirdPartyUserInfo thirdPartyUserInfo = new ThirdPartyUserInfo();
                thirdPartyUserInfo.setType("Phone_Quick");

                UserInfo userInfo = Helper.parserUserinfo(response);
                userInfo.setThirdPartyUserInfo(thirdPartyUserInfo);
                userInfo.setAccountType("Phone_Quick");

                // Masks digits 3 to 6 for display; for example 13812345678 becomes 138****5678.
                // Numbers shorter than 11 digits are left unchanged.
                if (userInfo.getMobile() != null && userInfo.getMobile().length() >= 11) {
                    StringBuilder builder = new StringBuilder(userInfo.getMobile());
                    builder.replace(3, 7, "****");
                    userInfo.setUserName(builder.toString());
                    userInfo.setMobile(builder.toString());
                }
                // The user info is stored before the page closes; the caller is notified only
                // afterwards.
                GameSDKImpl.get().setUserInfo(userInfo);

                Storage.save("login_type", "Phone_Quick");
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);

                // Closes the page first; the listener is called from onActivityDestroyed, or at
                // once if no page is left.
                runAfterAuthPageDestroyed(() -> {
                    listener.onComplete(userInfo);
                    GameWindowManager.hideLoading();
                });
            }

            @Override
            public void onFail(int code, String message) {
                // The page stays open for another attempt; clearing the flag makes a later close
                // count as a cancel.
                authFlowFinished = false;
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                GameWindowManager.hideLoading();
                GameWindowManager gameWindowManager = GameSDKImpl.get().getGameWindowManager();
                if (!TextUtils.isEmpty(message)) {
                    gameWindowManager.showBadToast(message);
                } else {
                    // A positive value from codeToMsg goes to the int overload of showBadToast;
                    // otherwise a generic message is shown.
                    int codeMsg = HttpClient.codeToMsg(code);
                    if (codeMsg > 0) {
                        gameWindowManager.showBadToast(codeMsg);
                    } else {
                        gameWindowManager.showBadToast("登录验证失败");
                    }
                }
            }
        });
    }

    // 授权页颜色定义
    private static final int COLOR_TEXT_PRIMARY = 0xFF000000; // 文本：主色
    private static final int COLOR_PROTOCOL_NORMAL = 0xFF666666;// 协议文本：正常色
    private static final int COLOR_PROTOCOL_HIGHLIGHT = 0xFF4DE5BD;// 协议文本：点击高亮色
    private static final int COLOR_AUTH_BACKGROUND = 0xFFF7F9FE;// 授权页背景色
    /**
     * Minimum side of the checkbox's touch area, converted to pixels in
     * expandAgreementCheckBoxTouchArea.
     */
    private static final int CHECK_BOX_MIN_TOUCH_SIZE_DP = 48;
    private static final int PRIVACY_OFFSET_X_CORRECTION_DP = 3;
    private static final int PRIVACY_OFFSET_Y_CORRECTION_DP = 5;
    private static final int NUMBER_OFFSET_Y_CORRECTION_DP = 5;

    private LoginUIConfig createLoginUIConfig(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        // A stored value of 1 leaves the box unchecked; any other value, including the default 0,
        // pre-checks it.
        isAgreementChecked = SPHelper.get("checkAgreement", 0) != 1;
        String channel = AppConfig.getInstance().getSourceChannel();
        String appId = AppConfig.getInstance().getAppId();
        String privacyUrl = "https://pages.sdk.example/privacyAgreement/" + appId + "/cn/?source_channel=" + channel;
        String userAgreementUrl = "https://pages.sdk.example/userAgreement/" + appId + "/cn/?source_channel=" + channel;

        // Builds the page as a dimmed dialog with sizes in dp. Back press is disabled, so the page
        // closes through the SDK cancel path or by code. Text sizes divide a base size by the
        // system font scale; for example, number size 30 at fontScale 1.3 truncates to 23. The
        // custom view is inflated again for every page.
        return new LoginUIConfig.Builder()
                /* 设置授权对话框展示效果 */
                .setDialogTheme(true, 330, 340, 0, 0, false)
                .setDialogDimAmount(0.7f)
                // 授权页背景色
                .setAuthBGImgPath(new ColorDrawable(COLOR_AUTH_BACKGROUND))
                // 页面初始化：控件设置

                .setStatusBarHidden(true)
                .setFitsSystemWindows(false)
                .setAuthNavHidden(true)// 导航栏：隐藏当前页面
                .setLogoHidden(true)// Logo：隐藏默认 Logo
                .setSloganHidden(true)// 品牌标语：隐藏默认标语文案
                .setBackPressedAvailable(false)

                // 本机号码文本：登录授权页面展示的本机号码文本的样式，大小，粗细也可在此设置
                .setNumberColor(COLOR_TEXT_PRIMARY)
                .setNumberBold(false)
                .setNumberSize((int) (30 / configuration.fontScale))
                .setTextSizeIsdp(true)
                .setNumFieldOffsetY(97)

                // 登录按钮文本：登录按钮的指定文本内容、大小、粗细、颜色等
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize((int) (16 / configuration.fontScale))
                .setLogBtnTextBold(false)
                .setLogBtnTextColor(COLOR_TEXT_PRIMARY)

                // 登录按钮背景
                .setLogBtnImgPath(activity.getResources().getDrawable(R.drawable.renralix_game_sdk_select_phone_quick_login))

                .setLogBtnWidth(278)
                .setLogBtnHeight(40)
                .setLogBtnOffsetY(168)

                // 隐私协议：默认勾选状态
                .setPrivacyState(isAgreementChecked)
                .setPrivacyActivityEnabled(false)
                // 协议栏：勾选框图片
                .setCheckedImgPath(activity.getResources().getDrawable(R.drawable.renralix_game_sdk_phone_quick_checkbox_checked))
                .setUncheckedImgPath(activity.getResources().getDrawable(R.drawable.renralix_game_sdk_phone_quick_checkbox_unchecked))
                .setCheckBoxWH(16, 16)
                .setCheckBoxMargin(0, 0, 0, 0)
                .setCheckBoxTipDisable(true)
                // 协议文字：位置、样式、协议名称及 URL
                .setPrivacyOffsetY(275)
                .setPrivacyOffsetX(33)
                .setPrivacyTextSize((int) (14 / configuration.fontScale))
                .setPrivacyGravityHorizontalCenter(true)
                .setAppPrivacyColor(COLOR_PROTOCOL_NORMAL, COLOR_PROTOCOL_HIGHLIGHT)
                .setAppPrivacyOne("隐私政策", privacyUrl)
                .setAppPrivacyTwo("用户协议", userAgreementUrl)
                .setPrivacyText("阅读并同意", " ", " ", "", "")

                // 自定义布局：添加其他登录方式的自定义 View
                .addCustomView(getContentView(activity.getApplicationContext()), false, false, null)
                .build();

    }

    /**
     * Builds the panel of other login methods shown inside the page. When one of them succeeds,
     * finishAuthPage(true) closes the page without reporting a cancel.
     */
    private View getContentView(Context context) {
        RelativeLayout parent = new RelativeLayout(context);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout inflateView = (LinearLayout) inflater.inflate(R.layout.renralix_gamse_sdk_phone_quick_login, parent, false);
        OtherLoginLayout otherLoginLayout = inflateView.findViewById(R.id.game_sdk_phone_quick_other);
        otherLoginLayout.setListener(new OtherLoginLayout.LoginListener() {
            @Override
            public void loginSuccess() {
                finishAuthPage(true);
            }

            @Override
            public void loginFail(int code, String message) {
            }
        });
        return inflateView;
    }

    private void bindAgreementCheckBox() {
        // Null when the SDK has no checkbox; the confirm flow then updates only the SDK's value.
        CheckBox checkBox = OneKeyLoginManager.getInstance().getPrivacyCheckBox();
        agreementCheckBox = checkBox;
        if (agreementCheckBox == null) {
            return;
        }

        agreementCheckBox.setTag("game_sdk_agreement_rb");
        expandAgreementCheckBoxTouchArea(agreementCheckBox);
    }

    /**
     * Hides the system bars and hides them again whenever their visibility changes while the page
     * is showing.
     */
    private void applyAuthPageSystemUi(Activity authActivity) {
        SystemHelper.hideSystemUI(authActivity.getWindow());
        authActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                SystemHelper.hideSystemUI(authActivity.getWindow());
            }
        });
    }

    /**
     * Installs a TouchDelegate on the checkbox's grandparent to enlarge its tap area. The work is
     * posted so it runs once layout has sizes; it is skipped if the hierarchy changed or the
     * parent has no size.
     */
    private void expandAgreementCheckBoxTouchArea(CheckBox checkBox) {
        if (!(checkBox.getParent() instanceof View)) {
            return;
        }

        final View checkboxContainer = (View) checkBox.getParent();
        if (!(checkboxContainer.getParent() instanceof ViewGroup)) {
            return;
        }

        final ViewGroup touchDelegateParent = (ViewGroup) checkboxContainer.getParent();
        touchDelegateParent.post(() -> {
            if (checkBox.getParent() != checkboxContainer || checkboxContainer.getParent() != touchDelegateParent) {
                return;
            }

            if (touchDelegateParent.getWidth() <= 0 || touchDelegateParent.getHeight() <= 0) {
                return;
            }

            Rect touchBounds = new Rect();
            checkBox.getDrawingRect(touchBounds);
            // Converts the checkbox bounds into the grandparent's coordinates, which TouchDelegate
            // expects.
            touchDelegateParent.offsetDescendantRectToMyCoords(checkBox, touchBounds);
            int requiredTouchSize = Helper.dpToPx(CHECK_BOX_MIN_TOUCH_SIZE_DP);
            expandTouchBoundsWithinParent(touchBounds, requiredTouchSize, touchDelegateParent.getWidth(), touchDelegateParent.getHeight());
            touchDelegateParent.setTouchDelegate(new TouchDelegate(touchBounds, checkBox));
        });
    }

    /**
     * Grows each side to at least requiredTouchSize, shared around the centre. For example, a 16
     * px width with 144 required adds 64 left and 64 right; an odd expansion of 5 adds 2 left and
     * 3 right. A box that then crosses an edge is shifted inside rather than cut, and it is cut
     * only when it is larger than the parent.
     */
    private void expandTouchBoundsWithinParent(Rect touchBounds, int requiredTouchSize, int parentWidth, int parentHeight) {
        int horizontalExpand = Math.max(0, requiredTouchSize - touchBounds.width());
        int verticalExpand = Math.max(0, requiredTouchSize - touchBounds.height());
        touchBounds.left -= horizontalExpand / 2;
        touchBounds.right += horizontalExpand - horizontalExpand / 2;
        touchBounds.top -= verticalExpand / 2;
        touchBounds.bottom += verticalExpand - verticalExpand / 2;

        // For example, left -10 and right 134 become left 0 and right min(parentWidth, 144).
        if (touchBounds.left < 0) {
            touchBounds.right = Math.min(parentWidth, touchBounds.right - touchBounds.left);
            touchBounds.left = 0;
        } else if (touchBounds.right > parentWidth) {
            touchBounds.left = Math.max(0, touchBounds.left - (touchBounds.right - parentWidth));
            touchBounds.right = parentWidth;
        }

        if (touchBounds.top < 0) {
            touchBounds.bottom = Math.min(parentHeight, touchBounds.bottom - touchBounds.top);
            touchBounds.top = 0;
        } else if (touchBounds.bottom > parentHeight) {
            touchBounds.top = Math.max(0, touchBounds.top - (touchBounds.bottom - parentHeight));
            touchBounds.bottom = parentHeight;
        }
    }

    /**
     * Returns null when the host page was never set, has been collected, or is no longer valid.
     */
    private Activity getValidAuthHostActivity() {
        Activity hostActivity = authHostActivityRef == null ? null : authHostActivityRef.get();
        return ActivityManager.isValid(hostActivity) ? hostActivity : null;
    }

    /**
     * Falls back to the SDK's own auth activity when the weak reference is empty or no longer
     * valid.
     */
    private Activity getValidAuthActivity() {
        Activity authActivity = authActivityRef == null ? null : authActivityRef.get();
        if (ActivityManager.isValid(authActivity)) {
            return authActivity;
        }

        Activity sdkAuthActivity = OneKeyLoginManager.getInstance().getAuthActivity();
        return ActivityManager.isValid(sdkAuthActivity) ? sdkAuthActivity : null;
    }

    private void dispatchAuthCancelOnce() {
        if (authCancelDispatched) {
            return;
        }

        authCancelDispatched = true;
        ZhuzuLoginCallback<UserInfo> listener = activeLoginListener;
        if (listener != null) {
            listener.onLoginCancel();
        }
    }

    /**
     * With no page showing, the flow is torn down and the callback runs at once; otherwise
     * onActivityDestroyed posts it after the page closes.
     */
    private void runAfterAuthPageDestroyed(Runnable callback) {
        Activity authActivity = getValidAuthActivity();
        if (authActivity == null) {
            clearAuthActivityReferencesAndListeners();
            callback.run();
            return;
        }

        afterAuthPageDestroyedAction = callback;
        finishAuthPage(false);
    }

    /**
     * Marks the flow finished so the coming destruction is not counted as a cancel; passing true
     * also suppresses one cancel from that destruction.
     */
    private void finishAuthPage(boolean ignoreNextDestroyCancel) {
        authFlowFinished = true;
        if (ignoreNextDestroyCancel) {
            ignoreAuthDestroyCancel = true;
        }

        OneKeyLoginManager oneKeyLoginManager = OneKeyLoginManager.getInstance();
        oneKeyLoginManager.setLoadingVisibility(false);
        oneKeyLoginManager.finishAuthActivity();
    }

    /**
     * Called on page destruction and on error paths. It removes every SDK listener, so the next
     * page needs registerAuthActivityStatusListener and configureSdkCallbacks again, as login and
     * openAuthPage do.
     */
    private void clearAuthActivityReferencesAndListeners() {
        authActivityShowing = false;
        agreementCheckBox = null;
        activeLoginListener = null;
        if (authActivityRef != null) {
            authActivityRef.clear();
            authActivityRef = null;
        }
        if (authHostActivityRef != null) {
            authHostActivityRef.clear();
            authHostActivityRef = null;
        }

        OneKeyLoginManager oneKeyLoginManager = OneKeyLoginManager.getInstance();
        oneKeyLoginManager.removeAllListener();
        oneKeyLoginManager.setLoginActivityStatusListener(null);
    }

}
