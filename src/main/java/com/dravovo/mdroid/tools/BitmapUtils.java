/*
 * Static bitmap helpers: decoding sub-sampled to a requested size, tinting a bitmap's shape with
 * one colour, scaling, and saving a JPEG into the app cache folder.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /** Decodes a resource, sub-sampled towards reqWidth x reqHeight; 0, 0 keeps the natural size. */
    public static Bitmap bitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 && reqHeight > 0) {
            // The first pass reads only the image bounds, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            int sample = 1;
            // The sample doubles while the halved size still meets both requests. For 1000x800
            // with a 200x200 request it goes 1, 2, 4 and stops because 1000/8 = 125 < 200, giving
            // 250x200.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** A new bitmap: the source's shape (alpha) filled with color. */
    public static Bitmap tintBitmap(Bitmap src, int color) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the source's alpha and replaces every colour with color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    public static Bitmap zoomBitmap(Bitmap src, int width, int height) {
        // Filtering is on, and the aspect ratio is not kept when width and height do not match the
        // source's proportions.
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Writes the bitmap as a JPEG into the cache folder and returns its path ("" on failure). */
    public static String saveAsBitmapToCache(Context ctx, Bitmap bitmap) {
        File file = new File(ctx.getCacheDir(), StringUtils.createFileName() + ".jpg");
        // try-with-resources closes the stream on both the success and the failure path.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            L.e(e.getMessage());
            // Any exception, such as an unwritable cache folder, gives "".
            return "";
        }
    }
}
