/*
 * Checks that ReyunLoadPolicyRegistry decides once per process. After ProcessReset.newProcess, the
 * first call, with the optional policy class absent, answers true and logs that. A second call,
 * even with a null context, returns the same answer without logging again.
 */
package com.welnevia.advert.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selteto.common.SDKLog;
import game.taptap.guolingtuxi.ProcessReset;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The ReYun decision: made once per process; without the optional policy class ReYun loads. */
@RunWith(RobolectricTestRunner.class)
public class ReyunLoadPolicyRegistryTest {
  @After
  public void restoreLogLevel() {
    SDKLog.setLevel(-1);
  }

  @Test
  public void decidedOnceAndAnAbsentPolicyMeansLoad() {
    ProcessReset.newProcess();
    // All levels are logged so the single absent-module message can be counted under the
    // ReyunLoadPolicy tag.
    SDKLog.setLevel(SDKLog.LEVEL_ALL);

    assertTrue(ReyunLoadPolicyRegistry.shouldLoadReyun(RuntimeEnvironment.getApplication()));
    assertTrue(ReyunLoadPolicyRegistry.shouldLoadReyun(null));
    assertEquals(1, ShadowLog.getLogsForTag("ReyunLoadPolicy").stream()
        .filter(log -> log.msg.contains("optional module absent")).count());
  }
}
