/*
 * Day counts of the 40-day outlook, parsed by field name from the server's trend object.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 40天天气趋势
 */
public class ForecastTrendInfo implements Serializable {
    public int low_days;
    public int high_days;
    public int down_days;
    public int up_days;
    public int rain_days;
}
