/*
 * Builder gathers the title, message and both button texts and listeners; create builds the
 * dialog, hides the title when it is null or empty, and wires each button through bindButton.
 * create doesn't show the dialog, so the caller still calls show.
 */
package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * Two-button alert in the library's style. Each button hands the dialog and its BUTTON_NEGATIVE /
 * BUTTON_POSITIVE to the listener, which dismisses it; a button without a listener just closes.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context, R.style.MDroidDialog);
        setContentView(R.layout.mdroid_dialog_alert);
    }

    /**
     * A null text hides the button entirely; an empty string still shows an empty button.
     */
    private void bindButton(int id, String text, OnClickListener l, int which) {
        TextView btn = findViewById(id);
        if (text == null) {
            btn.setVisibility(View.GONE);
            return;
        }
        btn.setText(text);
        btn.setOnClickListener(v -> {
            // The listener receives this dialog and the which constant; only the no-listener path
            // calls dismiss here.
            if (l != null) l.onClick(this, which);
            else dismiss();
        });
    }

    /**
     * Values stay in the builder until create; a button whose text was never set stays null and is
     * hidden.
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle, mMessage, mNegativeText, mPositiveText;
        private OnClickListener mNegativeListener, mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener l) {
            mNegativeText = text;
            mNegativeListener = l;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener l) {
            mPositiveText = text;
            mPositiveListener = l;
            return this;
        }

        public AlertDialog create() {
            // Each create builds a new dialog, so one builder can make several.
            AlertDialog dialog = new AlertDialog(mContext);
            TextView title = dialog.findViewById(R.id.tv_title);
            title.setText(mTitle);
            title.setVisibility(mTitle == null || mTitle.isEmpty() ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(mMessage);
            // The positive (cancel) button sits left, the negative (ok) button right.
            dialog.bindButton(R.id.tv_cancel, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.bindButton(R.id.tv_ok, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
