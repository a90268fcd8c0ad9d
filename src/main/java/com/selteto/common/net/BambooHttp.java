/*
 * Thin static entry points that turn a path or a full URL into a request builder by delegating to
 * SignedHttp. Path-based methods pick the production host or the test host from Host on each call,
 * so a changed AppConfig takes effect on the next builder. The NoCommonParams variants pass null
 * for commonParams.
 */
package com.selteto.common.net;

public final class BambooHttp {
    private BambooHttp() {
    }

    public static String getBaseUrl() {
        return Host.getBambooHost();
    }

    /**
     * Resolved on each call through Host.getBambooTestHost, which uses the -test host in both
     * regions when dev mode is on and equals the production host otherwise.
     */
    public static String getTestBaseUrl() {
        return Host.getBambooTestHost();
    }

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
     * Full URLs bypass Host entirely, so neither the base host nor the AppConfig override is
     * applied.
     */
    public static HttpBuilder.Builder createAbsoluteBuilder(String url) {
        return SignedHttp.createAbsoluteBuilder(url);
    }

    public static HttpBuilder.Builder createAbsoluteBuilderWithLog(String url) {
        return SignedHttp.createAbsoluteBuilderWithLog(url);
    }

    public static HttpBuilder.Builder createTestBuilder(String path, String commonParams) {
        return SignedHttp.createBuilder(getTestBaseUrl(), path, commonParams);
    }

    public static HttpBuilder.Builder createTestBuilderWithLog(String path, String commonParams) {
        return SignedHttp.createBuilderWithLog(getTestBaseUrl(), path, commonParams);
    }

    public static HttpBuilder.Builder createPathBuilderWithLogNoCommonParams(String path) {
        return SignedHttp.createBuilderWithLog(getBaseUrl(), path, null);
    }

    public static HttpBuilder.Builder createPathBuilderNoCommonParams(String path) {
        return SignedHttp.createBuilderNoLog(getBaseUrl(), path, null);
    }

    public static HttpBuilder.Builder createTestPathBuilderWithLogNoCommonParams(String path) {
        return SignedHttp.createBuilderWithLog(getTestBaseUrl(), path, null);
    }

    public static HttpBuilder.Builder createTestPathBuilderNoCommonParams(String path) {
        return SignedHttp.createBuilderNoLog(getTestBaseUrl(), path, null);
    }
}
