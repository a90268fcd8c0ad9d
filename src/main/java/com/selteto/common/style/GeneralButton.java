/*
 * Button that fixes StyleButton's general style in every constructor. The style is applied after
 * the superclass constructor, so it replaces any style chosen through the buttonType attribute.
 */
package com.selteto.common.style;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可以通过xml引用的按钮类或者在java里自己实例化
 */
public class GeneralButton extends StyleButton {
    public GeneralButton(Context context) {
        super(context);

        this.setButtonStyle("general");
    }

    public GeneralButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setButtonStyle("general");
    }

    public GeneralButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setButtonStyle("general");
    }
}
