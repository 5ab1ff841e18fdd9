/*
 * Builds the tabbed song screen. initData makes one page per category: the first tab is a
 * VideoHotFragment and the rest are album list fragments for their SongTypeInfo. It wires the
 * pager to both a TabLayout and a SlidingTabLayout with the same titles. setTheme applies the
 * status bar and the theme color to the tab indicators, in initView and again on each onResume, so
 * a changed theme color is picked up.
 */
package com.lormelia.xcalendar.song;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

public class ViewMainFragment extends BaseFragment {
    private MyViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private TabLayout mTabLayout;
    private MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * Read only in initView, so it must be set before the view is built to hide the back icon.
     */
    public boolean hasAty = true;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("儿歌");
        if (hasAty) {
            showLeftIcon();
        }

        mViewPager = getViewById(R.id.viewpager);
        mSlidingTabLayout = getViewById(R.id.mSlidingTabLayout);
        mTabLayout = getViewById(R.id.mTabLayout);
        mTabLayout.setupWithViewPager(mViewPager);

        setTheme();
    }

    @Override
    protected void initData() {
        List<SongTypeInfo> list = new ArrayList<>();
        list.add(new SongTypeInfo(0, "精选"));
        list.add(new SongTypeInfo(14, "儿歌"));
        list.add(new SongTypeInfo(11, "动画"));
        list.add(new SongTypeInfo(20, "英文"));
        list.add(new SongTypeInfo(12, "故事"));
        list.add(new SongTypeInfo(13, "国学"));
        list.add(new SongTypeInfo(19, "绘本"));
        list.add(new SongTypeInfo(21, "音乐"));

        fragments = new ArrayList<>();
        int page = list.size();
        String[] titles = new String[page];
        for (int i = 0; i < page; i++) {
            titles[i] = list.get(i).name;

            // The first tab is built without newInstance, so its fragment has no arguments and its
            // mSongTypeInfo stays null.
            if (i == 0) {
                fragments.add(new VideoHotFragment());
            } else {
                fragments.add(VideoAlbumListFragment.newInstance(list.get(i)));
            }

            TabLayout.Tab tab = mTabLayout.newTab();
            // The tag holds the tab's index in list, 0 for the first.
            tab.setTag(i);
            tab.setText(titles[i]);
            mTabLayout.addTab(tab);
        }
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mSlidingTabLayout.setViewPager(mViewPager, titles);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTheme();
    }


    public void setTheme() {
        setStatusBar();

        int themeColor = CoreAppData.getThemeColor();
        // The sliding tabs get the theme color for both selected text and indicator, but only when
        // that view was found.
        if(mSlidingTabLayout != null) {
            mSlidingTabLayout.setTextSelectColor(themeColor);
            mSlidingTabLayout.setIndicatorColor(themeColor);
        }

        mTabLayout.setSelectedTabIndicatorColor(themeColor);
        mTabLayout.isInlineLabel();
    }
}
