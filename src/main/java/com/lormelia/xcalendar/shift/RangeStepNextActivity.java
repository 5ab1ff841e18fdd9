/*
 * Second step of cycle setup: takes the range built in RangeStepOneActivity, lets the user set its
 * date span, weekday and holiday skipping and display theme, then saves it. initData fills the
 * controls from the range, defaulting a range with no start date to today through six months
 * later. The date pickers keep start no later than end. save copies the controls into the range
 * and savePerson hands the range to the team, which is sent to the server when logged in or cached
 * locally otherwise. addTask then rebuilds the stored shift days, posts a refresh for
 * RangeListActivity and a finish event carrying RangeStepOneActivity's class name, and closes this
 * screen.
 */
package com.lormelia.xcalendar.shift;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.WeekView;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RangeStepNextActivity extends MBaseActivity {
    private WeekView mWeekView;
    private MItemView item_start_time;
    private MItemView item_end_time;
    private XButton btn_save;
    private RadioButton rb_theme1;
    private RadioButton rb_theme2;
    private CheckBox ck_week;
    private CheckBox ck_holiday;
    private PopupMenuDate mPopupMenuDate;
    private ShiftTeam mShiftTeam;
    private ShiftRange mShiftRange;
    List<ShiftRange> rList = null;
    private int myUserId = 0;
    private int myGroupId = 0;
    /**
     * Span the range had when this screen opened; it stays empty for a range with no start date,
     * which addTask reads as a new range with no old days to clear.
     */
    private String lastStartDate = "";
    private String lastEndDate = "";
    private TabLayout mTabLayout;
    private String[] titles = new String[]{"设置跳过", "样式设置"};

    @Override
    protected int getLayoutId() {
        return R.layout.common_shift_range2;
    }

    @Override
    protected void initView() {
        setActionBarTitle("设置轮班周期(2/2)");
        showLeftIcon();
        item_start_time = getViewById(R.id.item_start_time);
        item_end_time = getViewById(R.id.item_end_time);
        btn_save = getViewById(R.id.btn_save);
        ck_week = getViewById(R.id.ck_week);
        ck_holiday = getViewById(R.id.ck_holiday);
        rb_theme1 = getViewById(R.id.rb_theme1);
        rb_theme2 = getViewById(R.id.rb_theme2);
        mWeekView = getViewById(R.id.mWeekView);

        mTabLayout = getViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]));
        int color = CoreAppData.getThemeColor();
        mTabLayout.setTabTextColors(Color.parseColor("#707070"), color);
        mTabLayout.setSelectedTabIndicatorColor(color);

        btn_save.setSolidColor(AppData.getThemeColor());
        initEvent();
        initData();
    }

    private void initData() {
        // The range must arrive under "info", since its fields are read straight away.
        mShiftRange = (ShiftRange) getIntent().getSerializableExtra("info");
        if (AppData.isLogin()) myUserId = CoreAppData.getMyUserInfo().getUserId();
        mShiftTeam = ShiftCacheUtil.getTeamInfo();
        rList = mShiftTeam.getRangeList();
        if (mShiftRange.startDate == null || mShiftRange.startDate.equals("")) {
            Calendar calendar = Calendar.getInstance();
            String startDate = TimeUtils.formatDate(calendar.getTime());
            // Calendar.add clamps the day, so a start on the 31st can end on the last day of a
            // shorter month.
            calendar.add(Calendar.MONTH, 6);
            String endDate = TimeUtils.formatDate(calendar.getTime());
            mShiftRange.startDate = startDate;
            mShiftRange.endDate = endDate;
        } else {
            lastStartDate = mShiftRange.startDate;
            lastEndDate = mShiftRange.endDate;
        }
        item_start_time.setSubTitleText(mShiftRange.startDate);
        item_end_time.setSubTitleText(mShiftRange.endDate);
        ck_week.setChecked(mShiftRange.skipWeek);
        ck_holiday.setChecked(mShiftRange.skipHoliday);
        // With weekday skipping off, the week view starts with the weekend picked, so ticking the
        // box later offers that choice.
        if (mShiftRange.skipWeek) {
            mWeekView.setWeekValue(mShiftRange.skipValue);
        } else {
            mWeekView.setSelectWeekEnd();
        }
        // Theme 0 selects the first button; any other value selects the second.
        if (mShiftRange.theme == 0) {
            rb_theme1.setChecked(true);
            rb_theme2.setChecked(false);
        } else {
            rb_theme1.setChecked(false);
            rb_theme2.setChecked(true);
        }
    }

    private void initEvent() {
        item_start_time.setOnClickListener(v -> showPopupMenuDate(v, 0));
        item_end_time.setOnClickListener(v -> showPopupMenuDate(v, 1));
        btn_save.setOnClickListener(v -> save());
        // initData runs after this listener is set, so restoring a ticked box also shows the week
        // view.
        ck_week.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mWeekView.setVisibility(View.VISIBLE);
            } else mWeekView.setVisibility(View.GONE);
        });
        // The theme is written to the range on click, whereas dates and skip settings are copied
        // only in save().
        rb_theme1.setOnClickListener(v -> {
            rb_theme1.setChecked(true);
            rb_theme2.setChecked(false);
            mShiftRange.theme = 0;
        });
        rb_theme2.setOnClickListener(v -> {
            rb_theme1.setChecked(false);
            rb_theme2.setChecked(true);
            mShiftRange.theme = 1;
        });
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                // Tab positions follow the order of titles: 0 shows the skip card, 1 the theme
                // card.
                if (i == 0) {//设置跳过
                    getViewById(R.id.layout_card_skip).setVisibility(View.VISIBLE);
                    getViewById(R.id.layout_card_theme).setVisibility(View.GONE);
                } else if (i == 1) {//样式设置
                    getViewById(R.id.layout_card_skip).setVisibility(View.GONE);
                    getViewById(R.id.layout_card_theme).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showPopupMenuDate(View view, int type) {
        // type 0 edits the start date and 1 the end date; the popup opens on the field's current
        // text.
        String date = item_start_time.getSubTitleText();
        String title = item_start_time.getTitleText();
        if (type == 1) {
            date = item_end_time.getSubTitleText();
            title = item_end_time.getTitleText();
        }
        mPopupMenuDate = new PopupMenuDate(view, title, false, date);
        mPopupMenuDate.setOnPopupWindowClickListener(object -> {
            Map<String, Object> map = (HashMap<String, Object>) object;
            boolean lunarMode = (boolean) map.get("lunarMode");
            String lunarDate = map.get("lunarDate").toString();
            // Only the "date" entry of the popup's result map updates the fields.
            pickDateComplate(type, (map.get("date").toString()));
        });
        mPopupMenuDate.show();
    }

    /***
     * 选择日期完成
     */
    private void pickDateComplate(int type, String new_date) {
        String start_str = item_start_time.getSubTitleText();
        String end_str = item_end_time.getSubTitleText();
        // With the dashes removed, the digits form one integer, so integer comparison follows date
        // order as long as every part keeps a fixed width.
        int start = Integer.parseInt(start_str.replace("-", ""));
        int end = Integer.parseInt(end_str.replace("-", ""));
        int current = Integer.parseInt(new_date.replace("-", ""));
        if (type == 0) {//开始日期
            // A start after the end moves both fields to the new date, giving a one-day span; the
            // end branch below does the same for an end before the start.
            if (current > end) {
                MToast.showShort(mContext, "开始日期不能大于结束日期,系统已重置了结束日期");
                item_start_time.setSubTitleText(new_date);
                item_end_time.setSubTitleText(new_date);
            } else {
                item_start_time.setSubTitleText(new_date);
            }
        } else {
            if (current < start) {
                MToast.showShort(mContext, "结束日期不能小于开始日期,系统已重置了开始日期");
                item_start_time.setSubTitleText(new_date);
                item_end_time.setSubTitleText(new_date);
            } else {
                item_end_time.setSubTitleText(new_date);
            }
        }
    }

    private void save() {
        mShiftRange.startDate = item_start_time.getSubTitleText();
        mShiftRange.endDate = item_end_time.getSubTitleText();
        mShiftRange.skipWeek = ck_week.isChecked();
        mShiftRange.skipHoliday = ck_holiday.isChecked();
        // When skipping is off, skipValue keeps whatever it held before.
        if (mShiftRange.skipWeek) mShiftRange.skipValue = mWeekView.getSelectValus();
        savePerson();
    }

    private void savePerson() {
        // The team receives the edited range before it is sent or cached, so both paths store the
        // same data.
        mShiftTeam.setRange(mShiftRange);
        if (AppData.isLogin()) {
            showLoadingDialog();
            // On error the dialog closes and a message shows, and the screen stays open with
            // stored shift days untouched; only success goes on to addTask.
            ApiShiftTeam.updateTeamInfo(mContext, mShiftTeam, new ApiDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    addTask();
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    MToast.showShort(mContext, msg);
                }
            });
        } else {
            // Logged out, the team is cached locally and the days are rebuilt at once, with no
            // loading dialog.
            ShiftCacheUtil.setTeamInfo(mShiftTeam);
            addTask();
        }
    }

    private void addTask() {
        // The days of the range's old dates and of its new dates are replaced by the new cycle.
        if (!lastStartDate.equals("")) DbShiftData.deleteUserData(myUserId, myGroupId, lastStartDate, lastEndDate);
        // Both deletes run before creation so the new rows are not removed; clearing the old span
        // also drops days the moved span no longer covers. myUserId stays 0 when logged out.
        DbShiftData.deleteUserData(myUserId, myGroupId, mShiftRange.startDate, mShiftRange.endDate);
        DbShiftData.createShiftDataInfo(mShiftRange, myGroupId);
        // Called on both paths, including the logged-out one where no dialog was shown.
        closeLoadingDialog();
        // RangeListActivity reloads its list on this event.
        EventBus.getDefault().post(new ShiftEvent.RangeEvent());
        EventBus.getDefault().post(new MDroidEvent.FinishEvent(RangeStepOneActivity.class.getName()));
        finish();
    }

}
