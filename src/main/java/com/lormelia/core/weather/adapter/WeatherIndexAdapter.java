/*
 * Binds each life-index cell to its icon, level and name; a tap shows a toast of the name, "：" and
 * the description.
 */
package com.lormelia.core.weather.adapter;

import android.content.Context;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.weather.R;
import com.lormelia.core.weather.model.WeatherIndexInfo;

/**
 * 生活指数格子：图标、等级、名称，点击显示说明
 */
public class WeatherIndexAdapter extends CommonListAdapter<WeatherIndexInfo> {

    public WeatherIndexAdapter(Context context) {
        super(context);
        mLayoutId = R.layout.weather_index_item;
    }

    @Override
    public void getCommonView(ViewHolder holder, WeatherIndexInfo item, int position) {
        holder.setImageResource(R.id.iv_index_icon, item.icon);
        holder.setText(R.id.tv_index_level, item.level);
        holder.setText(R.id.tv_index_name, item.name);
        // Set on every bind, replacing the listener a recycled view had, so the toast always
        // matches the item at this position.
        holder.getConvertView().setOnClickListener(v -> MToast.showShort(mContext, item.name + "：" + item.desc));
    }
}
