/*
 * Loads article lists and article detail pages for four fixed categories from a remote case API
 * and passes them to ApiDataCallback instances. getArticlesList posts paging fields and a category
 * id chosen from mTypeArr, and getArticlesListCallBack unwraps the data member of the JSON reply
 * into LoveArticleInfo objects. getArticlesInfo fetches one article by id with a GET and forwards
 * the raw reply body without parsing it.
 */
package com.lormelia.core.bizhi.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.bizhi.love.LoveArticleInfo;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiLoveArticle {

    /**
     * Base endpoint; the detail request appends a path to it.
     */
    private static final String mURL = "http://xcx.cshqx.com:80/api/case";
    /**
     * Category ids indexed by the type argument of getArticlesList, so type must be 0 to 3; any
     * other value throws ArrayIndexOutOfBoundsException in the caller before a request is made.
     */
    private static final String mTypeArr[] = {
            "34700081578065", "34700714348616",
            "34700275101770", "34699801964625"
    };

    //根据分类获取文章列表
    public static void getArticlesList(int type, int page,
                                       final ApiDataCallback<List<LoveArticleInfo>> back) {
        RequestParams params = new RequestParams(mURL);
        params.setCharset("UTF-8");
        // pageNum is sent as given, and pageSize fixes each page at 10 articles.
        params.addBodyParameter("pageNum", page);
        params.addBodyParameter("pageSize", 10);
        params.addBodyParameter("typeId", mTypeArr[type]);
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getArticlesListCallBack(data, back);
            }
        });
    }

    private static void getArticlesListCallBack(String data, ApiDataCallback<List<LoveArticleInfo>> back) {
        Gson mapGson = MBaseAppData.getMapGson();
        try {
            Map map = mapGson.fromJson(data, Map.class);
            String jsonStr = mapGson.toJson(map.get("data"));
            // A missing data member serializes to the text null, which passes this check and then
            // parses to a null list handed to onSuccess.
            if (jsonStr == null || jsonStr.equals("")) {
                return;
            }
            List<LoveArticleInfo> catlist = mapGson.fromJson(jsonStr,
                    new TypeToken<List<LoveArticleInfo>>() {
                    }.getType());
            back.onSuccess(catlist);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    //获取文章详情
    public static void getArticlesInfo(String id, final ApiDataCallback<String> back) {
        String url = mURL + "/html/detail";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        // The id goes into the query string of the GET URL rather than into a body.
        params.addQueryStringParameter("id", id);
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getArticlesInfoCallBack(data, back);
            }
        });
    }

    private static void getArticlesInfoCallBack(String data, ApiDataCallback<String> back) {
        try {
            // The reply text is not inspected; the catch fires only if onSuccess itself throws,
            // and onError then follows.
            back.onSuccess(data);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
