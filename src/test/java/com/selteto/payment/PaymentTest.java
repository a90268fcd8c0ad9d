/*
 * Covers paying from the game against StandInServer: the pay list with the server's channels,
 * cancel by close and back, the web cashier and its page bridge, the WeChat and Alipay payers, and
 * the limits for minors. Every test starts on the game screen with a new real-named adult and an
 * Answer that records what the pay callback heard. UI work is posted to the main looper, so
 * await() idles it while polling. tearDown resets the server's orders, the pay callback, the user
 * id and the process state so tests stay independent.
 */
package com.selteto.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.webkit.WebSettings;
import android.widget.TextView;
import com.selteto.common.OnPayCallback;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.HttpBuilder;
import com.selteto.common.net.HttpCallback;
import com.selteto.payment.net.HttpClient;
import com.selteto.payment.ui.GameWindowManager;
import com.selteto.payment.ui.WebViewActivity;
import game.taptap.guolingtuxi.GameActivity;
import game.taptap.guolingtuxi.ProcessReset;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import standin.PaymentEndpoints;
import standin.StandInServer;

/** Pay from the game: the pay list, the orders, the web cashier, the app payers, minors' limits. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
  private StandInServer server;
  private String user;
  private Activity game;
  private final Answer answer = new Answer();

  /** What the game heard: "success:<order>", "fail:<code>:<msg>" or "cancel". */
  static class Answer implements OnPayCallback, HttpCallback {
    /**
     * Volatile because callbacks can arrive on a network thread while await() polls from the test
     * thread.
     */
    volatile String result;

    @Override
    public void onSuccess(String orderId) {
      result = "success:" + orderId;
    }

    @Override
    public void onFail(int code, String msg) {
      result = "fail:" + code + ":" + msg;
    }

    @Override
    public void onCancel() {
      result = "cancel";
    }
  }

  /** The game screen, its privacy agreement accepted, with an adult user the stand-in server knows. */
  @Before
  public void setUp() throws Exception {
    server = StandInServer.start();
    user = realNamedUser(30);
    // Accepting the privacy agreement ahead of time keeps the game from opening with the agreement
    // dialog in front.
    SPHelper.saveParams(RuntimeEnvironment.getApplication(), "AcceptAgreement", true);
    DeviceInfo.setUserId(Long.parseLong(user));
    game = Robolectric.buildActivity(GameActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    PaymentEndpoints.reset();
    Payment.getInstance().getManager().setPayCallback(null);
    DeviceInfo.setUserId(0);
    ProcessReset.newProcess();
  }

  static <T> T await(Supplier<T> found) throws Exception {
    // Polls up to 250 times at 20 ms, about 5 s. The main looper is idled before each check so
    // posted windows and callbacks can happen, and a null from the supplier means keep waiting.
    for (int i = 0; i < 250; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      T value = found.get();
      if (value != null) {
        return value;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }

  /** The view with this id in the windows shown, newest window first. */
  static View shown(int id) {
    List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
    // Windows are added in order, so a backward walk finds the id in the newest window first.
    for (int i = roots.size() - 1; i >= 0; i--) {
      View view = roots.get(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }

  private JSONObject post(String path, String args) throws Exception {
    Answer answer = new Answer();
    HttpBuilder.newBuilder().setUrl(server.baseUrl() + path).setArgs(args).doPost(answer).callHttp(false);
    // Removes the "success:" prefix and returns the data object. A failed post leaves a fail
    // string, which makes the JSON parse throw and the test fail.
    return new JSONObject(answer.result.substring("success:".length())).getJSONObject("data");
  }

  /** A guest of the stand-in server whose real name (an ID number) gives this age. */
  private String realNamedUser(int age) throws Exception {
    JSONObject guest = post("/login/visitor", "device_id=d" + System.nanoTime());
    // The birth date is today in Asia/Shanghai minus age years minus one day, so the user has
    // already turned exactly age. For example, age 30 gives a birthday 30 years and one day ago.
    String id = "110101" + LocalDate.now(ZoneId.of("Asia/Shanghai")).minusYears(age).minusDays(1)
        .format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
    int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    int sum = 0;
    for (int i = 0; i < 17; i++) {
      // Weights the first 17 digits. The remainder of the sum modulo 11 picks the last character
      // from the string below, so the server gets a well-formed ID number.
      sum += (id.charAt(i) - '0') * weights[i];
    }
    post("/user/realauth", "token=" + guest.getString("token") + "&realname=" + Uri.encode("测试")
        + "&idcard=" + id + "10X98765432".charAt(sum % 11));
    return guest.getString("user_id");
  }

  private PaymentInfo order(int money) {
    // nanoTime makes every game order id unique, so repeated orders in one test never clash.
    PaymentInfo info = new PaymentInfo(user, money, 1, "cp" + System.nanoTime(), "", 1700000000L, "s");
    info.setItem("gem", "钻石");
    return info;
  }

  private static ListView awaitPayList() throws Exception {
    return await(() -> {
      ListView list = (ListView) shown(R.id.game_sdk_pay_list_lv);
      // A list counts as shown only once its adapter is set, which means the channel list has
      // loaded.
      return list != null && list.getAdapter() != null ? list : null;
    });
  }

  /** Opens the pay list for the order and taps the channel with this name. */
  private void payWith(PaymentInfo info, String channel) throws Exception {
    Payment.getInstance().pay(info, answer);
    ListView list = awaitPayList();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Every item with the name is clicked, with no break, so duplicate names would each be
      // clicked.
      if (((PayChannel) list.getAdapter().getItem(i)).getName().equals(channel)) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
      }
    }
  }

  private String heard() throws Exception {
    return await(() -> answer.result);
  }

  private static WebView webView(Activity activity) {
    return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  private static WebViewActivity.InjectedObject bridge(WebViewActivity cashier) {
    return (WebViewActivity.InjectedObject) shadowOf(webView(cashier)).getJavascriptInterface("InjectedObject");
  }

  /** Plays the cashier page's script: it asks the server for the order and hands on the answer. */
  private void playCashierPage(Intent started, String orderId) throws Exception {
    WebViewActivity cashier = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    // The cashier must load exactly the URL passed in the intent's data extra, and with mixed
    // content never allowed.
    assertEquals(started.getStringExtra("data"), shadowOf(webView(cashier)).getLastLoadedUrl());
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(cashier).getSettings().getMixedContentMode());
    Answer query = new Answer();
    HttpClient.queryOrder(orderId, query);
    // The page's script is played by asking the server for the order state and passing that data
    // to the bridge, so the SDK's verdict comes from the order's paid flag.
    String data = new JSONObject(query.result.substring("success:".length())).getJSONObject("data").toString();
    bridge(cashier).pay_callback(data);
    assertTrue(cashier.isFinishing());
  }

  /** The minor-limit message shown for the order (its dialog is then closed), or null. */
  private String limitMessage(int money) throws Exception {
    payWith(order(money), "h5_cashier");
    TextView text = await(() -> (TextView) shown(R.id.renralix_payment_sdk_message_dialog_text));
    shown(R.id.renralix_payment_sdk_message_dialog_confirm).performClick();
    // The text is read after the confirm click closes the dialog, which works because the TextView
    // object is still held.
    return text.getText().toString();
  }

  /** An order of this user that a test paid. */
  private void paidOrder(int money) throws Exception {
    PayChannel cashier = new PayChannel();
    cashier.setName("h5_cashier");
    Answer created = new Answer();
    new HttpClient().getPayUrl(cashier, order(money), created);
    String body = await(() -> created.result).substring("success:".length());
    // Marking the order paid is what makes it count toward the user's monthly total in the limit
    // checks.
    PaymentEndpoints.markPaid(new JSONObject(body).getJSONObject("data").getString("order_id"));
  }

  @Test
  public void theGamesPayOpensTheServersChannelsAndClosingThemCancels() throws Exception {
    ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    for (int i = 0; i < screen.getChildCount(); i++) {
      // The game screen's pay button is found by its visible text among the root's children.
      if ("支付".equals(((TextView) screen.getChildAt(i)).getText().toString())) {
        screen.getChildAt(i).performClick();
      }
    }
    ListView list = awaitPayList();
    // The header shows the game's order amount, and the server offers three channels with WeChat
    // Pay first.
    assertEquals("确认支付 1.00 元", ((TextView) shown(R.id.game_sdk_pay_money)).getText().toString());
    assertEquals(3, list.getAdapter().getCount());
    assertEquals("微信支付", ((PayChannel) list.getAdapter().getItem(0)).getTitle());
    assertEquals("1001", server.requestsTo("/pay/channel/list").get(0).param("app_id"));

    shown(com.selteto.common.R.id.bamboo_title_close).performClick();
    // Closing the list reports cancel, and the game shows it in its first text view. The window is
    // removed on a later looper pass, hence the idle.
    assertEquals("支付已取消", ((TextView) screen.getChildAt(0)).getText().toString());
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shown(R.id.game_sdk_pay_list_lv));

    // Back goes, as the system sends keys, to the newest window that takes them.
    Payment.getInstance().pay(order(100), answer);
    awaitPayList();
    List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
    for (int i = roots.size() - 1; i >= 0; i--) {
      // Windows marked not focusable do not get keys, so the back press goes to the newest
      // focusable one, as the system would.
      if ((((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
        roots.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        roots.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        break;
      }
    }
    assertEquals("cancel", answer.result);
    // Back cancels the payment only, and the game activity is not finished.
    assertFalse(game.isFinishing());
    assertNull(shown(R.id.game_sdk_pay_list_lv));

    // Destroyed from another thread, the manager still closes its window.
    GameWindowManager manager = new GameWindowManager(game);
    manager.showPayList(order(100), answer);
    awaitPayList();
    // destroy runs on another thread and the thread is joined. The removal it posts takes effect
    // once the main looper is idled.
    Thread destroy = new Thread(manager::destroy);
    destroy.start();
    destroy.join();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shown(R.id.game_sdk_pay_list_lv));
  }

  @Test
  public void aChannelListWithoutChannelsShowsPayFailed() throws Exception {
    // The original handler is taken by reflection and put back in finally, because the server is
    // shared and later tests need the real channel list.
    Map<String, StandInServer.Endpoint> endpoints = ReflectionHelpers.getField(server, "endpoints");
    StandInServer.Endpoint channels = endpoints.get("/pay/channel/list");
    server.route("/pay/channel/list", request -> StandInServer.ok(null));
    try {
      Payment.getInstance().pay(order(100), answer);
      TextView toast = await(() -> (TextView) shown(R.id.renralix_game_sdk_toast_tv));
      assertEquals("支付失败", toast.getText().toString());
    } finally {
      server.route("/pay/channel/list", channels);
    }
  }

  @Test
  public void theWebCashierAnswersUnpaidAsFailPaidAsCompleteAndNotAuthorised() throws Exception {
    PaymentInfo info = order(600);
    payWith(info, "h5_cashier");
    Intent started = await(() -> shadowOf(game).getNextStartedActivity());
    String orderId = PaymentEndpoints.orderIds().get(0);
    // The intent carries the server's cashier URL for the new order id.
    assertEquals(server.baseUrl() + "/pay/cashier/" + orderId, started.getStringExtra("data"));
    List<StandInServer.Request> creates = server.requestsTo("/pay/order/create/h5_cashier");
    StandInServer.Request create = creates.get(creates.size() - 1);
    assertEquals(user, create.param("user_id"));
    assertEquals("钻石", create.param("item"));
    try (Cursor row = new PaymentDbHelper(game).getReadableDatabase()
        .rawQuery("SELECT cp_order_id FROM payment_order WHERE order_id = ?", new String[] {orderId})) {
      assertTrue(row.moveToFirst());
      assertEquals(info.getCpOrderId(), row.getString(0));
    }

    playCashierPage(started, orderId);
    // Before the order is paid, the page's callback ends in a pay failure, and once it is marked
    // paid, the same page ends in success.
    assertEquals("fail:" + PaymentManager.ERROR_PAY_FAIL + ":支付失败", heard());
    PaymentEndpoints.markPaid(orderId);
    playCashierPage(started, orderId);
    assertEquals("success:" + orderId, heard());

    bridge(Robolectric.buildActivity(WebViewActivity.class, started).setup().get()).one_auth_login("{}");
    // The bridge's auth-login call fails the payment with the not-authorised code and message.
    assertEquals("fail:" + PaymentManager.ERROR_NOT_AUTH + ":未实名认证或未成年用户暂时无法充值", heard());
  }

  @Test
  public void weChatPayCreatesTheOrderAndFailsWithoutTheWeChatApp() throws Exception {
    payWith(order(100), "wxpay_app");
    assertEquals("fail:" + PaymentManager.ERROR_OPEN_WEIXIN + ":无法打开微信，请确认已安装微信", heard());
    // The order is created even though WeChat cannot open, so the server holds exactly one order.
    assertEquals(1, PaymentEndpoints.orderIds().size());
  }

  @Test
  public void alipayHandsTheOrderToTheAlipaySdkWhichFailsHere() throws Exception {
    // PayTask refuses a request made within 3 s of uptime (Robolectric's clock starts near 0).
    ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    payWith(order(100), "alipay_app");
    // The Alipay SDK cannot complete here, so after the order is created the payment ends as a pay
    // failure.
    assertEquals("fail:" + PaymentManager.ERROR_PAY_FAIL + ":支付失败", heard());
    assertEquals(1, PaymentEndpoints.orderIds().size());
  }

  @Test
  public void aMinorsOrderOverTheLimitShowsTheLimitAndMakesNoOrder() throws Exception {
    user = realNamedUser(14);
    // Amounts are in hundredths of a yuan, as the limits show: 5001 is 50.01 yuan, over the 50
    // yuan single-payment cap for ages 12 to 15.
    assertEquals("根据国家规定，已满12周岁未满16周岁的用户单次充值不得超过50元", limitMessage(5001));
    assertTrue(PaymentEndpoints.orderIds().isEmpty());
    // The order is refused before it is created, and the pay callback is never called.
    assertNull(answer.result);
  }

  @Test
  public void minorLimitsFollowTheAgeBandAndTheMonthsPaidOrders() throws Exception {
    user = realNamedUser(14);
    for (int i = 0; i < 4; i++) {
      paidOrder(5000);
    }
    // Four paid orders of 5000 make 200 yuan this month, so any further 100 (1 yuan) goes over the
    // 200 yuan monthly cap for this age band.
    assertEquals("根据国家规定，已满12周岁未满16周岁的用户每月充值累计不得超过200元", limitMessage(100));

    user = realNamedUser(17);
    // At 17 the single cap is 100 yuan, so 10001 is refused. Four paid orders of 10000 then reach
    // the 400 yuan monthly cap, and 100 more is refused.
    assertEquals("根据国家规定，已满16周岁未满18周岁的用户单次充值不得超过100元", limitMessage(10001));
    for (int i = 0; i < 4; i++) {
      paidOrder(10000);
    }
    assertEquals("根据国家规定，已满16周岁未满18周岁的用户每月充值累计不得超过400元", limitMessage(100));
  }

  @Test
  public void failureCodesHaveTheirMessages() {
    PaymentManager manager = Payment.getInstance().getManager();
    manager.setPayCallback(answer);
    manager.payFail(null, "SO1", PaymentManager.ERROR_PLACE_ORDER_FAIL);
    // The place-order failure reports code 2 with its message, and the pay failure reports code 1.
    assertEquals("fail:2:订单创建失败", answer.result);
    manager.payFail(null, "SO1", PaymentManager.ERROR_PAY_FAIL);
    assertEquals("fail:1:支付失败", answer.result);
  }

  @Test
  public void theCashierSendsWeChatsRefererAndHandsPayLinksToTheApps() throws Exception {
    Payment.getInstance().getManager().setPayCallback(answer);
    String tenpay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1";
    Intent intent = new Intent(game, WebViewActivity.class).putExtra("data", tenpay)
        .putExtra("OrderId", "SO1").putExtra("PaymentInfo", order(100));
    WebViewActivity cashier = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    // The tenpay page is loaded with a Referer header equal to the business host.
    assertEquals("http://127.0.0.1:18090", shadowOf(webView(cashier)).getLastAdditionalHttpHeaders().get("Referer"));

    // With activity checks on, starting an intent that no installed app can handle throws. That is
    // how the alipays and weixin links find the app missing here.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    WebViewClient client = shadowOf(webView(cashier)).getWebViewClient();
    assertTrue(client.shouldOverrideUrlLoading(webView(cashier), "alipays://platformapi/startapp?appId=1"));
    assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
    // A missing Alipay only shows a toast, and the cashier stays open with no callback. A missing
    // WeChat shows its toast, closes the cashier and reports a pay failure.
    assertFalse(cashier.isFinishing());
    assertNull(answer.result);

    assertTrue(client.shouldOverrideUrlLoading(webView(cashier), "weixin://wap/pay?prepayid=wx1"));
    assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    assertTrue(cashier.isFinishing());
    assertEquals("fail:1:支付失败", answer.result);
  }
}
