/*
 * Attributes an app start to an ad channel and then reports device lifecycle events through the
 * Callback. activeByDeviceId picks the motorcycle flow, which first tries for an OAID or IMEI, or
 * the standard flow. Both flows lead to sendActivateAppSafely, which posts an advert match request
 * until a response with code 0 sets api_attribute. Each path then ends in sendDeviceEventSafely,
 * which sends the package-type, first-start or retention2, and device-launch events. Shared
 * preferences hold the one-time flags (api_attribute, first_start, retention2, RequestPermissions,
 * oaid) that let later starts skip steps, and the permission dialog and popup are kept in fields
 * so onRequestPermissionsResult can close them and resume the flow.
 */
package com.welnevia.advert.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welnevia.advert.AdvertHelper;
import com.welnevia.advert.Network;
import com.welnevia.advert.OAIDHelper;
import com.welnevia.advert.R;
import com.welnevia.oaid.OAID1025Adapter;
import com.welnevia.ui.BambooDialog;
import com.selteto.common.AppConfig;
import com.selteto.common.helper.CommonHelper;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.HttpCallback;

import org.json.JSONObject;

/**
 * 负责广告渠道启动归因、系统权限回调和设备端埋点。
 */
public class AdvertLifecycleHelper {

    private static final String TAG = "AdvertCN";
    /**
     * Request code for the READ_PHONE_STATE request; the host activity must forward results
     * carrying this code to onRequestPermissionsResult, or the motorcycle flow never resumes after
     * the system dialog.
     */
    public static final int PERMISSION_CODE = 1001;

    /**
     * Passed along as the description argument and used only in log messages, so the logs tell
     * which path triggered a match or a fallback event.
     */
    private static final String STANDARD_ATTRIBUTION = "standard attribution";
    private static final String MOTORCYCLE_ATTRIBUTION = "motorcycle attribution";
    private static final String REPORT_ACTIVATE_ATTRIBUTION = "report activate attribution";

    private final Callback callback;
    /**
     * Null until the first permission prompt is built, then kept so dismissPermissionPrompt can
     * close them from the result callback.
     */
    private BambooDialog bambooDialog;
    private PopupWindow popupWindow;

    public AdvertLifecycleHelper(Callback callback) {
        this.callback = callback;
    }

    /**
     * 开始渠道包归因和设备启动事件。
     *
     * @param activity         当前启动 Activity
     * @param applicationContext App 全局 Context
     * @param packageAdPosition 当前渠道包广告位
     */
    public void activeByDeviceId(Activity activity, Context applicationContext, String packageAdPosition) {
        // Each flow is wrapped so that an exception or a class that fails to link at runtime falls
        // back to the device event instead of breaking the launch.
        if (AdvertHelper.usesMotorcycleAttributionFlow()) {
            runMotorcycleAttributionSafely(activity, applicationContext, packageAdPosition);
        } else {
            runStandardAttributionSafely(applicationContext, packageAdPosition);
        }

        // This runs after either flow when that flow makes no match of its own (API attribution
        // off); sendActivateAppSafely skips matching once api_attribute is stored.
        if (AppConfig.getInstance().isReportActivate() && !AdvertHelper.isApiAttribution()) {
            // This call ends with the device event again; the first_start and retention2 flags
            // keep those events from repeating, while the cloud package event and the
            // device-launch step run on each call.
            sendActivateAppSafely(applicationContext, packageAdPosition, REPORT_ACTIVATE_ATTRIBUTION);
        }
    }

    /**
     * Catches only what runStandardAttribution throws synchronously; errors inside the match
     * callback are handled within sendActivateAppSafely.
     */
    private void runStandardAttributionSafely(Context applicationContext, String packageAdPosition) {
        try {
            runStandardAttribution(applicationContext, packageAdPosition);
        } catch (Exception | LinkageError fallbackError) {
            Log.e(TAG, "standard attribution failed, fallback to device event", fallbackError);
            sendDeviceEventSafely(applicationContext, STANDARD_ATTRIBUTION);
        }
    }

    /**
     * With API attribution on, the match request decides the channel and still finishes with the
     * device event, so both branches end in it.
     */
    private void runStandardAttribution(Context applicationContext, String packageAdPosition) {
        // 未开启 API 归因时只补设备事件。
        if (AdvertHelper.isApiAttribution()) {
            sendActivateAppSafely(applicationContext, packageAdPosition, STANDARD_ATTRIBUTION);
        } else {
            sendDeviceEventSafely(applicationContext, STANDARD_ATTRIBUTION);
        }
    }

    private void runMotorcycleAttributionSafely(Activity activity, Context applicationContext, String packageAdPosition) {
        try {
            runMotorcycleAttribution(activity, applicationContext, packageAdPosition);
        } catch (Exception | LinkageError fallbackError) {
            Log.e(TAG, "motorcycle attribution failed, fallback to device event", fallbackError);
            sendDeviceEventSafely(applicationContext, MOTORCYCLE_ATTRIBUTION);
        }
    }

    /**
     * Gets a device identifier before matching. A stored OAID ends the method early; from Android
     * 10 an OAID is fetched asynchronously; older versions read the IMEI when READ_PHONE_STATE is
     * granted or ask for it once. Every path ends in the match or the device event, some of them
     * later, from a listener or after the user answers.
     */
    private void runMotorcycleAttribution(Activity activity, Context applicationContext, String packageAdPosition) {
        if (!AdvertHelper.isApiAttribution()) {
            sendDeviceEventSafely(applicationContext, MOTORCYCLE_ATTRIBUTION);
            return;
        }

        // The oaid key is written by sendDeviceOaid, so a stored value longer than one character
        // means only the device event is sent and no new match is attempted.
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE);
        String oaid = sharedPreferences.getString("oaid", "");
        if (oaid != null && oaid.length() > 1) {
            sendDeviceEventSafely(applicationContext, MOTORCYCLE_ATTRIBUTION);
            return;
        }

        // Reading the IMEI is restricted for ordinary apps from Android 10, so this branch returns
        // right after starting the lookup and the rest of the flow runs in the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String sourceChannel = AppConfig.getInstance().getSourceChannel();
            // The test is by substring, so any channel name containing either text takes the
            // adapter path.
            if (sourceChannel.contains("cn_bl") || sourceChannel.contains("bilibili")) {
                // B站渠道 OAID 走独立适配器，失败也要继续原流程。
                OAID1025Adapter.getOAID(applicationContext, new OAID1025Adapter.Listener() {
                    @Override
                    public void onSuccess(String value) {
                        // Passing false sets the OAID on DeviceInfo but neither stores it in
                        // preferences nor sends the oaid event.
                        handleMotorcycleOaid(applicationContext, packageAdPosition, value, false);
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "OAID获取失败");
                        // No OAID is set on error, yet the match still runs so the attribution
                        // attempt is not lost.
                        sendActivateAppSafely(applicationContext, packageAdPosition, MOTORCYCLE_ATTRIBUTION);
                    }
                });
            } else {
                // The OAIDHelper instance is not kept; the lambda passes true so a non-empty OAID
                // is saved and reported before matching.
                new OAIDHelper(applicationContext, value -> handleMotorcycleOaid(applicationContext, packageAdPosition, value, true));
            }
            return;
        }

        // Before Android 10 the IMEI serves as the device identifier; with the permission already
        // granted it is read here and matching starts at once.
        int checkSelfPermission = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            DeviceInfo.setImei(IMEIUtil.getIMEI(activity));
            sendActivateAppSafely(applicationContext, packageAdPosition, MOTORCYCLE_ATTRIBUTION);
            return;
        }

        // requestPhoneState sets RequestPermissions as soon as the dialog shows, so the
        // explanation dialog appears at most once while the preferences last.
        boolean requestPermissionsFlag = activity.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE)
                .getBoolean("RequestPermissions", false);
        if (!requestPermissionsFlag) {
            // Posted with runOnUiThread so the dialog is built on the UI thread whichever thread
            // reached this point.
            activity.runOnUiThread(() -> requestPhoneState(activity, packageAdPosition));
        } else {
            // 权限已经请求过时，不再反复弹窗，直接走归因兜底上报。
            sendActivateAppSafely(applicationContext, packageAdPosition, MOTORCYCLE_ATTRIBUTION);
        }
    }

    /**
     * Shared by both OAID listeners. sendOaidEvent decides whether a non-empty value is also
     * stored and reported; any exception falls back to the device event so the launch events are
     * still sent.
     */
    private void handleMotorcycleOaid(Context applicationContext, String packageAdPosition, String value, boolean sendOaidEvent) {
        try {
            DeviceInfo.setOaid(value);
            if (sendOaidEvent && !value.isEmpty()) {
                sendDeviceOaid(applicationContext, value);
            }
            sendActivateAppSafely(applicationContext, packageAdPosition, MOTORCYCLE_ATTRIBUTION);
        } catch (Exception | LinkageError fallbackError) {
            Log.e(TAG, "motorcycle OAID callback failed, fallback to device event", fallbackError);
            sendDeviceEventSafely(applicationContext, MOTORCYCLE_ATTRIBUTION);
        }
    }

    /**
     * 权限回调：补齐设备身份后继续激活归因。
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                           String packageAdPosition) {
        Log.e(TAG, "PermissionsResult: mIsAcceptAgreement " + callback.isAcceptAgreement());
        // 未同意协议前不读取设备信息。
        if (!callback.isAcceptAgreement()) {
            // Without consent nothing after this runs: no IMEI is read, the prompt is not
            // dismissed and no match or device event is sent from this call.
            return;
        }

        Context applicationContext = activity.getApplicationContext();
        // READ_PHONE_STATE 授权后回填 IMEI。
        for (int i = 0; i < permissions.length; i++) {
            // The IMEI is filled in when the READ_PHONE_STATE entry is granted, whatever the
            // request code, and the loop stops at that entry; a denial leaves DeviceInfo
            // unchanged.
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                DeviceInfo.setImei(IMEIUtil.getIMEI(applicationContext));
                break;
            }
        }

        // Only this request code closes the prompt and resumes matching; granted or denied, the
        // match runs, with or without an IMEI.
        if (requestCode == PERMISSION_CODE) {
            dismissPermissionPrompt();
            sendActivateAppSafely(applicationContext, packageAdPosition, MOTORCYCLE_ATTRIBUTION);
        }
    }

    /**
     * 获取并缓存 bamboo_device_launch，按需上报为用户属性。
     */
    public void deviceLaunch(boolean isSetUserOnce) {
        // An empty string marks the value as not fetched. On a miss it is requested, cached and
        // optionally reported; on a hit it is reported straight from cache. sendDeviceEvent passes
        // false, so there only the fetch and cache happen.
        String bambooDeviceLaunch = SPHelper.get("bamboo_device_launch", "");
        if ("".equals(bambooDeviceLaunch)) {
            Network.deviceLaunch(new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    // Reads data.bamboo_device_launch from the response and caches it, so later
                    // calls skip the request.
                    String deviceLaunch = new JSONHelper(data).getJSONObject("data").getString("bamboo_device_launch");
                    SPHelper.save("bamboo_device_launch", deviceLaunch);
                    if (isSetUserOnce) {
                        JSONHelper jsonHelper = new JSONHelper();
                        jsonHelper.put("bamboo_device_launch", deviceLaunch);
                        callback.taUserSetOnce(jsonHelper.jsonObject());
                    }
                }

                // Nothing is cached on failure, so the next call requests the value again.
                @Override
                public void onFail(int code, String msg) {

                }
            });
        } else if (isSetUserOnce) {
            // 缓存命中时直接上报用户属性。
            JSONHelper jsonHelper = new JSONHelper();
            jsonHelper.put("bamboo_device_launch", bambooDeviceLaunch);
            callback.taUserSetOnce(jsonHelper.jsonObject());
        }
    }

    /**
     * Shows an explanation dialog before the system prompt. Cancel sends the match without an
     * IMEI; confirm starts the system request, whose answer arrives in onRequestPermissionsResult,
     * and shows a popup until that callback dismisses it.
     */
    private void requestPhoneState(Activity activity, String packageAdPosition) {
        bambooDialog = new BambooDialog(activity);
        bambooDialog.setTitle("设备权限请求说明");
        bambooDialog.setContent("用于识别设备，进行信息推送和安全保障等功能。");
        bambooDialog.setCancelBtn("取消", new BambooDialog.ClickListener() {
            @Override
            public void onClick() {
                sendActivateAppSafely(activity, packageAdPosition, MOTORCYCLE_ATTRIBUTION);
                bambooDialog.dismiss();
            }
        });
        bambooDialog.setConfirmBtn("请求", new BambooDialog.ClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                activity.requestPermissions(permissions, PERMISSION_CODE);
                // 显示权限说明浮窗。
                showRequestPermissionsWindow(activity);
                bambooDialog.dismiss();
            }
        });
        // The flag is written when the dialog shows, before the user answers, so a dialog closed
        // in any other way is not offered again.
        bambooDialog.show();
        // 记录已请求过权限，后续不再弹窗。
        activity.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE).edit()
                .putBoolean("RequestPermissions", true)
                .apply();
    }

    private void showRequestPermissionsWindow(Activity activity) {
        View popupContent = activity.getLayoutInflater().inflate(R.layout.bamboo_request_permissions, null);
        // The width of 200 is replaced right away by the full display width. The height is 60
        // converted by dpToPx.
        popupWindow = new PopupWindow(popupContent, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        popupWindow.setHeight(CommonHelper.dpToPx(60));
        // The constructor passed focusable true; focus is turned off here so the popup does not
        // hold key focus.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // NO_GRAVITY with offset 0,0 on the decor view places the popup at the top-left of the
        // window, spanning the display width.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Either field may still be null when no prompt was ever built, and a dialog that was already
     * closed just gets dismiss again.
     */
    private void dismissPermissionPrompt() {
        if (bambooDialog != null) {
            bambooDialog.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The stored value is what runMotorcycleAttribution checks on later starts to skip the OAID
     * lookup and the match.
     */
    private void sendDeviceOaid(Context applicationContext, String value) {
        if (value.isEmpty()) {
            return;
        }

        applicationContext.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE)
                .edit()
                .putString("oaid", value)
                .apply();

        JSONHelper jsonHelper = new JSONHelper();
        jsonHelper.put("oaid", value);
        callback.taEvent("bamboo_device_oaid", jsonHelper.jsonObject());
    }

    /**
     * api_attribute is set only by a response with code 0, even when click_id is 0; once set,
     * every call skips the request. Success, failure, the stored-flag branch and a thrown
     * exception all end in sendDeviceEventSafely.
     */
    private void sendActivateAppSafely(Context applicationContext, String packageAdPosition, String description) {
        try {
            // 异常时兜底发送设备事件。
            SharedPreferences preferences = applicationContext.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE);
            boolean apiAttribute = preferences.getBoolean("api_attribute", false);
            if (!apiAttribute) {
                Network.advertMatch(packageAdPosition, applicationContext, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            Log.d(TAG, description + " success " + data);
                            JSONHelper jsonHelper = new JSONHelper(data);
                            // -1 is the fallback passed for the code, so it can never read as a
                            // successful match.
                            int code = jsonHelper.getInt("code", -1);
                            if (code == 0) { // 0 成功
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("api_attribute", true);
                                JSONHelper dataObj = jsonHelper.getJSONObject("data");
                                // A click_id of 0 still stores api_attribute but saves no channel
                                // and no advert_match. Example: code 0, click_id 12345,
                                // source_channel empty, so the current AppConfig channel is saved
                                // as the first channel together with package_name.
                                int clickId = dataObj.getInt("click_id", 0);
                                if (clickId != 0) {
                                    String sourceChannel = dataObj.getString("source_channel");
                                    String productAppId = dataObj.getString("package_name");
                                    if (sourceChannel.isEmpty()) {
                                        sourceChannel = AppConfig.getInstance().getSourceChannel();
                                    }
                                    AppConfig.getInstance().saveFirstChannel(sourceChannel, "", productAppId);
                                    editor.putString("advert_match", dataObj.toString());
                                }
                                // One apply commits api_attribute and advert_match together.
                                editor.apply();
                            } else {
                                Log.e(TAG, description + " match error");
                            }
                        } catch (Exception | LinkageError responseError) {
                            // If parsing throws before apply, api_attribute stays unset and the
                            // next start requests the match again.
                            Log.e(TAG, description + " response handling failed", responseError);
                        } finally {
                            // 匹配结果处理后补发设备事件。
                            sendDeviceEventSafely(applicationContext, description);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.e(TAG, description + " request failed: code=" + code + ", msg=" + msg);
                        sendDeviceEventSafely(applicationContext, description);
                    }
                });
            } else {
                // 已经成功存在归因后不要重复匹配，只补后续设备事件。
                sendDeviceEventSafely(applicationContext, description);
            }
        } catch (Exception | LinkageError activationError) {
            Log.e(TAG, description + " failed, fallback to device event", activationError);
            sendDeviceEventSafely(applicationContext, description);
        }
    }

    /**
     * Swallows errors because it is called from finally and catch blocks, where an escaping
     * exception would break the attribution callbacks.
     */
    private void sendDeviceEventSafely(Context applicationContext, String description) {
        try {
            sendDeviceEvent(applicationContext);
        } catch (Exception | LinkageError eventError) {
            // 设备事件失败只记录日志，不影响归因流程。
            Log.e(TAG, description + ": send device event failed", eventError);
        }
    }

    /**
     * Sends the cloud package event, then the one-time first-start or retention2 events, then
     * fetches the device-launch value without reporting it.
     */
    private void sendDeviceEvent(Context applicationContext) {
        if ("CloudFullPackage".equals(AppConfig.getInstance().getPackageType())) {
            // 云端整包额外上报。
            callback.taEvent("bamboo_cloud_full_package", new JSONObject());
        }
        sendFirstEvent(applicationContext);

        deviceLaunch(false);
    }

    private void sendFirstEvent(Context applicationContext) {
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE);
        // first_start defaults to true, so a fresh install reports first and add; the flag is
        // cleared before the events go out.
        boolean isDeviceFirst = sharedPreferences.getBoolean("first_start", true);
        if (isDeviceFirst) {
            // 首次启动时上报 first/add 事件，仅一次。
            sharedPreferences.edit().putBoolean("first_start", false).apply();
            callback.taEvent("bamboo_device_first", new JSONObject());
            callback.taEvent("bamboo_device_add", new JSONObject());
        } else {
            // Example: the first start sends first and add, the next start that reaches here sends
            // retention2, and later starts send nothing from this method.
            boolean isFirstStartGame = sharedPreferences.getBoolean("retention2", true);
            if (isFirstStartGame) {
                // 之后的首次启动上报 retention2，仅一次。
                sharedPreferences.edit().putBoolean("retention2", false).apply();
                callback.taEvent("retention2", new JSONObject());
            }
        }
    }

    /**
     * Supplied once at construction, and every event and user property this class produces goes
     * out through it; isAcceptAgreement is checked only in onRequestPermissionsResult.
     */
    public interface Callback {
        /**
         * 当前是否已同意隐私协议，决定是否允许读取设备身份。
         */
        boolean isAcceptAgreement();

        /**
         * 上报 TA 设备事件。
         */
        void taEvent(String eventName, JSONObject jsonObject);

        /**
         * 更新 TA 用户属性。
         */
        void taUserSetOnce(JSONObject jsonObject);
    }
}
