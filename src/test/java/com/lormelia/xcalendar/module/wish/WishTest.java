/*
 * Drives WishMainActivity and the screens it opens under Robolectric, one job per test. Each test
 * starts a screen through Screens.start, clicks views by id and idles the main looper so that
 * posted work runs before it asserts. Fragments are found by scanning a fragment manager for an
 * instance of a class. The next screen is read as the intent the activity last started, and is
 * only launched when a test passes that intent to Screens.start itself.
 */
package com.lormelia.xcalendar.module.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.lormelia.core.module.anonymous.AnonymousActivity;
import com.lormelia.core.module.sign.SignActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import com.lormelia.xcalendar.Screens;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** 许愿: each job started from WishMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WishTest {

    @Rule
    public final Screens mScreens = new Screens();

    /**
     * Idling after the start lets work posted during creation run, such as fragment commits,
     * before a test looks up the tab fragments.
     */
    private WishMainActivity open() {
        WishMainActivity activity = Screens.start(WishMainActivity.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idles right after the click so that handlers which post their work have finished before the
     * caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        return fragment(activity.getSupportFragmentManager(), cls);
    }

    /**
     * Returns the first fragment held by this manager that is an instance of cls, or null. Nested
     * fragments live in a child manager, so callers pass that manager (see the feed test). Callers
     * dereference the result directly, so a missing fragment fails with a NullPointerException
     * rather than an assertion.
     */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /**
     * Robolectric's shadow hands out each started intent once. A second call returns the following
     * one or null, so each test reads it exactly once per click.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that each bottom tab shows its own fragment and hides the previous one. The selected
     * tab's text takes the theme colour while the others use 0xFF515151, and the calendar tab
     * leads back to the store.
     */
    @Test
    public void bottomTabsSwitchFragmentsAndTint() {
        WishMainActivity activity = open();
        assertTrue(fragment(activity, TabWishStoreFragment.class).isVisible());
        click(activity, R.id.btn_tab_remind);
        assertTrue(fragment(activity, TabWishFoundFragment.class).isVisible());
        assertFalse(fragment(activity, TabWishStoreFragment.class).isVisible());
        click(activity, R.id.btn_tab_tools);
        assertTrue(fragment(activity, TabMyWishFragment.class).isVisible());
        assertFalse(fragment(activity, TabWishFoundFragment.class).isVisible());
        assertEquals(AppData.getThemeColor(), ((TextView) activity.findViewById(R.id.btn_tab_tools)).getCurrentTextColor());
        assertEquals(0xFF515151, ((TextView) activity.findViewById(R.id.btn_tab_calendar)).getCurrentTextColor());
        click(activity, R.id.btn_tab_calendar);
        assertTrue(fragment(activity, TabWishStoreFragment.class).isVisible());
    }

    @Test
    public void lampStoreOpensInfoThenPublish() {
        WishMainActivity activity = open();
        GridView grid = fragment(activity, TabWishStoreFragment.class).getView().findViewById(R.id.mGridView);
        // The store grid holds 15 lamps. The view for position 4 is built fresh from the adapter,
        // so its click handler fires without the grid being laid out.
        assertEquals(15, grid.getAdapter().getCount());
        grid.getAdapter().getView(4, null, grid).performClick();
        Intent info = next(activity);
        assertEquals(WishInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getSerializableExtra("info") instanceof WishToolsInfo);

        // Starting the info screen with the intent from the store gives it the same "info" extra
        // that the assertions above checked.
        WishInfoActivity infoActivity = Screens.start(WishInfoActivity.class, info);
        click(infoActivity, R.id.btn_publish);
        assertEquals(WishPublishActivity.class.getName(), next(infoActivity).getComponent().getClassName());
    }

    @Test
    public void publishPicksBirthDateAndPayAnswersUnpaid() {
        // The birth-date dialog sets its year picker to 1990 and confirms with tv_ok, after which
        // the field text has to begin with "1990-".
        WishPublishActivity activity = Screens.start(WishPublishActivity.class);
        click(activity, R.id.tv_brithday);
        Dialog date = ShadowDialog.getLatestDialog();
        assertEquals("选择生辰", ((TextView) date.findViewById(R.id.spinner_title)).getText().toString());
        ((NumberPicker) date.findViewById(R.id.np_year)).setValue(1990);
        date.findViewById(R.id.tv_ok).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.tv_brithday)).getText().toString().startsWith("1990-"));

        // Publishing opens the PopupMenuWishPay dialog with an amount of "0.9元". The idle after
        // the pay click lets the answer arrive before the title and state are read.
        click(activity, R.id.btn_publish);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PopupMenuWishPay);
        assertEquals("0.9元", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        ShadowLooper.idleMainLooper();
        // The payment stand-in answers unpaid: the popup says so and stays, the wish is not published.
        assertTrue(((TextView) pay.findViewById(R.id.spinner_title)).getText().toString().startsWith("支付失败"));
        assertTrue(pay.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wishFeedTabsFollowPagerAndListsRefreshAndLoadMore() {
        WishMainActivity activity = open();
        click(activity, R.id.btn_tab_remind);
        View root = fragment(activity, TabWishFoundFragment.class).getView();
        SegmentTabLayout tabs = root.findViewById(R.id.mSegmentTabLayout);
        ViewPager pager = root.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.getCurrentTab());

        // The feed lists sit in TabWishFoundFragment's child manager, so the first
        // WishListFragment found there is the one checked.
        WishListFragment list = fragment(fragment(activity, TabWishFoundFragment.class).getChildFragmentManager(), WishListFragment.class);
        RecyclerView rv = list.getView().findViewById(R.id.rv_list);
        int first = rv.getAdapter().getItemCount();
        assertTrue(first >= 10);
        // A refresh must leave the count unchanged. A load-more appends one page of 10, for
        // example 10 rows become 20, once 1100 ms of looper time have let the delayed work run.
        list.onRefresh();
        assertEquals(first, rv.getAdapter().getItemCount());
        list.onLoadMoreRequested();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(first + 10, rv.getAdapter().getItemCount());
    }

    /**
     * The sign and anonymous icons each start their own activity, and the sign screen must also be
     * able to start on its own.
     */
    @Test
    public void myWishesOpensSignAndAnonymous() {
        WishMainActivity activity = open();
        click(activity, R.id.btn_tab_tools);
        View root = fragment(activity, TabMyWishFragment.class).getView();
        root.findViewById(R.id.iv_sign_icon).performClick();
        assertEquals(SignActivity.class.getName(), next(activity).getComponent().getClassName());
        pause(); // xUtils drops a second @Event click within 300 ms (wall clock)
        root.findViewById(R.id.iv_anonymous).performClick();
        assertEquals(AnonymousActivity.class.getName(), next(activity).getComponent().getClassName());
        assertNotNull(Screens.start(SignActivity.class));
    }

    /**
     * Sleeps 310 ms of real time, just past the 300 ms window noted above. An interruption becomes
     * an AssertionError so the test fails instead of carrying on early.
     */
    private static void pause() {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
