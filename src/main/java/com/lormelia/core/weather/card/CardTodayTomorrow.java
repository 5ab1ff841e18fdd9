/*
 * Card comparing two forecast days side by side, each with a temperature range, weather icon,
 * condition text and air-quality tag. setData reads entries 1 and 2 of WeatherInfo.dayList. The
 * two tappable halves report 1 and 2 to the outer listener, matching those same indices. Click
 * handlers are attached during construction, and the listener field is read on each tap, so a
 * listener set later is used on the next click.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.AqiTextView;

import java.util.List;

/**
 * 今天 明天 天气、空气质量 UI
 * 
 *
 */
public class CardTodayTomorrow extends LinearLayout {

	private Context mContext;
	private TextView tv_wea_today_temp;
	private TextView tv_wea_tomorrow_temp;
	private ImageView iv_wea_today;
	private ImageView iv_wea_tomorrow;
	private TextView tv_today_weather;
	private TextView tv_tomorrow_weather;
	private AqiTextView tv_wea_today_air;
	private AqiTextView tv_wea_tomorrow_air;

	private RelativeLayout layout_today;
	private RelativeLayout layout_tomorrow;

	private OnWeatherItemClickListener weatherItemClickListener;

	public CardTodayTomorrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_today_tomorrow, this, true);
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initView() {
		tv_wea_today_air = findViewById(R.id.tv_wea_today_air);
		tv_wea_tomorrow_air = findViewById(R.id.tv_wea_tomorrow_air);

		iv_wea_today = findViewById(R.id.iv_wea_today);
		iv_wea_tomorrow = findViewById(R.id.iv_wea_tomorrow);

		tv_wea_today_temp = findViewById(R.id.tv_wea_today_temp);
		tv_wea_tomorrow_temp = findViewById(R.id.tv_wea_tomorrow_temp);

		tv_today_weather = findViewById(R.id.tv_today_weather);
		tv_tomorrow_weather = findViewById(R.id.tv_tomorrow_weather);

		layout_today = findViewById(R.id.layout_today);
		layout_tomorrow = findViewById(R.id.layout_tomorrow);

		layout_today.setOnClickListener(v -> {
			click(1);
		});
		layout_tomorrow.setOnClickListener(v -> {
			click(2);
		});
	}

	/**
	 * With no listener set, taps do nothing.
	 */
	private void click(int i) {
		if (weatherItemClickListener != null) {
			weatherItemClickListener.onItemClick(i);
		}
	}

	public void setData(WeatherInfo mWeatherInfo) {
		List<WeatherDayInfo> dayList = mWeatherInfo.dayList;
		// Index 2 is read, so the list needs at least three entries. With a null list or two or
		// fewer entries, every view keeps what it last showed.
		if (dayList != null && dayList.size() > 2) {
			WeatherDayInfo todayInfo = dayList.get(1);
			WeatherDayInfo tomorrowInfo = dayList.get(2);
			// The range is written minimum first. For example, tempMin 12 and tempMax 20 give "12°
			// ~20°".
			tv_wea_today_temp.setText(todayInfo.tempMin + "° ~" + todayInfo.tempMax + "°");
			tv_wea_tomorrow_temp.setText(tomorrowInfo.tempMin + "° ~" + tomorrowInfo.tempMax + "°");
			// The icon follows weatherStart only, so a day that changes condition shows the icon
			// of its starting condition.
			iv_wea_today.setImageResource(WeatherUtils.getCommonIconDrawableId(todayInfo.weatherStart));
			iv_wea_tomorrow.setImageResource(WeatherUtils.getCommonIconDrawableId(tomorrowInfo.weatherStart));
			// Matching start and end conditions are shown once, and different ones are joined with
			// 转, so 晴 and 多云 give 晴转多云. weatherStart must be non-null because equals is called on
			// it, and nothing in this method catches the exception.
			if (todayInfo.weatherStart.equals(todayInfo.weatherEnd)) {
				tv_today_weather.setText(todayInfo.weatherStart);
			} else {
				tv_today_weather.setText(todayInfo.weatherStart + "转" + todayInfo.weatherEnd);
			}
			if (tomorrowInfo.weatherStart.equals(tomorrowInfo.weatherEnd)) {
				tv_tomorrow_weather.setText(tomorrowInfo.weatherStart);
			} else {
				tv_tomorrow_weather.setText(tomorrowInfo.weatherStart + "转" + tomorrowInfo.weatherEnd);
			}
			// aqi must be non-null on both entries. A null here throws out of setData after the
			// temperatures, icons and condition texts above have already been written.
			tv_wea_today_air.setData(todayInfo.aqi.quality);
			tv_wea_tomorrow_air.setData(tomorrowInfo.aqi.quality);
		}
	}

	public void setOnWeatherItemClickListener(OnWeatherItemClickListener clickListener) {
		this.weatherItemClickListener = clickListener;
	}

	public interface OnWeatherItemClickListener {
		void onItemClick(int position);
	}

}
