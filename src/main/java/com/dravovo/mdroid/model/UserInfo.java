package com.dravovo.mdroid.model;

import com.dravovo.mdroid.MBaseAppData;

import cn.bmob.v3.BmobUser;

/**
 * The app's Bmob user. Field names are the Bmob column names (the user JSON is parsed into it).
 */
public class UserInfo extends BmobUser {

    /** Numeric id given by the server. */
    private Integer userId;
    private String nick;
    private String head;
    private String appName;
    /** 0 mobile account, 3 QQ, 4 Weibo. */
    private Integer openType;
    private String openId;
    private String realName;
    /** 1 男, 2 女. */
    private Integer sex;
    /** Birth date, yyyy-MM-dd or yyyy-MM-dd HH:mm:ss. */
    private String age;
    /** MD5 of the password chosen on 注册账号 / 忘记密码 (the Bmob password is derived from the mobile). */
    private String pwd;

    public UserInfo() {
    }

    public Integer getUserId() {
        return userId == null ? 0 : userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getOpenType() {
        return openType == null ? 0 : openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex == null ? 0 : sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /** An independent copy (all fields, the Bmob ones included). */
    @Override
    public UserInfo clone() {
        return MBaseAppData.getGson().fromJson(MBaseAppData.getGson().toJson(this), UserInfo.class);
    }
}
