/*
 * Exercises the 提醒 tab of MainActivity: its six cards, the screens their add and more links open,
 * and alarm scheduling. setUp() clears the database before building MainActivity and switching to
 * the tab, so each card starts empty. Rows are added either directly through the Db helpers
 * followed by a SyncComplateEvent that makes the cards reload, or through open() and add(), which
 * build the screen a click started and save it. The AlarmManager and NotificationManager shadows
 * show what saving, toggling and firing an alarm schedule and post.
 */
package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.dravovo.mdroid.event.MDroidEvent;
import com.lormelia.core.model.*;
import com.lormelia.core.remind.AlarmReceiver;
import com.lormelia.core.remind.db.*;
import com.lormelia.core.ring.MusicEvent;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import java.util.Calendar;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RemindTabTest {

    @Rule
    public final Screens mScreens = new Screens();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow records each alarm set through this manager, which alarms() counts.
     */
    private final AlarmManager am = app.getSystemService(AlarmManager.class);
    private MainActivity a;
    private final int[] cards = {R.id.todoView, R.id.noteView, R.id.birthdayView, R.id.AnniversayView, R.id.alarmView, R.id.accountView};

    @Before
    public void setUp() throws Exception {
        AppData.getInstance().init();
        // Dropping the database before MainActivity starts keeps every card empty at first.
        AppData.db.dropDb();
        a = Screens.start(MainActivity.class);
        click(a.findViewById(R.id.layout_remind));
    }
    /**
     * Each call removes one intent from the application's queue of started activities.
     */
    private Intent next() { return shadowOf(app).getNextStartedActivity(); }
    private void idle() { ShadowLooper.idleMainLooper(); }
    private void click(View v) { v.performClick(); idle(); }
    private void post(Object e) { EventBus.getDefault().post(e); idle(); }
    private View card(int id, int child) { return a.findViewById(id).findViewById(child); }
    private ListView list(int id) { return (ListView) card(id, R.id.mListView); }
    private int alarms() { return shadowOf(am).getScheduledAlarms().size(); }
    /**
     * A card whose list has no adapter yet counts as 0 rows.
     */
    private int rows(int id) { return list(id).getAdapter() == null ? 0 : list(id).getAdapter().getCount(); }
    /**
     * Concatenates the texts of the given views inside the on-screen row, in argument order, e.g.
     * name, distance and age give "近3天后出生".
     */
    private String text(int card, int row, int... ids) {
        View r = list(card).getChildAt(row);
        String s = "";
        for (int id : ids) s += ((TextView) r.findViewById(id)).getText();
        return s;
    }
    /**
     * Clicks, then builds the activity named by the started intent with that intent, so the screen
     * sees its extras.
     */
    private Activity open(View v) throws Exception {
        click(v);
        Intent i = next();
        return Screens.start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }
    private void add(int card, int field) throws Exception {
        Activity f = open(card(card, R.id.tv_add));
        ((EditText) f.findViewById(field)).setText("12");
        click(f.findViewById(R.id.btn_save));
    }
    /**
     * The date is today moved by days and then back by years, formatted by %tF as yyyy-MM-dd; type
     * 0 lands on the birthday card and type 1 on the anniversary card.
     */
    private static void remember(int type, String name, int days, int years) {
        RememberInfo r = new RememberInfo();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.add(Calendar.YEAR, -years);
        r.type = type;
        r.name = name;
        r.brithday = String.format("%tF", c);
        DbRemember.save(r);
    }

    @Test
    public void cardsShowRows() {
        for (int c : cards) assertTrue(rows(c) == 0 && card(c, R.id.emptyText).isShown());
        DbSchedule.save(new ScheduleInfo());
        DbNotes.save(new NoteInfo());
        DbAlarm.save(new AlarmInfo());
        remember(0, "甲", 0, 1);
        remember(1, "乙", 0, 1);
        // The Db helpers bypass the UI, so this event is what makes the cards reload.
        post(new MDroidEvent.SyncComplateEvent());
        for (int i = 0; i < 5; i++) assertEquals(1, rows(cards[i])); // the 闹钟 card loads with the others
    }

    @Test
    public void addScreens() throws Exception {
        int[] fields = {R.id.et_title, R.id.et_content, R.id.et_title, R.id.et_title, R.id.et_title, R.id.et_amount};
        for (int i = 0; i < 6; i++) {
            add(cards[i], fields[i]);
            assertEquals(1, rows(cards[i]));
        }
    }

    @Test
    public void alarmRings() throws Exception {
        Activity f = open(card(R.id.alarmView, R.id.tv_add));
        RingInfo ring = new RingInfo();
        // The ring reaches the open editor through EventBus before save.
        ring.setPath("/sdcard/r.mp3");
        ring.setName("铃");
        post(new MusicEvent.MusicSelectEvent(ring));
        click(f.findViewById(R.id.btn_save));
        AlarmInfo info = DbAlarm.getList(0).get(0);
        var due = shadowOf(am).getNextScheduledAlarm();
        // Saving must store the ring name and schedule the alarm exactly at the saved time.
        assertTrue("铃".equals(info.ringName) && due.triggerAtTime == info.time);
        Intent fire = shadowOf(due.operation).getSavedIntent();
        // The firing intent must target a receiver declared in the manifest.
        assertNotNull(app.getPackageManager().getReceiverInfo(fire.getComponent(), 0));
        new AlarmReceiver().onReceive(app, fire);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(info.id);
        // Firing posts a notification under the alarm's id titled 闹钟 and turns the alarm off.
        assertTrue("闹钟".equals(shadowOf(n).getContentTitle()) && !DbAlarm.getInfo(info.id).enabled);
    }

    @Test
    public void moreOpensLists() throws Exception {
        add(R.id.todoView, R.id.et_title);
        // The more link opens a list screen whose first row opens a detail screen with the
        // ScheduleInfo in "info".
        shadowOf((ListView) open(card(R.id.todoView, R.id.tv_more)).findViewById(R.id.mListView)).performItemClick(0);
        assertTrue(next().getSerializableExtra("info") instanceof ScheduleInfo);
    }

    @Test
    public void alarmRows() throws Exception {
        add(R.id.alarmView, R.id.et_title);
        View r = list(R.id.alarmView).getChildAt(0);
        click(r.findViewById(R.id.ck_switch));
        // Switching off cancels the alarm and clears enabled; switching on schedules it again.
        assertTrue(alarms() == 0 && !DbAlarm.getList(0).get(0).enabled);
        click(r.findViewById(R.id.ck_switch));
        assertEquals(1, alarms());
        click(r);
        assertTrue(next().getSerializableExtra("info") instanceof AlarmInfo);
        assertTrue(r.performLongClick()); // consumed: releasing does not also open the row
        // The first entry of the long-press menu deletes the alarm and cancels it.
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_menu)).getChildAt(0));
        assertTrue(DbAlarm.getList(0).isEmpty() && alarms() == 0);
    }

    @Test
    public void birthdayRows() {
        remember(0, "近", 3, 0);
        remember(0, "今", 0, 30);
        remember(1, "婚", 0, 5);
        post(new MDroidEvent.SyncComplateEvent());
        // Today's birthday sorts before the one 3 days ahead although saved after it; 30 years
        // back today reads "今天30岁", while 0 years reads "出生".
        assertEquals("今天30岁", text(R.id.birthdayView, 0, R.id.item_day_distance, R.id.item_age));
        assertEquals("近3天后出生", text(R.id.birthdayView, 1, R.id.item_name, R.id.item_day_distance, R.id.item_age));
        assertEquals("5周年", text(R.id.AnniversayView, 0, R.id.item_age));
        click(list(R.id.birthdayView).getChildAt(1));
        assertEquals("近", ((RememberInfo) next().getSerializableExtra("info")).name);
    }

    @Test
    public void justTimeAndHolidays() throws Exception {
        GridView g = a.findViewById(R.id.gview1);
        // Cell 4 of the tab's grid opens JustTimeActivity.
        click(g.getChildAt(4));
        assertTrue(next().getComponent().getClassName().endsWith("JustTimeActivity"));
        click(a.findViewById(R.id.layout_tools));
        g = a.findViewById(R.id.mToolslView1).findViewById(R.id.mGridView);
        // Cell 5 of the 工具 tab's grid opens a screen whose list has more than 20 rows.
        assertTrue(((ListView) open(g.getChildAt(5)).findViewById(R.id.mListView)).getCount() > 20);
    }
}
