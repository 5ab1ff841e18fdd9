/*
 * Remote switch for a feature: isShow hides it for the listed channels when the installed version
 * code equals hideVersion, otherwise it returns the show flag.
 */
package com.lormelia.core.model;

import android.content.Context;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.tools.AppUtils;

/**
 * 远程开关参数 (ApiParams)
 */
public class ParamsInfo {

    public String key;
    // 总开关
    public boolean show;
    // 审核中的渠道(逗号分隔)和版本号: 这些渠道的这个版本不展示
    public String hideChannel;
    public int hideVersion;

    public boolean isShow(Context context) {
        // Channels are split on commas, trimmed and compared ignoring case. For example,
        // hideChannel "a, B" with app channel "b" and a matching version returns false.
        if (hideChannel != null && hideVersion == AppUtils.getVersionCode(context)) {
            for (String channel : hideChannel.split(",")) {
                if (channel.trim().equalsIgnoreCase(MBaseAppData.APPCHANNEL)) {
                    return false;
                }
            }
        }
        return show;
    }
}
