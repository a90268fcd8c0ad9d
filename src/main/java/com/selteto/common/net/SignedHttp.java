package com.selteto.common.net;

import android.text.TextUtils;

/**
 * 默认走签名拦截器的 HTTP 请求工厂
 */
public final class SignedHttp {

    private SignedHttp() {
    }

    /**
     * Identical to createBuilderWithLog, so the plain factory also reports logs.
     */
    public static HttpBuilder.Builder createBuilder(String hostUrl, String path, String commonParams) {
        return createBuilderWithLog(hostUrl, path, commonParams);
    }

    public static HttpBuilder.Builder createBuilderWithLog(String hostUrl, String path, String commonParams) {
        HttpBuilder.Builder builder = HttpBuilder.newBuilder()
                .setUrl(hostUrl + path)
                .enableSignature()
                .enableHttpLogReport();
        // A null or empty commonParams leaves the builder's args unset.
        if (!TextUtils.isEmpty(commonParams)) {
            builder.setArgs(commonParams);
        }
        return builder;
    }

    public static HttpBuilder.Builder createBuilderNoLog(String hostUrl, String path, String commonParams) {
        HttpBuilder.Builder builder = HttpBuilder.newBuilder()
                .setUrl(hostUrl + path)
                .enableSignature();
        if (!TextUtils.isEmpty(commonParams)) {
            builder.setArgs(commonParams);
        }
        return builder;
    }

    public static HttpBuilder.Builder createAbsoluteBuilder(String url) {
        return HttpBuilder.newBuilder()
                .setUrl(url)
                .enableSignature();
    }

    public static HttpBuilder.Builder createAbsoluteBuilderWithLog(String url) {
        // Adds log reporting on top of the signed absolute builder.
        return createAbsoluteBuilder(url).enableHttpLogReport();
    }
}
