/*
 * Fragment version of the web page screen, shown inside the SDK's own windows instead of a
 * separate activity. create() stores the URL and title as arguments, and onChildCreate picks a
 * layout by Style.isLM, sets up the WebView the same way as the activity and loads the URL. The
 * back buttons pop the fragment back stack. onChildDestroy detaches and destroys the WebView.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renralix.gamesdk.R;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.DeviceHelper;
import com.selteto.common.style.Style;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "WebViewFragment";

    /**
     * Arguments are used instead of constructor parameters, so the values are kept in the
     * fragment's arguments bundle and read back in onChildCreate.
     */
    public static WebViewFragment create(String url, String title) {
        SDKLog.i(TAG, url);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", title);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent;
        // Both layouts must contain the back buttons, title and WebView IDs used below.
        if (Style.isLM()) {
            parent = inflater.inflate(R.layout.renralix_game_sdk_webview_lm, container);
        } else {
            parent = inflater.inflate(R.layout.renralix_game_sdk_webview, container);
        }
        parent.findViewById(R.id.game_sdk_webview_back).setOnClickListener(this);
        parent.findViewById(R.id.game_sdk_webview_back_iv).setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        layoutParams.width = DeviceHelper.getDisplaySize().x;
        layoutParams.height = DeviceHelper.getDisplaySize().y;
        // Falls back to savedInstanceState when there are no arguments; one of the two must be
        // non-null, or getString throws.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = savedInstanceState;
        }
        String url = bundle.getString("Url");
        String title = bundle.getString("Title");
        if (title != null) {
            ((TextView) parent.findViewById(R.id.game_sdk_web_title)).setText(title);
        }
        WebView webView = parent.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                webView.post(new Runnable() {
                    public void run() {
                        // The dialog is built from getActivity() when the posted task runs, so the
                        // fragment must still be attached at that point.
                        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewFragment.this.getActivity());
                        builder.setTitle(WebViewFragment.this.getActivity().getString(R.string.renralix_game_sdk_hint));
                        builder.setMessage(WebViewFragment.this.getActivity().getString(R.string.renralix_game_sdk_ssl_ertificate_error));
                        builder.setNegativeButton(WebViewFragment.this.getActivity().getString(R.string.renralix_game_sdk_cancel), (dialogInterface, i) -> {
                            sslErrorHandler.cancel();
                        });
                        builder.create().show();
                    }
                });
            }
        });
        // As in the activity, the JavaScript bridge is added before JavaScript is enabled and the
        // page is loaded.
        webView.addJavascriptInterface(new InjectedObject(getActivity()), "InjectedObject");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(1, null);
        webView.setBackgroundColor(0);
        webView.setScrollContainer(false);
        if (url != null) {
            webView.loadUrl(url);
        }
        // Mixed-content loading is disallowed only after loadUrl has been called.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        return parent;
    }

    @Override
    public void onChildDestroy() {
        // The WebView is looked up by ID in the root view and removed from it before destroy() is
        // called; if the ID is not found, nothing happens.
        WebView webView = getView().findViewById(R.id.webview);
        if (webView != null) {
            ((ViewGroup) getView()).removeView(webView);
            webView.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.game_sdk_webview_back || view.getId() == R.id.game_sdk_webview_back_iv) {
            // Popping the back stack returns to the previous fragment instead of finishing the
            // host activity.
            getFragmentManager().popBackStack();
        }
    }

    /***
     * 注册webview 交互
     */
    public class InjectedObject {
        public InjectedObject(Activity activity) {
        }
    }
}
