package com.lormelia.core.ui;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.CoreAppData;

/**
 * Activity base of the core and app screens: MBaseActivity plus the interstitial ad of the main
 * screen. Swipe-back comes from SwipeBackActivity (setEnableSwipe).
 */
public abstract class BaseActivity extends MBaseActivity {

    /**
     * Shows the interstitial ad when the params server allowed ads (stored flag).
     */
    protected void showAd() {
        if (CoreAppData.getHuaWeiParams()) {
            showInsertFullAd(this);
        }
    }
}
