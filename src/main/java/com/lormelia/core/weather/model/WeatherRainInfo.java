/*
 * Holds the rain text shown on the weather tab; unlike the other models it is not Serializable.
 */
package com.lormelia.core.weather.model;

/**
 * 未来半小时降雨情况
 */
public class WeatherRainInfo {
    public String desc;// 未来半小时不会下雨
}
