/*
 * Builds and sends the payment HTTP requests: querying an order, listing pay channels, and
 * creating an order for a chosen channel. Each request is a POST made through a builder from
 * RenralixHttp or BambooHttp. buildCommonParams supplies the shared query string of app, device
 * and channel fields, and the other methods prefix it to their own arguments. The channel-list and
 * order-creation callbacks are wrapped in HttpBuilder.MainThreadHttpCallback, while both order
 * queries pass the caller's callback straight to doPost.
 */
package com.selteto.payment.net;

import android.net.Uri;
import android.text.TextUtils;

import com.selteto.common.AppConfig;
import com.selteto.common.helper.DeviceHelper;
import com.selteto.common.helper.PackageHelper;
import com.selteto.common.net.BambooHttp;
import com.selteto.common.net.HttpBuilder;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.net.RenralixHttp;
import com.selteto.payment.PayChannel;
import com.selteto.payment.PaymentInfo;

public class HttpClient {
    private static final String TAG = "HttpClient";

    public static String getBaseUrl() {
        return RenralixHttp.getBaseUrl();
    }

    /**
     * Posts only order_id to /pay/order/query, with no common parameters, and is the only request
     * here sent with callHttp(false).
     */
    public static void queryOrder(String orderId, HttpCallback pCallback) {
        RenralixHttp
            .createPathBuilderWithLogNoCommonParams("/pay/order/query")
            .putArgs("order_id", orderId)
            .doPost(pCallback)
        .callHttp(false);
    }

    /**
     * The same order query as queryOrder, but sent through BambooHttp to /order/query with the
     * common parameters built from info.
     */
    public static void queryOrderBamboo(PaymentInfo info, String orderId, HttpCallback pCallback) {
        BambooHttp.createBuilder("/order/query", buildCommonParams(info))
            .putArgs("order_id", orderId)
            .doPost(pCallback)
        .callHttp(true);
    }

    /**
     * An instance method, unlike the queries, so callers need a HttpClient object; the result
     * reaches pCallback through the main-thread wrapper.
     */
    public void getPayChannelList(PaymentInfo info, HttpCallback pCallback) {
        RenralixHttp
            .createBuilder("/pay/channel/list", buildCommonParams(info))
            .doPost(new HttpBuilder.MainThreadHttpCallback(pCallback))
        .callHttp(true);
    }

    /**
     * Yields a string such as app_id=7&plat=renralix&channel=..., with no leading ampersand, so
     * callers append further pairs that start with "&". Values are inserted without encoding.
     */
    public static String buildCommonParams(PaymentInfo info) {
        String channel = AppConfig.getInstance().getChannel();
        return "app_id=" + info.getAppId() +
                "&plat=renralix" +
                "&channel=" + channel +
                "&source_channel=" + AppConfig.getInstance().getSourceChannel() +
                "&sdk_channel=" + AppConfig.getInstance().getSdkChannel() +
                "&device_id=" + info.getDeviceId() +
                "&sdk_version=2.2.253" +
                "&app_version=" + PackageHelper.getAppVersion() +
                "&os_version=" + DeviceHelper.getOsVersion() +
                "&device_type=android";
    }

    /**
     * The channel name goes both into the path and into pay_channel, so a channel named abc posts
     * to /pay/order/create/abc. The custom value, the role and item names, notify_url and both
     * callback URLs are passed through Uri.encode, while ids, money, ts and sign are appended
     * unchanged.
     */
    public void getPayUrl(PayChannel payChannel, PaymentInfo paymentInfo, HttpCallback pCallback) {
        String path = "/pay/order/create/" + payChannel.getName();
        String args = buildCommonParams(paymentInfo) +
                "&user_id=" + paymentInfo.getUserId() +
                "&pay_channel=" + payChannel.getName() +
                "&money=" + paymentInfo.getMoney() +
                "&num=" + paymentInfo.getNum() +
                "&cp_order_id=" + paymentInfo.getCpOrderId() +
                "&custom=" + Uri.encode(paymentInfo.getCustom()) +
                "&ts=" + paymentInfo.getTs() +
                "&sign=" + paymentInfo.getSign() +
                "&quit_url=" + Uri.encode(AppConfig.getInstance().getPayCallbackUrl()) +
                "&callback_url=" + Uri.encode(AppConfig.getInstance().getPayCallbackUrl()) +
                "&package_name=" + PackageHelper.getPackageName();

        // Each optional field is appended only when non-empty, so a null or empty value leaves its
        // key out instead of sending it blank.
        if (!TextUtils.isEmpty(paymentInfo.getServerId())) {
            args += "&server_id=" + paymentInfo.getServerId();
        }
        if (!TextUtils.isEmpty(paymentInfo.getRoleId())) {
            args += "&role_id=" + paymentInfo.getRoleId();
        }
        if (!TextUtils.isEmpty(paymentInfo.getRoleName())) {
            args += "&role_name=" + Uri.encode(paymentInfo.getRoleName());
        }
        if (!TextUtils.isEmpty(paymentInfo.getItemId())) {
            args += "&item_id=" + paymentInfo.getItemId();
        }
        if (!TextUtils.isEmpty(paymentInfo.getItemName())) {
            args += "&item=" + Uri.encode(paymentInfo.getItemName());
        }
        if (!TextUtils.isEmpty(paymentInfo.getNotifyUrl())) {
            args += "&notify_url=" + Uri.encode(paymentInfo.getNotifyUrl());
        }
        // Uses the builder without common parameters because args already begins with
        // buildCommonParams, and setArgs sends the whole assembled string.
        RenralixHttp
            .createPathBuilderWithLogNoCommonParams(path)
            .setArgs(args)
            .doPost(new HttpBuilder.MainThreadHttpCallback(pCallback))
        .callHttp(true);
    }
}
