/*
 * Reports failed or malformed HTTP exchanges as a bamboo_network_error event without changing the
 * request or the result. afterResponse reports non-200 statuses, and 200 bodies that are neither
 * the literal "success" nor valid JSON. onRequestFailure reports transport errors. reportError
 * merges the common event fields with the request host, path, status and a description capped at
 * 2000 characters.
 */
package com.selteto.common.net.interceptor;

import com.selteto.common.SDKLog;
import com.selteto.common.helper.EventUtil;
import com.selteto.common.net.HttpResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class HttpLogReportInterceptor implements HttpInterceptor {
    @Override
    public byte[] beforeRequest(HttpURLConnection connection, byte[] requestBody) {
        return requestBody;
    }

    @Override
    public HttpResponse.Result afterResponse(HttpURLConnection connection, HttpResponse.Result response) {
        if (response == null) {
            return response;
        }

        // The outer catch swallows any error from checking or reporting, so the response is always
        // returned unchanged.
        try {
            if (response.code != HttpURLConnection.HTTP_OK) {
                // 非 200 状态码，上传日志
                reportError(connection, response.code, response.data);
            } else if (response.data != null && !"success".equals(response.data)) {
                try {
                    // The parsed object is discarded; construction only tests that the body is
                    // valid JSON.
                    new JSONObject(response.data);
                } catch (Exception e) {
                    // 捕获 JSON 解析异常，上传日志
                    reportError(connection, response.code, "JSON Parse Error: " + e.getMessage() + "---body_" + response.data);
                }
            }
        } catch (Exception ignored) {
        }

        return response;
    }

    @Override
    public HttpResponse.Result onRequestFailure(HttpURLConnection connection, Exception exception, byte[] requestBody, HttpResponse.Result failureResponse) {
        String errorMsg = exception != null ? exception.getMessage() : "unknown error";
        reportError(connection, failureResponse.code, "Network Error: " + errorMsg);
        return failureResponse;
    }

    private void reportError(HttpURLConnection connection, int httpCode, String errorDesc) {
        SDKLog.i("HttpLogReport", "reportError: code=" + httpCode + ", desc=" + errorDesc);
        try {
            // 获取通用参数
            JSONObject data = EventUtil.genCommonJSON();
            // Falls back to an empty object when no common fields are available, so the request
            // fields are still sent.
            if (data == null) {
                data = new JSONObject();
            }

            // 获取请求信息
            String host = "";
            String path = "";
            if (connection != null) {
                try {
                    if (connection.getURL() != null) {
                        host = connection.getURL().getHost();
                        path = connection.getURL().getPath();
                    }
                } catch (Exception ignored) {
                }
            }

            data.put("request_host", host != null ? host : "");
            data.put("request_path", path != null ? path : "");
            data.put("http_code", httpCode);
            // 截断超长错误描述
            if (errorDesc != null && errorDesc.length() > 2000) {
                errorDesc = errorDesc.substring(0, 2000);
            }
            data.put("error_description", errorDesc != null ? errorDesc : "");
            // This type value is the same for every report, including non-200 statuses and network
            // errors.
            data.put("server_error_tp", "json_parse_error");

            // 上传事件
            EventUtil.reportBambooEvent("bamboo_network_error", data);
            SDKLog.i("HttpLogReport", "end");
        } catch (Exception e) {
            SDKLog.i("HttpLogReport", "catch" + e.getMessage());
        }
    }
}
