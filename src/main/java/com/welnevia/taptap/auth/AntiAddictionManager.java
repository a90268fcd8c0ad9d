/*
 * Coordinates the anti-addiction flow and is the game's entry point. antiAddiction stores the user
 * and callback, then check routes them. Adults complete at once, users without real-name auth get
 * RealAuthDialog, and the rest get a new AntiAddiction that queries play time. Finishing the
 * real-name dialog marks the user and runs check again. The two dialogs are built on the UI thread
 * of the current activity, and their buttons are forwarded to the game's AntiAddictionCallback.
 */
package com.welnevia.taptap.auth;

import android.app.Activity;

import com.selteto.common.ActivityManager;
import com.selteto.common.Common;
import com.selteto.common.model.UserInfo;

public class AntiAddictionManager {

    public AntiAddictionCallback antiAddictionCallback;

    private UserInfo userInfo;

    public AntiAddictionManager() {}

    /**
     * Each call replaces the stored callback and user before checking.
     */
    public void antiAddiction(UserInfo userInfo, AntiAddictionCallback callback) {
        this.antiAddictionCallback = callback;
        this.userInfo = userInfo;
        check();
    }

    /**
     * Requires antiAddiction to have run first, because userInfo is null until then. An adult age
     * set by an earlier AntiAddiction reply short-cuts straight to completion.
     */
    public void check() {
        // 已经成年
        if (userInfo.getAge() >= 18) {
            this.antiAddictionCallback.onComplete();
            return;
        }
        if (!userInfo.getRealAuth()) {
            showRealAuth();
        } else {
            // Each call builds a fresh AntiAddiction with its own timers and its own once-only
            // completion flag.
            antiAddiction(userInfo);
        }
    }

    public void showRealAuth() {
        // If the activity is not valid, no dialog appears and no callback is made.
        Activity activity = Common.get().getActivityManager().getOwnActivity();
        if (ActivityManager.isValid(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final RealAuthDialog realAuthDialog = new RealAuthDialog(activity, userInfo);
                    realAuthDialog.setRealAuthCallback(new RealAuthCallback() {
                        @Override
                        public void onComplete() {
                            // The flag is set before the re-check, so check takes the play-time
                            // branch instead of reopening this dialog.
                            userInfo.setRealAuth(true);
                            check();
                        }

                        @Override
                        public void onExit() {
                            antiAddictionCallback.onExitGame();
                        }
                    });
                    realAuthDialog.show();
                }
            });
        }
    }

    private void antiAddiction(UserInfo userInfo) {
        AntiAddiction antiAddiction = new AntiAddiction(userInfo, this);
        antiAddiction.checkPlayTime();
    }

    public AntiAddictionCallback getAntiAddictionCallback() {
        return antiAddictionCallback;
    }

    public interface RealAuthCallback {
        public void onComplete();
        public void onExit();
    }

    /**
     * Implemented by the game. onComplete means play may continue, and the other two methods are
     * driven by dialog buttons.
     */
    public interface AntiAddictionCallback {
        public void onComplete();
        public void onExitGame();
        public void onSwitchAccount();
    }

    public interface  PlayEndCallback {
        public void onExit();
        public void onSwitchAccount();
    }

    /**
     * Shows the blocking play-end dialog. Like showRealAuth, it does nothing if the activity is
     * not valid.
     */
    public void showAntiAddiction() {
        Activity activity = Common.get().getActivityManager().getActivity();
        if (ActivityManager.isValid(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayEndDialog playEndDialog = new PlayEndDialog(activity);
                    playEndDialog.setAntiAddictionCallback(new PlayEndCallback() {

                        @Override
                        public void onSwitchAccount() {
                            antiAddictionCallback.onSwitchAccount();
                        }

                        @Override
                        public void onExit() {
                            antiAddictionCallback.onExitGame();
                        }
                    });
                    playEndDialog.show();
                }
            });
        }
    }
}
