/*
 * Holds static helpers that fetch raw JSON text from a remote album API: first the category list,
 * then a page of albums for one category. Every request carries the same set of headers: the
 * Version constant, a User-Agent built from it, and a Time-Stamp in whole seconds. The request
 * goes through RequestUtil.request, and its completion is handed to a private callback. That
 * callback turns a null or empty body into onError(-1, "") and passes any other body to onSuccess
 * without parsing it.
 */
package com.lormelia.xcalendar.song;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;

import java.util.Calendar;

import org.xutils.http.RequestParams;

public class ApiSong_DianDian {
    /**
     * Sent both as the Version header and inside the User-Agent, so changing it changes both.
     */
    public static final String Version = "2.8.0";

    /**
     * 获取分类列表
     */
    public static void getVideoCategories(final ApiDataCallback<String> back){
        String url = "http://api.ergedd.com/api/v1/album_categories";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("channel", "new");
        params.addBodyParameter("offset", "0");
        params.addBodyParameter("limit", "100");
        params.addBodyParameter("addition_album_count", "20");

        // Keeps whole seconds by dropping the last three digits of the millisecond clock. For
        // example, "123456789012" becomes "123456789". The code assumes the millisecond string has
        // more than three digits.
        String huancunstr = String.valueOf(Calendar.getInstance().getTimeInMillis());
        huancunstr = huancunstr.substring(0,huancunstr.length()-3);
        params.setHeader("Time-Stamp", huancunstr);

        params.setHeader("Version", Version);
        params.setHeader("User-Agent", "apps/meizu " + Version);
        params.setHeader("X-Transmission-Session-Id", "");

        RequestUtil.request(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String response) {
                getVideoCategoriesCallBack(response, back);
            }
        });
    }

    /**
     * Only an empty body counts as a failure here. Any non-empty text, even an error document,
     * reaches onSuccess as-is.
     */
    private static void getVideoCategoriesCallBack(String response, final ApiDataCallback<String> back) {
        if (response == null || response.equals("")) {
            back.onError(-1, "");
            return;
        }
        back.onSuccess(response);
    }


    /**
     * 获取音乐专辑列表
     * @param categoriesid 分类列表ID
     */
    public static void getlbums(int categoriesid , int offset , final ApiDataCallback<String> back){
        // The category id goes into the URL path. offset picks the page, and each request asks for
        // a limit of 20 albums.
        String url = "http://api.ergedd.com/api/v1/album_categories/" + categoriesid + "/albums";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("channel", "new");
        params.addBodyParameter("offset", offset);
        params.addBodyParameter("limit", "20");
        params.addBodyParameter("sensitive", "8");

        String huancunstr = String.valueOf(Calendar.getInstance().getTimeInMillis());
        huancunstr = huancunstr.substring(0,huancunstr.length()-3);
        params.setHeader("Time-Stamp", huancunstr);

        params.setHeader("Version", Version);
        params.setHeader("User-Agent", "apps/meizu " + Version);
        params.setHeader("X-Transmission-Session-Id", "");

        RequestUtil.request(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String response) {
                getlbumsCallBack(response, back);
            }
        });
    }

    private static void getlbumsCallBack(String response, final ApiDataCallback<String> back) {
        if (response == null || response.equals("")) {
            back.onError(-1, "");
            return;
        }
        back.onSuccess(response);
    }
}
