/*
 * A city with its code, names and last fetched WeatherInfo; getName prefers the district.
 */
package com.lormelia.core.weather.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 城市，连同最近一次的天气保存在本地
 */
public class CityInfo implements Serializable {
    public int cityCode;// 101010100
    public String province;
    public String city;
    public String district;
    // 定位城市
    public boolean isLocation;
    private WeatherInfo weatherInfo;

    public String getName() {
        // Example: district 南山 with city 深圳 gives 南山, and an empty or null district gives 深圳.
        return TextUtils.isEmpty(district) ? city : district;
    }

    public WeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }
}
