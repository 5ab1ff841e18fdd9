/*
 * Fetches content lists for the love section from remote HTTP services and from a bundled asset,
 * decodes each reply with Gson, and hands the result to an ApiDataCallback. getTitlsList,
 * getLoveTalkList and getTitlsType2 wrap their filter fields in one JSON object. That object is
 * sent as the stringEntity body parameter next to code 0, and each method's onComplete passes the
 * raw reply text to a private parser. The parsers read the reply as a generic Map, re-serialize
 * its data member and parse that into typed lists. Any exception during parsing, including one
 * thrown by onSuccess itself, is reported as onError(-1, ""). getTitlsType instead reads the
 * category list from assets before returning, and getLoveWords uses a plain GET with no
 * stringEntity.
 */
package com.lormelia.core.bizhi.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.lormelia.core.bizhi.love.LoveInfo;
import com.lormelia.core.bizhi.love.LoveTalkInfo;
import com.lormelia.core.bizhi.love.LoveTypeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ApiLove {

    /**
     * Sent as the package field of every stringEntity object built in this class.
     */
    private static final String pkg = "com.hitiantian.love";

    //根据分类获取标题列表
    public static void getTitlsList(String type1, String type2, int page, final ApiDataCallback<List<LoveInfo>> back) {
        // Requests one page of titles filtered by two category levels; page is sent as given and
        // rows fixes the page size at 10.
        String url = "http://browser.51star.top:8080/Browser/EnglishApi/LianaiQueryList";
        RequestParams params = new RequestParams(url);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("package", pkg);
        mapParams.put("channel", "oppo");
        mapParams.put("version", 1);
        mapParams.put("type1", type1);
        mapParams.put("type2", type2);
        mapParams.put("page", page);
        mapParams.put("rows", 10);
        // The filter fields travel as one JSON string in a single form field, not as separate
        // parameters, so the service must read them from stringEntity.
        params.addBodyParameter("stringEntity", new Gson().toJson(mapParams));
        params.addBodyParameter("code", 0);
        params.setCharset("UTF-8");
        // onComplete only forwards the raw reply text; the parser below is the only place that
        // invokes back.
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getTitlsListCallBack(data, back);
            }
        });
    }

    private static void getTitlsListCallBack(String data, ApiDataCallback<List<LoveInfo>> back) {
        try {
            Gson mapGson = MBaseAppData.getGson();
            // Reading the reply as a raw Map lets the envelope be inspected without a model class;
            // the data member is then re-serialized so the typed TypeToken parse runs on just that
            // part.
            Map map = mapGson.fromJson(data, Map.class);
            String jsonStr = mapGson.toJson(map.get("data"));
            // Gson serializes a missing or JSON-null data member as the text null, and this check
            // turns that into an error instead of a null list.
            if (jsonStr == null || jsonStr.equals("") || jsonStr.equals("null")) {
                back.onError(-1, "");
                return;
            }
            List<LoveInfo> catlist = mapGson.fromJson(jsonStr, new TypeToken<List<LoveInfo>>() {
            }.getType());
            back.onSuccess(catlist);
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when back.onSuccess throws, so a caller can receive onError after
            // onSuccess.
            back.onError(-1, "");
        }
    }

    //获取恋爱语录
    public static void getLoveTalkList(int page, final ApiDataCallback<List<LoveTalkInfo>> back) {
        // Quote pages hold 20 rows, and the keyword filter is always sent empty.
        String url = "http://browser.51star.top:8080/Browser/EnglishApi/LovetalkQueryList";
        RequestParams params = new RequestParams(url);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("package", pkg);
        mapParams.put("channel", "oppo");
        mapParams.put("version", 1);
        mapParams.put("keyword", "");
        mapParams.put("page", page);
        mapParams.put("rows", 20);
        params.addBodyParameter("stringEntity", new Gson().toJson(mapParams));
        params.addBodyParameter("code", 0);
        params.setCharset("UTF-8");
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getLoveTalkListCallBack(data, back);
            }
        });
    }

    private static void getLoveTalkListCallBack(String data, ApiDataCallback<List<LoveTalkInfo>> back) {
        try {
            Gson mapGson = MBaseAppData.getGson();
            Map map = mapGson.fromJson(data, Map.class);
            String jsonStr = mapGson.toJson(map.get("data"));
            // There is no check for the text null here, so a missing data member parses to a null
            // list and reaches onSuccess as null.
            if (jsonStr == null || jsonStr.equals("")) {
                return;
            }
            List<LoveTalkInfo> catlist = mapGson.fromJson(jsonStr, new TypeToken<List<LoveTalkInfo>>() {
            }.getType());
            back.onSuccess(catlist);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    //获取分类
    public static void getTitlsType(Context context, final ApiDataCallback<List<LoveTypeInfo>> back) {
        // Reads the category tree from the bundled love_titles_type.json asset with no network
        // access; bad JSON, or any exception from the asset read, is reported through onError.
        try {
            String data = ResourceUtils.getTextFromAssets(context, "love_titles_type.json");
            Gson gson = new Gson();
            List<LoveTypeInfo> catlist = gson.fromJson(data, new TypeToken<List<LoveTypeInfo>>() {
            }.getType());
            back.onSuccess(catlist);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    /**
     * Network counterpart of getTitlsType: type1 is fixed, so the service returns the
     * subcategories of that one top-level category.
     */
    public static void getTitlsType2(final ApiDataCallback<List<LoveTypeInfo>> back) {
        String url = "http://browser.51star.top:8080/Browser/EnglishApi/LianaiTypeList";
        RequestParams params = new RequestParams(url);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("package", pkg);
        mapParams.put("channel", "oppo");
        mapParams.put("version", 1);
        mapParams.put("type1", "恋爱话术");
        params.addBodyParameter("stringEntity", new Gson().toJson(mapParams));
        params.addBodyParameter("code", 0);
        params.setCharset("UTF-8");
        RequestUtil.request(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getTitlsTypeCallBack(data, back);
            }
        });
    }

    private static void getTitlsTypeCallBack(String data, ApiDataCallback<List<LoveTypeInfo>> back) {
        Gson gson = new Gson();
        try {
            Gson mapGson = MBaseAppData.getGson();
            Map map = mapGson.fromJson(data, Map.class);
            // The data member is expected to be a JSON string that holds the list, so toJson
            // yields that text wrapped in quotes with its inner quotes escaped.
            String jsonStr = gson.toJson(map.get("data"));
            // Removes literal backslash-t and backslash-n sequences, then every remaining
            // backslash (which unescapes the inner quotes), then doubled single quotes, and
            // finally drops the first character, the opening wrapper quote.
            jsonStr = jsonStr.replace("\\t", "").replace("\\n", "").replace("\\", "").replace("''", "").substring(1);
            // Drops the last two characters of what remains: the closing wrapper quote and one
            // character before it.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 2);
            if (jsonStr == null || jsonStr.equals("")) {
                return;
            }
            List<LoveTypeInfo> catlist = mapGson.fromJson(jsonStr, new TypeToken<List<LoveTypeInfo>>() {
            }.getType());
            back.onSuccess(catlist);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }

    //获取一句情话
    public static void getLoveWords(final ApiDataCallback<String> back) {
        // Fetches a single line of text by plain GET from a separate service; no stringEntity body
        // is sent.
        String url = "https://api.1314.cool/words/api.php?return=json";
        RequestParams params = new RequestParams(url);
        params.setCharset("UTF-8");
        RequestUtil.requestGet(params, new ApiCallback() {
            @Override
            public void onComplete(String data) {
                getLoveWordsCallBack(data, back);
            }
        });
    }

    private static void getLoveWordsCallBack(String data, ApiDataCallback<String> back) {
        try {
            Gson mapGson = MBaseAppData.getGson();
            // If word is present but not a string, the cast below throws, and the catch reports
            // onError.
            Map map = mapGson.fromJson(data, Map.class);
            // Only the "word" member of the reply object is forwarded, as plain text. A reply
            // without it is an error.
            String word = (String) map.get("word");
            if (word == null) {
                back.onError(-1, "");
                return;
            }
            back.onSuccess(word);
        } catch (Exception e) {
            e.printStackTrace();
            back.onError(-1, "");
        }
    }
}
