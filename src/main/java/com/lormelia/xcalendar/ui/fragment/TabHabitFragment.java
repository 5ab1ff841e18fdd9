/*
 * Shows habits in two swipeable tabs, a discover list and the user's own list, plus an add button
 * in the action bar that opens the habit editor. initView builds both HabitFragment pages, binds
 * them to the pager through the child fragment manager, links the tab strip, and then applies the
 * theme colour.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyViewPager;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.habit.AddHabitActivity;
import com.lormelia.core.module.habit.HabitFragment;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 习惯
 */
public class TabHabitFragment extends BaseFragment {

    @ViewInject(R.id.pager_tab_strip)
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    @ViewInject(R.id.pager)
    private MyViewPager mViewPager;

    private ArrayList<Fragment> fragments;
    /**
     * The title order must match the order in which fragments are added, because the adapter pairs
     * them by index.
     */
    private String[] titles = {"发现", "我的"};
    public MyFragmentPagerAdapter fragmentAdapter;
    private HabitFragment mHotHabitFragment;
    private HabitFragment mMyHabitFragment;

    @Override
    protected void initView() {
        setActionBarTitle("习惯");
        showRightButton(R.drawable.ic_fun_add, v -> {
            Tools.openActivity(mContext, AddHabitActivity.class);
        });

        mPagerSlidingTabStrip = getViewById(R.id.pager_tab_strip);
        mViewPager = getViewById(R.id.pager);

        fragments = new ArrayList<>();
        // Index 0 creates the page shown under the first title and index 1 the page under the
        // second, matching the titles array.
        mHotHabitFragment = HabitFragment.newInstance(0);
        mMyHabitFragment = HabitFragment.newInstance(1);
        fragments.add(mHotHabitFragment);
        fragments.add(mMyHabitFragment);

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // The strip is linked after the adapter is set so it can read the two page titles from the
        // pager.
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        setTheme();
    }

    @Override
    protected void initData() {

    }

    /**
     * Reads the theme colour on every call, so a later call picks up a changed colour for the
     * selected tab text and the indicator.
     */
    public void setTheme() {
        setStatusBar();

        int themeColor = CoreAppData.getThemeColor();

        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_habit;
    }

}
