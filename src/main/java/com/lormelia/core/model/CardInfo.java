package com.lormelia.core.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One card of the calendar feed: its view type and the data its loader found for the day.
 */
public class CardInfo implements MultiItemEntity {
    private int viewType;
    private Object data;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
