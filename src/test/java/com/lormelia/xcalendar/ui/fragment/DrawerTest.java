/*
 * Drives the side drawer of a running MainActivity under Robolectric: each test taps a drawer
 * entry, reads the simple name of the activity it started, and where needed builds that activity
 * to check its screen. start() resets login state, builds MainActivity and drains the intents
 * queued during startup before subscribing to EventBus, so `events` holds only refresh and bill
 * events posted during the test. tap() is the single way clicks are made and it also updates
 * `last`, which later asserts read for extras and data. Login state is switched through AppData
 * plus a posted UserEvent, which the drawer header reacts to.
 */
package com.lormelia.xcalendar.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.*;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.ui.*;
import com.lormelia.xcalendar.*;
import com.lormelia.xcalendar.ui.activity.*;
import java.util.*;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

/** The side drawer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public final Screens mScreens = new Screens();
    /**
     * Drawer view of the MainActivity built in start(); every tap(int) lookup searches inside it.
     */
    private View d;
    /**
     * Intent started by the most recent tap(View), or null when that tap started nothing; tests
     * read its extras and data right after tapping.
     */
    private Intent last;
    /**
     * One string per event caught by the two on() handlers, in delivery order; a refresh event
     * becomes "type,op,obj" such as "0,0,null" and a bill update becomes "bill".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        // Each test starts logged out, which header() relies on for "未登录" and sync() for its
        // toast.
        AppData.setMyUserInfo(null);
        AppData.getInstance().init();
        d = main().findViewById(R.id.left_drawer);
        // Each pass clicks the drawer root and pulls one started intent; looping until none is
        // left empties the queue filled by startup, so every later tap reads its own intent.
        do tap(d); while (last != null);
        // Registered only after the drain, so events from startup never reach `events`.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private static Activity main() {
        return Screens.start(MainActivity.class);
    }

    @Subscribe
    public void on(CommonEvent.RefreshCalendarEvent e) {
        events.add(e.getType() + "," + e.getOp() + "," + e.getObj());
    }

    @Subscribe
    public void on(FinancicalEvent.UpdateEvent e) {
        events.add("bill");
    }

    /** xUtils drops an @Event click within 300 ms of the last one. */
    private String tap(View v) {
        // Written before every click so the debounce described above does not swallow taps made in
        // quick succession.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", Long.MAX_VALUE);
        v.performClick();
        // Runs posted work so the click's effects, such as started activities and toasts, exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Keeps only the text after the last dot of the component class, e.g.
        // "com.lormelia.xcalendar.ui.activity.AboutActivity" gives "AboutActivity"; returns null
        // when nothing started or the intent has no component.
        return last == null || last.getComponent() == null ? null : last.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private String tap(int id) {
        return tap(d.findViewById(id));
    }

    private static View build(Class<? extends Activity> c, Intent in) {
        return Screens.start(c, in).getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the user in AppData and posts a UserEvent so the header refreshes, then returns the
     * name it shows.
     */
    private String name(UserInfo u) {
        AppData.setMyUserInfo(u);
        EventBus.getDefault().post(new MDroidEvent.UserEvent(u, 1));
        return text(d, R.id.tv_username);
    }

    /**
     * Header background color, compared with AppData's theme color.
     */
    private int top() {
        return ((ColorDrawable) d.findViewById(R.id.layout_top).getBackground()).getColor();
    }

    @Test
    public void header() {
        // Name rules traced by these asserts: no user shows "未登录", an empty user "已登录", a phone
        // alone is masked to its first three digits plus eight stars, and a nick wins over the
        // phone.
        assertEquals("未登录", name(null));
        assertEquals(R.drawable.icon_avatar, shadowOf(((ImageView) d.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
        assertEquals(AppData.getThemeColor(), top());
        // The same entry opens the login screen while logged out and the user info screen once
        // logged in.
        assertEquals("UserLoginActivity", tap(R.id.layout_user));
        UserInfo u = new UserInfo();
        assertEquals("已登录", name(u));
        u.setMobilePhoneNumber("13812345678");
        assertEquals("138********", name(u));
        u.setNick("小明");
        assertEquals("小明", name(u));
        assertEquals("UserInfoActivity", tap(R.id.layout_user));
    }

    @Test
    public void theme() {
        assertEquals("ThemeActivity", tap(R.id.layout_feedback));
        assertEquals("ThemeActivity", tap(R.id.layout_theme));
        ((GridView) build(ThemeActivity.class, null).findViewById(R.id.gv_theme)).performItemClick(null, 3, 3);
        assertEquals(0xFF43A047, AppData.getThemeColor());
        assertEquals(0xFF43A047, top());
    }

    @Test
    public void about() {
        assertEquals("AboutActivity", tap(R.id.layout_about));
        View a = build(AboutActivity.class, null);
        assertEquals("v1.0.0", ((MItemView) a.findViewById(R.id.item_ver)).getSubTitleText());
        assertEquals("HelpActivity", tap(a.findViewById(R.id.rl_help)));
        assertEquals("帮助", text(build(HelpActivity.class, null), R.id.actionbar_title));
        // t is both the loop index and the expected "type" extra: 1 opens the user agreement, 2
        // the privacy policy.
        for (int t = 1; t <= 2; t++) {
            assertEquals("AgreementActivity", tap(a.findViewById(t == 1 ? R.id.item_agreement : R.id.item_policy)));
            assertEquals(t, last.getIntExtra("type", 0));
            // Built with the captured intent so the screen receives the same type extra.
            View g = build(com.dravovo.mdroid.ui.AgreementActivity.class, last);
            assertEquals(t == 1 ? "用户协议" : "隐私政策", text(g, R.id.actionbar_title));
            // Checks only that some agreement text was loaded, at least 101 characters.
            assertTrue(text(g, R.id.tv_agreement).length() > 100);
        }
    }

    @Test
    public void settings() {
        assertEquals("SetActivity", tap(R.id.layout_setting));
        // The switches are found through the parent of one known checkbox, and their order must
        // match k.
        ViewGroup list = (ViewGroup) build(SetActivity.class, null).findViewById(R.id.ck_switch_card_wallet).getParent();
        String[] k = ("key_weather_notify weather holiday shichenyiji yunshi huangdaxian luckday astro cesuan mingli_ceshi songvideo hottools "
                + "tools wallet english gasoline carlimit historyevent movie news ticket images lottery joke exchange").split(" ");
        // k holds 25 names, so the list must have exactly 25 children.
        assertEquals(k.length, list.getChildCount());
        for (int i = 0; i < k.length; i++) {
            CheckBox c = (CheckBox) list.getChildAt(i);
            // Only index 12, "tools", starts unchecked.
            assertEquals(k[i], i != 12, c.isChecked());
            events.clear();
            tap(c);
            // Index 0 is stored under "sp_key_weather_notify", the rest under "sp_card_" plus
            // their name; the default is the opposite of the box, so a missing key fails.
            assertEquals(k[i], c.isChecked(), PrefsUtil.getBoolean((i == 0 ? "sp_" : "sp_card_") + k[i], !c.isChecked()));
            // The notify switch posts nothing; each card switch posts one calendar refresh with
            // type 0, op 0 and no object.
            assertEquals(k[i], i == 0 ? "[]" : "[0,0,null]", events.toString());
        }
    }

    @Test
    public void sync() throws Exception {
        // Logged out, the sync entry starts nothing and only shows a toast.
        assertNull(tap(R.id.layout_syn_data));
        assertEquals("您还未登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        AppData.setMyUserInfo(new UserInfo());
        ScheduleInfo row = new ScheduleInfo();
        // saveBindingId stores the row and sets its id, which the stored sync record is later
        // searched for as a JSON key.
        CoreAppData.db.saveBindingId(row);
        assertEquals("SyncDataActivity", tap(R.id.layout_syn_data));
        View a = build(SyncDataActivity.class, null);
        // Lets the work queued by SyncDataActivity finish before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("同步完成", text(a, R.id.tv_sync_state));
        assertTrue(PrefsUtil.getString("sp_key_syn_ScheduleInfo").contains("\"" + row.id + "\":"));
        // The first three events must arrive in this order: a refresh with op 0, a refresh with op
        // -2, then a bill update.
        assertEquals("[0,0,null, 0,-2,null, bill]", events.subList(0, 3).toString());
    }

    @Test
    public void shareAndRate() {
        // The rating entry is hidden by default.
        assertEquals(View.GONE, d.findViewById(R.id.tv_score).getVisibility());
        tap(R.id.drawer_menu_item_share);
        // The share entry starts a chooser; the send intent itself travels in its EXTRA_INTENT.
        Intent send = last.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(d.getContext().getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
        tap(R.id.drawer_menu_item_score);
        assertEquals("market://details?id=com.lormelia.xcalendar", last.getDataString());
        AppData.setHuaWeiParams(true);
        // main() starts a new MainActivity after the flag is set, and its drawer must show the
        // rating entry.
        assertEquals(View.VISIBLE, main().findViewById(R.id.tv_score).getVisibility());
    }
}
