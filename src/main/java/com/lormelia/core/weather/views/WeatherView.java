/*
 * Places one WeatherItemView per day side by side in a horizontal LinearLayout inside this scroll
 * view. setList finds the highest tempMax and lowest tempMin over all days and passes them, with
 * the line settings, to every item so all columns share one vertical scale. The line type, width,
 * colours and column count are copied into the items only inside setList, so the setters must be
 * called before it to take effect.
 */
package com.lormelia.core.weather.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lormelia.core.weather.model.WeatherDayInfo;

import java.util.List;

/**
 * 15天天气 + 昼夜温差折线，每天一列 (WeatherItemView)，一屏 columnNumber 列，左右滑动
 */
public class WeatherView extends HorizontalScrollView {
    private final LinearLayout mContainer;
    private int mLineType = 1;
    private float mLineWidth = 3f;
    private int mColumnNumber = 6;
    private int mDayColor = Color.parseColor("#edcc4b");
    private int mNightColor = Color.parseColor("#93cdd8");
    private WeatherItemView.OnWeatherItemClickListener mListener;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 1 实线，其它 虚线
     */
    public void setLineType(int lineType) {
        mLineType = lineType;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setColumnNumber(int columnNumber) {
        // Keeps at least one column, which also keeps the division in setList from dividing by
        // zero.
        mColumnNumber = Math.max(1, columnNumber);
    }

    public void setDayAndNightLineColor(int dayColor, int nightColor) {
        mDayColor = dayColor;
        mNightColor = nightColor;
    }

    public void setOnWeatherItemClickListener(WeatherItemView.OnWeatherItemClickListener listener) {
        mListener = listener;
    }

    public void setList(final List<WeatherDayInfo> list) {
        // Old columns are removed first, so a null or empty list leaves the view blank.
        mContainer.removeAllViews();
        if (list == null || list.isEmpty()) {
            return;
        }
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        for (WeatherDayInfo day : list) {
            max = Math.max(max, day.tempMax);
            min = Math.min(min, day.tempMin);
        }
        // Before the first layout getWidth() is 0, so the screen width is used instead. Example:
        // 1080px and 6 columns give 180px per column, and 15 days then span 2700px and scroll.
        int width = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / mColumnNumber;
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            WeatherItemView item = new WeatherItemView(getContext(), null);
            item.setData(list, i, max, min, mLineType, mLineWidth, mDayColor, mNightColor);
            item.setOnClickListener(v -> {
                // The listener is read at click time, so it may be set after setList.
                if (mListener != null) {
                    mListener.onItemClick(v, position, list.get(position));
                }
            });
            mContainer.addView(item, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }
}
