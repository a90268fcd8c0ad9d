/*
 * Drives the game screen's outside sign-ins end to end against StandInServer: each flow taps Login
 * to reach the guest screen, picks an other-login button, accepts the agreement, plays the outside
 * party's answer, completes the real-name step and waits for the logged-in result. WeChat answers
 * through its entry activity, QQ through an authorization page whose result returns via the game's
 * onActivityResult, and TapTap and Kuaibao finish without an outside page. The helpers are
 * package-visible so SignInRulesTest reuses them. State shared across flows (stored login type,
 * refresh token, source channel) is cleared by reset() around every test.
 */
package com.renralix.gamesdk;

import static com.renralix.gamesdk.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renralix.gamesdk.account.WxAccount;
import com.renralix.gamesdk.anti.RealAuthFragment;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.ui.ExitGameWindow;
import com.renralix.gamesdk.ui.GuestLoginFragment;
import com.renralix.gamesdk.ui.LogoutGameWindow;
import com.selteto.common.AppConfig;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.AuthActivity;
import com.welnevia.channel.ChannelAccount;
import game.taptap.guolingtuxi.GameActivity;
import game.taptap.guolingtuxi.wxapi.WXEntryActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import standin.SignInEndpoints;
import standin.StandInServer;

/** The outside sign-ins from the game screen's Login and the other-login buttons. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
  /**
   * Running the same method both before and after each test means a failing test cannot leave a
   * signed-in user, a stored token or a changed source channel for the next one.
   */
  @Before
  @After
  public void fresh() throws Exception {
    reset();
    // Restores the source channel from the packaged settings, because kuaibaoAndItsSwitchAccount
    // changes it and reset() alone does not put it back.
    AppConfig.getInstance().setSourceChannel(AppConfig.getInstance().getString("source_channel"));
  }

  /** Login falls back to the guest screen (no SIM number here); a tap on an other-login button, then consent. */
  static Activity tapOtherLogin(int button) {
    Activity game = startGame();
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
    click(game, button);
    // Consent must be given before the chosen sign-in starts, and idle() then runs the work that
    // the confirm click posts to the main looper.
    ShadowDialog.getLatestDialog().findViewById(R.id.game_sdk_agreement_confirm).performClick();
    idle();
    return game;
  }

  /** A new user of the server names itself as an adult. */
  private static void realName(Activity game) {
    awaitScreen(game, RealAuthFragment.class);
    type(game, R.id.game_sdk_account_real_auth_name, "张三");
    // Filled in only when the server reports a new user, which is why every flow calls this
    // straight after the first successful sign-in.
    type(game, R.id.game_sdk_real_auth_ic_card, "110105199001010010");
    click(game, R.id.game_sdk_real_auth);
  }

  private static void awaitLoggedIn(Activity game) {
    // Blocks until the result text begins with the login-success message, so the assertions that
    // follow can read GameSDK user info that has already been set.
    await(() -> result(game).startsWith("登录成功"));
  }

  static StandInServer.Request last(String path) throws Exception {
    // Returns the newest request to the path. If the path was never requested, get(-1) throws, and
    // that makes the test fail.
    List<StandInServer.Request> list = StandInServer.start().requestsTo(path);
    return list.get(list.size() - 1);
  }

  /** WeChat, played by the test, answers the sign-in request at the app's entry activity. */
  static void weChatAnswers(int errCode, String state, String code) {
    // A SendAuth.Resp carries the errCode, the state the SDK must recognise as its own request,
    // and the one-time code the SDK later exchanges with the server.
    SendAuth.Resp resp = new SendAuth.Resp();
    resp.errCode = errCode;
    resp.state = state;
    resp.code = code;
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
    args.bundle = new Bundle();
    // This token key marks the bundle as a message, so the WeChat SDK in the app treats it as a
    // response and not as an unknown launch.
    args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    resp.toBundle(args.bundle);
    MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    // MMessageActV2.send only records a started intent, so the entry activity is built from that
    // intent by hand, and only then does the SDK's response handler run.
    Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    idle();
  }

  @Test
  public void weChat() throws Exception {
    Activity game = tapOtherLogin(R.id.game_sdk_other_weixin);
    // WeChat is not installed under Robolectric, so the tap ends in this toast. The answers below
    // are sent anyway to act out WeChat's callback.
    await(() -> toast(game).equals("微信没有安装"));
    weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, WxAccount.getWxVerifyValue(), null);
    await(() -> toast(game).equals("已取消登录"));

    weChatAnswers(BaseResp.ErrCode.ERR_OK, WxAccount.getWxVerifyValue(), SignInEndpoints.wxAuthorize(AppConfig.getInstance().wxAppId, "微信玩家"));
    realName(game);
    awaitLoggedIn(game);
    String userId = GameSDK.getUserInfo().getUserID();
    assertEquals("WeiXin", Storage.getString("login_type", ""));

    // Counted before the restart so the later assertion checks for exactly one more refresh, made
    // by the next start.
    int refreshes = StandInServer.start().requestsTo("/sns/oauth2/refresh_token").size();
    reset(); // the next start: the stored refresh token logs in without WeChat
    Activity next = Robolectric.buildActivity(GameActivity.class).setup().get();
    press(next, "登录");
    awaitLoggedIn(next);
    assertEquals(userId, GameSDK.getUserInfo().getUserID());
    // One more refresh request and the same user id show that the second login used the stored
    // refresh token, with no new WeChat answer.
    assertEquals(refreshes + 1, StandInServer.start().requestsTo("/sns/oauth2/refresh_token").size());
  }

  /** The QQ authorization page answers; its result reaches the SDK through the game's onActivityResult. */
  private static void qqPage(Activity game, String button) {
    // The SDK starts QQ's AuthActivity for a result, and this picks up that request so the page
    // can be built from the same intent.
    ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
    ActivityController<AuthActivity> page = Robolectric.buildActivity(AuthActivity.class, request.intent).setup();
    ViewGroup buttons = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
    for (int i = 0; i < buttons.getChildCount(); i++) {
      // Buttons are found by their visible text. If no child matches, nothing is clicked, and the
      // result code stays at the activity's default.
      if (button.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
        buttons.getChildAt(i).performClick();
      }
    }
    // Hands the page's result code and intent back to the game activity, as the system would, so
    // the SDK's result callback runs.
    shadowOf(game).receiveResult(request.intent, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
    idle();
  }

  @Test
  public void qq() throws Exception {
    Activity game = tapOtherLogin(R.id.game_sdk_other_qq);
    qqPage(game, "取消");
    await(() -> toast(game).equals("已取消登录"));

    // The agreement was already accepted on the first tap, so a second tap goes straight to QQ
    // with no consent dialog.
    click(game, R.id.game_sdk_other_qq);
    qqPage(game, "授权并登录");
    realName(game);
    awaitLoggedIn(game);
    assertEquals("QQ", Storage.getString("login_type", ""));
    // The open id sent to the server must be 32 uppercase hex characters.
    assertTrue(last("/login/qq").param("open_id").matches("[0-9A-F]{32}"));
  }

  @Test
  public void tapTap() throws Exception {
    Activity game = tapOtherLogin(R.id.game_sdk_other_tap);
    realName(game);
    awaitLoggedIn(game);
    StandInServer.Request signIn = last("/login/taptap");
    assertEquals("taptap1001", signIn.param("channel_app_id"));
    assertEquals("mac", signIn.param("token_type"));
    assertTrue(GameSDK.getUserInfo().getUserName().startsWith("TapTap玩家"));
    // An empty avatar is expected from this sign-in, and the user name gets its TapTap prefix.
    assertEquals("", GameSDK.getUserInfo().getAvatar());
    assertEquals("TapTap", Storage.getString("login_type", ""));

    press(game, "退出登录");
    awaitScreen(game, LogoutGameWindow.class);
    click(game, R.id.game_sdk_logout_exit);
    press(game, "退出游戏");
    awaitScreen(game, ExitGameWindow.class);
    click(game, R.id.game_sdk_exit_exit);
    // Logout and exit each reach the TapTap channel account, in that order, so the first two
    // ChannelAccount log lines are checked by position.
    assertEquals("taptap logout", ShadowLog.getLogsForTag("ChannelAccount").get(0).msg);
    assertEquals("taptap exit", ShadowLog.getLogsForTag("ChannelAccount").get(1).msg);
  }

  @Test
  public void kuaibaoAndItsSwitchAccount() throws Exception {
    // Kuaibao sign-in depends on this source channel, and fresh() restores the default afterwards.
    AppConfig.getInstance().setSourceChannel("kuaibao");
    Activity game = tapOtherLogin(R.id.game_sdk_other_kuaibao);
    realName(game);
    awaitLoggedIn(game);
    assertEquals("20011", last("/login/kuaibao").param("channel_app_id"));
    assertEquals("HaoYouKuaiBao", Storage.getString("login_type", ""));

    // The switch acts as a second sign-in: a new server user again needs a real name, then the
    // game reports the switched account.
    ChannelAccount.switchAccount("kuaibao"); // the player switches account in Kuaibao's own window
    realName(game);
    await(() -> result(game).startsWith("已切换账号"));
    // The switch message has to name the new user id now held by GameSDK.
    assertTrue(result(game).contains(GameSDK.getUserInfo().getUserID()));
  }
}
