// Stand-in for the GroMore ad SDK (com.bytedance.msdk): one loaded native ad (never made: no fill).
package com.bytedance.msdk.api.v2.ad.nativeAd;

public class GMNativeAd {

    private final String mImageUrl;

    GMNativeAd(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
