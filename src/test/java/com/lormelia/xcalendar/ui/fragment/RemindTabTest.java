package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.event.CommonEvent.RefreshCalendarEvent;
import com.lormelia.core.model.*;
import com.lormelia.core.remind.AlarmReceiver;
import com.lormelia.core.remind.db.*;
import com.lormelia.core.ring.MusicEvent;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.widget.RemindView;
import java.util.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Issue 5: the 提醒 tab, its add screens, alarms and rows. */
@RunWith(RobolectricTestRunner.class)
public class RemindTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final EventBus bus = EventBus.getDefault();
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        AppData.db.dropDb();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(a.findViewById(R.id.layout_remind));
        while (next() != null) ;
    }

    private Intent next() { return shadowOf(app).getNextStartedActivity(); }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View card(int id, int child) { return a.findViewById(id).findViewById(child); }

    private ListView list(int id) { return ((RemindView) a.findViewById(id)).mListView; }

    private int rows(int id) { return list(id).getAdapter() == null ? 0 : list(id).getAdapter().getCount(); }

    private View row(int id, int i) { return list(id).getAdapter().getView(i, null, list(id)); }

    private String text(View row, int... ids) {
        String s = "";
        for (int id : ids) s += ((TextView) row.findViewById(id)).getText();
        return s;
    }

    private Activity open(View v) throws Exception {
        click(v);
        Intent i = next();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    private void add(int card, int field, String value) throws Exception {
        Activity f = open(card(card, R.id.tv_add));
        ((EditText) f.findViewById(field)).setText(value);
        click(f.findViewById(R.id.btn_save));
        assertTrue(f.isFinishing());
    }

    private static void remember(int type, String name, Calendar day, int years) {
        RememberInfo r = new RememberInfo();
        r.type = type;
        r.name = name;
        day.add(Calendar.YEAR, -years);
        r.brithday = String.format("%tF", day);
        DbRemember.save(r);
    }

    @Test
    public void cardsShowRowsAndRefresh() {
        int[] cards = {R.id.todoView, R.id.noteView, R.id.accountView, R.id.birthdayView, R.id.AnniversayView, R.id.alarmView};
        for (int c : cards) assertTrue(rows(c) == 0 && card(c, R.id.emptyText).isShown());
        ScheduleInfo todo = new ScheduleInfo();
        FinancialInfo bill = new FinancialInfo();
        bill.date = System.currentTimeMillis();
        assertTrue(DbSchedule.save(todo) && DbNotes.save(new NoteInfo()) && DbFinancical.save(bill) && DbAlarm.save(new AlarmInfo()));
        remember(0, "甲", Calendar.getInstance(), 1);
        remember(1, "乙", Calendar.getInstance(), 1);
        bus.post(new MDroidEvent.SyncComplateEvent());
        for (int i = 0; i < 5; i++) assertEquals(1, rows(cards[i]));
        bus.post(new RefreshCalendarEvent(2, 0, null));
        assertEquals(1, rows(R.id.alarmView));
        DbSchedule.delete(todo.id);
        bus.post(new RefreshCalendarEvent(1, 0, null));
        assertTrue(card(R.id.todoView, R.id.emptyText).isShown());
    }

    @Test
    public void addScreensSaveAndRefreshCards() throws Exception {
        int[] cards = {R.id.todoView, R.id.noteView, R.id.birthdayView, R.id.AnniversayView, R.id.alarmView, R.id.accountView};
        int[] fields = {R.id.et_title, R.id.et_content, R.id.et_title, R.id.et_title, R.id.et_title, R.id.et_amount};
        for (int i = 0; i < cards.length; i++) {
            add(cards[i], fields[i], "12");
            assertEquals(1, rows(cards[i]));
        }
    }

    @Test
    public void alarmIsScheduledAndRings() throws Exception {
        Activity f = open(card(R.id.alarmView, R.id.tv_add));
        RingInfo ring = new RingInfo();
        ring.setPath("/sdcard/r.mp3");
        ring.setName("铃");
        bus.post(new MusicEvent.MusicSelectEvent(ring));
        click(f.findViewById(R.id.btn_save));
        AlarmInfo info = DbAlarm.getList(0).get(0);
        ShadowAlarmManager.ScheduledAlarm due = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue("铃".equals(info.ringName) && due.triggerAtTime == info.time && info.time > System.currentTimeMillis());
        Intent fire = shadowOf(due.operation).getSavedIntent();
        assertNotNull(app.getPackageManager().getReceiverInfo(fire.getComponent(), 0));
        new AlarmReceiver().onReceive(app, fire);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(info.id);
        assertEquals("闹钟", shadowOf(n).getContentTitle());
        assertFalse(DbAlarm.getInfo(info.id).enabled);
    }

    @Test
    public void moreOpensLists() throws Exception {
        add(R.id.todoView, R.id.et_title, "买菜");
        ListView l = open(card(R.id.todoView, R.id.tv_more)).findViewById(R.id.mListView);
        shadowOf(l).performItemClick(0);
        assertTrue(next().getSerializableExtra("info") instanceof ScheduleInfo);
        click(card(R.id.accountView, R.id.tv_more));
        assertTrue(next().getComponent().getClassName().endsWith("AccountMainActivity"));
    }

    @Test
    public void alarmRowSwitchEditDelete() throws Exception {
        add(R.id.alarmView, R.id.et_title, "起床");
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(Looper.getMainLooper()).idle();
        View r = list(R.id.alarmView).getChildAt(0);
        click(r.findViewById(R.id.ck_switch));
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty() && !DbAlarm.getList(0).get(0).enabled);
        click(r.findViewById(R.id.ck_switch));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        click(r);
        assertTrue(next().getSerializableExtra("info") instanceof AlarmInfo);
        r.performLongClick();
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_menu)).getChildAt(0));
        assertTrue(DbAlarm.getList(0).isEmpty() && shadowOf(am).getScheduledAlarms().isEmpty());
    }

    @Test
    public void birthdayRowsShowDistanceAndAge() {
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DAY_OF_MONTH, 3);
        remember(0, "近", soon, 0);
        remember(0, "今", Calendar.getInstance(), 30);
        remember(1, "婚", Calendar.getInstance(), 5);
        bus.post(new RefreshCalendarEvent(4, 0, null));
        bus.post(new RefreshCalendarEvent(5, 0, null));
        assertEquals("今天30岁", text(row(R.id.birthdayView, 0), R.id.item_day_distance, R.id.item_age));
        View r = row(R.id.birthdayView, 1);
        assertEquals("近3天后出生", text(r, R.id.item_name, R.id.item_day_distance, R.id.item_age));
        assertEquals("5周年", text(row(R.id.AnniversayView, 0), R.id.item_age));
        click(r);
        assertEquals("近", ((RememberInfo) next().getSerializableExtra("info")).name);
    }

    @Test
    public void justTimeAndHolidays() throws Exception {
        GridView g = a.findViewById(R.id.gview1);
        click(g.getAdapter().getView(4, null, g));
        assertTrue(next().getComponent().getClassName().endsWith("JustTimeActivity"));
        click(a.findViewById(R.id.layout_tools));
        g = a.findViewById(R.id.mToolslView1).findViewById(R.id.mGridView);
        ListView l = open(g.getAdapter().getView(5, null, g)).findViewById(R.id.mListView);
        assertTrue(l.getAdapter().getCount() > 20);
    }
}
