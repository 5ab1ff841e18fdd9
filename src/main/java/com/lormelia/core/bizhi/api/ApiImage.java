/*
 * Requests one page of a category's wallpaper images as a GET with skip, limit and order query
 * parameters, and parses the reply's data array into ImageInfo objects for the caller's callback.
 */
package com.lormelia.core.bizhi.api;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.bizhi.info.ImageInfo;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 壁纸图片: GET 分类下的图片, 回答 {"code":0,"msg":"","data":[{"id":..,"thumbSmall":..,"img":..}]}
 */
public class ApiImage {

    private static final String mURL = "http://img.lormelia.com/v1/category/";

    /**
     * @param categoryId 分类
     * @param skip       跳过前几张
     * @param limit      张数
     * @param order      0 最热, 1 最新
     */
    public static void getImageList_Android(String categoryId, int skip, int limit, int order,
                                            final ApiDataCallback<List<ImageInfo>> back) {
        // The category id becomes a path segment; for example, category abc gives the base address
        // followed by abc/images.
        RequestParams params = new RequestParams(mURL + categoryId + "/images");
        // skip counts images the caller already holds, so skip 30 with limit 30 asks for the
        // second page.
        params.addQueryStringParameter("skip", skip);
        params.addQueryStringParameter("limit", limit);
        params.addQueryStringParameter("order", order);
        RequestUtil.requestGet(params, new ApiCallback<List<ImageInfo>>() {
            @Override
            public void onComplete(String data) {
                List<ImageInfo> list = null;
                try {
                    // The TypeToken keeps the List<ImageInfo> element type, which a plain class
                    // literal would lose to erasure.
                    list = MBaseAppData.getGson().fromJson(RequestUtil.getJsonString(data, "data"),
                            new TypeToken<List<ImageInfo>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    back.onSuccess(list);
                } else {
                    // An empty array parses to an empty list and counts as success; only a null
                    // list becomes error -1.
                    back.onError(-1, "");
                }
            }
        });
    }
}
