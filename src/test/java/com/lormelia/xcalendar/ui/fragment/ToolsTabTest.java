/*
 * Drives the tools tab of the main screen under Robolectric. It opens MainActivity with the user
 * agreement accepted and a params flag set to on or off, switches to the tools tab, and keeps the
 * tab fragment's root view. Helpers read the entries of the four ToolsView sections through their
 * grid adapters, tap entries, and check the Intent each tap starts, which is mostly a WebActivity
 * carrying title and url extras. The tests cover the banner links, which sections show with the
 * flag on or off, a relayout after an event, dispatch by entry type, that every type-1 destination
 * builds its views, and the web screen's back handling.
 */
package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.fragment.app.Fragment;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.*;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.ui.WebActivity;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.widget.ToolsView;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The tools tab, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {

    @Rule
    public final Screens mScreens = new Screens();
    /**
     * Expected names of section 3 when the params flag is on; the relayout test checks that the
     * section switches to this list.
     */
    private static final String LIFE = "每日菜谱 查快递 查企业 吉日查询 星座运程 历史今天";
    /**
     * Root view of the TabToolsFragment that open finds; it stays null until open runs, so every
     * helper below needs open first.
     */
    private View tab;

    /**
     * The agreement preference and the params flag are set before AppData init and before
     * MainActivity starts, so both are in place when the app reads them.
     */
    private void open(boolean params) {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.setHuaWeiParams(params);
        AppData.getInstance().init();
        MainActivity main = Screens.start(MainActivity.class);
        main.findViewById(R.id.layout_tools).performClick();
        // Runs the fragment work posted by the click, so the tab fragment exists before the search
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        while (next() != null) ;
        // The tab fragment sits in the child manager of a top-level fragment, so the search goes
        // two levels down; if several match, the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof TabToolsFragment) tab = c.getView();
    }

    /**
     * Removes and returns the oldest activity Intent the application shadow recorded, or null when
     * there is none.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Slot 0 of the id array is never used, so n reads as the section number 1 to 4.
     */
    private ToolsView section(int n) {
        return tab.findViewById(new int[]{0, R.id.mToolslView1, R.id.mToolslView2, R.id.mToolslView3, R.id.mToolslView4}[n]);
    }

    /**
     * Builds entry i's view fresh from the adapter with no recycled view, so a click on it runs
     * whatever handler the adapter binds.
     */
    private View item(int n, int i) {
        GridView g = section(n).mGridView;
        return g.getAdapter().getView(i, null, g);
    }

    /**
     * Joins the entry names with single spaces; an empty grid gives an empty string.
     */
    private String names(int n) {
        String s = "";
        for (int i = 0; i < section(n).mGridView.getCount(); i++)
            s += " " + ((TextView) item(n, i).findViewById(R.id.tv_name)).getText();
        return s.trim();
    }

    /** Taps entry i of section n; gives the screen opened. */
    private Intent tap(int n, int i) {
        item(n, i).performClick();
        return next();
    }

    /**
     * A null Intent fails here with a NullPointerException rather than an assertion message.
     */
    private static void web(Intent in, String title, String url) {
        assertEquals(WebActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(title, in.getStringExtra("title"));
        assertEquals(url, in.getStringExtra("url"));
    }

    @Test
    public void banner() {
        open(true);
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0).performClick();
        web(next(), "开运秘籍", "https://zx.banner-site.example/taisuikaiyunmifa/index?channel=sw_xfoe_00001");
        tab.findViewById(R.id.iv_ad_banner_2020).performClick();
        web(next(), "新年运程", CeSuanConstants.cs_app_yunshi);
    }

    @Test
    public void sections() {
        open(true);
        assertEquals("记账本 记考勤 女性经期 日期计算 节日祝福语 节日节气", names(1));
        assertEquals(9, section(2).mGridView.getCount());
        assertEquals(LIFE, names(3));
        assertEquals("轮班日历 免费拍证件照 记加班", names(4));
        // VISIBLE is 0, so the OR comes out 0 only when both sections are visible.
        assertEquals(View.VISIBLE, section(2).getVisibility() | section(4).getVisibility());
    }

    @Test
    public void sectionsWithoutParamsAndRelayout() {
        open(false);
        // GONE is 8 and INVISIBLE is 4, so the AND equals GONE only when both sections are gone.
        assertEquals(View.GONE, section(2).getVisibility() & section(4).getVisibility());
        assertEquals("单位换算 吉日查询 星座运程 历史今天", names(3));
        AppData.setHuaWeiParams(true);
        // The names are read straight after the post with no looper idle, so this passes only if
        // the tab rebuilds section 3 during the post itself.
        EventBus.getDefault().post(new MDroidEvent.HuaWeiParamEvent(true));
        assertEquals(LIFE, names(3));
    }

    @Test
    public void dispatchByType() throws Exception {
        open(true);
        web(tap(3, 0), "每日菜谱", "https://m.meishij.net");
        // A type that opens an activity: the entry's value is the class name of the screen it
        // starts.
        assertEquals(Constants.Tools0[0].getValue(), tap(1, 0).getComponent().getClassName());
        // The URL must end with today's date as TimeUtils.formatDate writes it.
        web(tap(3, 5), "历史今天", "http://yun.zhwnl.cn/history_day_new.html#/index?date=" + TimeUtils.formatDate(new java.util.Date()));
        // With no app installed for this entry, nothing starts and only a toast appears.
        assertNull(tap(4, 0));
        assertEquals("请先安装轮班日历", ShadowToast.getTextOfLatestToast());
        // Registers a launcher activity under that package, so the package manager can resolve a
        // launch Intent and the same tap now starts it.
        ComponentName c = new ComponentName("com.lormelia.shift", "com.lormelia.shift.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(tab.getContext().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(tab.getContext().getPackageManager()).addIntentFilterForActivity(c, f);
        assertEquals(c, tap(4, 0).getComponent());
        Intent in = tap(1, 5);
        assertTrue(in.getComponent().getClassName().endsWith("RemindListActivity"));
        // The value of this entry is a number passed on as the int extra "type".
        assertEquals(Integer.parseInt(Constants.Tools0[5].getValue()), in.getIntExtra("type", -1));
    }

    @Test
    public void destinationsOpen() throws Exception {
        open(true);
        // Every type-1 entry in all three arrays holds an Activity class name, and each one is
        // started directly.
        for (ToolsInfo[] arr : new ToolsInfo[][]{Constants.Tools0, Constants.Tools1, Constants.Tools1_HuaWei})
            for (ToolsInfo t : arr)
                if (t.getType() == 1) {
                    Activity a = Screens.start(Class.forName(t.getValue()).asSubclass(Activity.class));
                    TextView title = a.findViewById(R.id.actionbar_title);
                    // More than the title bar: the screen shows the views of its job.
                    ViewGroup root = (ViewGroup) a.findViewById(R.id.toolbar).getParent();
                    // The entry's name is the assertion message, so a failure says which
                    // destination broke.
                    assertTrue(t.getName(), !a.isFinishing() && title.length() > 0 && root.getChildCount() > 1);
                }
    }

    @Test
    public void webScreen() {
        // Starts WebActivity directly, without going through the tab.
        Intent in = new Intent().putExtra("title", "查快递").putExtra("url", "https://m.kuaidi100.com/");
        WebActivity a = Screens.start(WebActivity.class, in);
        assertEquals("查快递", ((TextView) a.findViewById(R.id.actionbar_title)).getText());
        WebView w = a.findViewById(R.id.web_view);
        assertEquals("https://m.kuaidi100.com/", shadowOf(w).getLastLoadedUrl());
        // With history, back calls goBack once and keeps the screen open; without history, back
        // finishes it.
        shadowOf(w).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(w).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
