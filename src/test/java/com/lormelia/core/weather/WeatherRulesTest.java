/*
 * Checks the weather rules that need no server: resolving a located province/city/district to a
 * city code, ordering the saved city list, the AQI bands with their colours and view, and whether
 * WeatherService posts the weather notification depending on the preference switch. Running with
 * MBaseAppData as the application keeps the full app's startup out of these tests. The
 * notification test runs offline, so the service can only use the weather cached on the saved
 * city.
 */
package com.lormelia.core.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.service.WeatherService;
import com.lormelia.core.weather.util.WeatherNotificationUtils;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.AqiTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = MBaseAppData.class)
public class WeatherRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a location result holding only the names the resolver reads.
     */
    private static CityInfo lbs(String province, String city, String district) {
        CityInfo c = new CityInfo();
        c.province = province;
        c.city = city;
        c.district = district;
        return c;
    }

    @Test
    public void cityFallsBackFromDistrictToCityToProvince() {
        // A district found in the city table resolves to its own code, different from the city's.
        assertEquals(101280604, WeatherUtils.getLbsCity(app, lbs("广东省", "深圳市", "南山区")).cityCode);
        // An unmatched district falls back to the city: 101280601 is the same code that 深圳 alone
        // resolves to further down.
        assertEquals(101280601, WeatherUtils.getLbsCity(app, lbs("广东省", "深圳市", "宝安区")).cityCode);
        assertEquals(101280101, WeatherUtils.getLbsCity(app, lbs("广东省", "东莞市", "")).cityCode);
        // When nothing matches at any level, the result is null.
        assertNull(WeatherUtils.getLbsCity(app, lbs("西藏自治区", "拉萨市", "城关区")));
        assertEquals(101010100, WeatherUtils.getDefaultCityInfo().cityCode);

        // A located city goes first and replaces the earlier located city; other saved cities stay.
        WeatherUtils.addLbsCity(WeatherUtils.getDefaultCityInfo());
        WeatherUtils.updateCity(WeatherUtils.getLbsCity(app, lbs("", "上海", "")));
        WeatherUtils.addLbsCity(WeatherUtils.getLbsCity(app, lbs("", "深圳", "")));
        List<CityInfo> list = WeatherUtils.getCityList();
        assertEquals(2, list.size());
        // The new located city heads the list and is flagged isLocation, and the city saved by
        // updateCity stays second.
        assertEquals(101280601, list.get(0).cityCode);
        assertTrue(list.get(0).isLocation);
        assertEquals(101020100, list.get(1).cityCode);
    }

    @Test
    public void aqiBands() {
        // The band edges are inclusive at their top: 0 to 50 is 优, 51 to 100 is 良, and so on up to
        // 301 to 500 for 严重.
        int[] scores = {0, 50, 51, 100, 101, 150, 151, 200, 201, 300, 301, 500};
        String[] bands = {"优", "优", "良", "良", "轻度", "轻度", "中度", "中度", "重度", "重度", "严重", "严重"};
        Set<Integer> colors = new HashSet<>();
        for (int i = 0; i < scores.length; i++) {
            assertEquals(bands[i], ApiWeather.getAqi(scores[i]));
            colors.add(WeatherUtils.getAqiColor(ApiWeather.getAqi(scores[i])));
        }
        // Six bands give six distinct colours.
        assertEquals(6, colors.size());
        // Colour lookup treats 轻度污染 the same as 轻度.
        assertEquals(WeatherUtils.getAqiColor("轻度"), WeatherUtils.getAqiColor("轻度污染"));

        AqiTextView view = new AqiTextView(app, null);
        view.setData("中度");
        assertEquals("中度", view.getText().toString());
        // The view paints its band colour into a GradientDrawable background.
        assertEquals(WeatherUtils.getAqiColor("中度"), ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
        assertNotEquals(WeatherUtils.getAqiColor("优"), WeatherUtils.getAqiColor("中度"));
    }

    @Test
    public void weatherNotificationFollowsTheSwitch() {
        String json = "{\"publishTime\":\"2024-05-18 08:00:00\",\"realTime\":{\"tempCurrent\":23,\"weather\":\"晴\","
                + "\"aqi\":{\"aqi\":40,\"quality\":\"优\"}},\"alarmList\":[{\"name\":\"大风蓝色预警\",\"content\":\"阵风7级\"}]}";
        WeatherInfo weather = MBaseAppData.getGson().fromJson(json, WeatherInfo.class);
        CityInfo city = WeatherUtils.getDefaultCityInfo();
        city.setWeatherInfo(weather);
        // Saved as the located city, so the service has cached weather to show without a network.
        WeatherUtils.addLbsCity(city);
        // Offline: the service shows the cached weather and its refresh fails at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With the switch off, starting the service posts nothing.
        PrefsUtil.setBoolean("sp_key_weather_notify", false);
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(nm).size());

        PrefsUtil.setBoolean("sp_key_weather_notify", true);
        Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The title is built from the cached data: default city name, weather and current
        // temperature.
        assertEquals("北京 晴 23°", n.extras.getString(Notification.EXTRA_TITLE));

        WeatherNotificationUtils.getInstance().clearWeatherNotification(app);
        assertEquals(0, shadowOf(nm).size());

        // The alarm notification is titled with the first alarm's name.
        WeatherNotificationUtils.getInstance().sendAlarmNotification(app, weather);
        assertEquals("大风蓝色预警", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
