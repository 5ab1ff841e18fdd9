package com.lormelia.core.ring;

/**
 * A ring of a list or ranking as ApiRing reads it; duration in seconds, count the times played.
 */
public class RingInfo {
    public int duration;
    public String title;
    public String singer;
    public String audiourl;
    public int count;
    public String imgurl;
    public String aword;
}
