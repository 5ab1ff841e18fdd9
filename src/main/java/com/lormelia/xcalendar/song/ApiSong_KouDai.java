/*
 * Wraps a remote children's-video API with static GET helpers, each paired with a private parser
 * that runs on completion. Most parsers read the top-level "data" object and write it back out as
 * JSON. They then pull a named list ("dataList" or "banner") out with RequestUtil.getJsonString
 * and map each element onto a new SongInfo. Which SongInfo fields get filled depends on the
 * endpoint, so callers must read the fields that their endpoint sets. Any parse failure, missing
 * key or null response is caught and reported as onError(-1, "").
 */
package com.lormelia.xcalendar.song;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.xcalendar.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiSong_KouDai {


    /*
 * 获取最近热门
 */
    public static void getVideoHot(final ApiDataCallback<List<SongInfo>> back) {
        String url = "http://erge.7toutiao.com/child/v2/index/recommends";
        RequestParams params = new RequestParams(url);
        RequestUtil.requestGet(params, new ApiCallback<List<SongInfo>>() {
            @Override
            public void onComplete(String response) {
                getVideoHotCallBack(response, back);
            }
        });
    }

    /**
     * Unlike the other parsers, this one takes the "data" value straight from the raw response. It
     * fills albumId and albumName rather than id.
     */
    private static void getVideoHotCallBack(String response, final ApiDataCallback<List<SongInfo>> back) {
        List<SongInfo> list = new ArrayList<>();
        try {
            String ret = RequestUtil.getJsonString(response, "data");
            if (ret == null || ret.equals("")) {
                back.onError(-1, "");
                return;
            }
            List<Map> albums = AppData.getGson().fromJson(ret, new TypeToken<List<Map>>() {
            }.getType());
            for (Map map : albums) {
                SongInfo info = new SongInfo();
                // Numbers go through toString and Double.parseDouble, so "12" and "12.0" both give
                // 12 after the int cast. If a key is missing, map.get returns null and toString
                // throws; the catch below turns that into onError.
                info.albumId = (int) Double.parseDouble(map.get("albumId").toString());
                info.albumName = map.get("albumName").toString();
                info.picPath = map.get("picPath").toString();
                info.name = map.get("title").toString();
                list.add(info);
            }
            // An empty JSON array still reaches onSuccess, with an empty list rather than an
            // error.
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }


    /**
     * 获取最近热门列表
     */
    public static void getVideoHotList(int pageNo, int pageSize, final ApiDataCallback<List<SongInfo>> back) {
        String url = "http://erge.7toutiao.com/child/v2/index/videos";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("pageNo", "" + pageNo);
        params.addQueryStringParameter("pageSize", "" + pageSize);

        RequestUtil.requestGet(params, new ApiCallback<List<SongInfo>>() {
            @Override
            public void onComplete(String response) {
                getVideoHotListCallBack(response, back);
            }
        });
    }

    /**
     * Path: the response is parsed into a Map, "data" is serialized back to JSON, and "dataList"
     * is extracted from it and parsed into a list of Maps. Each video gets id, playCount as count,
     * picPath, name, and downloadPath as videoPath.
     */
    private static void getVideoHotListCallBack(String response, final ApiDataCallback<List<SongInfo>> back) {
        Gson gson = AppData.getGson();
        List<SongInfo> list = new ArrayList<>();
        try {
            // If the response is null or not a JSON object, this line throws or returns null. Both
            // cases end in the catch block, so the callback still gets onError.
            Object data = gson.fromJson(response, Map.class).get("data");
            String dataJson = gson.toJson(data);
            String ret = RequestUtil.getJsonString(dataJson, "dataList");
            if (ret == null || ret.equals("")) {
                back.onError(-1, "");
                return;
            }

            List<Map> albums = gson.fromJson(ret, new TypeToken<List<Map>>() {
            }.getType());
            for (Map map : albums) {
                SongInfo info = new SongInfo();
                info.id = (int) Double.parseDouble(map.get("id").toString());
                info.count = (int) Double.parseDouble(map.get("playCount").toString());
                info.picPath = map.get("picPath").toString();
                info.name = map.get("name").toString();
                info.videoPath = map.get("downloadPath").toString();

                list.add(info);
            }
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }


    /**
     * 获取Channel列表
     */
    public static void getVideoChannelList(int channelId, int pageNo, int pageSize, final ApiDataCallback<List<SongInfo>> back) {
        // channelId is sent as bannerId. The id of an item from getAudioChannelList can be passed
        // here, as VideoAlbumListFragment does with SongTypeInfo.id.
        String url = "http://erge.7toutiao.com/child/v2/banner/albums";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("bannerId", "" + channelId);
        params.addQueryStringParameter("pageNo", "" + pageNo);
        params.addQueryStringParameter("pageSize", "" + pageSize);

        RequestUtil.requestGet(params, new ApiCallback<List<SongInfo>>() {
            @Override
            public void onComplete(String response) {
                getVideoChannelListCallBack(response, back);
            }
        });
    }

    /**
     * Each album in this list keeps its key in id and fills desc. AlbumListAdapter relies on both:
     * it shows desc and copies id into albumId on click.
     */
    private static void getVideoChannelListCallBack(String response, final ApiDataCallback<List<SongInfo>> back) {
        Gson gson = AppData.getGson();
        List<SongInfo> list = new ArrayList<>();
        try {
            Object data = gson.fromJson(response, Map.class).get("data");
            String dataJson = gson.toJson(data);
            String ret = RequestUtil.getJsonString(dataJson, "dataList");
            if (ret == null || ret.equals("")) {
                back.onError(-1, "");
                return;
            }

            List<Map> albums = gson.fromJson(ret, new TypeToken<List<Map>>() {
            }.getType());
            for (Map map : albums) {
                SongInfo info = new SongInfo();
                info.id = (int) Double.parseDouble(map.get("id").toString());
                // This endpoint names the image "iconPath" and the description "intro". Both are
                // mapped onto the shared picPath and desc fields.
                info.picPath = map.get("iconPath").toString();
                info.name = map.get("name").toString();
                info.desc = map.get("intro").toString();
                info.count = (int) Double.parseDouble(map.get("playCount").toString());
                list.add(info);
            }
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }


    /**
     * 获取视频列表
     */
    public static void getVideoList(int albumId, int pageNo, int pageSize, final ApiDataCallback<List<SongInfo>> back) {
        String url = "http://erge.7toutiao.com/child/v2/album/medias";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("albumId", "" + albumId);
        params.addQueryStringParameter("pageNo", "" + pageNo);
        params.addQueryStringParameter("pageSize", "" + pageSize);

        RequestUtil.requestGet(params, new ApiCallback<List<SongInfo>>() {
            @Override
            public void onComplete(String response) {
                getVideoListCallBack(response, back);
            }
        });
    }

    /**
     * Each media item gets its raw playPath as videoPath. VideoFullPlayerActivity later either
     * plays that value directly or resolves it through getVideoPath.
     */
    private static void getVideoListCallBack(String response, final ApiDataCallback<List<SongInfo>> back) {
        Gson gson = AppData.getGson();
        List<SongInfo> list = new ArrayList<>();
        try {

            Object data = gson.fromJson(response, Map.class).get("data");
            String dataJson = gson.toJson(data);
            String ret = RequestUtil.getJsonString(dataJson, "dataList");
            if (ret == null || ret.equals("")) {
                back.onError(-1, "");
                return;
            }

            List<Map> albums = gson.fromJson(ret, new TypeToken<List<Map>>() {
            }.getType());
            for (Map map : albums) {
                SongInfo info = new SongInfo();
                info.id = (int) Double.parseDouble(map.get("id").toString());
                info.picPath = map.get("picPath").toString();
                info.videoPath = map.get("playPath").toString();
                info.name = map.get("name").toString();

                info.count = (int) Double.parseDouble(map.get("playCount").toString());
                list.add(info);
            }
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 获取视频播放地址
     */
    public static void getVideoPath(String playPath, final ApiDataCallback<String> back) {
        String url = "http://erge.7toutiao.com/child/v2/play/address";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("playPath", playPath);

        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String response) {
                getVideoPathCallBack(response, back);
            }
        });
    }


    /**
     * Reads data.playAddress and returns it as a single string. A missing or empty address is
     * reported as onError, so the player never receives a blank URL.
     */
    private static void getVideoPathCallBack(String response, final ApiDataCallback<String> back) {
        Gson gson = AppData.getGson();
        try {

            Object data = gson.fromJson(response, Map.class).get("data");
            String dataJson = gson.toJson(data);
            String ret = RequestUtil.getJsonString(dataJson, "playAddress");
            if (ret == null || ret.equals("")) {
                back.onError(-1, "");
                return;
            }

            back.onSuccess(ret);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * 获取音频Channel列表
     */
    public static void getAudioChannelList(final ApiDataCallback<List<SongInfo>> back) {
        // The tab selector is part of the URL itself, because no query parameters are added to
        // params.
        String url = "http://erge.7toutiao.com/child/v2/selection?tab=0";
        RequestParams params = new RequestParams(url);

        RequestUtil.requestGet(params, new ApiCallback<List<SongInfo>>() {
            @Override
            public void onComplete(String response) {
                getAudioChannelListCallBack(response, back);
            }
        });
    }

    /**
     * Reads the "banner" array under data and keeps only id, iconPath as picPath, and name for
     * each entry.
     */
    private static void getAudioChannelListCallBack(String response, final ApiDataCallback<List<SongInfo>> back) {
        Gson gson = AppData.getGson();
        List<SongInfo> list = new ArrayList<>();
        try {
            Object data = gson.fromJson(response, Map.class).get("data");
            String dataJson = gson.toJson(data);
            String ret = RequestUtil.getJsonString(dataJson, "banner");
            if (ret == null || ret.equals("")) {
                back.onError(-1, "");
                return;
            }

            List<Map> albums = gson.fromJson(ret, new TypeToken<List<Map>>() {
            }.getType());
            for (Map map : albums) {
                SongInfo info = new SongInfo();
                info.id = (int) Double.parseDouble(map.get("id").toString());
                info.picPath = map.get("iconPath").toString();
                info.name = map.get("name").toString();
                list.add(info);
            }
            back.onSuccess(list);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
