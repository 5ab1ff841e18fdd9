/*
 * Reads video wallpaper categories, category listings and search results from a remote wallpaper
 * service and delivers them as VideoTypeInfo and VideoInfo lists. Each request is a GET to
 * wplist.php that first gets the shared client-identification query parameters from
 * setCommonParams, then a type parameter that selects the operation. Replies may be XML, which
 * XmlToJson converts to JSON, or plain JSON. Each parser walks nested maps with toJson/fromJson
 * round trips before the final typed parse. An absent innermost list yields an empty list, while
 * other shape mismatches throw and become onError(-1, "").
 */
package com.lormelia.core.bizhi.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.bizhi.info.VideoInfo;
import com.lormelia.core.bizhi.info.VideoTypeInfo;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiVideo {

    /**
     * Base path; each operation appends wplist.php to it.
     */
    private static String url = "https://serv.wallpapercdn.com" +
            ":443/wallpaper/";

    /**
     * Adds the fixed client fields and the UTF-8 charset shared by every request in this class;
     * the dev value already contains percent escapes.
     */
    private static void setCommonParams(RequestParams params) {
        params.setCharset("UTF-8");
        params.addQueryStringParameter("user", "DEFAULT_USER");
        params.addQueryStringParameter("uid", "YOUR_UID");
        params.addQueryStringParameter("prod", "WallpaperDuoduo5.7.1.1");
        params.addQueryStringParameter("isrc", "WallpaperDuoduo5.7.1.1_vivo.apk");
        params.addQueryStringParameter("dev", "vivo%3EPD2047%3EV2047A");
        params.addQueryStringParameter("pkg", "com.shoujiduoduo.wallpaper");
        params.addQueryStringParameter("vc", "6005711");
        params.addQueryStringParameter("av", "30");
        params.addQueryStringParameter("platform", "Android");
        params.addQueryStringParameter("promotions_vc", "6");
    }

    //获取分类
    public static void getVideoType(final ApiDataCallback<List<VideoTypeInfo>> back) {
        String u = url + "wplist.php";
        RequestParams params = new RequestParams(u);
        setCommonParams(params);
        // getconfig asks for the configuration document, of which only the video category list is
        // used.
        params.addQueryStringParameter("type", "getconfig");
        RequestUtil.requestGet(params, new ApiCallback<List<VideoTypeInfo>>() {
            @Override
            public void onComplete(String data) {
                getVideoTypeCallBack(data, back);
            }
        });
    }

    private static void getVideoTypeCallBack(String data,
                                             ApiDataCallback<List<VideoTypeInfo>> back) {
        // The config reply is XML; XmlToJson turns it into JSON text so Gson can read it as nested
        // maps, first config and then its item entries.
        XmlToJson xmlToJson = new XmlToJson.Builder(data).build();
        String strJson = xmlToJson.toString();
        Gson gson = new Gson();
        try {
            Map map = gson.fromJson(strJson, Map.class);
            Map configMap = gson.fromJson(gson.toJson(map.get("config")), Map.class);
            // item must convert to a JSON array; a lone item, a missing item, or an entry without
            // a name makes this parse or the loop throw, which ends in onError.
            List<Map> arrMapList = gson.fromJson(gson.toJson(configMap.get("item")), new TypeToken<List<Map>>() {
            }.getType());
            String jsonStr = "";
            // The value of the entry named tab_vdesk is itself JSON text for the category list,
            // and the first match is used.
            for (Map itemMap : arrMapList) {
                String nameStr = itemMap.get("name").toString();
                if (nameStr.equals("tab_vdesk")) {
                    jsonStr = itemMap.get("value").toString();
                    break;
                }
            }
            // If no entry is named tab_vdesk, the caller gets an empty list, not an error.
            if (jsonStr.equals("")) {
                back.onSuccess(new ArrayList<>());
                return;
            }
            List<VideoTypeInfo> videoTypeList = gson.fromJson(jsonStr,
                    new TypeToken<List<VideoTypeInfo>>() {
                    }.getType());
            back.onSuccess(videoTypeList);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    //根据分类获取视频列表
    public static void getVideoList(int cid, int page, int pageSize,
                                    final ApiDataCallback<List<VideoInfo>> back) {
        String u = url + "wplist.php";
        RequestParams params = new RequestParams(u);
        setCommonParams(params);
        params.addQueryStringParameter("type", "getlistv2");
        params.addQueryStringParameter("spvideo", 1);
        // listid carries the category id and pg the page number.
        params.addQueryStringParameter("listid", cid);
        params.addQueryStringParameter("pg", page);
        RequestUtil.requestGet(params, new ApiCallback<List<VideoInfo>>() {
            @Override
            public void onComplete(String data) {
                getVideoListCallBack(data, back);
            }
        });
    }

    private static void getVideoListCallBack(String data,
                                             ApiDataCallback<List<VideoInfo>> back) {
        Gson gson = new Gson();
        try {
            String jsonStr;
            // The service can answer in XML or JSON, told apart by the XML declaration at the
            // start of the text; the XML form holds items under list.uservideo and the JSON form
            // under videos.
            if (data.startsWith("<?xml version=")) {
                XmlToJson xmlToJson = new XmlToJson.Builder(data).build();
                String strJson = xmlToJson.toString();
                Map map = gson.fromJson(strJson, Map.class);
                Map listMap = gson.fromJson(gson.toJson(map.get("list")), Map.class);
                jsonStr = gson.toJson(listMap.get("uservideo"));
            } else {
                Map map = gson.fromJson(data, Map.class);
                jsonStr = gson.toJson(map.get("videos"));
            }
            // A missing list is serialized as the text null and stands for an empty one.
            if (jsonStr.equals("") || jsonStr.equals("null")) {
                back.onSuccess(new ArrayList<>());
                return;
            }
            List<VideoInfo> videoList = gson.fromJson(jsonStr,
                    new TypeToken<List<VideoInfo>>() {
                    }.getType());
            back.onSuccess(videoList);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    //搜索视频列表
    public static void searchVideoList(String key, int page,
                                       final ApiDataCallback<List<VideoInfo>> back) {
        String u = url + "wplist.php";
        RequestParams params = new RequestParams(u);
        setCommonParams(params);
        // The keyword drives the search, with res set to all; results sit under data.video.hit.
        params.addQueryStringParameter("type", "searchv2");
        params.addQueryStringParameter("keyword", key);
        params.addQueryStringParameter("pg", page);
        params.addQueryStringParameter("res", "all");
        RequestUtil.requestGet(params, new ApiCallback<List<VideoInfo>>() {
            @Override
            public void onComplete(String data) {
                searchVideoListCallBack(data, back);
            }
        });
    }

    private static void searchVideoListCallBack(String data,
                                                ApiDataCallback<List<VideoInfo>> back) {
        Gson gson = new Gson();
        try {
            String jsonStr;
            Map map = gson.fromJson(data, Map.class);
            // Each level is re-parsed as a Map; a missing data or video member parses to null, and
            // the next get throws, which gives onError rather than an empty list.
            Map dataMap = gson.fromJson(gson.toJson(map.get("data")), Map.class);
            Map videoMap = gson.fromJson(gson.toJson(dataMap.get("video")), Map.class);
            jsonStr = gson.toJson(videoMap.get("hit"));
            // A missing list is serialized as the text null and stands for an empty one.
            if (jsonStr.equals("") || jsonStr.equals("null")) {
                back.onSuccess(new ArrayList<>());
                return;
            }
            List<VideoInfo> videoList = gson.fromJson(jsonStr,
                    new TypeToken<List<VideoInfo>>() {
                    }.getType());
            back.onSuccess(videoList);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
