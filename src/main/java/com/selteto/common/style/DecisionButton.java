/*
 * LinearLayout subclass whose three constructors only forward their arguments to LinearLayout,
 * adding no layout, style or behaviour of its own.
 */
package com.selteto.common.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DecisionButton extends LinearLayout {
    public DecisionButton(Context context) {
        super(context);
    }

    public DecisionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecisionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
    }
}
