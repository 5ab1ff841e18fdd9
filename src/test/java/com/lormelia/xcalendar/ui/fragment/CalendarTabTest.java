package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dravovo.mdroid.tools.*;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.zodiac.ZodiacFragment;
import com.lormelia.core.remind.RemindConstants.RemindType;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.utils.CalendarCardUtil;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.card.*;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.widget.PublishDialog;
import java.time.Duration;
import java.util.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

/** Issue 4: the 日历 tab, started as the app starts (MainActivity, first tab). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    private MainActivity a;

    @BeforeClass
    public static void server() throws Exception {
        System.setProperty("xcalendar.api.base", "http://127.0.0.1:" + StandInServer.start(0));
    }

    @Before
    public void start() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private CalendarView cal() {
        return v(R.id.calendarView);
    }

    private String title() {
        TextView t = v(R.id.actionbar_title);
        return t.isShown() ? t.getText().toString() : "hidden";
    }

    private List<Integer> cards() {
        RecyclerView.Adapter<?> ad = ((RecyclerView) v(R.id.recyclerView)).getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) types.add(ad.getItemViewType(i));
        return types;
    }

    private Intent next(Class<?> cls, int type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("type", 0));
        return i;
    }

    @Test
    public void browseMonthsAndGoBackToToday() {
        String today = TimeUtils.formatDate(new Date(), "yyyy年MM月");
        assertEquals(today, title());
        assertEquals(View.GONE, v(R.id.btn_today).getVisibility());
        cal().scrollToNext();
        idle(300);
        assertNotEquals(today, title());
        assertEquals(View.VISIBLE, v(R.id.btn_today).getVisibility());
        v(R.id.btn_today).performClick();
        idle(300);
        assertEquals(today, title());
        assertEquals(View.GONE, v(R.id.btn_today).getVisibility());
    }

    @Test
    public void pickADate() {
        v(R.id.actionbar_title).performClick();
        View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) pop.findViewById(R.id.np_year)).setValue(2027);
        ((NumberPicker) pop.findViewById(R.id.np_month)).setValue(3);
        ((NumberPicker) pop.findViewById(R.id.np_day)).setValue(8);
        pop.findViewById(R.id.tv_ok).performClick();
        idle(300);
        assertEquals("2027年03月", title());
        assertEquals(8, cal().getSelectedCalendar().getDay());
    }

    @Test
    public void longPressAddsTodoAndFabAddsAnyKind() {
        View month = cal().getChildAt(1);
        int w = month.getWidth(), h = month.getHeight();
        month.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2f, h / 4f, 0));
        idle(1000);
        Intent i = next(com.lormelia.core.ui.remind.TodoAddActivity.class, RemindType.Todo.getType());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, 10 - c.get(Calendar.DAY_OF_WEEK) + Calendar.SUNDAY);
        assertEquals(TimeUtils.formatDate(c.getTime()), TimeUtils.formatDate((Date) i.getSerializableExtra("date")));

        v(R.id.fab).performClick();
        PublishDialog d = (PublishDialog) ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_add_note).performClick();
        next(com.lormelia.core.ui.remind.NoteAddActivity.class, RemindType.Notes.getType());
    }

    @Test
    public void drawerAndRedPacket() {
        v(R.id.title_imgv_left_icon).performClick();
        idle(500);
        assertTrue(MainActivity.mDragLayout.isDrawerOpen(GravityCompat.START));
        v(R.id.iv_hongbao).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("WebActivity"));
    }

    @Test
    public void cardsAndMarksFollowRecordsSwitchesAndEvents() {
        assertTrue(cards().containsAll(Arrays.asList(2, 8, 43, -1)));
        Calendar c = Calendar.getInstance();
        ScheduleInfo todo = new ScheduleInfo();
        todo.title = "体检";
        todo.date = c.getTimeInMillis();
        DbSchedule.save(todo);
        PrefsUtil.setBoolean("sp_card_english", false);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
        assertTrue(cal().getSelectedCalendar().hasScheme());
        assertTrue(cards().contains(1) && !cards().contains(8));
        PrefsUtil.setBoolean("sp_card_carlimit", false);
        EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(null));
        assertFalse(cards().contains(43));

        cal().scrollToNext();
        idle(300);
        EventBus.getDefault().post(new CommonEvent.DateChangedEvent());
        idle(300);
        assertEquals(c.get(Calendar.DAY_OF_MONTH), cal().getSelectedCalendar().getDay());
        assertEquals(View.GONE, v(R.id.btn_today).getVisibility());
    }

    @Test
    public void almanacCardOpensTheAlmanacTab() {
        RecyclerView rv = v(R.id.recyclerView);
        View card = rv.findViewHolderForAdapterPosition(cards().indexOf(2)).itemView;
        card.performClick();
        idle(300);
        ZodiacFragment tab = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child.isVisible() && child instanceof ZodiacFragment) tab = (ZodiacFragment) child;
            }
        }
        assertEquals(((TextView) card.findViewById(R.id.tv_zodiac_yi)).getText(),
                ((TextView) tab.getView().findViewById(R.id.tv_yi)).getText());
    }

    /** Each switch of SetActivity hides its card; the cards load when it is on. */
    @Test
    public void switchesHideTheirCards() {
        String[] keys = {"sp_card_astro", "sp_card_cesuan", "sp_card_yunshi", "sp_card_shichenyiji", "sp_card_luckday",
                "sp_card_huangdaxian", "sp_card_images", "sp_card_english", "sp_card_carlimit"};
        for (boolean on : new boolean[]{true, false}) {
            for (String k : keys) PrefsUtil.setBoolean(k, on);
            MyCardAdapter ad = new MyCardAdapter(new ArrayList<>());
            Date d = new Date();
            CardUtils.loadCardAstro(a, ad, d, true);
            CardUtils.loadCardCeSuan(a, ad, true);
            CardUtils.loadCardYunshi(a, ad, d);
            CardUtils.loadCardShichenYiji(a, ad, d);
            CardUtils.loadCardLuckDay(a, ad);
            CardUtils.loadCardHdx(a, ad);
            CardUtils.loadCardImage(a, ad, d, true);
            CardUtils.loadCardEnglish(a, ad, d, true);
            CardUtils.loadCardCarLimit(a, ad);
            assertEquals(on ? 9 : 0, ad.getItemCount());
        }
    }
}
