/*
 * Inflates the moon-phase layout and gives its MoonRiseView a fixed pair of HH:mm times once, at
 * construction. Those times come from constants in initView rather than from weather data, so the
 * displayed arc is the same for every city.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherMoonInfo;
import com.lormelia.core.weather.views.MoonRiseView;

import java.util.List;

/**
 * 月相 UI
 */
public class CardMoonPhasesView extends LinearLayout {

	private MoonRiseView mMoonRiseView;
	private Context mContext;

	public CardMoonPhasesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_moon_phaser, this, true);
		initView();
	}

	private void initView() {
		mMoonRiseView = findViewById(R.id.mMoonRiseView);
		mMoonRiseView.setData("04:00", "18:00");// 升起、落下的时间
	}

	public void setData(List<WeatherMoonInfo> moonList) {
	}
}
