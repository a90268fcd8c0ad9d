/*
 * A base class with empty hooks. A part extends it, overrides only what it needs and registers
 * through Common.registerLifecycleCallback. Common calls the three activity hooks from its
 * lifecycle tracker and the rest from what the host activity forwards.
 */
package com.selteto.common;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Hooks that Common passes on to the SDK's parts; each does nothing unless overridden.
 */
public class ActivityLifecycleCallback {
    /**
     * Called after ActivityManager has already made this activity the current one.
     */
    public void onActivityResumed(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /** Handed on from the host activity's onActivityResult. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Handed on from the host activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Handed on from the host activity's onKeyDown; true when the key is consumed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Common ORs every part's answer, so a part that does not override this never consumes a
        // key.
        return false;
    }
}
