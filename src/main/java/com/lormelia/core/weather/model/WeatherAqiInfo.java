package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 空气质量
 */
public class WeatherAqiInfo implements Serializable {
    public int aqi;
    public String quality;// 优 良 轻度 中度 重度 严重
    public int pm25;
    public int pm10;
    public int so2;
    public int no2;
}
