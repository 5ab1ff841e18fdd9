/*
 * Fetches ringtone lists from remote HTTP endpoints and delivers each result as a list of RingInfo
 * through an ApiDataCallback. Each public request method fills RequestParams with the paging
 * values px and ps plus an id, search word or token. It sends them through RequestUtil and parses
 * the string handed to onComplete. Most replies are JSON and share getRingCallBack, which reads a
 * data array; getRankRing instead receives XML, converts it to JSON and walks a sheet, page, ring
 * tree with different field names. The static tables pair display labels with numbers, drawable
 * resources or opaque strings for screens to choose from, and results reach callers only through
 * onSuccess or onError, since every request method is void.
 */
package com.lormelia.core.ring;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.lormelia.core.R;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 彩铃相关API
 */
public class ApiRing {

    /**
     * Each entry pairs a label with a number and a drawable resource. HomeTypeList reuses twelve
     * of these same numbers with shorter labels and no image.
     */
    public static RingTypeInfo[] RingTypeList = {new RingTypeInfo("最新", 317345, R.mipmap.bg_new_song_ranking),
            new RingTypeInfo("抖音热歌", 317133, R.mipmap.bg_dance_spun),
            new RingTypeInfo("网络流行", 317137, R.mipmap.bg_dj_accompaniment),
            new RingTypeInfo("搞笑", 317145, R.mipmap.bg_dj_ringtone),
            new RingTypeInfo("怀旧老歌", 317141, R.mipmap.bg_electronic_dance_music),
            new RingTypeInfo("校园", 317161, R.mipmap.bg_humor),
            new RingTypeInfo("古风", 317153, R.mipmap.bg_heavy_bass),
            new RingTypeInfo("电音", 317149, R.mipmap.bg_movie_ringtone),
            new RingTypeInfo("纯音乐", 317157, R.mipmap.bg_original_dance),
            new RingTypeInfo("情感", 317165, R.mipmap.bg_personalized_cover),
            new RingTypeInfo("节日", 317173, R.mipmap.bg_ringing_song),
            new RingTypeInfo("影视", 317169, R.mipmap.bg_sentimental_expression),
            new RingTypeInfo("儿歌", 317177, R.mipmap.bg_slow_dance),
            new RingTypeInfo("国语", 317201, R.mipmap.bg_chinese_dance_music),
            new RingTypeInfo("粤语", 317205, R.mipmap.bg_the_shout_of_wheat),
            new RingTypeInfo("欧美", 317209, R.mipmap.bg_english_dance_music),
            new RingTypeInfo("散步", 317193, R.mipmap.bg_three_d_surround),
            new RingTypeInfo("驾车", 317197, R.mipmap.bg_car_music),
            new RingTypeInfo("派对", 317185, R.mipmap.bg_week_ranking),
            new RingTypeInfo("旅行", 317189, R.mipmap.bg_dance_spun)};


    public static RingTypeInfo[] HomeTypeList = {new RingTypeInfo("最新", 317345),
            new RingTypeInfo("抖音", 317133),
            new RingTypeInfo("网络", 317137),
            new RingTypeInfo("搞笑", 317145),
            new RingTypeInfo("怀旧", 317141),
            new RingTypeInfo("校园", 317161),
            new RingTypeInfo("古风", 317153),
            new RingTypeInfo("电音", 317149),
            new RingTypeInfo("情感", 317165),
            new RingTypeInfo("影视", 317169),
            new RingTypeInfo("国语", 317201),
            new RingTypeInfo("粤语", 317205)};
    /**
     * Four entries with labels and numbers only; none of these numbers appear in RingTypeList or
     * HomeTypeList.
     */
    public static RingTypeInfo[] HomeBannerTypeList = {new RingTypeInfo("彩铃", 317117),
            new RingTypeInfo("来电", 317121),
            new RingTypeInfo("闹钟", 317125),
            new RingTypeInfo("通知", 317129)};

    /**
     * Returns at once, and the parsed page arrives later through back. For example,
     * getRing(317345, 1, 20, back) appends id=317345, px=1 and ps=20 to a query that already
     * carries the a parameter.
     */
    public static void getRing(int id, int px, int ps, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://api.kuyinyun.com:80/p/q_colres?a=KUYIN_APP_ID");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("px", px);
        params.addQueryStringParameter("ps", ps);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String result) {
                // Parsing is delegated so that every failure surfaces as onError(-1, "") rather
                // than an exception escaping the callback.
                getRingCallBack(result, back);
            }
        });
    }

    /**
     * Shared parser for the JSON endpoints. It expects a top-level object whose data value is an
     * array of item objects.
     */
    private static void getRingCallBack(String result, final ApiDataCallback<List<RingInfo>> back) {
        Gson gson = new Gson();
        try {
            // Gson reads the body as a loose map. A null or empty result yields a null map, so the
            // lookup below throws and the outer catch reports onError.
            Map<String, Object> map = gson.fromJson(result, Map.class);
            // The data value is serialized again and reparsed so that the loose tree can be read
            // as a typed list of maps. If data is absent this produces the text null, itemList
            // becomes null, and the loop throws into the outer catch.
            String listJson = gson.toJson(map.get("data"));
            List<RingInfo> ringInfoList = new ArrayList<>();
            List<Map<String, Object>> itemList = gson.fromJson(listJson, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            for (Map<String, Object> item : itemList
            ) {
                // Each item gets its own try so that one bad entry is logged and dropped while the
                // rest of the page is still delivered. duration, title, singer, audiourl and aword
                // are required: a missing one throws on toString, and the text of duration must
                // parse as an int.
                try {
                    RingInfo ringInfo = new RingInfo();
                    ringInfo.duration = Integer.parseInt(item.get("duration").toString());
                    ringInfo.title = item.get("title").toString();
                    ringInfo.singer = item.get("singer").toString();
                    ringInfo.audiourl = item.get("audiourl").toString();
                    // listencount and imgurl are optional. When either is absent, that RingInfo
                    // field keeps whatever default the class gives it.
                    if (item.get("listencount") != null)
                        ringInfo.count = Integer.parseInt(item.get("listencount").toString());
                    if (item.get("imgurl") != null)
                        ringInfo.imgurl = item.get("imgurl").toString();
                    ringInfo.aword = item.get("aword").toString();
                    ringInfoList.add(ringInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Reached even when the data array is empty or every item was dropped, so a successful
            // call can deliver an empty list.
            back.onSuccess(ringInfoList);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The code -1 with an empty message is the only error this parser reports, whatever
            // went wrong.
            back.onError(-1, "");
        }
    }

    /**
     * Passes the search word as w, with page and pageSize as px and ps. It uses the same parser as
     * getRing, so search results have the same shape as a category listing.
     */
    public static void searchRing(String key, int page, int pageSize, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://api.kuyinyun.com:80/p/search?a=KUYIN_APP_ID");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("w", key);
        params.addQueryStringParameter("px", page);
        params.addQueryStringParameter("ps", pageSize);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String result) {
                getRingCallBack(result, back);
            }
        });
    }


    /**
     * Each entry carries a label, a drawable and an opaque string kept exactly as written; unlike
     * the other tables, these entries have no number.
     */
    public static RingTypeInfo[] RingRankList = {new RingTypeInfo("热门", R.mipmap.bg_three_d_surround, "j9MKFtZEi6%2B1UEnSusM1N1RvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2iXdhv%2Fic3rjch9QR4xzuntjw88r7%2BuzchrWH9XXkzN%2F%2FVx17vFooDSXvEynSPUBwP%2By3Y4Gpvp8%3D"),
            new RingTypeInfo("飙升", R.mipmap.bg_dance_spun, "j9MKFtZEi69Wt%2BXDUy4LyQkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yom2errq16Of3BV4DchUhUs%2Fv7Gxs4gOEjGNTaLLYa0%2Fkq4jnYLX%2BHoQdhk9jIWRt1hCsXMXAOka0%3D"),
            new RingTypeInfo("彩铃", R.mipmap.bg_sentimental_expression, "j9MKFtZEi697q8qhsBrj2gkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yoXw4Tt%2BvSNbxAxjk7iGsfxNPa76r35CKbBx2Ron46H2fGoXS1UIxGyrIDzRg9kGWoRc1FdtDpEJ0%3D"),
            new RingTypeInfo("周榜", R.mipmap.bg_week_ranking, "j9MKFtZEi6%2Bib%2FZgzwlDplRvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2EVWInmWXeLPB2VVSagwSKNbAOzGmkOqaQvzr5Oj4IXFFqofRDJ%2FjdO%2Fr6BGcO1tkdI23cximyH4%3D"),
            new RingTypeInfo("古风", R.mipmap.bg_chinese_dance_music, "j9MKFtZEi68RtXOp%2FLWz5QkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yoD%2F2YAhKLfJpQOL8BO8moqVLoe%2FIATyw40Wl71ZOupcDk0nmWAafZTJrn%2FmUIExlRNL%2FHNN2Z838%3D"),
            new RingTypeInfo("抖音快手", R.mipmap.bg_the_shout_of_wheat, "j9MKFtZEi6%2FIrgTU0SJtpAkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yol4wbqUBtxu9Axjk7iGsfxCt3CCSwk7QffwPlKjsiZjBWsUCb%2F08JUJkzizMbs9hGnI66CanT8hU%3D"),
            new RingTypeInfo("欧美热铃", R.mipmap.bg_english_dance_music, "j9MKFtZEi68l2UTCZNsiXgkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yomrSjx1LreFySR2wjqfY%2BbbpQvWKufcnS4VwnUCN9DaDyksjahBj5%2FgryfL0KheLoHvp63e6scng%3D"),
            new RingTypeInfo("情感", R.mipmap.bg_personalized_cover, "j9MKFtZEi68rO%2Br2%2BX9zQgkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yo609DZa3Az1hvUJHthjYLdG6JKpca0%2BW5rPsHzYfSiVQbREMjJeOvYHv2KoeSFkbkeKZXTjcW58M%3D"),
            new RingTypeInfo("经典老歌", R.mipmap.bg_movie_ringtone, "j9MKFtZEi691s3slb5%2BQUQkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yof5f0%2BH2S1G%2BJlu2kzRwhAFfX%2Bp3RJUO7AsL9Wv4yEEoNeJi3rH423jwGfiJuCmXAQXNY%2FYqY9jE%3D"),
            new RingTypeInfo("畅销", R.mipmap.bg_square_dance, "j9MKFtZEi695kThbLZpbplRvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2tm22uAj309zMrNyZTB0wIXAnl%2BJfCrUBep4TQUrlbqSOqq4S1el3wPoQUzENHaKEmEeLrgplN6g%3D"),
            new RingTypeInfo("DJ", R.mipmap.bg_dj_ringtone, "j9MKFtZEi6%2FTiOb1TMACsAkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yo0rpZ5F9rINORfI71uwzVVToVp727RnZA%2B8Q%2Btdaaq%2FpRyy9ndtWV5KurWKai%2B2j%2FqlF1yimnNPk%3D"),
            new RingTypeInfo("粤语", R.mipmap.bg_slow_dance, "j9MKFtZEi6%2FXFpQoQerJJgkkczO98%2B4cIoU8VPFjYKv2nVN9sBEfLFPy%2BLhAF2yoLUjMGYZg7Uw%2BZpQzR7tSFGS7gjIqvME%2F%2FdUs87cBJZTa4pviOyv8g91cu%2BBRVb309FreJLImFb0%3D"),
            new RingTypeInfo("苹果畅销", R.mipmap.bg_ringing_song, "j9MKFtZEi6%2BTBcGLz02pDlRvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2cTxU3DHUltMlLRJvGkwQGPHKknw4a5f%2BtjjIEA6RDYFXGzFjfbjSy%2FAPnWJMQUgswXkA%2FDuYIK8%3D"),
            new RingTypeInfo("最新榜单", R.mipmap.bg_new_song_ranking, "j9MKFtZEi6%2FXW0d9kSGND1RvuPMpNrjJyS6VVmV2s%2BpVUhNCg%2FxVp0hCMwZ%2BBr%2F2jiQuhlg%2BDmPRLD4CN1akfmZVMAb8%2FE1upw4iMSHp9f3RUyoqxUtppIGaFKGBVBmLXqkVoEMCUUg%3D")};

    /**
     * Note the argument order is page then id, the reverse of getRing, and the page size is fixed
     * at 20. The reply goes through getRingCallBack, so it yields items only if it has the data
     * array and required fields that parser reads.
     */
    public static void getRingVideo(int page, int id, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://ring.shoujiduoduo.com:80/ring_enc.php?cmd=listRingByTag&q=yN%2B1x9vhI6%2Fc8%2FKZe%2Bsl5iiR3eM6VPoHtlkvhuZzgymj2ThNNIKd7bxM2baDX63natF2qKy079QgnlNCdJiS2AYoT1NjYhCaBiavyWIdVRy7whUMCfWHvU895oZQ6K1xlLzzAAjcH1c370JHfdBMHD8LDHuEyMZE6dZfk7PCThjjXC76Yby2sShRLdlNJyOzLd7mPRk78wvxmNBloL6USZfg8bqBQ9bjr6Fk9XonCFQUN1DfaTMWECszXLiYBtLzlLaoRYTkeWhkXW1aMsDS3Lj5l9dlEm%2FkR5F3qQmaMtbulBmvPR5IfL1V3nlQAbyi ");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("px", page);
        params.addQueryStringParameter("ps", 20);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String result) {
                getRingCallBack(result, back);
            }
        });
    }


    /**
     * Same q_colres path and parser as getRing, on a different host and a parameter a. The
     * argument order is page then id, and the page size is fixed at 20.
     */
    public static void getRing2(int page, int id, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://ring_kuyin.adesk.com:80/p/q_colres?a=ADESK_APP_ID");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("px", page);
        params.addQueryStringParameter("ps", 20);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String result) {
                getRingCallBack(result, back);
            }
        });
    }

    /**
     * Sends key as w with px and ps to the getRankSheetList command. The reply is read by
     * getRingCallBack, so items come back only if it matches that parser's data array and required
     * fields; otherwise items are dropped or onError fires.
     */
    public static void getRankList(String key, int page, int pageSize, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://ring.shoujiduoduo.com/ring_enc.php?cmd=getRankSheetList&q=yN%2B1x9vhI6%2Fc8%2FKZe%2Bsl5iiR3eM6VPoHtlkvhuZzgymj2ThNNIKd7bxM2baDX63natF2qKy079QgnlNCdJiS2AYoT1NjYhCaBiavyWIdVRy7whUMCfWHvU895oZQ6K1xlLzzAAjcH1c370JHfdBMHD8LDHuEyMZE6dZfk7PCThjG5Pke6o3MZ7jKInnGFx3mI5%2B%2Fj4h1RnV6azyliJ9O1IqlWEJ1XVQ%2FVSAcnSN9WWzI8CtiMQNsfQs6eta1ZgmqnwVmisWwJF%2FFuo0zwUsm7g%3D%3D");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addQueryStringParameter("w", key);
        params.addQueryStringParameter("px", page);
        params.addQueryStringParameter("ps", pageSize);
        RequestUtil.requestGet(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String result) {
                getRingCallBack(result, back);
            }
        });

    }

    /**
     * Unlike the other methods, it sends the token as a body parameter through RequestUtil.request
     * instead of requestGet. It parses the XML reply here rather than in getRingCallBack.
     */
    public static void getRankRing(String token, int page, int pageSize, final ApiDataCallback<List<RingInfo>> back) {
        RequestParams params = new RequestParams("http://ring.shoujiduoduo.com:80/ring_enc.php?cmd=getRingSheetDetail&q=yN%2B1x9vhI6%2Fc8%2FKZe%2Bsl5iiR3eM6VPoHtlkvhuZzgymj2ThNNIKd7bxM2baDX63natF2qKy079QgnlNCdJiS2AYoT1NjYhCaBiavyWIdVRy7whUMCfWHvU895oZQ6K1xlLzzAAjcH1c370JHfdBMHD8LDHuEyMZE6dZfk7PCThjG5Pke6o3MZ4h8abReC5k6AwxOCi%2BfpFQx8wKCsMrDEVSU%2FPHyqBcTUS1M%2BFYVhfuSeTRvKuiYAXMVVDtGLopvKNQ33trHNhIEtNIEAdMH%2Fg%3D%3D");
        params.setHeader("Content-Type", "application/json;charset=UTF-8");
        params.setCharset("UTF-8");
        params.addBodyParameter(null, token);
        params.addQueryStringParameter("px", page);
        params.addQueryStringParameter("ps", pageSize);
        RequestUtil.request(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String result) {
                // the response is XML, converted to JSON before parsing
                String json = new XmlToJson.Builder(result).build().toString();
                Gson gson = new Gson();
                try {
                    // Every lookup in this chain assumes the converted document nests sheet, then
                    // page, then ring. A missing level throws and is reported through onError. A
                    // page of one ring converts to a single object, read as a list of one.
                    Map<String, Map<String, Map<String, Object>>> map = gson.fromJson(json, Map.class);
                    Object ring = map.get("sheet").get("page").get("ring");
                    String listJson = gson.toJson(ring instanceof Map ? Collections.singletonList(ring) : ring);
                    List<RingInfo> ringInfoList = new ArrayList<>();
                    // A page with no ring element serializes to null, so itemList is null and the
                    // loop throws. In that case the caller gets onError, not an empty list.
                    List<Map<String, Object>> itemList = gson.fromJson(listJson, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    for (Map<String, Object> item : itemList
                    ) {
                        try {
                            RingInfo ringInfo = new RingInfo();
                            // Field names differ from the JSON endpoints: name and artist fill
                            // title and singer. playcnt has no null check here, so an item without
                            // it is dropped.
                            ringInfo.duration = Integer.parseInt(item.get("duration").toString());
                            ringInfo.title = item.get("name").toString();
                            ringInfo.singer = item.get("artist").toString();
                            // hurl is treated as a path and appended to a fixed host and port. For
                            // example, an hurl of /x/y becomes that host followed by /x/y.
                            ringInfo.audiourl = "http://cdnringbd.shoujiduoduo.com:80" + item.get("hurl").toString();
                            ringInfo.count = Integer.parseInt(item.get("playcnt").toString());
                            // ringCover takes precedence over head_url; with neither present,
                            // imgurl is left unset. aword is never filled on this path.
                            if (item.get("ringCover") != null)
                                ringInfo.imgurl = item.get("ringCover").toString();
                            else if (item.get("head_url") != null)
                                ringInfo.imgurl = item.get("head_url").toString();
                            ringInfoList.add(ringInfo);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    back.onSuccess(ringInfoList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Uses the same -1 code and empty message as getRingCallBack, so callers
                    // cannot tell which parser failed.
                    back.onError(-1, "");
                }
            }
        });
    }
}
