/*
 * Shows the discovery screen with three entries: sign-in, anonymous messages and wishes. The
 * xUtils @Event annotations bind each view id's click to a private method, and each method opens
 * its activity.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.view.View;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.module.anonymous.AnonymousActivity;
import com.lormelia.core.module.sign.SignActivity;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.module.wish.WishMainActivity;

import org.xutils.view.annotation.Event;

public class TabFoundFragment2 extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_found2;
    }

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.module_found));
    }

    @Override
    protected void initData() {

    }

    /**
     * The method is reached through the annotation rather than a direct call, so the id and the
     * method signature must match what xUtils expects.
     */
    @Event(R.id.tv_sign)
    private void onSignClick(View v) {
        Tools.openActivity(mContext, SignActivity.class);
    }

    @Event(R.id.tv_xinshi)
    private void onXinshiClick(View v) {
        Tools.openActivity(mContext, AnonymousActivity.class);
    }

    @Event(R.id.tv_wish)
    private void onWishClick(View v) {
        Tools.openActivity(mContext, WishMainActivity.class);
    }


}
