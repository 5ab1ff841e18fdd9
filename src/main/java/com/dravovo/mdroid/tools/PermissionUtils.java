package com.dravovo.mdroid.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions through the platform: a granted permission runs the callback at once,
 * otherwise the request's result arrives in the activity's onRequestPermissionsResult.
 */
public class PermissionUtils {

    public interface OnPermissionListener {
        void onHasPermission();
    }

    public static void checkAndRequestPermission(Context ctx, String permission, int requestCode, OnPermissionListener l) {
        if (ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED) {
            if (l != null) {
                l.onHasPermission();
            }
        } else if (ctx instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) ctx, new String[]{permission}, requestCode);
        }
    }

    /** True when there is at least one result and every one is granted. */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
