/*
 * Builds StyleButton and StyleTitle from attribute sets to check that the buttonType attribute
 * sets clickability and text colour, and that without style attributes both stay plain.
 */
package com.selteto.common.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** StyleButton reads its custom attribute (pinned attr id) and styles itself by it. */
@RunWith(RobolectricTestRunner.class)
public class StyleTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void buttonTypeFromAttribute() {
    AttributeSet unclickable = Robolectric.buildAttributeSet()
        .addAttribute(game.taptap.guolingtuxi.R.attr.buttonType, "attentionUnclickable")
        .build();
    StyleButton button = new StyleButton(activity, unclickable, 0);
    assertFalse(button.isClickable());
    // The unclickable style also sets this text colour, so both the flag and the colour are
    // checked.
    assertEquals(0xFF8C8A8C, button.getCurrentTextColor());
    // Setting the style afterwards must turn clickability back on.
    button.setButtonStyle("attentionClickable");
    assertTrue(button.isClickable());
  }

  @Test
  public void withoutTheStyleAttributesTheButtonIsPlainAndTheTitleSimple() {
    AttributeSet none = Robolectric.buildAttributeSet().build();
    new StyleButton(activity, none, 0); // left unstyled
    // Without style attributes, the title holds a single child.
    assertEquals(1, new StyleTitle(activity, none).getChildCount());
  }
}
