/*
 * Static wrappers that send the anti-addiction HTTP requests. Each builds a POST on the test
 * builder with the user token, an app id and the device id, then runs it through the given
 * callback. checkPlayTime and realAuth also send a channel field, addPlayTime does not, and
 * realAuth takes its app id from getAppId instead of getChannelAppId. getUrl logs the dev flag and
 * returns the test base URL.
 */
package com.welnevia.taptap.auth;

import android.util.Log;

import com.selteto.common.AppConfig;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.BambooHttp;
import com.selteto.common.net.HttpBuilder;
import com.selteto.common.net.HttpCallback;

public class Network {

    /**
     * Every request in this class goes through the test builder, with a null second argument.
     */
    private static HttpBuilder.Builder createBuilder(String apiPath) {
        return BambooHttp.createTestBuilder(apiPath, null);
    }

    /**
     * Reads the play-time record. The reply is parsed by AntiAddiction.parserJSON.
     */
    public static void checkPlayTime(String token, HttpCallback httpCallback) {
        createBuilder("/user/playLog/get").putArgs("token",token)
                .putArgs("app_id",AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id",DeviceInfo.getDeviceId())
                .putArgs("channel", "renralix")
                .doPost(httpCallback)
                .callHttp();
    }

    /**
     * Reports one more unit of play time. The reply uses the same format as checkPlayTime because
     * it is parsed by the same method.
     */
    public static void addPlayTime(String token, HttpCallback httpCallback) {
        createBuilder("/user/playLog/add").putArgs("token",token)
                .putArgs("app_id",AppConfig.getInstance().getChannelAppId())
                .putArgs("device_id",DeviceInfo.getDeviceId())
                .doPost(httpCallback)
                .callHttp();
    }

    /**
     * Sends the name and ID card with card_type "1", plus the platform, and passes success and
     * failure straight on to the given callback.
     */
    public static void realAuth(String token, String realName, String idCard, HttpCallback httpCallback) {
        createBuilder("/user/realauth").putArgs("token",token)
                .putArgs("realname",realName).putArgs("idcard",idCard).putArgs("card_type","1")
                .putArgs("app_id",AppConfig.getInstance().getAppId())
                .putArgs("device_id",DeviceInfo.getDeviceId())
                .putArgs("plat",DeviceInfo.getPlat())
                .putArgs("channel", "renralix")
                .doPost(new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        httpCallback.onSuccess(response);
                    }
                    @Override
                    public void onFail(int error, String errMessage) {
                        httpCallback.onFail(error, errMessage);
                    }
                }).callHttp();
    }

    /**
     * Logs at error level on every call before returning the URL.
     */
    public static String getUrl() {
        Log.e("HttpClient", "initParams: "+AppConfig.getInstance().getIsDev());
        return BambooHttp.getTestBaseUrl();
    }


}
