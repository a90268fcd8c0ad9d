/*
 * Checks how CloudGameManager sets the package type on init. With a send-data handler set it
 * becomes MicroPackage and records IsMicroGame; without one it is GeneralPackage; a later start
 * after a micro package makes it CloudFullPackage. Consent saves the micro package's settings
 * under MicroGameConfig, and a later full package restores the source channel from them. Host
 * messages pass through the ClientSender and the receiver, and exit clears both so init can build
 * new ones.
 */
package com.welnevia.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.selteto.common.AppConfig;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.SPHelper;
import com.welnevia.cloud.client.ClientSender;
import game.taptap.guolingtuxi.ProcessReset;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The cloud-game channel decides the package type and carries the host's messages. */
@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {
  private Activity activity;
  private String packageType;
  private String sourceChannel;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The package type and channel are saved here so tearDown can put them back for the next test.
    packageType = AppConfig.getInstance().getPackageType();
    sourceChannel = AppConfig.getInstance().getSourceChannel();
  }

  @After
  public void tearDown() {
    ProcessReset.newProcess();
    AppConfig.getInstance().setPackageType(packageType);
    AppConfig.getInstance().setSourceChannel(sourceChannel);
    SDKLog.setLevel(-1);
  }

  @Test
  public void aHostChannelMakesAMicroPackageWhoseSettingsALaterFullPackageRestores() throws Exception {
    // A send-data handler set before init is what makes init treat the game as running in a host.
    CloudGameManager.get().setSendData(message -> true);
    CloudGameManager.get().init(activity, null);
    assertEquals("MicroPackage", AppConfig.getInstance().getPackageType());
    assertTrue(SPHelper.getParams(activity, "IsMicroGame", false));
    CloudGameManager.get().acceptAgreement(activity, false, null);
    // Consent without a window saves MicroGameConfig, whose sourceChannel is the channel at that
    // moment.
    assertEquals(sourceChannel, new JSONObject(SPHelper.getParams(activity, "MicroGameConfig", "")).getString("sourceChannel"));

    ProcessReset.newProcess(); // the full package starts later, without the host's channel
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Setting the channel to other shows the restore: after consent it is the saved channel again.
    AppConfig.getInstance().setSourceChannel("other");
    CloudGameManager.get().init(activity, null);
    assertEquals("CloudFullPackage", AppConfig.getInstance().getPackageType());
    CloudGameManager.get().acceptAgreement(activity, false, null);
    assertEquals(sourceChannel, AppConfig.getInstance().getSourceChannel());
  }

  @Test
  public void hostDataReachesTheReceiverAndExitAllowsInitAgain() {
    CloudGameManager manager = CloudGameManager.get();
    manager.setSendData(message -> true);
    manager.init(activity, null);
    assertTrue(manager.getSender() instanceof ClientSender);
    SDKLog.setLevel(SDKLog.LEVEL_ALL);
    manager.setClientReceiveData(activity, "from-host");
    // ClientReceiver logs each message as receive: plus its text; the log level was raised just
    // before so the line is kept.
    assertEquals("receive: from-host", ShadowLog.getLogsForTag("ClientReceiver").get(0).msg);

    CloudGameManager.Receiver before = manager.getReceiver();
    manager.exit();
    assertNull(manager.getSender());
    assertNull(manager.getReceiver());
    manager.init(activity, null);
    assertNotNull(manager.getSender());
    // After exit, init builds a new receiver rather than reusing the old one.
    assertNotSame(before, manager.getReceiver());
  }

  @Test
  public void withoutAChannelTheTypeIsGeneralPackage() {
    // No setSendData call here, so init sees no host channel.
    CloudGameManager.get().init(activity, null);
    assertEquals("GeneralPackage", AppConfig.getInstance().getPackageType());
    assertTrue(CloudGameManager.get().isGeneralPackage());
    CloudGameManager.get().exit();
    assertNull(CloudGameManager.get().getSender());
  }
}
