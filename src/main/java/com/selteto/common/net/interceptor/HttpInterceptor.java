/*
 * Hooks run around one HTTP call: headers may be edited before connecting, the body replaced
 * before sending, and the result replaced after a response or a failure. Callers use each returned
 * value.
 */
package com.selteto.common.net.interceptor;

import android.util.ArrayMap;

import com.selteto.common.net.HttpResponse;

import java.net.HttpURLConnection;

public interface HttpInterceptor {
    /**
     * 请求前修改请求头。
     */
    default void beforeRequestHeaders(String url, String requestMethod, ArrayMap<String, String> headers) {
    }

    byte[] beforeRequest(HttpURLConnection connection, byte[] requestBody);

    HttpResponse.Result afterResponse(HttpURLConnection connection, HttpResponse.Result response);

    HttpResponse.Result onRequestFailure(HttpURLConnection connection, Exception exception, byte[] requestBody, HttpResponse.Result failureResponse);
}
