/*
 * Button whose background drawable and text color are chosen by a style name. The name is either
 * read from the buttonType XML attribute during three-argument construction or passed later to
 * setButtonStyle. Every named style except attentionUnclickable asks Style.isLM which variant to
 * use. The two attention states also set whether the button takes clicks.
 */
package com.selteto.common.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.selteto.common.R;

/**
 * 可以通过xml引用的按钮类或者在java里自己实例化
 * 背景和配色由 Style.isLM() 决定
 */
public class StyleButton extends Button {
    public StyleButton(Context context) {
        super(context);
    }

    public StyleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor reads XML attributes, so buttonType takes effect only for views
        // built through it.
        this.init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr lets a theme attribute supply buttonType when the tag omits it. The
        // defStyleRes of 0 means no fallback style resource is used.
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.StyleButton, defStyleAttr, 0);

        // A missing buttonType attribute leaves the button unstyled.
        String buttonType = a.getString(R.styleable.StyleButton_buttonType);
        if (buttonType != null) {
            this.setButtonStyle(buttonType);
        }

        // Errors while recycling are swallowed, so the style already applied stays in place.
        try {
            a.recycle();
        } catch (Exception e) {
        }
    }

    /**
     * A name outside the five cases leaves the button unchanged. Styles are not cleared first, so
     * applying attentionUnclickable and then attention leaves the button unclickable; only
     * attentionClickable turns clicks back on.
     */
    public void setButtonStyle(String mode) {
        switch (mode) {
            case "general":
                setGeneralStyle();
                break;
            case "generalNew":
                setGeneralNewStyle();
                break;
            case "attention":
                setAttentionStyle();
                break;
            case "attentionClickable":
                setClickableStyle();
                break;
            case "attentionUnclickable":
                setUnClickableStyle();
                break;
        }
    }

    private void setGeneralStyle() {
        int background;
        String color;
        // LM uses its own dark drawable with opaque #2F2F2F text. The other variant uses the plain
        // dark drawable with partly transparent text, since its alpha is CC rather than FF.
        if (Style.isLM()) {
            background = R.drawable.bamboo_bg_btn_dark_lm;
            color = "#2F2F2F";
        } else {
            background = R.drawable.bamboo_bg_btn_dark;
            color = "#CC2C2C2F";
        }
        setBackgroundResource(background);
        setTextColor(Color.parseColor(color));
    }

    private void setGeneralNewStyle() {
        int background;
        String color;
        // Unlike the general style, both branches use the same dark drawable, so only the text
        // color depends on Style.isLM.
        if (Style.isLM()) {
            background = R.drawable.bamboo_bg_btn_dark;
            color = "#2F2F2F";
        } else {
            background = R.drawable.bamboo_bg_btn_dark;
            color = "#CC2C2C2F";
        }
        setBackgroundResource(background);
        setTextColor(Color.parseColor(color));
    }

    private void setAttentionStyle() {
        int background;
        String color;
        if (Style.isLM()) {
            background = R.drawable.bamboo_bg_btn_light_lm;
            color = "#FFFFFFFF";
        } else {
            background = R.drawable.bamboo_bg_btn_light;
            color = "#FF6E6E71";
        }
        setBackgroundResource(background);
        setTextColor(Color.parseColor(color));
    }

    /**
     * Uses a fixed grey drawable and text color for both variants, with no Style.isLM check, and
     * stops the button from taking clicks.
     */
    private void setUnClickableStyle() {
        setBackgroundResource(R.drawable.shape_btn_grey_bg);
        setTextColor(Color.parseColor("#FF8C8A8C"));
        setClickable(false);
    }

    /**
     * Reuses the attention look for the current variant, then turns clicks back on, undoing an
     * earlier attentionUnclickable.
     */
    private void setClickableStyle() {
        this.setAttentionStyle();
        setClickable(true);
    }
}
