/*
 * Drives the real GameActivity under Robolectric through each account job a player can reach:
 * one-key, SMS and guest login, real-name checks, the float ball, logout, role upload, a minor's
 * play limits, init and the exit window. Server traffic goes to StandInServer and is read back per
 * path with requests and awaitRequest. AccountEndpoints supplies the clock and SMS codes. fresh
 * resets shared state around every test.
 */
package com.renralix.gamesdk;

import static com.renralix.gamesdk.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.renralix.gamesdk.anti.RealAuthFragment;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.ui.ExitGameWindow;
import com.renralix.gamesdk.ui.GuestLoginFragment;
import com.renralix.gamesdk.ui.LogoutGameWindow;
import com.renralix.gamesdk.ui.PhoneLoginFragment;
import com.selteto.common.Common;
import com.selteto.common.model.UserInfo;
import com.shlogin.sdk.view.OneKeyLoginActivity;
import game.taptap.guolingtuxi.GameActivity;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.AccountEndpoints;
import standin.StandInServer;

/** The account jobs as the game reaches them, through the stand-in sign-in SDKs and server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
  /**
   * An ID the endpoints treat as a minor's; only the minor test uses it.
   */
  private static final String MINOR_ID = "110105201501010017";

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Runs both before and after each test, so no test starts from, or leaves behind, another test's
   * SDK or server state.
   */
  @Before
  @After
  public void fresh() throws Exception {
    reset();
  }

  /** Without a SIM number the login falls back to the guest screen; a new guest needs a real name. */
  private static Activity guestToRealName() {
    Activity game = startGame();
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
    // The guest login asks for consent before it goes on to the real-name screen.
    click(game, R.id.game_sdk_guest_visitor);
    confirmConsent();
    awaitScreen(game, RealAuthFragment.class);
    return game;
  }

  private static void realName(Activity game, String name, String id) {
    type(game, R.id.game_sdk_account_real_auth_name, name);
    type(game, R.id.game_sdk_real_auth_ic_card, id);
    click(game, R.id.game_sdk_real_auth);
  }

  /**
   * Waits until the path has at least count requests and returns the newest. Counts include
   * earlier requests, so callers read requests first and pass that number plus one.
   */
  private static StandInServer.Request awaitRequest(String path, int count) throws Exception {
    StandInServer server = StandInServer.start();
    await(() -> server.requestsTo(path).size() >= count);
    List<StandInServer.Request> list = server.requestsTo(path);
    return list.get(list.size() - 1);
  }

  private static int requests(String path) throws Exception {
    return StandInServer.start().requestsTo(path).size();
  }

  /**
   * Scans the decor view's direct children for an ImageView and fails if there are two; null means
   * the ball is not shown.
   */
  private static ImageView floatBall(Activity game) {
    ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
    ImageView ball = null;
    for (int i = 0; i < decor.getChildCount(); i++) {
      if (decor.getChildAt(i) instanceof ImageView) {
        assertNull("one ball", ball);
        ball = (ImageView) decor.getChildAt(i);
      }
    }
    return ball;
  }

  @Test
  public void defaultLoginOpensTheOneKeyPageWithASimNumber() throws Exception {
    TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
    shadowOf(telephony).setLine1Number("13900139000");
    shadowOf(telephony).setSimOperator("46000");
    Activity game = startGame();
    press(game, "登录");
    // The login only starts the one-key page, so the test builds that page from the started intent
    // and presses its button itself.
    Intent intent = shadowOf(app).getNextStartedActivity();
    ActivityController<OneKeyLoginActivity> page = Robolectric.buildActivity(OneKeyLoginActivity.class, intent).setup();
    page.get().getLoginButton().performClick();
    await(() -> page.get().isFinishing());
    // The finished page is taken through its remaining lifecycle so it does not linger into later
    // steps.
    page.pause().stop().destroy();

    awaitScreen(game, RealAuthFragment.class);
    assertEquals("mobile", awaitRequest("/login/rapidAuth", 1).param("carrier"));
    assertEquals("139****9000", GameSDK.getUserInfo().getMobile());
    assertEquals("Phone_Quick", Storage.getString("login_type", ""));
  }

  @Test
  public void phoneSmsLogin() throws Exception {
    Activity game = startGame();
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
    click(game, R.id.game_sdk_other_code);
    awaitScreen(game, PhoneLoginFragment.class);

    // A seven-digit number is refused with a toast before any code is requested.
    type(game, R.id.game_sdk_phone_reg_phone_num, "1370013");
    click(game, R.id.game_sdk_phone_code_get);
    assertEquals("请输入正确的手机号", toast(game));

    String mobile = "13700137000";
    type(game, R.id.game_sdk_phone_reg_phone_num, mobile);
    click(game, R.id.game_sdk_phone_code_get);
    TextView getCode = (TextView) view(game, R.id.game_sdk_phone_code_get);
    // After a valid number, the button disables itself and shows a seconds countdown.
    await(() -> !getCode.isEnabled());
    assertTrue(getCode.getText().toString().matches("\\d+秒后重发"));

    // A wrong code is reported only after consent, with a toast from the login attempt.
    type(game, R.id.game_sdk_phone_reg_verification, "0000");
    click(game, R.id.game_sdk_phone_login);
    confirmConsent();
    await(() -> toast(game).equals("验证码错误"));

    type(game, R.id.game_sdk_phone_reg_verification, AccountEndpoints.codeSentTo(mobile));
    click(game, R.id.game_sdk_phone_login);
    awaitScreen(game, RealAuthFragment.class);
    assertEquals(mobile, GameSDK.getUserInfo().getMobile());
    assertEquals("Phone", Storage.getString("login_type", ""));
  }

  @Test
  public void guestWithARealNameLogsInAndPlays() throws Exception {
    Activity game = guestToRealName();
    realName(game, "张", ADULT_ID);
    // The short name is refused at once with no wait, while the bad ID number is reported only
    // after an await.
    assertEquals("请输入正确的姓名", toast(game));
    realName(game, "张三", "11010519900101001X");
    await(() -> toast(game).equals("身份证号码不正确"));
    realName(game, "张三", ADULT_ID);
    await(() -> result(game).startsWith("登录成功"));

    UserInfo user = GameSDK.getUserInfo();
    assertEquals("登录成功：" + user.getUserName() + "（" + user.getUserID() + "）", result(game));
    assertEquals("Guest", Storage.getString("login_type", ""));
    ThinkingAnalyticsSDK analytics = ThinkingAnalyticsSDK.sharedInstance(app);
    // Waits for an analytics record carrying bamboo_device_launch, the value the device launch
    // call answers.
    await(() -> analytics.records.stream().anyMatch(r -> r.properties.has("bamboo_device_launch")));
    // After the login windows close, Common no longer consumes back presses.
    assertFalse("keys reach the game again", Common.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    PopupWindow title = shadowOf(app).getLatestPopupWindow();
    TextView welcome = title.getContentView().findViewById(R.id.game_sdk_login_title_name);
    assertEquals("欢迎回来，" + user.getUserName(), welcome.getText().toString());

    // The ball's popup shows the user id, and its logout goes through the same logout window and
    // callback as the game's button.
    GameSDKImpl.get().showFloatBall();
    floatBall(game).performClick();
    View popup = shadowOf(app).getLatestPopupWindow().getContentView();
    assertEquals("ID：" + user.getUserID(), ((TextView) popup.findViewById(R.id.game_sdk_tv_uid)).getText().toString());
    popup.findViewById(R.id.game_sdk_pop_logout).performClick();
    awaitScreen(game, LogoutGameWindow.class);
    click(game, R.id.game_sdk_logout_exit);
    assertEquals("已退出登录", result(game));
    // The second guest login ends in success without the real-name screen this time.
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
    click(game, R.id.game_sdk_guest_visitor);
    confirmConsent();
    await(() -> result(game).startsWith("登录成功"));

    // Read before pressing, so awaitRequest waits for exactly one new role upload.
    int roles = requests("/sdk/v1/role");
    press(game, "上报角色");
    StandInServer.Request role = awaitRequest("/sdk/v1/role", roles + 1);
    assertEquals(user.getUserID(), role.param("user_id"));
    assertEquals("勇者", role.param("role_name"));

    press(game, "退出登录");
    awaitScreen(game, LogoutGameWindow.class);
    // Cancelling leaves the user logged in; exiting clears the user, the stored user_info and the
    // float ball.
    click(game, R.id.game_sdk_logout_cancel);
    assertEquals("取消退出登录", result(game));
    press(game, "退出登录");
    awaitScreen(game, LogoutGameWindow.class);
    click(game, R.id.game_sdk_logout_exit);
    assertEquals("已退出登录", result(game));
    assertNull(GameSDK.getUserInfo());
    assertEquals("", Storage.getString("user_info", ""));
    assertNull(floatBall(game));
  }

  @Test
  public void aMinorPlaysOnlyInTheAllowedHourAndEachMinuteIsCounted() throws Exception {
    AccountEndpoints.clock = LocalDateTime.of(2025, 12, 31, 20, 30); // a Wednesday
    Activity game = guestToRealName();
    realName(game, "李四", MINOR_ID);
    // At the first clock the minor's login fails with code -1, and the anti-addiction dialog stays
    // open.
    await(() -> result(game).startsWith("登录失败：-1 "));
    Dialog blocked = ShadowDialog.getLatestDialog();
    assertTrue(blocked.isShowing());
    assertNotNull(blocked.findViewById(R.id.game_sdk_anti_addiction_root));

    AccountEndpoints.clock = LocalDateTime.of(2026, 1, 2, 20, 10); // a Friday
    // Switching account from that dialog at the later clock lets the guest log in.
    blocked.findViewById(R.id.game_sdk_anti_addiction_switch_account).performClick();
    awaitScreen(game, GuestLoginFragment.class);
    click(game, R.id.game_sdk_guest_visitor);
    confirmConsent();
    await(() -> result(game).startsWith("登录成功"));

    int added = requests("/user/playLog/add");
    // One minute of main-looper time brings one more play-log report carrying the current token.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    assertEquals(GameSDK.getUserInfo().getToken(), awaitRequest("/user/playLog/add", added + 1).param("token"));

    // On a weekday the stored session is refused once; the stored type (guest) is refused too.
    AccountEndpoints.clock = LocalDateTime.of(2026, 1, 7, 20, 10);
    // With the in-memory user cleared through reflection, the press must start from stored data;
    // exactly one /login/check follows before the guest screen.
    ReflectionHelpers.setField(GameSDKImpl.get(), "mUserInfo", null);
    int checks = requests("/login/check");
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
    assertEquals(checks + 1, requests("/login/check"));
  }

  @Test
  public void initAfterConsentThenTheExitWindow() {
    Activity game = startGame();
    // Init is answered during startGame after the consent step, and the account SDK reports itself
    // initialised.
    assertEquals("初始化完成", result(game));
    assertTrue(GameSDKImpl.get().isInit());
    press(game, "退出游戏");
    awaitScreen(game, ExitGameWindow.class);
    // Cancel answers the exit listener with 3003 and the game keeps running; exit finishes it.
    click(game, R.id.game_sdk_exit_cancel);
    assertEquals("继续游戏：3003", result(game));
    press(game, "退出游戏");
    awaitScreen(game, ExitGameWindow.class);
    click(game, R.id.game_sdk_exit_exit);
    assertEquals("退出游戏", result(game));
    assertTrue(game.isFinishing());

    // A second activity in the same process gets the init answer again and can still reach the
    // guest login.
    Activity again = Robolectric.buildActivity(GameActivity.class).setup().get(); // the same process
    assertEquals("初始化完成", result(again));
    press(again, "登录");
    awaitScreen(again, GuestLoginFragment.class);
  }

  @Test
  public void layoutsSetTheTitlesAttributes() {
    // Inflates the two login layouts and checks their title views: close without back on the guest
    // title, and a logo on the phone title.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LayoutInflater inflater = LayoutInflater.from(activity);
    View guestTitle = inflater.inflate(R.layout.renralix_game_sdk_guest_login, null).findViewById(R.id.game_sdk_guest_title);
    assertEquals(View.VISIBLE, guestTitle.findViewById(R.id.bamboo_title_close).getVisibility());
    assertEquals(View.GONE, guestTitle.findViewById(R.id.bamboo_title_back).getVisibility());
    View phoneTitle = inflater.inflate(R.layout.renralix_game_sdk_phone_login, null).findViewById(R.id.game_sdk_phone_reg_logo);
    assertNotNull(phoneTitle.findViewById(R.id.bamboo_title_logo));
  }
}
