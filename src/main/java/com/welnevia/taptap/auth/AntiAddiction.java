/*
 * Runs the play-time check for one user and decides whether the game may go on. checkPlayTime asks
 * the server for the user's record, and parserJSON then picks one of three outcomes: the real-name
 * dialog, completion for adults, or a time-rule check for minors. A minor inside the allowed
 * window gets a one-minute timer that reports play time, and each reply is parsed again the same
 * way. A failed request either waits for the network to come back or retries every ten seconds.
 * Timer callbacks run on Timer threads, so the manager is called from background threads.
 */
package com.welnevia.taptap.auth;

import com.selteto.common.helper.NetworkHelper;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddiction {

    /**
     * One minute in milliseconds (60 000), used as both the first delay and the period of the
     * play-time report timer.
     */
    private static final int TIME_MINUTE = 1000 * 60;

    /**
     * Ten seconds in milliseconds, used as the first delay and the period of the retry timer after
     * a failed request.
     */
    private static final int TIME_NET_RETRY = 10000;

    /**
     * Registered only when a request fails with no connection; when a network appears it runs
     * checkPlayTime, even if the failed call was addPlayTime.
     */
    private final NetworkHelper.NetworkChangeListener networkChangeListener = new NetworkHelper.NetworkChangeListener() {
        @Override
        public void onNetworkAvailable(android.net.Network network) {
            checkPlayTime();
            // Unregistering inside the callback makes this a single retry per registration, so a
            // later failure must register it again.
            NetworkHelper.unregisterNetworkChangeListener(this);
        }

        @Override
        public void onNetworkLost(android.net.Network network) {

        }
    };

    private final UserInfo userInfo;
    private final AntiAddictionManager antiAddictionManager;

    // Notify the completion callback only once
    private boolean mIsCallback = true;

    /**
     * Null while no retry loop runs; sendNetTimer and cancelNetTimer use null as the "not running"
     * signal.
     */
    private Timer mNetRetryTimer;

    /**
     * Null while play time is not being reported; non-null means a one-minute report loop is
     * active.
     */
    private Timer mPlayTimer;

    public AntiAddiction(UserInfo userInfo, AntiAddictionManager manager) {
        this.userInfo = userInfo;
        antiAddictionManager = manager;
    }

    /**
     * Public entry point, also re-run by the retry timer and the network listener. Its result
     * arrives only through the callback below.
     */
    public void checkPlayTime() {
        Network.checkPlayTime(userInfo.getToken(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                parserJSON(response);
                // A successful reply ends any pending ten-second retry loop.
                cancelNetTimer();
            }

            @Override
            public void onFail(int error, String errMessage) {
                // With no connection, repeated retries would fail, so the timer is stopped and the
                // code waits for the network instead.
                if (!NetworkHelper.isNetworkConnected()) {
                    cancelNetTimer();
                    NetworkHelper.registerNetworkChangeListener(networkChangeListener);
                } else {
                    sendNetTimer();
                }
            }
        });
    }

    /**
     * A null response is ignored. A malformed body throws JSONException, which is only printed, so
     * no dialog, timer or callback follows.
     */
    private void parserJSON(String response) {
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                json = json.getJSONObject("data");

                int age = json.getInt("age");

                // getInt throws JSONException when a key is absent, so all of these keys must be
                // present for any branch below to run.
                int sum    = json.getInt("sum");
                int num    = json.getInt("num");
                int limit  = json.getInt("play_limit");
                int now    = json.getInt("now");

                int realAuth = json.getInt("is_real_auth");
                int userId = json.getInt("user_id");
                int weekday = json.getInt("weekDay");
                boolean holiday = json.getBoolean("is_holiday");

                // Writes the age into the shared UserInfo, so a later AntiAddictionManager.check
                // sees it.
                userInfo.setAge(age);

                if (realAuth != 1) {
                    antiAddictionManager.showRealAuth();
                } else if (age >= 18) {
                    cancelNetTimer();
                    cancelPlayTimer();
                    callback();
                } else { // 防沉迷时间
                    // Blocks when weekday is below 5 and it is not a holiday, or when now is
                    // anything but 20. For example, weekday 3 without a holiday blocks, weekday 5
                    // without a holiday with now 20 allows, and any day with now 19 blocks.
                    if ((weekday <5 && !holiday) || now != 20) {
                        antiAddictionManager.showAntiAddiction();
                        cancelNetTimer();
                        cancelPlayTimer();
                    } else {
                        // Starts the report loop only if none is running, so repeated allowed
                        // replies do not stack timers.
                        sendAddPlayTime();
                        callback();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guarded by mIsCallback, so onComplete fires at most once per instance, even though each
     * one-minute report may reach this path again.
     */
    private void callback() {
        if (mIsCallback) {
            mIsCallback = false;
            antiAddictionManager.getAntiAddictionCallback().onComplete();
        }
    }

    /**
     * The first retry runs 10 s after the failure and then every 10 s until a success or
     * cancelNetTimer stops it. The null check keeps it to one loop.
     */
    private void sendNetTimer() {
        if (mNetRetryTimer == null) {
            mNetRetryTimer = new Timer();
            mNetRetryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkPlayTime();
                }
            }, TIME_NET_RETRY, TIME_NET_RETRY);
        }
    }

    /**
     * Clearing the field matters because a cancelled java.util.Timer cannot be scheduled again,
     * and sendNetTimer only creates a new one when the field is null.
     */
    public void cancelNetTimer() {
        if (mNetRetryTimer != null) {
            mNetRetryTimer.cancel();
            mNetRetryTimer = null;
        }
    }

    /**
     * The first report is sent one minute after the allowed decision, then once every minute.
     */
    private void sendAddPlayTime() {
        if (mPlayTimer == null) {
            mPlayTimer = new Timer();
            mPlayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    addPlayTime();
                }
            }, TIME_MINUTE, TIME_MINUTE);
        }
    }

    public void cancelPlayTimer() {
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
            mPlayTimer = null;
        }
    }

    /**
     * Handled like checkPlayTime, so each report's reply is re-evaluated and can end play by
     * showing the play-end dialog.
     */
    private void addPlayTime() {
        Network.addPlayTime(userInfo.getToken(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                parserJSON(response);
                cancelNetTimer();
            }

            @Override
            public void onFail(int error, String errMessage) {
                if (!NetworkHelper.isNetworkConnected()) {
                    cancelNetTimer();
                    NetworkHelper.registerNetworkChangeListener(networkChangeListener);
                } else {
                    sendNetTimer();
                }
            }
        });
    }
}
