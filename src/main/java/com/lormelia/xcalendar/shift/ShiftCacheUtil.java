/*
 * Holds the shift colour palette and the usage limits as static fields, builds the four default
 * shift types from that palette, and keeps the user's team as JSON in preferences.
 * getShiftTypeInfo searches a freshly built default list, so it matches only the four default
 * names, and changes to the object it returns are not kept. setTeamInfo writes the team that
 * getTeamInfo reads back. When nothing parses, getTeamInfo hands out a new team tied to the
 * current user id instead of null.
 */
package com.lormelia.xcalendar.shift;

import com.google.gson.Gson;
import com.dravovo.mdroid.model.ThemeInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.xcalendar.AppData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShiftCacheUtil {
    /**
     * The last entry is the rest colour, which getInitShiftType picks by length-1, so new colours
     * must go before it or the rest type changes colour.
     */
    public static ThemeInfo[] scheduleColor = new ThemeInfo[]{

            new ThemeInfo("", "#5470ff"),
            new ThemeInfo("", "#fe7251"),
            new ThemeInfo("", "#ff9744"),
            new ThemeInfo("", "#6fc34a"),

            //蓝绿色，深黄绿色，芙蓉色
            new ThemeInfo("", "#00d2a3"),
            new ThemeInfo("", "#01b3bf"),
            new ThemeInfo("", "#16c8f6"),
            new ThemeInfo("", "#8591ff"),
            new ThemeInfo("", "#db7bf9"),
            new ThemeInfo("", "#ff55c5"),
            //粉红，酒红，深桔色
            new ThemeInfo("", "#e17e93"),
            new ThemeInfo("", "#fd6186"),
            new ThemeInfo("", "#d97a4e"),

            //休息
            new ThemeInfo("", "#b0b9da"),
    };
    public static int maxShiftTypeCount= 100;
    public static int maxGroupCreateByComm= 5;//普通用户最多允许创建5个空间
    public static int maxGroupJoinByComm = 5;//普通用户最多允许加入5个空间
    public static int maxGroupUserByComm = 20;//每个空间允许20个用户
    public static int maxGroupCreateByVip= 10;//VIP用户最多允许创建10个空间
    public static int maxGroupJoinByVip = 10;//VIP用户最多允许加入10个空间
    public static int maxGroupUserByVip = 50;//每个空间允许50个用户

    /**
     * Builds a new list on each call: the day, middle and night shifts take the first three
     * palette colours, and the rest type takes the last colour with all four numbers zero.
     */
    public static List<ShiftTypeInfo> getInitShiftType(){
        ThemeInfo[] scheduleColor = ShiftCacheUtil.scheduleColor;
        List<ShiftTypeInfo> datas = new ArrayList<>();
        datas.add(new ShiftTypeInfo("白班",scheduleColor[0].getColor(),7,30,15,30));
        datas.add(new ShiftTypeInfo("中班",scheduleColor[1].getColor(),15,30,23,30));
        datas.add(new ShiftTypeInfo("夜班",scheduleColor[2].getColor(),23,30,7,30));
        datas.add(new ShiftTypeInfo("休息",scheduleColor[scheduleColor.length-1].getColor(),0,0,0,0));
        return datas;
    }

    /**
     * The match is an exact equals on the name, so a null type never matches and returns null, as
     * does any name outside the four defaults.
     */
    public static ShiftTypeInfo getShiftTypeInfo(String type) {
        Iterator<ShiftTypeInfo> iterator = getInitShiftType().iterator();
        while (iterator.hasNext()) {
            ShiftTypeInfo info = iterator.next();
            if (info.name.equals(type)) {
                return info;
            }
        }
        return null;
    }

    public static void setTeamInfo(ShiftTeam myTeamInfo) {
        String json = new Gson().toJson(myTeamInfo);
        PrefsUtil.setString("MyShiftTeam", json);
    }

    /**
     * A missing or empty stored string makes Gson return null, which is replaced by a new team for
     * the current user; that fallback is not written back to preferences.
     */
    public static ShiftTeam getTeamInfo() {
        String json = PrefsUtil.getString("MyShiftTeam");

        ShiftTeam shiftTeam = new Gson().fromJson(json, ShiftTeam.class);
        if(shiftTeam==null){
            shiftTeam = new ShiftTeam();
            shiftTeam.setUserId(AppData.getMyUserId());
        }
        return shiftTeam;
    }
}
