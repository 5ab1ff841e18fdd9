/*
 * Fragment for the "my wishes" tab: it sets the title and back icon, and xUtils @Event annotations
 * bind the sign and anonymous icons to open SignActivity and AnonymousActivity.
 */
package com.lormelia.xcalendar.module.wish;

import android.view.View;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.module.anonymous.AnonymousActivity;
import com.lormelia.core.module.sign.SignActivity;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.fragment.BaseFragment;

import org.xutils.view.annotation.Event;

public class TabMyWishFragment extends BaseFragment {

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("我的许愿");
    }

    @Event(R.id.iv_sign_icon)
    private void onSignClick(View v) {
        Tools.openActivity(mContext, SignActivity.class);
    }

    @Event(R.id.iv_anonymous)
    private void onXinshiClick(View v) {
        Tools.openActivity(mContext, AnonymousActivity.class);
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with TabWishStoreFragment, so the ids bound by the @Event methods
        // above come from that layout.
        return R.layout.wish_fragment_tab_store;
    }

    @Override
    protected void initData() {

    }

}
