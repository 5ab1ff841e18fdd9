/*
 * Fetches the news category list with a GET request and parses its "data" field with the shared
 * Gson into NewsTypeInfo objects. The result reaches the caller's ApiDataCallback either as
 * onSuccess with the list or as onError with code -1 and an empty message. WapUrl is the H5 news
 * home page, built once through RequestUtil.getUrl when the class loads.
 */
package com.lormelia.core.api;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.model.NewsTypeInfo;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 新闻: 分类 GET, 回答 {"code":0,"msg":"","data":[{"id":1,"title":"推荐"}]}; 新闻页为 H5 (WapUrl)
 */
public class ApiNews {

    public static final String api_news_category = "http://api.lormelia.com/news/category";
    // 新闻H5首页
    public static String WapUrl = RequestUtil.getUrl("http://news.lormelia.com/wap/");

    public static void getNewsCategory(final ApiDataCallback<List<NewsTypeInfo>> back) {
        RequestUtil.requestGet(new RequestParams(api_news_category), new ApiCallback<List<NewsTypeInfo>>() {
            @Override
            public void onComplete(String data) {
                // Parse errors are caught, and a null result from Gson is handled the same way, so
                // both end up in onError(-1, "").
                List<NewsTypeInfo> list = null;
                try {
                    list = MBaseAppData.getGson().fromJson(RequestUtil.getJsonString(data, "data"),
                            new TypeToken<List<NewsTypeInfo>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    // An empty JSON array still counts as success and passes an empty list.
                    back.onSuccess(list);
                } else {
                    back.onError(-1, "");
                }
            }
        });
    }
}
