/*
 * Robolectric tests for the launch path. SplashActivity shows the agreement dialog on a first
 * start, then records agreement, first boot and version code in PrefsUtil, unpacks the almanac
 * database and starts MainActivity; a later launch skips the dialog. A local HTTP server's address
 * is put into the "xcalendar.api.base" property once for the class and cleared afterwards.
 * nextScreen drives the main looper while the database work runs off it, and fragmentIn finds the
 * fragment inside a container so that tab switching can be checked.
 */
package com.lormelia.xcalendar.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.module.zodiac.ZodiacFragment;
import com.lormelia.core.weather.WeatherMainFragment;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.Screens;
import com.lormelia.xcalendar.ui.fragment.MainFragment;
import com.lormelia.xcalendar.ui.fragment.MenuDrawerFragment;
import com.lormelia.xcalendar.ui.fragment.TabCalendarFragment;
import com.lormelia.xcalendar.ui.fragment.TabRemindFragment;
import com.lormelia.xcalendar.ui.fragment.TabToolsFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: agreement, version record, almanac database, main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Rule
    public final Screens mScreens = new Screens();

    @BeforeClass
    public static void startServer() throws Exception {
        // Set once for the whole class, and removed in clearServer so it does not carry over to
        // other test classes in the same JVM.
        System.setProperty("xcalendar.api.base", "http://127.0.0.1:" + StandInServer.start(0));
    }

    @AfterClass
    public static void clearServer() {
        System.clearProperty("xcalendar.api.base");
    }

    /** Runs the main looper until the splash opens the next screen (the database unpacks on a thread). */
    private static Intent nextScreen(SplashActivity splash) throws InterruptedException {
        // Up to 100 rounds, each advancing the looper by 200 ms of virtual time and then sleeping
        // 20 ms of real time so the background thread can progress; after about 2 s of real
        // waiting it returns null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(splash.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firstLaunchAgreementLeadsToMain() throws Exception {
        SplashActivity splash = Screens.start(SplashActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = nextScreen(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Agreement is stored, first boot is cleared and version code 1 is recorded.
        assertTrue(PrefsUtil.getBoolean("sp_key_user_agree", false));
        assertFalse(PrefsUtil.getBoolean("sp_key_firstboot", true));
        assertEquals(1, PrefsUtil.getInt("sp_key_vercode", 0));
        assertNotNull(AppData.db);
        // The unpacked database must exist and be non-empty in the app's databases directory.
        assertTrue(new File(splash.getApplicationInfo().dataDir, "databases/huangli.db").length() > 0);
    }

    @Test
    public void laterLaunchSkipsTheDialog() throws Exception {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        // Running onCreate again acts as a relaunch with agreement already stored, and the
        // database must be open right after it.
        AppData.getInstance().onCreate(); // the next start of the app
        assertNotNull(AppData.db);
        SplashActivity splash = Screens.start(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void mainShowsDrawerAndSwitchesTabs() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        MainActivity main = Screens.start(MainActivity.class);
        // Idling lets pending fragment transactions commit before fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragmentIn(main, R.id.left_drawer) instanceof MenuDrawerFragment);
        MainFragment tabs = (MainFragment) fragmentIn(main, R.id.mainfragment);
        assertTrue(fragmentIn(main, R.id.content_frame) instanceof TabCalendarFragment);

        // ids and pages pair up by index: each click must leave the matching fragment class as the
        // last non-hidden child of MainFragment, and the calendar comes last so the loop ends
        // where it began.
        int[] ids = {R.id.layout_huangli, R.id.layout_weather, R.id.layout_remind, R.id.layout_tools, R.id.layout_calendar};
        Class<?>[] pages = {ZodiacFragment.class, WeatherMainFragment.class, TabRemindFragment.class,
                TabToolsFragment.class, TabCalendarFragment.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            // If several children are not hidden, the last one in the list counts.
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (!f.isHidden()) {
                    shown = f;
                }
            }
            assertTrue(pages[i].isInstance(shown));
        }

        // One back press only shows the exit hint toast; the activity stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再点击一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /**
     * Searches top-level fragments and one level of their children, matching the id of the parent
     * of each fragment's view, so containerId names the ViewGroup the view was added to. Fragments
     * without a view are skipped, deeper levels are not searched, and null means no match.
     */
    private static Fragment fragmentIn(FragmentActivity activity, int containerId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && ((View) f.getView().getParent()).getId() == containerId) {
                return f;
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child.getView() != null && ((View) child.getView().getParent()).getId() == containerId) {
                    return child;
                }
            }
        }
        return null;
    }
}
