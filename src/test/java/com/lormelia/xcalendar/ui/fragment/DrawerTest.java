package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.*;
import com.dravovo.mdroid.ui.AgreementActivity;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.ui.*;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.ui.activity.*;
import com.lormelia.xcalendar.ui.user.*;
import java.util.*;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Issue 8: the side drawer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private org.robolectric.android.controller.ActivityController<MainActivity> ctl;
    private MainActivity main;
    private View d;
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + StandInServer.start(0));
    }

    @Before
    public void start() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.setMyUserInfo(null);
        AppData.getInstance().init();
        main = (ctl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        d = main.findViewById(R.id.left_drawer);
        while (next() != null) ;
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        ctl.destroy();
    }

    @Subscribe
    public void on(CommonEvent.RefreshCalendarEvent e) {
        events.add(e.getType() + "," + e.getOp() + "," + e.getObj());
    }

    @Subscribe
    public void on(FinancicalEvent.UpdateEvent e) {
        events.add("bill");
    }

    private Intent next() {
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    /** xUtils drops an @Event click within 300 ms of the last one. */
    private static void tap(View v) {
        try {
            java.lang.reflect.Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, Long.MAX_VALUE);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String click(View root, int id) {
        tap(root.findViewById(id));
        Intent in = next();
        return in == null ? null : in.getComponent() == null ? in.getAction() : in.getComponent().getShortClassName();
    }

    private static <T extends Activity> T build(Class<T> c, Intent in) {
        return Robolectric.buildActivity(c, in).setup().get();
    }

    private String name(UserInfo u) {
        AppData.setMyUserInfo(u);
        EventBus.getDefault().post(new MDroidEvent.UserEvent(u, 1));
        return ((TextView) d.findViewById(R.id.tv_username)).getText().toString();
    }

    private int top() {
        return ((ColorDrawable) d.findViewById(R.id.layout_top).getBackground()).getColor();
    }

    @Test
    public void header() {
        assertEquals("未登录", ((TextView) d.findViewById(R.id.tv_username)).getText());
        assertEquals(R.drawable.icon_avatar, shadowOf(((ImageView) d.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
        assertEquals(AppData.getThemeColor(), top());
        assertTrue(click(d, R.id.layout_user).endsWith("UserLoginActivity"));
        UserInfo u = new UserInfo();
        assertEquals("已登录", name(u));
        u.setMobilePhoneNumber("13812345678");
        assertEquals("138********", name(u));
        u.setNick("小明");
        assertEquals("小明", name(u));
        assertTrue(click(d, R.id.layout_user).endsWith("UserInfoActivity"));
    }

    @Test
    public void theme() {
        assertTrue(click(d, R.id.layout_feedback).endsWith("ThemeActivity"));
        assertTrue(click(d, R.id.layout_theme).endsWith("ThemeActivity"));
        GridView g = build(ThemeActivity.class, null).findViewById(R.id.gv_theme);
        g.performItemClick(null, 3, 3);
        assertEquals(Color.parseColor("#43A047"), AppData.getThemeColor());
        assertEquals(Color.parseColor("#43A047"), top());
    }

    @Test
    public void about() {
        assertTrue(click(d, R.id.layout_about).endsWith("AboutActivity"));
        AboutActivity a = build(AboutActivity.class, null);
        assertEquals("v1.0.0", ((MItemView) a.findViewById(R.id.item_ver)).getSubTitleText());
        assertTrue(click(a.getWindow().getDecorView(), R.id.rl_help).endsWith("HelpActivity"));
        assertEquals("帮助", ((TextView) build(HelpActivity.class, null).findViewById(R.id.actionbar_title)).getText());
        for (int t = 1; t <= 2; t++) {
            a.findViewById(t == 1 ? R.id.item_agreement : R.id.item_policy).performClick();
            Intent in = next();
            assertEquals(t, in.getIntExtra(AgreementActivity.EXTRA_TYPE, 0));
            Activity g = build(AgreementActivity.class, in);
            assertEquals(t == 1 ? "用户协议" : "隐私政策", ((TextView) g.findViewById(R.id.actionbar_title)).getText());
            assertTrue(((TextView) g.findViewById(R.id.tv_agreement)).length() > 100);
        }
    }

    @Test
    public void settings() {
        assertTrue(click(d, R.id.layout_setting).endsWith("SetActivity"));
        SetActivity s = build(SetActivity.class, null);
        String[] k = ("wallet wallet english english tools tools gasoline gasoline historyevent historyevent movie movie news news ticket ticket "
                + "image images lottery lottery joke joke hot hottools weather weather cesuan cesuan exchange exchange astro astro luckday luckday "
                + "songvideo songvideo mingliceshi mingli_ceshi shichen shichenyiji yunshi yunshi hdx huangdaxian holiday holiday carlimit carlimit").split(" ");
        for (int i = 0; i < k.length; i += 2) {
            CheckBox c = s.findViewById(s.getResources().getIdentifier("ck_switch_card_" + k[i], "id", s.getPackageName()));
            assertEquals(k[i], !k[i].equals("tools"), c.isChecked());
            events.clear();
            tap(c);
            assertEquals(k[i], c.isChecked(), PrefsUtil.getBoolean("sp_card_" + k[i + 1], !c.isChecked()));
            assertEquals(k[i], Collections.singletonList("0,0,null"), events);
        }
        CheckBox w = s.findViewById(R.id.ck_switch_weather_notify);
        events.clear();
        tap(w);
        assertFalse(PrefsUtil.getBoolean("sp_key_weather_notify", true));
        assertTrue(events.isEmpty());
    }

    @Test
    public void sync() throws Exception {
        assertNull(click(d, R.id.layout_syn_data));
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        AppData.setMyUserInfo(new UserInfo());
        ScheduleInfo row = new ScheduleInfo();
        row.title = "开会";
        CoreAppData.db.saveBindingId(row);
        assertTrue(click(d, R.id.layout_syn_data).endsWith("SyncDataActivity"));
        SyncDataActivity a = build(SyncDataActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("同步完成", ((TextView) a.findViewById(R.id.tv_sync_state)).getText());
        assertTrue(PrefsUtil.getString("sp_key_syn_ScheduleInfo").contains("\"" + row.id + "\":"));
        assertEquals(Arrays.asList("0,0,null", "0,-2,null", "bill"), events.subList(0, 3));
    }

    @Test
    public void shareAndRate() {
        assertEquals(View.GONE, d.findViewById(R.id.tv_score).getVisibility());
        tap(d.findViewById(R.id.drawer_menu_item_share));
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
        tap(d.findViewById(R.id.drawer_menu_item_score));
        assertEquals("market://details?id=" + main.getPackageName(), next().getDataString());
        AppData.setHuaWeiParams(true);
        ctl.destroy();
        main = (ctl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_score).getVisibility());
    }
}
