/*
 * Binds the SignedHttp request factories to the host from Host.getRenralixHost(), which is read
 * again on every call, so callers pass only a path and optional common parameters.
 */
package com.selteto.common.net;

public final class RenralixHttp {

    private RenralixHttp() {
    }

    public static String getBaseUrl() {
        return Host.getRenralixHost();
    }

    /**
     * Delegates to SignedHttp.createBuilder, which also enables the HTTP log report, so this
     * behaves the same as createBuilderWithLog.
     */
    public static HttpBuilder.Builder createBuilder(String path, String commonParams) {
        return SignedHttp.createBuilder(getBaseUrl(), path, commonParams);
    }

    public static HttpBuilder.Builder createBuilderWithLog(String path, String commonParams) {
        return SignedHttp.createBuilderWithLog(getBaseUrl(), path, commonParams);
    }

    public static HttpBuilder.Builder createBuilderNoLog(String path, String commonParams) {
        return SignedHttp.createBuilderNoLog(getBaseUrl(), path, commonParams);
    }

    /**
     * Absolute builders take the full URL as given and ignore the base host, but they are still
     * signed.
     */
    public static HttpBuilder.Builder createAbsoluteBuilder(String url) {
        return SignedHttp.createAbsoluteBuilder(url);
    }

    public static HttpBuilder.Builder createAbsoluteBuilderWithLog(String url) {
        return SignedHttp.createAbsoluteBuilderWithLog(url);
    }

    /**
     * Passing null as commonParams skips setArgs, so these builders carry only the path.
     */
    public static HttpBuilder.Builder createPathBuilderWithLogNoCommonParams(String path) {
        return SignedHttp.createBuilderWithLog(getBaseUrl(), path, null);
    }

    public static HttpBuilder.Builder createPathBuilderNoCommonParams(String path) {
        return SignedHttp.createBuilderNoLog(getBaseUrl(), path, null);
    }
}
