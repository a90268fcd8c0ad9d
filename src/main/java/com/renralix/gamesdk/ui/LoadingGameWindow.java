/*
 * Shows a loading popup, sized to its measured layout and centred over an activity's decor view,
 * and tears it down on the main thread. show() inflates and measures the view, and
 * createPopupWindow() shows a popup of that measured size at the centre of the activity's decor
 * view, recording the activity it used and the popup bounds. The popup is focusable and eats the
 * back key and outside touches. isShow() counts the window as shown only while the popup is
 * showing and its progress bar is VISIBLE, and cleans up otherwise. dismiss() clears mView,
 * mActivity and mPopupWindow together, and onDismiss() forwards to it.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.renralix.gamesdk.R;
import com.selteto.common.ActivityManager;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;

public class LoadingGameWindow implements PopupWindow.OnDismissListener, View.OnKeyListener {
    private static final String TAG = "LoadingGameWindow";
    /**
     * Set only once the popup is actually shown, and compared by identity in isAttachedTo().
     */
    private Activity mActivity;
    private View mView;
    private PopupWindow mPopupWindow;
    /**
     * Popup bounds in decor-view coordinates, read by the touch interceptor to tell inside touches
     * from outside ones.
     */
    private Rect mWindowRect;

    @Override
    public void onDismiss() {
        dismiss();
    }

    public void show(Activity activity) {
        if (!ActivityManager.isValid(activity)) {
            SDKLog.e(TAG, "activity is invalid");
            return;
        }
        Context context = activity;
        mView = LayoutInflater.from(context).inflate(R.layout.renralix_game_sdk_loading_window, null);
        mView.setFocusable(true);

        // Zero-size UNSPECIFIED specs let the layout take its natural size; createPopupWindow()
        // reads the measured size, so this must run first.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mView.measure(w, h);

        mPopupWindow = createPopupWindow(mView, activity);

        // Null means no valid activity was available and nothing was shown, so the inflated view
        // is dropped as well.
        if (null == mPopupWindow) {
            dismiss();
        } else {
            // The content view was made focusable above so this key listener can receive key
            // events.
            mPopupWindow.getContentView().setOnKeyListener(this);
        }
    }

    public boolean isShow() {
        if (null != mPopupWindow) {
            boolean show = mView.findViewById(R.id.renralix_game_sdk_progress_bar).getVisibility() == View.VISIBLE;

            if (mPopupWindow.isShowing() && show) {
                return true;
            } else {
                // A popup hidden some other way, or whose progress bar is gone, is torn down so
                // the next show() starts clean.
                dismiss();
            }
        }
        return false;
    }

    public void dismiss() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SDKLog.i(this.getClass().getSimpleName(), "dismiss");
                if (null != mView) {
                    mView.findViewById(R.id.renralix_game_sdk_progress_bar).setVisibility(View.GONE);
                }
                mView = null;
                mActivity = null;
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        };

        // The runnable touches views, so it runs inline on the main looper's thread and is posted
        // otherwise; a posted dismiss leaves the fields set until it runs.
        boolean currentInHandlerThread = Thread.currentThread() == Common.getMainHandler().getLooper().getThread();
        if (currentInHandlerThread) {
            runnable.run();
        } else {
            Common.getMainHandler().post(runnable);
        }
    }

    View getView() {
        return mView;
    }

    boolean isAttachedTo(Activity activity) {
        return mActivity == activity;
    }

    private PopupWindow createPopupWindow(View view, Activity activity) {
        int popHeight = mView.getMeasuredHeight();
        int popWidth = mView.getMeasuredWidth();
        View rootView = activity.getWindow().getDecorView();
        int parentHeight = rootView.getHeight();
        int parentWidth = rootView.getWidth();

        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setWidth(popWidth);
        popupWindow.setHeight(popHeight);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Example: a 1080x1920 decor and a 200x200 popup give windowX = 540 - 100 = 440 and
        // windowY = 960 - 100 = 860.
        int windowX = parentWidth / 2 - popWidth / 2;
        int windowY = parentHeight / 2 - popHeight / 2;

        // Centring used the argument's decor size, but the popup is shown on the decor of the
        // activity returned here; if that activity is invalid, nothing is shown and null is
        // returned.
        Activity act = Common.get().getActivityManager().getValidActivity(activity);
        if (!ActivityManager.isValid(act)) {
            return null;
        }
        mActivity = act;

        popupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.NO_GRAVITY, windowX, windowY);
        mWindowRect = new Rect(windowX, windowY, windowX + popWidth, windowY + popHeight);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to the popup, so adding the offset moves them
                // into mWindowRect's frame; with windowX = 440, a touch at x = -10 maps to 430 and
                // counts as outside.
                if (!mWindowRect.contains((int) event.getX() + windowX,
                        (int) event.getY() + windowY)) {
                    return onOutsideClick(v, event);
                }
                return false;
            }
        });
        return popupWindow;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consuming both down and up events for back keeps the focusable popup from being closed
        // by the back key; other keys go unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Always true, so touches outside the popup are consumed instead of reaching the activity
     * below.
     */
    boolean onOutsideClick(View v, MotionEvent event) {
        return true;
    }
}
