package com.lormelia.core.weather.model;

/**
 * 天气预报视频 (getForecastVideo 的 data)
 */
public class WeatherVideoInfo {
    public String title;
    public String coverUrl;
    public String videoUrl;
}
