// Stand-in for the carrier one-key login SDK (com.shlogin.sdk), which no registry serves.
package com.shlogin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.CheckBox;

import com.shlogin.sdk.listener.ActionListener;
import com.shlogin.sdk.listener.GetPhoneInfoListener;
import com.shlogin.sdk.listener.InitListener;
import com.shlogin.sdk.listener.LoginActivityStatusListener;
import com.shlogin.sdk.listener.OneKeyLoginListener;
import com.shlogin.sdk.listener.OpenLoginAuthListener;
import com.shlogin.sdk.listener.PricacyOnClickListener;
import com.shlogin.sdk.tool.LoginUIConfig;
import com.shlogin.sdk.view.OneKeyLoginActivity;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Works from the device's SIM: init and prefetch answer 1022 when TelephonyManager gives a line
 * number, 1023 when it gives none. openLoginAuth starts OneKeyLoginActivity, which answers 1000
 * when it opens, 1000 with {"token":...} on a login click with consent, 1011 on cancel. The token
 * is Base64 (URL-safe, no padding) of {"mobile":..., "app_id":..., "time":...}: no secret, so the
 * stand-in server reads the number back from it.
 */
public class OneKeyLoginManager {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_CANCEL = 1011;
    public static final int CODE_PREFETCH_SUCCESS = 1022;
    public static final int CODE_FAILED = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private Context context;
    private String appId;
    private String number;
    private LoginUIConfig portraitConfig, landscapeConfig;
    private boolean finishAfterLogin;
    private OpenLoginAuthListener openListener;
    private OneKeyLoginListener loginListener;
    private ActionListener actionListener;
    private PricacyOnClickListener privacyListener;
    private LoginActivityStatusListener statusListener;
    private OneKeyLoginActivity authActivity;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        boolean ok = readNumber() != null;
        listener.getInitStatus(ok ? CODE_PREFETCH_SUCCESS : CODE_FAILED, result(ok ? "初始化成功" : "未检测到本机号码"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        number = context == null ? null : readNumber();
        boolean ok = number != null;
        listener.getPhoneInfoStatus(ok ? CODE_PREFETCH_SUCCESS : CODE_FAILED, result(ok ? "预取号成功" : "预取号失败"));
    }

    public void setAuthThemeConfig(LoginUIConfig portrait, LoginUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** finishAfterLogin: the page closes itself once the token is handed over. */
    public void openLoginAuth(boolean finishAfterLogin, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        this.finishAfterLogin = finishAfterLogin;
        this.openListener = openListener;
        this.loginListener = loginListener;
        if (number == null || portraitConfig == null) {
            openListener.getOpenLoginAuthStatus(CODE_FAILED, result(number == null ? "未预取号" : "未设置授权页配置"));
            return;
        }
        context.startActivity(new Intent(context, OneKeyLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setPrivacyOnClickListener(PricacyOnClickListener listener) {
        privacyListener = listener;
    }

    public void setLoginActivityStatusListener(LoginActivityStatusListener listener) {
        statusListener = listener;
    }

    public void removeAllListener() {
        openListener = null;
        loginListener = null;
        actionListener = null;
        privacyListener = null;
    }

    /** Opens a protocol: a link in the browser, the carrier's terms (no link) in a dialog. */
    public void startPrivacyProtocolActivity(Context context, String url, String name) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (context instanceof Activity) {
            new AlertDialog.Builder(context).setTitle(name)
                    .setMessage(name + "由" + operatorName(getOperatorType(context)) + "提供，本机号码仅用于本次登录认证。")
                    .setPositiveButton("知道了", null).show();
        }
    }

    public CheckBox getPrivacyCheckBox() {
        return authActivity == null ? null : authActivity.getPrivacyCheckBox();
    }

    public void setCheckBoxValue(boolean checked) {
        if (getPrivacyCheckBox() != null) {
            getPrivacyCheckBox().setChecked(checked);
        }
    }

    public void performLoginClick() {
        if (authActivity != null) {
            authActivity.getLoginButton().performClick();
        }
    }

    public Activity getAuthActivity() {
        return authActivity;
    }

    public void setLoadingVisibility(boolean visible) {
        if (authActivity != null) {
            authActivity.setLoadingVisible(visible);
        }
    }

    public void finishAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
        }
    }

    /** CMCC, CUCC or CTCC from the SIM operator (MCC+MNC), "UNKNOWN" for any other. */
    public String getOperatorType(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (operator == null) {
            return "UNKNOWN";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "UNKNOWN";
        }
    }

    // ---- used by OneKeyLoginActivity ----

    public LoginUIConfig getConfig(boolean landscape) {
        return landscape && landscapeConfig != null ? landscapeConfig : portraitConfig;
    }

    /** The prefetched number with digits 4 to 7 masked, e.g. 138****8000. */
    public String getMaskedNumber() {
        return number.length() < 11 ? number : number.substring(0, 3) + "****" + number.substring(7);
    }

    public String getOperatorName() {
        return operatorName(getOperatorType(context));
    }

    public void onPageCreated(OneKeyLoginActivity activity) {
        authActivity = activity;
        if (statusListener != null) {
            statusListener.onActivityCreated(activity);
        }
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(CODE_SUCCESS, result("授权页拉起成功"));
        }
    }

    public void onPageDestroyed(OneKeyLoginActivity activity) {
        if (authActivity != activity) {
            return;
        }
        authActivity = null;
        if (statusListener != null) {
            statusListener.onActivityDestroyed(activity);
        }
    }

    /** actionType 2: the checkbox changed; 3: the login button was clicked (code 1 with consent, which hands the token). */
    public void onAction(int actionType, int code) {
        if (actionListener != null) {
            actionListener.ActionListner(actionType, code, "");
        }
        if (actionType == 3 && code == 1) {
            handToken();
        }
    }

    public void onPrivacyClick(Activity page, String url, String name) {
        if (privacyListener != null) {
            privacyListener.onClick(url, name);
        } else if (getConfig(false).privacyActivityEnabled) {
            startPrivacyProtocolActivity(page, url, name);
        }
    }

    public void onCancel() {
        if (loginListener != null) {
            loginListener.getOneKeyLoginStatus(CODE_CANCEL, result("用户取消登录"));
        }
    }

    private void handToken() {
        if (loginListener == null) {
            return;
        }
        try {
            // Here the token is built on the device from the SIM's line number and can be read by
            // anyone. Carrier one-key login instead gets an opaque token from the carrier's
            // gateway over mobile data, and only a server can exchange that token for the number.
            JSONObject claims = new JSONObject().put("mobile", number).put("app_id", appId).put("time", System.currentTimeMillis());
            String token = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            loginListener.getOneKeyLoginStatus(CODE_SUCCESS, new JSONObject().put("token", token).toString());
        } catch (Exception e) {
            loginListener.getOneKeyLoginStatus(CODE_FAILED, result(e.getMessage()));
        }
        if (finishAfterLogin) {
            finishAuthActivity();
        }
    }

    /** The SIM's line number, digits only, without the 86 country code; null when there is none. */
    private String readNumber() {
        String line;
        try {
            line = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
        String digits = line == null ? "" : line.replaceAll("\\D", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits.isEmpty() ? null : digits;
    }

    private static String operatorName(String operatorType) {
        switch (operatorType) {
            case "CMCC":
                return "中国移动";
            case "CUCC":
                return "中国联通";
            case "CTCC":
                return "中国电信";
            default:
                return "运营商";
        }
    }

    private static String result(String msg) {
        try {
            return new JSONObject().put("msg", msg).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
