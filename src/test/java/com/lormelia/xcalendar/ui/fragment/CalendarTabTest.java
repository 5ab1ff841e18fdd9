/*
 * Robolectric tests for the calendar tab of MainActivity; each test starts the activity with
 * agreement stored, then drives the CalendarView, action bar, dialogs and card list. title folds
 * the title text and the visibility of the today button into one string, cards lists the card view
 * types in order, and next checks the started activity together with its "type" extra. Cards react
 * to PrefsUtil switches and EventBus events, which the tests post and then check, often without
 * idling.
 */
package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.dravovo.mdroid.tools.*;
import com.haibin.calendarview.CalendarView;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.zodiac.ZodiacFragment;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.remind.*;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.card.*;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import java.time.Duration;
import java.util.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The 日历 tab, as the app starts (MainActivity, first tab). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {

    @Rule
    public final Screens mScreens = new Screens();
    private MainActivity a;

    @Before
    public void start() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        a = Screens.start(MainActivity.class);
        // 500 ms of virtual time for the first layout and card loading.
        idle(500);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    /** xUtils drops an @Event click within 300 ms (wall clock) of the last one. */
    private void tap(int id) {
        // Overwriting the static field before every tap keeps repeated taps within one test from
        // being dropped.
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", Long.MAX_VALUE);
        v(id).performClick();
    }

    private CalendarView cal() {
        return v(R.id.calendarView);
    }

    private String title() {
        TextView t = v(R.id.actionbar_title);
        // "hidden" when the title is not shown; otherwise the text, plus "+今" when the today
        // button is visible.
        return t.isShown() ? t.getText() + (v(R.id.btn_today).isShown() ? "+今" : "") : "hidden";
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
        // -9 is the default for a missing "type" extra, so passing -9 asserts that the intent has
        // none.
        assertEquals(type, i.getIntExtra("type", -9));
        return i;
    }

    @Test
    public void browseAndToday() {
        String today = TimeUtils.formatDate(new Date(), "yyyy年MM月");
        assertEquals(today, title());
        cal().scrollToNext();
        idle(300);
        // Scrolling one month forward changes the title and shows the today button.
        assertTrue(title().endsWith("+今") && !title().startsWith(today));
        tap(R.id.btn_today);
        idle(300);
        assertEquals(today, title());
    }

    @Test
    public void pickADate() {
        tap(R.id.actionbar_title);
        View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) pop.findViewById(R.id.np_year)).setValue(2027);
        ((NumberPicker) pop.findViewById(R.id.np_month)).setValue(3);
        ((NumberPicker) pop.findViewById(R.id.np_day)).setValue(8);
        // The picked date lies in another month, so the calendar moves there and the today button
        // shows.
        pop.findViewById(R.id.tv_ok).performClick();
        idle(300);
        assertEquals("2027年03月+今", title());
        assertEquals(8, cal().getSelectedCalendar().getDay());
    }

    @Test
    public void longPressAndFabAdd() {
        View month = cal().getChildAt(1);
        int w = month.getWidth(), h = month.getHeight();
        // The month view is drawn once into an off-screen bitmap before it gets touches.
        month.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; holding for 1000 ms of virtual time makes it a long press.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2f, h / 4f, 0)); // cell 10
        idle(1000);
        // Cell 10 is day 12 minus the weekday of the 1st, in a grid whose weeks start on Sunday:
        // if the 1st is a Wednesday (DAY_OF_WEEK 4), 11 - 4 = 7 days are added, giving the 8th.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, 11 - c.get(Calendar.DAY_OF_WEEK));
        assertEquals(TimeUtils.formatDate(c.getTime()),
                TimeUtils.formatDate((Date) next(TodoAddActivity.class, 1).getSerializableExtra("date")));

        // The fab's dialog opens NoteAddActivity with type 3.
        tap(R.id.fab);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_note).performClick();
        next(NoteAddActivity.class, 3);

        // the add button takes the day selected when an item is picked
        tap(R.id.btn_add);
        // The first dialog is closed unused; after the calendar moves to 2027-03-08, the to-do
        // entry must carry that date.
        ShadowDialog.getLatestDialog().dismiss();
        cal().scrollToCalendar(2027, 3, 8);
        idle(300);
        tap(R.id.btn_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_todo).performClick();
        assertEquals("2027-03-08", TimeUtils.formatDate((Date) next(TodoAddActivity.class, 1).getSerializableExtra("date")));
    }

    @Test
    public void drawerAndRedPacket() {
        v(R.id.title_imgv_left_icon).performClick();
        // The drawer opens by scrolling, so computeScroll on the static mDragLayout is pumped 20
        // times with 50 ms idles.
        for (int i = 0; i < 20; i++, idle(50)) MainActivity.mDragLayout.computeScroll();
        assertTrue(MainActivity.mDragLayout.isDrawerOpen(Gravity.START));
        tap(R.id.iv_hongbao);
        // The web screen is started without a "type" extra.
        next(com.lormelia.core.ui.WebActivity.class, -9);
    }

    @Test
    public void cardsAndMarksReload() {
        // Card types present right after the first start.
        assertTrue(cards().containsAll(Arrays.asList(2, 8, 43, -1)));
        ScheduleInfo todo = new ScheduleInfo();
        todo.date = System.currentTimeMillis();
        // A to-do saved for now and a refresh event mark today's date; clearing sp_card_english
        // first drops type 8 and adds type 1.
        DbSchedule.save(todo);
        PrefsUtil.setBoolean("sp_card_english", false);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
        assertTrue(cal().getSelectedCalendar().hasScheme());
        assertTrue(cards().contains(1) && !cards().contains(8));
        PrefsUtil.setBoolean("sp_card_carlimit", false);
        // A weather event, even with null data, reloads the list, and with sp_card_carlimit off
        // type 43 is gone.
        EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(null));
        assertFalse(cards().contains(43));

        cal().scrollToNext();
        idle(300);
        // DateChangedEvent brings the calendar back to the current month.
        EventBus.getDefault().post(new CommonEvent.DateChangedEvent());
        idle(300);
        assertEquals(TimeUtils.formatDate(new Date(), "yyyy年MM月"), title());
    }

    @Test
    public void marksReloadAfterAYearJump() {
        ScheduleInfo todo = new ScheduleInfo();
        todo.date = System.currentTimeMillis();
        DbSchedule.save(todo);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
        // Twelve months back and then today: the mark must still be there, so marks reload after a
        // year jump.
        for (int i = 0; i < 12; i++, idle(300)) cal().scrollToPre();
        tap(R.id.btn_today);
        idle(300);
        assertTrue(cal().getSelectedCalendar().hasScheme());
    }

    @Test
    public void songAndMingLiCardsOpenTheirScreens() {
        RecyclerView rv = v(R.id.recyclerView);
        // Laying out at 1080 by 50000 pixels gives every card a holder, so
        // findViewHolderForAdapterPosition returns those of types 54 and 55.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 50000);
        RecyclerView.ViewHolder song = rv.findViewHolderForAdapterPosition(cards().indexOf(54));
        RecyclerView.ViewHolder mingli = rv.findViewHolderForAdapterPosition(cards().indexOf(55));
        song.itemView.findViewById(R.id.layout_title).performClick();
        assertEquals(com.lormelia.xcalendar.song.SongActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ListView entries = mingli.itemView.findViewById(R.id.mListView);
        // getView builds a fresh row for the first entry; its click starts a screen with the first
        // ToolsCesuan value as "url".
        entries.getAdapter().getView(0, null, entries).performClick();
        assertEquals(Constants.ToolsCesuan[0].getValue(), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        PrefsUtil.setBoolean("sp_card_songvideo", false);
        PrefsUtil.setBoolean("sp_card_mingli_ceshi", false);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
        assertFalse(cards().contains(54) || cards().contains(55));
    }

    @Test
    public void almanacCardOpensTheAlmanacTab() {
        // No extra layout here: the card of type 2 must already have a holder from the first
        // layout.
        View card = ((RecyclerView) v(R.id.recyclerView)).findViewHolderForAdapterPosition(cards().indexOf(2)).itemView;
        card.performClick();
        idle(300);
        TextView yi = null;
        // Only a visible ZodiacFragment under MainFragment is read; otherwise yi stays null and
        // the last assertion throws.
        for (Fragment k : a.getSupportFragmentManager().findFragmentById(R.id.mainfragment).getChildFragmentManager().getFragments()) {
            if (k.isVisible() && k instanceof ZodiacFragment) yi = k.getView().findViewById(R.id.tv_yi);
        }
        assertEquals(((TextView) card.findViewById(R.id.tv_zodiac_yi)).getText(), yi.getText());
    }

    @Test
    public void switchesHideTheirCards() {
        // Two rounds, all nine switches on and then all off; a fresh adapter gets each loader
        // once, so 9 cards with the switches on and 0 with them off.
        for (boolean on : new boolean[]{true, false}) {
            for (String k : "astro cesuan yunshi shichenyiji luckday huangdaxian images english carlimit".split(" ")) {
                PrefsUtil.setBoolean("sp_card_" + k, on);
            }
            MyCardAdapter ad = new MyCardAdapter(null);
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
