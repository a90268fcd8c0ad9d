/*
 * Posts an error log to the error endpoint of the current base host on a background thread; a null
 * log is dropped without calling the callback.
 */
package com.selteto.common.net;

import com.selteto.common.exception.BambooLog;
import com.selteto.common.net.interceptor.ErrorLogInterceptor;

public class HttpClient {
  private static final String TAG = "HttpClient";


  private static String getUrl() {
    return Host.getBambooHost();
  }


  public static void errorReport(BambooLog log, HttpCallback httpCallback) {
    if (log == null) {
      return;
    }
    String url = getUrl() + "/log/error";
    HttpBuilder.Builder builder = HttpBuilder.newBuilder()
        .setUrl(url)
        .addInterceptor(new ErrorLogInterceptor(log));
    builder.doPost(httpCallback)
        .callHttp(true);

  }

}
