/*
 * Shows the user's shift schedule as a month calendar: each shift day is drawn as a coloured mark,
 * and the action bar subtitle shows the selected day's shift. initView wires views and listeners,
 * then initData loads the team, the marks and the card, all driven by the selected cYear, cMonth
 * and cDay fields. A long press on a day opens a menu of the cached team's shift types and stores
 * a one-day change for that day. Event bus messages for theme, week start, ranges, shift types,
 * refresh and user changes rebuild the marks and the card, and the share button draws the calendar
 * area into an image once storage permission is granted.
 */
package com.lormelia.xcalendar.shift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.account.ui.BaseFragment;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.utils.CalendarCardUtil;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShiftCalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarLongClickListener, CalendarView.OnMonthChangeListener {

    private CalendarView mCalendarView;
    private ImageView tv_today;
    private ImageView iv_pre, iv_next;
    private TextView tv_date;
    private int cYear, cMonth, cDay;
    private LinearLayout layout_share;
    /**
     * Keyed by Calendar.toString so setSchemeDate can match each mark to its day; cleared and
     * refilled by initSchemeData.
     */
    private Map<String, Calendar> schemeMap = new HashMap<>();
    /**
     * Replaced by initTeam; its user id, which is 0 when signed out, selects which stored shift
     * days are read and written.
     */
    private ShiftTeamInfo mTeamInfo = new ShiftTeamInfo();
    private final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    @Override
    protected int getLayoutId() {
        return R.layout.common_shift_calendar_fragment;
    }

    @Override
    protected void initView() {
        //设置返回按钮
        showLeftIcon();
        setActionBarTitle("排班表");
        showRightButton(R.drawable.ic_share, this::share);
        iv_pre = getViewById(R.id.iv_pre);
        iv_next = getViewById(R.id.iv_next);
        tv_date = getViewById(R.id.tv_date);
        tv_today = getViewById(R.id.tv_today);
        layout_share = getViewById(R.id.layout_share);
        mCalendarView = getViewById(R.id.calendarView);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnCalendarLongClickListener(this, true);

        // Week start is applied before the current date is read, so the first drawn month already
        // uses it.
        initCalendarStartWith();
        //获取当前显示的年月日
        cYear = mCalendarView.getCurYear();
        cMonth = mCalendarView.getCurMonth();
        cDay = mCalendarView.getCurDay();
        //设置头部标题
        initTitle();
        initEvent();
    }

    @Override
    protected void initData() {
        initTeam();
        initSchemeData();
        initCard();
    }

    private void initTeam() {
        mTeamInfo = new ShiftTeamInfo();
        if (AppData.isLogin()) {
            mTeamInfo.setUserId(AppData.getMyUserInfo().getUserId());
            final int userId = mTeamInfo.getUserId();
            // The user's stored team becomes the cached one, and a device without day rows under its
            // cycles' user ids builds them from its cycles; with none stored yet (an empty message), the
            // cached team is added, so later saves update that row.
            ApiShiftTeam.getTeamInfo(mContext, userId, new ApiDataCallback<ShiftTeam>() {
                @Override
                public void onSuccess(ShiftTeam info) {
                    ShiftCacheUtil.setTeamInfo(info);
                    // Any single match returns early, skipping both the creation and the refresh;
                    // with an empty range list nothing matches, so createShiftData runs with that
                    // empty list.
                    for (ShiftDataInfo day : DbShiftData.getList()) {
                        for (ShiftRange range : info.getRangeList())
                            if (Objects.equals(day.getUserId(), range.getUserId())) return;
                    }
                    DbShiftData.createShiftData(info.getRangeList());
                    initSchemeData();
                    initCard();
                }

                @Override
                public void onError(int code, String msg) {
                    // Passing this callback means a successful add lands in onSuccess above; any
                    // other error, or a non-empty message, is dropped without feedback.
                    if ("".equals(msg)) ApiShiftTeam.addTeamInfo(mContext, userId, this);
                }
            });
        } else {
            // Signed-out use reads and writes shift days under user id 0.
            mTeamInfo.setUserId(0);
        }
    }

    private void initCalendarStartWith() {
        // The preference defaults to false, so weeks start on Sunday unless the user turned on
        // Monday start.
        if (PrefsUtil.getBoolean("sp_key_weekstart", false))
            mCalendarView.setWeekStarWithMon();
        else
            mCalendarView.setWeekStarWithSun();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        //设置日历头显示的年月
        String s = cMonth > 9 ? cYear + "年" + cMonth + "月" : cYear + "年0" + cMonth + "月";
        tv_date.setText(s);
        //今日图标显示
        boolean isToday = TimeUtils.isToday(CalendarCardUtil.getCurrentDate(cYear, cMonth, cDay));
        if (isToday) {
            tv_today.setVisibility(View.GONE);
        } else {
            tv_today.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        //上一月
        iv_pre.setOnClickListener(view -> mCalendarView.scrollToPre());
        iv_next.setOnClickListener(view -> mCalendarView.scrollToNext());
        tv_today.setOnClickListener(view -> mCalendarView.scrollToCurrent());

        getViewById(R.id.tv_banci).setOnClickListener(view -> {
            Tools.openActivity(mContext, ShiftTypeListActivity.class);
        });
        getViewById(R.id.tv_range).setOnClickListener(view -> {
            Tools.openActivity(mContext, RangeListActivity.class);
        });
    }

    /**
     * 日历选择监听
     *
     * @param calendar
     * @param isClick
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // initSchemeData reads the month of the new selection, so the marks follow whichever month
        // the selected day falls in.
        cYear = calendar.getYear();
        cMonth = calendar.getMonth();
        cDay = calendar.getDay();
        initCard();
        initTitle();
        initSchemeData();
    }

    /**
     * 日历长按监听
     *
     * @param calendar
     */
    private Vibrator mVibrator;

    @Override
    public void onCalendarLongClick(Calendar calendar) {
        // A 30 ms buzz confirms the press before the view scrolls to the day and the menu opens.
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(30);
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        mCalendarView.scrollToCalendar(year, month, day);
        // The pressed date is passed to the menu directly, so the stored change does not depend on
        // the selection fields.
        showPopupMenuShiftDuty(mRootView, year, month, day);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMonthChange(int year, int month) {

    }

    @Override
    public void onCalendarLongClickOutOfRange(Calendar calendar) {

    }

    private void WeekNotifyAndWidget() {
    }

    /**
     * The selected day's shift, shown under the title.
     */
    private void initCard() {
        ShiftDataInfo info = DbShiftData.getDayInfo(mTeamInfo.getUserId(), cYear, cMonth, cDay);
        TextView tv_sub = getViewById(R.id.actionbar_subtitle);
        // For example, cMonth 5 and cDay 8 give "5月8日 " followed by the shift name, or 无班次 when
        // the day's row has no type name.
        tv_sub.setText(cMonth + "月" + cDay + "日 " + (info.typeName == null ? "无班次" : info.typeName));
        tv_sub.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化日程标记数据
     */
    private void initSchemeData() {
        // One type-1 mark per shift day of the shown month: colour and name of the shift, "1" for a
        // one-day change, the range's theme as obj (1 draws the text style).
        schemeMap.clear();
        for (ShiftDataInfo info : DbShiftData.getMonthList(mTeamInfo.getUserId(), 0, cYear, cMonth)) {
            Calendar calendar = new Calendar();
            calendar.setYear(info.year);
            calendar.setMonth(info.month);
            calendar.setDay(info.day);
            Calendar.Scheme scheme = new Calendar.Scheme(1, info.color, info.typeName, info.dutyType > 0 ? "1" : "0");
            scheme.setObj(info.theme);
            calendar.addScheme(scheme);
            // Two rows for the same day build the same key, so the later one replaces the earlier
            // mark.
            schemeMap.put(calendar.toString(), calendar);
        }
        // Replaces every mark in the view with this month's set, so marks from other months
        // disappear.
        mCalendarView.setSchemeDate(schemeMap);
    }

    private void share(final View v) {
        // Storage permission is needed to save the shared image. shareImage runs only when every
        // requested permission is granted. A partial grant does nothing, and a denial shows a
        // toast.
        if (!XXPermissions.isGranted(getContext(), PERMISSIONS)) {
            XXPermissions.with(this)
                    .permission(PERMISSIONS)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                shareImage(v);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            MToast.showLong(getContext(), "没有获取到手机的存储权限");
                        }
                    });
            // Return here so shareImage waits for the permission result.
            return;
        }
        shareImage(v);
    }

    /**
     * The month with its marks as an image, put into the gallery and sent through the share sheet.
     */
    private void shareImage(View v) {
        try {
            // insertImage copies the cached file into the media store and returns its URI as a
            // string; any exception on the way, from drawing to the chooser, ends in the failure
            // toast.
            String uri = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), createImage(), "share", null);
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            startActivity(Intent.createChooser(intent, "分享到"));
        } catch (Exception e) {
            e.printStackTrace();
            MToast.showShort(mContext, "分享失败");
        }
    }

    /**
     * 创建图片
     */
    private String createImage() {
        // The today button is hidden while drawing so it does not appear in the shared image, and
        // is shown again afterwards.
        boolean isVisible = tv_today.getVisibility() == View.VISIBLE;
        if (isVisible) {
            tv_today.setVisibility(View.GONE);
        }
        // A layout with zero width or height makes createBitmap throw, which shareImage catches
        // and reports as a failed share.
        Bitmap bitmap = Bitmap.createBitmap(layout_share.getWidth(), layout_share.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        layout_share.draw(canvas);
        String path = BitmapUtils.saveAsBitmapToCache(mContext, bitmap);
        if (isVisible) {
            tv_today.setVisibility(View.VISIBLE);
        }
        return path;
    }

    /**
     * 显示PopupMenu
     *
     * @param v 控件view
     */
    private void showPopupMenuShiftDuty(View v,int y,int m,int d) {
        // The menu lists the cached team's types, not the defaults from getInitShiftType.
        List<ShiftTypeInfo> types = ShiftCacheUtil.getTeamInfo().getShiftTypeList();
        if (types.isEmpty()) {
            MToast.showShort(mContext, "请先添加班次");
            return;
        }
        List<MenuParamInfo> menus = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            // The index is stored as the menu value so the click handler can look the type up in
            // the same list.
            menus.add(new MenuParamInfo(types.get(i).name, i, types.get(i).color));
        }
        PopupMenuList menu = new PopupMenuList(v, menus);
        menu.setOnPopupWindowClickListener(object -> {
            // The day keeps its style; its shift becomes the picked type, marked as a one-day change.
            ShiftTypeInfo type = types.get(((MenuParamInfo) object).getValue());
            int userId = mTeamInfo.getUserId();
            ShiftDataInfo info = new ShiftDataInfo();
            // Only the theme is kept from the day's existing data; name, colour and date come from
            // the picked type and the pressed day.
            info.theme = DbShiftData.getDayInfo(userId, y, m, d).theme;
            info.year = y;
            info.month = m;
            info.day = d;
            // Stored in milliseconds alongside the separate year, month and day fields.
            info.date = CalendarCardUtil.getCurrentDate(y, m, d).getTime();
            info.typeName = type.name;
            info.color = type.color;
            info.dutyType = 1;
            DbShiftData.createDutyInfo(userId, info);
            initSchemeData();
            initCard();
        });
        menu.show();
    }

    /**
     * 修改主题的监听
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        setStatusBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarSwitchEvent(MDroidEvent.CalendarSwitchEvent event) {
        initCalendarStartWith();
        mCalendarView.update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleRangeEvent(ShiftEvent.RangeEvent event) {
        initSchemeData();
        initCard();
        WeekNotifyAndWidget();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CommonEvent.RefreshCalendarEvent event) {
        initSchemeData();
        initCard();
        mCalendarView.update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleTypeEventListening(ShiftEvent.ShiftTypeEvent event) {
        initSchemeData();
        initCard();
        WeekNotifyAndWidget();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventListening(MDroidEvent.UserEvent event) {
        event.getOp();
        // The new team's user id is set right away, so the calls below already read under it; the
        // network reply may refresh the view again later.
        initTeam();
        initSchemeData();
        initCard();
        WeekNotifyAndWidget();
    }
}
