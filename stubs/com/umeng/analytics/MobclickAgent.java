// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): page and event counting is a hosted
// service, so nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
