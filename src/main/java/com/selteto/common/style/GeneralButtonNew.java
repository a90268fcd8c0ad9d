/*
 * Button fixed to StyleButton's generalNew style. The style is set after each superclass
 * constructor returns, so it overwrites a buttonType value read during three-argument
 * construction.
 */
package com.selteto.common.style;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可以通过xml应用的按钮类，或者在java代码中自己实例化。
 */
public class GeneralButtonNew extends StyleButton {
    public GeneralButtonNew(Context context) {
        super(context);

        this.setButtonStyle("generalNew");
    }

    public GeneralButtonNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setButtonStyle("generalNew");
    }

    public GeneralButtonNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setButtonStyle("generalNew");
    }
}
