/*
 * Shows a free-novel screen as a ViewPager under a tab strip, with one tab per entry in title.
 * initView finds both views and calls initData. initData wraps one placeholder Fragment per title
 * in MyFragmentPagerAdapter on the child fragment manager and links the strip to the pager.
 */
package com.lormelia.xcalendar.ui.reader;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.fragment.BaseFragment;

import java.util.ArrayList;

/*****
 * 免费小说
 */
public class ReaderFragment extends BaseFragment {
    /**
     * The array's length sets the page count, and entry i labels page i.
     */
    private String[] title = { "书架", "精选", "榜单", "分类" };
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;

    @Override
    protected void initView() {
        setActionBarTitle("免费小说");
        showLeftIcon();
        mPagerSlidingTabStrip = getViewById(R.id.pager_tab_strip);
        mViewPager = getViewById(R.id.viewpager);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initData() {
        // initView and the base class both call this; the pages are built once.
        if (fragments != null) return;
        // One blank page per tab title.
        fragments = new ArrayList<>();
        for (String t : title) fragments.add(new Fragment());
        // The child fragment manager ties the pages to this fragment rather than to the hosting
        // activity.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, title);
        mViewPager.setAdapter(fragmentAdapter);
        // The strip is linked last, once mViewPager already has its adapter.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }
}
