/*
 * Resizes an activity's content view by hand as the soft keyboard opens and closes.
 */
package com.selteto.payment.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A full-screen window does not shrink for the soft keyboard (adjustResize is ignored), so the
 * page's input fields end up under it. This watches the layout and gives the content view the
 * height left above the keyboard while it is open, and all of it again when it closes.
 */
public class AndroidBug5497Workaround {
    private final View mContent;
    private int mLastVisibleHeight;

    public static void assistActivity(Activity activity) {
        // Only the layout listener it registers keeps the instance alive, so no reference to it is
        // stored.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout parent = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root of the activity's own layout.
        mContent = parent.getChildAt(0);
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    private void onLayout() {
        Rect visible = new Rect();
        mContent.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.bottom - visible.top;
        // Skips layout passes in which the visible height did not change, so the requestLayout
        // below does not rerun on every pass.
        if (visibleHeight == mLastVisibleHeight) {
            return;
        }
        mLastVisibleHeight = visibleHeight;
        int fullHeight = mContent.getRootView().getHeight();
        // More than a quarter of the screen hidden means the keyboard is open.
        boolean keyboardOpen = fullHeight - visibleHeight > fullHeight / 4;
        // Example: a 2000 px root with 1100 px visible hides 900 px, more than 500, so the content
        // gets 1100 px; with 1900 px visible, 100 px is under 500 and the height goes back to
        // MATCH_PARENT.
        mContent.getLayoutParams().height = keyboardOpen ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        mContent.requestLayout();
    }
}
