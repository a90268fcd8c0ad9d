/*
 * A plain FrameLayout usable from XML or code. It gets rounded clipping only after
 * setCornerRadiusDp hands it to Helper.clipRoundedCorners, so its corners stay square until then.
 */
package com.renralix.gamesdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renralix.gamesdk.common.Helper;

/**
 * FrameLayout whose content is clipped to rounded corners once a radius is set.
 */
public class RoundedFrameLayout extends FrameLayout {

    public RoundedFrameLayout(Context context) {
        super(context);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The radius is in dp. The view passes itself to Helper, which applies the clip.
     */
    public void setCornerRadiusDp(float radiusDp) {
        Helper.clipRoundedCorners(this, radiusDp);
    }
}
