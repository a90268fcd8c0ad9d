/*
 * Title bar that inflates one of several layouts into itself during construction. The layout is
 * chosen by the titleStyle XML attribute and by Style.isLM, then filled with title text, back and
 * close visibility, or a logo. Only constructors that take an AttributeSet read attributes; the
 * one-argument constructor inflates nothing. Back and close views call the public listener fields
 * when clicked, so callers set those listeners after construction, through the setters or
 * directly.
 */
package com.selteto.common.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selteto.common.R;
import com.selteto.common.helper.PackageHelper;

/**
 * 两个版本的都满足
 */
public class StyleTitle extends FrameLayout {
    private static final String TAG = "StyleTitle";
    /**
     * These are instance constants compared against the titleStyle string. They can serve as case
     * labels in init because final String fields initialised with literals are constant
     * expressions.
     */
    public final String STYLE_SIMPLE = "1";
    public final String STYLE_CLICKABLE = "2";
    public final String STYLE_LOGO = "3";

    public OnClickListener closeClickListener;
    public OnClickListener backClickListener;

    public StyleTitle(Context context) {
        super(context);
    }

    public StyleTitle(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so views inflated from XML also go through init.
        this(context, attrs, 0);
    }

    public StyleTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr);
    }

    public void setCloseClickListener(OnClickListener onClickListener) {
        this.closeClickListener = onClickListener;
    }

    public void setBackClickListener(OnClickListener onClickListener) {
        this.backClickListener = onClickListener;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StyleTitle, defStyleAttr, 0);
        // A titleText that is missing or not a resource reference yields -1. Any id that is not
        // positive gives an empty string rather than null, which setSimpleStyle relies on when it
        // calls isEmpty.
        int id = a.getResourceId(R.styleable.StyleTitle_titleText, -1);
        String text = (id > 0) ? context.getResources().getString(id) : "";
        String style = a.getString(R.styleable.StyleTitle_titleStyle);
        boolean showBack = a.getBoolean(R.styleable.StyleTitle_showBack, false);
        // When these attributes are absent, close defaults to shown and back to hidden.
        boolean showClose = a.getBoolean(R.styleable.StyleTitle_showClose, true);
        // The attribute values are already copied into locals, so the array can be recycled before
        // the layout is built.
        try {
            a.recycle();
        } catch (Throwable ignore) {
        }

        // A missing titleStyle and unrecognised values fall through to the simple style.
        switch (style == null ? STYLE_SIMPLE : style) {
            case STYLE_LOGO:
                setLogoStyle(context, text, showBack, showClose);
                break;
            case STYLE_CLICKABLE:
                setClickableStyle(context, text, showBack, showClose);
                break;
            case STYLE_SIMPLE:
            default:
                setSimpleStyle(context, text);
                break;
        }
    }

    /**
     * Picks the LM or the other clickable layout, each with its own ids for the back and close
     * views, and shows or hides those views from the XML flags.
     */
    private void setClickableStyle(Context context, String text, boolean showBack, boolean showClose) {
        View titleView;
        if (Style.isLM()) {
            titleView = inflateLayout(context, R.layout.bamboo_title_lm_clickable);

            View llBack = titleView.findViewById(R.id.bamboo_title_lm_back);
            llBack.setVisibility(showBack ? VISIBLE : GONE);
            // These lambdas read the listener fields on each click rather than capturing them now,
            // so listeners set after construction take effect.
            llBack.setOnClickListener(v -> backClickListener.onClick(v));

            View closeView = titleView.findViewById(R.id.bamboo_title_lm_close);
            closeView.setVisibility(showClose ? VISIBLE : GONE);
            closeView.setOnClickListener(v -> closeClickListener.onClick(v));
        } else {
            titleView = inflateLayout(context, R.layout.bamboo_title_renralix_clickable);

            View llBack = titleView.findViewById(R.id.bamboo_title_back);
            llBack.setVisibility(showBack ? VISIBLE : GONE);
            llBack.setOnClickListener(v -> backClickListener.onClick(v));

            View closeView = titleView.findViewById(R.id.bamboo_title_close);
            closeView.setVisibility(showClose ? VISIBLE : GONE);
            closeView.setOnClickListener(v -> closeClickListener.onClick(v));
        }
    }

    private void setSimpleStyle(Context context, String text) {
        if (Style.isLM()) {
            View view = inflateLayout(context, R.layout.bamboo_title_lm_simple);
            // In the LM layout an empty title hides the divider line and leaves the text view as
            // inflated. The other variant always writes the text, even when it is empty.
            if (text.isEmpty()) {
                view.findViewById(R.id.bamboo_title_lm_line).setVisibility(GONE);
            } else {
                setText(view, R.id.bamboo_title_lm_tv, text);
            }
        } else {
            View view = inflateLayout(context, R.layout.bamboo_title_renralix_simple);
            setText(view, R.id.bamboo_title_tv, text);
        }
    }

    /**
     * On LM, the logo style inflates the same clickable layout as setClickableStyle, with no logo
     * image. Otherwise it inflates a logo layout and sets only its image, leaving the text and the
     * back and close flags unused.
     */
    private void setLogoStyle(Context context, String text, boolean showBack, boolean showClose) {
        if (Style.isLM()) {
            View titleView = inflateLayout(context, R.layout.bamboo_title_lm_clickable);

            View llBack = titleView.findViewById(R.id.bamboo_title_lm_back);
            llBack.setVisibility(showBack ? VISIBLE : GONE);
            // The listener is read on click, since it is only set after construction.
            llBack.setOnClickListener(v -> {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            });

            View closeView = titleView.findViewById(R.id.bamboo_title_lm_close);
            closeView.setVisibility(showClose ? VISIBLE : GONE);
            closeView.setOnClickListener(v -> closeClickListener.onClick(v));
        } else {
            View titleView = inflateLayout(context, R.layout.bamboo_title_renralix_logo);
            ImageView imageView = titleView.findViewById(R.id.bamboo_title_logo);
            imageView.setImageResource(getIcon(context));
        }
    }

    /**
     * Asks PackageHelper.getMetaDataInt for a value under the key bamboo_icon, passing the bundled
     * bamboo_logo drawable as the default. If the lookup throws, it prints the trace and returns
     * that same default.
     */
    public int getIcon(Context appContext) {
        try {
            return PackageHelper.getMetaDataInt(appContext, "bamboo_icon", R.drawable.bamboo_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.bamboo_logo;
    }

    private View inflateLayout(Context context, int layout) {
        // Passing this as root attaches the inflated layout to the title bar and returns the title
        // bar itself, not the child. Later findViewById calls therefore search everything inflated
        // into it.
        return LayoutInflater.from(context).inflate(layout, this);
    }

    /**
     * The cast is unchecked, so the id must name a TextView in the inflated layout.
     */
    private void setText(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

}
