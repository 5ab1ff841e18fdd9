package com.dravovo.mdroid;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * Application base of the library: the global context (PrefsUtil, MToast), the channel, the theme
 * colour, the shared Gson instances and the logged-in user kept on the device.
 */
public class MBaseAppData extends Application {

    private static final String KEY_THEME_COLOR = "sp_key_theme_color";
    private static final String KEY_USER_INFO = "sp_key_user_info";
    private static final int DEFAULT_THEME_COLOR = Color.parseColor("#E53935");

    /** Lower-case channel from the manifest meta-data UMENG_CHANNEL; never null. */
    public static String APPCHANNEL = "";

    private static MBaseAppData mInstance;
    private static Gson mGson;
    private static Gson mMapGson;
    private static UserInfo mUserInfo;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set this early, so content providers and static helpers find a context before onCreate.
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            APPCHANNEL = channel == null ? "" : channel.toString().toLowerCase();
        } catch (Exception e) {
            APPCHANNEL = "";
        }
    }

    public static MBaseAppData getInstance() {
        return mInstance;
    }

    public static int getThemeColor() {
        return PrefsUtil.getInt(KEY_THEME_COLOR, DEFAULT_THEME_COLOR);
    }

    public static void setThemeColor(int color) {
        PrefsUtil.setInt(KEY_THEME_COLOR, color);
    }

    public static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * For replies read as Map: whole numbers stay Long instead of becoming doubles, so a part
     * written back to JSON binds to int/long fields unchanged.
     */
    public static Gson getMapGson() {
        if (mMapGson == null) {
            mMapGson = new GsonBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                    .disableHtmlEscaping()
                    .create();
        }
        return mMapGson;
    }

    /** The logged-in user, kept on the device between launches; null when logged out. */
    public static UserInfo getMyUserInfo() {
        if (mUserInfo == null) {
            String json = PrefsUtil.getString(KEY_USER_INFO);
            if (!json.equals("")) {
                try {
                    mUserInfo = getGson().fromJson(json, UserInfo.class);
                } catch (Exception e) {
                    mUserInfo = null;
                }
            }
        }
        return mUserInfo;
    }

    /** Stores the user (null logs out locally). */
    public static void setMyUserInfo(UserInfo user) {
        mUserInfo = user;
        PrefsUtil.setString(KEY_USER_INFO, user == null ? "" : getGson().toJson(user));
    }

    public static boolean isLogin() {
        return getMyUserInfo() != null;
    }
}
