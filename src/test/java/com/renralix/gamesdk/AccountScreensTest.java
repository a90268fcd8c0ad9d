/*
 * Drives the SDK's account screens through the game's own buttons under Robolectric. Every request
 * is answered by StandInServer, which AccountTests resets before and after each test. Most tests
 * first create an account or session directly through HttpClient and log out with clear. They then
 * press the game's login or bind button and walk the fragments the SDK puts in the content
 * container, checking toasts, the game's result line, stored values and the requests the server
 * recorded. The private helpers only compose the shared AccountTests steps, and every test begins
 * with startGame, so the privacy agreement is already accepted.
 */
package com.renralix.gamesdk;

import static com.renralix.gamesdk.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import com.renralix.gamesdk.anti.RealAuthFragment;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.renralix.gamesdk.ui.AccountLoginFragment;
import com.renralix.gamesdk.ui.AccountRegGameWindow;
import com.renralix.gamesdk.ui.GuestLoginFragment;
import com.renralix.gamesdk.ui.PhoneBindFragment;
import com.renralix.gamesdk.ui.PhoneSpinner;
import com.renralix.gamesdk.ui.RecentAccountFragment;
import com.renralix.gamesdk.ui.WebViewActivity;
import com.renralix.gamesdk.ui.WebViewFragment;
import com.selteto.common.model.RecentAccountVo;
import com.selteto.common.model.UserInfo;
import com.shlogin.sdk.view.OneKeyLoginActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.AccountEndpoints;
import standin.StandInServer;

/** The password, registration, recent-account, token, bind-phone and agreement-page jobs, from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
  /**
   * Base of the agreement pages the SDK's own web screens load; each expected URL is this base,
   * then the page name, then QUERY.
   */
  private static final String PAGES = "https://pages.sdkvendor.example/";
  /**
   * Suffix that every expected agreement URL ends with, here and in the one-key page test.
   */
  private static final String QUERY = "/1001/cn/?source_channel=taptap";

  /**
   * The Robolectric application, used for its content resolver and for reading which activities
   * the SDK started.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Resets both before and after each test, so SDK state a test leaves behind cannot reach the
   * next test, even in another class, since Robolectric keeps statics.
   */
  @Before
  @After
  public void fresh() throws Exception {
    reset();
  }

  /** A registered account (password secret1) with an adult's real name, logged out again. */
  private static UserInfo adult(Activity game, String name) {
    // register also logs the new account in, which is why getUserInfo right after it returns that
    // account.
    call(cb -> HttpClient.register(name, "secret1", cb));
    UserInfo user = GameSDK.getUserInfo();
    // Giving the account an adult's real name keeps its later logins from stopping at the
    // real-name screen, as a freshly registered account does.
    call(cb -> HttpClient.realAuth(user.getToken(), "张三", ADULT_ID, 1, cb));
    // clear logs the account out; the returned UserInfo still holds the ID and token the tests
    // compare against.
    GameSDKImpl.get().clear(game);
    return user;
  }

  private static void openPasswordScreen(Activity game) {
    // With guest login enabled by reset and no SIM number set, the login button opens the guest
    // screen, and the password screen is reached from it.
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
    click(game, R.id.game_sdk_other_password_login);
    awaitScreen(game, AccountLoginFragment.class);
  }

  private static void submitPassword(Activity game, String name, String password) {
    type(game, R.id.game_sdk_login_user_name, name);
    type(game, R.id.game_sdk_login_password, password);
    // No consent is handled here; callers confirm the dialog only on the submit where it appears.
    click(game, R.id.game_sdk_login_login);
  }

  private static String text(Activity game, int id) {
    return ((TextView) view(game, id)).getText().toString();
  }

  private static int requests(String path) throws Exception {
    return StandInServer.start().requestsTo(path).size();
  }

  @Test
  public void passwordLogin() throws Exception {
    Activity game = startGame();
    UserInfo user = adult(game, "player_pw");
    openPasswordScreen(game);
    submitPassword(game, "player_pw", "wrong12");
    // The consent box is not ticked, so the first submit shows the consent dialog; only after it
    // is accepted does the request go out and the server refuse the password.
    confirmConsent();
    await(() -> toast(game).equals("密码错误"));

    // No consent dialog this time: the acceptance from the first attempt still holds.
    submitPassword(game, "player_pw", "secret1");
    await(() -> result(game).equals("登录成功：player_pw（" + user.getUserID() + "）"));
    assertTrue(screen(game).isDetached());
    // The stored login type is what a later start reads to reopen the password screen, as
    // LoginRulesTest checks.
    assertEquals("Password", Storage.getString("login_type", ""));
  }

  @Test
  public void registrationOffersCredentialsAndLogsInTheNewAccount() throws Exception {
    Activity game = startGame();
    // taken_name now exists on the server, so registering that name again must fail there.
    adult(game, "taken_name");
    openPasswordScreen(game);
    click(game, R.id.renralix_game_sdk_ll);
    awaitScreen(game, AccountRegGameWindow.class);
    // Closing the window must return to the password screen, not to the game.
    click(game, R.id.game_sdk_reg_close);
    awaitScreen(game, AccountLoginFragment.class);
    click(game, R.id.renralix_game_sdk_ll);
    awaitScreen(game, AccountRegGameWindow.class);
    // The window fills in a generated name, a u and eight digits, once it arrives; the password
    // and its repeat are filled in equal.
    await(() -> text(game, R.id.game_sdk_account).matches("u\\d{8}"));
    String name = text(game, R.id.game_sdk_account);
    String password = text(game, R.id.game_sdk_account_reg_password);
    assertEquals(password, text(game, R.id.game_sdk_account_reg_password_verify));

    type(game, R.id.game_sdk_account_reg_password_verify, password + "x");
    // The mismatch is caught before any request: the toast is read at once, without waiting.
    click(game, R.id.game_sdk_account_reg_reg);
    assertEquals("两次输入的密码不一致", toast(game));
    type(game, R.id.game_sdk_account_reg_password_verify, password);
    type(game, R.id.game_sdk_account, "taken_name");
    click(game, R.id.game_sdk_account_reg_reg);
    // The name is valid locally, so the consent dialog comes first and the server's refusal
    // follows.
    confirmConsent();
    await(() -> toast(game).equals("该账号已被注册"));

    name = "typed_name";
    type(game, R.id.game_sdk_account, name);
    // Opening the privacy page and coming back must keep what was typed; the progress bar is
    // waited out so the checks read the settled form.
    click(game, R.id.game_sdk_agreement_privacy);
    awaitScreen(game, WebViewFragment.class);
    click(game, R.id.game_sdk_webview_back);
    awaitScreen(game, AccountRegGameWindow.class);
    await(() -> view(game, R.id.fl_game_sdk_base_pb).getVisibility() != View.VISIBLE);
    assertEquals(name, text(game, R.id.game_sdk_account));
    assertEquals(password, text(game, R.id.game_sdk_account_reg_password));
    // A new account has no real name, so a successful registration logs it in and goes straight to
    // the real-name screen.
    click(game, R.id.game_sdk_account_reg_reg);
    awaitScreen(game, RealAuthFragment.class);
    assertEquals(name, GameSDK.getUserInfo().getUserName());
    // The password screen must be gone from the back stack, or back would return to it after
    // registration.
    assertEquals("the login screen is not kept below", 0, game.getFragmentManager().getBackStackEntryCount());
    // The credentials are also saved as an image; the last insert into the content resolver
    // carries that image's display name.
    List<ShadowContentResolver.InsertStatement> saved = shadowOf(app.getContentResolver()).getInsertStatements();
    assertEquals("用户名和密码.png", saved.get(saved.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
  }

  /** Logs in by phone (through the SDK's requests) and gives the user an adult's real name. */
  private static UserInfo phoneUser(String mobile) {
    call(cb -> HttpClient.sendSMSCode(mobile, cb));
    // The login uses the code AccountEndpoints recorded as sent to this number, so no code has to
    // be guessed.
    call(cb -> HttpClient.loginMobile(mobile, AccountEndpoints.codeSentTo(mobile), cb));
    UserInfo user = GameSDK.getUserInfo();
    call(cb -> HttpClient.realAuth(user.getToken(), "张三", ADULT_ID, 1, cb));
    // The user stays logged in, so each call adds an entry to the recent-account list.
    return user;
  }

  @Test
  public void recentAccountsPickOneOrDeleteOne() throws Exception {
    Activity game = startGame();
    phoneUser("13600136001");
    UserInfo second = phoneUser("13600136002");
    // Both phone accounts are in the recent list, so after clear the login button opens the
    // recent-account screen rather than the guest one.
    GameSDKImpl.get().clear(game);
    press(game, "登录");
    awaitScreen(game, RecentAccountFragment.class);

    PhoneSpinner spinner = (PhoneSpinner) view(game, R.id.game_sdk_recent_spinner);
    // Row 1 is the first user, since the list puts the newest account first; the delete icon only
    // asks, so the list still holds two.
    spinner.getAdapter().getDropDownView(1, null, spinner).findViewById(R.id.img_delete).performClick();
    assertEquals(2, Storage.getRecentAccountList().size());
    // Confirming the dialog deletes the entry; idle lets the removal run before the list is read.
    ShadowDialog.getLatestDialog().findViewById(R.id.game_sdk_recent_del_confirm).performClick();
    idle();
    List<RecentAccountVo> kept = Storage.getRecentAccountList();
    assertEquals(1, kept.size());
    assertEquals(second.getUserID(), kept.get(0).getUserId());

    // Entering with the remaining account sends its stored token to /login/validate instead of
    // asking for a password; the last such request must carry the second user's token.
    click(game, R.id.game_sdk_recent_enter_login);
    await(() -> result(game).startsWith("登录成功"));
    assertEquals(second.getUserID(), GameSDK.getUserInfo().getUserID());
    List<StandInServer.Request> validated = StandInServer.start().requestsTo("/login/validate");
    assertEquals(second.getToken(), validated.get(validated.size() - 1).param("token"));
  }

  @Test
  public void aStoredSessionResumesWithoutAScreenUnlessItsTokenIsRefused() throws Exception {
    Activity game = startGame();
    adult(game, "player_resume");
    openPasswordScreen(game);
    submitPassword(game, "player_resume", "secret1");
    confirmConsent();
    await(() -> result(game).startsWith("登录成功"));

    // the game starts again with the session stored
    ReflectionHelpers.setField(GameSDKImpl.get(), "mUserInfo", null);
    // Counting /login/check requests first lets the test expect exactly one new check from this
    // start.
    int checks = requests("/login/check");
    press(game, "登录");
    await(() -> GameSDK.getUserInfo() != null);
    assertEquals(checks + 1, requests("/login/check"));
    // The stored token passed its check, so no login screen appeared; the earlier password screen
    // stays detached.
    assertTrue(screen(game).isDetached());

    String token = GameSDK.getUserInfo().getToken();
    // Swapping the token inside the stored user_info for one the server does not know makes the
    // next check fail, so login falls back to the guest screen.
    Storage.save("user_info", Storage.getString("user_info", "").replace(token, "expired"));
    ReflectionHelpers.setField(GameSDKImpl.get(), "mUserInfo", null);
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
  }

  @Test
  public void bindPhone() throws Exception {
    Activity game = startGame();
    press(game, "绑定手机");
    // Binding needs a logged-in user; the refusal reaches the game at once, with no screen.
    assertEquals("请先登录", result(game));
    call(cb -> HttpClient.register("player_bind", "secret1", cb));
    UserInfo user = GameSDK.getUserInfo();
    press(game, "绑定手机");
    awaitScreen(game, PhoneBindFragment.class);
    click(game, R.id.game_sdk_phone_bind_back);
    // Leaving the bind screen by back reports a cancel to the game.
    assertEquals("取消绑定", result(game));

    String mobile = "13500135000";
    press(game, "绑定手机");
    awaitScreen(game, PhoneBindFragment.class);
    type(game, R.id.game_sdk_phone_bind_phone_num, mobile);
    click(game, R.id.game_sdk_phone_code_get);
    // Waits until the server has recorded a code for this number, which the test then reads.
    await(() -> AccountEndpoints.codeSentTo(mobile) != null);
    // A code the server did not send is refused with a toast, and the screen stays open for
    // another try.
    type(game, R.id.game_sdk_phone_bind_verification, "0000");
    click(game, R.id.game_sdk_phone_bind);
    await(() -> toast(game).equals("验证码错误"));
    type(game, R.id.game_sdk_phone_bind_verification, AccountEndpoints.codeSentTo(mobile));
    click(game, R.id.game_sdk_phone_bind);
    await(() -> result(game).equals("绑定成功"));

    // Logging in by the bound number now reaches the same account, which shows the phone was
    // attached to it and not to a new user.
    call(cb -> HttpClient.sendSMSCode(mobile, cb));
    call(cb -> HttpClient.loginMobile(mobile, AccountEndpoints.codeSentTo(mobile), cb));
    assertEquals(user.getUserID(), GameSDK.getUserInfo().getUserID());
  }

  /** The page the last link started: its URL loads, and back closes it. */
  private void pageActivityLoads(String url) {
    // getNextStartedActivity removes the intent it returns, so repeated calls see the started
    // pages one by one, in order.
    Intent intent = shadowOf(app).getNextStartedActivity();
    ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    assertEquals(url, shadowOf((WebView) page.get().findViewById(R.id.webview)).getLastLoadedUrl());
    // The page must refuse mixed content.
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.get().findViewById(R.id.webview)).getSettings().getMixedContentMode());
    page.get().findViewById(R.id.game_sdk_webview_back).performClick();
    assertTrue(page.get().isFinishing());
    // The page is torn down so it does not linger into the next link's check.
    page.pause().stop().destroy();
  }

  @Test
  public void consentRowAndConfirmDialogLinksOpenTheirPages() {
    Activity game = startGame();
    press(game, "登录");
    awaitScreen(game, GuestLoginFragment.class);
    // links and urls pair by index: agreement first, then privacy.
    int[] links = {R.id.game_sdk_agreement_agreement, R.id.game_sdk_agreement_privacy};
    String[] urls = {PAGES + "userAgreement" + QUERY, PAGES + "privacyAgreement" + QUERY};
    // In the guest screen's consent row, each link opens its page inside the SDK as a
    // WebViewFragment, and back returns to the guest screen.
    for (int i = 0; i < 2; i++) {
      click(game, links[i]);
      awaitScreen(game, WebViewFragment.class);
      assertEquals(urls[i], shadowOf((WebView) view(game, R.id.webview)).getLastLoadedUrl());
      assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) view(game, R.id.webview)).getSettings().getMixedContentMode());
      click(game, R.id.game_sdk_webview_back);
      awaitScreen(game, GuestLoginFragment.class);
    }

    // Guest login with the box unticked shows the consent dialog; its links start WebViewActivity
    // rather than replacing the screen, so each is checked through pageActivityLoads.
    click(game, R.id.game_sdk_guest_visitor);
    for (int i = 0; i < 2; i++) {
      ShadowDialog.getLatestDialog().findViewById(links[i]).performClick();
      pageActivityLoads(urls[i]);
    }
  }

  @Test
  public void oneKeyPageLinksOpenTheirPages() {
    TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
    // A line number and a SIM operator make the login button start OneKeyLoginActivity instead of
    // showing an SDK fragment.
    shadowOf(telephony).setLine1Number("13900139000");
    shadowOf(telephony).setSimOperator("46000");
    Activity game = startGame();
    press(game, "登录");
    ActivityController<OneKeyLoginActivity> page = Robolectric.buildActivity(OneKeyLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    String[] names = {"《隐私政策》", "《用户协议》"};
    // These pages are expected under a different host from PAGES, with the same QUERY.
    String[] urls = {"https://pages.sdk.example/privacyAgreement" + QUERY, "https://pages.sdk.example/userAgreement" + QUERY};
    for (int i = 0; i < 2; i++) {
      // The agreement row is the first spanned TextView in the page, looked up again each round
      // after the previous page closed.
      TextView row = linkText(page.get().getWindow().getDecorView());
      Spanned text = (Spanned) row.getText();
      int at = text.toString().indexOf(names[i]);
      // The span covering the first character of the link's name is the one clicked, so each name
      // reaches its own page.
      text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(row);
      pageActivityLoads(urls[i]);
    }
    page.pause().stop().destroy();
  }

  /**
   * Depth-first search for the first TextView whose text is Spanned, or null when none; a view
   * that is not a ViewGroup ends the loop at once through the instanceof check in its condition.
   */
  private static TextView linkText(View view) {
    if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
      return (TextView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      TextView found = linkText(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Test
  public void thePasswordFormChecksItsFieldsBeforeAnyRequest() throws Exception {
    Activity game = startGame();
    openPasswordScreen(game);
    // Counting /login/account requests first lets the test show that none of the bad cases sent
    // one.
    int sent = requests("/login/account");
    // Each case is a name, a password and the expected toast: names must be 4 to 20 letters,
    // digits or underscores, so empty, three characters and a hyphen fail; a five-character
    // password fails the 6 to 20 rule.
    String[][] cases = {
      {"", "secret1", "账号需为4-20位字母、数字或下划线"},
      {"abc", "secret1", "账号需为4-20位字母、数字或下划线"},
      {"ab-cd", "secret1", "账号需为4-20位字母、数字或下划线"},
      {"abcd", "12345", "密码需为6-20位"},
    };
    for (String[] c : cases) {
      submitPassword(game, c[0], c[1]);
      // The toast is read without waiting, as the fields are checked on the spot.
      assertEquals(c[0] + "/" + c[1], c[2], toast(game));
    }
    assertEquals(sent, requests("/login/account"));

    TextView password = (TextView) view(game, R.id.game_sdk_login_password);
    assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    // The eye toggles the password between hidden and shown.
    click(game, R.id.renralix_game_sdk_eye);
    assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
  }

  /**
   * Builds a Phone-channel entry with only the account and user ID set.
   */
  private static RecentAccountVo recent(String account, String userId) {
    RecentAccountVo vo = new RecentAccountVo();
    vo.setAccount(account);
    vo.setUserId(userId);
    vo.setChannel("Phone");
    return vo;
  }

  @Test
  public void theRecentListPutsNewAccountsFirstReplacesKnownOnesAndKeepsFive() {
    startGame();
    // Saving users 1 to 6 in turn leaves five entries, newest first: 6, 5, 4, 3, 2, with user 1
    // dropped.
    for (int i = 1; i <= 6; i++) {
      Storage.saveRecentAccount(recent("1360000000" + i, "" + i));
    }
    List<RecentAccountVo> list = Storage.getRecentAccountList();
    assertEquals(5, list.size());
    assertEquals("6", list.get(0).getUserId());
    assertEquals("2", list.get(4).getUserId());

    // A known user ID under a new account name updates its entry: in 6, 5, 4, 3, 2 the renamed one
    // is expected at index 2, where user 4 stood, and the list does not grow.
    Storage.saveRecentAccount(recent("renamed", "4"));
    // An empty user ID with a known account name is matched by that name: the first entry still
    // has user ID 6 and the count stays five.
    Storage.saveRecentAccount(recent("13600000006", ""));
    list = Storage.getRecentAccountList();
    assertEquals(5, list.size());
    assertEquals("renamed", list.get(2).getAccount());
    assertEquals("6", list.get(0).getUserId());
  }
}
