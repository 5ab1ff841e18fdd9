/*
 * Hosts single tab fragments and a few activities under Robolectric and checks what their buttons
 * start, show or hide. host() puts each fragment into a fresh FragmentActivity and start() builds
 * activities; both replace `a`, so v(), click(), next() and tab() always act on the newest screen.
 * click() resets the xUtils debounce, clicks, advances the looper 10 ms and returns the next
 * started intent as a string, "null" when there was none. A local HTTP server is started once for
 * the class and its address becomes the API base, so screens that load data reach it.
 */
package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.*;
import androidx.viewpager.widget.ViewPager;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.*;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.api.ApiNews;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.ui.activity.*;
import com.lormelia.xcalendar.ui.reader.ReaderActivity;
import com.lormelia.xcalendar.widget.PublishDialog;
import com.lormelia.xcalendar.widget.behavior.WeiboHeaderPagerBehavior;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import server.StandInServer;

/** The other tabs and small screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest {

    @Rule
    public final Screens mScreens = new Screens();
    /**
     * Activity most recently built by host() or start(); every lookup helper reads from it.
     */
    private Activity a;

    @BeforeClass
    public static void server() throws Exception {
        // start(0) returns the port the server bound, which goes into the base URL read through
        // RequestUtil.KEY_API_BASE.
        System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + StandInServer.start(0));
    }

    @Test
    public void mainTest() {
        MainTestFragment f = host(new MainTestFragment());
        // The static drawer field is filled because no MainActivity runs here; the fragment sits
        // in a plain FragmentActivity.
        MainActivity.mDragLayout = new DrawerLayout(a);
        int[] ids = {R.id.btn_tab_remind, R.id.btn_tab_news, R.id.btn_tab_found, R.id.btn_tab_work, R.id.btn_tab_habit, R.id.btn_tab_tools, R.id.btn_tab_calendar};
        String[] pages = "TabRemind NewsMain TabFound WorkMainTab TabHabit TabTools TabCalendar".split(" ");
        // Each tab button must start no activity and leave its page first among the visible child
        // fragments, e.g. "TabRemindFragment " starts with "TabRemind".
        for (int i = 0; i < 7; i++) assertTrue(click(ids[i]).equals("null") && kids(f).startsWith(pages[i]));
        click(R.id.btn_add);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PublishDialog);
        ShadowDialog.getLatestDialog().dismiss();
        ((com.haibin.calendarview.CalendarView) v(R.id.calendarView)).scrollToCalendar(2027, 3, 8);
        idle(300);
        click(R.id.btn_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_todo).performClick();
        assertEquals("2027-03-08", TimeUtils.formatDate((java.util.Date) shadowOf(a).getNextStartedActivity().getSerializableExtra("date")));
        AppData.setThemeColor(0xFF00AA00);
        EventBus.getDefault().post(new MDroidEvent.ThemeEvent());
        // A posted ThemeEvent must recolor the tab texts to the new theme color.
        assertEquals(0xFF00AA00, tab(0).getCurrentTextColor());
        assertEquals(0xFF00AA00, this.<TextView>v(R.id.btn_tab_calendar).getCurrentTextColor());
    }

    @Test
    public void calendarTabs() throws Exception {
        // Only non-hidden children are listed, each name followed by a space.
        assertEquals("TabCalendarFragment NewsMainFragment ", kids(host(new TabCalendarYCFragment())));
        host(new TabCalendarFragment2());
        ViewPager vp = v(R.id.viewpager);
        // The adapter is set after data from the server arrives, so this waits up to 500 rounds of
        // 10 ms looper time plus a 10 ms real sleep; idle() returns its ms for the sleep.
        for (int i = 0; i < 500 && vp.getAdapter() == null; i++) Thread.sleep(idle(10));
        assertEquals("健康", vp.getAdapter().getPageTitle(1));
        host(new TabNewsFragment());
        WebView w = v(R.id.web);
        WebViewClient c = shadowOf(w).getWebViewClient();
        assertEquals(ApiNews.WapUrl, shadowOf(w).getLastLoadedUrl());
        // A link click is consumed and opens a web screen instead of loading in place.
        assertTrue(c.shouldOverrideUrlLoading(w, "http://a.cn/") && next().contains("Web"));
        // With no active network, starting the news page shows the empty layout; clicking it must
        // reload the WebView exactly once.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        c.onPageStarted(w, ApiNews.WapUrl, null);
        assertTrue(click(R.id.layout_empty).equals("null") && v(R.id.layout_empty).isShown());
        assertEquals(1, shadowOf(w).getReloadInvocations());
    }

    @Test
    public void foundTabs() {
        host(new TabCeSuanFragment());
        // Tapping the year option hides the day row.
        click(R.id.tv_bc_year);
        assertFalse(v(R.id.layout_bc_day).isShown());
        assertTrue(click(R.id.iv_zgjm).contains("ZodiacDream"));
        GridView g = v(R.id.mGridView2);
        // getView builds cell 7 detached from the grid; clicking it must open the song screen.
        g.getAdapter().getView(7, null, g).performClick();
        assertTrue(next().contains("Song"));
        assertFalse(v(R.id.ad_Layout).isShown());
        host(new TabFoundFragment2());
        assertTrue(click(R.id.tv_wish).contains("WishMain"));
        assertTrue(kids(host(new TabHabitFragment())).contains("HabitFragment"));
        assertTrue(click(R.id.title_imgv_right_icon).contains("AddHabit"));
    }

    @Test
    public void psyAndRemind() throws Exception {
        host(new TabPsyFragment());
        View h = v(R.id.id_weibo_header);
        WeiboHeaderPagerBehavior b = (WeiboHeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) h.getLayoutParams()).getBehavior();
        // A 5000 px pre-scroll closes the header and shows the back arrow; clicking the arrow and
        // waiting 1000 ms reopens the header and hides the arrow.
        b.onNestedPreScroll((CoordinatorLayout) h.getParent(), h, v(R.id.viewpager), 0, 5000, new int[2], 0);
        assertTrue(v(R.id.iv_back).isShown());
        click(R.id.iv_back);
        idle(1000);
        assertFalse(b.isClosed() || v(R.id.iv_back).isShown());
        AppData.db.delete(NoteInfo.class); // the database outlives each test
        AppData.db.save(new NoteInfo());
        host(new TabRemindFragment_back());
        // The note item's subtitle shows the note count, 1 after the save above.
        assertEquals("1", ((MItemView) v(R.id.item_note)).getSubTitleText());
        assertTrue(click(R.id.item_note).contains("RemindList"));
    }

    @Test
    public void readerAndHongbao() {
        start(ReaderActivity.class);
        idle(300);
        assertEquals("榜单", tab(2).getText());
        start(HongbaoActivity.class);
        // Opening HongbaoActivity puts text on the clipboard.
        assertTrue(((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).hasText());
        click(R.id.btn_kai);
        assertEquals("您还未安装支付宝", ShadowToast.getTextOfLatestToast());
        // Storing today's date under this key makes the next launch report the reward as already
        // taken.
        PrefsUtil.setString("pref_zfb_hongbao_time", TimeUtils.getDate());
        start(HongbaoActivity.class);
        assertEquals("今日已领，明天再来!", this.<TextView>v(R.id.tv_msg).getText());
        start(SchemeActivity.class);
        // SchemeActivity forwards to the splash screen and finishes itself.
        assertTrue(next().contains("Splash") && a.isFinishing());
    }

    private <T extends Fragment> T host(T f) {
        ((FragmentActivity) start(FragmentActivity.class)).getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // commitNow attached the fragment at once; the 300 ms idle lets its view setup and posted
        // work run.
        idle(300);
        return f;
    }

    private Activity start(Class<? extends Activity> c) {
        // AppData is initialised before every activity this class builds.
        AppData.getInstance().init();
        return a = Screens.start(c);
    }

    private static int idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Returns ms so a caller can also pass it to Thread.sleep.
        return ms;
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private TextView tab(int i) {
        // The strip's first child holds one TextView per tab, so i is the tab index.
        return (TextView) ((ViewGroup) this.<ViewGroup>v(R.id.pager_tab_strip).getChildAt(0)).getChildAt(i);
    }

    /** xUtils drops an @Event click within 300 ms (wall clock) of the last one. */
    private String click(int id) {
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", Long.MAX_VALUE);
        v(id).performClick();
        idle(10);
        return next();
    }

    private String next() {
        // Concatenation turns a null intent into "null"; otherwise Intent.toString includes the
        // component, which callers search with contains().
        return "" + shadowOf(a).getNextStartedActivity();
    }

    private static String kids(Fragment f) {
        String s = "";
        // Hidden children are skipped, so only the page on show and any visible siblings appear.
        for (Fragment k : f.getChildFragmentManager().getFragments()) if (!k.isHidden()) s += k.getClass().getSimpleName() + " ";
        return s;
    }
}
