/*
 * Checks the screens behind the 工具 tab's entries and the JustTimeActivity reached from the 提醒 tab.
 * Each test calls start() to set the flag, reset the database and build MainActivity; tool() then
 * finds an entry by its shown name in two tool grids, taps it and builds the started screen.
 * pick() fills the date picker dialog, type() fills fields and text() reads results, so each test
 * drives a screen like a user and compares its text with values it works out itself. Some checks
 * reach back into MainActivity, such as the calendar card after period data is saved.
 */
package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.dravovo.mdroid.tools.*;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.remind.JustTimeReceiver;
import com.lormelia.core.utils.CalendarCardUtil;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.widget.ToolsView;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Each tool screen of the 工具 and 提醒 tabs does its job, opened from its entry. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Screens mScreens = new Screens();
    /**
     * MainActivity from start(); tool() and the calendar card check read its views.
     */
    private MainActivity main;

    private void start(boolean params) throws Exception {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        // The flag is set before init and before MainActivity is built, so the tabs are created
        // with it.
        AppData.setHuaWeiParams(params);
        AppData.getInstance().init();
        // Clearing the database keeps rows from earlier tests out.
        AppData.db.dropDb();
        main = Screens.start(MainActivity.class);
        idle();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private static void click(View v) { v.performClick(); idle(); }
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    private static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    /** Builds the screen that the last tap started. */
    private Activity open() throws Exception {
        // Takes the next queued start; tool() drains the queue before tapping, so this is the
        // tap's own intent.
        Intent in = shadowOf(app).getNextStartedActivity();
        Activity a = Screens.start(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
        idle();
        return a;
    }

    /** Taps the 工具 tab's entry of that name. */
    private Activity tool(String name) throws Exception {
        click(main.findViewById(R.id.layout_tools));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Only these two grids are searched; an unknown name fails with the name as the message.
        for (int id : new int[]{R.id.mToolslView1, R.id.mToolslView3}) {
            GridView g = ((ToolsView) main.findViewById(id)).mGridView;
            for (int i = 0; i < g.getCount(); i++) {
                // Each cell is built from the adapter and matched on its tv_name text.
                View v = g.getAdapter().getView(i, null, g);
                if (((TextView) v.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                    click(v);
                    return open();
                }
            }
        }
        throw new AssertionError(name);
    }

    /** Picks a day in the date picker that tapping the row opens. */
    private static void pick(View row, String date) {
        click(row);
        // The picker lives in the latest dialog's window.
        View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // "yyyy-MM-dd" is split into year, month and day and each goes in as written, e.g.
        // "2024-03-01" sets 2024, 3 and 1.
        String[] p = date.split("-");
        ((NumberPicker) pop.findViewById(R.id.np_year)).setValue(Integer.parseInt(p[0]));
        ((NumberPicker) pop.findViewById(R.id.np_month)).setValue(Integer.parseInt(p[1]));
        ((NumberPicker) pop.findViewById(R.id.np_day)).setValue(Integer.parseInt(p[2]));
        click(pop.findViewById(R.id.tv_ok));
    }

    @Test
    public void luckDay() throws Exception {
        start(true);
        Activity a = tool("吉日查询");
        Spinner s = a.findViewById(R.id.sp_luck_matter);
        // Selects 嫁娶 by its text rather than by a fixed position.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals("嫁娶")) s.setSelection(i);
        idle();
        String[] lines = text(a, R.id.tv_luck_result).split("\n");
        assertEquals("宜嫁娶的日子：", lines[0]);
        assertTrue(lines.length > 1);
        // Each result line must start with a yyyy-MM-dd date whose almanac 宜 entries include 嫁娶
        // and end with that date's lunar string.
        for (int i = 1; i < lines.length; i++) {
            Date d = TimeUtils.getDate(lines[i].substring(0, 10));
            assertTrue(CalendarCardUtil.getHuangli(a, d).get("yi").contains("嫁娶"));
            assertTrue(lines[i].endsWith(new LunarUtils().getLunarString(d)));
        }
        // Steps back month by month, at most 60 times, until a month with no such day appears.
        for (int i = 0; i < 60 && !text(a, R.id.tv_luck_result).startsWith("本月没有"); i++) click(a.findViewById(R.id.btn_luck_prev));
        assertEquals("2023年12月", text(a, R.id.tv_luck_month));
        assertEquals("本月没有宜嫁娶的日子", text(a, R.id.tv_luck_result));
    }

    @Test
    public void dateCalc() throws Exception {
        start(true);
        Activity a = tool("日期计算");
        pick(a.findViewById(R.id.tv_date_start), "2024-01-01");
        pick(a.findViewById(R.id.tv_date_end), "2024-03-01");
        // 2024 is a leap year: 31 days of January plus 29 of February give 60.
        assertEquals("相隔 60 天", text(a, R.id.tv_date_between));
        pick(a.findViewById(R.id.tv_date_base), "2024-02-28");
        click(a.findViewById(R.id.btn_date_add));
        // Adding with no day count only toasts.
        assertEquals("请输入天数", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_date_days, "2");
        click(a.findViewById(R.id.btn_date_add));
        // From 2024-02-28, plus 2 passes 02-29 to reach 03-01, a Friday; minus 2 gives 02-26, a
        // Monday.
        assertEquals("2 天后是 2024-03-01 星期五", text(a, R.id.tv_date_result));
        click(a.findViewById(R.id.btn_date_sub));
        assertEquals("2 天前是 2024-02-26 星期一", text(a, R.id.tv_date_result));
    }

    @Test
    public void unitConvert() throws Exception {
        start(false);
        Activity a = tool("单位换算");
        ((Spinner) a.findViewById(R.id.sp_unit_kind)).setSelection(2);
        idle();
        ((Spinner) a.findViewById(R.id.sp_unit_from)).setSelection(3);
        click(a.findViewById(R.id.btn_unit_convert));
        // Converting with no value only toasts.
        assertEquals("请输入数值", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_unit_value, "15");
        click(a.findViewById(R.id.btn_unit_convert));
        String s = text(a, R.id.tv_unit_result);
        // 15 亩 is 10000 square metres, which is 1 hectare, so both lines must appear.
        assertTrue(s, s.startsWith("15亩 等于：") && s.contains("\n10000 平方米") && s.contains("\n1 公顷"));
    }

    @Test
    public void astro() throws Exception {
        start(true);
        Activity a = tool("星座运程");
        ListView list = a.findViewById(R.id.lv_astro);
        // One row per sign, 12 in all; row 0 ends with 今日星座 and the fortune shown first starts
        // with its first three characters.
        assertEquals(12, list.getCount());
        String today = list.getItemAtPosition(0).toString();
        assertTrue(today.endsWith("今日星座") && text(a, R.id.tv_astro_fortune).startsWith(today.substring(0, 3)));
        shadowOf(list).performItemClick(5);
        String[] f = text(a, R.id.tv_astro_fortune).split("\n");
        // After clicking row 5 the first line names that sign and today's date as MM月dd日; the
        // second line must appear quoted in assets/tools_text.json.
        assertEquals(list.getItemAtPosition(5).toString().substring(0, 3) + " " + TimeUtils.formatDate(new Date(), "MM月dd日") + "运势：", f[0]);
        assertTrue(ResourceUtils.getTextFromAssets(a, "tools_text.json").contains("\"" + f[1] + "\""));
    }

    @Test
    public void periodAndCard() throws Exception {
        start(true);
        Activity a = tool("女性经期");
        click(a.findViewById(R.id.btn_period_save));
        // Saving without a start date only toasts.
        assertEquals("请选择上次经期开始的日期", ShadowToast.getTextOfLatestToast());
        Calendar c = Calendar.getInstance();
        // Start two days ago with 5 days of length and a 28-day cycle: the list of next periods
        // starts at that date and includes the date 28 days later.
        c.add(Calendar.DAY_OF_MONTH, -2);
        String start = TimeUtils.formatDate(c.getTime());
        pick(a.findViewById(R.id.tv_period_start), start);
        type(a, R.id.et_period_days, "5");
        type(a, R.id.et_period_cycle, "28");
        click(a.findViewById(R.id.btn_period_save));
        c.add(Calendar.DAY_OF_MONTH, 28);
        String next = TimeUtils.formatDate(c.getTime());
        assertTrue(text(a, R.id.tv_period_next).startsWith("接下来的经期：\n" + start + " ~ "));
        assertTrue(text(a, R.id.tv_period_next).contains("\n" + next + " ~ "));
        click(main.findViewById(R.id.layout_calendar));
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        int at = -1;
        // The card is found by its view type, keeping the last match; today is its day 3 because
        // the start was two days back.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (rv.getAdapter().getItemViewType(i) == 16) at = i;
        assertEquals("经期第3天", ((TextView) rv.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tv_card_content)).getText());
    }

    @Test
    public void attendance() throws Exception {
        start(true);
        Activity a = tool("记考勤");
        // One 上班 and two 下班 taps must leave two rows, one per type.
        click(a.findViewById(R.id.btn_attendance_on));
        click(a.findViewById(R.id.btn_attendance_off));
        click(a.findViewById(R.id.btn_attendance_off));
        // Ordered by type so the first row pairs with 上班 in the check below.
        List<AttendanceInfo> rows = CoreAppData.db.selector(AttendanceInfo.class).orderBy("type").findAll();
        assertEquals(2, rows.size());
        // DAY_OF_WEEK starts at 1 for Sunday, so minus 1 indexes "日一二三四五六"; e.g. a Wednesday gives
        // "周三".
        String day = TimeUtils.formatDate(new Date(), "MM-dd 周") + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        assertTrue(text(a, R.id.tv_attendance_month).contains(day + "    上班 "
                + TimeUtils.formatDate(rows.get(0).date, "HH:mm") + "    下班 " + TimeUtils.formatDate(rows.get(1).date, "HH:mm")));
    }

    @Test
    public void bless() throws Exception {
        start(true);
        Activity a = tool("节日祝福语");
        ViewGroup g = a.findViewById(R.id.layout_bless);
        // The first child is the 春节 heading; clicking child 2 copies that blessing and toasts.
        assertEquals("春节", ((TextView) g.getChildAt(0)).getText());
        click(g.getChildAt(2));
        assertEquals("祝您春节快乐，身体健康，阖家幸福！", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void justTime() throws Exception {
        start(true);
        click(main.findViewById(R.id.layout_remind));
        // Cell 4 of the 提醒 grid opens the JustTime screen.
        click(((GridView) main.findViewById(R.id.gview1)).getChildAt(4));
        Activity a = open();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        click(a.findViewById(R.id.sw_just_time));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Expected trigger is the next whole hour: at 14:37 the alarm is due at 15:00:00.000.
        c.add(Calendar.HOUR_OF_DAY, 1);
        var due = shadowOf(am).getNextScheduledAlarm();
        assertTrue(PrefsUtil.getBoolean(JustTimeReceiver.KEY) && due.triggerAtTime == c.getTimeInMillis());
        // Firing the receiver posts "现在是" with that hour and schedules the following hour, so one
        // alarm remains.
        new JustTimeReceiver().onReceive(app, shadowOf(due.operation).getSavedIntent());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("现在是" + TimeUtils.formatDate(c.getTimeInMillis(), "HH:00"), shadowOf(n).getContentText());
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // Switching off clears the pref and cancels every alarm.
        click(a.findViewById(R.id.sw_just_time));
        assertTrue(!PrefsUtil.getBoolean(JustTimeReceiver.KEY) && shadowOf(am).getScheduledAlarms().isEmpty());
    }
}
