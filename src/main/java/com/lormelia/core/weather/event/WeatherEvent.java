/*
 * Carries a city whose weather was just refreshed; the weather service posts it on EventBus and
 * the weather tab receives it.
 */
package com.lormelia.core.weather.event;

import com.lormelia.core.weather.model.CityInfo;

public class WeatherEvent {

    /**
     * 城市天气已更新
     */
    public static class WeatherDataEvent {
        private CityInfo cityInfo;

        public WeatherDataEvent(CityInfo cityInfo) {
            this.cityInfo = cityInfo;
        }

        public CityInfo getCityInfo() {
            return cityInfo;
        }
    }
}
