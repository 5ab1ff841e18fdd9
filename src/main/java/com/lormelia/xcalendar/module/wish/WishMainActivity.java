/*
 * Home screen of the wish section, with three bottom tabs for the store, found and my-wishes
 * fragments. The fragments sit in an array whose order matches mTabs and mDrawableList. initView
 * shows the store fragment; changeTabFragment then hides the current fragment and adds or shows
 * the chosen one, so each fragment is created once and kept. changeTabsTheme recolors every tab
 * from currentTabIndex. initTabsData must run before changeTabsTheme, because it fills
 * mDrawableList and mSelectColor.
 */
package com.lormelia.xcalendar.module.wish;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 许愿首页
 **/
public class WishMainActivity extends BaseActivity implements View.OnClickListener {

    // UI
    @ViewInject(R.id.btn_tab_calendar)
    private TextView btn_tab_calendar;
    @ViewInject(R.id.btn_tab_remind)
    private TextView btn_tab_remind;
    @ViewInject(R.id.btn_tab_tools)
    private TextView btn_tab_tools;
    /**
     * Index i means the same tab in mTabs, fragments and mDrawableList, and the onClick cases rely
     * on this order.
     */
    private TextView[] mTabs;
    // 三个对象
    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    private TabWishStoreFragment mTabWishStoreFragment;
    private TabWishFoundFragment mTabWishFoundFragment;
    private TabMyWishFragment mTabMyWishFragment;

    List<Drawable[]> mDrawableList;

    // 数据
    private int currentTabIndex = 0;
    /**
     * Text color for every tab that is not selected.
     */
    int mNormalColor = Color.parseColor("#515151");
    /**
     * Stays 0 until initTabsData copies the theme color into it.
     */
    int mSelectColor;

    @Override
    protected void initView() {
        // 初始化三个Fragment
        mTabWishStoreFragment = new TabWishStoreFragment();
        mTabWishFoundFragment = new TabWishFoundFragment();
        mTabMyWishFragment = new TabMyWishFragment();

        // The store fragment goes in through replace and the others through add later, so index 0
        // is attached before changeTabFragment first hides it.
        fragmentManager = getSupportFragmentManager();

        // 添加至数组中
        fragments = new Fragment[]{mTabWishStoreFragment, mTabWishFoundFragment, mTabMyWishFragment};

        // 替换默认显示 fragment
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, mTabWishStoreFragment)
                .commit();

        mTabs = new TextView[3];
        mTabs[0] = btn_tab_calendar;
        mTabs[1] = btn_tab_remind;
        mTabs[2] = btn_tab_tools;

        // 切换将注册
        btn_tab_calendar.setOnClickListener(this);
        btn_tab_remind.setOnClickListener(this);
        btn_tab_tools.setOnClickListener(this);

        // 初始化底部主题相关信息
        initTabsData();
        // 修改底部Tab主题
        changeTabsTheme();

    }

    public void changeTabFragment(int index) {
        // Tapping the tab already showing returns before any transaction or redraw.
        if (index == currentTabIndex) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding instead of removing keeps the old fragment's views and state for when its tab is
        // chosen again.
        transaction.hide(fragments[currentTabIndex]);

        // Each fragment is added only once. For example, the first tap on tab 2 adds
        // TabMyWishFragment, and later taps on tab 2 only show it.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.content_frame, fragments[index]);
        }

        // 替换成要显示的fragment
        transaction.show(fragments[index]).commitAllowingStateLoss();
        // The index changes only after the commit is requested, and changeTabsTheme reads it to
        // pick the highlighted tab; commitAllowingStateLoss lets the switch go through even after
        // the activity's state is saved.
        currentTabIndex = index;

        // 修改底部Tab主题
        changeTabsTheme();
    }

    /**
     * 根据currentTabIndex绘制底部tab主题
     */
    private void changeTabsTheme() {
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {
                mTabs[i].setTextColor(mSelectColor);
                // Slot 1 of each pair is the tinted icon and slot 0 the gray one, in the order
                // getTabDrawable builds them.
                TextUtils.setDrawable(mContext, mTabs[i], mDrawableList.get(i)[1], 1, 3);
            } else {
                mTabs[i].setTextColor(mNormalColor);
                TextUtils.setDrawable(mContext, mTabs[i], mDrawableList.get(i)[0], 1, 3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab_calendar:
                // Case values follow the mTabs order set in initView.
                changeTabFragment(0);
                break;
            case R.id.btn_tab_remind:
                changeTabFragment(1);
                break;
            case R.id.btn_tab_tools:
                changeTabFragment(2);
                break;
        }
    }

    // 获取当前主题颜色并设置两套颜色的drawable
    private void initTabsData() {
        mDrawableList = new ArrayList<>();
        mSelectColor = AppData.getThemeColor();
        // Icon size is 26dp in pixels, for example 78 px on a screen whose density is 3.0.
        int wh = ScreenUtils.dp2px(mContext, 26.0F);
        Drawable[] d1 = getTabDrawable(mSelectColor, R.drawable.light_menu_home_icon_gray, wh);
        Drawable[] d2 = getTabDrawable(mSelectColor, R.drawable.light_menu_top_icon_gray, wh);
        Drawable[] d3 = getTabDrawable(mSelectColor, R.drawable.light_menu_new_icon_gray, wh);
        mDrawableList.add(d1);
        mDrawableList.add(d2);
        mDrawableList.add(d3);
    }

    //获取底部Tab的两套颜色drawable
    private Drawable[] getTabDrawable(int color, int resId, int wh) {
        // 底部Tab的icon是灰色的
        Bitmap b1 = BitmapUtils.bitmapFromResource(getResources(), resId, 0, 0);
        // The tint is made from the unscaled gray bitmap, and both bitmaps are then scaled to wh
        // by wh, so the selected and normal icons have the same size.
        Bitmap b2 = BitmapUtils.tintBitmap(b1, color);
        // 并缩放
        b1 = BitmapUtils.zoomBitmap(b1, wh, wh);
        b2 = BitmapUtils.zoomBitmap(b2, wh, wh);
        return new Drawable[]{new BitmapDrawable(b1), new BitmapDrawable(b2)};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wish_fragment_main;
    }
}
