// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a splash ad; loads end in "no fill".
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;

public class GMSplashAd extends GMBaseAd {

    private GMSplashAdListener mListener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        mListener = listener;
    }

    /** forceLoadBottom: when the network config is missing, load the fallback network only. */
    public void loadAd(boolean forceLoadBottom, GMSplashAdLoadCallback callback) {
        failLoad(callback == null ? null : callback::onSplashAdLoadFail);
    }

    public void showAd(ViewGroup container) {
        if (mListener != null && !mDestroyed) {
            mListener.onAdShowFail(AdError.noFill());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mListener = null;
    }
}
