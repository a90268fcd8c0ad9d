/*
 * Pins which other-login buttons each sign-in screen shows under the current settings, and which
 * WeChat answers the SDK accepts. Button visibility is read from freshly inflated layouts after
 * AppConfig is changed. The WeChat check reuses SignInJobsTest's helpers and counts code exchanges
 * on StandInServer.
 */
package com.renralix.gamesdk;

import static com.renralix.gamesdk.AccountTests.*;
import static com.renralix.gamesdk.SignInJobsTest.last;
import static com.renralix.gamesdk.SignInJobsTest.tapOtherLogin;
import static com.renralix.gamesdk.SignInJobsTest.weChatAnswers;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import com.renralix.gamesdk.account.WxAccount;
import com.renralix.gamesdk.anti.RealAuthFragment;
import com.selteto.common.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.SignInEndpoints;
import standin.StandInServer;

/** Which other-login buttons show, and which WeChat answers count. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
  @Before
  @After
  public void fresh() throws Exception {
    reset();
    AppConfig config = AppConfig.getInstance();
    config.setSourceChannel(config.getString("source_channel"));
    // Besides the source channel, the WeChat and QQ app ids are restored from the packaged
    // settings, because the button test blanks them to hide those buttons.
    config.wxAppId = config.getString("wx_app_id");
    config.qqAppId = config.getString("qq_app_id");
  }

  /** The other-login buttons a screen shows, in order. */
  private static String buttons(int layout) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Visibility is decided when the layout inflates, so AppConfig has to be set before this runs.
    // Inflating with a null parent attaches nothing to the activity.
    View screen = LayoutInflater.from(activity).inflate(layout, null);
    int[] ids = {R.id.game_sdk_other_guest, R.id.game_sdk_other_code, R.id.game_sdk_other_password_login,
        R.id.game_sdk_other_kuaibao, R.id.game_sdk_other_tap, R.id.game_sdk_other_weixin, R.id.game_sdk_other_qq};
    String[] names = {"guest", "phone", "password", "kuaibao", "taptap", "weixin", "qq"};
    StringBuilder shown = new StringBuilder();
    for (int i = 0; i < ids.length; i++) {
      // Names are added in the fixed order of ids with a leading space, and trim() removes the
      // first one. For example, guest and password visible gives " guest password", which becomes
      // "guest password".
      shown.append(screen.findViewById(ids[i]).getVisibility() == View.VISIBLE ? " " + names[i] : "");
    }
    return shown.toString().trim();
  }

  @Test
  public void otherLoginButtonsFollowTheSettingsAndTheSourceChannel() {
    // Each screen hides its own button: the guest screen leaves out guest and the phone screen
    // leaves out phone.
    assertEquals("phone password taptap weixin qq", buttons(R.layout.renralix_game_sdk_guest_login));
    assertEquals("guest password taptap weixin qq", buttons(R.layout.renralix_game_sdk_phone_login));

    AppConfig config = AppConfig.getInstance();
    config.setSourceChannel("app_kuaibao");
    config.wxAppId = "";
    config.qqAppId = "";
    config.enablePasswordLogin(false);
    // With the WeChat and QQ ids blank, password login off and the source channel at app_kuaibao,
    // the guest screen keeps only phone and kuaibao. TapTap is gone and Kuaibao appears.
    assertEquals("phone kuaibao", buttons(R.layout.renralix_game_sdk_guest_login));
    config.enableGuest(false);
    assertEquals("kuaibao", buttons(R.layout.renralix_game_sdk_phone_login));
  }

  @Test
  public void weChatAnswersCountOnlyWithTheRequestsStateAndAValidCode() throws Exception {
    Activity game = tapOtherLogin(R.id.game_sdk_other_weixin);
    String state = WxAccount.getWxVerifyValue();
    String code = SignInEndpoints.wxAuthorize(AppConfig.getInstance().wxAppId, "微信玩家");
    int exchanges = StandInServer.start().requestsTo("/sns/oauth2/access_token").size();

    // The state gets a leading "0" so it no longer matches the request's state. The answer must
    // then be ignored without any exchange, which is why no toast is awaited for it.
    weChatAnswers(BaseResp.ErrCode.ERR_OK, "0" + state, code);
    // The state is correct but the code is unknown to the server, so an exchange is attempted and
    // the server's refusal shows as the "invalid code" toast.
    weChatAnswers(BaseResp.ErrCode.ERR_OK, state, "made-up");
    await(() -> toast(game).equals("invalid code"));
    weChatAnswers(BaseResp.ErrCode.ERR_OK, state, code);
    awaitScreen(game, RealAuthFragment.class);
    // The count rises by exactly 2: one exchange for the made-up code and one for the real code,
    // and none for the wrong state.
    assertEquals(exchanges + 2, StandInServer.start().requestsTo("/sns/oauth2/access_token").size());
    assertEquals(code, last("/sns/oauth2/access_token").param("code"));
  }
}
