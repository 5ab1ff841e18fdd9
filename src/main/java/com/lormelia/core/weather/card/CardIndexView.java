/*
 * Card that fills a three-column grid with weather index entries. It converts
 * WeatherInfo.indexList through WeatherUtils and hands the result to a fresh WeatherIndexAdapter.
 */
package com.lormelia.core.weather.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.adapter.WeatherIndexAdapter;
import com.lormelia.core.weather.model.WeatherIndexInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherUtils;

import java.util.List;

/**
 * 天气指数 GridView
 * 
 *
 */
public class CardIndexView extends LinearLayout {
	private MyGridView mGridView;
	private Context mContext;

	public CardIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.weather_card_index, this, true);
		initView();
	}

	private void initView() {
		mGridView = findViewById(R.id.w_gv_index);
	}

	public void setData(WeatherInfo mWeatherInfo) {
		try {
			List<WeatherIndexInfo> weatherIndexList = WeatherUtils.getWeatherIndexList(mWeatherInfo.indexList);
			// Each setData call builds a new adapter and replaces the previous one, rather than
			// updating the old list in place.
			WeatherIndexAdapter adapter = new WeatherIndexAdapter(mContext);
			adapter.setList(weatherIndexList);
			// Column count and focusability are set again on every call, just before the adapter
			// is attached. Turning focus off keeps the grid from taking focus away from the
			// surrounding layout.
			mGridView.setNumColumns(3);
			mGridView.setFocusable(false);
			mGridView.setAdapter(adapter);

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
