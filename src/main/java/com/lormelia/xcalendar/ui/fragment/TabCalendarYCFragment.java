/*
 * Shows a vertically paged container with two pages, the calendar page first and the news page
 * second. Both pages are built in initView, handed to a shared pager adapter through the child
 * fragment manager, and attached to a vertical DirectionalViewPager.
 */
package com.lormelia.xcalendar.ui.fragment;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.lormelia.core.module.news.NewsMainFragment;
import com.lormelia.xcalendar.R;
import com.yc.pagerlib.pager.DirectionalViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class TabCalendarYCFragment extends BaseFragment {

    @ViewInject(R.id.vp)
    private DirectionalViewPager vp;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_calendar_main;
    }

    @Override
    protected void initView() {
        fragments = new ArrayList<>();
        // Empty titles are needed because the adapter takes one title per page, and these pages
        // show no tab labels.
        String[] titles = {"",""};

        fragments.add(new TabCalendarFragment());
        fragments.add(new NewsMainFragment());

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        // A limit of 2 covers both pages, so neither page is dropped while the other is shown.
        vp.setOffscreenPageLimit(2);
        vp.setCurrentItem(0);
        // vertical paging
        vp.setOrientation(DirectionalViewPager.VERTICAL);
        vp.setAdapter(fragmentAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
