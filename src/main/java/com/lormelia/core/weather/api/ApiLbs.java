/*
 * Locates the current city from the request's IP. It checks the network, sends one GET with no
 * parameters and turns the reply's data into a CityInfo. No network gives onError(-1, "没有网络"); a
 * non-zero code, unreadable JSON or null data give onError(-1, "定位失败").
 */
package com.lormelia.core.weather.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.weather.model.CityInfo;

import org.xutils.http.RequestParams;

/*
 * 网络 (IP) 定位城市 (api_lbs)，GET 无参数，服务器按请求的 IP 回答:
 *   /lbs/ip
 * 回答 {"code":0,"msg":"","data":{"province":"广东","city":"深圳","district":"南山"}}
 * 名称可带或不带 省/市/区/县；WeatherUtils.getLbsCity 按 district、city、province 的顺序查城市代码。
 */
public class ApiLbs {

    public static final String api_lbs = "http://weather.lormelia.com/lbs/ip";

    public static void getCurrentCity(Context ctx, final ApiDataCallback<CityInfo> back) {
        // Checked first so that no request is sent while offline.
        if (!NetUtils.isNetworkAvailable(ctx)) {
            back.onError(-1, "没有网络");
            return;
        }
        RequestUtil.requestGet(new RequestParams(api_lbs), new ApiCallback() {
            @Override
            public void onComplete(String result) {
                CityInfo city = null;
                try {
                    JsonObject json = MBaseAppData.getGson().fromJson(result, JsonObject.class);
                    // Only code 0 reads data; a missing code throws and is caught like bad JSON.
                    if (json.get("code").getAsInt() == 0) {
                        city = MBaseAppData.getGson().fromJson(json.get("data"), CityInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (city != null) {
                    back.onSuccess(city);
                } else {
                    back.onError(-1, "定位失败");
                }
            }
        });
    }
}
