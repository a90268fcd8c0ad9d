/*
 * Turns one finished HTTP result into at most one onSuccess or onFail call on the builder's
 * callback. A non-200 status fails at once, and a literal "success" body succeeds. Any other body
 * is read as JSON whose "code" field decides: 1 means success for log-data URLs and 0 for all
 * others. success and fail both clear the stored builder, so they rely on receive having set it
 * first.
 */
package com.selteto.common.net;

import android.text.TextUtils;
import android.util.Log;

import com.selteto.common.SDKLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private static final String TAG = "BambooNetwork";

    private static final ArrayList<String> logDataPaths = new ArrayList<>();

    private HttpBuilder.Builder mHttpBuilder;

    static {
        logDataPaths.add("/log-data/create");
        logDataPaths.add("/log-data/create-list");
    }

    public void receive(HttpBuilder.Builder builder, Result result) {
        this.mHttpBuilder = builder;
        SDKLog.w(TAG, builder.getUrl() + " \n " + builder.getArgs() + "\ncode:" + result.code + " \n ");
        if (result.code != HttpURLConnection.HTTP_OK) {
            //网络异常
            fail(result.code, "");
            return;
        }
        if ("success".equals(result.data)) {
            success(result.data);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result.data);
            // optInt yields 0 for a missing field, so a body of {} succeeds on ordinary URLs and
            // fails with code 0 on log-data URLs.
            int code = jsonObject.optInt("code");
            boolean isServerMsg = false;
            // There is no break: "/log-data/create-list" also contains "/log-data/create", so it
            // matches twice with the same result.
            for (String s : logDataPaths) {
                if (builder.getUrl().contains(s)) {
                    isServerMsg = true;
                }
            }
            if (isServerMsg && code == 1) {
                success(result.data);
            } else if (!isServerMsg && code == 0) {
                success(result.data);
            } else {
                String msg = jsonObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    fail(code, msg);
                } else {
                    fail(code, "");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException data: " + result.data.replace("\n", ""));
            // Unparseable bodies fail with the fixed code 4003 and the parser's message.
            fail(4003, e.getMessage());
        }
    }

    private void success(String body) {
        if (mHttpBuilder.getCallback() != null) {
            mHttpBuilder.getCallback().onSuccess(body);
        }
        mHttpBuilder = null;
    }

    private void fail(int code, String msg) {
        if (mHttpBuilder.getCallback() != null) {
            mHttpBuilder.getCallback().onFail(code, msg);
        }
        mHttpBuilder = null;
    }


    public static class Result {
        public int code;
        public String data = "";
        public String errorMsg = "";
    }

}
