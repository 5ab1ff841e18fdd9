/*
 * Static entry points for weather network calls. Each fetch first checks connectivity and, when
 * offline, reports -1 with a no-network message through the caller's ApiDataCallback instead of
 * sending a request. Weather and rain requests are handed on to ApiWeather_Zhwnl. The video
 * request is built here with xUtils RequestParams and parsed with the shared Gson instance from
 * MBaseAppData. Two pure helpers cut a time of day out of a datetime string and map an AQI score
 * to a grade label.
 */
package com.lormelia.core.weather.api;

import android.content.Context;

import com.google.gson.Gson;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;
import com.lormelia.core.weather.model.WeatherVideoInfo;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 天气 API
 *
 */
public class ApiWeather {

    // 天气API 请求地址
    public static final String api_weather_video = "http://weatapi.hellogeek.com/weatapi/forecastvideo/getForecastVideo";
    public static final String api_weather_radar = "https://operatepreciseweather.xqtianqi.com/operate/radar/#/index";
    public static final String api_weather_fy = "https://html5.moji.com/meteo/windygod/index.html?space=1500";
    public static final String api_rank_temperature = "https://tianqi-app.2345.com/h5/gold/rank.html?source=temperature";// 气温排行榜

    /**
     * 获取天气数据
     */
    public static void getWeatherInfo(Context mContext, final int cityCode, final ApiDataCallback<WeatherInfo> back) {
        // The offline branch returns before any request or callback wiring, so offline callers get
        // onError(-1, ...) directly on the calling thread.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "没有网络");
            return;
        }
        // The anonymous callback forwards both outcomes to back unchanged, so codes and messages
        // come straight from ApiWeather_Zhwnl.
        ApiWeather_Zhwnl.getWeatherInfo(cityCode, new ApiDataCallback<WeatherInfo>() {
            @Override
            public void onSuccess(WeatherInfo mWeatherInfo) {
                back.onSuccess(mWeatherInfo);
            }

            @Override
            public void onError(int code, String errorMsg) {
                back.onError(code, errorMsg);
            }
        });
    }

    /**
     * 未来半小时降雨情况
     */
    public static void getRainInfo(Context mContext, final int cityId, final ApiDataCallback<WeatherRainInfo> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "没有网络");
            return;
        }
        // back is handed over as is, which has the same effect as the wrapping callback in
        // getWeatherInfo.
        ApiWeather_Zhwnl.getRainInfo(cityId, back);
    }

    /**
     * 获取天气视频
     */
    public static void getWeatherVideo(Context mContext, int cityId, final ApiDataCallback<WeatherVideoInfo> back) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "没有网络");
            return;
        }
        // A cityId of 0 is treated as unset and replaced with a fixed default code before the
        // query is built.
        if (cityId == 0) {
            cityId = 101010100;
        }
        RequestParams params = new RequestParams(api_weather_video);
        // The area code is sent with a "c" prefix, so cityId 101010100 becomes
        // areaCode=c101010100.
        params.addQueryStringParameter("areaCode", "c" + cityId);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                Gson mGson = MBaseAppData.getGson();
                WeatherVideoInfo mWeatherVideoInfo = null;
                try {
                    // The body is read as a generic map, and only its "data" member is
                    // re-serialized into WeatherVideoInfo. A parse failure or a missing "data" is
                    // reported as an error.
                    Map<String, Object> map = mGson.fromJson(result, Map.class);
                    mWeatherVideoInfo = mGson.fromJson(mGson.toJson(map.get("data")), WeatherVideoInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mWeatherVideoInfo == null) {
                    // The failure path reports code -1 with an empty message, the same code used
                    // for the no-network case, so callers cannot tell the two apart by code alone.
                    back.onError(-1, "");
                } else {
                    back.onSuccess(mWeatherVideoInfo);
                }
            }
        });
    }

    /**
     * 从 2019-05-18 05:20:00 转换为 05:20
     */
    public static String getSunRiseSet(String suntime) {
        // substring(11, 16) keeps characters 11 to 15, which is the HH:mm part of a "yyyy-MM-dd
        // HH:mm:ss" string.
        try {
            suntime = suntime.substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null input, or one shorter than 16 characters, throws inside the try and is returned
        // unchanged, so "05:20" comes back as "05:20" and null comes back as null.
        return suntime;
    }

    /**
     * 空气质量评分 airquality
     * @param aqiScore 评分
     */
    public static String getAqi(int aqiScore) {
        String aqi = "优";
        // Upper bounds are inclusive: 50 is 优, 51 is 良, 300 is 重度, and 301 and above is 严重.
        // Negative scores count as 优.
        if (aqiScore <= 50) {
            aqi = "优";
        } else if (aqiScore <= 100) {
            aqi = "良";
        } else if (aqiScore <= 150) {
            aqi = "轻度";
        } else if (aqiScore <= 200) {
            aqi = "中度";
        } else if (aqiScore <= 300) {
            aqi = "重度";
        } else {
            aqi = "严重";
        }
        return aqi;
    }

}
