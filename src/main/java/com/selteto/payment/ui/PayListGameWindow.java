/*
 * Shows the payment channels for one order inside a game window and turns the user's choice into a
 * payment. Every resume calls getPayChannel, which fetches the channel list, parses it with
 * parserPayChannel into mPayChannels and then lets showPayChannel bind the list view. Tapping a
 * row requests a pay URL for that channel. PayListHttpCallback then starts in-app pay, completes
 * the order directly or opens the web view activity, and reports the outcome to the payment
 * manager. The adapter, the click listener and the callbacks all share mPayChannels, so it must be
 * set before showPayChannel runs.
 */
package com.selteto.payment.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selteto.common.AppConfig;
import com.selteto.common.exception.ErrorReporter;
import com.selteto.common.helper.CommonHelper;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.style.Style;
import com.selteto.common.style.StyleTitle;
import com.selteto.payment.Pay;
import com.selteto.payment.PayChannel;
import com.selteto.payment.Payment;
import com.selteto.payment.PaymentHelper;
import com.selteto.payment.PaymentInfo;
import com.selteto.payment.PaymentManager;
import com.selteto.payment.R;
import com.selteto.payment.net.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayListGameWindow extends GameWindow {

    /**
     * The order being paid. Only the two-argument constructor sets it, and onShow, the close
     * button and every request read it, so it must be supplied before the window is shown.
     */
    private PaymentInfo mPaymentInfo;
    /**
     * Channels from the last successful list response, in server order; adapter rows and click
     * positions index straight into this list.
     */
    private List<PayChannel> mPayChannels;

    public PayListGameWindow(GameWindowManager windowManager) {
        super(windowManager);
    }

    public PayListGameWindow(GameWindowManager windowManager, PaymentInfo paymentInfo) {
        super(windowManager);
        mPaymentInfo = paymentInfo;
    }

    /**
     * Inflates the pay list layout into root, applies the style background, wires the title close
     * button and shows the amount. getMoney is divided by 100F, so a value of 1999 is formatted as
     * 19.99.
     */
    @Override
    View onShow(HashMap<String, Object> windowDataMap, LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.renralix_payment_sdk_pay_list, root);
        view.findViewById(R.id.game_sdk_pay_list_root).setBackgroundResource(Style.getBackground());
        ((StyleTitle)view.findViewById(R.id.game_sdk_pay_list_title)).setCloseClickListener(v -> {
            // Closing from the title bar reports the order as cancelled with an empty order id
            // before the window goes away.
            Payment.getInstance().getManager().payCancel(mPaymentInfo, "");
            dismiss();
        });
        ((TextView)view.findViewById(R.id.game_sdk_pay_money))
                .setText(String.format(PaymentHelper.getString(R.string.renralix_game_sdk_confirm_pay_money),
                        mPaymentInfo.getMoney() / 100F));
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    void onResume(View contentView) {
        // The channel list is fetched again on every resume, so coming back to this window reloads
        // it and rebuilds the adapter.
        getPayChannel();
        super.onResume(contentView);
    }

    @Override
    void onClose() {

    }

    @Override
    boolean onOutsideClick(View view, MotionEvent event) {
        return true;
    }

    /**
     * Runs only after a non-null parse, so the adapter and the click listener never see a null
     * mPayChannels.
     */
    private void showPayChannel() {
        ListView listView = getView().findViewById(R.id.game_sdk_pay_list_lv);
        listView.setDivider(new ColorDrawable(Color.parseColor("#F8F8F8")));
        listView.setDividerHeight(CommonHelper.dpToPx(1));
        listView.setAdapter(new PayListArrayAdapter());
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Position i maps straight into mPayChannels because the adapter returns rows in list
            // order.
            PayChannel payChannel = mPayChannels.get(i);
            // The progress bar stays up until PayListHttpCallback hides it in either outcome.
            showProgressBar();
            new HttpClient().getPayUrl(payChannel, mPaymentInfo, new PayListHttpCallback(payChannel));
        });

        // 处理当上游返回的渠道只有一个的时候
        if (mPayChannels.size() == 1) {
            // With a single channel, the window and the list are shrunk to fixed dp heights scaled
            // by screen density. At density 2.0 the window becomes 358 px and the list 112 px.
            int totalHeight = (int) (179 * getView().getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
            layoutParams.height = totalHeight;
            getView().setLayoutParams(layoutParams);
            int listHeight = (int) (56 * getView().getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams layoutParamsList = listView.getLayoutParams();
            layoutParamsList.height = listHeight;
            listView.setLayoutParams(layoutParamsList);
        }

    }

    /**
     * Builds one row per channel: it inflates a new row on every call, sets the title and picks
     * the icon from the channel's icon key.
     */
    class PayListArrayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPayChannels.size();
        }


        @Override
        public Object getItem(int i) {
            return mPayChannels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click listener goes by position, not id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PayChannel payChannel = mPayChannels.get(i);
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.renralix_payment_sdk_pay_list_item, viewGroup, false);
            TextView name = itemView.findViewById(R.id.game_sdk_pay_list_name);
            ImageView icon = itemView.findViewById(R.id.game_sdk_pay_list_icon);
            name.setText(payChannel.getTitle());
            // Only the two known icon keys get a drawable; any other key leaves the ImageView as
            // it was inflated.
            if ("icon-wpay".equals(payChannel.getIcon())) {
                icon.setImageDrawable(viewGroup.getResources().getDrawable(R.drawable.renralix_game_sdk_pay_wechat));
            } else if ("icon-alipay".equals(payChannel.getIcon())) {
                icon.setImageDrawable(viewGroup.getResources().getDrawable(R.drawable.renralix_game_sdk_pay_aipay));
            }
            return itemView;
        }
    }

    /**
     * Maps the four minor payment limit codes to localized messages and otherwise keeps the
     * server's message. For example, 108 gives the 12 to 16 monthly limit text, while 200 returns
     * defaultMessage unchanged.
     */
    private String getPayUrlFailMessage(int code, String defaultMessage) {
        switch (code) {
            case 107:
                return PaymentHelper.getString(R.string.renralix_game_sdk_pay_minor_12_to_16_single_limit);
            case 108:
                return PaymentHelper.getString(R.string.renralix_game_sdk_pay_minor_12_to_16_monthly_limit);
            case 109:
                return PaymentHelper.getString(R.string.renralix_game_sdk_pay_minor_16_to_18_single_limit);
            case 110:
                return PaymentHelper.getString(R.string.renralix_game_sdk_pay_minor_16_to_18_monthly_limit);
            default:
                return defaultMessage;
        }
    }

    private boolean isMinorPaymentLimitCode(int code) {
        // Covers exactly the codes that getPayUrlFailMessage translates, 107 through 110
        // inclusive; these are shown in a dialog instead of a toast.
        return code >= 107 && code <= 110;
    }

    /**
     * 获取支付渠道
     */
    private void getPayChannel() {
        // Shown before the request and hidden first thing in both callbacks.
        showProgressBar();
        new HttpClient().getPayChannelList(mPaymentInfo, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                hideProgressBar();
                // If the window was dismissed while the request was in flight, the response is
                // dropped so the closed window's views are not touched.
                if (isDismiss()){
                    return;
                }
                mPayChannels = parserPayChannel(data);
                // parserPayChannel returns null on malformed JSON or a missing list. An empty list
                // is not null and reaches showPayChannel with zero rows.
                if (mPayChannels == null) {
                    showBadToast(PaymentHelper.getString(R.string.renralix_game_sdk_pay_fail));
                    return;
                }
                showPayChannel();
            }

            @Override
            public void onFail(int code, String message) {
                hideProgressBar();
                if (isDismiss()) {
                    return;
                }
                showBadToast(message);
            }
        });
    }

    /**
     * Handles the pay URL response for the tapped channel, keeping that channel so the response
     * can be routed by its name.
     */
    class PayListHttpCallback implements HttpCallback {

        PayChannel payChannel;

        PayListHttpCallback(PayChannel payChannel) {
            this.payChannel = payChannel;
        }

        @Override
        public void onSuccess(String data) {
            hideProgressBar();
            String orderId = "";
            try {
                JSONObject responseObject = new JSONObject(data);
                // A missing data object, or a JSONException, falls through to payFail with
                // ERROR_PLACE_ORDER_FAIL and an empty order id.
                JSONObject dataObject = responseObject.optJSONObject("data");
                if (dataObject != null) {
                    orderId = dataObject.optString("order_id");
                    String rsp = dataObject.optString("rsp");
                    // The two app channel names go to the native pay calls. Any other channel
                    // whose rsp equals success completes at once. Everything else treats rsp as a
                    // page for the web view.
                    if ("wxpay_app".equals(payChannel.getName())) {
                        new Pay().wxPay(mPaymentInfo, orderId, rsp);
                    } else if ("alipay_app".equals(payChannel.getName())) {
                        new Pay().aliPay(mPaymentInfo, orderId, rsp);
                    } else if (rsp.equals("success")) {
                        Payment.getInstance().getManager().payComplete(mPaymentInfo, orderId);
                    } else {
                        getWindowManager().showWebViewActivity(rsp, mPaymentInfo, orderId);
                    }
                    // Every routed path closes the window and returns, so the failure report below
                    // runs only when data was absent or unparsable.
                    dismiss();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Payment.getInstance().getManager().payFail(mPaymentInfo, "", PaymentManager.ERROR_PLACE_ORDER_FAIL);
            dismiss();
        }

        @Override
        public void onFail(int code, String message) {
            hideProgressBar();
            // Messages are shown only while the window is still open; minor limit codes get a
            // dialog, other codes a toast.
            if (!isDismiss()) {
                message = getPayUrlFailMessage(code, message);
                if (isMinorPaymentLimitCode(code)) {
                    showMinorPaymentLimitDialog(message);
                } else {
                    showBadToast(message);
                }
            }
            // In pay test mode the window is closed after any failure; otherwise it stays open so
            // another channel can be picked.
            if (AppConfig.getInstance().isPayTest()) {
                // 测试模式直接关闭支付的窗口
                dismiss();
            }
        }
    }

    /**
     * Reads data.list into PayChannel objects with icon, name and title; optString fills absent
     * fields with empty strings. Returns null when data or list is missing (reporting the raw
     * JSON) and also on a JSONException.
     */
    public List<PayChannel> parserPayChannel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataObject = object.optJSONObject("data");
            JSONArray jsonArray = dataObject == null ? null : dataObject.optJSONArray("list");
            if (jsonArray != null) {
                List<PayChannel> list = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject channelObject = jsonArray.optJSONObject(i);
                    PayChannel payChannel = new PayChannel();
                    payChannel.setIcon(channelObject.optString("icon"));
                    payChannel.setName(channelObject.optString("name"));
                    payChannel.setTitle(channelObject.optString("title"));
                    list.add(payChannel);
                }
                return list;
            } else {
                ErrorReporter.reportError("RenralixPayment","parserPayChannel", "支付渠道为空  " + json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
