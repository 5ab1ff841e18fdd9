/*
 * Card showing the hourly forecast in a HourView, plus a label for when the data was published,
 * taken from WeatherInfo.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.core.weather.views.HourView;

/**
 * 24小时天气
 * 
 *
 */
public class CardHourView extends LinearLayout {

	private HourView mHourView;
	private Context mContext;
	private TextView w_publish_time;

	public CardHourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_hour_view, this, true);
		initView();
	}

	private void initView() {
		w_publish_time = findViewById(R.id.w_publish_time);
		mHourView = findViewById(R.id.mHourView);
	}

	public void setData(WeatherInfo mWeatherInfo) {
		try {
			// The hour list is set before the time is formatted. A publishTime that fails to
			// format therefore still leaves the new hours shown, while the label keeps its old
			// text.
			mHourView.setList(mWeatherInfo.hourList);
			String publishTime = mWeatherInfo.publishTime;// 2018-04-10 16:00:00
			// A publish time from today shows only HH:mm. Any other day gets MM-dd in front, so
			// the label also carries month and day.
			String text = WeatherUtils.isToday(publishTime) ? TimeUtils.formatDateTime(publishTime, "HH:mm") : TimeUtils.formatDateTime(publishTime, "MM-dd HH:mm");
			w_publish_time.setText(text + " 发布");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
