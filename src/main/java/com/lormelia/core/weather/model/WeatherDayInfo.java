/*
 * One forecast day from dayList, read by field name: its temperature range, its weather and the
 * wind at its start, sun times and air quality.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 一天的预报
 */
public class WeatherDayInfo implements Serializable {
    public String date;// 2019-05-18
    public int tempMin;
    public int tempMax;
    public String weatherStart;
    public String weatherEnd;
    public String windDircStart;
    public String windSpeedStart;// 3级
    public String sunRise;// 2019-05-18 05:20:00
    public String sunDown;
    public WeatherAqiInfo aqi;
}
