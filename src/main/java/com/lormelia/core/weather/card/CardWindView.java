/*
 * Card that feeds today's sunrise, sunset, wind direction and numeric wind level from
 * WeatherInfo.dayList into an AstroView.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.views.AstroView;

/**
 * 日出 日落   风向 UI
 *
 */
public class CardWindView extends LinearLayout {

	private Context mContext;
	private AstroView mAstroView;

	public CardWindView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_wind, this, true);
		initView();
	}

	private void initView() {
		mAstroView = findViewById(R.id.mAstroView);
	}

	public void setData(WeatherInfo mWeatherInfo) {
		try {
			// Index 1 is read, so the list needs at least two entries. Otherwise the AstroView is
			// left untouched.
			if (mWeatherInfo.dayList != null && mWeatherInfo.dayList.size() > 1) {
				WeatherDayInfo todeyInfo = mWeatherInfo.dayList.get(1);
				String windDircStart = todeyInfo.windDircStart;
				// Only the leading number is used: "3级" and "3-4级" both give 3.
				int windSpeed = Integer.parseInt(todeyInfo.windSpeedStart.split("[-级]")[0]);
				// 2019-05-18 05:20:00
				String sunRise = todeyInfo.sunRise;
				String sunDown = todeyInfo.sunDown;
				// Any failure above skips this call and leaves the previous astro data shown. For
				// example, a windSpeedStart of "微风" makes parseInt throw NumberFormatException,
				// which is then caught.
				mAstroView.setData(sunRise, sunDown, windDircStart, windSpeed);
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
