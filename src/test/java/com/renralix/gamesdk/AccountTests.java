/*
 * Shared steps for the Robolectric account tests. reset puts the SDK, its settings, the device
 * identity and AccountEndpoints' clock back to a first start, and startGame opens the game past
 * the privacy agreement. The remaining helpers drive the UI as a player would and wait for
 * StandInServer by running the main looper in short polls, so every click is followed by idle and
 * every server-bound step by await. Screens are read from the fragment in the content container,
 * and the game's output from the first TextView of its own layout.
 */
package com.renralix.gamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.renralix.gamesdk.anti.AntiAddiction;
import com.renralix.gamesdk.ui.GameWindowManager;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.HttpCallback;
import game.taptap.guolingtuxi.GameActivity;
import game.taptap.guolingtuxi.ProcessReset;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.AccountEndpoints;
import standin.StandInServer;

/** What the account tests share: a fresh SDK, the game's side, and waiting for the server. */
class AccountTests {
  /**
   * ID number passed to realAuth where a user must count as an adult.
   */
  static final String ADULT_ID = "110105199001010010";

  /**
   * Robolectric keeps statics between tests: the SDK starts over with no activity callbacks, the
   * settings and the server's clock go back, and the device is a new one (so its guest is a new
   * user, and no one is logged in on it).
   */
  static void reset() throws Exception {
    // Called first so the server exists before the SDK is touched; the tests later call start()
    // again to read the request log of this same server.
    StandInServer.start();
    ProcessReset.newProcess();
    ((List<?>) ReflectionHelpers.getField(Common.get(), "mCallbacks")).clear();
    // Stops any anti-addiction check and loading indicator the previous test left running.
    AntiAddiction.cancel();
    GameWindowManager.hideLoading();
    // Every instance field of the GameSDKImpl singleton goes back to false if boolean and null
    // otherwise, which drops the logged-in user and any other state the last test set.
    for (Field field : GameSDKImpl.class.getDeclaredFields()) {
      if (!Modifier.isStatic(field.getModifiers())) {
        field.setAccessible(true);
        field.set(GameSDKImpl.get(), field.getType() == boolean.class ? false : null);
      }
    }
    // Restores the settings tests change, such as LoginRulesTest turning guest or phone-only login
    // on and off.
    AppConfig.getInstance().enableGuest(true);
    AppConfig.getInstance().enablePasswordLogin(true);
    setting("only_phone_number_login", false);
    // Clearing the cached device ID makes the SDK take a new one, so the server sees a new device
    // whose guest is a new user.
    ReflectionHelpers.setStaticField(DeviceInfo.class, "sDeviceId", null);
    DeviceInfo.setOpenId("");
    DeviceInfo.setUserId(0);
    // Undoes any clock a test set through decideAt.
    AccountEndpoints.clock = null;
  }

  /** Changes one setting of the loaded settings file. */
  static void setting(String key, Object value) throws Exception {
    ((JSONObject) ReflectionHelpers.getField(AppConfig.getInstance(), "mConfig")).put(key, value);
  }

  /** The game on its first start, once the player accepts the privacy agreement. */
  static Activity startGame() {
    Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
    // Accepting the agreement dialog is what lets login go ahead later; its button ID comes from
    // com.welnevia.R, not this SDK's R.
    ShadowDialog.getLatestDialog().findViewById(com.welnevia.R.id.bamboo_core_sdk_agreement_accept).performClick();
    idle();
    return game;
  }

  /** The game screen's one line of text. */
  static String result(Activity game) {
    // The game's layout is the first child of the content view, and its first child is the result
    // TextView.
    ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    return ((TextView) screen.getChildAt(0)).getText().toString();
  }

  /** Presses the game's button with this text. */
  static void press(Activity game, String text) {
    ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    // Only direct children of the game's layout are searched; idle after the click runs posted
    // work before the caller checks.
    for (int i = 0; i < screen.getChildCount(); i++) {
      View child = screen.getChildAt(i);
      if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
        child.performClick();
        idle();
        return;
      }
    }
    fail("no button " + text);
  }

  /** Accepts the consent the login screens ask for when their box is not ticked. */
  static void confirmConsent() {
    ShadowDialog.getLatestDialog().findViewById(R.id.game_sdk_agreement_confirm).performClick();
    idle();
  }

  /** Makes one request of the SDK and waits for the body it answers, or "fail:" and the message. */
  static String call(Consumer<HttpCallback> request) {
    // A one-element array lets the anonymous callback hand back its answer; null means no answer
    // yet.
    String[] body = {null};
    request.accept(new HttpCallback() {
      @Override
      public void onSuccess(String response) {
        body[0] = response;
      }

      @Override
      public void onFail(int code, String msg) {
        // Failures come back as text too, so the wait ends whichever way the server answers.
        body[0] = "fail:" + msg;
      }
    });
    await(() -> body[0] != null);
    return body[0];
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the condition holds; server answers arrive on other threads. */
  static void await(BooleanSupplier condition) {
    // Up to 200 rounds of idle and a 20 ms sleep, about four seconds, before the test fails; idle
    // runs before each check so answers posted to the main thread are delivered first.
    for (int i = 0; i < 200; i++) {
      idle();
      if (condition.getAsBoolean()) {
        return;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    fail("condition not reached");
  }

  /** The SDK screen on the game, or null. */
  static Fragment screen(Activity game) {
    return game.getFragmentManager().findFragmentById(android.R.id.content);
  }

  static void awaitScreen(Activity game, Class<?> type) {
    // The screen must also be resumed, so a fragment still being added does not count yet.
    await(() -> type.isInstance(screen(game)) && screen(game).isResumed());
  }

  static View view(Activity game, int id) {
    return game.findViewById(id);
  }

  static void type(Activity game, int id, String text) {
    ((TextView) view(game, id)).setText(text);
  }

  static void click(Activity game, int id) {
    view(game, id).performClick();
    idle();
  }

  /** The text of the toast an SDK screen or the window manager shows, "" when none. */
  static String toast(Activity game) {
    // An SDK screen shows its toast as a view in the activity; failing that, the latest Android
    // toast's view is searched for the same TextView.
    TextView text = game.findViewById(R.id.renralix_game_sdk_toast_tv);
    if (text == null && ShadowToast.getLatestToast() != null) {
      text = ShadowToast.getLatestToast().getView().findViewById(R.id.renralix_game_sdk_toast_tv);
    }
    return text == null ? "" : text.getText().toString();
  }
}
