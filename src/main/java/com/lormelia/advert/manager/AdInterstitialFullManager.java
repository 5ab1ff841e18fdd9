/*
 * Holds at most one interstitial ad: each loadAdWithCallback destroys the previous ad, creates a
 * new one for the given unit and loads it with the callback fixed at construction, so that
 * callback serves every load. The getter returns null before the first load and after destroy, and
 * the print methods log nothing then.
 */
package com.lormelia.advert.manager;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;

/**
 * 插全屏广告管理：加载广告位，加载结果直接交给调用方的回调。
 */
public class AdInterstitialFullManager {

    private static final String TAG = "AdInterstitialFull";
    private Activity mActivity;
    private GMInterstitialFullAd mGMInterstitialFullAd;
    private final GMInterstitialFullAdLoadCallback mLoadCallback;

    public AdInterstitialFullManager(Activity activity, GMInterstitialFullAdLoadCallback loadCallback) {
        mActivity = activity;
        mLoadCallback = loadCallback;
    }

    public GMInterstitialFullAd getGMInterstitialFullAd() {
        return mGMInterstitialFullAd;
    }

    public void loadAdWithCallback(String adUnitId) {
        // Without this step a reload would drop the old ad from the field without releasing it.
        destroy();
        mGMInterstitialFullAd = new GMInterstitialFullAd(mActivity, adUnitId);
        mGMInterstitialFullAd.loadAd(mLoadCallback);
    }

    public void printLoadAdInfo() {
        if (mGMInterstitialFullAd != null) {
            Log.d(TAG, "loaded: " + mGMInterstitialFullAd.getAdUnitId() + ", ready " + mGMInterstitialFullAd.isReady());
        }
    }

    public void printLoadFailAdnInfo() {
        if (mGMInterstitialFullAd != null) {
            Log.d(TAG, "load failed: " + mGMInterstitialFullAd.getAdUnitId());
        }
    }

    public void destroy() {
        if (mGMInterstitialFullAd != null) {
            mGMInterstitialFullAd.destroy();
            mGMInterstitialFullAd = null;
        }
    }
}
