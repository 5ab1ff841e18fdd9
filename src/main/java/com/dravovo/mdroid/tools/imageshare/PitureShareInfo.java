package com.dravovo.mdroid.tools.imageshare;

import java.util.List;

/**
 * What a share picture is made of: a title, image files, and a bottom image resource (0 for none).
 */
public class PitureShareInfo {

    public String mTitle;
    public int mBootomImageResId;
    public List<String> imageList;
}
