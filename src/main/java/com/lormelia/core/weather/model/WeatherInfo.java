/*
 * The whole weather reply for one city; it is Serializable so it can be cached inside CityInfo and
 * passed to the alarm screen as an intent extra.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * 天气数据，由 ApiWeather_Zhwnl 从服务器的 data 直接解析
 */
public class WeatherInfo implements Serializable {
    public String publishTime;// 2018-04-10 16:00:00
    public WeatherRealTimeInfo realTime;
    // 0 昨天，1 今天，2 明天 ...
    public List<WeatherDayInfo> dayList;
    public List<WeatherHourInfo> hourList;
    public List<WeatherIndexInfo> indexList;
    public List<WeatherAlarmInfo> alarmList;
    // 40天趋势
    public ForecastTrendInfo trend;
}
