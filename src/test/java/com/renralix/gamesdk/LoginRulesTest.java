/*
 * Checks, from the game's login button, which screen the SDK opens under different settings, SIM
 * state and stored login type, and that login is refused until the privacy agreement is accepted.
 * It also checks the login banner's animation timing and when AntiAddiction lets a user play.
 * Every test starts from reset. The anti-addiction test moves AccountEndpoints' clock through
 * decideAt and reads each answer through the decision callback and the decided field.
 */
package com.renralix.gamesdk;

import static com.renralix.gamesdk.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.ui.AccountLoginFragment;
import com.renralix.gamesdk.ui.GuestLoginFragment;
import com.renralix.gamesdk.ui.LoginTitle;
import com.renralix.gamesdk.ui.PhoneLoginFragment;
import com.selteto.common.AppConfig;
import com.renralix.gamesdk.anti.AntiAddiction;
import com.renralix.gamesdk.anti.RealAuthFragment;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.model.UserInfo;
import android.os.Looper;
import java.time.Duration;
import java.time.LocalDateTime;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import standin.AccountEndpoints;
import standin.StandInServer;
import game.taptap.guolingtuxi.GameActivity;
import game.taptap.guolingtuxi.SplashTest;
import org.robolectric.Robolectric;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which login the SDK opens, that nothing logs in before consent, and who may play. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
  @Before
  @After
  public void fresh() throws Exception {
    reset();
  }

  @Test
  public void noLoginBeforeConsent() {
    // Built without startGame, so the agreement is never accepted; the refusal reaches the game at
    // once and no screen opens.
    Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
    press(game, "登录");
    assertEquals("登录失败：500 请先同意隐私协议", result(game));
    assertNull(screen(game));
  }

  @Test
  public void withoutASimNumberTheFallbackIsGuestThenPhone() {
    Activity game = startGame();
    press(game, "登录");
    // No SIM number is set, so the login button falls back to the guest screen.
    awaitScreen(game, GuestLoginFragment.class);

    // With guest login off, the same press falls back to the phone screen.
    AppConfig.getInstance().enableGuest(false);
    press(game, "登录");
    awaitScreen(game, PhoneLoginFragment.class);
  }

  @Test
  public void phoneOnlyOpensThePhoneScreenWithoutOtherTypes() throws Exception {
    setting("only_phone_number_login", true);
    Activity game = startGame();
    press(game, "登录");
    awaitScreen(game, PhoneLoginFragment.class);
    // The phone-only setting also turns guest login off, and the phone screen hides both other
    // login types.
    assertFalse(AppConfig.getInstance().isEnableGuest());
    assertEquals(View.GONE, view(game, R.id.game_sdk_other_guest).getVisibility());
    assertEquals(View.GONE, view(game, R.id.game_sdk_other_password_login).getVisibility());
  }

  @Test
  public void aStoredTypeWithoutASessionOpensItsScreenUnlessOutsideItsChannel() {
    Activity game = startGame();
    // This stored type is outside the channel, so login falls back to the guest screen and the
    // stored type is cleared.
    Storage.save("login_type", "HaoYouKuaiBao");
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
    assertTrue(Storage.getString("login_type", "").isEmpty());

    // A stored Password type with no session reopens the password screen.
    Storage.save("login_type", "Password");
    press(game, "登录");
    awaitScreen(game, AccountLoginFragment.class);
  }

  @Test
  public void aBannerDismissedWhileSlidingInLeavesTheNextItsTime() {
    Activity game = startGame();
    UserInfo user = new UserInfo();
    LoginTitle title = new LoginTitle();
    // With the choreographer paused, frames are stepped only as the test advances time, so the
    // banner's timing is under the test's control.
    ShadowChoreographer.setPaused(true);
    title.showTitle(game, user);
    SplashTest.advance(100);
    title.dismiss();
    // The first banner was dismissed 100 ms into its slide-in; the second needs 400 + 1800 + 800 =
    // 3000 ms, so it must still show at 2900. Had the first banner's schedule kept running, it
    // would end 100 + 2900 = 3000 ms after it began, exactly now, and hide the new one.
    title.showTitle(game, user);
    SplashTest.advance(2900); // slides in (400 ms), stays (1800 ms), slides out (800 ms)
    assertTrue(title.isShowing());
  }

  /** What AntiAddiction answered: "pass", "block:<code>", or "" while it waits. */
  private String decided = "";

  /**
   * Records the answer as "pass" on completion or "block:" plus the error code, whenever
   * AntiAddiction calls back.
   */
  private final RenralixCallback<Void> decision = new RenralixCallback<Void>() {
    @Override
    public void onComplete(Void result) {
      decided = "pass";
    }

    @Override
    public void onError(int code, String msg) {
      decided = "block:" + code;
    }
  };

  /**
   * Sets the server clock, clears the old answer, asks again and waits for a new one, so each call
   * reports only its own decision.
   */
  private String decideAt(LocalDateTime time) {
    AccountEndpoints.clock = time;
    decided = "";
    AntiAddiction.antiAddiction(decision);
    await(() -> !decided.isEmpty());
    return decided;
  }

  @Test
  public void antiAddictionLetsMinorsPlayOnlyFridayToSundayFrom20To21() throws Exception {
    Activity game = startGame();
    UserInfo user = Helper.parserUserinfo(call(HttpClient::loginVisitor));
    GameSDKImpl.get().setUserInfo(user);
    // The visitor has no real name, so AntiAddiction opens the real-name screen and holds its
    // answer: decided stays empty.
    AntiAddiction.antiAddiction(decision);
    awaitScreen(game, RealAuthFragment.class);
    assertEquals("", decided);

    call(cb -> HttpClient.realAuth(user.getToken(), "王五", "110105201501010017", 1, cb));
    // The held UserInfo is marked real-named by hand after the server accepts the minor's ID.
    user.setRealAuth(true);
    // A minor is refused with code -1 on a Thursday, at 21:00 when the hour is over, and at 19:59
    // before it begins; only Friday at 20:05 passes.
    assertEquals("block:-1", decideAt(LocalDateTime.of(2026, 1, 1, 20, 5))); // Thursday
    assertEquals("block:-1", decideAt(LocalDateTime.of(2026, 1, 3, 21, 0))); // Saturday
    assertEquals("block:-1", decideAt(LocalDateTime.of(2026, 1, 4, 19, 59))); // Sunday
    assertEquals("pass", decideAt(LocalDateTime.of(2026, 1, 2, 20, 5))); // Friday
    // The checks leave the user's age set, though the test never sets it itself.
    assertEquals(11, user.getAge());

    StandInServer server = StandInServer.start();
    int added = server.requestsTo("/user/playLog/add").size();
    AccountEndpoints.clock = LocalDateTime.of(2026, 1, 2, 21, 0);
    // Dialogs are reset so that only a dialog raised from here on is found.
    ShadowDialog.reset();
    // At 21:00 on the Friday the allowed hour is over; after one minute of main-looper time the
    // anti-addiction dialog appears.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    await(() -> ShadowDialog.getLatestDialog() != null);
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.game_sdk_anti_addiction_root));
    // Two more minutes of looper time bring exactly one more /user/playLog/add request.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
    assertEquals(added + 1, server.requestsTo("/user/playLog/add").size());

    user.setAge(18);
    int checked = server.requestsTo("/user/playLog/get").size();
    // An adult passes on a Thursday morning, outside the minors' hours, with no /user/playLog/get
    // request.
    assertEquals("pass", decideAt(LocalDateTime.of(2026, 1, 1, 10, 0)));
    assertEquals(checked, server.requestsTo("/user/playLog/get").size());
  }
}
