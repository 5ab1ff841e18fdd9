/*
 * Static helpers that read the app's own package info and launch system intents for sharing text
 * or opening a market page.
 */
package com.dravovo.mdroid.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.UUID;

public class AppUtils {

    /** A fresh id, 32 hex characters. */
    public static String createUUID() {
        // A random UUID's string has four dashes between its hex groups, and stripping them leaves
        // only the hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getAppName(Context ctx) {
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    public static String getAppPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        // Falls back to 0 when package info is unavailable.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        // Falls back to "" when there is no package info or no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Shares the text through the system share sheet. */
    public static void showShareDialog(Context ctx, String content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(send, "分享到");
        // NEW_TASK lets a non-activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    /** Opens the app's page in a market app, or a toast when none is installed. */
    public static void showAppScoreDialog(Context ctx) {
        // Whichever installed app handles the market scheme opens it; with none, startActivity
        // throws ActivityNotFoundException and the toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MToast.showShort(ctx, "未找到应用市场");
        }
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            // Flags 0 request only the basic fields needed for the version; a missing package
            // gives null, which the callers turn into 0 or "".
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
