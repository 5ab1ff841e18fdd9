package com.lormelia.core.weather.model;

import java.io.Serializable;

/**
 * 月相
 */
public class WeatherMoonInfo implements Serializable {
}
