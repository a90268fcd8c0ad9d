/*
 * Builds one vertical screen in code: a result line and a button per SDK call, with each answer
 * written to the line through show. At creation it also registers the switch-account and logout
 * callbacks, then asks CloudGameManager to init and to accept the agreement. It forwards activity
 * results, key presses and permission results to Common so the SDK sees them.
 */
package game.taptap.guolingtuxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralix.gamesdk.GameSDK;
import com.selteto.common.Common;
import com.selteto.common.OnPayCallback;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.model.RoleInfo;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.selteto.common.model.UserInfo;
import com.selteto.payment.Payment;
import com.selteto.payment.PaymentInfo;
import com.welnevia.Sdk;
import com.welnevia.cloud.CloudGameManager;
import com.welnevia.listener.InitListener;
import com.welnevia.listener.WelneViaListener;

/**
 * Stands in for the game engine: one screen that makes the game-facing SDK calls and shows the
 * last result on its one line of text.
 */
public class GameActivity extends Activity {
    private TextView mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        mResult = new TextView(this);
        mResult.setTextSize(16);
        screen.addView(mResult);
        // A successful login is shown with the user name and id; cancel and failure each get their
        // own line, failure with its code.
        screen.addView(button("登录", v -> GameSDK.login(this, new GameSDK.LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                show("登录成功：" + userInfo.getUserName() + "（" + userInfo.getUserID() + "）");
            }

            @Override
            public void onCancel() {
                show("登录取消");
            }

            @Override
            public void onFail(int code, String message) {
                show("登录失败：" + code + " " + message);
            }
        })));
        // Registered once for the activity, so a switch not started from a button here is still
        // shown.
        GameSDK.setSwitchAccountCallback(userInfo -> show("已切换账号：" + userInfo.getUserName() + "（" + userInfo.getUserID() + "）"));
        // One callback object serves both setLogoutCallback and the button's logout call, so a
        // logout started from the float ball reports the same way.
        GameSDK.LogoutCallback logoutCallback = new GameSDK.LogoutCallback() {
            @Override
            public void onSuccess() {
                show("已退出登录");
            }

            @Override
            public void onCancel() {
                show("取消退出登录");
            }
        };
        GameSDK.setLogoutCallback(logoutCallback);
        screen.addView(button("退出登录", v -> GameSDK.logout(this, logoutCallback)));
        // A confirmed exit finishes the activity; a cancel comes back as onError with its code,
        // and the game stays.
        screen.addView(button("退出游戏", v -> Sdk.getInstance().exit(new WelneViaListener<Void>() {
            @Override
            public void onComplete(Void result) {
                show("退出游戏");
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                show("继续游戏：" + code);
            }
        })));
        screen.addView(button("上报角色", v -> {
            // A role belongs to a logged-in player.
            if (GameSDK.getUserInfo() == null) {
                show("请先登录");
                return;
            }
            // A fixed test role; the upload it triggers carries the logged-in user's id.
            GameSDK.setRole(new RoleInfo("1", "一区", "10001", "勇者", 1));
            show("已上报角色：勇者");
        }));
        screen.addView(button("绑定手机", v -> {
            // Same guard as the role button: binding a phone needs a logged-in user.
            if (GameSDK.getUserInfo() == null) {
                show("请先登录");
                return;
            }
            GameSDK.bindPhone(this, new GameSDK.AccountBindCallback() {
                @Override
                public void onSuccess(UserInfo userInfo, ThirdPartyUserInfo thirdPartyUserInfo) {
                    show("绑定成功");
                }

                @Override
                public void onCancel() {
                    show("取消绑定");
                }
            });
        }));
        screen.addView(button("支付", v -> pay()));
        setContentView(screen);

        // Called before acceptAgreement. When consent is already stored, the agreement flow goes
        // on without a dialog, and that flow is what answers init.
        CloudGameManager.get().init(this, new InitListener() {
            @Override
            public void onComplete() {
                show("初始化完成");
            }

            @Override
            public void onError(int code, String msg) {
                show("初始化失败：" + code + " " + msg);
            }
        });
        // true asks for the agreement dialog; it is skipped when consent was stored on an earlier
        // start.
        CloudGameManager.get().acceptAgreement(this, true, new WelneViaListener<Void>() {
            @Override
            public void onComplete(Void result) {
                show("已同意用户协议与隐私政策");
            }

            @Override
            public void onError(int code, String msg) {
                show("协议失败：" + code + " " + msg);
            }
        });
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** A fixed small test order (1 元) for the logged-in user. */
    private void pay() {
        long userId = DeviceInfo.getUserId();
        // A user id of 0 is treated as no one logged in.
        if (userId == 0) {
            show("请先登录");
            return;
        }
        // One timestamp gives both the order suffix (milliseconds after "test") and the seconds
        // value passed beside it.
        long now = System.currentTimeMillis();
        PaymentInfo info = new PaymentInfo(String.valueOf(userId), 100, 1, "test" + now, "", now / 1000, "");
        info.setItem("gem_10", "10钻石");
        info.setRole("1", "role" + userId, "测试角色");
        Payment.getInstance().pay(info, new OnPayCallback() {
            @Override
            public void onSuccess(String orderId) {
                show("支付成功：" + orderId);
            }

            @Override
            public void onFail(int code, String msg) {
                show("支付失败：" + code + " " + msg);
            }

            @Override
            public void onCancel() {
                show("支付已取消");
            }
        });
    }

    private void show(String text) {
        mResult.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the SDK sees the results of activities it starts from this one.
        Common.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Common gets each key first, and the activity's default handling runs only when Common
        // returns false.
        return Common.get().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to Common, where Sdk registers its permission forwarder after consent.
        Common.get().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
