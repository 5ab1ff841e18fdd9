package com.lormelia.core.calendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.R;

import java.util.Date;

/**
 * The home-screen calendar (万年历) widget: today's day, date, week day and lunar date; a tap opens
 * the app. While a widget is placed the preference named after this class is set, and
 * WidgetServiceWnl keeps the date current.
 */
public class WnlProvider extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        PrefsUtil.setBoolean(WnlProvider.class.getName(), true);
        startService(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PrefsUtil.setBoolean(WnlProvider.class.getName(), true);
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    @Override
    public void onDisabled(Context context) {
        PrefsUtil.setBoolean(WnlProvider.class.getName(), false);
        context.stopService(new Intent(context, WidgetServiceWnl.class));
    }

    /**
     * Shows today on every placed widget; false when none is placed.
     */
    static boolean updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WnlProvider.class));
        if (ids.length == 0) {
            return false;
        }
        manager.updateAppWidget(ids, buildViews(context));
        return true;
    }

    private static RemoteViews buildViews(Context context) {
        Date today = new Date();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.core_widget_wnl);
        views.setTextViewText(R.id.tv_widget_day, TimeUtils.formatDate(today, "d"));
        views.setTextViewText(R.id.tv_widget_date, TimeUtils.formatDate(today, "yyyy年M月d日 EEEE"));
        views.setTextViewText(R.id.tv_widget_lunar, new LunarUtils().getLunarString(today));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return views;
    }

    private static void startService(Context context) {
        try {
            context.startService(new Intent(context, WidgetServiceWnl.class));
        } catch (IllegalStateException e) {
            // Not allowed from the background; the app starts it when it opens.
        }
    }
}
