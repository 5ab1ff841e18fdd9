/*
 * Works on one AlarmInfo held in mInfo, either the edited item or a new one preset to mDate's hour
 * and minute. initForm shows the ring row for every alarm, but the time row and week boxes only
 * when type is 0. save copies the form back, calls schedule and treats an id that is not positive
 * afterwards as failure. Repeat days are stored as a comma list of week numbers 1 to 7 with
 * repeatType 1, or as an empty list with repeatType 0.
 */
package com.lormelia.core.ui.remind;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbAlarm;
import com.lormelia.core.ring.ApiRing;
import com.lormelia.core.ring.MusicEvent;
import com.lormelia.core.ring.RingPageUtils;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adds or edits an alarm: name, time, the week days it repeats on (none: once), whether it rings
 * aloud and its ring (the system alarm sound, or one downloaded from the ring list, which posts
 * MusicSelectEvent). Saving schedules it. A cycle alarm keeps its cycle; only its name and ring
 * are edited here.
 */
public class AlarmAddActivity extends RemindEditActivity {

    /**
     * Box i stands for week number i+1 in repeatDays, so this order must match the layout's day
     * order.
     */
    private static final int[] WEEK_IDS = {R.id.ck_week_1, R.id.ck_week_2, R.id.ck_week_3, R.id.ck_week_4,
            R.id.ck_week_5, R.id.ck_week_6, R.id.ck_week_7};

    private AlarmInfo mInfo;

    @Override
    protected void initForm(Serializable info) {
        if (info instanceof AlarmInfo) {
            mInfo = (AlarmInfo) info;
        } else {
            mInfo = new AlarmInfo();
            // mDate comes from the base class, and a new alarm starts at its hour and minute.
            mInfo.hour = mDate.get(java.util.Calendar.HOUR_OF_DAY);
            mInfo.minutes = mDate.get(java.util.Calendar.MINUTE);
        }
        setActionBarTitle(info == null ? "添加闹钟" : "编辑闹钟");
        et_title.setHint("闹钟名称");
        et_title.setText(mInfo.title);
        show(ck_ring, tv_ring);
        ck_ring.setChecked(mInfo.alarmEnabled);
        showRing();
        tv_ring.setOnClickListener(this::chooseRing);
        // An alarm whose type is not 0 stops here, so its time and repeat fields are neither shown
        // nor changed by save.
        if (mInfo.type != 0) {
            return;
        }
        show(tv_time, layout_week);
        showTime();
        tv_time.setOnClickListener(v -> {
            PopupMenuTime popup = new PopupMenuTime(v, mInfo.hour, mInfo.minutes);
            popup.setOnPopupWindowClickListener(obj -> {
                HashMap<String, Integer> map = (HashMap<String, Integer>) obj;
                mInfo.hour = map.get("hour");
                mInfo.minutes = map.get("minutes");
                showTime();
            });
            popup.show();
        });
        // Wrapped in commas so that a contains test matches whole numbers: "1,3,5" becomes
        // ",1,3,5,", which holds ",3,".
        String days = "," + (mInfo.repeatType == 1 && mInfo.repeatDays != null ? mInfo.repeatDays : "") + ",";
        for (int i = 0; i < WEEK_IDS.length; i++) {
            CheckBox ck = findViewById(WEEK_IDS[i]);
            // The listener recolours later taps. The explicit colour below covers the first state,
            // since setChecked does not fire the listener when the value is unchanged.
            ck.setOnCheckedChangeListener((b, checked) ->
                    b.setTextColor(checked ? CoreAppData.getThemeColor() : Color.parseColor("#999999")));
            ck.setChecked(days.contains("," + (i + 1) + ","));
            ck.setTextColor(ck.isChecked() ? CoreAppData.getThemeColor() : Color.parseColor("#999999"));
        }
    }

    private void showTime() {
        tv_time.setText(String.format(Locale.CHINA, "时间    %02d:%02d", mInfo.hour, mInfo.minutes));
    }

    private void showRing() {
        // A null or empty name shows the default ring label.
        tv_ring.setText("铃声    " + (mInfo.ringName == null || mInfo.ringName.equals("") ? "默认铃声" : mInfo.ringName));
    }

    private void chooseRing(View anchor) {
        List<MenuParamInfo> menus = new ArrayList<>();
        menus.add(new MenuParamInfo("默认铃声", 1, Color.parseColor("#333333")));
        menus.add(new MenuParamInfo("选择在线铃声", 2, Color.parseColor("#333333")));
        menus.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        PopupMenuList popup = new PopupMenuList(anchor, menus);
        popup.setOnPopupWindowClickListener(obj -> {
            int value = ((MenuParamInfo) obj).getValue();
            // Clearing both path and name returns the alarm to the default ring.
            if (value == 1) {
                mInfo.ringPath = null;
                mInfo.ringName = null;
                showRing();
            } else if (value == 2) {
                // HomeBannerTypeList[2] is the 闹钟 category.
                RingPageUtils.openRingList(mContext, ApiRing.HomeBannerTypeList[2]);
            }
        });
        popup.show();
    }

    /**
     * The ring downloaded in the ring list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicSelectEvent(MusicEvent.MusicSelectEvent event) {
        // The downloaded file's path is stored as a file URI string.
        mInfo.ringPath = Uri.fromFile(new File(event.getRingInfo().getPath())).toString();
        mInfo.ringName = event.getRingInfo().getName();
        // Choosing a ring also turns ringing on.
        ck_ring.setChecked(true);
        showRing();
    }

    @Override
    protected String save() {
        // An empty name is saved as 闹钟.
        mInfo.title = text(et_title).equals("") ? "闹钟" : text(et_title);
        mInfo.alarmEnabled = ck_ring.isChecked();
        // Saving always enables the alarm, including one that was switched off.
        mInfo.enabled = true;
        if (mInfo.type == 0) {
            String days = "";
            for (int i = 0; i < WEEK_IDS.length; i++) {
                if (((CheckBox) findViewById(WEEK_IDS[i])).isChecked()) {
                    // Builds, for example, "2,4" from the second and fourth boxes, with no leading
                    // comma.
                    days += (days.equals("") ? "" : ",") + (i + 1);
                }
            }
            mInfo.repeatType = days.equals("") ? 0 : 1;
            mInfo.repeatDays = days;
        }
        mInfo.schedule();
        // A positive id after schedule counts as saved and returns null; otherwise the failure
        // text is returned.
        return mInfo.id > 0 ? null : "保存失败";
    }

    @Override
    protected void delete() {
        mInfo.delete();
        DbAlarm.delete(mInfo.id);
    }

    @Override
    protected int getRefreshType() {
        return RemindConstants.RemindType.Alarm.getType();
    }
}
