/*
 * Card that hosts a WeatherView chart of the daily forecast list and relays taps on its items to
 * an optional outer listener as a bare position. The constructor inflates the layout and styles
 * the chart, so setData and setOnWeatherItemClickListener can be called in either order after
 * construction.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.views.WeatherItemView;
import com.lormelia.core.weather.views.WeatherView;

/**
 * 15天天气 + 昼夜温差控件
 * 
 *
 */
public class CardDay15View extends LinearLayout {
	private WeatherView mWeatherView;
	private OnWeatherItemClickListener weatherItemClickListener;

	private Context mContext;

	public CardDay15View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_day15_view, this, true);
		initView();
	}

	private void initView() {
		mWeatherView = findViewById(R.id.mWeatherView);
		// The chart style is applied once, at construction. setData only swaps the list, so these
		// settings persist across updates.
		mWeatherView.setLineType(1);
		mWeatherView.setLineWidth(3f);
		mWeatherView.setColumnNumber(6);
		mWeatherView.setDayAndNightLineColor(Color.parseColor("#edcc4b"), Color.parseColor("#93cdd8"));
		mWeatherView.setOnWeatherItemClickListener(new WeatherItemView.OnWeatherItemClickListener() {
			@Override
			public void onItemClick(View view, int position, WeatherDayInfo day) {
				// The outer listener is read at tap time, so a listener set later still receives
				// clicks. The WeatherDayInfo argument is dropped and only position is passed on.
				if (weatherItemClickListener != null) {
					weatherItemClickListener.onItemClick(position);
				}
			}
		});
	}

	public void setData(WeatherInfo mWeatherInfo) {
		// A null mWeatherInfo throws before setList and is caught, which leaves the chart's
		// previous list in place.
		try {
			mWeatherView.setList(mWeatherInfo.dayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnWeatherItemClickListener(OnWeatherItemClickListener clickListener) {
		this.weatherItemClickListener = clickListener;
	}

	public interface OnWeatherItemClickListener {
		void onItemClick(int position);
	}

}
