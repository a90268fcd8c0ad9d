/*
 * Hosts a pay page in a full-screen WebView for one order and reports the result to the payment
 * manager. onCreate reads the order id, PaymentInfo and page URL from the intent, builds the
 * WebView and loads the page, adding a Referer header for the WeChat pay page. MyWebViewClient
 * hands app-scheme links to external pay apps, holds back the WeChat callback page until the
 * activity resumes, and fetches certain pay pages through its own connection. A return from a pay
 * app is detected through window focus and queryOrderStep, which runs the page's intervalStart
 * script. The page reports outcomes back through InjectedObject.
 */
package com.selteto.payment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selteto.common.AppConfig;
import com.selteto.common.SDKLog;
import com.selteto.payment.Payment;
import com.selteto.payment.PaymentInfo;
import com.selteto.payment.PaymentManager;
import com.selteto.payment.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";
    private PaymentInfo paymentInfo;
    private String orderId;
    private WebView webView;
    private String payUrl;
    /**
     * True only between onResume and the next onStart or onRestart; it decides whether the
     * callback page may load now or must wait.
     */
    private boolean mIsResume;
    private String weixinCallbackPage; // 微信回调页面先缓存下来，等页面恢复后再加载
    private String moreGameParam = null;

    /**
     * Latest window focus; shouldInterceptRequest starts a query on the callback URL only while
     * the window has focus.
     */
    private boolean mHasFocus;

    private static final int ORDER_STEP_FIRST = 0;
    private static final int ORDER_STEP_PAYMENT = 1; // 支付中
    private static final int ORDER_STEP_QUERY = 2; // 查询中

    /**
     * Starts at ORDER_STEP_FIRST, moves to ORDER_STEP_PAYMENT when a pay app is launched and to
     * ORDER_STEP_QUERY once queryOrder runs, so regaining focus triggers at most one query per
     * launch.
     */
    private int queryOrderStep;

    /**
     * Set when loadUrl opens the WeChat pay page, and cleared after onResume loads the held
     * callback page.
     */
    private boolean mIsWeixinPay = false;

    /**
     * Bound to the main looper so the delayed script call runs on the UI thread that owns the
     * WebView, even when queryOrder is reached from a background callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        // Clears moreGameParam only when request code 1 grants external storage read access;
        // expects permissions and grantResults to have at least one entry.
        if (requestCode == 1 &&
                permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                grantResults[0]==PackageManager.PERMISSION_GRANTED &&
                moreGameParam != null) {
            moreGameParam = null;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsResume = false;
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        orderId = getIntent().getStringExtra("OrderId");
        paymentInfo = getIntent().getParcelableExtra("PaymentInfo");
        if (orderId == null) {
            orderId = getIntent().getStringExtra("OrderId");
        }
        if (paymentInfo == null) {
            paymentInfo = savedInstanceState.getParcelable("PaymentInfo");
        }

        webView = initWebView();
        setContentView(webView);
        AndroidBug5497Workaround.assistActivity(this);
        // loadUrl needs payUrl, which initWebView reads from the intent, so the WebView must be
        // built first.
        loadUrl();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mHasFocus = hasFocus;
        Log.e(TAG, "onWindowFocusChanged: " + mHasFocus + " " + queryOrderStep);
        // 如果从支付应用返回，调用query逻辑
        if (mHasFocus && queryOrderStep == ORDER_STEP_PAYMENT) {
            // Runs only when focus returns after a pay app was launched; queryOrder advances the
            // step, so later focus changes do not query again.
            queryOrder();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart and onRestart clear the flag so that a callback URL arriving before onResume is
        // held rather than loaded.
        mIsResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
        // 微信支付逻辑处理
        if (!TextUtils.isEmpty(weixinCallbackPage) && mIsWeixinPay) {
            // Loads the callback page that was held back while the activity was not resumed, only
            // in the WeChat flow, and then ends that flow.
            webView.loadUrl(weixinCallbackPage);
            mIsWeixinPay = false;
        }
        // The held page is dropped on every resume, whether or not it was loaded.
        weixinCallbackPage = null;
    }

    /**
     * 轮询查询订单状态  更新界面
     */
    private void queryOrder() {
        // Setting the step first keeps a later focus gain from queueing a second query.
        queryOrderStep = ORDER_STEP_QUERY;
        SDKLog.w(TAG, "queryOrder");

        // After a one-second delay, runs the page's intervalStart function; its return value is
        // only logged.
        handler.postDelayed(() -> {
            Log.e(TAG, "调用javascript intervalStart");
            webView.evaluateJavascript("javascript:intervalStart()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e(TAG, "onReceiveValue: " + value);
                }
            });
        }, 1000);
    }

    private WebView initWebView() {
        WebView webView = new WebView(this);
        webView.setFitsSystemWindows(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // InjectedObject is exposed under its simple class name, so page scripts reach it as
        // InjectedObject; this relies on JavaScript being enabled above.
        webView.addJavascriptInterface(new InjectedObject(), InjectedObject.class.getSimpleName());
        // Mixed content is never allowed, so a secure page cannot load insecure resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // loadUrl reads this value without a null check, so the data extra must be present.
        payUrl = getIntent().getStringExtra("data");

        return webView;
    }

    private void loadUrl() {
        // Only this pay page prefix gets the configured Referer header and marks the flow as
        // WeChat pay; other URLs load without extra headers.
        if (payUrl.startsWith("https://wx.tenpay.com")) {
            mIsWeixinPay = true;
            HashMap<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", AppConfig.getInstance().getPayRefererUrl());
            webView.loadUrl(payUrl, extraHeaders);
        } else {
            webView.loadUrl(payUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back goes through WebView history first; with no history it closes the activity and
        // reports ERROR_PAY_FAIL. Back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                    Payment.getInstance().getManager().payFail(paymentInfo, orderId, PaymentManager.ERROR_PAY_FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            builder.setTitle(getString(R.string.renralix_game_sdk_hint));
            builder.setMessage(getString(R.string.renralix_game_sdk_ssl_ertificate_error));
            builder.setNegativeButton(getString(R.string.renralix_game_sdk_cancel), (dialogInterface, i) -> {
                handler.cancel();
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                        Payment.getInstance().getManager().payFail(paymentInfo, orderId, PaymentManager.ERROR_PAY_FAIL);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Delegates to the string overload so both callback forms share one set of URL rules.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pay app schemes are opened with an ACTION_VIEW intent, and the step is set to
            // ORDER_STEP_PAYMENT so that regaining focus queries the order.
            if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin:")) {
                // 支付宝和微信支付跳出webView逻辑
                queryOrderStep = ORDER_STEP_PAYMENT;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        showToast(getString(R.string.renralix_game_sdk_pay_install_hint, getString(R.string.renralix_game_sdk_pay_zhifubao)));
                    } else if (url.startsWith("weixin:")) {
                        showToast(getString(R.string.renralix_game_sdk_pay_install_hint, getString(R.string.renralix_game_sdk_pay_wechat)));
                    }

                    if (url.startsWith("weixin:")) {
                        finish();
                        Payment.getInstance().getManager().payFail(paymentInfo, orderId, PaymentManager.ERROR_PAY_FAIL);
                    }
                }
                return true;
            } else if (url.startsWith(AppConfig.getInstance().getPayCallbackUrl()) && mIsWeixinPay) {
                // 微信回调逻辑
                if (mIsResume) {
                    // While resumed, the callback page loads normally in the WebView; otherwise it
                    // is stored for onResume and this load is blocked.
                    return false;
                } else {
                    weixinCallbackPage = url;
                    return true;
                }
            } else {
                return false;
            }
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests to this pay path are fetched with HttpURLConnection carrying the configured
            // Referer and returned as UTF-8 HTML. On any exception the normal WebView load is used
            // instead.
            if (url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin")) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Referer", AppConfig.getInstance().getPayRefererUrl());

                    InputStream is = connection.getInputStream();
                    return new WebResourceResponse("text/html", "utf-8", is);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SDKLog.i(TAG, "shouldInterceptRequest " + mHasFocus + "  " + url);
            // A request for the callback URL while focused starts the order query. This callback
            // runs off the UI thread, which is why queryOrder posts to the handler.
            if (url.startsWith(AppConfig.getInstance().getPayCallbackUrl()) && mHasFocus) {
                queryOrder();
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Splits everything after the first question mark on & and =, storing an empty string for keys
     * without a value; with no question mark the whole URL is parsed. For result=1&x= the map
     * holds result as 1 and x as empty, so payComplete is called. The activity finishes in every
     * case.
     */
    private void handleWxPayResult(String url) {
        String params = url.substring(url.indexOf("?") + 1);
        HashMap<String, String> map = new HashMap<>();
        for (String para : params.split("&")) {
            String[] kv = para.split("=");
            if (kv.length < 2 || TextUtils.isEmpty(kv[1])) {
                SDKLog.i(TAG, "handleWxPayResult:" + kv[0] + "invalid");
                map.put(kv[0], "");
            } else {
                map.put(kv[0], kv[1]);
            }
        }

        // 1为成功，其他为失败
        if ("1".equals(map.get("result"))) {
            Payment.getInstance().getManager().payComplete(paymentInfo, orderId);
        } else {
            Payment.getInstance().getManager().payFail(paymentInfo, orderId, PaymentManager.ERROR_PAY_FAIL);
        }
        finish();
    }

    /**
     * Page scripts call these methods on a WebView background thread, which is why showToast
     * checks the thread and pay_callback posts loadUrl to the UI thread.
     */
    public class InjectedObject {
        @JavascriptInterface
        public void close() {
            WebViewActivity.this.finish();
            WebViewActivity.this.overridePendingTransition(0, 0);
        }

        @JavascriptInterface
        public void one_auth_login(String res) {
            SDKLog.i(TAG, "close_auth");
            // Closes the activity, shows the nonage hint and reports ERROR_NOT_AUTH.
            close();
            showToast(getString(R.string.renralix_game_sdk_pay_nonage_hint));
            Payment.getInstance().getManager().payFail(paymentInfo, orderId, PaymentManager.ERROR_NOT_AUTH);
        }

        @JavascriptInterface
        public void pay_callback(String param) {
            SDKLog.i(TAG, "pay_callback " + param);
            try {
                JSONObject json = new JSONObject(param);
                // is_pay 0 with status 1 reloads the pay page and keeps the activity open; is_pay
                // 0 otherwise fails; any nonzero is_pay completes. Missing fields read as 0, so an
                // empty object reports a failure.
                int isPay = json.optInt("is_pay");
                int status = json.optInt("status");
                // Reports use the order id sent by the page, which shadows the one taken from the
                // intent.
                String orderId = json.optString("order_id");
                if (isPay == 0 && status == 1) {
                    runOnUiThread(() -> loadUrl());
                    return;
                } else if (isPay == 0) {
                    showToast(getString(R.string.renralix_game_sdk_pay_fail));
                    Payment.getInstance().getManager().payFail(paymentInfo, orderId, PaymentManager.ERROR_PAY_FAIL);
                } else {
                    Payment.getInstance().getManager().payComplete(paymentInfo, orderId);
                }

            } catch (JSONException e) {
                // A JSON error skips the report but still closes the activity.
                e.printStackTrace();
            }

            close();
        }
    }

    private void showToast(String msg) {
        // Shows the toast directly on the main thread and posts it there from any other thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(() ->
                    Toast.makeText(WebViewActivity.this, msg, Toast.LENGTH_SHORT).show()
            );
        }

    }
}
