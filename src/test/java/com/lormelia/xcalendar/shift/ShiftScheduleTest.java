/*
 * Exercises the shift schedule: shift types, rotation cycles (ShiftRange) expanded into one stored
 * ShiftDataInfo row per day through DbShiftData, and ShiftMainActivity's calendar that marks those
 * days. Each test walks the screens by clicking. It then reads the intent the screen started and
 * launches it with Screens.start, before checking the stored rows, the team held by ShiftCacheUtil
 * and the scheme on the calendar's selected day. User id 0 is passed for logged-out data. The
 * logged-in tests sign in through UserAccountTest and read the team row back with a BmobQuery.
 */
package com.lormelia.xcalendar.shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.dravovo.mdroid.tools.TimeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.Screens;
import com.lormelia.xcalendar.ui.user.UserAccountTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShiftScheduleTest {

    @Rule
    public final Screens mScreens = new Screens();
    /**
     * Colours of scheduleColor entries 0 and 2. They build the test types and are compared with
     * scheme colours and with pixels in the shared image.
     */
    private final int white = ShiftCacheUtil.scheduleColor[0].getColor();
    private final int night = ShiftCacheUtil.scheduleColor[2].getColor();

    @Before
    public void setUp() throws Exception {
        // AppData is initialised before its db is touched. Clearing the user and every day row
        // makes each test start logged out with no stored days, so row counts begin at zero.
        AppData.getInstance().init();
        AppData.setMyUserInfo(null);
        AppData.db.delete(ShiftDataInfo.class);
    }

    @After
    public void tearDown() {
        // Clears the user again so that a login made inside a test does not carry into the next
        // one.
        AppData.setMyUserInfo(null);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Screens.start(cls, intent);
    }

    /** Starts the screen the given one opened last, which must be of class cls. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Fails on the class name if the screen opened something else. If it opened nothing, the
        // null intent throws instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly, or
     * null. contentEquals compares the whole CharSequence, so a partial match does not count.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the row of the dialog shown last. */
    private static void clickDialog(String text) {
        // Only the dialog shown last is searched. After "删除" opens a confirmation, the next call
        // therefore finds "确定" in the new dialog. A missing row throws a NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        findText(d.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Builds a cycle for user 0 whose types repeat in the given order from start to end, with
     * dates as "yyyy-MM-dd" strings.
     */
    private static ShiftRange range(String start, String end, ShiftTypeInfo... types) {
        ShiftRange r = new ShiftRange();
        r.setUserId(0);
        r.startDate = start;
        r.endDate = end;
        r.setList(Arrays.asList(types));
        return r;
    }

    private static void saveTeam(ShiftRange r, ShiftTypeInfo... types) {
        ShiftTeam team = new ShiftTeam();
        team.setShiftTypeList(Arrays.asList(types));
        // With a null range the team keeps no cycle and holds only the types.
        if (r != null) team.setRange(r);
        ShiftCacheUtil.setTeamInfo(team);
    }

    private static String day(int y, int m, int d) {
        // Tests that expect null for a day without a row rely on getDayInfo still returning an
        // object whose typeName is null, because a null result would throw here.
        ShiftDataInfo info = DbShiftData.getDayInfo(0, y, m, d);
        return info.typeName;
    }

    private static Calendar.Scheme selectedScheme(Activity main) {
        Calendar c = ((CalendarView) main.findViewById(R.id.calendarView)).getSelectedCalendar();
        // Returns the first scheme of the calendar's selected day, or null when that day has no
        // mark.
        return c.hasScheme() ? c.getSchemes().get(0) : null;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString();
    }

    private static String today() {
        // Formatted with TimeUtils, like the range dates the screens write, so a range made from
        // it covers exactly today.
        return TimeUtils.formatDate(new java.util.Date());
    }

    @Test
    public void typesAreAddedAndDeletedWithTheirDays() {
        ShiftMainActivity main = start(ShiftMainActivity.class, null);
        main.findViewById(R.id.tv_banci).performClick();
        ShiftTypeListActivity list = next(main, ShiftTypeListActivity.class);
        list.findViewById(R.id.title_imgv_right_icon).performClick();
        ShiftTypeAddActivity add = next(list, ShiftTypeAddActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("Early");
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(add.isFinishing());
        // A type saved as "Early" comes back as "early", so names are stored lower-cased. The list
        // title counts the types.
        assertEquals("early", ShiftCacheUtil.getTeamInfo().getShiftTypeList().get(0).name);
        assertEquals("班次(1)", ((TextView) list.findViewById(R.id.actionbar_title)).getText().toString());

        // Same name again is refused; a name over 3 CJK characters too.
        list.findViewById(R.id.title_imgv_right_icon).performClick();
        add = next(list, ShiftTypeAddActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("early");
        // "early" is refused as a duplicate and the four-character name as too long. The screen
        // stays open, and "夜班" then succeeds as the second type.
        add.findViewById(R.id.btn_save).performClick();
        ((EditText) add.findViewById(R.id.et_name)).setText("四个字的");
        add.findViewById(R.id.btn_save).performClick();
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.et_name)).setText("夜班");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(2, ShiftCacheUtil.getTeamInfo().getShiftTypeList().size());

        // Deleting a type removes its stored days.
        ShiftTypeInfo early = ShiftCacheUtil.getTeamInfo().getShiftTypeList().get(0);
        // Writes rows for two days of the first type. Deleting that type must remove both rows and
        // leave only "夜班".
        DbShiftData.createShiftDataInfo(range("2023-03-01", "2023-03-02", early), 0);
        ListView lv = list.findViewById(R.id.mListView);
        lv.getAdapter().getView(0, null, lv).performClick();
        ShiftTypeAddActivity edit = next(list, ShiftTypeAddActivity.class);
        edit.findViewById(R.id.btn_delete).performClick();
        clickDialog("确定");
        assertEquals(1, ShiftCacheUtil.getTeamInfo().getShiftTypeList().size());
        assertEquals("夜班", ShiftCacheUtil.getTeamInfo().getShiftTypeList().get(0).name);
        assertEquals(0, DbShiftData.getList().size());

        // With the list full, adding is refused but a type still opens for editing.
        ShiftTypeInfo[] full = new ShiftTypeInfo[ShiftCacheUtil.maxShiftTypeCount];
        // Fills the list to maxShiftTypeCount, then posts ShiftTypeEvent so the open list screen
        // reloads the team before the add button is tried.
        for (int i = 0; i < full.length; i++) full[i] = new ShiftTypeInfo("t" + i, white);
        saveTeam(null, full);
        EventBus.getDefault().post(new ShiftEvent.ShiftTypeEvent(0, null));
        list.findViewById(R.id.title_imgv_right_icon).performClick();
        assertEquals("最多只能建立100个班次", ShadowToast.getTextOfLatestToast());
        lv.getAdapter().getView(0, null, lv).performClick();
        assertEquals("t0", ((ShiftTypeInfo) next(list, ShiftTypeAddActivity.class).getIntent().getSerializableExtra("info")).name);
    }

    @Test
    public void aCycleIsBuiltSavedAndDeleted() {
        ShiftMainActivity main = start(ShiftMainActivity.class, null);
        main.findViewById(R.id.tv_range).performClick();
        RangeListActivity ranges = next(main, RangeListActivity.class);
        ranges.findViewById(R.id.emptyText).performClick();
        RangeStepOneActivity one = next(ranges, RangeStepOneActivity.class);
        // The first preset on step one creates three types and a 3-day cycle. Saving on step two
        // finishes both steps and expands the cycle into day rows.
        one.findViewById(R.id.btn_shift_1).performClick();
        assertEquals("当前周期( 3 )天", ((TextView) one.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(3, ShiftCacheUtil.getTeamInfo().getShiftTypeList().size());
        one.findViewById(R.id.btn_save).performClick();
        RangeStepNextActivity two = next(one, RangeStepNextActivity.class);
        two.findViewById(R.id.btn_save).performClick();

        assertTrue(two.isFinishing());
        assertTrue(one.isFinishing());
        // Today for six months, every day one row: 白班, 夜班, 休息, ...
        java.util.Calendar c = java.util.Calendar.getInstance();
        // The cycle runs 白班, 夜班, 休息 from today, so today+2 is 休息 and today+3 starts over with 白班.
        assertEquals("白班", day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DATE)));
        c.add(java.util.Calendar.DATE, 2);
        assertEquals("休息", day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DATE)));
        c.add(java.util.Calendar.DATE, 1);
        assertEquals("白班", day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DATE)));
        int rows = DbShiftData.getList().size();
        // The cycle covers six months from today. Their length depends on which months they span,
        // hence the range of 181 to 185 rows.
        assertTrue(rows >= 181 && rows <= 185);
        assertEquals(1, ShiftCacheUtil.getTeamInfo().getRangeList().size());
        ListView lv = ranges.findViewById(R.id.mListView);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("轮班周期(1)", title(ranges));
        // The main screen, left open behind the others, already shows today's mark without being
        // restarted.
        assertEquals("白班", selectedScheme(main).getScheme());

        // 编辑 opens step one with the cycle.
        lv.getAdapter().getView(0, null, lv).performClick();
        // Tapping the cycle row opens a dialog, and "编辑" opens step one again with the saved 3-day
        // cycle.
        clickDialog("编辑");
        RangeStepOneActivity edit = next(ranges, RangeStepOneActivity.class);
        assertEquals("当前周期( 3 )天", ((TextView) edit.findViewById(R.id.tv_count)).getText().toString());

        // Delete the cycle: its days go.
        lv.getAdapter().getView(0, null, lv).performClick();
        // Deleting the cycle removes all its rows and the team's range, resets the title count and
        // clears the mark on the main screen.
        clickDialog("删除");
        clickDialog("确定");
        assertEquals(0, DbShiftData.getList().size());
        assertEquals(0, ShiftCacheUtil.getTeamInfo().getRangeList().size());
        assertEquals("轮班周期(0)", title(ranges));
        assertEquals(null, selectedScheme(main));
    }

    @Test
    public void monthViewShowsTheShiftDays() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        int y = c.get(java.util.Calendar.YEAR), m = c.get(java.util.Calendar.MONTH) + 1;
        // Rows are written before the screen starts. They cover every day of the current month as
        // 白班, and day 10 of the next month as 夜班.
        DbShiftData.createShiftDataInfo(range(String.format("%d-%02d-01", y, m),
                String.format("%d-%02d-%02d", y, m, c.getActualMaximum(java.util.Calendar.DATE)), new ShiftTypeInfo("白班", white)), 0);
        c.add(java.util.Calendar.MONTH, 1);
        // Adding a month first and then setting the day to 10 keeps the target date valid even
        // when today is, for example, the 31st.
        c.set(java.util.Calendar.DATE, 10);
        DbShiftData.createShiftDataInfo(range(TimeUtils.formatDate(c.getTime()), TimeUtils.formatDate(c.getTime()),
                new ShiftTypeInfo("夜班", night)), 0);

        ShiftMainActivity main = start(ShiftMainActivity.class, null);
        // Idling lets the screen finish loading the month before the selected day's scheme is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView date = main.findViewById(R.id.tv_date);
        assertEquals(String.format("%d年%02d月", y, m), date.getText().toString());
        Calendar.Scheme s = selectedScheme(main);
        assertEquals("白班", s.getScheme());
        assertEquals(white, s.getShcemeColor());
        // A plain shift row shows as a type 1 scheme in its type's colour, and the subtitle ends
        // with the type name.
        assertEquals(1, s.getType());
        assertTrue(((TextView) main.findViewById(R.id.actionbar_subtitle)).getText().toString().endsWith("白班"));

        // The marks draw (type 1 block with its theme and change flag).
        View cv = main.findViewById(R.id.calendarView);
        // Measuring at 720 px wide with free height, then drawing into a bitmap, runs the scheme
        // drawing code. It passes if nothing throws.
        cv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        cv.layout(0, 0, 720, cv.getMeasuredHeight());
        cv.draw(new Canvas(Bitmap.createBitmap(720, cv.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));

        // Next month moves the header and shows the today button. Scrolling to day 10 selects the
        // 夜班 mark, and tv_today returns to the current month.
        main.findViewById(R.id.iv_next).performClick();
        assertEquals(String.format("%d年%02d月", c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1), date.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_today).getVisibility());
        ((CalendarView) main.findViewById(R.id.calendarView)).scrollToCalendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, 10);
        assertEquals("夜班", selectedScheme(main).getScheme());
        main.findViewById(R.id.tv_today).performClick();
        assertEquals(String.format("%d年%02d月", y, m), date.getText().toString());
    }

    @Test
    public void longPressSetsTheDaysShift() {
        saveTeam(null, new ShiftTypeInfo("白班", white), new ShiftTypeInfo("夜班", night));
        DbShiftData.createShiftDataInfo(range(today(), today(), new ShiftTypeInfo("白班", white)), 0);
        ShiftMainActivity main = start(ShiftMainActivity.class, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("白班", selectedScheme(main).getScheme());

        // The long press is invoked on the calendar fragment directly, with the selected day. It
        // opens a dialog that lists the team's types, including the current one.
        ShiftCalendarFragment f = (ShiftCalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        f.onCalendarLongClick(((CalendarView) main.findViewById(R.id.calendarView)).getSelectedCalendar());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "白班"));
        clickDialog("夜班");

        // After 夜班 is picked, the day shows the new type and colour, and getOther reads "1", the
        // flag a one-day change carries.
        Calendar.Scheme s = selectedScheme(main);
        assertEquals("夜班", s.getScheme());
        assertEquals(night, s.getShcemeColor());
        assertEquals("1", s.getOther());
        assertTrue(((TextView) main.findViewById(R.id.actionbar_subtitle)).getText().toString().endsWith("夜班"));
    }

    @Test
    public void reloadsOnEvents() {
        // Rows written while the screen is open stay unseen until an event arrives. Each assertion
        // follows its post with no looper idle, so the reload has to happen during the post
        // itself.
        ShiftMainActivity main = start(ShiftMainActivity.class, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, selectedScheme(main));
        DbShiftData.createShiftDataInfo(range(today(), today(), new ShiftTypeInfo("白班", white)), 0);
        EventBus.getDefault().post(new ShiftEvent.RangeEvent());
        assertEquals("白班", selectedScheme(main).getScheme());

        ShiftTypeInfo renamed = new ShiftTypeInfo("早班", night);
        // oldName tells updateShiftType which stored days to rename. The ShiftTypeEvent then makes
        // the screen show "早班".
        renamed.oldName = "白班";
        DbShiftData.updateShiftType(0, renamed);
        EventBus.getDefault().post(new ShiftEvent.ShiftTypeEvent(0, renamed));
        assertEquals("早班", selectedScheme(main).getScheme());

        DbShiftData.deleteUserData(0, 0);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
        assertEquals(null, selectedScheme(main));
    }

    @Test
    public void cycleSkipsWeekdaysAndHolidays() {
        // 2023-09-29..10-06 are holidays; Sat and Sun are skipped; 跳过 takes a day but writes no row.
        ShiftRange r = range("2023-09-25", "2023-10-10", new ShiftTypeInfo("白班", white),
                new ShiftTypeInfo("夜班", night), new ShiftTypeInfo(-1, "跳过"));
        // The seven flags mark which weekdays are skipped. Skipped weekdays and holidays take no
        // step of the cycle, while 跳过 takes a step and writes no row.
        r.skipWeek = true;
        r.skipValue = "[true,false,false,false,false,false,true]";
        r.skipHoliday = true;
        Intent intent = new Intent().putExtra("info", r);
        // Step two receives the cycle as its "info" extra. rb_theme2 makes each written row carry
        // theme 1.
        RangeStepNextActivity two = start(RangeStepNextActivity.class, intent);
        two.findViewById(R.id.rb_theme2).performClick();
        two.findViewById(R.id.btn_save).performClick();

        List<String> got = new ArrayList<>();
        for (ShiftDataInfo info : DbShiftData.getList()) {
            // Inserting at index 0 reverses getList's order. Trace: the first weekdays get 白班, 夜班
            // and 跳过 (no row), then 白班; the holiday span and the weekend after it take no step, so
            // the next weekday gets 夜班 and the last day 跳过.
            got.add(0, String.format("%02d-%02d %s %d", info.month, info.day, info.typeName, info.theme));
        }
        assertEquals(Arrays.asList("09-25 白班 1", "09-26 夜班 1", "09-28 白班 1", "10-09 夜班 1"), got);

        // a range in another year skips that year's holidays (2024-04-04..06)
        ShiftRange y2024 = range("2024-04-03", "2024-04-07", new ShiftTypeInfo("白班", white));
        y2024.skipHoliday = true;
        // With week skipping off and one type, every day outside that year's holidays gets 白班, and
        // a holiday day has no row.
        DbShiftData.createShiftDataInfo(y2024, 0);
        assertEquals("白班", day(2024, 4, 3));
        assertEquals(null, day(2024, 4, 5));
        assertEquals("白班", day(2024, 4, 7));
    }

    @Test
    public void renameReachesStoredDays() {
        ShiftTypeInfo w = new ShiftTypeInfo("白班", white);
        ShiftTypeInfo n = new ShiftTypeInfo("夜班", night);
        // Over four days the cycle alternates, so days 1 and 3 hold 白班 and days 2 and 4 hold 夜班.
        ShiftRange r = range("2023-03-01", "2023-03-04", w, n);
        saveTeam(r, w, n);
        DbShiftData.createShiftDataInfo(r, 0);

        // Editing the type passed as "info" and saving renames its stored days, its entry in the
        // team's type list and its entry in the cycle. Days of the other type keep their name.
        ShiftTypeAddActivity edit = start(ShiftTypeAddActivity.class, new Intent().putExtra("info", w));
        ((EditText) edit.findViewById(R.id.et_name)).setText("早班");
        edit.findViewById(R.id.btn_save).performClick();

        assertEquals("早班", day(2023, 3, 1));
        assertEquals("夜班", day(2023, 3, 2));
        assertEquals("早班", day(2023, 3, 3));
        assertEquals("早班", ShiftCacheUtil.getTeamInfo().getShiftTypeList().get(0).name);
        assertEquals("早班", ShiftCacheUtil.getTeamInfo().getRangeList().get(0).getList().get(0).name);
    }

    @Test
    public void oneDayOverrideReplacesOnlyThatDay() {
        DbShiftData.createShiftDataInfo(range("2023-03-01", "2023-03-03", new ShiftTypeInfo("白班", white)), 0);
        ShiftDataInfo info = new ShiftDataInfo();
        info.year = 2023;
        info.month = 3;
        info.day = 2;
        info.typeName = "夜班";
        info.dutyType = 1;
        // A duty row of dutyType 1 for one day replaces that day's shift rather than adding to it.
        // The month therefore still has 3 rows, and one duty is listed.
        DbShiftData.createDutyInfo(0, info);

        assertEquals(3, DbShiftData.getMonthList(0, 0, 2023, 3).size());
        assertEquals("白班", day(2023, 3, 1));
        assertEquals("夜班", day(2023, 3, 2));
        assertEquals("白班", day(2023, 3, 3));
        assertEquals(1, DbShiftData.getDutyList(0).size());
    }

    @Test
    public void loggedInTheTeamIsKeptInTheUsersRow() throws Exception {
        UserAccountTest.loginAs("13900000023");
        ShiftMainActivity main = start(ShiftMainActivity.class, null);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_banci).performClick();
        ShiftTypeListActivity list = next(main, ShiftTypeListActivity.class);
        // Two types are created through the list screen, and the idle lets each logged-in save
        // finish before the screen is checked as finishing.
        for (String name : new String[]{"早班", "晚班"}) {
            list.findViewById(R.id.title_imgv_right_icon).performClick();
            ShiftTypeAddActivity add = next(list, ShiftTypeAddActivity.class);
            ((EditText) add.findViewById(R.id.et_name)).setText(name);
            add.findViewById(R.id.btn_save).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(add.isFinishing());
        }
        main.findViewById(R.id.tv_range).performClick();
        RangeListActivity ranges = next(main, RangeListActivity.class);
        ranges.findViewById(R.id.emptyText).performClick();
        RangeStepOneActivity one = next(ranges, RangeStepOneActivity.class);
        GridView grid = one.findViewById(R.id.mGridView2);
        // Picking positions 0 and 1 of the type grid builds a 2-day cycle of 早班 then 晚班, which
        // starts today.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        one.findViewById(R.id.btn_save).performClick();
        next(one, RangeStepNextActivity.class).findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("早班", selectedScheme(main).getScheme());
        List<String> marks = marks();
        assertFalse(marks.isEmpty());

        List<ShiftTeam> rows = new ArrayList<>();
        BmobQuery<ShiftTeam> query = new BmobQuery<>();
        query.addWhereEqualTo("userId", AppData.getMyUserId());
        // Reads the user's team rows straight from the Bmob backend. The idle lets the callback
        // fill the list before it is checked.
        query.findObjects(new FindListener<ShiftTeam>() {
            public void done(List<ShiftTeam> found, BmobException e) {
                rows.addAll(found);
            }
        });
        ShadowLooper.idleMainLooper();
        // Exactly one team row is kept for the user, and it holds the second type both in the type
        // list and in the cycle.
        assertEquals(1, rows.size());
        assertEquals("晚班", rows.get(0).getShiftTypeList().get(1).name);
        assertEquals("晚班", rows.get(0).getRangeList().get(0).getList().get(1).name);

        // The app's local data cleared, the same account again: the types, the cycle and its marks come back.
        AppData.logout();
        // The file name is the default preferences name for the package. Clearing it and the day
        // rows leaves nothing local, so everything shown after the new login has to come from the
        // user's team row.
        main.getSharedPreferences(main.getPackageName() + "_preferences", 0).edit().clear().commit();
        AppData.db.delete(ShiftDataInfo.class);
        UserAccountTest.loginAs("13900000023");
        main = start(ShiftMainActivity.class, null);
        ShadowLooper.idleMainLooper();
        assertEquals("早班", selectedScheme(main).getScheme());
        assertEquals(marks, marks());
        main.findViewById(R.id.tv_banci).performClick();
        assertEquals("班次(2)", title(next(main, ShiftTypeListActivity.class)));
        main.findViewById(R.id.tv_range).performClick();
        assertEquals("轮班周期(1)", title(next(main, RangeListActivity.class)));
        // A second start must not add rows, so the marks stay equal to the first snapshot.
        start(ShiftMainActivity.class, null);
        ShadowLooper.idleMainLooper();
        assertEquals(marks, marks());
    }

    @Test
    public void loggedInReopeningAddsNoRowsForCyclesMadeLoggedOut() {
        ShiftTypeInfo w = new ShiftTypeInfo("白班", white);
        ShiftRange r = range("2023-03-01", "2023-03-10", w);
        saveTeam(r, w);
        // The cycle is expanded while logged out, for user 0. After logging in, each of two
        // restarts must leave the number of rows unchanged.
        DbShiftData.createShiftDataInfo(r, 0);
        int rows = DbShiftData.getList().size();
        UserAccountTest.loginAs("13900000025");
        for (int i = 0; i < 2; i++) {
            start(ShiftMainActivity.class, null);
            ShadowLooper.idleMainLooper();
            assertEquals(rows, DbShiftData.getList().size());
        }
    }

    @Test
    public void loggedInAFailedUpdateKeepsTheScreensDataForARetry() {
        UserAccountTest.loginAs("13900000024");
        start(ShiftMainActivity.class, null);
        ShadowLooper.idleMainLooper();
        ShiftTypeInfo w = new ShiftTypeInfo("白班", white);
        ShiftRange r = range("2023-03-01", "2023-03-02", w);
        r.setUserId(AppData.getMyUserId());
        ShiftTeam team = ShiftCacheUtil.getTeamInfo();
        team.setShiftTypeList(Arrays.asList(w));
        team.setRange(r);
        ShiftCacheUtil.setTeamInfo(team);
        DbShiftData.createShiftDataInfo(r, 0);
        ConnectivityManager cm = (ConnectivityManager) AppData.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The original network info is kept so that it can be restored for the retry below. With
        // no active network the updates fail.
        shadowOf(cm).setActiveNetworkInfo(null);

        ShiftTypeAddActivity add = start(ShiftTypeAddActivity.class, null);
        ((EditText) add.findViewById(R.id.et_name)).setText("夜班");
        add.findViewById(R.id.btn_save).performClick();
        // The failed add shows "操作失败". The failed cycle delete keeps both day rows and the list
        // entry.
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        RangeListActivity ranges = start(RangeListActivity.class, null);
        ListView lv = ranges.findViewById(R.id.mListView);
        lv.getAdapter().getView(0, null, lv).performClick();
        clickDialog("删除");
        clickDialog("确定");
        ShadowLooper.idleMainLooper();
        assertEquals(2, DbShiftData.getList().size());
        assertEquals(1, lv.getAdapter().getCount());

        shadowOf(cm).setActiveNetworkInfo(net);
        // With the network back, the same add screen saves on a second click. The type is added
        // after 白班, and deleting the cycle then removes its rows, its list entry and the team's
        // range.
        add.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());
        assertEquals("夜班", ShiftCacheUtil.getTeamInfo().getShiftTypeList().get(1).name);
        lv.getAdapter().getView(0, null, lv).performClick();
        clickDialog("删除");
        clickDialog("确定");
        ShadowLooper.idleMainLooper();
        assertEquals(0, DbShiftData.getList().size());
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, ShiftCacheUtil.getTeamInfo().getRangeList().size());
    }

    /** The day rows the month marks are drawn from, as date and shift. */
    private static List<String> marks() {
        // Dates are unpadded text, so sorting only gives an order. Equality between two snapshots
        // then does not depend on the order the db returns rows in.
        List<String> marks = new ArrayList<>();
        for (ShiftDataInfo d : DbShiftData.getList()) marks.add(d.year + "-" + d.month + "-" + d.day + " " + d.typeName);
        java.util.Collections.sort(marks);
        return marks;
    }

    /**
     * Native graphics make the drawing produce real pixels, so the shared image can be inspected.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheMonthImage() {
        ShiftTypeInfo w = new ShiftTypeInfo("白班", white);
        ShiftTypeInfo n = new ShiftTypeInfo("夜班", night);
        ShiftRange r = range(today(), today(), w, n);
        saveTeam(r, w, n);
        DbShiftData.createShiftDataInfo(r, 0);
        // Storage permissions are granted up front so that the share action can go ahead.
        shadowOf(AppData.getInstance()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        ShiftMainActivity main = start(ShiftMainActivity.class, null);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.title_imgv_right_icon).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Exactly one .jpg must be left in the cache directory, namely the image attached to the
        // send intent.
        File[] images = main.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, images.length);
        Bitmap image = BitmapFactory.decodeFile(images[0].getPath());
        // Not blank: the month is drawn with today's mark in the shift's colour.
        int marked = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int p = image.getPixel(x, y);
                // A pixel counts when its red, green and blue differences from the mark colour add
                // up to under 40; for example, 10 in each channel gives 30. More than 20 such
                // pixels must be present.
                if (Math.abs(Color.red(p) - Color.red(white)) + Math.abs(Color.green(p) - Color.green(white))
                        + Math.abs(Color.blue(p) - Color.blue(white)) < 40) marked++;
            }
        }
        assertTrue(marked > 20);
    }
}
