/*
 * Shows every weather warning of a WeatherInfo passed as the "weather" extra, with one inflated
 * row per alarm holding its name, publish time and content.
 */
package com.lormelia.core.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherInfo;

/**
 * 天气预警详情，extra "weather" = WeatherInfo
 */
public class WeatherAlarmActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity_alarm;
    }

    @Override
    protected void initView() {
        setActionBarTitle("天气预警");
        showLeftIcon();
        LinearLayout layout = getViewById(R.id.layout_alarm_list);
        WeatherInfo weather = (WeatherInfo) getIntent().getSerializableExtra("weather");
        // Without the extra, or with no alarm list, the screen shows only the title bar and an
        // empty list.
        if (weather == null || weather.alarmList == null) {
            return;
        }
        for (WeatherAlarmInfo alarm : weather.alarmList) {
            // Inflated with attachToRoot false, so the row takes the list's layout params but is
            // added only once, by addView below.
            View item = LayoutInflater.from(this).inflate(R.layout.weather_alarm_item, layout, false);
            ((TextView) item.findViewById(R.id.tv_alarm_name)).setText(alarm.getName());
            ((TextView) item.findViewById(R.id.tv_alarm_time)).setText(alarm.getPublishTime() == null ? "" : alarm.getPublishTime() + " 发布");
            ((TextView) item.findViewById(R.id.tv_alarm_content)).setText(alarm.getContent());
            layout.addView(item);
        }
    }
}
