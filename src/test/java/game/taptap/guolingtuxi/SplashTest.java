/*
 * Tests SplashActivity with the choreographer paused and the clock moved one frame at a time, so
 * fades progress as frames arrive and a test can check the image shown at a given moment. Two
 * subclasses swap the image source: DrawableSplash answers getIdentifier for fixed drawable names,
 * and EmptySplash hands out the system's assets. Every test ends with ProcessReset.newProcess,
 * because SDK settings, the channel adapter and started activities outlive a test.
 */
package game.taptap.guolingtuxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import com.selteto.common.sdkconfig.SdkFeatureOverrides;
import com.selteto.common.sdkconfig.SdkRuntimeConfig;
import com.welnevia.R;
import com.welnevia.Sdk;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** The launcher's splash: its images in order with their fades, then the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {
  /** Splash images 0, 1 and 3 as drawables: the scan stops at the gap. */
  public static class DrawableSplash extends SplashActivity {
    private Resources resources;

    @Override
    public Resources getResources() {
      if (resources == null) {
        Resources base = super.getResources();
        resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
          @Override
          public int getIdentifier(String name, String type, String pkg) {
            switch (name) {
              case "bb_splash_img_0": return R.drawable.bamboo_logo;
              case "bb_splash_img_1": return R.drawable.bamboo_bg_white;
              case "bb_splash_img_3": return R.drawable.shape_btn_grey_bg;
              // 0 is what getIdentifier answers for an unknown name, so img_2 reads as missing.
              default: return 0;
            }
          }
        };
      }
      return resources;
    }
  }

  /** No splash assets and no video. */
  public static class EmptySplash extends SplashActivity {
    @Override
    public AssetManager getAssets() {
      return Resources.getSystem().getAssets();
    }
  }

  @Before
  public void stepFrameByFrame() {
    ShadowChoreographer.setPaused(true);
  }

  @After
  public void tearDown() {
    ProcessReset.newProcess();
  }

  /** Animations advance one frame per idle: step the clock frame by frame. */
  public static void advance(long ms) {
    // Steps in whole frames until at least ms has passed, so it can overshoot by part of a frame.
    // With a 16 ms frame, 100 ms takes 7 steps, or 112 ms; 0 ms does nothing.
    long frame = ShadowChoreographer.getFrameDelay().toMillis();
    for (long t = 0; t < ms; t += frame) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame));
    }
  }

  static int shownColour(Activity splash) {
    Bitmap bitmap = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.bamboo_core_splash_iv)).getDrawable()).getBitmap();
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  static void assertGameStarted(Activity splash) {
    // getNextStartedActivity takes the intent off Robolectric's queue, so it can be checked only
    // once per splash.
    assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void showsTheAssetImagesInOrderWithTheirFadesThenTheGame() {
    SdkRuntimeConfig.get().applyFrom(SdkFeatureOverrides.resolve("1041")); // fades twice as long
    try {
      SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
      // With fades twice as long, each image lasts 5000 ms. At 4900 the first image shows, at 5100
      // the second, at 9900 there is no game yet, and at 10200 the game has started.
      advance(4900);
      assertEquals(0xFF2E7D6B, shownColour(splash));
      advance(200);
      assertEquals(0xFFE0A030, shownColour(splash));
      advance(4800);
      assertNull(shadowOf(splash).getNextStartedActivity());
      advance(300);
      assertGameStarted(splash);
    } finally {
      // In finally because the config is a shared singleton, and a failed assertion would
      // otherwise leave longer fades for later tests.
      SdkRuntimeConfig.get().reset();
    }
  }

  @Test
  public void theChannelBitmapComesFirstThenDrawablesUpToTheFirstGap() {
    Bitmap fromChannel = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    Sdk.getInstance().channelAdapter = new Sdk.ChannelAdapter() {
      @Override
      public Object invoke(Activity activity, String action) {
        return "ACTION_SPLASH_BITMAP".equals(action) ? fromChannel : null;
      }
    };
    try {
      SplashActivity splash = Robolectric.buildActivity(DrawableSplash.class).setup().get();
      ImageView iv = splash.findViewById(R.id.bamboo_core_splash_iv);
      assertSame(fromChannel, ((BitmapDrawable) iv.getDrawable()).getBitmap());
      advance(2600);
      // 2600 ms covers one image at normal speed, so the channel bitmap was the only image shown.
      assertGameStarted(splash);
    } finally {
      // Puts back the base adapter so the launch below and later tests get no channel bitmap.
      Sdk.getInstance().channelAdapter = new Sdk.ChannelAdapter();
    }

    SplashActivity splash = Robolectric.buildActivity(DrawableSplash.class).setup().get();
    ImageView iv = splash.findViewById(R.id.bamboo_core_splash_iv);
    assertEquals(R.drawable.bamboo_logo, shadowOf(iv.getDrawable()).getCreatedFromResId());
    Bitmap logo = splash.getBitmap(R.drawable.bamboo_logo); // smaller than the screen: whole, in colour
    assertEquals(16, logo.getWidth());
    assertEquals(Bitmap.Config.ARGB_8888, logo.getConfig());
    advance(2600);
    assertEquals(R.drawable.bamboo_bg_white, shadowOf(iv.getDrawable()).getCreatedFromResId());
    advance(2500);
    // The game starts 5100 ms in, after drawables 0 and 1 only, so img_3 beyond the gap is never
    // shown.
    assertGameStarted(splash);
  }

  @Test
  public void withoutImagesOrVideoTheGameStartsAtOnce() {
    // Only create() runs: with nothing to show, the game intent is already queued from onCreate.
    assertGameStarted(Robolectric.buildActivity(EmptySplash.class).create().get());
  }
}
