package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.WebActivity;
import com.lormelia.core.ui.remind.RemindListActivity;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.widget.ToolsView;
import java.util.Date;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Issue 7: the tools tab, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {
    private MainActivity main;
    private TabToolsFragment tab;

    @BeforeClass
    public static void server() throws Exception {
        System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + StandInServer.start(0));
    }

    private void open(boolean params) {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.setHuaWeiParams(params);
        AppData.getInstance().init();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_tools).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (next() != null) ;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof TabToolsFragment) tab = (TabToolsFragment) c;
    }

    private Intent next() {
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    private ToolsView section(int n) {
        int[] ids = {R.id.mToolslView1, R.id.mToolslView2, R.id.mToolslView3, R.id.mToolslView4};
        return tab.getView().findViewById(ids[n - 1]);
    }

    private String names(int n) {
        GridView g = section(n).mGridView;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++)
            s.append(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tv_name)).getText()).append(' ');
        return s.toString().trim();
    }

    /** Taps entry i of section n and returns the screen it opened. */
    private Intent tap(int n, int i) {
        GridView g = section(n).mGridView;
        g.getAdapter().getView(i, null, g).performClick();
        return next();
    }

    private void web(Intent in, String title, String url) {
        assertEquals(WebActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(title, in.getStringExtra("title"));
        assertEquals(url, in.getStringExtra("url"));
    }

    @Test
    public void banner() {
        open(true);
        ViewGroup pager = (ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        web(next(), "开运秘籍", "https://zx.banner-site.example/taisuikaiyunmifa/index?channel=sw_xfoe_00001");
        tab.getView().findViewById(R.id.iv_ad_banner_2020).performClick();
        web(next(), "新年运程", CeSuanConstants.cs_app_yunshi);
    }

    @Test
    public void sections() {
        open(true);
        assertEquals("记账本 记考勤 女性经期 日期计算 节日祝福语 节日节气", names(1));
        assertEquals(9, section(2).mGridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, section(2).getVisibility());
        assertEquals("每日菜谱 查快递 查企业 吉日查询 星座运程 历史今天", names(3));
        assertEquals("轮班日历 免费拍证件照 记加班", names(4));
        assertEquals(View.VISIBLE, section(4).getVisibility());
    }

    @Test
    public void sectionsWithoutParamsAndRelayout() {
        open(false);
        assertEquals(View.GONE, section(2).getVisibility());
        assertEquals(View.GONE, section(4).getVisibility());
        assertEquals("单位换算 吉日查询 星座运程 历史今天", names(3));
        AppData.setHuaWeiParams(true);
        EventBus.getDefault().post(new MDroidEvent.HuaWeiParamEvent(true));
        assertEquals("每日菜谱 查快递 查企业 吉日查询 星座运程 历史今天", names(3));
    }

    @Test
    public void dispatchByType() throws Exception {
        open(true);
        web(tap(3, 0), "每日菜谱", "https://m.meishij.net");
        assertEquals(Constants.Tools0[0].getValue(), tap(1, 0).getComponent().getClassName());
        web(tap(3, 5), "历史今天", "http://yun.zhwnl.cn/history_day_new.html#/index?date=" + TimeUtils.formatDate(new Date()));
        assertNull(tap(4, 0));
        assertEquals("请先安装轮班日历", ShadowToast.getTextOfLatestToast());
        ComponentName c = new ComponentName("com.lormelia.shift", "com.lormelia.shift.Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(c, f);
        Intent in = tap(4, 0);
        assertEquals(c, in.getComponent());
        in = tap(1, 5);
        assertEquals(RemindListActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(RemindConstants.RemindType.Holiday.getType(), in.getIntExtra("type", -1));
    }

    @Test
    public void destinationsOpen() throws Exception {
        open(true);
        for (ToolsInfo[] arr : new ToolsInfo[][]{Constants.Tools0, Constants.Tools1, Constants.Tools1_HuaWei})
            for (ToolsInfo t : arr) {
                if (t.getType() != 1) continue;
                android.app.Activity a = Robolectric.buildActivity(Class.forName(t.getValue()).asSubclass(android.app.Activity.class)).setup().get();
                assertFalse(t.getName(), a.isFinishing());
                TextView title = a.findViewById(R.id.actionbar_title);
                assertTrue(t.getName(), title != null && title.length() > 0);
            }
    }

    @Test
    public void webScreen() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("title", "查快递").putExtra("url", "https://m.kuaidi100.com/");
        WebActivity a = Robolectric.buildActivity(WebActivity.class, in).setup().get();
        assertEquals("查快递", ((TextView) a.findViewById(R.id.actionbar_title)).getText());
        WebView w = a.findViewById(R.id.web_view);
        assertEquals("https://m.kuaidi100.com/", shadowOf(w).getLastLoadedUrl());
        shadowOf(w).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(w).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
