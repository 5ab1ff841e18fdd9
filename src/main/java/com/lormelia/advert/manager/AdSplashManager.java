/*
 * Keeps one splash ad at a time: loadSplashAd destroys any previous ad, creates one for the unit,
 * attaches the display listener and then loads it with the force-load flag and load callback fixed
 * at construction.
 */
package com.lormelia.advert.manager;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;

/**
 * 开屏广告管理：为广告位创建开屏广告，设置展示监听，加载结果转给调用方的回调。
 */
public class AdSplashManager {

    private Activity mActivity;
    private GMSplashAd mSplashAd;
    private final boolean mForceLoadBottom;
    private final GMSplashAdLoadCallback mLoadCallback;
    private final GMSplashAdListener mSplashAdListener;

    public AdSplashManager(Activity activity, boolean forceLoadBottom, GMSplashAdLoadCallback loadCallback,
                           GMSplashAdListener splashAdListener) {
        mActivity = activity;
        mForceLoadBottom = forceLoadBottom;
        mLoadCallback = loadCallback;
        mSplashAdListener = splashAdListener;
    }

    public GMSplashAd getSplashAd() {
        return mSplashAd;
    }

    public void loadSplashAd(String adUnitId) {
        destroy();
        mSplashAd = new GMSplashAd(mActivity, adUnitId);
        // The display listener is attached before loading, so it is in place for the events that
        // follow the load.
        mSplashAd.setAdSplashListener(mSplashAdListener);
        mSplashAd.loadAd(mForceLoadBottom, mLoadCallback);
    }

    public void destroy() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
    }
}
