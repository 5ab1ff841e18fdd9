/*
 * Shows a month calendar with scheme marks, plus a scrolling list of cards for the selected day.
 * The selected day lives in mCurentYear, mCurentMonth and mCurentDay, and it can be changed by
 * tapping the calendar, choosing from the date popup, or pressing the today button. getCurrentDate
 * turns those fields into a midnight Date. initCard uses that Date to rebuild the card adapter,
 * and initHolidayAndTask reloads the marks for a given month. The EventBus subscriber methods
 * react to date changes, data refreshes and weather updates by rebuilding cards, marks or both.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.CalendarCardUtil;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.card.CardUtils;
import com.lormelia.xcalendar.card.MyCardAdapter;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.widget.PublishDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面 日历 及工具界面
 */
public class TabCalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarLongClickListener {

    @ViewInject(R.id.calendarView)
    private CalendarView mCalendarView;
    @ViewInject(R.id.btn_today)
    private TextView btn_today;
    @ViewInject(R.id.actionbar_title)
    private TextView actionbar_title;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.mScrollView)
    private NestedScrollView mScrollView;
    /**
     * Month is 1-based like the calendar view (January is 1). All three fields stay 0 until
     * initData or a selection fills them, and getCurrentDate treats 0 as "use today".
     */
    private int mCurentYear;
    private int mCurentMonth;
    private int mCurentDay;
    /**
     * The handler is created in initView. Its posted runnables defer the work after later
     * selections and the advert refresh in onResume, so it must exist before either happens.
     */
    private Handler mHandler;
    private MyCardAdapter mScheduleAdapter;
    private Vibrator mVibrator;
    private PublishDialog mPublishDialog;
    private PopupMenuDate mPopupMenuDate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_calendar;
    }

    @Override
    protected void initView() {
        mHandler = new Handler();
        initEvent();

        TextUtils.setDrawableCircleBg(btn_today, AppData.getThemeColor());

        // Weeks start on Sunday, and both listeners are attached before initData reads the view's
        // date. The extra true passed with the long-click listener goes to the calendar library.
        mCalendarView.setWeekStarWithSun();
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnCalendarLongClickListener(this, true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置适配器
        mScheduleAdapter = new MyCardAdapter(new ArrayList<>());
        // The list starts empty. Cards only appear once initCard runs from initData or from a
        // selection.
        mScheduleAdapter.setNewData(new ArrayList<>());
        recyclerView.setAdapter(mScheduleAdapter);

        initTitle();
    }


    @Event(value = {R.id.actionbar_title})
    private void onActionDateClick(View v) {
        showPopupMenuDate(v);
    }

    @Event(value = {R.id.actionbar_title2})
    private void onActionDate2Click(View v) {
        showPopupMenuDate(v);
    }

    @Event(value = {R.id.btn_today})
    private void onTodayClick(View v) {
        // Scrolls the calendar back to the current date, which fires onCalendarSelect, and returns
        // the card list to its top.
        mCalendarView.scrollToCurrent();
        mScrollView.scrollTo(0, 0);
    }

    @Event(value = {R.id.iv_hongbao})
    private void onHongbaoClick(View v) {
        PageUtils.openWeb(mContext, "领红包", MBaseConstants.tuia_hongbao);
    }

    @Event(value = {R.id.fab})
    private void onPublishClick(View v) {
        showPublishDialog();
    }

    /**
     * The dialog is built on first use and then reused. Its listener gets an int, where -1 opens
     * the add-wallet page and any other value is passed on as a remind type along with the
     * selected day.
     */
    private void showPublishDialog() {
        if (mPublishDialog == null) {
            mPublishDialog = new PublishDialog(getActivity());
            mPublishDialog.setOnPopupWindowClickListener(o -> {
                int remindType = (int) o;
                if (remindType == -1) {
                    PageUtils.goToAddWallet(mContext);
                } else {
                    PageUtils.goToAddRemind(mContext, remindType, getCurrentDate());
                }
            });
        }
        mPublishDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateChangedEvent(CommonEvent.DateChangedEvent evt) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // java.util.Calendar months are 0-based, so 1 is added to match the calendar view. For
        // example, MONTH 0 becomes month 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The view's notion of today is updated before scrolling, so after midnight the highlight
        // and the jump both use the new day. The weather service is then restarted.
        mCalendarView.updateCurrentDate();
        mCalendarView.scrollToCalendar(year, month, day);
        WeatherUtils.startWeatherService(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CommonEvent.RefreshCalendarEvent evt) {
        // The event's fields are not read. Any RefreshCalendarEvent rebuilds the cards, reloads
        // marks for the shown month and redraws the calendar.
        initCard();
        initHolidayAndTask(mCurentYear, mCurentMonth);
        mCalendarView.update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWeatherEvent(WeatherEvent.WeatherDataEvent evt) {
        initCard();
    }

    @Override
    protected void initData() {
        // Reads the year, month and day back from the calendar view. Cards and marks only load
        // when all three are positive, which guards against a view that has no date yet.
        mCurentYear = mCalendarView.getCurYear();
        mCurentMonth = mCalendarView.getCurMonth();
        mCurentDay = mCalendarView.getCurDay();
        if (mCurentYear > 0 && mCurentMonth > 0 && mCurentDay > 0) {
            initCard();
            initHolidayAndTask(mCurentYear, mCurentMonth);
        }
    }


    private void loadDatas(com.haibin.calendarview.Calendar calendar) {
        // The month's marks are reloaded before the fields are overwritten, because the comparison
        // needs the previously shown year and month.
        if (calendar.getYear() != mCurentYear || calendar.getMonth() != mCurentMonth) {
            initHolidayAndTask(calendar.getYear(), calendar.getMonth());
        }
        mCurentYear = calendar.getYear();
        mCurentMonth = calendar.getMonth();
        mCurentDay = calendar.getDay();

        // The title and the today-button visibility come from getCurrentDate, so they must run
        // after the fields are assigned.
        initTitle();
        initCard();
    }

    /**
     * 日历长按事件
     */
    public void onDateLongClick(com.haibin.calendarview.Calendar calendar) {
        // Gives 50 ms of haptic feedback before opening the add-remind page.
        mVibrator = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(50);
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, year);
        // The calendar view's 1-based month is turned back into java.util.Calendar's 0-based
        // month, so month 3 becomes MONTH 2. The time of day stays the current time.
        cal.set(java.util.Calendar.MONTH, month - 1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, day);
        PageUtils.goToAddRemind(mContext, RemindConstants.RemindType.Todo.getType(), cal.getTime());
    }

    /**
     * The status bar and the today button pick up the new theme colour. update() then redraws the
     * calendar cells.
     */
    public void setTheme() {
        setStatusBar();
        int themeColor = AppData.getThemeColor();
        TextUtils.setDrawableCircleBg(btn_today, themeColor);
        mCalendarView.update();
    }

    private void initEvent() {
        showLeftButton(R.drawable.ic_menu, v -> {
            // The menu button opens the drawer from the start edge through the MainActivity
            // instance.
            MainActivity.getInstance().mDragLayout.openDrawer(Gravity.START);
        });
    }

    private void showPopupMenuDate(View v) {
        // A new popup is made on every tap and seeded with the currently selected day, formatted
        // by TimeUtils.formatDate.
        mPopupMenuDate = new PopupMenuDate(v, "选择日期", false, TimeUtils.formatDate(getCurrentDate()));
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object selectDate) {
                // The chosen value arrives as a map. Its "date" entry is parsed back into a Date
                // by TimeUtils.getDate.
                Date date = TimeUtils.getDate(((HashMap) selectDate).get("date").toString());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                mCurentYear = calendar.get(Calendar.YEAR);
                mCurentMonth = calendar.get(Calendar.MONTH) + 1;
                mCurentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Scrolling the calendar may also fire onCalendarSelect. After that, initData
                // reads the year, month and day back from the calendar view and reloads the cards
                // and month marks.
                mCalendarView.scrollToCalendar(mCurentYear, mCurentMonth, mCurentDay);

                initData();
            }
        });
        mPopupMenuDate.show();
    }

    private void initTitle() {
        Date date = getCurrentDate();
        if (TimeUtils.isToday(date)) {
            //当天
            btn_today.setVisibility(View.GONE);
        } else {
            //非当天
            btn_today.setVisibility(View.VISIBLE);
        }
        // The title shows only year and month, using the pattern yyyy年MM月.
        actionbar_title.setText(TimeUtils.formatDate(date, "yyyy年MM月"));
    }

    /**
     * The parameters shadow the fields of the same name, so marks are loaded for the month passed
     * in, not necessarily the stored one.
     */
    private void initHolidayAndTask(int mCurentYear, int mCurentMonth) {
        mCalendarView.setSchemeDate(CalendarCardUtil.getSchemes(mContext, mCurentYear, mCurentMonth));
    }

    /**
     * 初始化滚动卡片
     */
    private void initCard() {
        // isToday is worked out once and shared by the weather, astro, ce-suan, image and English
        // loaders.
        Date date = getCurrentDate();
        boolean isToday = TimeUtils.isToday(date);
        // The adapter is cleared first, and then each CalendarCardUtil and CardUtils loader is
        // called in the order written.
        mScheduleAdapter.setNewData(new ArrayList<>());
        //加载日程
        CalendarCardUtil.loadCardSchedule(mContext, mScheduleAdapter, date);

        //加载纪念日
        CalendarCardUtil.loadCardMemoday(mContext, mScheduleAdapter, date);

        //加载便签
        CalendarCardUtil.loadCardNote(mContext, mScheduleAdapter, date);

        //加载账单日
        CalendarCardUtil.loadCardWallet(mContext, mScheduleAdapter, date);

        //加载生理期
        CalendarCardUtil.loadCardPeroid(mContext, mScheduleAdapter, date);

        //加载当日生肖信息
        CalendarCardUtil.loadCardZodiac(getActivity(), mContext, mScheduleAdapter, date, mCalendarView.getSelectedCalendar());

        //加载天气预报
        CalendarCardUtil.loadCardWeather(mContext, mScheduleAdapter, isToday);

        /*    华为版本相关内容    */
        boolean showZodiacCalendar = AppData.showZodiaParams();
        // The next block only runs when getHuaWeiParams() is true. Inside it, showZodiacCalendar
        // also gates the ce-suan and Hdx cards.
        if (AppData.getHuaWeiParams()) {
            //加载星座运势
            CalendarCardUtil.loadCardAstro(mContext, mScheduleAdapter, date, isToday);

            //加载生辰八字测算
            if (showZodiacCalendar) {
                CalendarCardUtil.loadCardCeSuan(mContext, mScheduleAdapter, isToday);
            }

            //每日运势
            CalendarCardUtil.loadCardYunshi(mContext, mScheduleAdapter, date);

            //时辰宜忌
            CalendarCardUtil.loadCardShichenYiji(mContext, mScheduleAdapter, date);

            //每日幸运日
            CalendarCardUtil.loadCardLuckDay(mContext, mScheduleAdapter);

            //黄道吉日吉时
            if (showZodiacCalendar) {
                CalendarCardUtil.loadCardHdx(mContext, mScheduleAdapter);
            }

            //每日一图
            boolean showImageHot = !MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.qq.getValue().toLowerCase());
            if (showImageHot) {
                CalendarCardUtil.loadCardImage(mContext, mScheduleAdapter, date, isToday);
            }
        }

        //每日一句
        CalendarCardUtil.loadCardEnglish(mContext, mScheduleAdapter, date, isToday);

        //加载车牌限行
        CalendarCardUtil.loadCardCarLimit(mContext, mScheduleAdapter);

        //儿歌视频
        CardUtils.loadCardSongVideo(mContext, mScheduleAdapter);

        //命理测试
        CardUtils.loadCardMingLiCeshi(mContext, mScheduleAdapter);

        //加载假期安排
        CardUtils.loadCardHoliday(mContext, mScheduleAdapter);

        //加载末尾版权信息
        CardUtils.loadCardBottom(mContext, mScheduleAdapter);
    }


    /**
     * 获得日历选中日期
     */
    public Date getCurrentDate() {
        // If any field is non-positive, the date stays as now. The time part is always cut to
        // midnight, so fields 2, 5 and 10 for year, month and day give year 2, February 10 at
        // 00:00:00.000.
        Calendar calendar = Calendar.getInstance();
        if (mCurentYear > 0 && mCurentMonth > 0 && mCurentDay > 0) {
            calendar.set(Calendar.YEAR, mCurentYear);
            calendar.set(Calendar.MONTH, mCurentMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, mCurentDay);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // The first selection, normally the one made while the view is first set up, loads
        // straight away and then clears isFrist. Later selections load 200 ms afterwards. Each one
        // posts its own runnable, and none is cancelled.
        if (!isFrist) {
            //首次选中立即加载，之后延迟加载
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDatas(calendar);
                }
            }, 200);
        } else {
            loadDatas(calendar);
            isFrist = false;
        }
    }

    /**
     * Starts true and is cleared by the first onCalendarSelect, which decides between an immediate
     * and a delayed load.
     */
    boolean isFrist = true;

    @Override
    public void onCalendarLongClick(com.haibin.calendarview.Calendar calendar) {
        onDateLongClick(calendar);
    }

    @Override
    public void onCalendarLongClickOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume posts an AdvertRefreshEvent carrying this activity and 0, half a second
        // later.
        mHandler.postDelayed(() -> {
            EventBus.getDefault().post(new MDroidEvent.AdvertRefreshEvent(getActivity(), 0));
        }, 500);
    }
}
