// Stand-in for the Bmob cloud SDK (cn.bmob.v3): Bmob.initialize gives the stand-in the application
// context under which it keeps the "cloud" tables on the device (see BmobStore).
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    public static void initialize(Context context, String appKey) {
        BmobStore.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
