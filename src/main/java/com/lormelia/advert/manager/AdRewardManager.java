/*
 * Holds at most one rewarded-video ad, created and loaded afresh by each loadAdWithCallback after
 * the old one is destroyed; the callback given at construction serves every load. The getter and
 * the three print methods see null, and log nothing, before a load and after destroy.
 */
package com.lormelia.advert.manager;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

/**
 * 激励视频广告管理：按方向加载广告位，加载结果直接交给调用方的回调。
 */
public class AdRewardManager {

    private static final String TAG = "AdRewardManager";
    private Activity mActivity;
    private GMRewardAd mGMRewardAd;
    private final GMRewardedAdLoadCallback mLoadCallback;

    public AdRewardManager(Activity activity, GMRewardedAdLoadCallback loadCallback) {
        mActivity = activity;
        mLoadCallback = loadCallback;
    }

    public GMRewardAd getGMRewardAd() {
        return mGMRewardAd;
    }

    /**
     * @param orientation 1 竖屏, 2 横屏
     */
    public void loadAdWithCallback(String adUnitId, int orientation) {
        // Releases the previous ad first so a reload never leaves an old one alive behind the
        // field.
        destroy();
        mGMRewardAd = new GMRewardAd(mActivity, adUnitId);
        // The orientation is not checked here; it goes to the SDK unchanged.
        mGMRewardAd.loadAd(orientation, mLoadCallback);
    }

    public void printLoadAdInfo() {
        if (mGMRewardAd != null) {
            Log.d(TAG, "loaded: " + mGMRewardAd.getAdUnitId() + ", ready " + mGMRewardAd.isReady());
        }
    }

    public void printLoadFailAdnInfo() {
        if (mGMRewardAd != null) {
            Log.d(TAG, "load failed: " + mGMRewardAd.getAdUnitId());
        }
    }

    public void printSHowAdInfo() {
        if (mGMRewardAd != null) {
            Log.d(TAG, "show: " + mGMRewardAd.getAdUnitId());
        }
    }

    public void destroy() {
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
            mGMRewardAd = null;
        }
    }
}
