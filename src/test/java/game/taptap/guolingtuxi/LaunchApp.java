/*
 * Runs the app from its launcher activity through the splash and the privacy agreement with the
 * choreographer paused. The clock is stepped by hand so that each splash image is caught halfway
 * through its time. The run reports by printing view texts and saving PNGs to target/screenshots,
 * not by assertions; only a missing launcher activity fails it. GameActivity is built from the
 * intent the splash recorded. Its agreement dialog is then clicked deny before accept, so both
 * outcomes are printed.
 */
package game.taptap.guolingtuxi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.selteto.common.sdkconfig.SdkRuntimeConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;

/**
 * The start (not part of the suite: the name matches no surefire include). Starts the stand-in
 * server, launches the manifest's LAUNCHER activity, lets the splash run out, accepts the privacy
 * agreement on the game screen, and prints and screenshots each screen (target/screenshots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    ShadowChoreographer.setPaused(true); // the clock moves only as idle() steps it below
    System.out.println("stand-in server on 127.0.0.1:" + StandInServer.start().port);
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertNotNull("no LAUNCHER activity in the manifest", intent);
    // Loaded by name from the launch intent, so the run follows whichever activity the manifest
    // marks as launcher.
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity splash = Robolectric.buildActivity(cls, intent).setup().get();

    // Each splash image: fade in, hold, fade out (2500 ms times the multiplier); shot mid-hold.
    long image = 2500 * SdkRuntimeConfig.get().getSplashAnimationDurationMultiplier();
    // At most ten images, and the loop stops as soon as the splash finishes. Each pass splits one
    // image's time in two: 2500 ms gives 1250 before the shot and 1250 after. An odd total such as
    // 2501 puts the extra millisecond in the second half, so passes stay on image boundaries.
    for (int i = 0; i < 10 && !splash.isFinishing(); i++) {
      idle(image / 2);
      View root = splash.getWindow().getDecorView();
      Bitmap shot = render(root);
      // The centre pixel prints as six hex digits with alpha masked off. The file numbers start at
      // 01, ahead of the 03 and 04 used for the later screens.
      System.out.printf("%s: splash image %d, colour #%06X, screenshot %s%n", cls.getSimpleName(), i,
          shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2) & 0xFFFFFF,
          save(shot, "0" + (i + 1) + "-splash-" + i + ".png"));
      idle(image - image / 2);
    }

    // Robolectric records startActivity instead of launching, so the game screen is built here
    // from the intent the splash queued.
    Intent next = shadowOf(splash).getNextStartedActivity();
    Activity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
    idle(100);
    Dialog agreement = ShadowDialog.getLatestDialog();
    View dialogRoot = agreement.getWindow().getDecorView();
    System.out.println("GameActivity: " + texts(game.getWindow().getDecorView()));
    System.out.println("agreement: " + texts(dialogRoot) + ", screenshot "
        + save(render(dialogRoot), "03-agreement.png"));

    dialogRoot.findViewById(com.welnevia.R.id.bamboo_core_sdk_agreement_deny).performClick();
    // With 0 ms, idle only drains queued tasks: advance's loop body never runs, so the clock does
    // not move.
    idle(0);
    System.out.println("deny -> toast \"" + ShadowToast.getTextOfLatestToast() + "\", agreement still showing: "
        + agreement.isShowing());
    dialogRoot.findViewById(com.welnevia.R.id.bamboo_core_sdk_agreement_accept).performClick();
    idle(0);
    System.out.println("accept -> agreement showing: " + agreement.isShowing() + "; GameActivity: "
        + texts(game.getWindow().getDecorView()) + ", screenshot "
        + save(render(game.getWindow().getDecorView()), "04-game.png"));
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idle();
    SplashTest.advance(ms);
  }

  /**
   * A TextView prints whatever its own visibility, while a ViewGroup that is not VISIBLE hides all
   * its descendants. Buttons extend TextView, so their labels print too.
   */
  private static String texts(View v) {
    if (v instanceof TextView) {
      return "[" + ((TextView) v).getText() + "]";
    }
    StringBuilder sb = new StringBuilder();
    if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
      ViewGroup group = (ViewGroup) v;
      for (int i = 0; i < group.getChildCount(); i++) {
        sb.append(texts(group.getChildAt(i)));
      }
    }
    return sb.toString();
  }

  private static Bitmap render(View v) {
    // Robolectric's window has no surface, so the drawing time that running animations draw at is
    // never set: set it to now.
    Object attachInfo = ReflectionHelpers.getField(v, "mAttachInfo");
    ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
    // Sized to the laid-out view; a view with zero width or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(bitmap));
    return bitmap;
  }

  private static File save(Bitmap bitmap, String name) throws Exception {
    File dir = new File("target/screenshots");
    dir.mkdirs();
    File f = new File(dir, name);
    try (OutputStream os = new FileOutputStream(f)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return f.getAbsoluteFile();
  }
}
