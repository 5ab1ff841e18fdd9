/*
 * Fetches either a city's full weather or its half-hour rain text from the weather server, both
 * through one generic GET. That GET adds the city code and unwraps the {code,msg,data} envelope.
 * Data is parsed into the requested model only when code is 0, and every other case, parse
 * failures included, goes to onError.
 */
package com.lormelia.core.weather.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;

import org.xutils.http.RequestParams;

/*
 * 天气服务器 (api_weather_zhwnl)，两个 GET 请求，参数 cityCode = 9 位城市代码:
 *   /zhwnl/weather?cityCode=101010100
 *   /zhwnl/rain?cityCode=101010100
 * 回答 {"code":0,"msg":"","data":{...}}，code 不为 0 时 onError(code, msg)，data 按模型字段解析:
 * weather 的 data (WeatherInfo):
 *   {"publishTime":"yyyy-MM-dd HH:mm:ss",
 *    "realTime":{"tempCurrent":23,"weather":"多云","humidity":"45%","windDirc":"东南风","windSpeed":"3级","tempFeel":24,
 *                "aqi":{"aqi":56,"quality":"良","pm25":35,"pm10":60,"so2":5,"no2":20}},
 *    "dayList":[ 15 天，第 0 个是昨天，1 今天，2 明天:
 *      {"date":"yyyy-MM-dd","tempMin":15,"tempMax":26,"weatherStart":"晴","weatherEnd":"多云","windDircStart":"南风",
 *       "windSpeedStart":"3级","sunRise":"yyyy-MM-dd 05:20:00","sunDown":"yyyy-MM-dd 19:10:00","aqi":{同上}} ],
 *    "hourList":[ 24 小时: {"time":"yyyy-MM-dd HH:00:00","temp":22,"weather":"晴"} ],
 *    "indexList":[ {"name":"穿衣","level":"舒适","desc":"..."} ] (穿衣 紫外线 洗车 运动 感冒 旅游 ...),
 *    "alarmList":[ {"name":"大风蓝色预警","content":"...","publishTime":"yyyy-MM-dd HH:mm:ss"} ] (可为空),
 *    "trend":{"low_days":0,"high_days":3,"down_days":0,"up_days":0,"rain_days":8}}
 * rain 的 data (WeatherRainInfo): {"desc":"未来半小时不会下雨"}
 */
public class ApiWeather_Zhwnl {

    public static final String api_weather_zhwnl = "http://weather.lormelia.com/zhwnl";

    public static void getWeatherInfo(int cityCode, ApiDataCallback<WeatherInfo> back) {
        get("/weather", cityCode, WeatherInfo.class, back);
    }

    public static void getRainInfo(int cityId, ApiDataCallback<WeatherRainInfo> back) {
        get("/rain", cityId, WeatherRainInfo.class, back);
    }

    private static <T> void get(String path, int cityCode, final Class<T> cls, final ApiDataCallback<T> back) {
        RequestParams params = new RequestParams(api_weather_zhwnl + path);
        // Sent as a decimal string, so 101010100 becomes cityCode=101010100.
        params.addQueryStringParameter("cityCode", cityCode + "");
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String result) {
                T data = null;
                // Defaults used when the reply cannot be read: code -1 and the generic "数据错误"
                // message.
                int code = -1;
                String msg = "数据错误";
                try {
                    Gson mGson = MBaseAppData.getGson();
                    JsonObject json = mGson.fromJson(result, JsonObject.class);
                    code = json.get("code").getAsInt();
                    // msg is optional; a missing or JSON-null msg keeps the default text.
                    if (json.has("msg") && !json.get("msg").isJsonNull()) {
                        msg = json.get("msg").getAsString();
                    }
                    if (code == 0) {
                        // A null or absent data element parses to null, which is reported as an
                        // error below.
                        data = mGson.fromJson(json.get("data"), cls);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as malformed JSON or a missing code, forces -1; a msg
                    // read before the failure is kept.
                    code = -1;
                }
                if (data != null) {
                    back.onSuccess(data);
                } else {
                    // Code 0 with null data becomes -1, so the caller never gets an error code of
                    // 0. Example: {"code":5,"msg":"x"} calls onError(5, "x").
                    back.onError(code == 0 ? -1 : code, msg);
                }
            }
        });
    }
}
