package game.taptap.guolingtuxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selteto.common.Common;
import com.selteto.common.OnPayCallback;
import com.selteto.common.model.DeviceInfo;
import com.selteto.payment.Payment;
import com.selteto.payment.PaymentInfo;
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
        Button pay = new Button(this);
        pay.setText("支付");
        pay.setOnClickListener(v -> pay());
        screen.addView(pay);
        setContentView(screen);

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

    /** A fixed small test order (1 元) for the logged-in user. */
    private void pay() {
        long userId = DeviceInfo.getUserId();
        if (userId == 0) {
            show("请先登录");
            return;
        }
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
        Common.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return Common.get().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Common.get().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
