package com.dravovo.mdroid.model;

import org.xutils.db.annotation.Column;

import cn.bmob.v3.BmobObject;

/**
 * Base of records kept both in the local xUtils database and on Bmob. Subclass tables get the
 * userId and synType columns from here (synType 3 = deleted, waiting for sync).
 */
public class BmobInfo extends BmobObject {

    @Column(name = "userId")
    private Integer userId;
    @Column(name = "synType")
    private int synType;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
