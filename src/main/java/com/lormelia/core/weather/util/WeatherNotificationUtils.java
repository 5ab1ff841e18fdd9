/*
 * Posts two kinds of notification on one low-importance channel: an ongoing weather line built
 * from a city's cached weather, and a dismissable warning that opens the full alarm list. They use
 * separate ids, so posting one never replaces the other, while posting the same kind again updates
 * it in place. One lazily created instance is shared.
 */
package com.lormelia.core.weather.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lormelia.core.weather.WeatherAlarmActivity;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;

/**
 * 通知栏天气、天气预警通知
 */
public class WeatherNotificationUtils {

    private static final String CHANNEL_ID = "weather";
    /**
     * These ids also serve as the PendingIntent request codes, which keeps the two content intents
     * apart.
     */
    private static final int ID_WEATHER = 1001;
    private static final int ID_ALARM = 1002;
    private static WeatherNotificationUtils instance;

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized WeatherNotificationUtils getInstance() {
        if (instance == null) {
            instance = new WeatherNotificationUtils();
        }
        return instance;
    }

    /**
     * 常驻通知：城市 当前天气 温度，今天最低~最高、空气质量。没有天气缓存时不发
     */
    public void sendWeatherNotification(Context ctx, CityInfo city) {
        WeatherInfo weather = city == null ? null : city.getWeatherInfo();
        if (weather == null || weather.realTime == null) {
            return;
        }
        WeatherRealTimeInfo now = weather.realTime;
        String text = "";
        // Index 1 is today because 0 is yesterday; with fewer than two days only the air quality
        // can show. Example: "今天 15° ~26°  空气良".
        if (weather.dayList != null && weather.dayList.size() > 1) {
            WeatherDayInfo today = weather.dayList.get(1);
            text = "今天 " + today.tempMin + "° ~" + today.tempMax + "°";
        }
        if (now.aqi != null) {
            text += "  空气" + now.aqi.quality;
        }
        // Title example: "南山 多云 23°". Ongoing keeps it from being swiped away, and
        // clearWeatherNotification removes it.
        NotificationCompat.Builder builder = builder(ctx, WeatherUtils.getCommonIconDrawableId(now.weather))
                .setContentTitle(city.getName() + " " + now.weather + " " + now.tempCurrent + "°")
                .setContentText(text)
                .setOngoing(true);
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // An app without a launcher activity gets no intent, and the notification is then posted
        // without a tap action.
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(ctx, ID_WEATHER, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        notify(ctx, ID_WEATHER, builder.build());
    }

    /**
     * 有预警时通知第一条预警，点开看全部预警
     */
    public void sendAlarmNotification(Context ctx, WeatherInfo weather) {
        if (weather == null || weather.alarmList == null || weather.alarmList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(ctx, WeatherAlarmActivity.class);
        intent.putExtra("weather", weather);
        // Needed when ctx is not an Activity, as with the weather service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the first warning is shown. FLAG_UPDATE_CURRENT replaces the extras of a pending
        // intent left from an earlier post, so a tap opens the latest list.
        NotificationCompat.Builder builder = builder(ctx, android.R.drawable.stat_sys_warning)
                .setContentTitle(weather.alarmList.get(0).getName())
                .setContentText(weather.alarmList.get(0).getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(ctx, ID_ALARM, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        notify(ctx, ID_ALARM, builder.build());
    }

    public void clearWeatherNotification(Context ctx) {
        manager(ctx).cancel(ID_WEATHER);
    }

    private NotificationCompat.Builder builder(Context ctx, int icon) {
        return new NotificationCompat.Builder(ctx, CHANNEL_ID).setSmallIcon(icon).setShowWhen(true);
    }

    private void notify(Context ctx, int id, Notification notification) {
        NotificationManager manager = manager(ctx);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O; re-creating an existing id keeps the user's
            // settings, so this runs before every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "天气", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(id, notification);
    }

    private NotificationManager manager(Context ctx) {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
