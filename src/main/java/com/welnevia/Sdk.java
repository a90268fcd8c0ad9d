package com.welnevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.RenralixCallback;
import com.selteto.common.ActivityLifecycleCallback;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.WelneViaListener;
import com.selteto.common.helper.SPHelper;
import com.welnevia.advert.helper.AdvertLifecycleHelper;
import com.welnevia.advert.helper.NativeCrashTaReporter;
import com.welnevia.advert.policy.ReyunLoadPolicyRegistry;
import com.welnevia.cloud.CloudGameManager;

import org.json.JSONObject;

/**
 * The app shell: the channel's hooks, the privacy agreement and the SDK's exit.
 */
public class Sdk {
    private static final String TAG = "Sdk";
    private static final String ACCEPT_AGREEMENT = "AcceptAgreement";
    private static final Sdk INSTANCE = new Sdk();

    /**
     * What the channel supplies for an action (e.g. "ACTION_SPLASH_BITMAP"); a channel build
     * overrides invoke. The plain channel supplies nothing.
     */
    public static class ChannelAdapter {
        public Object invoke(Activity activity, String action) {
            return null;
        }
    }

    public ChannelAdapter channelAdapter = new ChannelAdapter();

    private Dialog mAgreementDialog;
    private AdvertLifecycleHelper mAdvertHelper;

    /** What attribution asks of the SDK: the consent, and this application's analytics. */
    private static class AdvertCallback implements AdvertLifecycleHelper.Callback {
        private final Context mContext;
        private final ThinkingAnalyticsSDK mAnalytics;

        AdvertCallback(Context context) {
            mContext = context.getApplicationContext();
            mAnalytics = ThinkingAnalyticsSDK.sharedInstance(mContext);
        }

        @Override
        public boolean isAcceptAgreement() {
            return SPHelper.getParams(mContext, ACCEPT_AGREEMENT, false);
        }

        @Override
        public void taEvent(String eventName, JSONObject jsonObject) {
            mAnalytics.track(eventName, jsonObject);
        }

        @Override
        public void taUserSetOnce(JSONObject jsonObject) {
            mAnalytics.user_setOnce(jsonObject);
        }
    }

    /** The host's permission results go on to attribution, which asks for the phone state. */
    private final ActivityLifecycleCallback mPermissionResults = new ActivityLifecycleCallback() {
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            if (mAdvertHelper != null) {
                mAdvertHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults,
                        AppConfig.getInstance().getAdPosition());
            }
        }
    };

    public static Sdk getInstance() {
        return INSTANCE;
    }

    private Sdk() {
    }

    /**
     * Shows the privacy agreement when isShowAgreement is set and the player has not yet accepted
     * it. Without isShowAgreement the game has shown its own agreement, so this call is the
     * player's consent.
     */
    public void acceptAgreement(Activity activity, boolean isShowAgreement) {
        // What runs at start, before consent: each decides once per process.
        NativeCrashTaReporter.init(activity);
        Log.i(TAG, "ReYun SDK " + (ReyunLoadPolicyRegistry.shouldLoadReyun(activity) ? "loads" : "suppressed"));
        if (isShowAgreement && !SPHelper.getParams(activity, ACCEPT_AGREEMENT, false)) {
            showAgreement(activity);
        } else {
            onAgreementAccepted(activity);
        }
    }

    /**
     * With a listener, the exit window asks the player. exit(null) (from CloudGameManager.exit)
     * releases what the SDK holds, without a window.
     */
    public void exit(WelneViaListener<Void> listener) {
        if (listener != null) {
            // The exit window: exit answers onComplete, cancel onError(3003).
            GameSDKImpl.get().getGameWindowManager().showExit(Common.get().getActivityManager().getActivity(), listener);
            return;
        }
        dismissAgreement();
        Common.get().unregisterLifecycleCallback(mPermissionResults);
        mAdvertHelper = null;
    }

    private void showAgreement(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bamboo_core_sdk_agreement);
        dialog.setCancelable(false);
        // Denying keeps the agreement open: the game cannot start without consent.
        dialog.findViewById(R.id.bamboo_core_sdk_agreement_deny).setOnClickListener(v ->
                Toast.makeText(activity, R.string.bamboo_core_sdk_agreement_deny_hint, Toast.LENGTH_SHORT).show());
        dialog.findViewById(R.id.bamboo_core_sdk_agreement_accept).setOnClickListener(v -> {
            dismissAgreement();
            onAgreementAccepted(activity);
        });
        mAgreementDialog = dialog;
        dialog.show();
    }

    private void dismissAgreement() {
        if (mAgreementDialog != null) {
            mAgreementDialog.dismiss();
            mAgreementDialog = null;
        }
    }

    /**
     * The player's consent, on every start once given: what waits for consent (the account SDK's
     * init, attribution, the crash reporter's consent) starts here, then the game's listeners are
     * answered.
     */
    private void onAgreementAccepted(Activity activity) {
        SPHelper.saveParams(activity, ACCEPT_AGREEMENT, true);
        NativeCrashTaReporter.onPrivacyAgreed();
        NativeCrashTaReporter.flush(activity, ThinkingAnalyticsSDK.sharedInstance(activity));
        mAdvertHelper = new AdvertLifecycleHelper(new AdvertCallback(activity));
        Common.get().registerLifecycleCallback(mPermissionResults);
        mAdvertHelper.activeByDeviceId(activity, activity.getApplicationContext(), AppConfig.getInstance().getAdPosition());
        CloudGameManager manager = CloudGameManager.get();
        if (manager.agreementListener != null) {
            manager.agreementListener.onComplete(null);
        }
        GameSDKImpl.get().init(activity, new RenralixCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (manager.initListener != null) {
                    manager.initListener.onComplete();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (manager.initListener != null) {
                    manager.initListener.onError(code, msg);
                }
            }
        });
    }
}
