/*
 * Fetches the news categories from ApiNews and builds a pager with one NewsFragment per category,
 * tied to a sliding tab bar. emptyText covers the loading, empty and failed states, and a tap on
 * it calls initData again to retry. A theme event recolours the tabs.
 */
package com.lormelia.core.module.news;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.flyco.tablayout.SlidingTabLayout;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 新闻: one tab per news category from ApiNews, each a NewsFragment.
 */
public class NewsMainFragment extends BaseFragment {

    /**
     * Whether the fragment fills a screen of its own (a back icon); set before it is shown.
     */
    public boolean hasAty = true;

    @ViewInject(R.id.mSlidingTabLayout)
    private SlidingTabLayout mSlidingTabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.emptyText)
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.core_fragment_news_main;
    }

    @Override
    protected void initView() {
        setActionBarTitle("新闻");
        // hasAty is read here, so it must be set before the view is built.
        if (hasAty) {
            showLeftIcon();
        }
        emptyText.setOnClickListener(v -> initData());
        setTabColor();
    }

    @Override
    protected void initData() {
        // Shows the loading text again on each retry, because a failed load leaves the view
        // visible.
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("加载中…");
        ApiNews.getNewsCategory(new ApiDataCallback<List<NewsTypeInfo>>() {
            @Override
            public void onSuccess(List<NewsTypeInfo> list) {
                // If the fragment is no longer attached or there are no categories, the message
                // stays and no pager is built.
                if (!isAdded() || list.isEmpty()) {
                    emptyText.setText("暂无新闻");
                    return;
                }
                emptyText.setVisibility(View.GONE);
                ArrayList<Fragment> fragments = new ArrayList<>();
                // titles and fragments are filled in the same order, so tab i shows category i's
                // page.
                String[] titles = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    titles[i] = list.get(i).getTitle();
                    fragments.add(NewsFragment.newInstance(list.get(i)));
                }
                // The pages are nested in this fragment, so they go through the child fragment
                // manager.
                mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
                mSlidingTabLayout.setViewPager(mViewPager, titles);
            }

            @Override
            public void onError(int errCode, String msg) {
                // The text stays visible and clickable, so a tap retries the load.
                emptyText.setText("加载失败，点击重试");
            }
        });
    }

    private void setTabColor() {
        mSlidingTabLayout.setTextSelectColor(CoreAppData.getThemeColor());
        mSlidingTabLayout.setIndicatorColor(CoreAppData.getThemeColor());
    }

    /**
     * Runs on the main thread because it touches views. It applies the current theme color to the
     * status bar and the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        setStatusBar();
        setTabColor();
    }
}
