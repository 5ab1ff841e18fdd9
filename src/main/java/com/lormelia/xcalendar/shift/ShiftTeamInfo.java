/*
 * A team member record that extends BmobInfo and is also mapped to the local ShiftTeamInfo table
 * through xUtils column annotations. setShiftTeamInfo copies the user id, nick, mobile number,
 * head and sex from a UserInfo; it does not touch id, remarkName or orgId.
 */
package com.lormelia.xcalendar.shift;

import com.dravovo.mdroid.model.BmobInfo;
import com.dravovo.mdroid.model.UserInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 班次团队成员
 */

@Table(name = "ShiftTeamInfo")
public class ShiftTeamInfo extends BmobInfo {

    /**
     * 本地id
     */
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "name")
    public String name = "";
    @Column(name = "remarkName")
    public String remarkName = "";
    /**
     * 在组织机构里的id
     */
    @Column(name = "orgId")
    public int orgId;
    @Column(name = "mobile")
    public String mobile = "";
    @Column(name = "head")
    public String head = "";
    @Column(name = "sex")
    public int sex;

    /**
     * 添加临时参数
     */
    public String todayName = "";
    public String tomorrowName = "";

    public ShiftTeamInfo(){
    }

    public ShiftTeamInfo(String name){
        this.name = name;
    }

    public void setShiftTeamInfo(UserInfo userInfo){
        setUserId(userInfo.getUserId());
        name = userInfo.getNick();
        mobile = userInfo.getMobilePhoneNumber();
        head = userInfo.getHead();
        sex = userInfo.getSex();
    }
}
