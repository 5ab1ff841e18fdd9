package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 生活指数
 */
public class WeatherIndexInfo implements Serializable {
    public String name;// 穿衣
    public String level;// 舒适
    public String desc;
    // 图标由 WeatherUtils.getWeatherIndexList 按名称设置，不缓存
    public transient int icon;
}
