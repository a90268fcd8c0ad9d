/*
 * Checks NativeCrashTaReporter from callback to event. init hooks the LightCrashReporterCompat
 * callback, and a crash map passed to it is stored under native_crash_ta_pending. flush tracks it
 * as ta_app_crash through the given ThinkingAnalyticsSDK. A flush whose track throws keeps the
 * entry; the next successful flush tracks it once and removes it, so a further flush sends
 * nothing.
 */
package com.welnevia.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import com.mibelix.sdk.compat.LightCrashReporterCompat;
import game.taptap.guolingtuxi.ProcessReset;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A native crash from the reporter's callback is kept as ta_app_crash properties until tracked. */
@RunWith(RobolectricTestRunner.class)
public class NativeCrashTaReporterTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void init() {
    ProcessReset.newProcess(); // init runs once per process: this test's application is a new one
    NativeCrashTaReporter.init(app);
  }

  @Test
  public void theCrashPropertiesAreKeptUntilATrackSucceeds() throws Exception {
    Map<String, Object> crash = new HashMap<>();
    crash.put("crash_type", "native");
    crash.put("signal_name", "SIGSEGV");
    // signal given as a string and crash_time as a long both come back as numbers.
    crash.put("signal", "11");
    crash.put("si_code", "0x1f");
    crash.put("crash_time", 1700000000000L);
    // An empty thread_name is dropped from the properties rather than tracked as an empty string.
    crash.put("thread_name", "");
    crash.put("package_name", "game.taptap.guolingtuxi");
    // A key the reporter doesn't map survives only inside the native_crash_raw JSON string.
    crash.put("vendor_note", "kept raw");
    LightCrashReporterCompat.getCallback().onCrash(crash);

    // This flush fails inside track, which must leave the crash pending for the next flush.
    NativeCrashTaReporter.flush(app, new ThinkingAnalyticsSDK() {
      @Override
      public void track(String eventName, JSONObject properties) {
        throw new IllegalStateException("offline");
      }
    });
    ThinkingAnalyticsSDK ta = new ThinkingAnalyticsSDK();
    NativeCrashTaReporter.flush(app, ta);
    // The second flush with the same instance finds nothing left, so records holds exactly one
    // event.
    NativeCrashTaReporter.flush(app, ta);

    assertEquals(1, ta.records.size());
    assertEquals("ta_app_crash", ta.records.get(0).eventName);
    JSONObject p = ta.records.get(0).properties;
    // The reason joins type, signal name, signal code and time with a line-break tag between them.
    assertEquals("native crash<br>type: native<br>signal: SIGSEGV<br>signal_code: 0x1f<br>time: 1700000000000",
        p.getString("#app_crashed_reason"));
    assertEquals("LightCrashReporter", p.getString("#data_source"));
    assertEquals("game.taptap.guolingtuxi", p.getString("#bundle_id"));
    assertEquals("SIGSEGV", p.get("signal_name"));
    assertEquals(11, ((Number) p.get("signal")).longValue());
    assertEquals(1700000000000L, ((Number) p.get("crash_time")).longValue());
    assertEquals("0x1f", p.get("si_code"));
    assertFalse(p.has("thread_name"));
    assertEquals("kept raw", new JSONObject(p.getString("native_crash_raw")).getString("vendor_note"));
    assertFalse(app.getSharedPreferences("renralix_game_sdk", 0).contains("native_crash_ta_pending"));
  }
}
