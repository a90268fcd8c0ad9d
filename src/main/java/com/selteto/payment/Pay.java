/*
 * Starts an app payment with WeChat or Alipay from the server's order response and routes the
 * payer's answer to PaymentManager. wxPay builds a PayReq from the JSON rsp and keeps the order in
 * static fields, because the answer arrives later through the static onWxPayResp. aliPay runs
 * PayTask on a worker thread and maps its result directly. Both paths end in payComplete,
 * payCancel or payFail.
 */
package com.selteto.payment;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.JSONHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * App pay through the payers' own SDKs, with the server's rsp for the order: WeChat's pay request
 * (its answer comes back through the app's wxapi.WXPayEntryActivity) and Alipay's order string
 * (PayTask answers when it returns).
 */
public class Pay {
    private static final String TAG = "Pay";
    /**
     * Only one WeChat payment is tracked at a time; each new wxPay replaces these values.
     */
    private static PaymentInfo sWxPayInfo;
    private static String sWxPayOrderId;

    public void wxPay(PaymentInfo info, String orderId, String rsp) {
        PaymentManager manager = Payment.getInstance().getManager();
        IWXAPI api = WXAPIFactory.createWXAPI(Common.get().getContext(), AppConfig.getInstance().wxAppId, false);
        // Checked before rsp is parsed, so a device without WeChat fails at once with
        // ERROR_OPEN_WEIXIN.
        if (!api.isWXAppInstalled()) {
            manager.payFail(info, orderId, PaymentManager.ERROR_OPEN_WEIXIN);
            return;
        }
        // rsp must carry the keys read below; "package" goes to packageValue because package is a
        // Java keyword.
        JSONHelper json = new JSONHelper(rsp);
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        // Registers with the appid from the order response, not the wxAppId used to create the
        // api.
        api.registerApp(req.appId);
        // Stored before sendReq so the answer, which arrives later, finds this order.
        sWxPayInfo = info;
        sWxPayOrderId = orderId;
        // A false result is reported at once as ERROR_OPEN_WEIXIN.
        if (!api.sendReq(req)) {
            manager.payFail(info, orderId, PaymentManager.ERROR_OPEN_WEIXIN);
        }
    }

    /** WeChat's answer to the last wxPay. */
    public static void onWxPayResp(BaseResp resp) {
        SDKLog.i(TAG, "onWxPayResp " + resp.errCode + " " + resp.errStr);
        PaymentManager manager = Payment.getInstance().getManager();
        // ERR_OK completes the order, ERR_USER_CANCEL cancels it with errStr as the message, and
        // any other code becomes ERROR_PAY_FAIL.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            manager.payComplete(sWxPayInfo, sWxPayOrderId);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            manager.payCancel(sWxPayInfo, resp.errStr);
        } else {
            manager.payFail(sWxPayInfo, sWxPayOrderId, PaymentManager.ERROR_PAY_FAIL);
        }
    }

    /** PayTask waits for the payment, so it runs off the main thread. */
    public void aliPay(PaymentInfo info, String orderId, String rsp) {
        // Read on the calling thread, before the worker starts.
        Activity activity = Common.get().getActivityManager().getActivity();
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(rsp, true);
            SDKLog.i(TAG, "aliPay " + result);
            PaymentManager manager = Payment.getInstance().getManager();
            // "9000" maps to payComplete, "6001" to payCancel with the memo text, and any other
            // value, including a missing one, to ERROR_PAY_FAIL. These calls run on the worker
            // thread, and PaymentManager moves the callback to the main thread.
            String status = result.get("resultStatus");
            if ("9000".equals(status)) {
                manager.payComplete(info, orderId);
            } else if ("6001".equals(status)) {
                manager.payCancel(info, result.get("memo"));
            } else {
                manager.payFail(info, orderId, PaymentManager.ERROR_PAY_FAIL);
            }
        }).start();
    }
}
