/*
 * Checks that Common tracks activities from when they start, through foreground, background and
 * destruction, and passes lifecycle, result and key events to registered callbacks. Callbacks are
 * kept once however often they are registered, and one may unregister itself from inside its own
 * call.
 */
package com.selteto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Common follows the activities from the start and hands their events to the SDK's parts. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
  @Test
  public void followsTheActivities() {
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    ActivityManager manager = Common.get().getActivityManager();
    // The activity just set up becomes both the current activity and the manager's own activity.
    assertSame(controller.get(), manager.getActivity());
    assertSame(controller.get(), manager.getOwnActivity());
    assertTrue(ActivityManager.isForeground());

    controller.pause().stop();
    assertFalse(ActivityManager.isForeground());
    controller.destroy();
    // After destroy, the activity the manager still holds counts as invalid, and null is invalid
    // too.
    assertFalse(ActivityManager.isValid(manager.getActivity()));
    assertFalse(ActivityManager.isValid(null));
  }

  @Test
  public void callbacksAreKeptOnceAndMayLeaveWhileCalled() {
    int[] resumed = {0};
    int[] results = {0};
    ActivityLifecycleCallback once = new ActivityLifecycleCallback() {
      @Override
      public void onActivityResumed(Activity activity) {
        resumed[0]++;
        Common.get().unregisterLifecycleCallback(this);
      }
    };
    ActivityLifecycleCallback keys = new ActivityLifecycleCallback() {
      @Override
      public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any request code passes through unchanged. The number used here only identifies the
        // call.
        results[0] = requestCode;
      }

      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    };
    Common.get().registerLifecycleCallback(once);
    // A second registration of the same callback is kept only once, so a single resume below
    // counts once and not twice.
    Common.get().registerLifecycleCallback(once);
    Common.get().registerLifecycleCallback(keys);

    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    // The first callback unregisters itself during onActivityResumed, so the pause and resume
    // after setup add nothing, and resumed stays at 1.
    controller.pause().resume();
    assertEquals(1, resumed[0]);

    Common.get().onActivityResult(controller.get(), 11101, Activity.RESULT_OK, new Intent());
    assertEquals(11101, results[0]);
    // onKeyDown is true when some callback handles the key, here only BACK, and false for any
    // other key.
    assertTrue(Common.get().onKeyDown(KeyEvent.KEYCODE_BACK, null));
    assertFalse(Common.get().onKeyDown(KeyEvent.KEYCODE_A, null));
    Common.get().unregisterLifecycleCallback(keys);
  }
}
