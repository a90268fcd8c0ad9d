/*
 * A Spinner that tracks whether its dropdown is open and passes that flag to a PhoneSpinnerAdapter
 * set through setPhoneAdapter. A touch release toggles the flag, performClick forces it true, and
 * detaching from the window forces it false. Each change reaches the adapter only when one has
 * been set.
 */
package com.renralix.gamesdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

public class PhoneSpinner extends Spinner {

    private boolean isDropdownShown = false;
    private PhoneSpinnerAdapter adapter;

    public PhoneSpinner(Context context) {
        super(context);
        init();
    }

    public PhoneSpinner(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public PhoneSpinner(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    private void init() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The listener returns false so the Spinner still handles the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isDropdownShown = !isDropdownShown;
                    if (adapter != null) {
                        adapter.setDropdownShown(isDropdownShown);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        isDropdownShown = true;
        if (adapter != null) {
            adapter.setDropdownShown(true);
        }
        return result;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDropdownShown = false;
        if (adapter != null) {
            adapter.setDropdownShown(false);
        }
    }

    /**
     * Use this instead of plain setAdapter, or the adapter never receives the dropdown flag.
     */
    public void setPhoneAdapter(PhoneSpinnerAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }
}
