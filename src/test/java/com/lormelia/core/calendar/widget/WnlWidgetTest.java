/*
 * Exercises the WnlProvider widget and WidgetServiceWnl through Robolectric's
 * ShadowAppWidgetManager, which creates widget instances and renders their RemoteViews into views
 * the tests can read. The expected texts come from the current Date, through the same TimeUtils
 * and LunarUtils calls, so the checks do not depend on a fixed day. The tests cover the start of
 * the service, a date-change broadcast, and a tap on the widget. They also check that the service
 * stops itself when no widget exists.
 */
package com.lormelia.core.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen calendar widget: placing and removing it, the service keeping it current, the tap.
 */
@RunWith(RobolectricTestRunner.class)
public class WnlWidgetTest {

    private Application mApp;
    private AppWidgetManager mManager;
    private ShadowAppWidgetManager mShadow;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mManager = AppWidgetManager.getInstance(mApp);
        mShadow = shadowOf(mManager);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void placingSetsTheFlagAndShowsTodayRemovingClearsIt() {
        // Creating the widget runs the provider's callbacks, which record the widget's presence in
        // PrefsUtil under the provider's class name.
        int id = mShadow.createWidget(WnlProvider.class, R.layout.core_widget_wnl);

        assertTrue(PrefsUtil.getBoolean(WnlProvider.class.getName()));
        View widget = mShadow.getViewFor(id);
        // Format "d" gives the day of the month without a leading zero, for example "7" and not
        // "07".
        assertEquals(TimeUtils.formatDate(new Date(), "d"), text(widget, R.id.tv_widget_day));
        assertEquals(TimeUtils.formatDate(new Date(), "yyyy年M月d日 EEEE"), text(widget, R.id.tv_widget_date));
        assertEquals(new LunarUtils().getLunarString(new Date()), text(widget, R.id.tv_widget_lunar));

        // onDisabled is called directly, the way the system calls it once the last instance is
        // gone, and it must clear the flag.
        new WnlProvider().onDisabled(mApp);
        assertFalse(PrefsUtil.getBoolean(WnlProvider.class.getName()));
    }

    @Test
    public void serviceUpdatesOnStartAndOnDateChange() {
        int id = mShadow.createWidget(WnlProvider.class, R.layout.core_widget_wnl);
        // Overwriting the widget with a stale view makes the later refresh visible, because "昨天"
        // never matches a day number.
        RemoteViews stale = new RemoteViews(mApp.getPackageName(), R.layout.core_widget_wnl);
        stale.setTextViewText(R.id.tv_widget_day, "昨天");
        mManager.updateAppWidget(id, stale);

        // Starting the service while a widget exists must redraw it and keep the service running.
        WidgetServiceWnl service = Robolectric.buildService(WidgetServiceWnl.class).create().startCommand(0, 1).get();
        assertEquals(TimeUtils.formatDate(new Date(), "d"), text(mShadow.getViewFor(id), R.id.tv_widget_day));
        assertFalse(shadowOf(service).isStoppedBySelf());

        mManager.updateAppWidget(id, stale);
        mApp.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // The broadcast reaches its receivers only when the main looper is idled; the receiver's
        // redraw replaces the stale text again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TimeUtils.formatDate(new Date(), "d"), text(mShadow.getViewFor(id), R.id.tv_widget_day));

        // A second start while the widget still exists must also leave the service running.
        WidgetServiceWnl alone = Robolectric.buildService(WidgetServiceWnl.class).create().startCommand(0, 1).get();
        assertFalse(shadowOf(alone).isStoppedBySelf());
    }

    @Test
    public void serviceStopsWhenNoWidgetIsLeft() {
        // No widget was created in this test, so the started service stops itself.
        WidgetServiceWnl service = Robolectric.buildService(WidgetServiceWnl.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tapOpensTheLauncherScreen() {
        int id = mShadow.createWidget(WnlProvider.class, R.layout.core_widget_wnl);

        // The root view's click carries the widget's intent; Robolectric records the activity it
        // starts on the application's shadow.
        mShadow.getViewFor(id).findViewById(R.id.widget_root).performClick();

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.lormelia.xcalendar.ui.activity.SplashActivity", started.getComponent().getClassName());
    }
}
