/*
 * Holds a shift team as a Bmob object whose members, shift types, cycles and group data are kept
 * as JSON strings, all converted with the shared Gson from CoreAppData. The list getters parse the
 * string again on each call and return a new empty list when the result is null, for example when
 * the string is null. Callers therefore change the returned list and write it back with the
 * matching setter. setRange does this read-change-write step for a single cycle, keyed by its
 * uuid.
 */
package com.lormelia.xcalendar.shift;

import cn.bmob.v3.BmobObject;

import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务逻辑对象
 *
 * 班次团队，保存今日，明日班次。以及范围内对应的班次信息
 */

public class ShiftTeam extends BmobObject{

    /**
     * 用户id
     */
    private Integer userId;
    /**
     * 使用应用平台类型
     */
    public int type ;
    /**
     * 成员列表
     */
    public String teamsJson;
    /**
     * 班次类型列表
     */
    public String typesJson;
    /**
     * 循环体列表
     */
    public String rangeJson;
    /**
     * app，指定设置班次范围时，指定循环周
     */
    public String groupJson;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 设置成员
     */
    public void setTeamList(List<ShiftTeamInfo> teamInfos){
        teamsJson = CoreAppData.getGson().toJson(teamInfos);
    }

    /**
     * 获取团队成员信息
     */
    public List<ShiftTeamInfo> getTeamList(){
        List<ShiftTeamInfo> list = CoreAppData.getGson().fromJson(teamsJson,new TypeToken<List<ShiftTeamInfo>>(){}.getType());
        return list==null?new ArrayList<ShiftTeamInfo>():list;
    }

    /**
     * 设置班次类型列表
     */
    public void setShiftTypeList(List<ShiftTypeInfo> shiftTypeList){
        typesJson = CoreAppData.getGson().toJson(shiftTypeList);
    }

    /**
     * 获取班次类型列表
     */
    public List<ShiftTypeInfo> getShiftTypeList(){
        List<ShiftTypeInfo> shiftTypes = CoreAppData.getGson().fromJson(typesJson,new TypeToken<List<ShiftTypeInfo>>(){}.getType());
        return shiftTypes==null?new ArrayList<ShiftTypeInfo>():shiftTypes;
    }

    /**
     * 设置循环list
     */
    public void setRangeList(List<ShiftRange> list){
        rangeJson = CoreAppData.getGson().toJson(list);
    }
    /**
     * 设置区间，已存在相同uuid时替换，否则追加
     */
    public void setRange(ShiftRange shiftRange) {
        // Keeps the list order: a cycle with a matching uuid is replaced at the same index, and a
        // new one goes at the end.
        List<ShiftRange> rangeList = getRangeList();

        int index = -1;
        for(int i = 0; i < rangeList.size(); i++){
            ShiftRange range = rangeList.get(i);
            // A range with an empty uuid never matches, so it is always appended.
            if(range.uuid.equals(shiftRange.uuid)&&!range.uuid.equals("")){
                index = i;
                break;
            }
        }
        if(index>-1){
            rangeList.remove(index);
            rangeList.add(index,shiftRange);
        }else{
            rangeList.add(shiftRange);
        }
        setRangeList(rangeList);
    }

    /**
     * 获取要设置的循环，兼容旧版单个对象的数据
     */
    public List<ShiftRange> getRangeList() {
        List<ShiftRange> rangeInfos = null;
        try{
            // If the data was saved as a single object rather than an array, this parse throws.
            // The catch then reads it as one ShiftRange and wraps it, so an object string gives a
            // one-item list.
            rangeInfos = CoreAppData.getGson().fromJson(rangeJson,new TypeToken<List<ShiftRange>>(){}.getType());
        }catch (Exception e){
            rangeInfos = new ArrayList<>();
            ShiftRange rangeInfo = CoreAppData.getGson().fromJson(rangeJson,ShiftRange.class);
            if(rangeInfo!=null){
                rangeInfos.add(rangeInfo);
            }
        }
        return rangeInfos==null?new ArrayList<ShiftRange>():rangeInfos;
    }


}
