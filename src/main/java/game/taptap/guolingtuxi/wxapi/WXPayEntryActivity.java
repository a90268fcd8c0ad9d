package game.taptap.guolingtuxi.wxapi;

/**
 * WeChat starts this activity (by this name, in the app's package) with its answer to a pay
 * request; WXEntryActivity hands it to Pay.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
