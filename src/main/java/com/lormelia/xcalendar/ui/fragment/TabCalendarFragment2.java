/*
 * Fetches news categories from ApiNews and, on success, builds one NewsFragment per category into
 * a ViewPager linked to a SlidingTabLayout. The AppBarLayout offset listener marks the header as
 * hidden and tags the app bar once it has scrolled past the header. A tap on tv_fan clears that
 * state. setTheme recolours the tab text and indicator, and it can be called both from initView
 * and from outside.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.module.news.NewsFragment;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯分类页面
 */
public class TabCalendarFragment2 extends BaseFragment {

    /**
     * Set as the app bar's tag while the header counts as hidden, and cleared back to null by
     * showHead.
     */
    private static final String APPBAR_LAYOUT_TAG = "fuli_page_hide_tag";
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentAdapter;
    private AppBarLayout mAppBarLayout;
    private LinearLayout headerLayout;
    private boolean isHideHeaderLayout = false;
    private TextView tv_fan;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_calendar_main2;
    }

    @Override
    protected void initView() {
        tv_fan = getViewById(R.id.tv_fan);
        mSlidingTabLayout = getViewById(R.id.mSlidingTabLayout);
        mViewPager = getViewById(R.id.viewpager);
        headerLayout = getViewById(R.id.ll_header_layout);
        initAppBarLayout();
        setTheme();
    }

    public void setTheme() {
        setStatusBar();
        int themeColor = CoreAppData.getThemeColor();
        // setTheme is public and may run before initView has looked up the tab layout, so the null
        // check avoids touching a missing view.
        if (mSlidingTabLayout != null) {
            mSlidingTabLayout.setTextSelectColor(themeColor);
            mSlidingTabLayout.setIndicatorColor(themeColor);
        }
    }


    @Override
    protected void initData() {
        // The tap only does something while the header is marked hidden, and then it just clears
        // the flag and the tag.
        tv_fan.setOnClickListener(view -> {
            if (isHideHeaderLayout) {
                showHead();
            }
        });

        // onError is empty, so after a failed request no tabs or pages are built.
        ApiNews.getNewsCategory(new ApiDataCallback<List<NewsTypeInfo>>() {
            @Override
            public void onSuccess(List<NewsTypeInfo> newsTypeInfos) {
                initCategory(newsTypeInfos);
            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });

    }

    private void initCategory(List<NewsTypeInfo> newsTypeInfos) {
        fragments = new ArrayList<>();

        // Titles and fragments are filled in the same loop, so the tab at index i matches page i.
        // An empty category list gives a pager with no pages.
        String[] titles = new String[newsTypeInfos.size()];
        for (int i = 0; i < newsTypeInfos.size(); i++) {
            titles[i] = newsTypeInfos.get(i).getTitle();
            fragments.add(NewsFragment.newInstance(newsTypeInfos.get(i)));
        }

        // The child fragment manager is used because the news pages are nested inside this
        // fragment.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mSlidingTabLayout.setViewPager(mViewPager, titles);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initAppBarLayout() {
        LayoutTransition transition = new LayoutTransition();
        // Views appearing in the app bar animate translationY from 0 to 1, using the transition's
        // default appearing duration.
        transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", 0, 1)
                .setDuration(transition.getDuration(LayoutTransition.APPEARING)));
        mAppBarLayout = getViewById(R.id.appbar);
        mAppBarLayout.setLayoutTransition(transition);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative while collapsing. With a header bottom of
                // 300, an offset of -300 or less calls hideHead. Scrolling back never calls
                // showHead here, only the tv_fan tap does.
                if (Math.abs(verticalOffset) >= headerLayout.getBottom()) {
                    hideHead();
                }
            }
        });
    }

    private void hideHead() {
        this.isHideHeaderLayout = true;
        mAppBarLayout.setTag(APPBAR_LAYOUT_TAG);
    }

    private void showHead() {
        isHideHeaderLayout = false;
        mAppBarLayout.setTag(null);
    }


}
