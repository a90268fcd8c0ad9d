/*
 * Runs the game activity under Robolectric to check the privacy agreement dialog. A deny click
 * only shows a toast and leaves the dialog up. An accept click closes the dialog, stores
 * AcceptAgreement in preferences and lets init finish. A later start with that flag stored shows
 * no new dialog. A second test drives CloudGameManager directly, consenting without a window, and
 * checks the order in which the two listeners answer.
 */
package com.welnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;
import com.selteto.common.helper.SPHelper;
import com.welnevia.cloud.CloudGameManager;
import com.welnevia.listener.InitListener;
import com.welnevia.listener.WelneViaListener;
import game.taptap.guolingtuxi.GameActivity;
import game.taptap.guolingtuxi.ProcessReset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The privacy agreement: shown once, until the player accepts it. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
  @After
  public void tearDown() {
    ProcessReset.newProcess();
  }

  /** The game screen's one line of text. */
  private static String textOf(Activity game) {
    // Takes the content view's first child as the game's root layout and that layout's first child
    // as the text view; a layout with another child order would fail with a ClassCastException
    // here.
    ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    return ((TextView) screen.getChildAt(0)).getText().toString();
  }

  @Test
  public void shownOnTheFirstStartUntilAcceptedThenNotAgain() {
    Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
    Dialog agreement = ShadowDialog.getLatestDialog();
    assertTrue(agreement.isShowing());

    // Denying must leave everything as it was: the dialog stays up, only the hint toast appears,
    // and AcceptAgreement still reads its default of false.
    agreement.findViewById(R.id.bamboo_core_sdk_agreement_deny).performClick();
    assertEquals(game.getString(R.string.bamboo_core_sdk_agreement_deny_hint), ShadowToast.getTextOfLatestToast());
    assertTrue(agreement.isShowing());
    assertFalse(SPHelper.getParams(game, "AcceptAgreement", false));

    agreement.findViewById(R.id.bamboo_core_sdk_agreement_accept).performClick();
    assertFalse(agreement.isShowing());
    assertTrue(SPHelper.getParams(game, "AcceptAgreement", false));
    // The text the game shows once init has run only appears after the accept click.
    assertEquals("初始化完成", textOf(game));

    ProcessReset.newProcess(); // the next start
    Activity next = Robolectric.buildActivity(GameActivity.class).setup().get();
    // The same Dialog object is still the latest, so the second start created no dialog: the flag
    // stored by the first run survives newProcess and the agreement is skipped.
    assertSame(agreement, ShadowDialog.getLatestDialog());
    assertEquals("初始化完成", textOf(next));
  }

  @Test
  public void consentAnswersTheAgreementThenTheInitListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> answers = new ArrayList<>();
    CloudGameManager.get().init(activity, new InitListener() {
      @Override
      public void onComplete() {
        answers.add("init");
      }

      @Override
      public void onError(int code, String msg) {
        answers.add("init error");
      }
    });
    // Without isShowAgreement the game has asked the player itself: no window, consent at once.
    CloudGameManager.get().acceptAgreement(activity, false, new WelneViaListener<Void>() {
      @Override
      public void onComplete(Void result) {
        answers.add("agreement");
      }

      @Override
      public void onError(int code, String msg) {
        answers.add("agreement error");
      }
    });
    // The agreement listener answers before the init listener even though init was called first,
    // so init's completion waits on consent.
    assertEquals(Arrays.asList("agreement", "init"), answers);
    assertTrue(SPHelper.getParams(activity, "AcceptAgreement", false));
    // Null means no dialog was created at all, not merely one that was closed.
    assertNull(ShadowDialog.getLatestDialog());
  }
}
