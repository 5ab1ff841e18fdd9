package com.lormelia.xcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.event.CommonEvent;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.x;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;

/**
 * The Application. The SDKs and the database start in init(), which runs only once the user has
 * accepted the agreement: from SplashActivity on that answer, and from onCreate on later launches.
 */
public class AppData extends CoreAppData {

    /** Stand-in application key of the cloud backend. */
    private static final String BMOB_APP_KEY = "xcalendar";

    /** True only while MainActivity is alive. */
    public static boolean haveMainActivity = false;

    private boolean mInited;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
        } catch (Exception e) {
            // Already installed (an earlier Application in the same process).
        }
        if (PrefsUtil.getBoolean("sp_key_user_agree", false)) {
            init();
        }
    }

    public static AppData getInstance() {
        return (AppData) CoreAppData.getInstance();
    }

    /**
     * Starts xUtils, opens the database, starts the backend and loads the theme and stored user.
     * A second call does nothing.
     */
    public void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        x.Ext.init(this);
        try {
            db = x.getDb(new DbManager.DaoConfig()
                    .setDbName("xcalendar.db")
                    .setDbVersion(1)
                    .setAllowTransaction(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bmob.initialize(this, BMOB_APP_KEY);
        getThemeColor();
        getMyUserInfo();
        getGson();

        // Midnight, a set clock or a new time zone changes "today" for the calendar.
        IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new CommonEvent.DateChangedEvent());
            }
        }, filter);
    }

    /**
     * The logged-in user's numeric id, 0 when logged out.
     */
    public static int getMyUserId() {
        UserInfo user = getMyUserInfo();
        return user == null || user.getUserId() == null ? 0 : user.getUserId();
    }

    public static void logout() {
        setMyUserInfo(null);
        BmobUser.logOut();
    }

    /**
     * Fortune-telling (zodiac) content is left out on the huawei channel.
     */
    public static boolean showZodiaParams() {
        return !APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.huawei.getValue().toLowerCase());
    }
}
