/*
 * Keeps the weather module's saved cities as one JSON list in preferences, maps location results
 * onto a city-code table read from assets, and picks icons and colours from Chinese weather text.
 * Location lookups go through findCity, which shortens each name with trimName and scans the table
 * cached by getCityTable. The saved-city helpers each get a freshly deserialized list from
 * getCityList, edit it and write the whole list back with saveCityList. addLbsCity keeps the
 * location city at index 0, and getCurrentCity returns that entry. The icon and colour helpers
 * test keywords in a fixed order, and the first hit wins.
 */
package com.lormelia.core.weather.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.service.WeatherService;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 天气工具：城市保存、城市代码查找、图标
 */
public class WeatherUtils {

    /**
     * Preference key under which the whole saved-city list is stored as one Gson JSON string.
     */
    private static final String SP_CITY_LIST = "sp_weather_city_list";
    // assets 里的城市代码表，省会/城市在前，区县在后
    private static final String CITY_TABLE = "weather_city.json";
    /**
     * Parsed city-code table, filled on the first getCityTable call and then shared for the life
     * of the process. It stays null if loading fails, so the next call tries again.
     */
    private static List<CityInfo> mCityTable;

    /**
     * 2018-04-10 16:00:00 是否今天
     */
    public static boolean isToday(String dateTime) {
        // A "yyyy-MM-dd HH:mm:ss" string counts as today when its first ten characters equal the
        // current date in the same format, using the device time zone. Null gives false.
        return dateTime != null && dateTime.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
    }

    /**
     * 去掉名称不全的指数，按名称设置图标
     */
    public static List<WeatherIndexInfo> getWeatherIndexList(List<WeatherIndexInfo> indexList) {
        List<WeatherIndexInfo> list = new ArrayList<>();
        if (indexList == null) {
            return list;
        }
        // Entries are not copied: the icon field is written onto the caller's own objects, and the
        // returned list holds those same objects without the null or unnamed ones.
        for (WeatherIndexInfo info : indexList) {
            if (info == null || TextUtils.isEmpty(info.name)) {
                continue;
            }
            info.icon = getIndexIconId(info.name);
            list.add(info);
        }
        return list;
    }

    private static int getIndexIconId(String name) {
        // Keywords are tried in this order and the first one found in the name decides. A name
        // that matches none gets the default drawable.
        if (name.contains("穿衣")) {
            return R.drawable.weather_index_dress;
        } else if (name.contains("紫外线")) {
            return R.drawable.weather_index_uv;
        } else if (name.contains("洗车")) {
            return R.drawable.weather_index_car;
        } else if (name.contains("运动")) {
            return R.drawable.weather_index_sport;
        } else if (name.contains("感冒")) {
            return R.drawable.weather_index_cold;
        } else if (name.contains("旅游")) {
            return R.drawable.weather_index_travel;
        }
        return R.drawable.weather_index_default;
    }

    /**
     * 天气现象对应的图标
     */
    public static int getCommonIconDrawableId(String weather) {
        if (weather == null) {
            return R.drawable.weather_ic_cloudy;
        } else if (weather.contains("雷")) {
            return R.drawable.weather_ic_thunder;
        } else if (weather.contains("雪")) {
            return R.drawable.weather_ic_snow;
        } else if (weather.contains("雨")) {
            return R.drawable.weather_ic_rain;
        } else if (weather.contains("雾") || weather.contains("霾") || weather.contains("沙") || weather.contains("尘")) {
            return R.drawable.weather_ic_fog;
        } else if (weather.contains("阴")) {
            return R.drawable.weather_ic_overcast;
        } else if (weather.contains("晴")) {
            return R.drawable.weather_ic_sunny;
        }
        return R.drawable.weather_ic_cloudy;
    }

    /**
     * 空气质量等级的颜色 (优 良 轻度 中度 重度 严重)
     */
    public static int getAqiColor(String quality) {
        // Matching uses startsWith on the level word, so a longer label such as "轻度污染" still takes
        // the 轻度 colour. Null or an unknown label falls through to gray.
        String q = quality == null ? "" : quality;
        if (q.startsWith("优")) {
            return Color.parseColor("#5ab33a");
        } else if (q.startsWith("良")) {
            return Color.parseColor("#d4a80f");
        } else if (q.startsWith("轻度")) {
            return Color.parseColor("#ee7e22");
        } else if (q.startsWith("中度")) {
            return Color.parseColor("#e0393e");
        } else if (q.startsWith("重度")) {
            return Color.parseColor("#953a8e");
        } else if (q.startsWith("严重")) {
            return Color.parseColor("#7e1c26");
        }
        return Color.GRAY;
    }

    /**
     * 百度定位的地址 → 城市 (null: 代码表里没有)
     */
    public static CityInfo getLbsCity(Context ctx, Address address) {
        // Only the address's city field is looked up; its district and province are ignored.
        return address == null ? null : findCity(ctx, address.city);
    }

    /**
     * 网络定位的城市 → 城市，依次按区县、城市、省查代码 (null: 代码表里没有)
     */
    public static CityInfo getLbsCity(Context ctx, CityInfo lbs) {
        // Names are tried district first, so a district found in the table wins over its city and
        // province.
        return lbs == null ? null : findCity(ctx, lbs.district, lbs.city, lbs.province);
    }

    private static CityInfo findCity(Context ctx, String... names) {
        List<CityInfo> table = getCityTable(ctx);
        for (String name : names) {
            String n = trimName(name);
            if (n.length() == 0) {
                continue;
            }
            // The table is scanned in order, and the first row whose district, city or province
            // equals the trimmed name wins, so row order in the asset settles ambiguous names. A
            // name matches only if the table stores it in the same shortened form that trimName
            // produces.
            for (CityInfo c : table) {
                if (n.equals(c.district) || n.equals(c.city) || n.equals(c.province)) {
                    // Returns a new object holding only the code and the three names, so callers
                    // can set weather or the location flag without touching the shared cached
                    // table.
                    CityInfo city = new CityInfo();
                    city.cityCode = c.cityCode;
                    city.province = c.province;
                    city.city = c.city;
                    city.district = c.district;
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * 深圳市 → 深圳，浦东新区 → 浦东
     */
    private static String trimName(String name) {
        if (name == null) {
            return "";
        }
        name = name.trim();
        // Suffixes are tried in this order, and at most one is removed: the first that leaves two
        // or more characters. For example, "浦东新区" loses "新区" before "区" is tried, giving "浦东",
        // while a two-character name such as "和县" is kept whole.
        for (String suffix : new String[]{"自治区", "新区", "省", "市", "区", "县"}) {
            if (name.endsWith(suffix) && name.length() - suffix.length() >= 2) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }

    /**
     * Synchronized so that concurrent first calls parse the asset only once; try-with-resources
     * closes the reader. If loading fails, each call returns a new empty list and nothing is
     * stored.
     */
    private static synchronized List<CityInfo> getCityTable(Context ctx) {
        if (mCityTable == null) {
            try (InputStreamReader reader = new InputStreamReader(ctx.getAssets().open(CITY_TABLE), "UTF-8")) {
                mCityTable = MBaseAppData.getGson().fromJson(reader, new TypeToken<List<CityInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCityTable == null ? new ArrayList<>() : mCityTable;
    }

    /**
     * 保存的城市，定位城市在前；没有时为空列表
     */
    public static List<CityInfo> getCityList() {
        List<CityInfo> list = null;
        try {
            // Deserialized on every call, so each caller edits its own copy and changes persist
            // only through saveCityList. A missing preference or unreadable JSON yields an empty
            // list.
            list = MBaseAppData.getGson().fromJson(PrefsUtil.getString(SP_CITY_LIST), new TypeToken<List<CityInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 当前城市：第一个保存的城市，没有时为 null
     */
    public static CityInfo getCurrentCity() {
        List<CityInfo> list = getCityList();
        // addLbsCity puts the location city at index 0, so that city is the current one whenever
        // it has been saved.
        return list.isEmpty() ? null : list.get(0);
    }

    private static void saveCityList(List<CityInfo> list) {
        // Replaces the stored list as a whole; there is no per-entry write.
        PrefsUtil.setString(SP_CITY_LIST, MBaseAppData.getGson().toJson(list));
    }

    /**
     * 默认城市 北京
     */
    public static CityInfo getDefaultCityInfo() {
        // Returns a new instance on each call, and district is empty rather than null.
        CityInfo city = new CityInfo();
        city.cityCode = 101010100;
        city.province = "北京";
        city.city = "北京";
        city.district = "";
        return city;
    }

    /**
     * 保存为定位城市，放在第一个，替换原来的定位城市；同一城市已有的天气缓存保留
     */
    public static void addLbsCity(CityInfo city) {
        List<CityInfo> list = getCityList();
        // Walks backwards so that removing entry i does not shift entries still to be visited.
        // Example: with saved [A(location), B, C] and a new city that has C's code, C's cached
        // weather moves to the new city if it has none, A and C are dropped, and the result is
        // [new(location), B].
        for (int i = list.size() - 1; i >= 0; i--) {
            CityInfo old = list.get(i);
            if (old.cityCode == city.cityCode && city.getWeatherInfo() == null) {
                city.setWeatherInfo(old.getWeatherInfo());
            }
            // Both the previous location city and any saved entry with the same code are removed,
            // so after this call the list holds exactly one entry for this code and one location
            // city.
            if (old.isLocation || old.cityCode == city.cityCode) {
                list.remove(i);
            }
        }
        city.isLocation = true;
        list.add(0, city);
        saveCityList(list);
    }

    /**
     * 更新保存的城市 (天气缓存)，没有保存过的加在最后
     */
    public static void updateCity(CityInfo city) {
        // The first entry with the same code is replaced in place by the given object, keeping its
        // position, so its isLocation flag becomes whatever the argument carries. A city not yet
        // saved is appended after the others.
        List<CityInfo> list = getCityList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).cityCode == city.cityCode) {
                list.set(i, city);
                saveCityList(list);
                return;
            }
        }
        list.add(city);
        saveCityList(list);
    }

    /**
     * 启动天气服务：刷新当前城市的天气和通知栏天气
     */
    public static void startWeatherService(Context ctx) {
        try {
            // A failure is only logged; nothing retries the start here.
            ctx.startService(new Intent(ctx, WeatherService.class));
        } catch (Exception e) {
            // 后台时不允许启动服务
            e.printStackTrace();
        }
    }
}
