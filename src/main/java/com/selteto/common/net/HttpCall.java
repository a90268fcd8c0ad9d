/*
 * Executes one request described by a Builder over HttpURLConnection and turns the outcome into a
 * single callback. call picks GET or POST, and realHttp opens a connection through prepare and
 * retries I/O failures. The private call sends the body and reads the reply while running the
 * interceptor hooks. handleCode then maps the HTTP status and the JSON code field to success or
 * fail. Interceptors are copied from the Builder at construction, so any added later are not used.
 */
package com.selteto.common.net;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.selteto.common.SDKLog;
import com.selteto.common.net.interceptor.HttpInterceptor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HttpCall {
    private static final String TAG = "BambooCall";
    private HttpBuilder.Builder mHttpBuilder;
    /**
     * Retry limit for result code 4004: attempts run with retryNum 0 through 3, so a call that
     * keeps failing makes four attempts in all.
     */
    private static final int MAX_RETRY_NUM = 3;
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    private List<HttpInterceptor> interceptors = new ArrayList<>();
    // log endpoints report success with code 1 instead of 0
    private static final ArrayList<String> logDataPaths = new ArrayList<>();

    static {
        logDataPaths.add("/log-data/create");
        logDataPaths.add("/log-data/create-list");
    }

    public HttpCall(HttpBuilder.Builder httpBuilder) {
        mHttpBuilder = httpBuilder;
        if (httpBuilder.getInterceptors() != null) {
            interceptors.addAll(httpBuilder.getInterceptors());
        }
    }

    /**
     * Any other method, including none when neither doGet nor doPost was used, sends nothing and
     * never calls the callback. A POST without raw bytes sends the argument string encoded in the
     * platform default charset.
     */
    public void call() {
        if (HttpBuilder.Builder.METHOD_GET.equals(mHttpBuilder.getMethod())) {
            realHttp(false, null, 0);
        } else if (HttpBuilder.Builder.METHOD_POST.equals(mHttpBuilder.getMethod())) {
            byte[] bytes = mHttpBuilder.getBytes();
            if (null == bytes) {
                bytes = mHttpBuilder.getArgs().getBytes();
            }
            realHttp(true, bytes, 0);
        }
    }


    /**
     * Only code 4004 leads to another attempt. This class sets it for exceptions while writing or
     * reading, and interceptor hooks may also set or replace it. Each attempt recurses and
     * rebuilds the connection and headers. A failed prepare reports 4001 without retrying.
     */
    public void realHttp(boolean isPost, byte[] body, int retryNum) {
        HttpURLConnection httpURLConnection = prepare(isPost);
        if (null == httpURLConnection) {
            SDKLog.w(TAG, mHttpBuilder.getUrl());
            SDKLog.w(TAG, mHttpBuilder.getArgs());
            fail(4001, "");
            return;
        }
        HttpResponse.Result result = call(httpURLConnection, body);

        if (result.code == 4004) {
            if (retryNum < MAX_RETRY_NUM) {
                SDKLog.e(TAG, "tick retry " + retryNum);
                realHttp(isPost, body, retryNum + 1);
            } else {
                fail(4004, result.errorMsg);
            }
        } else {
            if (retryNum > 0 && result.code == HttpURLConnection.HTTP_OK) {
                SDKLog.e(TAG, "retry " + retryNum + " success");
            }
            handleCode(result);
        }

    }

    /**
     * Headers come from buildRequestPropertyMap, so interceptor headers are in place before the
     * connection is set up. For POST, a form-urlencoded Content-type is written into the stored
     * map unless a header of that name exists in any case.
     */
    private HttpURLConnection prepare(boolean isPost) {
        try {
            URL url = new URL(mHttpBuilder.getUrl());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpURLConnection.setReadTimeout(READ_TIMEOUT);
            httpURLConnection.setRequestMethod(isPost ? "POST" : "GET");
            httpURLConnection.setDoInput(true);
            ArrayMap<String, String> requestProperties = mHttpBuilder.buildRequestPropertyMap();
            if (isPost) {
                httpURLConnection.setDoOutput(true);
                if (!mHttpBuilder.hasRequestPropertyIgnoreCase("Content-type")) {
                    requestProperties.put("Content-type", "application/x-www-form-urlencoded");
                }
            }
            if (requestProperties != null && !requestProperties.isEmpty()) {
                for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                    httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            } else {
                if (isPost) {
                    httpURLConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                }
            }
            return httpURLConnection;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Each interceptor's beforeRequest may replace the body in turn; if the final body is null, no
     * output stream is opened.
     */
    private HttpResponse.Result call(HttpURLConnection httpURLConnection, byte[] body) {
        HttpResponse.Result result = new HttpResponse.Result();
        for (HttpInterceptor interceptor : interceptors) {
            body = interceptor.beforeRequest(httpURLConnection, body);
        }
        if (null != body) {
            try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
                outputStream.write(body);
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                result.code = 4004;
                result.data = "";
                result.errorMsg = e.getMessage();
                for (HttpInterceptor interceptor : interceptors) {
                    try {
                        result = interceptor.onRequestFailure(httpURLConnection, e, body, result);
                    } catch (Throwable ignored) {
                    }
                }
                httpURLConnection.disconnect();
                return result;
            }
        }

        InputStream inputStream = null;
        BufferedReader br = null;
        try {
            int code = httpURLConnection.getResponseCode();
            // Non-200 statuses keep only the code; the body is read only for 200, and lines are
            // joined without their line breaks, so a multi-line reply arrives as one line.
            if (code != HttpURLConnection.HTTP_OK) {
                result.code = code;
            } else {
                inputStream = httpURLConnection.getInputStream();
                br = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder resultBuilder = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    resultBuilder.append(line);
                }
                result.code = HttpURLConnection.HTTP_OK;
                result.data = resultBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = 4004;
            result.data = "";
            result.errorMsg = e.getMessage();
            for (HttpInterceptor interceptor : interceptors) {
                try {
                    result = interceptor.onRequestFailure(httpURLConnection, e, body, result);
                } catch (Throwable ignored) {
                }
            }
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        httpURLConnection.disconnect();
        // afterResponse hooks run in order after disconnect, each receiving the previous hook's
        // result; unlike the failure hooks, they are not wrapped in try.
        for (HttpInterceptor interceptor : interceptors) {
            result = interceptor.afterResponse(httpURLConnection, result);
        }
        return result;
    }


    /**
     * Example: a 200 reply of {"code":0} on a normal URL succeeds, while {"code":3,"msg":"x"}
     * fails with 3 and x. A missing code reads as 0 through optInt. A reply that is neither the
     * literal success nor valid JSON fails with 4003.
     */
    private void handleCode(HttpResponse.Result result) {
        if (result.code != HttpURLConnection.HTTP_OK) {
            SDKLog.e(TAG, mHttpBuilder.getUrl() + " response code:" + result.code + " \n " + mHttpBuilder.getArgs() + " \n " + result.data);
            fail(result.code, "");
            return;
        }

        SDKLog.e(TAG, mHttpBuilder.getUrl() + " \n " + mHttpBuilder.getArgs() + " \n " + result.data);
        if ("success".equals(result.data)) {
            success(result.data);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result.data);
            int code = jsonObject.optInt("code");
            boolean isServerMsg = false;
            // Substring match on the full URL; both listed paths share the /log-data/create
            // prefix, so either one marks the request.
            for (String item : logDataPaths) {
                if (mHttpBuilder.getUrl().contains(item)) {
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
            e.printStackTrace();
            fail(4003, e.getMessage());
        }
    }


    /**
     * Clearing the builder makes each HttpCall report at most once: a second success or fail would
     * throw on the null reference.
     */
    private void success(String data) {
        if (mHttpBuilder.getCallback() != null) {
            mHttpBuilder.getCallback().onSuccess(data);
        }
        mHttpBuilder = null;
    }

    private void fail(int code, String msg) {
        if (mHttpBuilder.getCallback() != null) {
            mHttpBuilder.getCallback().onFail(code, msg);
        }
        mHttpBuilder = null;
    }

}
