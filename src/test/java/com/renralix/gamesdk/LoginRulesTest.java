package com.renralix.gamesdk;

import static com.renralix.gamesdk.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.ui.GuestLoginFragment;
import com.renralix.gamesdk.ui.PhoneLoginFragment;
import com.selteto.common.AppConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which login the SDK opens, and that nothing logs in before consent. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
  @Before
  @After
  public void fresh() throws Exception {
    reset();
  }

  @Test
  public void noLoginBeforeConsent() {
    Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    GameSDK.login(game, LOGIN);
    idle();
    assertEquals("login:fail:500", heard);
    assertNull(screen(game));
  }

  @Test
  public void withoutASimNumberTheFallbackIsGuestThenPhone() {
    Activity game = startGame();
    assertEquals("init:ok", heard);
    GameSDK.login(game, LOGIN);
    awaitScreen(game, GuestLoginFragment.class);

    AppConfig.getInstance().enableGuest(false);
    GameSDK.login(game, LOGIN);
    awaitScreen(game, PhoneLoginFragment.class);
  }

  @Test
  public void phoneOnlyOpensThePhoneScreenWithoutOtherTypes() throws Exception {
    setting("only_phone_number_login", true);
    Activity game = startGame();
    GameSDK.login(game, LOGIN);
    awaitScreen(game, PhoneLoginFragment.class);
    assertFalse(AppConfig.getInstance().isEnableGuest());
    assertEquals(View.GONE, view(game, R.id.game_sdk_other_guest).getVisibility());
    assertEquals(View.GONE, view(game, R.id.game_sdk_other_password_login).getVisibility());
  }

  @Test
  public void aStoredChannelTypeOutsideItsChannelIsWiped() {
    Activity game = startGame();
    Storage.save("login_type", "HaoYouKuaiBao");
    GameSDK.login(game, LOGIN);
    awaitScreen(game, GuestLoginFragment.class);
    assertTrue(Storage.getString("login_type", "").isEmpty());
  }
}
