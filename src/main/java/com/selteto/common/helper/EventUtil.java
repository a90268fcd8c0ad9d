/*
 * Builds each event from common app, channel, device and user fields plus the event name and its
 * properties. It then posts the event as UTF-8 JSON through BambooHttp without the client's common
 * parameters. A failure at any stage is logged with SDKLog and never thrown to the caller.
 */
package com.selteto.common.helper;

import com.selteto.common.AppConfig;
import com.selteto.common.SDKLog;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.BambooHttp;
import com.selteto.common.net.HttpCallback;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Events of the SDK, posted as JSON to the Bamboo host's /log-data/create (which answers code 1).
 * The upload does not report its own failures, so a failing upload can't report itself again.
 */
public class EventUtil {
    private static final String TAG = "EventUtil";
    private static final String EVENT_PATH = "/log-data/create";

    /** The fields every event carries; null when they can't be gathered. */
    public static JSONObject genCommonJSON() {
        // Read from AppConfig on every call, so a changed source channel shows up in the next
        // event.
        try {
            AppConfig config = AppConfig.getInstance();
            return new JSONObject()
                    .put("app_id", config.getAppId())
                    .put("channel_app_id", config.getChannelAppId())
                    .put("source_channel", config.getSourceChannel())
                    .put("device_id", DeviceInfo.getDeviceId())
                    .put("open_id", DeviceInfo.getOpenId())
                    .put("user_id", DeviceInfo.getUserId())
                    .put("package_name", PackageHelper.getPackageName())
                    .put("app_version", PackageHelper.getAppVersion())
                    .put("os", "Android")
                    .put("os_version", DeviceHelper.getOsVersion())
                    .put("device_model", DeviceHelper.getDeviceModel());
        } catch (Exception e) {
            SDKLog.e(TAG, "genCommonJSON: " + e.getMessage());
            // Returns null rather than a partial object; reportBambooEvent then sends only the
            // event and its properties.
            return null;
        }
    }

    public static void reportBambooEvent(String event, JSONObject props) {
        try {
            JSONObject body = genCommonJSON();
            if (body == null) {
                body = new JSONObject();
            }
            body.put("event", event);
            // Null properties become {}, so the field is always present.
            body.put("properties", props == null ? new JSONObject() : props);
            // For example, reportBambooEvent("login", null) posts the common fields with
            // "event":"login" and "properties":{}.
            BambooHttp.createPathBuilderNoCommonParams(EVENT_PATH)
                    .setRequestProperty("Content-type", "application/json")
                    .setBytes(body.toString().getBytes(StandardCharsets.UTF_8))
                    .doPost(new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Only a warning; the event is not retried.
                            SDKLog.w(TAG, event + " not reported: " + code + " " + msg);
                        }
                    })
                    .callHttp();
        } catch (Exception e) {
            // Also catches JSON errors from put, so the game never sees an exception.
            SDKLog.e(TAG, "reportBambooEvent: " + e.getMessage());
        }
    }
}
