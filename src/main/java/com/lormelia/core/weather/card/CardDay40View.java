/*
 * Card that sums up a ForecastTrendInfo in two text lines: one temperature trend and a count of
 * rain days.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.ForecastTrendInfo;

/**
 * 40天天气 趋势
 * 
 *
 */
public class CardDay40View extends LinearLayout {

	private Context mContext;
	private TextView tv_trend_temp,tv_trend_rain;

	public CardDay40View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_day40_view, this, true);
		initView();
	}

	private void initView() {
		tv_trend_temp = findViewById(R.id.tv_trend_temp);
		tv_trend_rain = findViewById(R.id.tv_trend_rain);
	}

	public void setData(ForecastTrendInfo mForecastTrendInfo) {
		try {
			// Only the first positive count is shown, in the order low, high, falling, rising. For
			// example, low_days 0, high_days 4 and down_days 3 show "4天持续高温". When every count is
			// zero or negative, the stable-temperature text is shown.
			if (mForecastTrendInfo.low_days > 0) {
				tv_trend_temp.setText(mForecastTrendInfo.low_days + "天持续低温");
			} else if (mForecastTrendInfo.high_days > 0) {
				tv_trend_temp.setText(mForecastTrendInfo.high_days + "天持续高温");
			} else if (mForecastTrendInfo.down_days > 0) {
				tv_trend_temp.setText(mForecastTrendInfo.down_days + "天连续降温");
			} else if (mForecastTrendInfo.up_days > 0) {
				tv_trend_temp.setText(mForecastTrendInfo.up_days + "天连续升温");
			} else {
				tv_trend_temp.setText("温度较平稳");
			}
			// The rain line is always written, even for 0 days. A null argument throws before
			// either view changes and is caught.
			tv_trend_rain.setText(mForecastTrendInfo.rain_days + "天降水");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
