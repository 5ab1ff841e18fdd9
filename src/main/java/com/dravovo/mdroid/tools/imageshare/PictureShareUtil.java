/*
 * Renders a shareable JPEG 720 px wide. setData and setListener come first, and then startDraw
 * runs draw on a new thread. draw lays out the wrapped title and decodes the listed image files
 * and the bottom resource. It scales each image to the inner width, stacks everything with padding
 * on white, and saves the result in the cache folder. The listener gets onSuccess with the path,
 * or onFail, on the worker thread.
 */
package com.dravovo.mdroid.tools.imageshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a share picture on a worker thread: the title on top, the images one under another, the
 * bottom image last, on white. The JPEG goes into the cache folder; the listener is called on that
 * worker thread.
 */
public class PictureShareUtil {

    private static final int WIDTH = 720;
    private static final int PADDING = 32;

    public interface Listener {
        void onSuccess(String path);

        void onFail();
    }

    private final Context mContext;
    private Listener mListener;
    private PitureShareInfo mInfo;

    public PictureShareUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setData(PitureShareInfo info) {
        mInfo = info;
    }

    public void startDraw() {
        new Thread(() -> {
            // Any failure, even an Error raised while decoding, is caught as a Throwable, so the
            // listener is still told onFail.
            String path = null;
            try {
                path = draw();
            } catch (Throwable e) {
                L.e(e.getMessage());
            }
            if (mListener != null) {
                if (path != null) {
                    mListener.onSuccess(path);
                } else {
                    mListener.onFail();
                }
            }
        }).start();
    }

    private String draw() throws Exception {
        if (mInfo == null) {
            return null;
        }
        // The content is 720 - 2 * 32 = 656 px wide, with a 32 px margin on each side.
        int inner = WIDTH - PADDING * 2;
        StaticLayout title = null;
        if (mInfo.mTitle != null && !mInfo.mTitle.equals("")) {
            TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#333333"));
            paint.setTextSize(32);
            title = new StaticLayout(mInfo.mTitle, paint, inner, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
        }
        List<Bitmap> parts = new ArrayList<>();
        if (mInfo.imageList != null) {
            for (String p : mInfo.imageList) {
                // Files that fail to decode are skipped instead of failing the whole picture.
                Bitmap b = p == null ? null : BitmapFactory.decodeFile(p);
                if (b != null) {
                    parts.add(b);
                }
            }
        }
        if (mInfo.mBootomImageResId != 0) {
            Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), mInfo.mBootomImageResId);
            if (b != null) {
                parts.add(b);
            }
        }
        // When there is nothing to draw, null is returned, and the worker reports it as onFail.
        if (title == null && parts.isEmpty()) {
            return null;
        }
        // The height is worked out first so the bitmap can be created once: a top margin, the
        // title with a margin under it, then each image with a margin under it.
        int height = PADDING + (title == null ? 0 : title.getHeight() + PADDING);
        for (Bitmap b : parts) {
            // Each image keeps its aspect ratio at the inner width; for example, 1000x500 becomes
            // 500 * 656 / 1000 = 328 px high, using integer division.
            height += b.getHeight() * inner / b.getWidth() + PADDING;
        }
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and transparency is not needed
        // because the picture is drawn on white and saved as JPEG.
        Bitmap out = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int y = PADDING;
        if (title != null) {
            // StaticLayout draws at the canvas origin, so the canvas is shifted to the margin and
            // then restored before the images are drawn.
            canvas.save();
            canvas.translate(PADDING, y);
            title.draw(canvas);
            canvas.restore();
            y += title.getHeight() + PADDING;
        }
        for (Bitmap b : parts) {
            int h = b.getHeight() * inner / b.getWidth();
            canvas.drawBitmap(b, null, new Rect(PADDING, y, PADDING + inner, y + h), null);
            y += h + PADDING;
        }
        File file = new File(mContext.getCacheDir(), "share_" + StringUtils.createFileName() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file.getAbsolutePath();
    }
}
