/*
 * Robolectric runs all tests in one JVM, so newProcess exits the SDK, clears singletons and
 * once-per-process flags by reflection, finishes every activity still reported and zeroes the
 * started count. Fields are named as strings, so a rename breaks it only when it runs.
 */
package game.taptap.guolingtuxi;

import android.app.Activity;
import com.selteto.common.ActivityManager;
import com.selteto.common.Common;
import com.welnevia.Sdk;
import com.welnevia.advert.helper.NativeCrashTaReporter;
import com.welnevia.advert.policy.ReyunLoadPolicyRegistry;
import com.welnevia.cloud.CloudGameManager;
import org.robolectric.util.ReflectionHelpers;

/** Statics live on between tests: what a test of the app shell changes, reset as a new process has it. */
public final class ProcessReset {
  private ProcessReset() {}

  /**
   * CloudGameManager and the SDK hold nothing, what is decided once per process is undecided, and
   * no activity lives or is started.
   */
  public static void newProcess() {
    Sdk.getInstance().exit(null);
    ReflectionHelpers.setStaticField(CloudGameManager.class, "mInstance", null);
    ReflectionHelpers.setStaticField(CloudGameManager.class, "mSender", null);
    ReflectionHelpers.setStaticField(NativeCrashTaReporter.class, "sInitialized", false);
    ReflectionHelpers.setStaticField(ReyunLoadPolicyRegistry.class, "cachedResult", null);
    // The current activity is read again after each finish, so the loop ends once none is valid.
    for (Activity a; ActivityManager.isValid(a = Common.get().getActivityManager().getActivity()); ) {
      a.finish();
    }
    ReflectionHelpers.setStaticField(ActivityManager.class, "sStarted", 0);
  }
}
