/*
 * A cloud record (a BmobObject) holding one user's shift days as a JSON string, together with the
 * owner's user id and a range uuid. getDataList turns that JSON back into ShiftDataInfo objects
 * and returns an empty list, never null, when the text is null, empty or fails to parse.
 */
package com.lormelia.xcalendar.shift;

import cn.bmob.v3.BmobObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ShiftData extends BmobObject {
    public Integer userId;
    public String dataJson;
    public String rangeUuid;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public List<ShiftDataInfo> getDataList() {
        List<ShiftDataInfo> dataList = null;
        if (dataJson != null && !dataJson.equals("")) {
            try {
                Gson gson = new Gson();
                // A literal JSON null also yields null here and falls through to the empty list
                // below.
                dataList = gson.fromJson(dataJson, new TypeToken<List<ShiftDataInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                dataList = null;
            }
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }


}
