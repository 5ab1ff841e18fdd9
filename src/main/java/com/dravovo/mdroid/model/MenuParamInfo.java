package com.dravovo.mdroid.model;

/**
 * One row of a bottom pop-up menu: label, value handed back on click, text colour.
 */
public class MenuParamInfo {

    private String title;
    private int value;
    private int color;

    public MenuParamInfo(String title, int value, int color) {
        this.title = title;
        this.value = value;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
