/*
 * Sends the SDK's account, login, binding, verification, payment-channel, play-time and
 * role-report requests, and returns the results to caller callbacks. Relative-path requests go
 * through one of two builders. createBuilder attaches the query string from getCommonParams. With
 * createBuilderNoCommonParams, each method puts app_id, device_id, plat and channel itself. Full
 * URLs go through createAbsoluteBuilder. Several login paths store the raw response under
 * user_info, parse it into a UserInfo set on GameSDKImpl, and only then report success. Callbacks
 * are reposted through Common.getMainHandler by success, fail or MainThreadHttpCallback, except
 * where a callback is handed straight to doPost.
 */
package com.renralix.gamesdk.net;

import android.net.Uri;
import android.text.TextUtils;

import com.renralix.gamesdk.GameSDK;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.PackageHelper;
import com.selteto.common.helper.StringHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.RecentAccountVo;
import com.selteto.common.model.RoleInfo;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpBuilder;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.net.SignedHttp;
import com.selteto.common.net.RenralixHttp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * Base address read only by checkOnlineBuild, which appends "/onlineBuild/get" and sends the
     * request as an absolute URL.
     */
    private static String BUILD_URL;

    public static void initParams() {
    }

    /**
     * Builds the shared query string for createBuilder. Values are concatenated without escaping,
     * so each getter must return URL-safe text. The three optional keys are appended only when
     * set. For example, with no open id, an empty channel and user id 0, the string ends at
     * "&plat=renralix".
     */
    public static String getCommonParams(){
        String res = "app_id=" + AppConfig.getInstance().getChannelAppId()
                + "&sdk_channel=" + AppConfig.getInstance().getSdkChannel();
        // These pairs are appended unconditionally. An empty getter value yields a bare pair such
        // as "&agent=", and a null String becomes the text "null" through Java string
        // concatenation.
        res = res + "&device_id=" + DeviceInfo.getDeviceId(
                    ) + "&agent=" + DeviceInfo.getAgent()
                + "&sdk_version=2.2.325"
                + "&device_type=" + DeviceInfo.getDeviceType() + "&source_channel=" + AppConfig.getInstance().getSourceChannel() +
                "&media_source=" + AppConfig.getInstance().getMediaSource() + "&ad_position=" + AppConfig.getInstance().getAdPosition() +
                "&plat=renralix"
        ;
        if (StringHelper.notEmpty(DeviceInfo.getOpenId())) {
            res = res + "&open_id=" + DeviceInfo.getOpenId();
        }
        String channel = AppConfig.getInstance().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            res = res + "&channel=" + channel;
        }
        if (DeviceInfo.getUserId() > 0) {
            res = res + "&user_id=" + DeviceInfo.getUserId();
        }

        return res;
    }

    /**
     * getCommonParams is rebuilt on every call, so a change to the open id, channel or user id
     * shows up in the next request built here.
     */
    private static HttpBuilder.Builder createBuilder(String url) {
        return RenralixHttp.createBuilder(url, getCommonParams());
    }

    /**
     * Relative path without the common string. Every caller of this builder adds app_id,
     * device_id, plat and channel by hand, and channel comes from getRenralixChannel rather than
     * getChannel.
     */
    private static HttpBuilder.Builder createBuilderNoCommonParams(String url) {
        return RenralixHttp.createPathBuilderWithLogNoCommonParams(url);
    }

    /**
     * Takes a full URL rather than a path, and no common string is attached. A caller that needs
     * the common pairs, as refreshWxToken does, sets them itself.
     */
    private static HttpBuilder.Builder createAbsoluteBuilder(String url) {
        return SignedHttp.createAbsoluteBuilderWithLog(url);
    }

    /**
     * 注册
     *
     * @param username
     * @param password
     * @param callback
     */
    public static void register(String username, String password, HttpCallback callback) {
        // Username and password are percent-encoded with Uri.encode before they are put. Mobile
        // numbers and SMS codes in the other methods are put as given.
        createBuilderNoCommonParams("/reg")
                .putArgs("username", Uri.encode(username))
                .putArgs("password", Uri.encode(password))
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The order matters. The raw response is stored and the parsed UserInfo is
                        // set on GameSDKImpl before success posts to the caller, so the caller's
                        // onSuccess already finds the new user in the SDK.
                        Storage.save("user_info", response);
                        UserInfo userInfo = Helper.parserUserinfo(response);
                        GameSDKImpl.get().setUserInfo(userInfo);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                }).callHttp();
    }

    /**
     * 快速注册，随机账号密码
     *
     * @param callback
     */
    public static void quickAccount(HttpCallback callback) {
        // Nothing is stored here. The response goes to the caller only through
        // MainThreadHttpCallback, unlike register, which saves and parses it.
        createBuilderNoCommonParams("/genUsername")
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new MainThreadHttpCallback(callback))
                .callHttp();
    }

    public static void loginCheck(String token, HttpCallback callback) {
        // Only the token is added. app_id, device_id, plat and, when set, user_id come from the
        // common string.
        createBuilder("/login/check")
                .putArgs("token", token)
                .doPost(new MainThreadHttpCallback(callback))
                .callHttp();
    }

    public static void loginValidate(String token, HttpCallback callback) {
        createBuilder("/login/validate")
                .putArgs("token", token)
                .doPost(new MainThreadHttpCallback(callback) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // The result is queued to the main handler before user_info is written. A
                        // callback that runs on another thread should not count on the saved copy
                        // already being there.
                        Storage.save("user_info", response);
                    }
                })
                .callHttp();
    }

    /**
     * 注册登录
     *
     * @param username
     * @param password
     * @param callback
     */
    public static void regAndLogin(String username, String password, HttpCallback callback) {
        // Same arguments and success handling as register, sent to "/login" instead of "/reg".
        createBuilderNoCommonParams("/login")
                .putArgs("username", Uri.encode(username))
                .putArgs("password", Uri.encode(password))
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        UserInfo userInfo = Helper.parserUserinfo(response);
                        GameSDKImpl.get().setUserInfo(userInfo);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                }).callHttp();
    }

    /**
     * 账号登录
     *
     * @param username
     * @param password
     * @param callback
     */
    public static void login(String username, String password, HttpCallback callback) {
        // Same arguments and success handling as register and regAndLogin, sent to
        // "/login/account".
        createBuilderNoCommonParams("/login/account")
                .putArgs("username", Uri.encode(username))
                .putArgs("password", Uri.encode(password))
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        UserInfo userInfo = Helper.parserUserinfo(response);
                        GameSDKImpl.get().setUserInfo(userInfo);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    /**
     * 发送短信验证码
     *
     * @param mobile
     * @param callback
     */
    public static void sendSMSCode(String mobile, HttpCallback callback) {
        // Along with the hand-put common pairs, source_channel is sent here and in loginMobile
        // only. The mobile number is not encoded.
        createBuilderNoCommonParams("/code/send")
                .putArgs("mobile", mobile)
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .putArgs("source_channel", AppConfig.getInstance().getSourceChannel())
                .doPost(new MainThreadHttpCallback(callback))
                .callHttp();
    }

    /**
     * 手机验证码登录
     *
     * @param mobile
     * @param smsCode
     * @param callback
     */
    public static void loginMobile(String mobile, String smsCode, HttpCallback callback) {
        // Besides the SMS code, this passes the configured isCloseRegister flag, as
        // loginPhoneQuick does.
        createBuilderNoCommonParams("/login/mobile")
                .putArgs("mobile", mobile)
                .putArgs("code", smsCode)
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .putArgs("source_channel", AppConfig.getInstance().getSourceChannel())
                .putArgs("is_close_register", AppConfig.getInstance().isCloseRegister())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        UserInfo userInfo = Helper.parserUserinfo(response);
                        // The account type is set after parsing and before setUserInfo, so
                        // GameSDKImpl holds the user already marked as "Phone".
                        userInfo.setAccountType("Phone");
                        GameSDKImpl.get().setUserInfo(userInfo);
                        // A recent-account entry is saved before the caller is told. It is keyed
                        // by the mobile number exactly as typed, with channel "Phone" and the
                        // token and id from the parsed user.
                        RecentAccountVo recentAccountVo = new RecentAccountVo();
                        recentAccountVo.setAccount(mobile);
                        recentAccountVo.setToken(userInfo.getToken());
                        recentAccountVo.setUserName(userInfo.getUserName());
                        recentAccountVo.setChannel("Phone");
                        recentAccountVo.setUserId(userInfo.getUserID());
                        Storage.saveRecentAccount(recentAccountVo);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    public static void bindList(UserInfo userInfo, HttpCallback callback) {
        // The callback is passed straight to doPost, so it is not reposted through the main
        // handler. It runs wherever the HTTP layer invokes it.
        createBuilder("/bind/list")
                .putArgs("userId", userInfo.getUserID())
                .doPost(callback)
                .callHttp();
    }

    /**
     * 绑定手机-发送验证码
     *
     * @param mobile
     * @param callback
     */
    public static void guestUpgradeSendCode(String mobile, HttpCallback callback) {
        // The inline callback only forwards to success and fail. That behaves like
        // MainThreadHttpCallback, and no state is stored.
        createBuilderNoCommonParams("/code/bind")
                .putArgs("mobile", mobile)
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    /**
     * 绑定手机
     *
     * @param token
     * @param mobile
     * @param smsCode
     * @param callback
     */
    public static void bindMobile(String token, String mobile, String smsCode, HttpCallback callback) {
        // Needs the current login token. On success nothing is stored locally; the response is
        // only forwarded to the caller on the main handler.
        createBuilderNoCommonParams("/bind/mobile")
                .putArgs("token", token)
                .putArgs("mobile", mobile)
                .putArgs("code", smsCode)
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    /**
     * 用户实名认证
     *
     * @param token
     * @param realName
     * @param idCard
     * @param cardType
     * @param callback
     */
    public static void realAuth(String token, String realName, String idCard, int cardType, HttpCallback callback) {
        createBuilderNoCommonParams("/user/realauth")
                .putArgs("token", token)
                .putArgs("realname", realName)
                .putArgs("idcard", idCard)
                .putArgs("card_type", String.valueOf(cardType))
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The real_auth flag is written as true only on success and before the
                        // caller is notified. A failure leaves any earlier stored value as it was.
                        Storage.save("real_auth", true);
                        HttpClient.success(data, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    /**
     * 获取支付通道列表
     *
     * @param token
     * @param callback
     */
    public static void getPayChannelList(String token, HttpCallback callback) {
        // Forwards the response without storing it, through MainThreadHttpCallback.
        createBuilderNoCommonParams("/pay/channel/list")
                .putArgs("token", token)
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new MainThreadHttpCallback(callback))
                .callHttp();
    }

    public static void checkPlayTime(HttpCallback callback) {
        // The token is read from the user held by GameSDKImpl at call time, so the request follows
        // the current session. channel is put from the same getter the no-common-params requests
        // use, while the common string may already carry one from getChannel.
        createBuilder("/user/playLog/get")
                .putArgs("token", GameSDKImpl.get().getUserInfo().getToken())
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("version", PackageHelper.getAppVersionCode())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(new MainThreadHttpCallback(callback))
                .callHttp();
    }

    public static void addPlayTime(HttpCallback callback) {
        // Like checkPlayTime, this takes the token of the current GameSDKImpl user at call time
        // and puts app_id and device_id again alongside the common string.
        createBuilder("/user/playLog/add")
                .putArgs("token", GameSDKImpl.get().getUserInfo().getToken())
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .doPost(new MainThreadHttpCallback(callback))
                .callHttp();
    }

    /**
     * A report sent without waiting on the outcome: success and failure are only logged, and no
     * caller is notified. GameSDK.getUserInfo is read at call time. The role fields from
     * getQueryParams are set first, then username (percent-encoded), user_id and open_id are put.
     */
    public static void setRole(RoleInfo roleInfo) {
        UserInfo userInfo = GameSDK.getUserInfo();
        // The endpoint comes from the role_report_url config value, with a built-in default when
        // that key is unset.
        createAbsoluteBuilder(AppConfig.getInstance().getString("role_report_url", "https://stat.vendor.example/sdk/v1/role"))
                .setArgs(roleInfo.getQueryParams())
                .putArgs("username", Uri.encode(userInfo.getUserName()))
                .putArgs("user_id", userInfo.getUserID())
                .putArgs("open_id", userInfo.getOpenId())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        SDKLog.w("HttpClient", "setRole: success");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        SDKLog.w("HttpClient", "setRole:" + msg);
                    }
                })
                .callHttp();
    }

    /**
     * Passes the callback unwrapped and stores nothing. The caller receives the raw detail
     * response on whatever thread the HTTP layer uses.
     */
    public static void getUserInfo(String token, HttpCallback callback) {
        createBuilderNoCommonParams("/user/detail")
                .putArgs("token", token)
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id", DeviceInfo.getDeviceId())
                .putArgs("plat", DeviceInfo.getPlat())
                .putArgs("channel", AppConfig.getInstance().getRenralixChannel())
                .doPost(callback)
                .callHttp();
    }

    public static void checkOnlineBuild(HttpCallback callback) {
        // plat is the fixed text "Android" here, not DeviceInfo.getPlat(). The callback is passed
        // unwrapped.
        createAbsoluteBuilder(BUILD_URL + "/onlineBuild/get")
                .putArgs("app_id", AppConfig.getInstance().getChannelAppId())
                .putArgs("plat", "Android")
                .doPost(callback)
                .callHttp();
    }

    public static void getUserGameUid(String token, HttpCallback callback) {
        // Sends only the token on top of the common string. The callback is passed unwrapped.
        createBuilder("/userGame/login")
                .putArgs("token", token)
                .doPost(callback)
                .callHttp();
    }

    /**
     * Overload that takes an explicit token and adds only that to the common string. Unlike the
     * no-argument checkPlayTime, the callback is passed through without the main-handler wrapper.
     */
    public static void checkPlayTime(String token, HttpCallback callback) {
        createBuilder("/user/playLog/get")
                .putArgs("token", token)
                .doPost(callback)
                .callHttp();
    }

    /**
     * Explicit-token counterpart of addPlayTime. It omits the extra app_id and device_id puts and
     * does not wrap the callback.
     */
    public static void addPlayTime(String token, HttpCallback callback) {
        createBuilder("/user/playLog/add")
                .putArgs("token", token)
                .doPost(callback)
                .callHttp();
    }

    /**
     * The loginToken is forwarded as is. Nothing is stored, and the callback is not reposted.
     */
    public static void loginSecVerify(String loginToken, HttpCallback callback) {
        createBuilder("/login/secVerify/loginTokenVerify")
                .putArgs("loginToken", loginToken)
                .doPost(callback)
                .callHttp();
    }

    public static void loginTaptap(String channelAppId, ThirdPartyUserInfo thirdPartyUserInfo, HttpCallback callback) {
        // Extra fields are looked up in the third-party map by key. An absent key gives null from
        // HashMap.get, and that null is what gets put for the argument.
        HashMap<String, Object> extraMap = thirdPartyUserInfo.getExtraMap();
        createBuilder("/login/taptap")
                .putArgs("channel_app_id", channelAppId)
                .putArgs("kid", thirdPartyUserInfo.getUID())
                .putArgs("access_token", thirdPartyUserInfo.getToken())
                .putArgs("token_type", extraMap.get("token_type"))
                .putArgs("mac_key", extraMap.get("mac_key"))
                .putArgs("mac_algorithm", extraMap.get("mac_algorithm"))
                .putArgs("scopeSet", extraMap.get("scopeSet"))
                .putArgs("age", extraMap.get("age"))
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        UserInfo userInfo = Helper.parserUserinfo(response);
                        // The account type is set before setUserInfo, so GameSDKImpl holds a user
                        // marked "TapTap" when the caller is told.
                        userInfo.setAccountType("TapTap");
                        GameSDKImpl.get().setUserInfo(userInfo);
                        RecentAccountVo recentAccountVo = new RecentAccountVo();
                        // The recent account is keyed by the third-party UID, not by the SDK user
                        // id, which goes into setUserId.
                        recentAccountVo.setAccount(thirdPartyUserInfo.getUID());
                        recentAccountVo.setToken(userInfo.getToken());
                        Object taptapNameObj = extraMap.get("taptap_name");
                        // The null check keeps String.valueOf from turning a missing name into the
                        // text "null". A missing or empty taptap_name falls back to the parsed
                        // user name, while "abc" would be stored as "abc".
                        String taptapName = taptapNameObj == null ? null : String.valueOf(taptapNameObj);
                        recentAccountVo.setUserName(TextUtils.isEmpty(taptapName) ? userInfo.getUserName() : taptapName);
                        recentAccountVo.setChannel("TapTap");
                        recentAccountVo.setUserId(userInfo.getUserID());
                        Storage.saveRecentAccount(recentAccountVo);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    public static void loginKuaibao(String channelAppId, ThirdPartyUserInfo thirdPartyUserInfo, HttpCallback callback) {
        HashMap<String, Object> extraMap = thirdPartyUserInfo.getExtraMap();
        // Sends only the third-party UID and token. Success handling matches register, with no
        // account type or recent-account entry.
        createBuilder("/login/kuaibao")
                .putArgs("channel_app_id", channelAppId)
                .putArgs("uid", thirdPartyUserInfo.getUID())
                .putArgs("access_token", thirdPartyUserInfo.getToken())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        UserInfo userInfo = Helper.parserUserinfo(response);
                        GameSDKImpl.get().setUserInfo(userInfo);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    public static void loginVisitor(HttpCallback callback) {
        // Only the common string is sent. On success the raw response is stored under user_info,
        // but no UserInfo is parsed or set on GameSDKImpl here.
        createBuilder("/login/visitor")
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    /**
     * @param channel
     * @param rapidAuthAppId
     * @param token
     * @param callback
     */
    public static void loginPhoneQuick(String channel, String rapidAuthAppId, String token, HttpCallback callback) {
        // The channel argument is sent under the key "carrier", next to the rapid-auth app id and
        // the configured isCloseRegister flag.
        createBuilder("/login/rapidAuth")
                .putArgs("carrier", channel)
                .putArgs("rapid_app_id", rapidAuthAppId)
                .putArgs("token", token)
                .putArgs("is_close_register", AppConfig.getInstance().isCloseRegister())
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        UserInfo userInfo = Helper.parserUserinfo(response);
                        GameSDKImpl.get().setUserInfo(userInfo);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    public static void getWxAccessToken(String wxappid, String exSecret, String code, HttpCallback callback) {
        // Calls the OAuth access-token endpoint at the base set by the wx_api_url config value,
        // with a built-in default. The callback is passed unwrapped, and nothing is stored.
        createAbsoluteBuilder(AppConfig.getInstance().getString("wx_api_url", "https://api.weixin.qq.com") + "/sns/oauth2/access_token")
                .putArgs("appid", wxappid)
                .putArgs("secret", exSecret)
                .putArgs("code", code)
                .putArgs("grant_type", "authorization_code")
                .doPost(callback)
                .callHttp();
    }

    public static void wxLogin(String access_token, String open_id, HttpCallback callback) {
        // Stores the raw response under user_info without parsing it, as qqLogin and loginVisitor
        // do. The caller is then notified on the main handler.
        createBuilder("/login/weixin")
                .putArgs("access_token", access_token)
                .putArgs("open_id", open_id)
                .putArgs("grant_type", "authorization_code")
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    public static void refreshWxToken(String appid, String refreshToken, HttpCallback callback) {
        // Unlike getWxAccessToken, the common string is set as the arguments before appid,
        // refresh_token and grant_type are put. On success the response is stored under user_info
        // before the caller is notified.
        createAbsoluteBuilder(AppConfig.getInstance().getString("wx_api_url", "https://api.weixin.qq.com") + "/sns/oauth2/refresh_token")
                .setArgs(getCommonParams())
                .putArgs("appid", appid)
                .putArgs("refresh_token", refreshToken)
                .putArgs("grant_type", "refresh_token")
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    public static void qqLogin(String tencent_access_token, String open_id, HttpCallback callback) {
        // Sends the access token and open id over the common string. On success only the raw
        // response is stored under user_info.
        createBuilder("/login/qq")
                .putArgs("access_token", tencent_access_token)
                .putArgs("open_id", open_id)
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Storage.save("user_info", response);
                        HttpClient.success(response, callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HttpClient.fail(code, msg, callback);
                    }
                })
                .callHttp();
    }

    public static void realPay(String res) {
        try {
            JSONObject resObj = new JSONObject(res);
            resObj.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null callback is skipped. Otherwise onSuccess is posted to the handler from
     * Common.getMainHandler, so it runs later on that handler's thread rather than inside the HTTP
     * callback. The inline callbacks of the login, bind and auth methods and
     * MainThreadHttpCallback all end here.
     */
    private static void success(String response, HttpCallback callback) {
        if (callback != null) {
            Common.getMainHandler().post(() -> callback.onSuccess(response));
        }
    }

    /**
     * Mirrors success for errors. code and msg pass through unchanged, so a caller can hand the
     * code to codeToMsg.
     */
    private static void fail(int code, String msg, HttpCallback callback) {
        if (callback != null) {
            Common.getMainHandler().post(() -> callback.onFail(code, msg));
        }
    }

    /**
     * Maps the network error codes 4001 to 4005 to string resource ids; for example, 4004 gives
     * the timeout text. Any other code returns -1, so callers must test for -1 before passing the
     * result to a string lookup.
     */
    public static int codeToMsg(int code) {
        switch (code) {
            case 4001:
                return R.string.renralix_game_sdk_net_net_error;
            case 4002:
                return R.string.renralix_game_sdk_net_net_conn;
            case 4003:
                return R.string.renralix_game_sdk_data_parser_error;
            case 4004:
                return R.string.renralix_game_sdk_net_timeout;
            case 4005:
                return R.string.renralix_game_sdk_net_url_invalid;
        }

        return -1;
    }

    /**
     * Adapter that reposts both outcomes of the wrapped callback through success and fail. A null
     * wrapped callback is allowed, since those methods skip it. A subclass that overrides a
     * method, as loginValidate does, must call super to keep the repost.
     */
    static class MainThreadHttpCallback implements HttpCallback {
        /**
         * The caller's callback, set once in the constructor. It may be null.
         */
        HttpCallback httpCallback;

        MainThreadHttpCallback(HttpCallback httpCallback) {
            this.httpCallback = httpCallback;
        }

        @Override
        public void onSuccess(String response) {
            HttpClient.success(response, httpCallback);
        }

        @Override
        public void onFail(int code, String msg) {
            HttpClient.fail(code, msg, httpCallback);
        }
    }
}
