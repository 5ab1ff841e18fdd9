/*
 * Runs a home screen with five tabs that switches between the child fragments TabCalendarFragment,
 * ZodiacFragment, WeatherMainFragment, TabRemindFragment and TabToolsFragment. initView creates
 * the fragments and puts the calendar one in content_frame. It then collects the tab layouts,
 * labels and icons into parallel arrays indexed 0 to 4 and builds the tinted icons.
 * changeTabFragment hides the current fragment and shows the chosen one, adding it the first time
 * it is picked, and locks the activity drawer on every tab but 0. Event-bus handlers rebuild the
 * icons when the theme changes and switch tabs when a card is clicked. The add button opens a
 * single reused dialog that starts creating a reminder for the calendar tab's current date.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.module.zodiac.ZodiacFragment;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.weather.WeatherMainFragment;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.widget.PublishDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页界面的样式
 * 日历-黄历-天气-记事-工具
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.layout_calendar)
    private LinearLayout layout_calendar;
    @ViewInject(R.id.layout_huangli)
    private LinearLayout layout_huangli;
    @ViewInject(R.id.layout_weather)
    private LinearLayout layout_weather;
    @ViewInject(R.id.layout_remind)
    private LinearLayout layout_remind;
    @ViewInject(R.id.layout_tools)
    private LinearLayout layout_tools;
    /**
     * mTabs, tvTabs and ivTabs are parallel: index i in each, in fragments and in mDrawableList
     * refers to the same tab, and onClick uses the same numbers.
     */
    private LinearLayout[] mTabs;
    private TextView[] tvTabs;
    private ImageView[] ivTabs;

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    /**
     * Starts at 0 because initView shows the calendar fragment first. changeTabFragment compares
     * against this index and hides fragments[currentTabIndex].
     */
    private int currentTabIndex = 0;
    private TabCalendarFragment mTabCalendarFragment;
    private ZodiacFragment mTabHuangli;//黄历
    private WeatherMainFragment mTabWeather;
    private TabRemindFragment mTabRemindFragment;
    private TabToolsFragment mTabToolsFragment;
    private PublishDialog mPublishDialog;

    /**
     * Theme colour read by initTabsData and used to tint the selected icon. mNormalColor tints the
     * icons that are not selected.
     */
    int mSelectColor;
    int mNormalColor = Color.parseColor("#333333");
    /**
     * Each entry is {unselected, selected} for one tab, in tab order. initTabsData replaces the
     * list, and changeTabsTheme reads it by tab index.
     */
    List<Drawable[]> mDrawableList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        //Create new fragments and transaction
        mTabCalendarFragment = new TabCalendarFragment();
        mTabHuangli = new ZodiacFragment();
        mTabWeather = new WeatherMainFragment();
        mTabRemindFragment = new TabRemindFragment();
        mTabToolsFragment = new TabToolsFragment();

        // A child manager keeps the tab fragments tied to this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();

        // This order fixes the tab indices: 0 calendar, 1 ZodiacFragment, 2 weather, 3 remind, 4
        // tools.
        fragments = new Fragment[]{mTabCalendarFragment, mTabHuangli, mTabWeather, mTabRemindFragment, mTabToolsFragment};

        // Only the calendar fragment is attached at start. changeTabFragment adds each of the
        // others the first time its tab is chosen.
        fragmentManager.beginTransaction().replace(R.id.content_frame, mTabCalendarFragment).commit();

        mTabs = new LinearLayout[5];
        mTabs[0] = layout_calendar;
        mTabs[1] = layout_huangli;
        mTabs[2] = layout_weather;
        mTabs[3] = layout_remind;
        mTabs[4] = layout_tools;

        tvTabs = new TextView[mTabs.length];
        tvTabs[0] = mRootView.findViewById(R.id.tv_calendar);
        tvTabs[1] = mRootView.findViewById(R.id.tv_huangli);
        tvTabs[2] = mRootView.findViewById(R.id.tv_weather);
        tvTabs[3] = mRootView.findViewById(R.id.tv_remind);
        tvTabs[4] = mRootView.findViewById(R.id.tv_tools);

        ivTabs = new ImageView[mTabs.length];
        ivTabs[0] = mRootView.findViewById(R.id.iv_calendar);
        ivTabs[1] = mRootView.findViewById(R.id.iv_huangli);
        ivTabs[2] = mRootView.findViewById(R.id.iv_weather);
        ivTabs[3] = mRootView.findViewById(R.id.iv_remind);
        ivTabs[4] = mRootView.findViewById(R.id.iv_tools);

        layout_calendar.setOnClickListener(this);
        layout_weather.setOnClickListener(this);
        layout_huangli.setOnClickListener(this);
        layout_tools.setOnClickListener(this);
        layout_remind.setOnClickListener(this);

        // Must come after tvTabs and ivTabs are filled, because initTabsData ends in
        // changeTabsTheme, which walks both arrays.
        initTabsData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Switches with hide and show rather than replace, so fragments already added keep their
     * state. Example: going from 0 to 2 for the first time locks the drawer closed, hides the
     * calendar fragment, adds and shows the weather fragment, hides label 0 and shows label 2.
     * Going back to 0 unlocks the drawer, hides weather and shows the calendar fragment again.
     * Picking the current tab does nothing.
     */
    public void changeTabFragment(int position) {
        if (position == currentTabIndex) {
            return;
        }

        // The drawer can be opened only while the calendar tab (index 0) is showing.
        if (position > 0) {
            MainActivity.getInstance().mDragLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            MainActivity.getInstance().mDragLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragments[currentTabIndex]);
        // The isAdded check means each fragment is added to content_frame only once; after that it
        // is only hidden or shown.
        if (!fragments[position].isAdded()) {
            transaction.add(R.id.content_frame, fragments[position]);
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost that this transaction may not be restored.
        transaction.show(fragments[position]).commitAllowingStateLoss();
        // Only the selected tab's label is visible. The old label is hidden before currentTabIndex
        // moves on.
        tvTabs[currentTabIndex].setVisibility(View.INVISIBLE);
        currentTabIndex = position;
        tvTabs[position].setVisibility(View.VISIBLE);
        changeTabsTheme();
    }

    /**
     * Each label's background is cast to GradientDrawable and refilled with the theme colour. Each
     * icon gets drawable [1] if it is the current tab and [0] otherwise, so mDrawableList needs an
     * entry for every index in tvTabs.
     */
    private void changeTabsTheme() {
        for (int i = 0; i < tvTabs.length; i++) {
            GradientDrawable myGrad = (GradientDrawable) tvTabs[i].getBackground();
            myGrad.setColor(AppData.getThemeColor());
            if (i == currentTabIndex) {
                ivTabs[i].setImageDrawable(mDrawableList.get(i)[1]);
            } else {
                ivTabs[i].setImageDrawable(mDrawableList.get(i)[0]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab layout's id to its index in fragments. The cases are not in index order.
        switch (v.getId()) {
            case R.id.layout_calendar:
                changeTabFragment(0);
                break;
            case R.id.layout_huangli:
                changeTabFragment(1);
                break;
            case R.id.layout_remind:
                changeTabFragment(3);
                break;
            case R.id.layout_tools:
                changeTabFragment(4);
                break;
            case R.id.layout_weather:
                changeTabFragment(2);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread because it changes views. Rebuilds the tinted icons for the new
     * theme colour, then asks the calendar, remind and tools fragments to update their own
     * styling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent evt) {
        initTabsData();
        if (mTabCalendarFragment != null) {
            mTabCalendarFragment.setTheme();
        }

        if (mTabRemindFragment != null) {
            mTabRemindFragment.setStatusBar();
        }

        if (mTabToolsFragment != null) {
            mTabToolsFragment.setStatusBar();
        }
    }

    /**
     * Card position 0 opens tab 1 and position 1 opens tab 2. Any other position is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardClickEvent(CommonEvent.CardClickEvent evt) {
        int position = evt.getPosition();
        if (position == 0) {
            changeTabFragment(1);
        } else if (position == 1) {
            changeTabFragment(2);
        }
    }

    @Event(R.id.btn_add)
    private void onAddClick(View v) {
        // The dialog is built once and reused on later clicks. Its listener reads the date selected at the time.
        if (mPublishDialog == null) {
            mPublishDialog = new PublishDialog(getActivity());
            mPublishDialog.setOnPopupWindowClickListener(new PublishDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object obj) {
                    int position = (Integer) obj;
                    // The clicked item's position is passed on together with the date the calendar
                    // tab shows at the moment of the click.
                    PageUtils.goToAddRemind(mContext, position, mTabCalendarFragment.getCurrentDate());
                }
            });
        }
        mPublishDialog.show();
    }

    /**
     * Reads the theme colour first, because getTabDrawable tints the selected icon with
     * mSelectColor. The order of the adds below must match the tab indices.
     */
    private void initTabsData() {
        mSelectColor = AppData.getThemeColor();
        Drawable[] tabCalendarDrawable = getTabDrawable(R.drawable.tab_button_calendar);
        Drawable[] tabHuangliDrawable = getTabDrawable(R.drawable.tab_button_huangli);
        Drawable[] tabWeatherDrawable = getTabDrawable(R.drawable.tab_button_weather);
        Drawable[] tabRemindDrawable = getTabDrawable(R.drawable.tab_button_remind);
        Drawable[] tabToolsDrawable = getTabDrawable(R.drawable.tab_button_tools);
        mDrawableList = new ArrayList<>();
        mDrawableList.add(tabCalendarDrawable);
        mDrawableList.add(tabHuangliDrawable);
        mDrawableList.add(tabWeatherDrawable);
        mDrawableList.add(tabRemindDrawable);
        mDrawableList.add(tabToolsDrawable);

        changeTabsTheme();
    }

    /**
     * Returns {normal, selected}. It loads the resource once, tints one copy with mNormalColor and
     * one with mSelectColor, and scales both to 90 by 50 dp, converted to pixels by
     * ScreenUtils.dp2px.
     */
    private Drawable[] getTabDrawable(int rid) {
        Bitmap sBitmap = BitmapUtils.bitmapFromResource(getResources(), rid, 0, 0);
        Bitmap nBitmap = BitmapUtils.tintBitmap(sBitmap, mNormalColor);
        Bitmap dBitmap = BitmapUtils.tintBitmap(sBitmap, mSelectColor);
        int width = ScreenUtils.dp2px(mContext, 90);
        int height = ScreenUtils.dp2px(mContext, 50);
        Bitmap normalBitmap = BitmapUtils.zoomBitmap(nBitmap, width, height);
        Bitmap pressedBitmap = BitmapUtils.zoomBitmap(dBitmap, width, height);
        return new Drawable[]{new BitmapDrawable(normalBitmap), new BitmapDrawable(pressedBitmap)};
    }
}
