/*
 * Collects request settings in a fluent Builder and runs them through HttpCall, either on a shared
 * cached thread pool or on the calling thread. doGet or doPost fixes the method and the callback,
 * then wraps the same Builder in an HttpBuilder. Its callHttp checks connectivity first and
 * reports 4002 without sending anything when offline. The Builder holds a form-style argument
 * string, optional raw bytes, headers and an ordered, de-duplicated interceptor list, which
 * HttpCall reads back through package-private getters. Reading the arguments may append a
 * package_name entry for the business domains.
 */
package com.selteto.common.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.selteto.common.SDKLog;
import com.selteto.common.helper.NetworkHelper;
import com.selteto.common.helper.PackageHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.interceptor.HttpInterceptor;
import com.selteto.common.net.interceptor.HttpLogReportInterceptor;
import com.selteto.common.net.interceptor.SignatureInterceptor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpBuilder {
  public static  boolean DISABLE_QUIC = false;
  /**
   * One pool shared by all instances; a cached pool starts a new thread for each concurrent call
   * when no thread is idle.
   */
  final static ExecutorService mExecutorService = Executors.newCachedThreadPool();
  private final Builder mBuilder;
  public static final String TAG = "BambooNetwork";

  public HttpBuilder(Builder builder) {
    mBuilder = builder;
  }

  public void callHttp() {
    callHttp(true);
  }

  /**
   * With multiThread false, the caller is blocked for the whole request, including retries and the
   * callback.
   */
  public void callHttp(boolean multiThread) {
    if (!NetworkHelper.isNetworkConnected()) {
      if (null != mBuilder.mHttpCallback) {
        mBuilder.mHttpCallback.onFail(4002, "");
      }
      return;
    }
    HttpCallRunnable httpCallRunnable = new HttpCallRunnable(mBuilder);
    if (multiThread) {
      mExecutorService.submit(httpCallRunnable);
    } else {
      httpCallRunnable.run();
    }
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Wraps a callback so both results are posted to the main looper; a null inner callback turns
   * both methods into no-ops.
   */
  public static class MainThreadHttpCallback implements HttpCallback {
    private final HttpCallback httpCallback;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadHttpCallback(HttpCallback httpCallback) {
      this.httpCallback = httpCallback;
    }

    @Override
    public void onSuccess(String result) {
      if (httpCallback != null) {
        handler.post(() -> httpCallback.onSuccess(result));
      }
    }

    @Override
    public void onFail(int code, String msg) {
      if (httpCallback != null) {
        handler.post(() -> httpCallback.onFail(code, msg));
      }
    }
  }

  static class HttpCallRunnable implements Runnable {
    private final Builder builder;

    public HttpCallRunnable(Builder builder) {
      this.builder = builder;
    }

    @Override
    public void run() {
      HttpCall httpCall = new HttpCall(builder);
      httpCall.call();
    }
  }

  public static class Builder {
    private String mHost;
    private String mPath;
    private String mUrl;
    private String mMethod;
    private HttpCallback mHttpCallback;
    private ArrayMap<String, String> mRequestPropertyMap;
    /**
     * Arguments are kept as one key=value string joined by &; values go in as their toString form,
     * and no encoding is applied here.
     */
    private final StringBuilder mHttpArgsStrBuilder = new StringBuilder();
    private byte[] bytes;
    private int mCronetBufferSize = 512;
      private List<HttpInterceptor> interceptors;

    private static final String ARG_PACKAGE_NAME = "package_name";
    static final String METHOD_GET = "GET";
    static final String METHOD_POST = "POST";

    Builder() {
    }

    public Builder setRequestProperty(String key, String value) {
      if (mRequestPropertyMap == null) {
        mRequestPropertyMap = new ArrayMap<String, String>();
      }
      mRequestPropertyMap.put(key, value);
      return this;
    }


      public ArrayMap<String, String> getRequestPropertyMap() {
          return mRequestPropertyMap;
      }

      ArrayMap<String, String> getOrCreateRequestPropertyMap() {
        if (mRequestPropertyMap == null) {
          mRequestPropertyMap = new ArrayMap<>();
        }
        return mRequestPropertyMap;
      }

    /**
     * Appends the raw string with no separator. Example: setArgs("a=1") then putArgs("b", 2) gives
     * a=1&b=2, but putArgs("b", 2) then setArgs("c=3") gives b=2c=3.
     */
    public Builder setArgs(String args) {
      mHttpArgsStrBuilder.append(args);
      return this;
    }

    public Builder setBytes(byte[] bytes) {
      this.bytes = bytes;
      return this;
    }

    /**
     * Null or empty keys are ignored, while a null value still writes the key and = with nothing
     * after it. Example: putArgs("a", 1) then putArgs("b", null) yields a=1&b=.
     */
    public Builder putArgs(String key, Object args) {
      if (null != key && key.length() > 0) {
        appendArgs(key, args);
      }
      return this;
    }

    private void appendArgs(String key, Object args) {
      if (mHttpArgsStrBuilder.length() > 0) {
        mHttpArgsStrBuilder.append("&");
      }
      mHttpArgsStrBuilder.append(key).append("=");
      if (null != args) {
        mHttpArgsStrBuilder.append(args);
      }
    }


    public Builder setHost(String host) {
      mHost = host;
      return this;
    }


    public Builder setPath(String path) {
      mPath = path;
      return this;
    }

    public Builder setUrl(String url) {
      mUrl = url;
      return this;
    }

    /**
     * Example: 32 is stored as 64 and 1024 is stored as is; the value stays at its default of 512
     * until this is called.
     */
    public Builder setCronetBufferSize(int cronetBufferSize) {
      if (cronetBufferSize < 64) {
        cronetBufferSize = 64;
      }
      mCronetBufferSize = cronetBufferSize;
      return this;
    }

      // enable sign flag
      public Builder enableSignature() {
          addInterceptor(SignatureInterceptor.getInstance());
          return this;
      }

      public Builder enableHttpLogReport(){
        addInterceptor(new HttpLogReportInterceptor());
        return this;
      }


    /**
     * doPost and doGet both return a new HttpBuilder that shares this Builder, so later changes to
     * the Builder affect calls that have not started yet.
     */
    public HttpBuilder doPost(HttpCallback httpCallback) {
      mMethod = METHOD_POST;
      this.mHttpCallback = httpCallback;
      return new HttpBuilder(this);
    }

    public HttpBuilder doGet(HttpCallback httpCallback) {
      mMethod = METHOD_GET;
      this.mHttpCallback = httpCallback;
      return new HttpBuilder(this);
    }

    /**
     * An explicit URL takes precedence; otherwise host and path are concatenated, and a missing
     * part is only logged, not rejected.
     */
    public String getUrl() {
      if (TextUtils.isEmpty(mUrl)) {
        if (mHost == null || mHost.length() <= 0){
          SDKLog.e(TAG, "Host is empty");
        }
        if (mPath == null || mPath.length() <= 0) {
          SDKLog.e(TAG, "Path is empty");
        }
        return mHost + mPath;
      } else {
        return mUrl;
      }
    }


    /**
     * Not a pure getter: the first call may append package_name to the stored arguments, and
     * hasArg keeps later calls from adding it again.
     */
    String getArgs() {
      appendPackageNameArgIfNeeded();
      return mHttpArgsStrBuilder.toString();
    }

    private void appendPackageNameArgIfNeeded() {
      // Skipped when raw bytes are set, because HttpCall then sends those bytes instead of the
      // argument string, or when the caller already supplied package_name.
      if (bytes != null || hasArg(ARG_PACKAGE_NAME)) {
        return;
      }
      if (!shouldAppendPackageName()) {
        return;
      }
      String packageName = resolvePackageName();
      if (packageName != null && packageName.length() > 0) {
        appendArgs(ARG_PACKAGE_NAME, packageName);
      }
    }

    private boolean shouldAppendPackageName() {
      try {
        // A malformed URL, or any other failure here, just means no package_name is added.
        String host = new URL(getUrl()).getHost();
        return isBusinessHost(host);
      } catch (Exception ignored) {
        return false;
      }
    }

    private boolean isBusinessHost(String host) {
      if (host == null || host.length() == 0) {
        return false;
      }
      String normalizedHost = host.toLowerCase(Locale.US);
      return isDomainOrSubDomain(normalizedHost, "cn-studio.example")
          || isDomainOrSubDomain(normalizedHost, "global-studio.example");
    }

    /**
     * A host matches if it equals the domain or ends with a dot followed by the domain; a host
     * that only ends in the same letters without that dot does not match.
     */
    private boolean isDomainOrSubDomain(String host, String domain) {
      return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Looks for the key at the start or right after an &, so package_name=x matches but
     * mypackage_name=x does not.
     */
    private boolean hasArg(String key) {
      String args = mHttpArgsStrBuilder.toString();
      String prefix = key + "=";
      return args.startsWith(prefix) || args.contains("&" + prefix);
    }

    /**
     * Uses DeviceInfo first and falls back to PackageHelper only when that gives null or empty.
     */
    private String resolvePackageName() {
      String packageName = DeviceInfo.getPackageName();
      if (packageName != null && packageName.length() > 0) {
        return packageName;
      }
      return PackageHelper.getPackageName();
    }

    byte[] getBytes() {
      return bytes;
    }


    HttpCallback getCallback() {
      return mHttpCallback;
    }


    String getMethod() {
      return mMethod;
    }

    int getCronetBufferSize() {
      return mCronetBufferSize;
    }

      /**
       * Null is ignored, and an interceptor already present by equals is not added twice;
       * insertion order is the order in which HttpCall runs them.
       */
      public Builder addInterceptor(HttpInterceptor interceptor) {
        if (interceptor == null) {
          return this;
        }
        if (this.interceptors == null) {
          this.interceptors = new ArrayList<>();
        }
          if (!this.interceptors.contains(interceptor)){
              this.interceptors.add(interceptor);
          }
        return this;
      }

      public Builder addInterceptors(List<HttpInterceptor> interceptors) {
        if (interceptors == null || interceptors.isEmpty()) {
          return this;
        }
        for (HttpInterceptor interceptor : interceptors) {
          addInterceptor(interceptor);
        }
        return this;
      }

      List<HttpInterceptor> getInterceptors(){
        return interceptors;
      }

      /**
       * HttpCall.prepare calls this on every attempt, so each interceptor's beforeRequestHeaders
       * runs again on retries and writes into the same stored map.
       */
      ArrayMap<String, String> buildRequestPropertyMap() {
          ArrayMap<String, String> requestPropertyMap = getOrCreateRequestPropertyMap();
          if (interceptors != null) {
              for (HttpInterceptor interceptor : interceptors) {
                  interceptor.beforeRequestHeaders(getUrl(), getMethod(), requestPropertyMap);
              }
          }
          return requestPropertyMap;
      }

      /**
       * Scans the keys linearly without regard to case, so a caller's content-type header in any
       * case suppresses the default.
       */
      boolean hasRequestPropertyIgnoreCase(String key) {
          if (mRequestPropertyMap == null || mRequestPropertyMap.isEmpty()) {
              return false;
          }
          for (int i = 0; i < mRequestPropertyMap.size(); i++) {
              String existedKey = mRequestPropertyMap.keyAt(i);
              if (existedKey != null && existedKey.equalsIgnoreCase(key)) {
                  return true;
              }
          }
          return false;
      }
  }
}
