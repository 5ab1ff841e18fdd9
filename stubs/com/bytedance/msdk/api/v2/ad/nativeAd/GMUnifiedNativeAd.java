// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a native (feed) ad loader; loads end in "no fill".
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;

public class GMUnifiedNativeAd extends GMBaseAd {

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(int count, GMNativeAdLoadCallback callback) {
        failLoad(callback == null ? null : callback::onAdLoadedFail);
    }
}
