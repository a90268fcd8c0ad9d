package game.taptap.guolingtuxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selteto.common.Common;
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
