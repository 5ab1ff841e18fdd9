/*
 * Card for current air quality. It reads realTime.aqi from WeatherInfo, feeds the index and
 * quality label to an AqiView, and writes the quality text and four pollutant readings into text
 * views.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherAqiInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.views.AqiView;

/**
 * 空气质量 AqiView
 * 
 *
 */
public class CardPm25View extends LinearLayout {
	private AqiView mAqiView;
	private Context mContext;

	public CardPm25View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_pm25, this, true);
		initView();
	}

	private void initView() {
		mAqiView = findViewById(R.id.mAqiView);
	}

	public void setData(WeatherInfo mWeatherInfo) {
		try {
			WeatherAqiInfo aqi = mWeatherInfo.realTime.aqi;
			// A null realTime or aqi throws on the line above and is caught, so no view is updated
			// at all.
			mAqiView.setData(aqi.aqi, aqi.quality);
			setTextViewString(R.id.w_aqi_detail_text, aqi.quality);
			// Each reading gets a μg/m³ suffix by concatenation, so a value of 35 shows as
			// "35μg/m³".
			setTextViewString(R.id.w_aqi_pm25, aqi.pm25 + "μg/m³");
			setTextViewString(R.id.w_aqi_pm10, aqi.pm10 + "μg/m³");
			setTextViewString(R.id.w_aqi_so2, aqi.so2 + "μg/m³");
			setTextViewString(R.id.w_aqi_no2, aqi.no2 + "μg/m³");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ids missing from the inflated layout are skipped instead of throwing.
	 */
	private void setTextViewString(int resourceId, String value) {
		TextView mTextView = findViewById(resourceId);
		if (mTextView != null) {
			mTextView.setText(value);
		}
	}

}
