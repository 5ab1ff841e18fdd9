package com.lormelia.core.utils;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants.RemindType;
import com.lormelia.core.ui.WebActivity;
import com.lormelia.core.ui.remind.AlarmAddActivity;
import com.lormelia.core.ui.remind.NoteAddActivity;
import com.lormelia.core.ui.remind.RememberAddActivity;
import com.lormelia.core.ui.remind.RememberInfoActivity;
import com.lormelia.core.ui.remind.RemindListActivity;
import com.lormelia.core.ui.remind.TodoAddActivity;

import java.io.Serializable;
import java.util.Date;

/**
 * Opens the core screens: reminder add/edit, list and info screens, the bill editor and web pages.
 */
public class PageUtils {

    /**
     * The add screen of a reminder kind (-1 the bill editor). data is the day to preset (Date), the
     * record to edit (AlarmInfo, ScheduleInfo, NoteInfo, RememberInfo) or null for today.
     */
    public static void goToAddRemind(Context context, int remindType, Object data) {
        Bundle b = new Bundle();
        b.putInt("type", remindType);
        if (data instanceof Date) {
            b.putSerializable("date", (Date) data);
        } else if (data instanceof Serializable) {
            b.putSerializable("info", (Serializable) data);
        }
        Class<?> cls;
        if (remindType == -1 || remindType == RemindType.Account.getType()) {
            cls = AccountAddActivity.class;
        } else if (remindType == RemindType.Alarm.getType()) {
            cls = AlarmAddActivity.class;
        } else if (remindType == RemindType.Notes.getType()) {
            cls = NoteAddActivity.class;
        } else if (remindType == RemindType.Brithday.getType() || remindType == RemindType.Anniversary.getType()) {
            cls = RememberAddActivity.class;
        } else if (remindType == RemindType.Holiday.getType()) {
            goToRemindLList(context, remindType);
            return;
        } else {
            cls = TodoAddActivity.class;
        }
        Tools.openActivity(context, cls, b);
    }

    /**
     * The list of every record of a kind; Holiday lists the festivals and solar terms.
     */
    public static void goToRemindLList(Context context, int remindType) {
        Bundle b = new Bundle();
        b.putInt("type", remindType);
        Tools.openActivity(context, RemindListActivity.class, b);
    }

    /**
     * The detail of a birthday or anniversary.
     */
    public static void goToRemindInfo(Context context, int remindType, RememberInfo info) {
        Bundle b = new Bundle();
        b.putInt("type", remindType);
        b.putSerializable("info", info);
        Tools.openActivity(context, RememberInfoActivity.class, b);
    }

    /**
     * A new bill for today.
     */
    public static void goToAddWallet(Context context) {
        goToAddRemind(context, -1, new Date());
    }

    /**
     * A web page in the app; an empty title shows the page's own.
     */
    public static void openWeb(Context context, String title, String url) {
        if (url == null || url.equals("")) {
            MToast.showShort(context, "暂无内容");
            return;
        }
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("url", url);
        Tools.openActivity(context, WebActivity.class, b);
    }

    /**
     * A fortune-telling (测算) page.
     */
    public static void openWebZodiac(Context context, String title, String url) {
        openWeb(context, title, url);
    }

    /**
     * 每日运势: the zodiac fortune page.
     */
    public static void openZodiacYunshi(Context context) {
        openWeb(context, "每日运势", CeSuanConstants.cs_app_sxys);
    }
}
