package com.dravovo.mdroid.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardUtils {

    /**
     * Copies an asset to destPath. An existing file is kept unless isCover. Returns whether the
     * file is there afterwards.
     */
    public static boolean copyFromAssetsToSdcard(Context ctx, boolean isCover, String assetPath, String destPath) {
        File dest = new File(destPath);
        if (dest.exists() && !isCover) {
            return true;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = ctx.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            FileUtil.copy(in, out);
            return true;
        } catch (Exception e) {
            L.e(e.getMessage());
            dest.delete();
            return false;
        }
    }
}
