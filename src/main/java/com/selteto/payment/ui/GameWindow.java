/*
 * Base for the payment popups. show inflates a shared base layout, asks the subclass for its
 * content through onShow, and presents both in a focusable full-screen PopupWindow over the
 * activity. dismiss closes the window only once, on the main thread, and then calls onClose. A
 * progress overlay is added to the content view on first use and reused after that. Toasts and the
 * minor payment limit dialog go to the GameWindowManager.
 */
package com.selteto.payment.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.selteto.common.Common;
import com.selteto.payment.R;

import java.util.HashMap;

/**
 * A popup window over the current activity: a dimmed full-screen base holding the window's own
 * view, which onShow builds. Touches on the dimmed part go to onOutsideClick.
 */
public abstract class GameWindow implements View.OnClickListener {
    private final GameWindowManager mWindowManager;
    /**
     * Passed to onShow; subclasses can keep per-window state in it.
     */
    private final HashMap<String, Object> mWindowDataMap = new HashMap<>();
    private PopupWindow mPopupWindow;
    private View mView;
    private View mProgressView;
    /**
     * Set at the start of dismiss; the dismiss listener uses it to tell a close made by code from
     * one made by the system.
     */
    private boolean mIsDismiss;

    public GameWindow(GameWindowManager windowManager) {
        mWindowManager = windowManager;
    }

    /**
     * Receives the base layout's inner container as root and returns the view that becomes mView.
     */
    abstract View onShow(HashMap<String, Object> windowDataMap, LayoutInflater inflater, ViewGroup root);

    /**
     * Called after the popup is shown, with the same view onShow returned.
     */
    void onResume(View contentView) {
    }

    abstract void onClose();

    abstract boolean onOutsideClick(View view, MotionEvent event);

    void show(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup base = (ViewGroup) inflater.inflate(R.layout.renralix_payment_sdk_base_window, null);
        // showProgressBar casts this view to ViewGroup, so onShow must return one if the progress
        // bar is used.
        mView = onShow(mWindowDataMap, inflater, (ViewGroup) base.getChildAt(0));
        // The base sees touches that the content did not consume, that is, those on the dimmed
        // area.
        base.setOnTouchListener(this::onOutsideClick);
        // Focusable, so keys come to this window and not to the game's. Back dismisses a focusable
        // popup itself; the window then closes as its close button does.
        mPopupWindow = new PopupWindow(base, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The listener runs for every dismiss. After dismiss() the flag is already true and
        // nothing more happens; after a system dismiss such as Back, it clicks the close button so
        // the subclass's own close path runs.
        mPopupWindow.setOnDismissListener(() -> {
            if (!mIsDismiss) {
                // Needs a view with id bamboo_title_close somewhere in this tree, in the base or
                // in the content onShow returned.
                base.findViewById(R.id.bamboo_title_close).performClick();
            }
        });
        // Registered on the content view, so it fires on layout changes such as the keyboard
        // opening.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The decor view serves only as the anchor; CENTER with MATCH_PARENT size makes the popup
        // fill the screen.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        onResume(mView);
    }

    public View getView() {
        return mView;
    }

    public GameWindowManager getWindowManager() {
        return mWindowManager;
    }

    public boolean isDismiss() {
        return mIsDismiss;
    }

    public void dismiss() {
        Runnable runnable = () -> {
            // Second and later calls return here, so onClose runs only once per window.
            if (mIsDismiss) {
                return;
            }
            mIsDismiss = true;
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            onClose();
        };
        // Compares against the main handler's thread, so a dismiss from a background thread is
        // posted and runs later.
        if (Thread.currentThread() == Common.getMainHandler().getLooper().getThread()) {
            runnable.run();
        } else {
            Common.getMainHandler().post(runnable);
        }
    }

    public void showProgressBar() {
        if (mProgressView == null) {
            // Inflated with attachToRoot false so it gets layout params from mView, then added
            // last so it draws above the content.
            mProgressView = LayoutInflater.from(mView.getContext())
                    .inflate(R.layout.renralix_payment_sdk_progress, (ViewGroup) mView, false);
            ((ViewGroup) mView).addView(mProgressView);
        }
        mProgressView.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        // Does nothing if the progress view was never shown.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    public void showBadToast(String msg) {
        mWindowManager.showBadToast(msg);
    }

    public void showMinorPaymentLimitDialog(String msg) {
        mWindowManager.showMinorPaymentLimitDialog(msg);
    }
}
