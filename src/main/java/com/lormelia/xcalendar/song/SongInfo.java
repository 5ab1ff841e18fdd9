/*
 * Serializable record passed between screens in Bundles. Each API parser fills only the subset of
 * fields its endpoint provides.
 */
package com.lormelia.xcalendar.song;

import java.io.Serializable;

public class SongInfo implements Serializable {
    /**
     * Holds an album id or a video id, depending on which list produced the item.
     */
    public int id;
    public int count;   //播放统计数字
    public String picPath;// 图片路径
    public String name;// 名称
    //视频
    public String videoPath;// 视频路径
    //专辑
    public int albumId;
    public String albumName;
    public int type;
    public String desc;
}
