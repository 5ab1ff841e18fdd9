/*
 * Weather tab that fills its cards from the current city's cached WeatherInfo when the view is
 * created, and again whenever a WeatherDataEvent arrives on the main thread. Each fill also
 * requests the rain line separately and shows or hides it by the result. Tapping a day in the
 * 15-day or today/tomorrow card shows that day as a toast, read from the last city set, and three
 * links open web pages.
 */
package com.lormelia.core.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.card.CardDay15View;
import com.lormelia.core.weather.card.CardDay40View;
import com.lormelia.core.weather.card.CardHourView;
import com.lormelia.core.weather.card.CardIndexView;
import com.lormelia.core.weather.card.CardPm25View;
import com.lormelia.core.weather.card.CardTodayTomorrow;
import com.lormelia.core.weather.card.CardTopView;
import com.lormelia.core.weather.card.CardWindView;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRainInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 天气 tab：当前城市的缓存天气，天气更新 (WeatherDataEvent) 时刷新
 */
public class WeatherMainFragment extends Fragment {

    @ViewInject(R.id.tv_weather_city)
    private TextView tv_weather_city;
    @ViewInject(R.id.tv_weather_rain)
    private TextView tv_weather_rain;
    @ViewInject(R.id.card_top)
    private CardTopView card_top;
    @ViewInject(R.id.card_today_tomorrow)
    private CardTodayTomorrow card_today_tomorrow;
    @ViewInject(R.id.card_hour)
    private CardHourView card_hour;
    @ViewInject(R.id.card_day15)
    private CardDay15View card_day15;
    @ViewInject(R.id.card_day40)
    private CardDay40View card_day40;
    @ViewInject(R.id.card_index)
    private CardIndexView card_index;
    @ViewInject(R.id.card_pm25)
    private CardPm25View card_pm25;
    @ViewInject(R.id.card_wind)
    private CardWindView card_wind;

    /**
     * Last city shown, so a tapped position is looked up in the same weather the cards were filled
     * from.
     */
    private CityInfo mCityInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an object is registered twice, so register is skipped if this
        // instance is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, not onDestroyView, so events can arrive while no view exists;
        // setCity handles that by returning early.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_fragment_main, container, false);
        // xUtils fills the @ViewInject fields and binds the @Event click method from this view;
        // the listeners and setCity below need that done first.
        x.view().inject(this, view);
        card_day15.setOnWeatherItemClickListener(this::showDay);
        card_today_tomorrow.setOnWeatherItemClickListener(this::showDay);
        // Fills from the cache at once, because events posted before the view existed were dropped
        // by setCity.
        setCity(WeatherUtils.getCurrentCity());
        return view;
    }

    /**
     * MAIN thread mode delivers on the UI thread, so views can be touched even when the event is
     * posted from a network callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherDataEvent(WeatherEvent.WeatherDataEvent evt) {
        setCity(evt.getCityInfo());
    }

    private void setCity(CityInfo city) {
        // 视图还没创建时，onCreateView 会读缓存
        if (city == null || card_top == null) {
            return;
        }
        mCityInfo = city;
        tv_weather_city.setText(city.getName());
        WeatherInfo weather = city.getWeatherInfo();
        if (weather != null) {
            card_top.setData(weather);
            // A failure in this one card is only logged, so the remaining cards are still filled.
            try {
                card_today_tomorrow.setData(weather);
            } catch (Exception e) {
                e.printStackTrace();
            }
            card_hour.setData(weather);
            card_day15.setData(weather);
            card_day40.setData(weather.trend);
            card_index.setData(weather);
            card_pm25.setData(weather);
            card_wind.setData(weather);
        }
        // Runs even without cached weather, because the rain line needs only the city code.
        ApiWeather.getRainInfo(getContext(), city.cityCode, new ApiDataCallback<WeatherRainInfo>() {
            @Override
            public void onSuccess(WeatherRainInfo ret) {
                // The reply can come after the fragment is detached, and then the views are left
                // alone.
                if (isAdded()) {
                    tv_weather_rain.setText(ret.desc);
                    tv_weather_rain.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (isAdded()) {
                    tv_weather_rain.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 点某一天 (dayList 的位置)：显示那天的天气
     */
    private void showDay(int position) {
        // position indexes dayList directly, so 0 is yesterday; a position past the end is
        // ignored.
        WeatherInfo weather = mCityInfo == null ? null : mCityInfo.getWeatherInfo();
        if (weather == null || weather.dayList == null || position >= weather.dayList.size()) {
            return;
        }
        WeatherDayInfo day = weather.dayList.get(position);
        // Example: weatherStart 晴 and weatherEnd 多云 give 晴转多云, while two equal values give just 晴;
        // the toast then reads "2019-05-18 晴转多云 15° ~26° 南风3级".
        String text = day.weatherStart.equals(day.weatherEnd) ? day.weatherStart : day.weatherStart + "转" + day.weatherEnd;
        MToast.showShort(getContext(), day.date + " " + text + " " + day.tempMin + "° ~" + day.tempMax + "° "
                + day.windDircStart + day.windSpeedStart);
    }

    /**
     * Bound by x.view().inject; any id other than the first two opens the temperature ranking.
     */
    @Event({R.id.tv_weather_radar, R.id.tv_weather_fy, R.id.tv_weather_rank})
    private void onWebClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_weather_radar) {
            PageUtils.openWeb(getContext(), "雷达图", ApiWeather.api_weather_radar);
        } else if (id == R.id.tv_weather_fy) {
            PageUtils.openWeb(getContext(), "风云地图", ApiWeather.api_weather_fy);
        } else {
            PageUtils.openWeb(getContext(), "气温排行榜", ApiWeather.api_rank_temperature);
        }
    }
}
