/*
 * Serializable record of one wish, with public fields for its text, author, location, background
 * and counters; WishListFragment only fills txt.
 */
package com.lormelia.xcalendar.module.wish;

import java.io.Serializable;

public class WishInfo implements Serializable{

    public int cityId;
    public int id;
    public String title;
    public String txt;
    public String date;
    public String avatar;
    public String backImg;
    public int backColor;
    public int likes;
    public int digg;
    public int comments;
    public int views;
    public int sex;
    public String cityName;
    public String name;
    public int uid;
    public int type;

}
