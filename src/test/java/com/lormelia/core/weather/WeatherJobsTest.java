package com.lormelia.core.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.*;
import com.lormelia.core.weather.service.WeatherService;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.ui.activity.SetActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Issue 6: each weather job from MainActivity's start, the weather tab, SetActivity and ApiWeather, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
    private final List<CityInfo> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Object[] got = new Object[2];

    @BeforeClass
    public static void server() throws Exception {
        System.setProperty("xcalendar.api.base", "http://127.0.0.1:" + StandInServer.start(0));
    }

    @After
    public void clear() {
        System.clearProperty(LocationClient.CITY_PROPERTY);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onWeather(WeatherEvent.WeatherDataEvent e) {
        events.add(e.getCityInfo());
    }

    private MainActivity start() {
        PrefsUtil.setBoolean("sp_key_user_agree", true);
        AppData.getInstance().init();
        EventBus.getDefault().register(this);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
    }

    private <T> ApiDataCallback<T> keep() {
        return new ApiDataCallback<T>() {
            public void onSuccess(T ret) { got[0] = ret; }
            public void onError(int code, String msg) { got[1] = code + msg; }
        };
    }

    private List<String> titles() {
        List<String> t = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            t.add(n.extras.getString(Notification.EXTRA_TITLE));
        return t;
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static CityInfo city(String name) {
        CityInfo c = new CityInfo();
        c.city = name;
        return WeatherUtils.getLbsCity(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void locationFixFetchesStoresAndNotifies() throws Exception {
        System.setProperty(LocationClient.CITY_PROPERTY, "上海市");
        start();
        waitFor(() -> !events.isEmpty());
        CityInfo c = WeatherUtils.getCityList().get(0);
        assertEquals(101020100, events.get(0).cityCode);
        assertTrue(c.isLocation);
        assertEquals(101020100, c.cityCode);
        WeatherInfo w = c.getWeatherInfo();
        assertEquals(15, w.dayList.size());
        assertTrue(titles().get(0).startsWith("上海 " + w.realTime.weather));
        assertEquals(w.alarmList.isEmpty() ? 1 : 2, titles().size());
    }

    @Test
    public void noFixAsksTheServerElseFirstSavedCity() throws Exception {
        WeatherUtils.updateCity(city("上海"));
        start();
        waitFor(() -> !events.isEmpty());
        List<CityInfo> list = WeatherUtils.getCityList();
        assertEquals(101010100, list.get(0).cityCode); // the server places 127.* in 北京
        assertEquals(101020100, list.get(1).cityCode);

        EventBus.getDefault().unregister(this);
        events.clear();
        offline();
        PrefsUtil.setString("sp_weather_city_list", "");
        WeatherUtils.updateCity(city("上海"));
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(events.isEmpty());
        assertEquals(1, WeatherUtils.getCityList().size());
        ApiWeather.getWeatherInfo(app, 101020100, keep());
        assertEquals("-1没有网络", got[1]);
    }

    @Test
    public void weatherTabShowsNineCardsAndAlarms() throws Exception {
        System.setProperty(LocationClient.CITY_PROPERTY, "深圳");
        MainActivity a = start();
        a.findViewById(com.lormelia.xcalendar.R.id.layout_weather).performClick();
        waitFor(() -> !events.isEmpty() && a.findViewById(R.id.tv_weather_rain).isShown());
        TextView rain = a.findViewById(R.id.tv_weather_rain);
        WeatherInfo w = events.get(0).getWeatherInfo();
        WeatherDayInfo today = w.dayList.get(1);
        assertEquals("深圳", text(a, R.id.tv_weather_city));
        assertTrue(rain.getText().toString().startsWith("未来半小时"));
        assertEquals(w.realTime.tempCurrent + "", text(a, R.id.w_now_tmp));
        assertEquals(today.tempMin + "° ~" + today.tempMax + "°", text(a, R.id.tv_wea_today_temp));
        assertEquals(24, ((List<?>) ReflectionHelpers.getField(a.findViewById(R.id.mHourView), "mList")).size());
        assertTrue(text(a, R.id.w_publish_time).endsWith(" 发布"));
        assertEquals(15, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mWeatherView)).getChildAt(0)).getChildCount());
        assertEquals(w.trend.rain_days + "天降水", text(a, R.id.tv_trend_rain));
        assertEquals(w.indexList.size(), ((GridView) a.findViewById(R.id.w_gv_index)).getAdapter().getCount());
        assertEquals(w.realTime.aqi.pm25 + "μg/m³", text(a, R.id.w_aqi_pm25));
        assertEquals(today.sunRise.substring(11, 16), ReflectionHelpers.getField(a.findViewById(R.id.mAstroView), "mSunRise"));
        assertNotNull(a.findViewById(R.id.mMoonRiseView));

        w.alarmList = MBaseAppData.getGson().fromJson("[{\"name\":\"暴雨黄色预警\",\"content\":\"注意防范\"}]",
                new com.google.gson.reflect.TypeToken<List<WeatherAlarmInfo>>() {}.getType());
        EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(events.get(0)));
        View alarm = a.findViewById(R.id.w_alarm_text);
        assertEquals("暴雨黄色预警", ((TextView) alarm).getText().toString());
        alarm.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WeatherAlarmActivity.class.getName(), next.getComponent().getClassName());
        WeatherAlarmActivity screen = Robolectric.buildActivity(WeatherAlarmActivity.class, next).setup().get();
        assertEquals("注意防范", text(screen, R.id.tv_alarm_content));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void setSwitchClearsOrStartsTheService() throws Exception {
        CityInfo c = WeatherUtils.getDefaultCityInfo();
        c.setWeatherInfo(MBaseAppData.getGson().fromJson("{\"realTime\":{\"tempCurrent\":20,\"weather\":\"晴\"}}", WeatherInfo.class));
        WeatherUtils.addLbsCity(c);
        com.lormelia.core.weather.util.WeatherNotificationUtils.getInstance().sendWeatherNotification(app, c);
        SetActivity s = Robolectric.buildActivity(SetActivity.class).setup().get();
        View sw = s.findViewById(R.id.ck_switch_weather_notify);
        sw.performClick();
        assertTrue(titles().isEmpty());
        Thread.sleep(310); // xUtils drops a second click within 300 ms
        sw.performClick();
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rainVideoSunTimes() throws Exception {
        ApiWeather.getRainInfo(app, 101280601, keep());
        waitFor(() -> got[0] != null);
        assertTrue(((WeatherRainInfo) got[0]).desc.startsWith("未来半小时"));
        got[0] = null;
        ApiWeather.getWeatherVideo(app, 0, keep());
        waitFor(() -> got[0] != null);
        WeatherVideoInfo v = (WeatherVideoInfo) got[0];
        assertTrue(v.title.startsWith("北京今日天气："));
        assertTrue(v.videoUrl.endsWith("/media/weather101010100.mp4"));
        assertEquals("05:20", ApiWeather.getSunRiseSet("2019-05-18 05:20:00"));
        offline();
        ApiWeather.getRainInfo(app, 101280601, keep());
        assertEquals("-1没有网络", got[1]);
    }
}
