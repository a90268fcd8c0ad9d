/*
 * Builds a BambooDialog in a Robolectric activity, sets both texts and both buttons, shows it,
 * reads the views back and clicks confirm then cancel. Each listener adds a word to clicks, so the
 * final list proves each ran once and in click order.
 */
package com.welnevia.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import com.welnevia.R;
import game.taptap.guolingtuxi.ProcessReset;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two-button dialog shows its texts and hands each button to its listener. */
@RunWith(RobolectricTestRunner.class)
public class BambooDialogTest {
  @Test
  public void showsItsTextsAndCallsTheButtonsListeners() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> clicks = new ArrayList<>();
    BambooDialog dialog = new BambooDialog(activity);
    dialog.setTitle("设备权限请求说明");
    dialog.setContent("用于识别设备");
    dialog.setCancelBtn("取消", () -> clicks.add("cancel"));
    dialog.setConfirmBtn("请求", () -> clicks.add("confirm"));
    dialog.show();

    assertEquals("设备权限请求说明", ((TextView) dialog.findViewById(R.id.bamboo_core_dialog_title)).getText().toString());
    assertEquals("用于识别设备", ((TextView) dialog.findViewById(R.id.bamboo_core_dialog_content)).getText().toString());
    TextView confirm = dialog.findViewById(R.id.bamboo_core_dialog_confirm);
    assertEquals("请求", confirm.getText().toString());
    confirm.performClick();
    dialog.findViewById(R.id.bamboo_core_dialog_cancel).performClick();
    assertEquals(List.of("confirm", "cancel"), clicks);
    // Resets process-wide statics so later tests in this JVM start as in a new process.
    ProcessReset.newProcess();
  }
}
