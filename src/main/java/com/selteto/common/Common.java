/*
 * Process-wide singleton. init stores the application context, sets Helper.mAppContext and
 * registers a Tracker with the Application. The Tracker updates ActivityManager first and then
 * calls the registered parts for resume, stop and destroy. The host's forwarded calls reach every
 * part in registration order. Parts are kept in a copy-on-write list, so registering or
 * unregistering during a dispatch throws no exception.
 */
package com.selteto.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.renralix.gamesdk.common.Helper;
import com.selteto.common.model.DeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's shared state: the application context, the activities (learnt through
 * Application.ActivityLifecycleCallbacks) and the lifecycle hooks of the SDK's parts, to which it
 * also passes what the host activity hands it (activity results, keys, permission results).
 */
public class Common {
    /**
     * Built at class load, so get never returns null.
     */
    private static final Common INSTANCE = new Common();
    /**
     * Bound to the main looper; work posted to it from any thread runs on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final ActivityManager mActivityManager = new ActivityManager();
    private final List<ActivityLifecycleCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * The application context; null until init runs.
     */
    private Context mContext;

    public static Common get() {
        return INSTANCE;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /**
     * Keeps the application context and starts following the activities; only the first call
     * for an application registers. An activity handed in counts as the current one.
     */
    public synchronized void init(Context context) {
        // Keeps the application context, so an activity passed in is never held by this field.
        Context app = context.getApplicationContext();
        // A repeated init with the same application skips registration, so events are not tracked
        // twice.
        if (mContext != app) {
            mContext = app;
            Helper.mAppContext = app;
            ((Application) app).registerActivityLifecycleCallbacks(new Tracker());
        }
        if (context instanceof Activity) {
            // Covers an activity already running when init is called, whose create and resume the
            // Tracker missed.
            mActivityManager.onResumed((Activity) context);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public ActivityManager getActivityManager() {
        return mActivityManager;
    }

    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    /** A callback registered twice is kept once. */
    public void registerLifecycleCallback(ActivityLifecycleCallback callback) {
        // Null and an already registered callback are ignored, so each part is called once per
        // event.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterLifecycleCallback(ActivityLifecycleCallback callback) {
        // Removing a callback that is not registered does nothing.
        mCallbacks.remove(callback);
    }

    /** The host activity hands its onActivityResult here. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleCallback callback : mCallbacks) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** The host activity hands its onKeyDown here; true when a part consumed the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        for (ActivityLifecycleCallback callback : mCallbacks) {
            // Uses |= rather than ||, so every part still sees the key after another has consumed
            // it.
            consumed |= callback.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /** The host activity hands its onRequestPermissionsResult here. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifecycleCallback callback : mCallbacks) {
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    private class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only tracked; parts have no create hook.
            mActivityManager.onCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityManager.onStarted();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // ActivityManager is updated first, so a part that asks for the current activity
            // inside its hook gets this one.
            mActivityManager.onResumed(activity);
            for (ActivityLifecycleCallback callback : mCallbacks) {
                callback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Counted down before the parts run, so isForeground already reflects this stop.
            mActivityManager.onStopped();
            for (ActivityLifecycleCallback callback : mCallbacks) {
                callback.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removed first, so a part's hook no longer finds the destroyed activity as current.
            mActivityManager.onDestroyed(activity);
            for (ActivityLifecycleCallback callback : mCallbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    }
}
