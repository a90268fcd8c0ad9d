/*
 * Rewrites the body of requests whose URL path contains "/log/error" into a JSON report. The
 * report is built from the BambooLog given at construction plus app and device details. All other
 * requests, and every response and failure, pass through unchanged.
 */
package com.selteto.common.net.interceptor;

import android.net.Uri;

import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.exception.BambooLog;
import com.selteto.common.helper.DeviceHelper;
import com.selteto.common.helper.PackageHelper;
import com.selteto.common.net.HttpResponse;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogInterceptor implements HttpInterceptor {
    private final BambooLog bambooLog;

    private static final String ERROR_LOG_URL_PATH = "/log/error";

    public ErrorLogInterceptor(BambooLog bambooLog) {

        this.bambooLog = bambooLog;
    }

    @Override
    public byte[] beforeRequest(HttpURLConnection connection, byte[] requestBody) {
        URL url = connection.getURL();
        String urlPath = url.getPath();

        // This is a substring test, so a path such as "/v2/log/errors" is also rewritten.
        if (!urlPath.contains(ERROR_LOG_URL_PATH)) {
            return requestBody;
        }


        JSONObject postJson = new JSONObject();
        try {
            // putOpt skips null values, so a missing field is left out of the JSON rather than
            // written as null.
            postJson.putOpt("zz_module", bambooLog.getModel());
            postJson.putOpt("zz_app_id", AppConfig.getInstance().getAppId());
            postJson.putOpt("zz_device_id", Common.get().getDeviceId());
            postJson.putOpt("zz_os", "Android");
            postJson.putOpt("zz_app_version", PackageHelper.getAppVersion());
            postJson.putOpt("zz_os_version", DeviceHelper.getOsVersion());
            // Board and model are concatenated with no separator.
            postJson.putOpt("zz_device_model", DeviceHelper.getBoard() + DeviceHelper.getDeviceModel());
            postJson.putOpt("zz_tag", bambooLog.getTag());
            postJson.putOpt("zz_log_level", bambooLog.getErrorType().toString().toLowerCase());
            postJson.putOpt("zz_msg", Uri.encode(bambooLog.getLogs()));
            // The header has to be set while the connection is still unconnected, since a
            // connected HttpURLConnection no longer accepts request properties.
            connection.setRequestProperty("Content-type", "application/json");
            return postJson.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only if building the JSON failed; the original body is sent instead.
        return requestBody;
    }

    @Override
    public HttpResponse.Result afterResponse(HttpURLConnection connection, HttpResponse.Result response) {
        return response;
    }

    @Override
    public HttpResponse.Result onRequestFailure(HttpURLConnection connection, Exception exception, byte[] requestBody, HttpResponse.Result failureResponse) {
        return failureResponse;
    }
}
