/*
 * Opens RingListActivity for a ring type, stored under "info", the extra that
 * RingListActivity.initView reads before it builds the list.
 */
package com.lormelia.core.ring;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.tools.Tools;

/**
 * 闹钟铃声管理
 */
public class RingPageUtils {

    /**
     * 打开铃声列表
     *
     * @param context 上下文
     * @param type    分类信息
     */
    public static void openRingList(Context context, RingTypeInfo type) {
        Bundle b = new Bundle();
        b.putSerializable("info", type);
        Tools.openActivity(context, RingListActivity.class, b);
    }

}
