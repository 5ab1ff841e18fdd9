/*
 * Handles the broadcast of a due alarm. It loads the alarm by the id extra and skips it when it is
 * missing or switched off; otherwise it posts a notification. It then re-registers the alarm
 * through SchedulerAlarm and posts a calendar refresh event carrying it. A one-off alarm is
 * switched off on the object before scheduling.
 */
package com.lormelia.core.remind;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.db.DbAlarm;

import org.greenrobot.eventbus.EventBus;

/**
 * A due alarm: shows its notification (with its ring when it rings aloud), then registers the next
 * ring, or switches a one-off alarm off.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "remind_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra reads as 0.
        AlarmInfo info = DbAlarm.getInfo(intent.getIntExtra("id", 0));
        if (info == null || !info.enabled) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; creating one with an existing id
            // leaves that channel in place, so repeating this on every alarm keeps a single
            // channel.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "闹钟", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // A null or empty title falls back to 闹钟; the text pads hour and minute to two digits,
        // e.g. 7 and 5 give 07:05.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(info.title == null || info.title.equals("") ? "闹钟" : info.title)
                .setContentText(String.format("%02d:%02d", info.hour, info.minutes))
                .setAutoCancel(true);
        if (info.alarmEnabled) {
            // A stored ring path is used when present, otherwise the system's default alarm sound.
            Uri ring = info.ringPath != null && !info.ringPath.equals("")
                    ? Uri.parse(info.ringPath) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            builder.setSound(ring);
        }
        // The alarm's id is the notification id, so a new ring replaces that alarm's earlier
        // notification.
        nm.notify(info.id, builder.build());

        if (SchedulerAlarm.isOnce(info)) {
            // Set before schedule, so the scheduler receives the alarm already switched off.
            info.enabled = false;
        }
        SchedulerAlarm.schedule(context, info);
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Alarm.getType(), 0, info));
    }
}
