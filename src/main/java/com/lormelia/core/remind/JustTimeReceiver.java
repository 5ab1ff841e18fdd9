/*
 * Posts an hourly chime notification and keeps a chain of exact alarms going. schedule registers a
 * broadcast for the next full hour, and each delivery notifies and then calls schedule again.
 * cancel removes that pending broadcast; switching the KEY preference off also ends the chain at
 * the next delivery.
 */
package com.lormelia.core.remind;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.R;

import java.util.Calendar;

/**
 * 整点报时: while the switch (KEY) is on, each full hour posts a notification telling the hour and
 * registers the next one, as SchedulerAlarm registers the alarms.
 */
public class JustTimeReceiver extends BroadcastReceiver {

    public static final String KEY = "sp_just_time";
    private static final String CHANNEL_ID = "just_time";
    private static final int ID = 0x7fff0001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here skips schedule, so no further hour is registered once the switch is off.
        if (!PrefsUtil.getBoolean(KEY)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel on every delivery is allowed; an existing channel with the same
            // id is kept.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "整点报时", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The text uses the "time" extra, falling back to now, and formats it as HH:00, so a
        // delivery that arrives a little late still names the full hour.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("整点报时")
                .setContentText("现在是" + TimeUtils.formatDate(intent.getLongExtra("time", System.currentTimeMillis()), "HH:00"))
                .setAutoCancel(true);
        // The fixed ID means each chime replaces the previous one instead of stacking.
        nm.notify(ID, builder.build());
        schedule(context);
    }

    /**
     * Registers the next full hour; gives its time.
     */
    public static long schedule(Context context) {
        // Truncate to the hour and add one, e.g. 14:37:12 becomes 14:00:00 and then 15:00:00.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, 1);
        // setExact falls back to an inexact alarm when exact alarms are not permitted.
        SchedulerAlarm.setExact(context, c.getTimeInMillis(), getPendingIntent(context, c.getTimeInMillis()));
        return c.getTimeInMillis();
    }

    /**
     * Extras do not count when PendingIntents are matched, so time 0 still finds the registered
     * broadcast with the same request code.
     */
    public static void cancel(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getPendingIntent(context, 0));
    }

    private static PendingIntent getPendingIntent(Context context, long time) {
        Intent intent = new Intent(context, JustTimeReceiver.class);
        intent.putExtra("time", time);
        // FLAG_UPDATE_CURRENT swaps in the new time extra on the one pending broadcast rather than
        // creating a second one.
        return PendingIntent.getBroadcast(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
