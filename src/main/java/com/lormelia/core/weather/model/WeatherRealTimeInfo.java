/*
 * Current conditions from realTime, including feel temperature and air quality; humidity and wind
 * speed are kept as text.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 实时天气
 */
public class WeatherRealTimeInfo implements Serializable {
    public int tempCurrent;
    public String weather;
    public String humidity;// 45%
    public String windDirc;
    public String windSpeed;// 3级
    public int tempFeel;
    public WeatherAqiInfo aqi;
}
