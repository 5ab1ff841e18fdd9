/*
 * Starts activities with optional extras, and provides a typed findViewById.
 */
package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Tools {

    public static void openActivity(Context ctx, Class<?> cls) {
        openActivity(ctx, cls, null);
    }

    /** Starts cls with the extras; a new task when the context is not an activity. */
    public static void openActivity(Context ctx, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(ctx, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(ctx instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK, or the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewById(View parent, int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) parent.findViewById(id);
    }
}
