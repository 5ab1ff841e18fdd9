// Stand-in for the GroMore ad SDK (com.bytedance.msdk): a rewarded video; loads end in "no fill".
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;

public class GMRewardAd extends GMBaseAd {

    private GMRewardedAdListener mListener;
    private GMRewardedAdListener mPlayAgainListener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    /** orientation: 1 portrait, 2 landscape. */
    public void loadAd(int orientation, GMRewardedAdLoadCallback callback) {
        failLoad(callback == null ? null : callback::onRewardVideoLoadFail);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
        mPlayAgainListener = listener;
    }

    /**
     * This always fails with no fill, where GroMore plays a loaded video; the play-again listener
     * is never called.
     */
    public void showRewardAd(Activity activity) {
        if (mListener != null && !mDestroyed) {
            mListener.onRewardedAdShowFail(AdError.noFill());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mListener = null;
        mPlayAgainListener = null;
    }
}
