/*
 * One wallpaper from the image list; Serializable so it can travel in activity extras.
 */
package com.lormelia.core.bizhi.info;

import java.io.Serializable;

/**
 * 壁纸图片 (ApiImage)
 */
public class ImageInfo implements Serializable {

    public String id;
    public String thumbSmall;
    public String img;

    public String getThumbSmall() {
        return thumbSmall;
    }
}
