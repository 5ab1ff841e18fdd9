/*
 * Fetches one remote parameter record by key with a GET request and hands it to the caller's
 * callback, parsed from the data part of the JSON reply.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.model.ParamsInfo;

import org.xutils.http.RequestParams;

/**
 * 远程参数: GET key, 回答 {"code":0,"msg":"","data":{"key":..,"show":true,"hideChannel":"huawei","hideVersion":0}}
 */
public class ApiParams {

    public static final String api_params = "http://api.lormelia.com/params/get";

    public static void getParamsInfo(String key, final ApiDataCallback<ParamsInfo> back) {
        RequestParams params = new RequestParams(api_params);
        params.addQueryStringParameter("key", key);
        RequestUtil.requestGet(params, new ApiCallback<ParamsInfo>() {
            @Override
            public void onComplete(String data) {
                ParamsInfo info = null;
                try {
                    // The reply's data part is turned into a ParamsInfo with the shared Gson; any
                    // exception here is only printed, which leaves info null for the error branch
                    // below.
                    info = MBaseAppData.getGson().fromJson(RequestUtil.getJsonString(data, "data"), ParamsInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info != null) {
                    back.onSuccess(info);
                } else {
                    // A null result, from a failed parse or a null data part, is reported as error
                    // -1 with an empty message.
                    back.onError(-1, "");
                }
            }
        });
    }
}
