/*
 * Drives AntiAddictionManager.antiAddiction for a new guest and for an adult, and checks which
 * dialog appears and which callback fires. Each callback writes one word into heard, so an empty
 * string means no decision has been made yet. Guests come from a real HTTP login against
 * StandInServer and carry only a token. Their real-name data therefore reaches the UserInfo only
 * through the dialog and the server.
 */
package com.welnevia.taptap.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import com.selteto.common.model.UserInfo;
import com.welnevia.taptap.R;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AccountEndpoints;
import standin.StandInServer;

/** The TapTap module's anti-addiction, called as its entry says, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {
  private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
  private String heard = "";

  private final AntiAddictionManager.AntiAddictionCallback callback = new AntiAddictionManager.AntiAddictionCallback() {
    @Override
    public void onComplete() {
      heard = "play";
    }

    @Override
    public void onExitGame() {
      heard = "exit";
    }

    @Override
    public void onSwitchAccount() {
      heard = "switch";
    }
  };

  @After
  public void tearDown() {
    // The clock is static, so without this reset a pinned time would carry into every later test
    // in the JVM.
    AccountEndpoints.clock = null;
    game.finish();
  }

  /** A new guest of the stand-in server, not verified yet. */
  private static UserInfo guest() throws Exception {
    // A random device id on every call makes each call register a separate guest rather than log
    // back into an earlier one.
    URL url = new URL(StandInServer.start().baseUrl() + "/login/visitor?device_id=" + UUID.randomUUID());
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setRequestMethod("POST");
    String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    UserInfo user = new UserInfo();
    user.setToken(new JSONObject(body).getJSONObject("data").getString("token"));
    return user;
  }

  /**
   * Polls up to 200 times with 20 ms sleeps, about four seconds in all. Each round drains the main
   * looper so that results posted back to the main thread get run. The test fails if the condition
   * is still false afterwards.
   */
  private static void await(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    if (!condition.getAsBoolean()) {
      fail("condition not reached");
    }
  }

  private static void realName(Dialog dialog, String name, String id) {
    ((TextView) dialog.findViewById(R.id.game_sdk_account_real_auth_name)).setText(name);
    ((TextView) dialog.findViewById(R.id.game_sdk_real_auth_ic_card)).setText(id);
    dialog.findViewById(R.id.game_sdk_real_auth).performClick();
  }

  @Test
  public void anUnverifiedMinorGivesARealNameThenMeetsThePlayEnd() throws Exception {
    AccountEndpoints.clock = LocalDateTime.of(2026, 12, 16, 10, 0); // a Wednesday morning
    UserInfo user = guest();
    new AntiAddictionManager().antiAddiction(user, callback);
    // antiAddiction shows its dialog through the main looper, so the looper must be drained before
    // the latest dialog can be read.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog realAuth = ShadowDialog.getLatestDialog();
    assertTrue(realAuth instanceof RealAuthDialog);

    realName(realAuth, "张", "110105201501010017");
    // The toast is read at once, with no await, which shows the too-short name is rejected before
    // any request.
    assertEquals(game.getString(R.string.renralix_game_sdk_wrong_input_name), ShadowToast.getTextOfLatestToast());
    realName(realAuth, "张小明", "110105201501010018"); // wrong check digit: the server says so
    // A server rejection arrives on a later looper turn, so the test waits for the server's own
    // message as a toast.
    await(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));

    realName(realAuth, "张小明", "110105201501010017");
    await(() -> ShadowDialog.getLatestDialog() instanceof PlayEndDialog);
    Dialog playEnd = ShadowDialog.getLatestDialog();
    assertFalse(realAuth.isShowing());
    assertTrue(playEnd.isShowing());
    assertTrue(user.getRealAuth());
    assertEquals(11, user.getAge());
    assertEquals("", heard);

    playEnd.findViewById(R.id.tap_sdk_anti_addiction_switch_account).performClick();
    assertEquals("switch", heard);
    playEnd.findViewById(R.id.tap_sdk_anti_addiction_confirm).performClick();
    assertEquals("exit", heard);
  }

  @Test
  public void anAdultPlaysAtOnceAndTheRealNameDialogCanExit() throws Exception {
    // Counts the playLog requests the server has already seen, since earlier calls may have made
    // some; an equal count afterwards proves the adult caused none.
    int checks = StandInServer.start().requestsTo("/user/playLog/get").size();
    UserInfo adult = new UserInfo();
    adult.setAge(18);
    new AntiAddictionManager().antiAddiction(adult, callback);
    // An adult completes synchronously, with no looper idle, no token and no dialog.
    assertEquals("play", heard);
    assertEquals(checks, StandInServer.start().requestsTo("/user/playLog/get").size());

    new AntiAddictionManager().antiAddiction(guest(), callback);
    shadowOf(Looper.getMainLooper()).idle();
    ShadowDialog.getLatestDialog().findViewById(R.id.game_sdk_auth_logout).performClick();
    assertEquals("exit", heard);
  }
}
