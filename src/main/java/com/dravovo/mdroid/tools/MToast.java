/*
 * Shows short or long toasts from any thread; each public entry ends in one private show that
 * drops a null context or message and moves to the main looper when needed.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dravovo.mdroid.MBaseAppData;

/**
 * Toasts, posted to the main thread so callers on worker threads are safe.
 */
public class MToast {

    public static void showShort(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_LONG);
    }

    /** Short toast on the application context. */
    public static void show(String msg) {
        show(MBaseAppData.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    private static void show(Context ctx, String msg, int duration) {
        if (ctx == null || msg == null) {
            return;
        }
        // Using the application context keeps a toast posted from another thread from holding on
        // to an activity; the given context is used only if it has none.
        final Context appCtx = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appCtx, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appCtx, msg, duration).show());
        }
    }
}
