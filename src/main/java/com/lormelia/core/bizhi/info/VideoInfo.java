package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * 视频壁纸 (ApiVideo): category cid, the thumbnail and the video address.
 */
public class VideoInfo implements Serializable {
    public String id;
    public int cid;
    public String name;
    public String thumb;
    public String url;
}
