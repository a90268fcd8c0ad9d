/*
 * Puts a 48 dp ball on the decor view of the newest live host activity, meaning one outside the
 * SDK packages, and shows a popup below it when tapped. show and hide share mBall and
 * mPopupWindow. show always calls hide before building a new ball, so at most one ball and one
 * popup exist at a time. The popup shows the user's id and name and offers logout and exit. Once
 * the exit dialog completes, the activity the ball sits on is finished.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.selteto.common.Common;
import com.selteto.common.WelneViaListener;
import com.selteto.common.helper.CommonHelper;
import com.selteto.common.model.UserInfo;

/**
 * The ball on the game's own activity while a player is logged in. A tap opens the account popup
 * with the user's id and name, logout and exit.
 */
public class FloatBall {

    /**
     * The ball view, null while hidden; its context is the activity it was added to.
     */
    private ImageView mBall;
    /**
     * Kept so that hide and the two button handlers can dismiss the popup.
     */
    private PopupWindow mPopupWindow;

    /**
     * The ball stays where it is while it sits on the current game activity.
     */
    public void show() {
        Activity activity = Common.get().getActivityManager().getOwnActivity();
        if (activity == null) {
            return;
        }
        // Already attached to this same activity, so repeated show calls never stack a second
        // ball.
        if (mBall != null && mBall.getContext() == activity && mBall.getParent() != null) {
            return;
        }
        // Removes a ball and popup left on an older activity before building one for this
        // activity.
        hide();
        mBall = new ImageView(activity);
        mBall.setImageResource(R.drawable.renralix_game_sdk_suspended_ball);
        // The lambda captures the activity the ball was built for, so the popup opens on that
        // activity.
        mBall.setOnClickListener(v -> showPopup(activity));
        // The ball's width and height in pixels, converted from 48 dp.
        int size = CommonHelper.dpToPx(48);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added to the decor view, so it sits above the activity's content, pinned to the left
        // edge and centred vertically.
        decor.addView(mBall, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void hide() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mBall != null && mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
        mBall = null;
    }

    private void showPopup(Activity activity) {
        UserInfo userInfo = GameSDKImpl.get().getUserInfo();
        // Inflated without a parent, because the PopupWindow becomes its container.
        View view = LayoutInflater.from(activity).inflate(R.layout.renralix_game_sdk_popup, null);
        ((TextView) view.findViewById(R.id.game_sdk_tv_uid)).setText("ID：" + userInfo.getUserID());
        ((TextView) view.findViewById(R.id.game_sdk_tv_user_name)).setText(userInfo.getUserName());
        GameWindowManager windowManager = GameSDKImpl.get().getGameWindowManager();
        view.findViewById(R.id.game_sdk_pop_logout).setOnClickListener(v -> {
            // The popup is dismissed before the logout dialog opens, so it does not stay on top of
            // it.
            mPopupWindow.dismiss();
            windowManager.showLogout(activity, null);
        });
        view.findViewById(R.id.game_sdk_pop_exit).setOnClickListener(v -> {
            mPopupWindow.dismiss();
            windowManager.showExit(activity, new WelneViaListener<Void>() {
                @Override
                public void onComplete(Void result) {
                    // Runs only after the exit dialog completes; it finishes the host activity.
                    activity.finish();
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        });
        // Focusable (the last argument), so the popup takes touches and keys and the back key
        // closes it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background keeps the layout's own look while still letting outside touches
        // dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Anchored to the ball and opened just below it.
        mPopupWindow.showAsDropDown(mBall);
    }
}
