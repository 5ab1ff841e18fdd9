/*
 * Header card showing current conditions from WeatherInfo.realTime. When alarms exist, it also
 * shows a tappable alarm label that opens WeatherAlarmActivity with the whole WeatherInfo in a
 * Bundle. The realTime block and the alarm block are independent, so a null realTime still lets
 * the alarm label update.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.WeatherAlarmActivity;
import com.lormelia.core.weather.model.WeatherAlarmInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.model.WeatherRealTimeInfo;

/**
 * 顶部信息 、 预警 UI
 * 
 * 
 */
public class CardTopView extends LinearLayout {
	private Context mContext;
	private TextView w_alarm_text;

	public CardTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_top_view, this, true);
		initView();
	}

	private void initView() {
		w_alarm_text = findViewById(R.id.w_alarm_text);
	}

	public void setData(WeatherInfo mWeatherInfo) {
		try {
			if (mWeatherInfo.realTime != null) {
				WeatherRealTimeInfo realTime = mWeatherInfo.realTime;
				// Concatenating with "" turns tempCurrent into its string form for
				// setTextViewString.
				setTextViewString(R.id.w_now_tmp, realTime.tempCurrent + "");
				setTextViewString(R.id.w_now_cond_text, realTime.weather);

				setTextViewString(R.id.tv_air_humidity, "湿度" + realTime.humidity);
				// Direction and speed are joined with no separator, so 东北风 and 3级 give 东北风3级.
				setTextViewString(R.id.tv_weather_wind, realTime.windDirc + realTime.windSpeed);
				setTextViewString(R.id.tv_feeling_temp, "体感" + realTime.tempFeel + "°");

				// The air line is written only when aqi exists. With a null aqi, it keeps its
				// previous text.
				if (realTime.aqi != null) {
					setTextViewString(R.id.w_aqi_text, "空气" + realTime.aqi.aqi + realTime.aqi.quality);
				}
			}
			// Only the first alarm's name is shown; without alarms the text is hidden.
			if (mWeatherInfo.alarmList != null && mWeatherInfo.alarmList.size() > 0) {
				WeatherAlarmInfo mAlarmInfo = mWeatherInfo.alarmList.get(0);
				w_alarm_text.setText(mAlarmInfo.getName());
				w_alarm_text.setVisibility(View.VISIBLE);
				// The listener captures this call's mWeatherInfo. A later setData with alarms
				// replaces it, while one without alarms hides the label but leaves the old
				// listener attached.
				w_alarm_text.setOnClickListener(v -> {
					Bundle bundle = new Bundle();
					// WeatherAlarmActivity receives the data under the key "weather".
					// putSerializable needs WeatherInfo to be Serializable.
					bundle.putSerializable("weather", mWeatherInfo);
					Tools.openActivity(mContext, WeatherAlarmActivity.class, bundle);
				});
			} else {
				w_alarm_text.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTextViewString(int resourceId, String value) {
		TextView mTextView = findViewById(resourceId);
		if (mTextView != null) {
			mTextView.setText(value);
		}
	}

}
