/*
 * Refreshes the current city's weather once per start. It posts the cached notification when the
 * switch is on, then fetches new data, saves it to the city and posts a WeatherDataEvent. It then
 * reposts the notifications and stops itself. Without a current city it stops at once.
 */
package com.lormelia.core.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherNotificationUtils;
import com.lormelia.core.weather.util.WeatherUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 天气服务：通知栏天气开关打开时先按缓存显示通知，再刷新当前城市的天气、通知和预警，然后停止
 */
public class WeatherService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final CityInfo city = WeatherUtils.getCurrentCity();
        if (city == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (isNotifyOn()) {
            // Shown from the cache before the request, so the notification appears without waiting
            // on the network.
            WeatherNotificationUtils.getInstance().sendWeatherNotification(this, city);
        }
        ApiWeather.getWeatherInfo(this, city.cityCode, new ApiDataCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo ret) {
                city.setWeatherInfo(ret);
                WeatherUtils.updateCity(city);
                EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(city));
                // The switch is read again because it may change during the request; warnings are
                // sent whether it is on or not.
                if (isNotifyOn()) {
                    WeatherNotificationUtils.getInstance().sendWeatherNotification(WeatherService.this, city);
                }
                WeatherNotificationUtils.getInstance().sendAlarmNotification(WeatherService.this, ret);
                // stopSelf with this startId leaves the service running if a newer start arrived
                // in the meantime.
                stopSelf(startId);
            }

            @Override
            public void onError(int code, String errorMsg) {
                stopSelf(startId);
            }
        });
        // The service is not restarted after being killed; the next start triggers a new refresh.
        return START_NOT_STICKY;
    }

    private boolean isNotifyOn() {
        // Defaults to on when the key was never saved.
        return PrefsUtil.getBoolean("sp_key_weather_notify", true);
    }
}
