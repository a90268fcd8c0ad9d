/*
 * Shows the payment UI on top of whatever activity Common's activity manager reports as current.
 * It handles three kinds of UI: a game window for the pay list, short centered toast popups, and a
 * modal message popup. Every show or dismiss path builds a Runnable and runs it directly when
 * already on the main thread, or posts it to the main handler otherwise. A toast and a message
 * popup are never visible together, because showing either one first dismisses both. Each kind
 * keeps its own lifecycle callback, and the message popup also keeps layout listeners, all of
 * which are removed when the current popup is dismissed. showWindow hands the previous game window
 * to MyOnGlobalLayoutListener, which dismisses it only after a global layout callback fires.
 */
package com.selteto.payment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selteto.common.ActivityLifecycleCallback;
import com.selteto.common.ActivityManager;
import com.selteto.common.Common;
import com.selteto.common.OnPayCallback;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.DeviceHelper;
import com.selteto.common.style.Style;
import com.selteto.payment.Payment;
import com.selteto.payment.PaymentInfo;
import com.selteto.payment.R;

import java.util.HashMap;
import java.util.Stack;

public class GameWindowManager {

    private static final String TAG = "GameWindowManager";

    /**
     * Auto-dismiss delay for toasts, posted to the main handler in showCenterToastView.
     */
    private static final long TOAST_DURATION_MS = 3500L;

    /**
     * Used only to resolve string resources for the int overloads and to obtain the database
     * helper; activities are looked up fresh from Common on every show.
     */
    private Context mAppContext;

    private Stack<GameWindow> mWindowStack;

    /**
     * Updated synchronously by showWindow even when the actual show is posted, so dismissWindow
     * and destroy always target the most recently requested window.
     */
    private GameWindow mGameWindow; //current Window
    private OnPayCallback mPayCallback;
    private boolean mIsAuth = true;

    /**
     * Emptied by destroy.
     */
    private final HashMap<String, HashMap<String, Object>> mWindowDataMap;

    /**
     * The toast currently tracked, or null. dismissToastPopupWindow only resets tracking state
     * when it is handed this exact instance, so a late dismissal of an older toast cannot wipe a
     * newer toast's state.
     */
    private PopupWindow mToastPopupWindow;
    private ActivityLifecycleCallback mToastLifecycleCallback;
    /**
     * Pending auto-dismiss for the current toast. It is removed from the main handler when that
     * toast is dismissed early, so it cannot fire later.
     */
    private Runnable mToastDismissRunnable;
    private PopupWindow mMessagePopupWindow;
    private ActivityLifecycleCallback mMessageLifecycleCallback;
    private View mMessageOwnerDecorView;
    /**
     * The display rect the message popup was last sized for. updateMessagePopupBounds compares
     * against it and skips relayout when the rect is unchanged.
     */
    private Rect mMessageDisplayRect;
    /**
     * This listener and the global layout listener below are both attached to
     * mMessageOwnerDecorView and detached together when the current message popup is dismissed.
     */
    private View.OnLayoutChangeListener mMessageLayoutChangeListener;
    private ViewTreeObserver.OnGlobalLayoutListener mMessageGlobalLayoutListener;

    public GameWindowManager(Context appContext) {
        SDKLog.i(TAG, "GameWindowManager construction");
        this.mAppContext = appContext;

        this.mWindowStack = new Stack<>();
        this.mWindowDataMap = new HashMap<>(4);
    }

    public void isAuth(boolean isAuth) {
        mIsAuth = isAuth;
    }

    /**
     * Keeps the callback and shows a fresh PayListGameWindow; showWindow replaces whatever window
     * was current.
     */
    public void showPayList(PaymentInfo paymentInfo, OnPayCallback callback) {
        SDKLog.i(TAG, "showPayList");
        this.mPayCallback = callback;
        PayListGameWindow win = new PayListGameWindow(this, paymentInfo);
        this.showWindow(win);
    }

    public void showBadToast(int resId) {
        showBadToast(mAppContext.getString(resId));
    }

    public void showBadToast(String msg) {
        showToast(msg, false);
    }

    /**
     * A null message becomes an empty string, and surrounding whitespace is trimmed before the
     * modal popup is shown.
     */
    public void showMinorPaymentLimitDialog(String message) {
        showMessageDialog(message == null ? "" : message.trim());
    }

    public void showNormalToast(int resId) {
        showNormalToast(mAppContext.getString(resId));
    }

    public void showNormalToast(String msg) {
        showToast(msg, true);
    }

    /**
     * The isCorrect flag only picks the icon. If there is no valid foreground activity with an
     * attached decor view, the toast is silently dropped rather than queued, but any existing
     * toast or message popup has already been dismissed by then.
     */
    private void showToast(String msg, boolean isCorrect) {
        Runnable showRunnable = () -> {
            dismissMessagePopupWindow(mMessagePopupWindow);
            dismissToastPopupWindow(mToastPopupWindow);

            Activity activity = Common.get()
                    .getActivityManager()
                    .getActivity();
            if (!ActivityManager.isValid(activity)
                    || !ActivityManager.isForeground()
                    || !activity.getWindow().getDecorView().isAttachedToWindow()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            View toast = inflater.inflate(R.layout.renralix_payment_sdk_toast, null);
            TextView toastTV = toast.findViewById(R.id.renralix_game_sdk_toast_tv);
            toastTV.setText(msg);

            ImageView toastIV = toast.findViewById(R.id.renralix_game_sdk_toast_iv);
            if (isCorrect) {
                toastIV.setImageResource(R.drawable.renralix_game_sdk_toast_success);
            } else {
                toastIV.setImageResource(R.drawable.renralix_game_sdk_wrong);
            }
            showCenterToastView(activity, toast);
        };
        // Runs synchronously on the main thread so the popup appears immediately; from other
        // threads it is posted, because views may only be touched on the UI thread.
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            showRunnable.run();
        }else{
            Common.getMainHandler().post(showRunnable);
        }
    }

    /**
     * Shows a modal popup whose bounds match the visible display rect. It is created focusable so
     * it receives key events, and it closes only through the confirm button or when its activity
     * stops or is destroyed.
     */
    private void showMessageDialog(String message) {
        Runnable showRunnable = () -> {
            dismissToastPopupWindow(mToastPopupWindow);
            dismissMessagePopupWindow(mMessagePopupWindow);

            Activity activity = Common.get()
                    .getActivityManager()
                    .getActivity();
            if (!ActivityManager.isValid(activity)
                    || !ActivityManager.isForeground()
                    || !activity.getWindow().getDecorView().isAttachedToWindow()) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            // Passing a throwaway parent with attachToRoot false lets the root's layout attributes
            // be applied without attaching it anywhere.
            View dialog = inflater.inflate(
                    R.layout.renralix_payment_sdk_message_dialog,
                    new FrameLayout(activity),
                    false
            );
            View panel = dialog.findViewById(R.id.renralix_payment_sdk_message_dialog_panel);
            panel.setBackgroundResource(Style.getBackground());

            TextView textView = dialog.findViewById(R.id.renralix_payment_sdk_message_dialog_text);
            textView.setText(message);

            // The same rect sizes and positions the popup, so it covers exactly the area inside
            // the system bars and cutout; applyMessagePanelSize then fits the inner panel into it.
            Rect displayFrame = getVisibleDisplayRect(activity);
            applyMessagePanelSize(activity, dialog, displayFrame);
            PopupWindow popupWindow = new PopupWindow(
                    dialog,
                    displayFrame.width(),
                    displayFrame.height(),
                    true
            );
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setClippingEnabled(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setFocusableInTouchMode(true);
            dialog.requestFocus();
            // Returning true for the back key consumes both its down and up events, so back cannot
            // close the popup.
            dialog.setOnKeyListener((view, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

            View confirm = dialog.findViewById(R.id.renralix_payment_sdk_message_dialog_confirm);
            confirm.setOnClickListener(view -> dismissMessagePopupWindow(popupWindow));

            View decorView = activity.getWindow().getDecorView();
            popupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY,
                    displayFrame.left, displayFrame.top);
            // Recorded only after showAtLocation returns, and before the listeners are registered,
            // because updateMessagePopupBounds and dismissMessagePopupWindow act only when this
            // field is the same instance they captured.
            mMessagePopupWindow = popupWindow;
            registerMessageLifecycleCallback(activity, popupWindow);
            registerMessageLayoutChangeListener(activity, popupWindow, dialog);
        };
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            showRunnable.run();
        } else {
            Common.getMainHandler().post(showRunnable);
        }
    }

    /**
     * Caps the panel width and height at their dimension resources and at the frame size minus a
     * 16dp margin on each side, with a minimum of 1. For example, at density 2 the margin is 32px;
     * a 1000px-wide frame with an 800px max width gives min(800, 936) = 800. It then measures the
     * title, confirm button and scroll margins as fixed overhead, and measures the text at the
     * panel width with unbounded height.
     */
    private void applyMessagePanelSize(Activity activity, View dialog, Rect displayFrame) {
        View panel = dialog.findViewById(R.id.renralix_payment_sdk_message_dialog_panel);
        ViewGroup.LayoutParams panelLayoutParams = panel.getLayoutParams();
        int screenMargin = (int) (16f * activity.getResources().getDisplayMetrics().density);
        int maxWidth = activity.getResources().getDimensionPixelSize(
                R.dimen.renralix_payment_sdk_message_dialog_width);
        int maxHeight = activity.getResources().getDimensionPixelSize(
                R.dimen.renralix_payment_sdk_message_dialog_max_height);
        int width = Math.min(maxWidth, Math.max(1, displayFrame.width() - screenMargin * 2));
        int height = Math.min(maxHeight, Math.max(1, displayFrame.height() - screenMargin * 2));
        panelLayoutParams.width = width;
        // Provisional value only; it is replaced with an exact height at the end of this method.
        panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        panel.setLayoutParams(panelLayoutParams);

        View title = dialog.findViewById(R.id.renralix_payment_sdk_message_dialog_title);
        View scrollView = dialog.findViewById(R.id.renralix_payment_sdk_message_dialog_scroll);
        TextView textView = dialog.findViewById(R.id.renralix_payment_sdk_message_dialog_text);
        View confirm = dialog.findViewById(R.id.renralix_payment_sdk_message_dialog_confirm);
        int overheadHeight = measureViewHeightWithMargins(title, width)
                + getVerticalMargins(scrollView)
                + measureViewHeightWithMargins(confirm, width);
        int textWidth = Math.max(1, width - getHorizontalMargins(scrollView));
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int minScrollHeight = activity.getResources().getDimensionPixelSize(
                R.dimen.renralix_payment_sdk_message_dialog_content_min_height);
        // Short text still gets at least the minimum content height, while long text is limited to
        // the space left after the overhead and scrolls. Example: cap 600, overhead 200, text 900,
        // minimum 100 gives min(400, 900) = 400; text of 50 gives max(100, 50) = 100.
        int scrollHeight = Math.min(
                Math.max(1, height - overheadHeight),
                Math.max(minScrollHeight, textView.getMeasuredHeight())
        );
        ViewGroup.LayoutParams scrollLayoutParams = scrollView.getLayoutParams();
        scrollLayoutParams.height = scrollHeight;
        scrollView.setLayoutParams(scrollLayoutParams);

        // Capped because when the overhead alone exceeds the height, the scroll height is clamped
        // to 1 and the sum would exceed the cap.
        panelLayoutParams.height = Math.min(height, overheadHeight + scrollHeight);
        panel.setLayoutParams(panelLayoutParams);
    }

    /**
     * Width is EXACTLY the parent width minus the view's own horizontal margins. A fixed height is
     * measured EXACTLY, while MATCH_PARENT and WRAP_CONTENT (both negative) are measured
     * UNSPECIFIED at size 0, so they report their natural height. The result includes the vertical
     * margins.
     */
    private int measureViewHeightWithMargins(View view, int parentWidth) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int childWidth = Math.max(1, parentWidth - getHorizontalMargins(view));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY);
        int heightMode = layoutParams.height >= 0
                ? View.MeasureSpec.EXACTLY
                : View.MeasureSpec.UNSPECIFIED;
        int heightSize = Math.max(0, layoutParams.height);
        view.measure(widthSpec,
                View.MeasureSpec.makeMeasureSpec(heightSize, heightMode));
        return view.getMeasuredHeight() + getVerticalMargins(view);
    }

    /**
     * Views whose layout params carry no margins contribute 0; the same holds for
     * getVerticalMargins.
     */
    private int getHorizontalMargins(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            return marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        }
        return 0;
    }

    private int getVerticalMargins(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            return marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
        }
        return 0;
    }

    /**
     * Only a stop or destroy of the activity the popup was shown on dismisses it; events from
     * other activities are ignored. The field is overwritten on each show, which is safe because
     * showing first dismisses the previous popup, and that dismissal unregisters the old callback.
     */
    private void registerMessageLifecycleCallback(Activity activity, PopupWindow popupWindow) {
        mMessageLifecycleCallback = new ActivityLifecycleCallback() {
            @Override
            public void onActivityStopped(Activity stoppedActivity) {
                if (stoppedActivity == activity) {
                    dismissMessagePopupWindow(popupWindow);
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyedActivity) {
                if (destroyedActivity == activity) {
                    dismissMessagePopupWindow(popupWindow);
                }
            }
        };
        Common.get().registerLifecycleCallback(mMessageLifecycleCallback);
    }

    /**
     * Snapshots the decor view and its current rect. Both listeners funnel into
     * updateMessagePopupBounds, whose rect comparison makes a layout pass that triggers both
     * listeners relayout only once.
     */
    private void registerMessageLayoutChangeListener(
            Activity activity,
            PopupWindow popupWindow,
            View dialog
    ) {
        mMessageOwnerDecorView = activity.getWindow().getDecorView();
        mMessageDisplayRect = getVisibleDisplayRect(activity);
        mMessageLayoutChangeListener = (v, left, top, right, bottom,
                                        oldLeft, oldTop, oldRight, oldBottom) ->
                updateMessagePopupBounds(activity, popupWindow, dialog);
        mMessageOwnerDecorView.addOnLayoutChangeListener(mMessageLayoutChangeListener);
        mMessageGlobalLayoutListener = () ->
                updateMessagePopupBounds(activity, popupWindow, dialog);
        mMessageOwnerDecorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(mMessageGlobalLayoutListener);
    }

    private void updateMessagePopupBounds(
            Activity activity,
            PopupWindow popupWindow,
            View dialog
    ) {
        // Ignores listener calls that arrive after this popup stopped being current or was closed.
        if (mMessagePopupWindow != popupWindow || !popupWindow.isShowing()) {
            return;
        }
        Rect nextDisplayRect = getVisibleDisplayRect(activity);
        if (nextDisplayRect.equals(mMessageDisplayRect)) {
            return;
        }
        // Stores a copy so the comparison baseline is independent of the rect just computed.
        mMessageDisplayRect = new Rect(nextDisplayRect);
        applyMessagePanelSize(activity, dialog, nextDisplayRect);
        // Moves and resizes the popup to the new frame after the panel inside has been resized.
        popupWindow.update(
                nextDisplayRect.left,
                nextDisplayRect.top,
                nextDisplayRect.width(),
                nextDisplayRect.height()
        );
    }

    /**
     * Does nothing for null, and re-posts itself when called off the main thread. A failure while
     * dismissing is logged rather than thrown, so cleanup still runs. Listener removal and field
     * reset happen only when the popup is the current one; a stale popup is just closed.
     */
    private void dismissMessagePopupWindow(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Common.getMainHandler().post(() -> dismissMessagePopupWindow(popupWindow));
            return;
        }
        try {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (RuntimeException e) {
            SDKLog.w(TAG, "dismiss message popup window failed: " + e.getMessage());
        }
        if (mMessagePopupWindow != popupWindow) {
            return;
        }
        if (mMessageOwnerDecorView != null && mMessageLayoutChangeListener != null) {
            mMessageOwnerDecorView.removeOnLayoutChangeListener(mMessageLayoutChangeListener);
        }
        if (mMessageOwnerDecorView != null && mMessageGlobalLayoutListener != null) {
            ViewTreeObserver observer = mMessageOwnerDecorView.getViewTreeObserver();
            // ViewTreeObserver throws IllegalStateException on a dead observer, so removal is
            // skipped in that case.
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(mMessageGlobalLayoutListener);
            }
        }
        if (mMessageLifecycleCallback != null) {
            Common.get().unregisterLifecycleCallback(mMessageLifecycleCallback);
        }
        mMessageLayoutChangeListener = null;
        mMessageOwnerDecorView = null;
        mMessageGlobalLayoutListener = null;
        mMessageDisplayRect = null;
        mMessageLifecycleCallback = null;
        mMessagePopupWindow = null;
    }

    /**
     * Limits the text to two thirds of the frame width, then measures the toast at exactly the
     * frame width with height at most the frame height. The popup is neither focusable nor
     * touchable, so input still reaches the activity underneath.
     */
    private void showCenterToastView(Activity activity, View toastView) {
        Rect displayFrame = getVisibleDisplayRect(activity);
        limitToastWidth(toastView, displayFrame.width() * 2 / 3);
        toastView.measure(
                View.MeasureSpec.makeMeasureSpec(
                        displayFrame.width(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                        displayFrame.height(),
                        View.MeasureSpec.AT_MOST)
        );

        PopupWindow popupWindow = new PopupWindow(
                toastView,
                displayFrame.width(),
                toastView.getMeasuredHeight(),
                false
        );
        popupWindow.setTouchable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Centers the toast vertically inside the frame; for example, a top of 100, a height of
        // 1800 and a toast of 200 give 100 + 800 = 900.
        int y = displayFrame.top + (displayFrame.height() - toastView.getMeasuredHeight()) / 2;
        View decorView = activity.getWindow().getDecorView();
        popupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, displayFrame.left, y);
        mToastPopupWindow = popupWindow;
        registerToastLifecycleCallback(activity, popupWindow);
        // Captures this specific popup, so if a newer toast has replaced it, the timer only closes
        // this one and leaves the newer toast's state alone.
        mToastDismissRunnable = () -> dismissToastPopupWindow(popupWindow);
        Common.getMainHandler().postDelayed(mToastDismissRunnable, TOAST_DURATION_MS);
    }

    /**
     * Mirrors registerMessageLifecycleCallback: only the activity the toast was shown on can
     * dismiss it through stop or destroy.
     */
    private void registerToastLifecycleCallback(Activity activity, PopupWindow popupWindow) {
        mToastLifecycleCallback = new ActivityLifecycleCallback() {
            @Override
            public void onActivityStopped(Activity stoppedActivity) {
                if (stoppedActivity == activity) {
                    dismissToastPopupWindow(popupWindow);
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyedActivity) {
                if (destroyedActivity == activity) {
                    dismissToastPopupWindow(popupWindow);
                }
            }
        };
        Common.get().registerLifecycleCallback(mToastLifecycleCallback);
    }

    /**
     * Sums the parent's horizontal padding, every child's start and end margins (including the
     * text view's own), and the widths of all non-text children. Fixed widths come from the layout
     * params; other widths come from an unconstrained measure. Example: max 600, padding 40, a
     * 48px icon with a 12px end margin gives 500 for the text. The result is never below 1.
     */
    private void limitToastWidth(View toastView, int maxWidth) {
        TextView toastTextView = toastView.findViewById(R.id.renralix_game_sdk_toast_tv);
        if (!(toastTextView.getParent() instanceof ViewGroup)) {
            return;
        }

        ViewGroup toastContent = (ViewGroup) toastTextView.getParent();
        int otherHorizontal = toastContent.getPaddingLeft() + toastContent.getPaddingRight();
        for (int index = 0; index < toastContent.getChildCount(); index++) {
            View child = toastContent.getChildAt(index);
            ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
            if (childLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams childMarginLayoutParams =
                        (ViewGroup.MarginLayoutParams) childLayoutParams;
                otherHorizontal += childMarginLayoutParams.getMarginStart()
                        + childMarginLayoutParams.getMarginEnd();
            }
            if (child != toastTextView) {
                int childWidth;
                if (childLayoutParams.width >= 0) {
                    childWidth = childLayoutParams.width;
                } else {
                    child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    childWidth = child.getMeasuredWidth();
                }
                otherHorizontal += childWidth;
            }
        }
        toastTextView.setMaxWidth(Math.max(1, maxWidth - otherHorizontal));
    }

    /**
     * On API 30 and above, uses the current window bounds minus system bar and display cutout
     * insets; below that, uses the decor view's visible display frame. If either result is empty,
     * it falls back to the full display size at the origin.
     */
    private Rect getVisibleDisplayRect(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect frame = new Rect(metrics.getBounds());
            Insets insets = metrics.getWindowInsets().getInsets(
                    WindowInsets.Type.systemBars()
                            | WindowInsets.Type.displayCutout()
            );
            frame.left += insets.left;
            frame.top += insets.top;
            frame.right -= insets.right;
            frame.bottom -= insets.bottom;
            if (!frame.isEmpty()) {
                return frame;
            }
        } else {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            if (!frame.isEmpty()) {
                return frame;
            }
        }

        Point point = DeviceHelper.getDisplaySize();
        return new Rect(0, 0, point.x, point.y);
    }

    /**
     * Same structure as dismissMessagePopupWindow: null is a no-op, calls off the main thread are
     * re-posted, and only the current toast's timer, lifecycle callback and field are cleared.
     */
    private void dismissToastPopupWindow(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Common.getMainHandler().post(() -> dismissToastPopupWindow(popupWindow));
            return;
        }
        try {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (RuntimeException e) {
            SDKLog.w(TAG, "dismiss toast popup window failed: " + e.getMessage());
        }
        if (mToastPopupWindow != popupWindow) {
            return;
        }
        if (mToastDismissRunnable != null) {
            Common.getMainHandler().removeCallbacks(mToastDismissRunnable);
            mToastDismissRunnable = null;
        }
        if (mToastLifecycleCallback != null) {
            Common.get().unregisterLifecycleCallback(mToastLifecycleCallback);
            mToastLifecycleCallback = null;
        }
        mToastPopupWindow = null;
    }

    /**
     * When posted, mToastPopupWindow is read at run time, so whichever toast is current by then
     * gets dismissed.
     */
    private void dismissCurrentToastPopupWindow() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissToastPopupWindow(mToastPopupWindow);
            return;
        }
        Common.getMainHandler().post(() -> dismissToastPopupWindow(mToastPopupWindow));
    }

    /**
     * Tears down the toast, then the message popup, then the current game window. dismissWindow
     * captures mGameWindow before it is nulled below, so a posted dismissal still finds the
     * window.
     */
    public void destroy() {
        SDKLog.i(TAG, "destroy");
        dismissCurrentToastPopupWindow();
        dismissMessagePopupWindow(mMessagePopupWindow);
        dismissWindow();
        this.mGameWindow = null;
        this.mWindowStack.empty();
        this.mWindowStack = null;
        this.mWindowDataMap.clear();
    }

    /**
     * Does nothing when there is no valid activity, and in that case nothing is recorded either.
     * Otherwise it stores the payment info and order id through the database helper before
     * launching WebViewActivity with the URL and order extras. overridePendingTransition(0, 0)
     * suppresses the transition animation.
     */
    void showWebViewActivity(String url, PaymentInfo paymentInfo, String orderId) {
        Activity activity = Common.get().getActivityManager().getActivity();
        if (ActivityManager.isValid(activity)) {
            SDKLog.i(TAG, "showWebViewActivity " + activity);
            Payment.getInstance().getManager().getDbHelper(mAppContext).insert(paymentInfo, orderId);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("data", url);
            intent.putExtra("CpOrderId", paymentInfo.getCpOrderId());
            intent.putExtra("OrderId", orderId);
            intent.putExtra("PaymentInfo", paymentInfo);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }


    /**
     * The previous window is not dismissed here but handed to MyOnGlobalLayoutListener, so it
     * stays up until a layout pass occurs. If no valid activity exists, the new window is still
     * recorded as current without being shown.
     */
    private void showWindow(final GameWindow win) {
        GameWindow pre = this.mGameWindow;
        mGameWindow = win;
        Runnable showRunnable = () -> {
            Activity activity = Common.get()
                    .getActivityManager()
                    .getActivity();
            if (ActivityManager.isValid(activity)) {
                win.show(activity, new MyOnGlobalLayoutListener(pre));
            }
        };
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            showRunnable.run();
        } else {
            Common.getMainHandler().post(showRunnable);
        }
    }

    /**
     * Captures the window current at call time, so a posted dismissal is unaffected by later
     * changes to mGameWindow.
     */
    public void dismissWindow() {
        GameWindow gameWindow = mGameWindow;
        Runnable dismissRunnable = () -> {
            if (gameWindow != null) {
                gameWindow.dismiss();
            }
        };
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            dismissRunnable.run();
        } else {
            Common.getMainHandler().post(dismissRunnable);
        }
    }

    /**
     * Holds the window that was current before showWindow and dismisses it on the first
     * onGlobalLayout call. It returns at once when there was no previous window.
     */
    class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        GameWindow pre;

        MyOnGlobalLayoutListener(GameWindow pre) {
            this.pre = pre;
        }

        @Override
        public void onGlobalLayout() {
            if (pre == null) {
                return;
            }
            if (pre.getView() != null) {
                // Detaches itself from the previous window's view observer before dismissing that
                // window.
                pre.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Also clears any other pending post of this same runnable; nulling pre
                    // afterwards makes repeated calls no-ops.
                    Common.getMainHandler().removeCallbacks(this);
                    if (pre != null) {
                        pre.dismiss();
                        pre = null;
                    }
                }
            };
            Thread mainThread = Looper.getMainLooper().getThread();
            if (Thread.currentThread() == mainThread) {
                runnable.run();
            } else {
                Common.getMainHandler().post(runnable);
            }
        }
    }


}
