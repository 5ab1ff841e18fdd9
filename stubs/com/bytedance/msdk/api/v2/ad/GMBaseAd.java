// Stand-in for the GroMore ad SDK (com.bytedance.msdk): shared part of the ad objects. No ad network is
// reachable, so every load ends in "no fill", reported on the main Looper as the SDK does; nothing is
// reported once the ad is destroyed.
package com.bytedance.msdk.api.v2.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.msdk.api.AdError;

public abstract class GMBaseAd {

    protected final String mAdUnitId;
    protected boolean mDestroyed;

    protected GMBaseAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /** Runs the failure callback later on the main thread unless the ad is destroyed by then. */
    protected void failLoad(final FailCallback callback) {
        Log.d("GMAd", "load " + mAdUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed && callback != null) {
                callback.onFail(AdError.noFill());
            }
        });
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /** Never true: no ad is ever loaded. */
    public boolean isReady() {
        return false;
    }

    public void destroy() {
        mDestroyed = true;
    }

    protected interface FailCallback {
        void onFail(AdError error);
    }
}
