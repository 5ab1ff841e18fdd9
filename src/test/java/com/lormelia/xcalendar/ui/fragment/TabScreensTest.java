/*
 * Opens screens from the entries of hosted tab fragments and drives their input: dream search,
 * more tools, sign-in, anonymous notes, habit adding and match subscriptions. host() builds a
 * fresh FragmentActivity holding the fragment; open() clicks an entry and builds the activity it
 * started with that intent; both record the controller in `started` and move `a`, which every
 * lookup reads. submit() types into et_input and presses btn_ok, the input pattern these screens
 * share. There is no Screens rule here, so finish() tears down every controller the class built.
 */
package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.*;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.habit.HabitFragment;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.UnitActivity;
import com.lormelia.xcalendar.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Each screen the other tabs open does its job, reached from its tab's entry. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {
    /**
     * Every controller built by host() or open(), in build order, kept for teardown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Controller of the latest host, kept so addHabit can pause and resume it.
     */
    private ActivityController<FragmentActivity> host;
    private Activity a;

    @After
    public void finish() {
        // Each is driven through pause, stop and destroy, in the order it was built.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void dream() {
        host(new TabCeSuanFragment());
        open(R.id.iv_zgjm);
        submit("蛇");
        // A known keyword returns matching rows; an unknown one leaves the list empty and shows
        // the not-found text.
        assertTrue(row(0, R.id.tv_item_sub).startsWith("梦见蛇，多主财运"));
        submit("火车");
        assertEquals(0, list().getCount());
        assertEquals("没有找到“火车”的解梦", text(R.id.emptyText));
        assertTrue(v(R.id.emptyText).isShown());
    }

    @Test
    public void moreTools() {
        host(new TabCeSuanFragment());
        open(R.id.tv_more_tools);
        assertEquals("更多工具", text(R.id.actionbar_title));
        GridView g = v(R.id.mGridView);
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < g.getCount(); i++) names.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tv_name)).getText() + "");
        // A LinkedHashSet keeps grid order and drops duplicates, so equal sizes mean every name is
        // unique and indexOf below maps back to the grid position.
        assertEquals(g.getCount(), names.size());
        assertTrue(names.containsAll(Arrays.asList("记账本", "单位换算", "吉日查询", "查违章", "轮班日历")));
        assertFalse(names.contains("生理规律")); // 女性经期 opens the same screen
        g.getAdapter().getView(new ArrayList<>(names).indexOf("单位换算"), null, g).performClick();
        assertEquals(UnitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sign() {
        host(new TabFoundFragment2());
        open(R.id.tv_sign);
        // Signing counts consecutive days; a second tap on the same day only toasts and leaves the
        // count at 1.
        assertEquals("已连续签到 0 天", text(R.id.tv_result));
        v(R.id.btn_ok).performClick();
        assertEquals("已连续签到 1 天", text(R.id.tv_result));
        v(R.id.btn_ok).performClick();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals("已连续签到 1 天", text(R.id.tv_result));
    }

    @Test
    public void anonymous() {
        host(new TabFoundFragment2());
        open(R.id.tv_xinshi);
        // Text of only a space is rejected with a toast.
        submit(" ");
        assertEquals("请写下你的心事", ShadowToast.getTextOfLatestToast());
        submit("考试好紧张");
        submit("明天要早起");
        // The newest entry shows first; after a new host and reopening, both entries are still
        // listed.
        assertEquals("明天要早起", row(0, R.id.tv_item_title));
        host(new TabFoundFragment2());
        open(R.id.tv_xinshi);
        assertEquals(2, list().getCount());
        assertEquals("考试好紧张", row(1, R.id.tv_item_title));
    }

    @Test
    public void addHabit() {
        TabHabitFragment tab = host(new TabHabitFragment());
        open(R.id.title_imgv_right_icon);
        submit("");
        assertEquals("请输入习惯名称", ShadowToast.getTextOfLatestToast());
        submit("练字");
        // A valid name saves and finishes the add screen; submitting the same name again on that
        // screen is rejected as a duplicate.
        assertTrue(a.isFinishing());
        submit("练字");
        assertEquals("已有这个习惯", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the host lets the tab refresh its habit lists.
        host.pause().resume();
        ListView mine = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if (f instanceof HabitFragment && f.getArguments().getInt("type") == 1) mine = f.getView().findViewById(R.id.mListView); // 我的
        assertEquals("练字", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_item_title)).getText());
    }

    @Test
    public void subscribe() {
        host(new TabRemindFragment_back());
        open(R.id.item_subscribe);
        assertEquals("北京国安 vs 上海申花", row(0, R.id.tv_item_title));
        // Midnight of the match day in ms; the window from day to day + 86400000 covers that one
        // day.
        long day = TimeUtils.getDate("2027-03-06").getTime();
        clickRow(0);
        assertEquals("已订阅", row(0, R.id.tv_item_right));
        List<ScheduleInfo> todos = DbSchedule.getList(day, day + 86400000L);
        assertEquals(1, todos.size());
        assertEquals("北京国安 vs 上海申花", todos.get(0).title);
        assertEquals("中超 19:35 开球", todos.get(0).content);
        clickRow(0);
        assertEquals("订阅", row(0, R.id.tv_item_right));
        assertTrue(DbSchedule.getList(day, day + 86400000L).isEmpty());
    }

    private <T extends Fragment> T host(T f) {
        AppData.getInstance().init();
        // setup() runs the activity up to resumed.
        started.add(host = Robolectric.buildActivity(FragmentActivity.class).setup());
        a = host.get();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
        return f;
    }

    /** Taps the tab's entry and starts the screen it asks for. */
    private void open(int id) {
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", Long.MAX_VALUE);
        v(id).performClick();
        idle();
        Intent in = shadowOf(a).getNextStartedActivity();
        ActivityController<? extends Activity> c;
        try {
            // A failed class lookup becomes an AssertionError so callers need no throws clause.
            c = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        started.add(c);
        a = c.get();
        idle();
    }

    private void submit(String text) {
        ((EditText) v(R.id.et_input)).setText(text);
        v(R.id.btn_ok).performClick();
        idle();
    }

    private ListView list() {
        return v(R.id.mListView);
    }

    private View rowView(int i) {
        // Built from the adapter with no recycled view, so rows not laid out on screen can be read
        // too.
        return list().getAdapter().getView(i, null, list());
    }

    private String row(int i, int id) {
        return ((TextView) rowView(i).findViewById(id)).getText() + "";
    }

    private void clickRow(int i) {
        rowView(i).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) v(id)).getText() + "";
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
