// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.open.log.Tracer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ sign-in for one app id. login starts AuthActivity for result (request code 11101); its answer
 * comes back through onActivityResultData: RESULT_OK hands the listener {"openid", "access_token",
 * "expires_in"} and becomes the session, RESULT_CANCELED is onCancel, anything else onError. The
 * session is kept in memory only; logout clears it.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;

    private static boolean permissionGranted;
    private static Tracer tracer;
    private static Tencent instance;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** null while the user has not granted the privacy permission (setIsPermissionGranted). */
    public static Tencent createInstance(String appId, Context context) {
        if (!permissionGranted) {
            return null;
        }
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public static void setCustomLogger(Tracer logger) {
        tracer = logger;
    }

    /** The session held for appId, with expires_in in seconds from now; null when there is none. */
    public JSONObject loadSession(String appId) {
        if (!this.appId.equals(appId) || TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            return null;
        }
        return session(openId, accessToken, (expiresAt - System.currentTimeMillis()) / 1000);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now; a value that is not a number makes the session expired. */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresAt;
    }

    /**
     * This stub never leaves the app: it opens its own AuthActivity, while the QQ SDK hands
     * sign-in to the QQ app or to a web page.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        log("login: appId=" + appId + " scope=" + scope);
        activity.startActivityForResult(new Intent(activity, AuthActivity.class).putExtra(AuthActivity.EXTRA_APP_ID, appId), REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        log("logout: openId=" + openId);
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onError(new UiError(resultCode, "授权失败", null));
        } else {
            String openId = data.getStringExtra("openid");
            String token = data.getStringExtra("access_token");
            long expiresIn = data.getLongExtra("expires_in", 0);
            if (instance != null) {
                instance.setOpenId(openId);
                instance.setAccessToken(token, String.valueOf(expiresIn));
            }
            listener.onComplete(session(openId, token, expiresIn));
        }
        return true;
    }

    private static JSONObject session(String openId, String token, long expiresIn) {
        Map<String, Object> values = new HashMap<>();
        values.put("openid", openId);
        values.put("access_token", token);
        values.put("expires_in", expiresIn);
        return new JSONObject(values);
    }

    private static void log(String msg) {
        if (tracer != null) {
            tracer.trace(Log.INFO, "openSDK_LOG", msg, null);
        }
    }
}
