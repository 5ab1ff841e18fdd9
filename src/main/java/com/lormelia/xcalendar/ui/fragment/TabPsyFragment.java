/*
 * Shows three psychology list pages under a collapsible header, kept in a ViewPager with linked
 * tabs. A CoordinatorLayout behaviour on the header reports when the header closes or opens. On
 * each report, the fragment shows or hides a back button and tells every list page the new state.
 * The back button reopens the header. initData depends on views found in initView.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.view.View;
import android.widget.Toolbar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.core.module.psy.PsyListFragment;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.widget.behavior.WeiboHeaderPagerBehavior;

import java.util.ArrayList;

public class TabPsyFragment extends BaseFragment implements WeiboHeaderPagerBehavior.OnPagerStateListener {

    /**
     * All three pages are created with null arguments, so they differ only by their tab titles.
     */
    PsyListFragment mPsyListFragment1;
    PsyListFragment mPsyListFragment2;
    PsyListFragment mPsyListFragment3;

    Toolbar mToolbar;

    ViewPager mViewPager;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    /**
     * The title order matches the order in which the three fragments are added.
     */
    String[] mTitles = {"测评", "文章", "主题"};
    private View mIvBack;
    private View mHeaderView;
    private WeiboHeaderPagerBehavior mHeaderPagerBehavior;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_psy;
    }

    @Override
    protected void initView() {
        mViewPager = getViewById(R.id.viewpager);
        mHeaderView = getViewById(R.id.id_weibo_header);
        mIvBack = getViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        // The back button starts hidden, matching the header's open state, in which onPagerOpened
        // also hides it.
        mIvBack.setVisibility(View.INVISIBLE);

        getViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MToast.showShort(mContext, "点击 header");
            }
        });
    }

    @Override
    protected void initData() {
        setupViewPager();
        // Needs mHeaderView from initView. The header's layout params must be
        // CoordinatorLayout.LayoutParams carrying a WeiboHeaderPagerBehavior, or the casts throw.
        mHeaderPagerBehavior = (WeiboHeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) mHeaderView.getLayoutParams()).getBehavior();
        mHeaderPagerBehavior.setPagerStateListener(this);
    }

    private void setupViewPager() {
        ViewPager viewPager = getViewById(R.id.viewpager);
        // Looks up the pager again by the same id, then fills it and links the TabLayout, which
        // reads the adapter's titles.
        setupViewPager(viewPager);

        TabLayout tabs = getViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        mPsyListFragment1 = PsyListFragment.newInstance(null);
        mPsyListFragment2 = PsyListFragment.newInstance(null);
        mPsyListFragment3 = PsyListFragment.newInstance(null);
        fragments = new ArrayList<>();
        fragments.add(mPsyListFragment1);
        fragments.add(mPsyListFragment2);
        fragments.add(mPsyListFragment3);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, mTitles);
        viewPager.setAdapter(adapter);
    }

    /**
     * When the header closes, the back button appears so the user can reopen it, and every list
     * page is told the header is closed.
     */
    @Override
    public void onPagerClosed() {
        mIvBack.setVisibility(View.VISIBLE);

        // The cast assumes every page in fragments is a PsyListFragment, which holds as long as
        // setupViewPager adds only those.
        for (Fragment fragment : fragments) {
            ((PsyListFragment) fragment).tooglePager(false);
        }
    }

    @Override
    public void onPagerOpened() {
        mIvBack.setVisibility(View.INVISIBLE);

        for (Fragment fragment : fragments) {
            ((PsyListFragment) fragment).tooglePager(true);
        }
    }

    /**
     * Only a closed header is reopened. Tapping back while the header is open does nothing.
     */
    private void handleBack() {
        if (mHeaderPagerBehavior.isClosed()) {
            mHeaderPagerBehavior.openPager();
        }
    }

}
