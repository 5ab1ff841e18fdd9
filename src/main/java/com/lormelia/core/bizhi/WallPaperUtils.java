package com.lormelia.core.bizhi;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.ui.WallPaperDetailActivity;

/**
 * Wallpaper screens.
 */
public class WallPaperUtils {

    /**
     * The full picture of a wallpaper, which can be set as the phone's wallpaper.
     */
    public static void openDetail(Context context, ImageInfo info) {
        Bundle b = new Bundle();
        b.putSerializable("info", info);
        Tools.openActivity(context, WallPaperDetailActivity.class, b);
    }
}
