/*
 * Gates play for the logged-in user. antiAddiction queues its caller in sCallbacks and either
 * passes at once for adults, opens real-name verification, or asks the server for the play log.
 * playLogCallback answers then flow into parserJSON, which ends in pass or block, and both answer
 * the game's login callback through Account and then every queued caller together. While a minor
 * may play, ADD_PLAY_TIME reports a minute each minute and its answer runs through the same
 * decision, so play ends when the window closes. Failed requests retry every 10 s when online, or
 * once the network comes back.
 */
package com.renralix.gamesdk.anti;

import android.app.Activity;
import android.app.Dialog;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.net.HttpClient;
import com.renralix.gamesdk.ui.GameWindowManager;
import com.selteto.common.ActivityManager;
import com.selteto.common.Common;
import com.selteto.common.helper.NetworkHelper;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.style.Style;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides whether the logged-in user may play. Adults pass, unverified users are sent to
 * RealAuthFragment, and minors are checked against the server's play log; while a minor may play,
 * one minute of play is added each minute. Every caller waiting on a check is answered when it
 * decides, so the callback of the login that opened RealAuthFragment is answered after the
 * fragment's own re-check. Runs on the main thread.
 */
public class AntiAddiction {

    /**
     * 60000 ms, both the play-time tick and the amount reported per tick.
     */
    private static final int TIME_MINUTE = 1000 * 60;

    /**
     * A failed request is retried every 10 s while online.
     */
    private static final int TIME_NET_RETRY = 10000;

    /**
     * Callers waiting on the current decision; pass and block copy and empty it, so each caller is
     * answered once.
     */
    private static final List<RenralixCallback<Void>> sCallbacks = new ArrayList<>();

    /**
     * Keeps a second allowed answer from posting the minute tick again while one is already
     * queued.
     */
    private static boolean sPlayTimerRunning;

    private static final Runnable ADD_PLAY_TIME = new Runnable() {
        @Override
        public void run() {
            // The answer goes through parserJSON, so a tick that finds play time over blocks even
            // with no caller waiting.
            HttpClient.addPlayTime(playLogCallback());
            // Reposts itself, so the tick runs until cancelPlayTimer removes it.
            Common.getMainHandler().postDelayed(this, TIME_MINUTE);
        }
    };

    private static final Runnable NET_RETRY = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 10 s until an answer to any check arrives and removes it.
            HttpClient.checkPlayTime(playLogCallback());
            Common.getMainHandler().postDelayed(this, TIME_NET_RETRY);
        }
    };

    private static final NetworkHelper.NetworkChangeListener NETWORK_LISTENER = new NetworkHelper.NetworkChangeListener() {
        @Override
        public void onNetworkAvailable(android.net.Network network) {
            // One re-check per outage.
            NetworkHelper.unregisterNetworkChangeListener(this);
            // Hands the re-check to the main handler, where the rest of this class runs.
            Common.getMainHandler().post(() -> HttpClient.checkPlayTime(playLogCallback()));
        }

        @Override
        public void onNetworkLost(android.net.Network network) {

        }
    };

    /**
     * An answer is dropped when the session it was asked for has ended meanwhile.
     */
    private static HttpCallback playLogCallback() {
        // The user is captured when the request is made; clear sets it to null and a new login
        // sets a new object, and either way the answer no longer matches.
        UserInfo userInfo = GameSDKImpl.get().getUserInfo();
        return new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (userInfo != GameSDKImpl.get().getUserInfo()) {
                    return;
                }
                // Any answer ends the retry loop, so retries never pile up beside a live request.
                Common.getMainHandler().removeCallbacks(NET_RETRY);
                parserJSON(userInfo, response);
            }

            @Override
            public void onFail(int code, String message) {
                if (userInfo != GameSDKImpl.get().getUserInfo()) {
                    return;
                }
                Common.getMainHandler().removeCallbacks(NET_RETRY);
                // Offline, the retry waits for the network listener; online, it runs again in 10
                // s.
                if (!NetworkHelper.isNetworkConnected()) {
                    NetworkHelper.registerNetworkChangeListener(NETWORK_LISTENER);
                } else {
                    Common.getMainHandler().postDelayed(NET_RETRY, TIME_NET_RETRY);
                }
            }
        };
    }

    /**
     * An age of 18 or more passes at once. Otherwise real-name verification comes before the
     * play-time check.
     */
    public static void antiAddiction(RenralixCallback<Void> callback) {
        // Queued before deciding, so pass or block answers this caller along with any already
        // waiting.
        sCallbacks.add(callback);
        UserInfo userInfo = GameSDKImpl.get().getUserInfo();
        // A logged-in user is required; the age comes from the stored user, not from the server.
        if (userInfo.getAge() >= 18) {
            pass();
        } else if (!userInfo.getRealAuth()) {
            // The caller stays queued until RealAuthFragment's own check calls pass or block.
            GameSDKImpl.get().getGameWindowManager().showRealAuth();
        } else {
            HttpClient.checkPlayTime(playLogCallback());
        }
    }

    /**
     * Stops the checks of the ended session; callers still waiting are dropped.
     */
    public static void cancel() {
        sCallbacks.clear();
        cancelPlayTimer();
        Common.getMainHandler().removeCallbacks(NET_RETRY);
        NetworkHelper.unregisterNetworkChangeListener(NETWORK_LISTENER);
    }

    /**
     * Minors may play only in the hour when now is 20, on a holiday or when weekDay is 5 or more.
     * A body without the keys decides nothing.
     */
    private static void parserJSON(UserInfo userInfo, String response) {
        try {
            // A missing key throws, so nothing is decided and queued callers keep waiting.
            JSONObject data = new JSONObject(response).getJSONObject("data");
            int age = data.getInt("age");
            int realAuth = data.getInt("is_real_auth");
            int now = data.getInt("now");
            int weekday = data.getInt("weekDay");
            boolean holiday = data.getBoolean("is_holiday");

            // The server's age is written back to the stored user, so a later antiAddiction call
            // can pass without a request.
            userInfo.setAge(age);

            // An unverified user reopens verification even while a play timer runs.
            if (realAuth != 1) {
                GameSDKImpl.get().getGameWindowManager().showRealAuth();
            } else if (age >= 18) {
                cancelPlayTimer();
                pass();
            } else if ((weekday < 5 && !holiday) || now != 20) {
                cancelPlayTimer();
                block();
            } else {
                // The first tick comes one minute after this answer.
                if (!sPlayTimerRunning) {
                    sPlayTimerRunning = true;
                    Common.getMainHandler().postDelayed(ADD_PLAY_TIME, TIME_MINUTE);
                }
                pass();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void cancelPlayTimer() {
        sPlayTimerRunning = false;
        Common.getMainHandler().removeCallbacks(ADD_PLAY_TIME);
    }

    /**
     * The game hears the user first, then each waiting caller. A play-time tick has no caller
     * waiting and answers no one.
     */
    private static void pass() {
        if (sCallbacks.isEmpty()) {
            return;
        }
        // Copied before clearing, so a callback that calls antiAddiction again is queued for the
        // next decision instead of being answered twice.
        List<RenralixCallback<Void>> callbacks = new ArrayList<>(sCallbacks);
        sCallbacks.clear();
        // The game hears the user before the waiting callers, which may close the login screens.
        GameSDKImpl.get().getAccount().callbackLoginComplete(GameSDKImpl.get().getUserInfo());
        for (RenralixCallback<Void> callback : callbacks) {
            callback.onComplete(null);
        }
    }

    private static void block() {
        // Shown even on a tick with no caller waiting, so a minor whose time runs out is stopped
        // mid-game.
        showPlayEnd();
        if (sCallbacks.isEmpty()) {
            return;
        }
        List<RenralixCallback<Void>> callbacks = new ArrayList<>(sCallbacks);
        sCallbacks.clear();
        // The same message goes to the game's login callback and to every waiting caller.
        String message = GameWindowManager.getString(R.string.renralix_game_sdk_anti_addiction_hint);
        GameSDKImpl.get().getAccount().callbackLoginFail(-1, message);
        for (RenralixCallback<Void> callback : callbacks) {
            callback.onError(-1, message);
        }
    }

    /**
     * The screen leaves only by exiting the game or switching account.
     */
    private static void showPlayEnd() {
        Activity activity = Common.get().getActivityManager().getActivity();
        // With no valid activity no screen is shown, but the callers in block are still answered.
        if (!ActivityManager.isValid(activity)) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.BambooDialog);
        dialog.setContentView(R.layout.renralix_game_sdk_anti_addiction);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.game_sdk_anti_addiction_root).setBackgroundResource(Style.getBackground());
        dialog.findViewById(R.id.game_sdk_anti_addiction_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });
        dialog.findViewById(R.id.game_sdk_anti_addiction_switch_account).setOnClickListener(v -> {
            dialog.dismiss();
            // The session is cleared first, so the new login does not find the old user; then the
            // open login window is removed before a new one is shown.
            GameSDKImpl.get().clear(activity);
            GameSDKImpl.get().getGameWindowManager().removeFragment();
            GameSDKImpl.get().login(activity, "");
        });
        dialog.show();
    }
}
