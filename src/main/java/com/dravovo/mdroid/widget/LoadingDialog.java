/*
 * Creates a Dialog in the library's style from the loading layout and returns it unshown; the
 * caller shows and dismisses it.
 */
package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * Builds the (not yet shown) progress dialog used while a request runs.
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context ctx, String msg) {
        Dialog dialog = new Dialog(ctx, R.style.MDroidDialog);
        dialog.setContentView(R.layout.mdroid_dialog_loading);
        // The message view is made visible only for a non-empty text.
        if (msg != null && !msg.isEmpty()) {
            TextView tv = dialog.findViewById(R.id.tv_message);
            tv.setText(msg);
            tv.setVisibility(View.VISIBLE);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
