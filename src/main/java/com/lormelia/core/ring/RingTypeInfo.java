/*
 * Serializable ring category passed between screens in Bundle extras. A typeId above 0 makes the
 * list ask by category; constructors that set only typeToken leave typeId at 0, so the list asks
 * the rank list by that token.
 */
package com.lormelia.core.ring;

import java.io.Serializable;

/**
 * 闹钟铃声分类信息
 */
public class RingTypeInfo implements Serializable {

    public String title, img, typeToken;
    public int resId;//资源ID
    public int channel = 0, typeId;

    public RingTypeInfo() {
    }

    public RingTypeInfo(String title, int typeId) {
        this.title = title;
        this.typeId = typeId;
    }

    public RingTypeInfo(String title, String typeToken) {
        this.title = title;
        this.typeToken = typeToken;
    }

    public RingTypeInfo(String title, int resId, String typeToken) {
        this.title = title;
        this.typeToken = typeToken;
        this.resId = resId;
    }

    public RingTypeInfo(String title, int typeId, int resId) {
        this.title = title;
        this.typeId = typeId;
        this.resId = resId;
    }
}
