/*
 * Follows activities for Common's tracker. onCreated and onResumed add an activity to a
 * creation-ordered list without duplicates, onDestroyed removes it, and onResumed also sets it as
 * current. A static start count tells whether the app is in the foreground. Lookups run newest
 * first and skip finishing or destroyed activities. getOwnActivity also skips any activity whose
 * class name starts with an SDK prefix.
 */
package com.selteto.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities Common has seen: the live ones in the order they were created, the current
 * (last resumed) one, and whether any is started.
 */
public class ActivityManager {
    /** Activities of these packages are the SDK's or an outside SDK's, never the host's own. */
    private static final String[] SDK_PACKAGES = {"com.renralix.", "com.selteto.", "com.welnevia.", "com.shlogin.", "com.tencent."};
    /**
     * Started but not yet stopped activities. It is static, so every instance shares it.
     */
    private static int sStarted;

    private final List<Activity> mActivities = new ArrayList<>();
    /**
     * The last resumed activity; cleared when that activity is destroyed.
     */
    private Activity mCurrent;

    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isForeground() {
        return sStarted > 0;
    }

    /** The current activity: the last resumed one while it lives, else the newest live one. */
    public synchronized Activity getActivity() {
        if (isValid(mCurrent)) {
            return mCurrent;
        }
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (isValid(mActivities.get(i))) {
                return mActivities.get(i);
            }
        }
        // With no live activity this still returns mCurrent, which is then null or finishing.
        return mCurrent;
    }

    /** The newest live activity of the host itself, not one of an SDK. */
    public synchronized Activity getOwnActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            // For example, with the list [host MainActivity, a com.tencent. activity], this
            // returns MainActivity.
            if (isValid(activity) && !isSdkActivity(activity)) {
                return activity;
            }
        }
        return null;
    }

    /** The given activity while it is valid, otherwise the current or the host's own one. */
    public Activity getValidActivity(Activity activity) {
        if (isValid(activity)) {
            return activity;
        }
        Activity current = getActivity();
        // Falls back to the host's own activity when even the current one is not valid. The result
        // may be null.
        return isValid(current) ? current : getOwnActivity();
    }

    private static boolean isSdkActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : SDK_PACKAGES) {
            // Matches the fully qualified class name; the trailing dot means "com.renralix.x"
            // matches but "com.renralixgame.x" does not.
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    synchronized void onCreated(Activity activity) {
        // An activity that is both created and later resumed is listed only once.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    synchronized void onResumed(Activity activity) {
        // Also adds the activity, so one that resumed without a seen create, such as one passed to
        // Common.init, is still tracked.
        onCreated(activity);
        mCurrent = activity;
    }

    synchronized void onStarted() {
        sStarted++;
    }

    synchronized void onStopped() {
        // Never drops below zero, even when stops arrive for starts that happened before tracking
        // began.
        sStarted = Math.max(0, sStarted - 1);
    }

    synchronized void onDestroyed(Activity activity) {
        mActivities.remove(activity);
        if (mCurrent == activity) {
            mCurrent = null;
        }
    }
}
