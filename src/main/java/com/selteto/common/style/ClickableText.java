/*
 * TextView subclass whose constructors all funnel into the three-argument one, which sets the text
 * colour from Style.
 */
package com.selteto.common.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that acts as a link or button (e.g. "get code"), in the style's click colour.
 */
public class ClickableText extends TextView {
    public ClickableText(Context context) {
        this(context, null);
    }

    public ClickableText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super has applied attrs, so it overrides any textColor given in XML.
        setTextColor(Style.getClickTextColor());
    }
}
