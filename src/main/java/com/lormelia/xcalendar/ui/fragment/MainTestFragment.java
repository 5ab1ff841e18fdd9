/*
 * Runs a seven-tab home screen that works like MainFragment, but its tab buttons are TextViews
 * with compound icons instead of layouts with separate labels and images. initView registers the
 * fragment on the default EventBus, creates the tab fragments, shows the calendar fragment and
 * wires the seven buttons. It then builds the icons in initTabsData and applies them in
 * changeTabsTheme. changeTabFragment hides and shows child fragments, adding each one on first
 * use, and marks the selected tab by text colour and icon. onDestroy unregisters from the bus, and
 * a theme event rebuilds the icons and restyles the child fragments.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.widget.IconTextView;
import com.lormelia.core.module.news.NewsMainFragment;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.work.wage.ui.WorkMainTabFragment;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.widget.PublishDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页界面的样式
 * 日历-记事-新闻-发现-工作-习惯-工具
 */
public class MainTestFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.btn_tab_calendar)
    private TextView btn_tab_calendar;
    @ViewInject(R.id.btn_tab_remind)
    private TextView btn_tab_remind;
    @ViewInject(R.id.btn_tab_tools)
    private TextView btn_tab_tools;
    @ViewInject(R.id.btn_tab_news)
    private TextView btn_tab_news;
    @ViewInject(R.id.btn_tab_found)
    private TextView btn_tab_found;
    @ViewInject(R.id.btn_tab_work)
    private TextView btn_tab_work;
    @ViewInject(R.id.btn_tab_habit)
    private TextView btn_tab_habit;
    @ViewInject(R.id.btn_tab_add)
    private IconTextView btn_tab_add;

    /**
     * Index i here matches fragments, mDrawableList and the numbers used in onClick.
     */
    private TextView[] mTabs;

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    /**
     * 0 matches the calendar fragment that initView shows first.
     */
    private int currentTabIndex = 0;
    private TabCalendarYCFragment mTabCalendarMainFragment;
    private TabCalendarFragment mTabCalendarFragment;

    /* 提醒 */
    private TabRemindFragment mTabRemindFragment;
    private TabRemindFragment mTabRemindNewFragment;

    /* 新闻 */
    private NewsMainFragment mTabNewsFragment;

    /* 发现 */
    private TabFoundFragment2 mTabFoundFragment;

    /* 工作 */
    private WorkMainTabFragment mTabWorkFragment;

    /* 习惯 */
    private TabHabitFragment mTabHabitFragment;

    /* 工具 */
    private TabToolsFragment mTabToolsFragment;
    private TabToolsFragment mTabToolsNewFragment;
    private PublishDialog mPublishDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_test;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {

        // The isRegistered check avoids a second register call for the same subscriber, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //设置frament
        mTabCalendarMainFragment = new TabCalendarYCFragment();
        mTabCalendarFragment = new TabCalendarFragment();
        mTabRemindFragment = new TabRemindFragment();
        mTabToolsFragment = new TabToolsFragment();
        mTabToolsNewFragment = new TabToolsFragment();
        mTabNewsFragment = new NewsMainFragment();
        mTabNewsFragment.hasAty = false;
        mTabFoundFragment = new TabFoundFragment2();
        mTabWorkFragment = new WorkMainTabFragment();
        mTabHabitFragment = new TabHabitFragment();
        mTabRemindNewFragment = new TabRemindFragment();

        fragmentManager = getChildFragmentManager();


        // Makes the containers of the four extra tabs visible in the layout fragment_main_test.
        getViewById(R.id.layout_found).setVisibility(View.VISIBLE);
        getViewById(R.id.layout_work).setVisibility(View.VISIBLE);
        getViewById(R.id.layout_habit).setVisibility(View.VISIBLE);
        getViewById(R.id.layout_news).setVisibility(View.VISIBLE);

        // Sets the tab indices: 0 calendar, 1 remind, 2 news, 3 found, 4 work, 5 habit, 6 tools.
        fragments = new Fragment[]{mTabCalendarFragment, mTabRemindFragment, mTabNewsFragment
                , mTabFoundFragment, mTabWorkFragment, mTabHabitFragment, mTabToolsFragment};

        // Only the calendar fragment starts attached. The others are added on first selection.
        fragmentManager.beginTransaction().replace(R.id.content_frame, mTabCalendarFragment).commit();

        mTabs = new TextView[7];
        mTabs[0] = btn_tab_calendar;
        mTabs[1] = btn_tab_remind;
        mTabs[2] = btn_tab_news;
        mTabs[3] = btn_tab_found;
        mTabs[4] = btn_tab_work;
        mTabs[5] = btn_tab_habit;
        mTabs[6] = btn_tab_tools;
        btn_tab_calendar.setOnClickListener(this);
        btn_tab_remind.setOnClickListener(this);
        btn_tab_news.setOnClickListener(this);
        btn_tab_found.setOnClickListener(this);
        btn_tab_tools.setOnClickListener(this);
        btn_tab_habit.setOnClickListener(this);
        btn_tab_work.setOnClickListener(this);
        // Unlike MainFragment, initTabsData here does not apply the icons itself, so
        // changeTabsTheme must follow it.
        initTabsData();
        changeTabsTheme();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the bus no longer delivers events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same hide, add-once and show sequence as MainFragment, with the drawer unlocked only on tab
     * 0. Example: choosing tab 5 locks the drawer, hides the current fragment, adds
     * TabHabitFragment if it has not been added yet, shows it and repaints the tabs.
     */
    public void changeTabFragment(int position) {
        if (position == currentTabIndex) {
            return;
        }

        if (position > 0) {
            MainActivity.getInstance().mDragLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            MainActivity.getInstance().mDragLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragments[currentTabIndex]);
        if (!fragments[position].isAdded()) {
            transaction.add(R.id.content_frame, fragments[position]);
        }
        transaction.show(fragments[position]).commitAllowingStateLoss();
        currentTabIndex = position;
        changeTabsTheme();

    }

    /**
     * The current tab gets the theme colour and drawable [1]. Every other tab gets the normal
     * colour and drawable [0]. mDrawableList must already hold seven entries.
     */
    private void changeTabsTheme() {
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {
                mTabs[i].setTextColor(mSelectColor);
                TextUtils.setDrawable(mContext, mTabs[i], mDrawableList.get(i)[1], 1, 3);
            } else {
                mTabs[i].setTextColor(mNormalColor);
                TextUtils.setDrawable(mContext, mTabs[i], mDrawableList.get(i)[0], 1, 3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its index in fragments. The cases are not in index order.
        switch (v.getId()) {
            case R.id.btn_tab_calendar:
                changeTabFragment(0);
                break;
            case R.id.btn_tab_found:
                changeTabFragment(3);
                break;
            case R.id.btn_tab_habit:
                changeTabFragment(5);
                break;
            case R.id.btn_tab_news:
                changeTabFragment(2);
                break;
            case R.id.btn_tab_remind:
                changeTabFragment(1);
                break;
            case R.id.btn_tab_tools:
                changeTabFragment(6);
                break;
            case R.id.btn_tab_work:
                changeTabFragment(4);
                break;
            default:
                break;
        }

    }


    /**
     * Runs on the main thread because it rebuilds and reapplies the tab icons and text colours.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent evt) {
        // The tab colours and tinted icons are rebuilt for the new theme colour.
        initTabsData();
        changeTabsTheme();
        mTabCalendarFragment.setTheme();
        if (mTabCalendarFragment != null) {
            mTabCalendarFragment.setTheme();
        }

        if (mTabRemindFragment != null) {
            mTabRemindFragment.setStatusBar();
        }

        if (mTabToolsFragment != null) {
            mTabToolsFragment.setStatusBar();
        }

        // The habit tab also restyles itself on a theme change, which MainFragment has no
        // counterpart for.
        if (mTabHabitFragment != null) {
            mTabHabitFragment.setTheme();
        }
    }

    @Event(R.id.btn_add)
    private void onAddClick(View v) {
        // The dialog is created once and then reused. Its listener reads the date selected at the time.
        if (mPublishDialog == null) {
            mPublishDialog = new PublishDialog(getActivity());
            mPublishDialog.setOnPopupWindowClickListener(new PublishDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object obj) {
                    // The selected item's position is sent along with the date currently shown in
                    // the calendar tab.
                    int position = (Integer) obj;
                    PageUtils.goToAddRemind(mContext, position, mTabCalendarFragment.getCurrentDate());
                }
            });
        }
        mPublishDialog.show();
    }

    /**
     * Filled by initTabsData. Until it runs, both colours are 0 and the list is null, so
     * changeTabsTheme cannot run before it.
     */
    int mSelectColor;
    int mNormalColor;
    List<Drawable[]> mDrawableList;

    /**
     * Creates a new list on each call. The order of the adds sets which icon pair belongs to which
     * tab index.
     */
    private void initTabsData() {
        mDrawableList = new ArrayList<>();
        mNormalColor = Color.parseColor("#333333");
        mSelectColor = AppData.getThemeColor();
        // Every icon is scaled to a square 26 dp wide, converted to pixels.
        int width = ScreenUtils.dp2px(mContext, 26);
        Drawable[] tabCalendarDrawable = getTabDrawable(mNormalColor, mSelectColor, R.drawable.tab_calendar, width);
        Drawable[] tabRemindDrawable = getTabDrawable(mNormalColor, mSelectColor, R.drawable.tab_remind, width);
        Drawable[] tabToolsDrawable = getTabDrawable(mNormalColor, mSelectColor, R.drawable.tab_tools, width);
        Drawable[] tabNewsDrawable = getTabDrawable(mNormalColor, mSelectColor, R.drawable.tab_tools, width);
        Drawable[] tabFoundDrawable = getTabDrawable(mNormalColor, mSelectColor, R.drawable.tab_tools, width);
        Drawable[] tabWorkDrawable = getTabDrawable(mNormalColor, mSelectColor, R.drawable.tab_tools, width);
        Drawable[] tabHabitDrawable = getTabDrawable(mNormalColor, mSelectColor, R.drawable.tab_tools, width);
        mDrawableList.add(tabCalendarDrawable);
        mDrawableList.add(tabRemindDrawable);
        mDrawableList.add(tabNewsDrawable);
        mDrawableList.add(tabFoundDrawable);
        mDrawableList.add(tabWorkDrawable);
        mDrawableList.add(tabHabitDrawable);
        mDrawableList.add(tabToolsDrawable);
        // Runs again on each theme event. setOnClickListener replaces the previous listener, so
        // the buttons keep exactly one each.
        btn_tab_calendar.setOnClickListener(this);
        btn_tab_remind.setOnClickListener(this);
        btn_tab_news.setOnClickListener(this);
        btn_tab_found.setOnClickListener(this);
        btn_tab_tools.setOnClickListener(this);
        btn_tab_habit.setOnClickListener(this);
        btn_tab_work.setOnClickListener(this);
    }

    /**
     * Returns {normal, selected}: the resource is tinted once with nColor and once with sColor,
     * and both are scaled to size by size pixels.
     */
    private Drawable[] getTabDrawable(int nColor, int sColor, int rid, int size) {
        Bitmap sBitmap = BitmapUtils.bitmapFromResource(getResources(), rid, 0, 0);
        Bitmap nBitmap = BitmapUtils.tintBitmap(sBitmap, nColor);
        Bitmap dBitmap = BitmapUtils.tintBitmap(sBitmap, sColor);
        Bitmap normalBitmap = BitmapUtils.zoomBitmap(nBitmap, size, size);
        Bitmap pressedBitmap = BitmapUtils.zoomBitmap(dBitmap, size, size);
        return new Drawable[]{new BitmapDrawable(normalBitmap), new BitmapDrawable(pressedBitmap)};
    }
}
