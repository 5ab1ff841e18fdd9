/*
 * One warning with its name, text and publish time, filled by Gson from alarmList and read only
 * through the getters.
 */
package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 天气预警
 */
public class WeatherAlarmInfo implements Serializable {
    private String name;// 大风蓝色预警
    private String content;
    private String publishTime;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
