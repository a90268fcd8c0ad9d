// Stand-in for the QQ app's authorization page that the QQ open SDK (com.tencent.tauth) opens.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Asks the user to authorize the app id. Authorizing answers RESULT_OK with this device's QQ user:
 * an openid made from a user id kept on the device and the app id, a fresh access_token, and
 * expires_in (90 days, in seconds). Cancel or back answers RESULT_CANCELED.
 */
public class AuthActivity extends Activity {
    static final String EXTRA_APP_ID = "app_id";
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra(EXTRA_APP_ID);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setText("QQ授权登录\n应用 " + appId + " 申请使用你的QQ帐号信息");
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        Button authorize = new Button(this);
        authorize.setText("授权并登录");
        authorize.setOnClickListener(v -> authorize(appId));
        layout.addView(authorize);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        layout.addView(cancel);
        setContentView(layout);
    }

    /**
     * Unlike sign-in through QQ, where the openid and token come from QQ's servers, this stub
     * makes both on the device: the openid from a per-device user id and the app id, the token at
     * random.
     */
    private void authorize(String appId) {
        SharedPreferences prefs = getSharedPreferences("tencent_qq_user", MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (user == null) {
            user = UUID.randomUUID().toString();
            prefs.edit().putString("user", user).apply();
        }
        String openId = UUID.nameUUIDFromBytes((user + ":" + appId).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        setResult(RESULT_OK, new Intent().putExtra("openid", openId).putExtra("access_token", token).putExtra("expires_in", EXPIRES_IN));
        finish();
    }
}
