/*
 * Reads and writes booleans, ints and strings in one private preferences file named after the
 * package. The file is fetched on each call from the MBaseAppData instance, which must already
 * exist.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravovo.mdroid.MBaseAppData;

/**
 * The app's default SharedPreferences, reached through the application context of MBaseAppData.
 */
public class PrefsUtil {

    private static SharedPreferences getPrefs() {
        Context ctx = MBaseAppData.getInstance();
        // The "<package>_preferences" name is the file the platform uses for default shared
        // preferences, so both reach the same values.
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // afterwards already sees the new value.
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /** Never null: "" when unset. */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
