/*
 * Builds its views once in onCreate from the texts and listeners the setters stored, so the
 * setters must run before the first show; later calls only change fields. bindButton wires each
 * button's text and listener.
 */
package com.welnevia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevia.R;

/**
 * A dialog with a title, a text and two buttons. The texts and button listeners are set before
 * show(); a button only calls its listener, which dismisses the dialog when it is done with it.
 */
public class BambooDialog extends Dialog {

    private String mTitle;
    private String mContent;
    private String mCancelText;
    private String mConfirmText;
    private ClickListener mCancelListener;
    private ClickListener mConfirmListener;

    public BambooDialog(Activity activity) {
        super(activity, R.style.Bamboo_core_Dialog);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence), and a String argument picks this one. It only
     * stores the text for the layout's title view and does not set the window title.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCancelBtn(String text, ClickListener listener) {
        mCancelText = text;
        mCancelListener = listener;
    }

    public void setConfirmBtn(String text, ClickListener listener) {
        mConfirmText = text;
        mConfirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per dialog, when it is first shown, so this is the only place the
        // stored values reach the views.
        setContentView(R.layout.bamboo_core_dialog);
        ((TextView) findViewById(R.id.bamboo_core_dialog_title)).setText(mTitle);
        ((TextView) findViewById(R.id.bamboo_core_dialog_content)).setText(mContent);
        bindButton(R.id.bamboo_core_dialog_cancel, mCancelText, mCancelListener);
        bindButton(R.id.bamboo_core_dialog_confirm, mConfirmText, mConfirmListener);
    }

    /**
     * A null listener leaves the button clickable but doing nothing, and the dialog is never
     * dismissed from here.
     */
    private void bindButton(int id, String text, ClickListener listener) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    public interface ClickListener {
        void onClick();
    }
}
