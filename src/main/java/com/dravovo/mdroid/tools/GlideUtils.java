package com.dravovo.mdroid.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    /** Loads a URL or file path; defaultResId shows while loading and when the url is empty or fails. */
    public static void loadImage(Context ctx, String url, ImageView iv, int defaultResId) {
        Glide.with(ctx).load(url)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId).fallback(defaultResId))
                .into(iv);
    }

    public static void loadImage(Context ctx, String url, ImageView iv) {
        Glide.with(ctx).load(url).into(iv);
    }
}
