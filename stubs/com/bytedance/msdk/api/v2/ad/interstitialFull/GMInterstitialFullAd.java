// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a full-screen interstitial; loads end in "no fill".
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;

public class GMInterstitialFullAd extends GMBaseAd {

    private GMInterstitialFullAdListener mListener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMInterstitialFullAdLoadCallback callback) {
        failLoad(callback == null ? null : callback::onInterstitialFullLoadFail);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        mListener = listener;
    }

    /**
     * This always reports a no-fill show failure, whereas the GroMore SDK would show a loaded ad.
     */
    public void showAd(Activity activity) {
        if (mListener != null && !mDestroyed) {
            mListener.onInterstitialFullShowFail(AdError.noFill());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mListener = null;
    }
}
