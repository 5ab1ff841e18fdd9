/*
 * Drives the weather features end to end under Robolectric against a local HTTP server whose base
 * URL is set once per class. start() picks the located city through a system property ("" means no
 * fix), re-initialises AppData, opens MainActivity and waits for the first WeatherDataEvent. This
 * instance collects those events through EventBus in events. keep() and the shared got array
 * capture API results. Each test then reads views, notifications, the saved city list or the
 * started service.
 */
package com.lormelia.core.weather;

import static org.junit.Assert.*;
import static com.lormelia.core.ring.RingJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.*;
import com.lormelia.core.weather.service.WeatherService;
import com.lormelia.core.weather.util.*;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.Screens;
import com.lormelia.xcalendar.ui.activity.*;
import java.util.*;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import server.StandInServer;

/** The weather jobs: locating the city, the weather tab and its alarms, the notification switch, rain, video and sun times. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    @Rule
    public final Screens mScreens = new Screens();
    /**
     * Holds the city of every WeatherDataEvent received, in arrival order; start() clears it
     * first.
     */
    private final List<CityInfo> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Slot 0 holds the last success value, slot 1 the error as code followed by message, e.g. -1
     * and 没有网络 become "-1没有网络".
     */
    private final Object[] got = new Object[2];
    private Activity a;
    /**
     * Set when no weather event is expected, so start() stops waiting on its first check.
     */
    private boolean off;

    {
        // JUnit makes a new instance for each test, so each instance subscribes here and
        // unsubscribes in clear().
        EventBus.getDefault().register(this);
    }

    @BeforeClass
    public static void server() throws Exception {
        System.setProperty("xcalendar.api.base", "http://127.0.0.1:" + StandInServer.start(0));
    }

    @After
    public void clear() {
        // Cleared so that a city fix does not carry over into the next test.
        System.clearProperty(LocationClient.CITY_PROPERTY);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onWeather(WeatherEvent.WeatherDataEvent e) { events.add(e.getCityInfo()); }

    private void start(String city) throws InterruptedException {
        System.setProperty(LocationClient.CITY_PROPERTY, city); // "": no fix
        AppData.getInstance().init();
        events.clear();
        a = Screens.start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Ends on the first weather event, or at once when off is set.
        waitFor(() -> !events.isEmpty() || off);
    }


    private <T> ApiDataCallback<T> keep() {
        return new ApiDataCallback<T>() {
            public void onSuccess(T ret) { got[0] = ret; }
            public void onError(int code, String msg) { got[1] = code + msg; }
        };
    }

    private List<String> titles() {
        List<String> t = new ArrayList<>();
        // Collects the title extra of every posted notification, for membership checks.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications())
            t.add(n.extras.getString("android.title"));
        return t;
    }

    private String text(int id) { return ((TextView) a.findViewById(id)).getText() + ""; }

    @Test
    public void startFindsCityFetchesAndNotifies() throws Exception {
        CityInfo c = new CityInfo();
        // The saved city is added before start, so the test can check where the located city is
        // put relative to it.
        c.cityCode = 101020100;
        WeatherUtils.updateCity(c);
        start(""); // server: 127.* is 北京
        List<CityInfo> list = WeatherUtils.getCityList();
        // The located city goes in front of the saved one.
        assertTrue(list.get(0).cityCode == 101010100 && list.get(1).cityCode == 101020100);

        start("上海市");
        c = WeatherUtils.getCityList().get(0);
        assertTrue(c.isLocation && c.cityCode == 101020100 && events.get(0).cityCode == 101020100);
        WeatherInfo w = c.getWeatherInfo();
        // The weather notification's title is the city, the weather and the current temperature
        // with °, separated by spaces.
        assertTrue(titles().contains("上海 " + w.realTime.weather + " " + w.realTime.tempCurrent + "°"));
        // When the data has alarms, the first alarm's name also appears as a notification title.
        assertTrue(w.alarmList.isEmpty() || titles().contains(w.alarmList.get(0).getName()));

        off = true; // no fix, offline: first saved city, no weather
        shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(null);
        start("");
        // Offline with no fix, no weather event arrives, and the first saved city heads the list.
        assertTrue(events.isEmpty() && WeatherUtils.getCityList().get(0).cityCode == 101020100);
        ApiWeather.getWeatherInfo(app, 101020100, keep());
        assertEquals("-1没有网络", got[1]);
    }

    @Test
    public void weatherTabShowsCardsAndAlarms() throws Exception {
        start("深圳");
        a.findViewById(R.id.layout_weather).performClick();
        // The rain line being shown means the weather tab has been laid out with data.
        waitFor(() -> a.findViewById(R.id.tv_weather_rain).isShown());
        WeatherInfo w = events.get(0).getWeatherInfo();
        // The test reads today's card from index 1 of dayList.
        WeatherDayInfo today = w.dayList.get(1);
        assertEquals(w.realTime.tempCurrent + "", text(R.id.w_now_tmp));
        assertEquals(today.tempMin + "° ~" + today.tempMax + "°", text(R.id.tv_wea_today_temp));
        assertTrue(text(R.id.w_publish_time).endsWith(" 发布"));
        assertEquals(15, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mWeatherView)).getChildAt(0)).getChildCount());
        assertEquals(w.trend.rain_days + "天降水", text(R.id.tv_trend_rain));
        assertEquals(w.indexList.size(), ((GridView) a.findViewById(R.id.w_gv_index)).getAdapter().getCount());
        assertEquals(w.realTime.aqi.pm25 + "μg/m³", text(R.id.w_aqi_pm25));
        // substring(11, 16) keeps HH:mm from yyyy-MM-dd HH:mm:ss, e.g. "2024-05-18 04:01:00"
        // becomes "04:01".
        assertEquals(today.sunRise.substring(11, 16), ReflectionHelpers.getField(a.findViewById(R.id.mAstroView), "mSunRise"));

        // Gson parses the unquoted names and values leniently, giving a one-alarm list.
        w.alarmList = new Gson().fromJson("{alarmList:[{name:暴雨预警,content:注意}]}", WeatherInfo.class).alarmList;
        // Posting the same city again makes the open tab re-render from its now-changed data.
        EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(events.get(0)));
        assertEquals("暴雨预警", text(R.id.w_alarm_text));
        a.findViewById(R.id.w_alarm_text).performClick();
        // The main screen is kept because a is about to point at the alarm screen.
        Activity main = a;
        a = Screens.start(WeatherAlarmActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("注意", text(R.id.tv_alarm_content));

        // later data without alarms hides the old one; a wind given as a range of levels still updates the sun times
        w.alarmList = new ArrayList<>();
        // The wind is given as a range of levels before re-posting, and the sun times must still
        // update.
        today.windSpeedStart = "3-4级";
        today.sunRise = "2024-05-18 04:01:00";
        EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(events.get(0)));
        // Read from the kept main screen, since a now holds the alarm screen.
        assertFalse(main.findViewById(R.id.w_alarm_text).isShown());
        assertEquals("04:01", ReflectionHelpers.getField(main.findViewById(R.id.mAstroView), "mSunRise"));
    }

    @Test
    public void setSwitchClearsOrStartsService() throws Exception {
        // A notification is posted first, so the first click on the switch has one to clear.
        CityInfo c = WeatherUtils.getDefaultCityInfo();
        c.setWeatherInfo(new Gson().fromJson("{realTime:{weather:晴}}", WeatherInfo.class));
        WeatherNotificationUtils.getInstance().sendWeatherNotification(app, c);
        View sw = Screens.start(SetActivity.class).findViewById(R.id.ck_switch_weather_notify);
        // The first click turns the switch off and removes the weather notification.
        sw.performClick();
        assertTrue(titles().isEmpty());
        Thread.sleep(310); // xUtils skips quick clicks
        sw.performClick();
        // The second click turns the switch back on by starting WeatherService.
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rainVideoSunTimes() throws Exception {
        ApiWeather.getRainInfo(app, 101280601, keep());
        // got[0] starts null in each new test instance, so a non-null value means the rain reply
        // has arrived.
        waitFor(() -> got[0] != null);
        assertTrue(((WeatherRainInfo) got[0]).desc.startsWith("未来半小时"));
        ApiWeather.getWeatherVideo(app, 0, keep());
        // got[0] still holds the rain info, so the wait checks the type rather than non-null.
        waitFor(() -> got[0] instanceof WeatherVideoInfo);
        assertTrue(((WeatherVideoInfo) got[0]).videoUrl.endsWith("/weather101010100.mp4"));
        // Keeps HH:mm of a full date-time, as the tab does for sunrise.
        assertEquals("05:20", ApiWeather.getSunRiseSet("2019-05-18 05:20:00"));
    }
}
