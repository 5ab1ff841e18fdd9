/*
 * Queries a question-and-answer service for love-advice categories, item lists and article bodies,
 * grouped by relationship stage. mTypeArr and mTypeArrTitle are parallel arrays: the stage at
 * index i has id mTypeArr[i] and label mTypeArrTitle[i]. getStudyTypeList sends a stage id and
 * parses the reply's data member into LoveStudyTypeInfo objects. getStudyList takes one such
 * LoveStudyTypeInfo and sends its id and timeId. The two detail methods pass the raw reply text on
 * without parsing it.
 */
package com.lormelia.core.bizhi.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.bizhi.love.LoveStudyInfo;
import com.lormelia.core.bizhi.love.LoveStudyTypeInfo;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiLoveStudy {

    /**
     * Stage ids 1 to 5, sent as the time parameter; entry i matches the label mTypeArrTitle[i].
     */
    public static final int mTypeArr[] = {1, 2, 3, 4, 5};
    public static final String mTypeArrTitle[] = {"单身期", "追求期", "恋爱期", "失恋期", "婚后期"};

    //获取类别
    public static void getStudyTypeList(int type, final ApiDataCallback<List<LoveStudyTypeInfo>> back) {
        String url = "http://chatapp.tdzsapp.com:80/api/youaskianswer/category";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        // The stage id is sent under the name time, not type.
        params.addBodyParameter("time", type);
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getStudyTypeListCallBack(data, back);
            }
        });
    }

    private static void getStudyTypeListCallBack(String data, ApiDataCallback<List<LoveStudyTypeInfo>> back) {
        Gson mapGson = MBaseAppData.getMapGson();
        try {
            Map map = mapGson.fromJson(data, Map.class);
            String jsonStr = mapGson.toJson(map.get("data"));
            // A missing data member becomes the text null, passes this check and reaches onSuccess
            // as a null list.
            if (jsonStr == null || jsonStr.equals("")) {
                return;
            }
            List<LoveStudyTypeInfo> catlist = mapGson.fromJson(jsonStr,
                    new TypeToken<List<LoveStudyTypeInfo>>() {
                    }.getType());
            back.onSuccess(catlist);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    //根据分类获取列表
    public static void getStudyList(LoveStudyTypeInfo typeInfo, int page,
                                    final ApiDataCallback<List<LoveStudyInfo>> back) {
        String url = "http://chatapp.tdzsapp.com:80/api/youaskianswer/list";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        // typeInfo must not be null, otherwise a NullPointerException is thrown here before any
        // request; its id selects the category and its timeId the stage.
        params.addBodyParameter("type", typeInfo.id);
        params.addBodyParameter("time", typeInfo.timeId);
        params.addBodyParameter("page", page);
        // Pages hold 10 items, and page is sent as given.
        params.addBodyParameter("pageSize", 10);
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getStudyListCallBack(data, back);
            }
        });
    }

    private static void getStudyListCallBack(String data, ApiDataCallback<List<LoveStudyInfo>> back) {
        Gson mapGson = MBaseAppData.getMapGson();
        try {
            Map map = mapGson.fromJson(data, Map.class);
            String jsonStr = mapGson.toJson(map.get("data"));
            if (jsonStr == null || jsonStr.equals("")) {
                return;
            }
            List<LoveStudyInfo> catlist = mapGson.fromJson(jsonStr,
                    new TypeToken<List<LoveStudyInfo>>() {
                    }.getType());
            back.onSuccess(catlist);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    //获取文章数据
    public static void getArticlesDetail(String id, final ApiDataCallback<String> back) {
        String url = "http://chatapp.tdzsapp.com:80/api/youaskianswer/detailPage";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addBodyParameter("id", id);
        // The GET reply is passed on unparsed; this is the only method in the class that tolerates
        // a null back, in which case the reply is dropped.
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                if (back != null) {
                    back.onSuccess(data);
                }
            }
        });
    }

    //获取文章详情
    public static void getArticlesInfo(String id, final ApiDataCallback<String> back) {
        String url = "http://chatapp.tdzsapp.com:80/api/youaskianswer/detail";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        params.addBodyParameter("id", id);
        // On this endpoint only, a fixed token parameter accompanies the id.
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getArticlesInfoCallBack(data, back);
            }
        });
    }

    private static void getArticlesInfoCallBack(String data, ApiDataCallback<String> back) {
        try {
            // The catch fires only if onSuccess throws, which leads to onError after onSuccess.
            back.onSuccess(data);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
