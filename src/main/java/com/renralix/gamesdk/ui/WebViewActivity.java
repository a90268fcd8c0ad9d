/*
 * Full-screen activity that loads a URL passed in its intent into a WebView, with JavaScript and
 * DOM storage enabled and the title taken from the intent. The static create methods build that
 * intent. The auth-protocol variant adds a slide-in animation at launch and sets a flag so a
 * slide-out plays on close: through overrideActivityTransition in onCreate on API 34 and later, or
 * overridePendingTransition in finish on older versions. Both back buttons finish the activity,
 * and an SSL error shows a dialog whose only button cancels the load.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renralix.gamesdk.R;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.DeviceHelper;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WebViewFragment";
    /**
     * Intent extra read back by usesAuthProtocolTransition to decide whether the exit slide-out is
     * applied.
     */
    private static final String EXTRA_USE_AUTH_PROTOCOL_TRANSITION = "UseAuthProtocolTransition";

    /**
     * Opens the page with the default activity transitions.
     */
    public static void create(Context context, String url, String title) {
        create(context, url, title, false);
    }

    /**
     * Opens the page with the slide-in and matching slide-out animations.
     */
    public static void createForAuthProtocol(Context context, String url, String title) {
        create(context, url, title, true);
    }

    private static void create(Context context, String url, String title, boolean useAuthProtocolTransition) {
        SDKLog.i(TAG, url);
        Intent intent = new Intent();
        intent.putExtra("Url", url);
        intent.putExtra("Title", title);
        intent.putExtra(EXTRA_USE_AUTH_PROTOCOL_TRANSITION, useAuthProtocolTransition);
        intent.setClass(context, WebViewActivity.class);
        if (useAuthProtocolTransition) {
            // Exit animation 0 means the calling activity stays in place while this one slides in
            // from the right.
            ActivityOptions options = ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.renralix_webview_slide_in_right,
                    0);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // overrideActivityTransition exists only from API 34, so the close animation is registered
        // here up front; older versions set it in finish().
        if (usesAuthProtocolTransition() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                    OVERRIDE_TRANSITION_CLOSE,
                    0,
                    R.anim.renralix_webview_slide_out_right);
        }
        setContentView(R.layout.renralix_game_sdk_webview);
        hideSystemUI();
        findViewById(R.id.game_sdk_webview_back).setOnClickListener(this);
        findViewById(R.id.game_sdk_webview_back_iv).setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        layoutParams.width = DeviceHelper.getDisplaySize().x;
        layoutParams.height = DeviceHelper.getDisplaySize().y;
        // Either extra may be null: a null title keeps the layout's text, and a null URL leaves
        // the WebView empty.
        String url = getIntent().getStringExtra("Url");
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            ((TextView) findViewById(R.id.game_sdk_web_title)).setText(title);
        }
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                webView.post(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                        builder.setTitle(getString(R.string.renralix_game_sdk_hint));
                        builder.setMessage(getString(R.string.renralix_game_sdk_ssl_ertificate_error));
                        builder.setNegativeButton(getString(R.string.renralix_game_sdk_cancel), (dialogInterface, i) -> {
                            sslErrorHandler.cancel();
                        });
                        builder.create().show();
                    }
                });
            }
        });
        // Exposed to page scripts under the name "InjectedObject"; it is registered before loadUrl
        // so the first page can see it.
        webView.addJavascriptInterface(new InjectedObject(this), "InjectedObject");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(1, null);
        webView.setBackgroundColor(0);
        webView.setScrollContainer(false);
        if (url != null) {
            webView.loadUrl(url);
        }
        // Set after loadUrl has been called.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(3846);
        // layoutInDisplayCutoutMode exists only from API 28, so content extends into the cutout
        // area only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.game_sdk_webview_back || view.getId() == R.id.game_sdk_webview_back_iv) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (usesAuthProtocolTransition() && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overridePendingTransition(0, R.anim.renralix_webview_slide_out_right);
        }
    }

    /**
     * A missing extra counts as false, so intents built elsewhere get the default transitions.
     */
    private boolean usesAuthProtocolTransition() {
        return getIntent().getBooleanExtra(EXTRA_USE_AUTH_PROTOCOL_TRANSITION, false);
    }

    /***
     * 注册webview 交互
     */
    public class InjectedObject {
        public InjectedObject(Activity activity) {
        }
    }
}
