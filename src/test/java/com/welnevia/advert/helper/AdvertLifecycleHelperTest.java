/*
 * Drives AdvertLifecycleHelper directly with a Recorder callback, so consent is fixed and every
 * event is captured as its name followed by its JSON text. The tests change settings through
 * reflection on AppConfig's mConfig, call activeByDeviceId, and use await to poll until worker
 * threads and the main looper deliver the events and cache the launch. They check when
 * /advert/match is called, what attribution leaves in preferences, and the source channel
 * afterwards. await and useMotorcycleFlow are public static, so ServicesAtStartTest reuses them.
 * restore resets settings, runtime config, channel and OAID after each test.
 */
package com.welnevia.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import com.selteto.common.AppConfig;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.sdkconfig.SdkFeatureOverrides;
import com.selteto.common.sdkconfig.SdkRuntimeConfig;
import game.taptap.guolingtuxi.ProcessReset;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** Attribution and device events, through AdvertLifecycleHelper as the SDK starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdvertLifecycleHelperTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final SharedPreferences prefs = app.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE);
  /**
   * Recorder(true) reports the agreement as accepted, so the helper goes on to send events.
   */
  private final Recorder recorder = new Recorder(true);

  /** The Callback the SDK gives: consent, and the analytics events it is handed. */
  static class Recorder implements AdvertLifecycleHelper.Callback {
    final boolean accepted;
    /**
     * Synchronized because events may arrive from worker threads while the test thread polls the
     * list.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    Recorder(boolean accepted) {
      this.accepted = accepted;
    }

    @Override
    public boolean isAcceptAgreement() {
      return accepted;
    }

    @Override
    public void taEvent(String eventName, JSONObject jsonObject) {
      // Appending the JSON text makes empty properties show as {}, e.g. bamboo_device_first{},
      // which the assertions match.
      events.add(eventName + jsonObject);
    }

    @Override
    public void taUserSetOnce(JSONObject jsonObject) {
      events.add("setOnce" + jsonObject);
    }
  }

  /** Waits for what the worker threads and the main looper deliver. */
  public static void await(BooleanSupplier condition) throws Exception {
    // Polls at most 200 times with 25 ms sleeps, about five seconds, idling the main looper each
    // round so posted work runs; the final assertTrue fails the test if the condition never held.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** App id 1016's flow, on a device with an Android id (the OAID stand-in's source). */
  public static void useMotorcycleFlow(Context context) {
    AppConfig.getInstance(); // loads the settings first: that applies the settings' app id
    // Applies the overrides resolved for 1016 over the runtime config; restore makes the same
    // applyFrom call to return to the configured app id.
    SdkRuntimeConfig.get().applyFrom(SdkFeatureOverrides.resolve("1016"));
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5b1e7a0c9d2f4e61");
  }

  static void setSetting(String key, Object value) throws Exception {
    // Writes straight into the loaded settings JSON through the private mConfig field; the value
    // lasts for the process until restore writes it back.
    Field config = AppConfig.class.getDeclaredField("mConfig");
    config.setAccessible(true);
    ((JSONObject) config.get(AppConfig.getInstance())).put(key, value);
  }

  private boolean launchCached() {
    return !prefs.getString("bamboo_device_launch", "").isEmpty();
  }

  @After
  public void restore() throws Exception {
    ProcessReset.newProcess();
    // The values the other tests assume: attribution on, activation report off.
    setSetting("api_attribution", true);
    setSetting("report_activate", false);
    SdkRuntimeConfig.get().applyFrom(SdkFeatureOverrides.resolve(AppConfig.getInstance().getAppId()));
    AppConfig.getInstance().setSourceChannel("taptap");
    DeviceInfo.setOaid(null);
  }

  @Test
  public void withoutApiAttributionOnlyTheDeviceEventsAreSent() throws Exception {
    StandInServer server = StandInServer.start();
    int matches = server.requestsTo("/advert/match").size();
    setSetting("api_attribution", false);

    new AdvertLifecycleHelper(recorder).activeByDeviceId(activity, app, "");
    await(() -> recorder.events.size() == 2 && launchCached());
    assertEquals(List.of("bamboo_device_first{}", "bamboo_device_add{}"), recorder.events);
    // With api_attribution off, both device events still go out but the match count stays at its
    // base.
    assertEquals(matches, server.requestsTo("/advert/match").size());
  }

  @Test
  public void matchResults() throws Exception {
    StandInServer server = StandInServer.start();
    int matches = server.requestsTo("/advert/match").size();
    AdvertLifecycleHelper helper = new AdvertLifecycleHelper(recorder);

    // Refused (an ad position the server doesn't run): no attribution kept, the device event still goes.
    helper.activeByDeviceId(activity, app, "no-such-position");
    await(() -> recorder.events.contains("bamboo_device_add{}") && launchCached());
    // A refused match leaves api_attribute, the flag a finished attribution sets, at false.
    assertFalse(prefs.getBoolean("api_attribute", false));

    // Code 0 without a click: attribution is done, nothing else is kept.
    helper.activeByDeviceId(activity, app, "");
    // The second call on the same helper sends retention2 rather than the first-start events,
    // because the first call cached the launch.
    await(() -> recorder.events.contains("retention2{}"));
    assertTrue(prefs.getBoolean("api_attribute", false));
    assertFalse(prefs.contains("advert_match"));
    // The channel stays taptap because no click was matched.
    assertEquals("taptap", AppConfig.getInstance().getSourceChannel());
    assertEquals(matches + 2, server.requestsTo("/advert/match").size());

    // api_attribute stops later matches.
    helper.activeByDeviceId(activity, app, "");
    assertEquals(matches + 2, server.requestsTo("/advert/match").size());
    // The three events are bamboo_device_first, bamboo_device_add and retention2; the third call
    // adds neither an event nor a match.
    assertEquals(3, recorder.events.size());
  }

  @Test
  public void reportActivateWithApiAttributionMatchesOnce() throws Exception {
    StandInServer server = StandInServer.start();
    int matches = server.requestsTo("/advert/match").size();
    setSetting("report_activate", true);

    new AdvertLifecycleHelper(recorder).activeByDeviceId(activity, app, "");
    await(() -> recorder.events.size() >= 2 && launchCached());
    // The fixed wait after the device events gives any second match time to happen, so the count
    // shows report_activate adds none.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(matches + 1, server.requestsTo("/advert/match").size());
    assertEquals(List.of("bamboo_device_first{}", "bamboo_device_add{}"), recorder.events);
  }

  @Test
  public void aBilibiliChannelTakesThe1025AdapterAndKeepsNoOaid() throws Exception {
    StandInServer server = StandInServer.start();
    int matches = server.requestsTo("/advert/match").size();
    useMotorcycleFlow(app);
    // With the 1016 flow, cn_bl_01 as source channel sends the helper through the 1025 adapter.
    AppConfig.getInstance().setSourceChannel("cn_bl_01");

    new AdvertLifecycleHelper(recorder).activeByDeviceId(activity, app, "");
    await(() -> recorder.events.size() == 2 && launchCached());
    String oaid = server.requestsTo("/advert/match").get(matches).param("oaid");
    assertFalse(oaid.isEmpty());
    assertEquals(oaid, DeviceInfo.getOaid());
    // The OAID reaches the match request and DeviceInfo but is never written to preferences under
    // oaid.
    assertFalse(prefs.contains("oaid"));
    assertEquals(List.of("bamboo_device_first{}", "bamboo_device_add{}"), recorder.events);
  }
}
