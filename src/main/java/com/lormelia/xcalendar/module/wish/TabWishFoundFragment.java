/*
 * Paged view of wish lists in three tabs: a ViewPager holds three WishListFragment pages and a
 * SegmentTabLayout shows the same titles. Two listeners keep them in step, with tab taps moving
 * the pager and swipes moving the tab highlight. initView builds both widgets before initEvent
 * attaches the listeners, which would otherwise be called on null fields.
 */
package com.lormelia.xcalendar.module.wish;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.fragment.BaseFragment;

import java.util.ArrayList;

public class TabWishFoundFragment extends BaseFragment {
    // UI
    private MyViewPager mViewPager;

    // 数据
    private String[] titles = new String[]{"最新", "最热", "最亮"};
    private ArrayList<Fragment> fragments;
    private SegmentTabLayout mSegmentTabLayout;
    public MyFragmentPagerAdapter fragmentAdapter;

    @Override
    protected void initView() {
        showLeftIcon();

        mViewPager = getViewById(R.id.pager);

        // 初始化ViewPager的datas
        fragments = new ArrayList<>();
        // Three separate instances, one per entry in titles; the adapter and the tab bar both take
        // titles, so the page count must match its length.
        fragments.add(new WishListFragment());
        fragments.add(new WishListFragment());
        fragments.add(new WishListFragment());

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs never destroys a list and its loaded items.
        mViewPager.setOffscreenPageLimit(2);

        mSegmentTabLayout = getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        // Only the selected tab's text takes the app theme color.
        mSegmentTabLayout.setTextSelectColor(AppData.getThemeColor());

        initEvent();
    }

    private void initEvent() {
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions and page indexes use the same order, so the position is passed
                // through unchanged.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // 绑定 ViewPager 管理的 Fragment 的监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping changes the page without touching the tab bar, so this call moves the
                // highlight to match.
                mSegmentTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wish_tab_found;
    }

    @Override
    protected void initData() {

    }
}
