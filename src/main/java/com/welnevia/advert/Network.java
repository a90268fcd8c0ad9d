/*
 * Posts device attribution requests through BambooHttp. createBuilder puts the shared device
 * arguments on a request for a given API path. Each public call then adds its own path and
 * arguments, posts, and leaves the answer to the caller's HttpCallback.
 */
package com.welnevia.advert;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selteto.common.AppConfig;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.BambooHttp;
import com.selteto.common.net.HttpBuilder;
import com.selteto.common.net.HttpCallback;

/**
 * The attribution calls on the Bamboo host. Both name the device the same way: its device id,
 * the OAID and IMEI when known, the package and its source channel.
 */
public class Network {

    /**
     * The package name is passed in because the two calls take it from different places:
     * DeviceInfo for launch, the given Context for match.
     */
    private static HttpBuilder.Builder createBuilder(String apiPath, String packageName) {
        HttpBuilder.Builder builder = BambooHttp.createBuilder(apiPath, null)
                .putArgs("app_id", AppConfig.getInstance().getAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("package_name", packageName)
                .putArgs("source_channel", Uri.encode(AppConfig.getInstance().getSourceChannel()));
        // An empty or null OAID or IMEI is left out of the request rather than sent empty.
        if (!TextUtils.isEmpty(DeviceInfo.getOaid())) {
            builder.putArgs("oaid", Uri.encode(DeviceInfo.getOaid()));
        }
        if (!TextUtils.isEmpty(DeviceInfo.getImei())) {
            builder.putArgs("imei", Uri.encode(DeviceInfo.getImei()));
        }
        return builder;
    }

    /**
     * Answers data.bamboo_device_launch, the value the server keeps for this device.
     */
    public static void deviceLaunch(HttpCallback httpCallback) {
        createBuilder("/advert/device/launch", DeviceInfo.getPackageName())
                .doPost(httpCallback)
                .callHttp();
    }

    /**
     * Answers data.click_id (0 when no ad click matches this device) with the click's
     * source_channel and package_name.
     */
    public static void advertMatch(String packageAdPosition, Context context, HttpCallback httpCallback) {
        // A null ad position is sent as an empty string, so ad_position is always present on a
        // match request.
        createBuilder("/advert/match", context.getPackageName())
                .putArgs("ad_position", Uri.encode(packageAdPosition == null ? "" : packageAdPosition))
                .doPost(httpCallback)
                .callHttp();
    }
}
