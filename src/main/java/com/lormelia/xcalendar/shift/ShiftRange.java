/*
 * Describes one repeating shift cycle stored as a Bmob object, holding a date span, skip flags, a
 * title, a group and a theme. The cycle's shift types and skip values are kept as JSON strings,
 * which getList, setList and getSkipValueList turn into lists and back. Each instance gets a new
 * uuid when it is constructed, and ShiftTeam.setRange uses that uuid to find and replace an
 * existing cycle.
 */
package com.lormelia.xcalendar.shift;

import cn.bmob.v3.BmobObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovo.mdroid.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班次循环体
 */

public class ShiftRange extends BmobObject{
    public Integer userId;
    public String uuid = "";
    public String startDate = "";
    public String endDate = "";
    /**
     * 班次类型list集合Json
     */
    public String typeList;
    /**
     * 指定循环跳过时间
     */
    public boolean skipDay;
    public boolean skipWeek;
    public boolean skipHoliday;

    /**
     * 跳过相应天数
     */
    public String skipValue;
    /**
     * 班次类型标识
     */
    public String title;

    /**
     * 班次组ID
     */
    public int groupId;

    /**
     * 日历主题
     */
    public int theme;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 生成唯一标识
     */
    public ShiftRange(){
        super();
        uuid = AppUtils.createUUID();
    }

    /**
     * Builds a new list on every call, so changes only stick after they are passed back to
     * setList; a null or empty typeList gives an empty list.
     */
    public List<ShiftTypeInfo> getList(){
        List<ShiftTypeInfo> list = new ArrayList<>();
        if(typeList!=null&&!typeList.equals("")){
            list = new Gson().fromJson(typeList,new TypeToken<List<ShiftTypeInfo>>(){}.getType());
        }
        return list;
    }

    /**
     * A null list leaves typeList as it was rather than clearing it.
     */
    public void setList(List<ShiftTypeInfo> list){
        if(list!=null){
            typeList = new Gson().toJson(list);
        }
    }

    /**
     * Parses skipValue as a JSON array of booleans; a null or empty value gives an empty list.
     */
    public List<Boolean> getSkipValueList(){
        List<Boolean> list = new ArrayList<>();
        if(skipValue!=null&&!skipValue.equals("")){
            list = new Gson().fromJson(skipValue,new TypeToken<List<Boolean>>(){}.getType());
        }
        return list;
    }

}
