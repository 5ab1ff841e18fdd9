/*
 * An image view that loads one native ad by itself when attached to a window, shows the ad's image
 * through Glide, and reports success or failure. The result is kept in mLoadResult, so a listener
 * set later still hears it, and a kept result blocks any second load.
 */
package com.lormelia.advert.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;

import java.util.List;

/**
 * 信息流图片广告：挂到窗口时自己加载一条原生广告并显示其图片，结果通过 OnLoadCompleteListener 告知。
 */
public class AdNativeImage extends ImageView {

    /**
     * Public and static: every instance reads it at attach time, so changing it affects only views
     * attached afterwards.
     */
    public static String Ad_Native_AdID = "native_ad_unit";

    private GMUnifiedNativeAd mNativeAd;
    private OnLoadCompleteListener mListener;
    /** null until the load has ended. */
    private Boolean mLoadResult;

    public AdNativeImage(Context context) {
        super(context);
    }

    public AdNativeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A load that has already ended is reported at once. */
    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mListener = listener;
        if (mLoadResult != null && listener != null) {
            listener.onLoadComplete(mLoadResult);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads only once: skipped while a load is running or after one has ended. A view detached
        // mid-load has its ad destroyed with no result yet, so the next attach loads again.
        if (mNativeAd != null || mLoadResult != null) {
            return;
        }
        mNativeAd = new GMUnifiedNativeAd(getContext(), Ad_Native_AdID);
        mNativeAd.loadAd(1, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    loadComplete(false);
                    return;
                }
                // Only the first ad's image is used; success is reported once the Glide request
                // starts, not when the picture has been drawn.
                Glide.with(AdNativeImage.this).load(ads.get(0).getImageUrl()).into(AdNativeImage.this);
                loadComplete(true);
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                loadComplete(false);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    private void loadComplete(boolean isSuccess) {
        mLoadResult = isSuccess;
        if (mListener != null) {
            mListener.onLoadComplete(isSuccess);
        }
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete(boolean isSuccess);
    }
}
