/*
 * A Glide bitmap transformation that centre-crops to the target size, then draws the result
 * through a BitmapShader into a rounded rectangle on a pooled ARGB bitmap, so the corners stay
 * transparent. equals, hashCode and updateDiskCacheKey all include the radius. Glide's memory and
 * disk caches therefore keep results for different radii apart.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Centre-crops and rounds the corners by radiusDp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.dravovo.mdroid.tools.GlideRoundTransform";
    private final float mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        // Converts dp to pixels once: 8 dp at density 3 gives a 24 px radius.
        mRadius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap src = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // pool.get returns a cleared bitmap, so pixels outside the rounded rectangle stay
        // transparent.
        Bitmap out = pool.get(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // Forces alpha on, because a reused pool bitmap may have been marked opaque, which would
        // paint the corners.
        out.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle covers the whole bitmap, and CLAMP only matters at the edges, which the
        // shader never goes past.
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), mRadius, mRadius, paint);
        return out;
    }

    @Override
    public boolean equals(Object o) {
        // Two transforms with the same radius are equal, so Glide can reuse cached results between
        // them.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // Derived from the same radius as equals, keeping hashCode consistent with it.
        return ID.hashCode() * 31 + Float.floatToIntBits(mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius's four float bytes follow the id, so each radius gets its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(mRadius).array());
    }
}
