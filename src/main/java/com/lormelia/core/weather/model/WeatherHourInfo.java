/*
 * One hour of hourList: its time, temperature and weather text.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 逐小时天气
 */
public class WeatherHourInfo implements Serializable {
    public String time;// 2018-04-10 16:00:00
    public int temp;
    public String weather;
}
