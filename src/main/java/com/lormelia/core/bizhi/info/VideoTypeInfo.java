package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * 视频壁纸分类 (ApiVideo.getVideoType), from the config item tab_vdesk.
 */
public class VideoTypeInfo implements Serializable {
    public int id;
    public String name;
}
