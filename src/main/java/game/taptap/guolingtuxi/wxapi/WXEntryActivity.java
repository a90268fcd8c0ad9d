/*
 * Passes WeChat's intent to the open SDK, which calls back onReq or onResp, then closes at once.
 * onResp routes by answer type: sign-in answers go only to a WxAccount, pay answers go to Pay, and
 * everything else is dropped.
 */
package game.taptap.guolingtuxi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.account.AccountInterface;
import com.renralix.gamesdk.account.WxAccount;
import com.selteto.common.AppConfig;
import com.selteto.payment.Pay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity (by this name, in the app's package) with its answer to a sign-in
 * request; the answer goes to the WeChat login that is running, if any. A pay answer (through
 * WXPayEntryActivity) goes to Pay.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() runs right after handling; the activity never shows a screen of its own.
        WXAPIFactory.createWXAPI(this, AppConfig.getInstance().wxAppId, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Null when there is no account yet, which fails the instanceof test below and drops a
        // sign-in answer.
        AccountInterface account = GameSDKImpl.get().getAccount() == null ? null : GameSDKImpl.get().getAccount().getAccountInterface();
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && account instanceof WxAccount) {
            ((WxAccount) account).loginResponse(resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Pay answers go to Pay whatever the current account is.
            Pay.onWxPayResp(resp);
        }
    }
}
