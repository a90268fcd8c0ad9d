/*
 * Starts the full game under Robolectric against StandInServer and checks what runs once the
 * player accepts: ad attribution through /advert/match, analytics events recorded by the
 * ThinkingAnalyticsSDK instance, the IMEI from a permission result, and native crash reporting.
 * Each test makes a first start and waits with await until the device events are tracked and the
 * launch is cached. It then calls ProcessReset.newProcess and starts again to see what a second
 * start sends. tearDown puts back the runtime config for the configured app id, the taptap
 * channel, and the OAID and IMEI the tests may have set.
 */
package com.welnevia;

import static com.welnevia.advert.helper.AdvertLifecycleHelperTest.await;
import static com.welnevia.advert.helper.AdvertLifecycleHelperTest.useMotorcycleFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import com.mibelix.sdk.compat.LightCrashReporterCompat;
import com.selteto.common.AppConfig;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.sdkconfig.SdkFeatureOverrides;
import com.selteto.common.sdkconfig.SdkRuntimeConfig;
import game.taptap.guolingtuxi.GameActivity;
import game.taptap.guolingtuxi.ProcessReset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.AdvertEndpoints;
import standin.StandInServer;

/** What the SDK starts with the game and on the player's consent: attribution, analytics, crashes. */
@RunWith(RobolectricTestRunner.class)
public class ServicesAtStartTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The preferences file the SDK writes; the tests read bamboo_device_launch, advert_match, oaid
   * and native_crash_ta_pending from it.
   */
  private final SharedPreferences prefs = app.getSharedPreferences("renralix_game_sdk", 0);
  /**
   * The shared instance keeps every tracked event in records, which the tests read as the event
   * log.
   */
  private final ThinkingAnalyticsSDK analytics = ThinkingAnalyticsSDK.sharedInstance(app);

  @After
  public void tearDown() {
    ProcessReset.newProcess();
    SdkRuntimeConfig.get().applyFrom(SdkFeatureOverrides.resolve(AppConfig.getInstance().getAppId()));
    AppConfig.getInstance().setSourceChannel("taptap");
    DeviceInfo.setOaid(null);
    DeviceInfo.setImei(null);
  }

  /** Starts the game; the player accepts the agreement when it shows. */
  private static Activity start(boolean accept) {
    Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
    Dialog agreement = ShadowDialog.getLatestDialog();
    // The null and isShowing checks let start serve a second start too, where consent is already
    // stored and the latest dialog is the earlier, closed one or none.
    if (accept && agreement != null && agreement.isShowing()) {
      agreement.findViewById(R.id.bamboo_core_sdk_agreement_accept).performClick();
    }
    return game;
  }

  private List<String> tracked() {
    List<String> names = new ArrayList<>();
    // Iterates over a copy, so an event a worker thread adds during the loop can't break the
    // iteration.
    for (ThinkingAnalyticsSDK.Record record : new ArrayList<>(analytics.records)) {
      names.add(record.eventName);
    }
    return names;
  }

  private boolean launchCached() {
    // The launch counts as cached once bamboo_device_launch holds any non-empty string; await
    // checks this together with the event count so a test doesn't move on too early.
    return !prefs.getString("bamboo_device_launch", "").isEmpty();
  }

  @Test
  public void theFirstStartAfterConsentAttributesTheClickOnceAndTheNextSendsRetention2() throws Exception {
    StandInServer server = StandInServer.start();
    // Takes the request count first, so later assertions only count the requests this test causes.
    int matches = server.requestsTo("/advert/match").size();
    // Registers a click for this device's id, so the first match attributes the click's channel
    // and keeps its id under advert_match.
    int click = AdvertEndpoints.addClick(DeviceInfo.getDeviceId(), "", "douyin", "game.taptap.guolingtuxi");

    start(true);
    await(() -> tracked().size() == 2 && launchCached());
    assertEquals(List.of("bamboo_device_first", "bamboo_device_add"), tracked());
    assertEquals("douyin", AppConfig.getInstance().getSourceChannel());
    assertEquals(click, new JSONObject(prefs.getString("advert_match", "")).getInt("click_id"));

    ProcessReset.newProcess();
    start(true);
    // The second start adds only retention2 and no new match: the match count ends one above the
    // base.
    assertEquals(List.of("bamboo_device_first", "bamboo_device_add", "retention2"), tracked());
    assertEquals(matches + 1, server.requestsTo("/advert/match").size());
  }

  @Test
  public void app1016SendsTheOaidItFetchedThenMatchesAndLaterStartsOnlySendTheDeviceEvent() throws Exception {
    StandInServer server = StandInServer.start();
    int matches = server.requestsTo("/advert/match").size();
    // Switches to app id 1016's flow, which puts bamboo_device_oaid ahead of the two device
    // events.
    useMotorcycleFlow(app);

    start(true);
    await(() -> tracked().size() == 3 && launchCached());
    String oaid = prefs.getString("oaid", "");
    assertEquals(List.of("bamboo_device_oaid", "bamboo_device_first", "bamboo_device_add"), tracked());
    // The first event's oaid property and the match request's oaid parameter both equal the value
    // saved under oaid.
    assertEquals(oaid, analytics.records.get(0).properties.getString("oaid"));
    assertEquals(oaid, server.requestsTo("/advert/match").get(matches).param("oaid"));

    ProcessReset.newProcess();
    start(true);
    assertEquals(List.of("bamboo_device_oaid", "bamboo_device_first", "bamboo_device_add", "retention2"), tracked());
    assertEquals(matches + 1, server.requestsTo("/advert/match").size());
  }

  @Test
  public void theGamesPermissionResultFillsInTheImeiOnlyAfterConsent() throws Exception {
    StandInServer.start();
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf(app.getSystemService(TelephonyManager.class)).setImei("861234567890123");
    String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    int[] granted = {PackageManager.PERMISSION_GRANTED};

    Activity game = start(false);
    game.onRequestPermissionsResult(1001, permissions, granted);
    // Before consent the permission result is ignored: the IMEI stays null although the permission
    // is granted and the telephony shadow has one.
    assertNull(DeviceInfo.getImei());

    // After accepting and waiting for the device events, the same permission result is handled and
    // fills in the IMEI.
    ShadowDialog.getLatestDialog().findViewById(R.id.bamboo_core_sdk_agreement_accept).performClick();
    await(() -> tracked().size() == 2 && launchCached());
    game.onRequestPermissionsResult(1001, permissions, granted);
    assertEquals("861234567890123", DeviceInfo.getImei());
  }

  @Test
  public void aNativeCrashIsKeptAndTrackedOnTheNextStartAfterConsent() throws Exception {
    StandInServer.start();
    start(true);
    await(() -> tracked().size() == 2 && launchCached());
    // A native crash fed through the reporter callback isn't tracked at once; it is stored under
    // native_crash_ta_pending.
    LightCrashReporterCompat.getCallback().onCrash(Map.of("crash_type", "native", "signal", "11"));
    assertTrue(prefs.contains("native_crash_ta_pending"));

    ProcessReset.newProcess();
    start(true);
    // On the next start the crash is the third event, after the two device events, with signal
    // turned from the string 11 into a number and the pending entry removed.
    assertEquals("ta_app_crash", tracked().get(2));
    assertEquals(11, analytics.records.get(2).properties.getInt("signal"));
    assertFalse(prefs.contains("native_crash_ta_pending"));
  }
}
