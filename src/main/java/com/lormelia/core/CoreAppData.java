package com.lormelia.core;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

/**
 * Application data shared by the core modules: the local database that the reminder, account and
 * shift tables live in (opened by the app's Application in init()) and the params flag.
 */
public class CoreAppData extends MBaseAppData {

    public static DbManager db;

    private static final String KEY_HUAWEI_PARAMS = "sp_key_huawei_params";

    /**
     * Whether the params server allowed ads and the extra (astro, fortune) content; kept between
     * launches. Each stored value is posted as HuaWeiParamEvent, so the open tabs lay themselves out again.
     */
    public static boolean getHuaWeiParams() {
        return PrefsUtil.getBoolean(KEY_HUAWEI_PARAMS, false);
    }

    public static void setHuaWeiParams(boolean flag) {
        PrefsUtil.setBoolean(KEY_HUAWEI_PARAMS, flag);
        EventBus.getDefault().post(new MDroidEvent.HuaWeiParamEvent(flag));
    }

    /**
     * Stores a new row of the local database (its id is bound back) or updates an existing one;
     * false when that fails.
     */
    public static boolean saveRow(Object row) {
        try {
            db.saveOrUpdate(row);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteRow(Class<?> table, Object id) {
        try {
            db.deleteById(table, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
