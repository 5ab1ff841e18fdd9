/*
 * The constructor fills the title, hint and starting text, wires both buttons and calls show, so
 * setMaxLenth and setOnDialogClickListener act on an already visible dialog.
 */
package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * One-line text input dialog. It shows itself when built; 确定 hands the trimmed text to the
 * listener and closes.
 */
public class InputDialog extends Dialog {

    private final EditText et_input;
    private OnDialogClickListener mListener;

    public interface OnDialogClickListener {
        void onClick(String input);
    }

    public InputDialog(Context ctx, String title, String content, String hint) {
        super(ctx, R.style.MDroidDialog);
        setContentView(R.layout.mdroid_dialog_input);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        et_input = findViewById(R.id.et_input);
        et_input.setHint(hint);
        et_input.setText(content);
        // Puts the cursor after the starting text.
        et_input.setSelection(et_input.getText().length());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs; with no listener, 确定 only closes
            // it.
            dismiss();
            if (mListener != null) mListener.onClick(et_input.getText().toString().trim());
        });
        show();
    }

    public void setMaxLenth(int max) {
        // Replaces any earlier input filters with this single length limit.
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }
}
