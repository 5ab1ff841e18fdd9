/*
 * Builds the tools tab: a two-image banner, a separate promo image and four ToolsView sections
 * filled from arrays in Constants. initView sets the title, wires the promo image and loads the
 * banner. initData picks the arrays and the visible sections from two AppData flags, and
 * onHuaWeiParamEvent runs initData again when its event carries a true flag. Every tap leads to
 * PageUtils.openWebZodiac with a page title and an address.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.BannerLayout;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.Constants;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.user.UserLoginActivity;
import com.lormelia.xcalendar.widget.ToolsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TabToolsFragment extends BaseFragment {

    /**
     * The four sections are filled in initData, in this order, with Tools0, ToolsCesuan, the
     * chosen tools1 and ToolsMyApp.
     */
    @ViewInject(R.id.mToolslView1)
    private ToolsView mToolsView1;
    @ViewInject(R.id.mToolslView2)
    private ToolsView mToolsView2;
    @ViewInject(R.id.mToolslView3)
    private ToolsView mToolsView3;
    @ViewInject(R.id.mToolslView4)
    private ToolsView mToolsView4;

    @ViewInject(R.id.banner)
    private BannerLayout banner;
    @ViewInject(R.id.iv_ad_banner_2020)
    private ImageView iv_ad_banner_2020;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_tools;
    }

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.module_tools));
        initEvent();
        initBanner();
    }

    @Override
    protected void initData() {
        ToolsInfo[] tools0 = Constants.Tools0;
        ToolsInfo[] tools1 = Constants.Tools1;

        // Both flags must be true to keep the default tools1 and the second section. For example,
        // getHuaWeiParams true with showZodiaParams false gives Tools1_HuaWei and hides
        // mToolsView2, but mToolsView4 stays.
        if (!AppData.getHuaWeiParams() || !AppData.showZodiaParams()) {
            tools1 = Constants.Tools1_HuaWei;
            mToolsView2.setVisibility(View.GONE);
        }

        // A false getHuaWeiParams meets both conditions, so hiding this section always comes with
        // the second one hidden too.
        if (!AppData.getHuaWeiParams()) {
            mToolsView4.setVisibility(View.GONE);
        }

        // Sections hidden above still receive their data here.
        mToolsView1.setData("精选服务", tools0, false);
        mToolsView2.setData("福利专区", Constants.ToolsCesuan, false);
        mToolsView3.setData("生活工具", tools1, false);
        mToolsView4.setData("家族产品", Constants.ToolsMyApp, false);
    }

    private void initEvent() {
        iv_ad_banner_2020.setOnClickListener((view) -> {
            PageUtils.openWebZodiac(mContext, "新年运程", CeSuanConstants.cs_app_yunshi);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHuaWeiParamEvent(MDroidEvent.HuaWeiParamEvent event) {
        // A false flag leaves the sections as they are.
        if (event.ismFlag()) {
            initData();
        }
    }

    private void onLogin() {
        showAlertDialog("登录后系统才能结算佣金", "去登录", "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    Tools.openActivity(mContext, UserLoginActivity.class);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The two images show in list order, and the click position uses that same order. Position 0
     * opens the first page, 1 opens the second, and any other position does nothing.
     */
    private void initBanner() {
        BannerLayout bannerView = getViewById(R.id.banner);
        List<String> list = new ArrayList<>();
        list.add("https://img-fe.banner-cdn.example/image/43128dc99527fb-674x264.jpg");
        list.add("https://img-fe.banner-cdn.example/image/79c678e453565c-702x345.gif");
        bannerView.setViewUrls(list);
        bannerView.setOnBannerItemClickListener((position) -> {
            switch (position) {
                case 0:
                    PageUtils.openWebZodiac(mContext, "开运秘籍", "https://zx.banner-site.example/taisuikaiyunmifa/index?channel=sw_xfoe_00001");
                    break;
                case 1:
                    PageUtils.openWebZodiac(mContext, "八字精批", "https://zx.banner-site.example/bazijingpipaipan/index?channel=sw_xfoe_00001");
                    break;
            }
        });
    }
}
