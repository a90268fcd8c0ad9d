/*
 * Shows a welcome banner across the top of an activity that slides down, pauses, slides back up
 * and removes itself. showTitle() builds the popup only while none exists. It fills in the
 * greeting and, under the LM style, an icon picked from the account's channel. The end of the
 * start animation queues message 1 on mMainHandler for 1800 ms later. That message runs
 * showEndAnim(), and when the exit animation ends it calls dismiss(). mIsShowing stays true from
 * showTitle() until dismiss(), across the animations and the pause.
 */
package com.renralix.gamesdk.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralix.gamesdk.R;
import com.renralix.gamesdk.common.Storage;
import com.selteto.common.helper.CommonHelper;
import com.selteto.common.model.RecentAccountVo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.style.Style;

import java.util.ArrayList;

public class LoginTitle {
    private static final String TAG = "LoginTitle";

    /**
     * Any message received starts the exit animation; only what = 1 is ever sent, which lets
     * dismiss() remove it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showEndAnim();
        }
    };

    private PopupWindow mPopupWindow;
    private View mView;
    private Activity mActivity;
    private boolean mIsShowing;
    private ValueAnimator mStartAnim;
    private ValueAnimator mEndAnimator;

    public void showTitle(Activity activity, UserInfo userInfo) {
        Log.e(TAG, "showTitle: " + userInfo);
        // A call while a banner exists is ignored, as is a null activity or user.
        if (mPopupWindow == null && activity != null && userInfo != null) {
            mIsShowing = true;
            int layout = R.layout.renralix_game_sdk_login_title;
            mActivity = activity;
            if (Style.isLM()) {
                layout = R.layout.renralix_game_sdk_login_title_lm;
            }
            mView = LayoutInflater.from(mActivity).inflate(layout, null);

            TextView userNameView = mView.findViewById(R.id.game_sdk_login_title_name);

            String userName = userInfo.getUserName();
            // A null or empty user name falls back to a localized placeholder, which then fills
            // the welcome format string.
            if (TextUtils.isEmpty(userName)) {
                userName = getString(R.string.renralix_game_sdk_unknown_name);
            }
            userNameView.setText(String.format(getString(R.string.renralix_game_sdk_welcome), userName));
            if (Style.isLM()) {
                ImageView contentView = mView.findViewById(R.id.game_sdk_login_title_portrait);
                if (contentView != null) {
                    String channel = null;
                    // Any failure while reading recent accounts is swallowed and leaves channel
                    // null, so the account type is used instead.
                    try {
                        ArrayList<RecentAccountVo> recentAccountList = Storage.getRecentAccountList();
                        String userId = userInfo.getUserID();
                        if (recentAccountList != null) {
                            // The first recent entry whose user id equals the current one wins;
                            // entries with null ids are skipped, and a null current id matches
                            // nothing.
                            for (RecentAccountVo vo : recentAccountList) {
                                String recentUserId = vo.getUserId();
                                if (recentUserId != null && recentUserId.equals(userId)) {
                                    channel = vo.getChannel();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    if (TextUtils.isEmpty(channel)) {
                        channel = userInfo.getAccountType();
                    }

                    // Only the exact channel "TapTap" gets that logo; any other value, empty
                    // included, gets the phone icon.
                    if (!TextUtils.isEmpty(channel) && "TapTap".equals(channel)) {
                        contentView.setImageResource(R.drawable.iv_taptap_logo);
                    } else {
                        contentView.setImageResource(R.drawable.renralix_game_sdk_phone_lm);
                    }
                }
            }
            // The banner is a 110 dp high strip spanning the display width, anchored at the
            // top-left of the decor view.
            int height = CommonHelper.dpToPx(110);
            mPopupWindow = new PopupWindow();
            mPopupWindow.setWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth());
            mPopupWindow.setHeight(height);
            mPopupWindow.setContentView(mView);
            // Not focusable, so the activity underneath keeps input focus while the banner is up.
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            // Starts the view 100 px above its rest spot; both animations offset from this raw
            // pixel value.
            mView.setTranslationY(-100);
            showStartAnim();
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Order matters: the animations are cancelled before the pending exit message is dropped (a
     * cancelled start animation still ends and queues one), then the popup is released. Once
     * mPopupWindow is null, showTitle() may run again.
     */
    public void dismiss() {
        mIsShowing = false;
        if (mStartAnim != null && mStartAnim.isRunning()) {
            mStartAnim.cancel();
            mStartAnim = null;
        }
        if (mEndAnimator != null && mEndAnimator.isRunning()) {
            mEndAnimator.cancel();
            mEndAnimator = null;
        }
        mMainHandler.removeMessages(1);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        mActivity = null;
    }

    private String getString(int id) {
        return mActivity.getString(id);
    }

    private void showStartAnim() {
        int height = CommonHelper.dpToPx(85);
        // With a single value, ofInt runs from 0 up to it; if dpToPx(85) gives 170, the
        // translation goes from -100 to 70, and with LM a 90 px target gives -100 to -10.
        mStartAnim = ValueAnimator.ofInt(Style.isLM() ? CommonHelper.dpToPx(45) : height);
        mStartAnim.setDuration(400);
        mStartAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mStartAnim.addUpdateListener(animation -> {
            mView.setTranslationY((Integer) animation.getAnimatedValue() - 100);
        });
        mStartAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the banner in place for 1800 ms before message 1 starts the exit.
                mMainHandler.sendEmptyMessageDelayed(1, 1800);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mStartAnim.start();
    }

    private void showEndAnim() {
        // Captures where the start animation left the view, so the exit slides up from that spot.
        float translationY = mView.getTranslationY();

        mEndAnimator = ValueAnimator.ofInt(CommonHelper.dpToPx(100));
        mEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mEndAnimator.setDuration(800);
        mEndAnimator.addUpdateListener(animation -> {
            // Once dismiss() has released the popup, further updates no longer move the view.
            if (mPopupWindow != null) {
                // Example: from a rest of 70 px with dpToPx(100) giving 200, the view ends at 70 -
                // 200 = -130.
                mView.setTranslationY(translationY + -((Integer) animation.getAnimatedValue()));
            }
        });
        mEndAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing the exit releases the popup and clears mIsShowing, so showTitle() can
                // run again.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mEndAnimator.start();
    }
}
