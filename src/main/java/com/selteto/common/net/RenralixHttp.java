package com.selteto.common.net;

public final class RenralixHttp {

    private RenralixHttp() {
    }

    /**
     * The host is looked up on every call, so each builder uses the host current when it is
     * created.
     */
    public static String getBaseUrl() {
        return Host.getRenralixHost();
    }

    /**
     * Every builder here is signed. They differ only in log reporting and args.
     */
    public static HttpBuilder.Builder createBuilder(String args, String showSdkVersion) {
        return SignedHttp.createBuilder(getBaseUrl(), args, showSdkVersion);
    }

    public static HttpBuilder.Builder createBuilderWithLog(String args, String showSdkVersion) {
        return SignedHttp.createBuilderWithLog(getBaseUrl(), args, showSdkVersion);
    }

    public static HttpBuilder.Builder createBuilderNoLog(String args, String showSdkVersion) {
        return SignedHttp.createBuilderNoLog(getBaseUrl(), args, showSdkVersion);
    }

    public static HttpBuilder.Builder createAbsoluteBuilder(String url) {
        return SignedHttp.createAbsoluteBuilder(url);
    }

    public static HttpBuilder.Builder createAbsoluteBuilderWithLog(String url) {
        return SignedHttp.createAbsoluteBuilderWithLog(url);
    }

    /**
     * Passing null as place skips setArgs, so these builders carry only the path.
     */
    public static HttpBuilder.Builder createPathBuilderWithLogNoCommonParams(String path) {
        return SignedHttp.createBuilderWithLog(getBaseUrl(), path, null);
    }

    public static HttpBuilder.Builder createPathBuilderNoCommonParams(String path) {
        return SignedHttp.createBuilderNoLog(getBaseUrl(), path, null);
    }
}
