package com.lormelia.core.ui.remind;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseActivity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * The add/edit form of a reminder kind (extras: type, and date, the day to preset, or info, the
 * record to edit). Each kind shows the rows it needs, fills them from its record and saves it;
 * saving or deleting posts a RefreshCalendarEvent of the kind and closes the form.
 */
public abstract class RemindEditActivity extends BaseActivity {

    @ViewInject(R.id.et_title)
    protected EditText et_title;
    @ViewInject(R.id.et_content)
    protected EditText et_content;
    @ViewInject(R.id.tv_date)
    protected TextView tv_date;
    @ViewInject(R.id.ck_lunar)
    protected CheckBox ck_lunar;
    @ViewInject(R.id.tv_time)
    protected TextView tv_time;
    @ViewInject(R.id.layout_week)
    protected LinearLayout layout_week;
    @ViewInject(R.id.ck_ring)
    protected CheckBox ck_ring;
    @ViewInject(R.id.tv_ring)
    protected TextView tv_ring;
    @ViewInject(R.id.ck_finished)
    protected CheckBox ck_finished;
    @ViewInject(R.id.btn_save)
    private Button btn_save;
    @ViewInject(R.id.btn_delete)
    private Button btn_delete;

    protected int mType;
    /** The day (and, for new records, the time of day) the form shows. */
    protected Calendar mDate = Calendar.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_remind_edit;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mType = getIntent().getIntExtra("type", 0);
        Date day = (Date) getIntent().getSerializableExtra("date");
        if (day != null) {
            // The day comes from the caller, the time of day is now.
            Calendar c = Calendar.getInstance();
            c.setTime(day);
            mDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        Serializable info = getIntent().getSerializableExtra("info");
        btn_save.setBackgroundColor(CoreAppData.getThemeColor());
        btn_save.setOnClickListener(v -> {
            String error = save();
            if (error != null) {
                MToast.showShort(mContext, error);
            } else {
                done();
            }
        });
        if (info != null) {
            btn_delete.setVisibility(View.VISIBLE);
            btn_delete.setOnClickListener(v -> showAlertDialog("确定删除吗？", "删除", "取消", (d, which) -> {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    delete();
                    done();
                }
            }));
        }
        initForm(info);
    }

    /**
     * Shows the kind's rows and fills them from the record (null for a new one).
     */
    protected abstract void initForm(Serializable info);

    /**
     * Stores the form; returns the message to show when it cannot be saved, else null.
     */
    protected abstract String save();

    protected abstract void delete();

    /**
     * The RemindType value of the record's kind, posted after a change.
     */
    protected abstract int getRefreshType();

    private void done() {
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(getRefreshType(), 0, null));
        finish();
    }

    protected void show(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    protected String text(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * The date row: shows mDate (its lunar date when the lunar box is ticked) and picks it.
     */
    protected void initDateRow(String label) {
        show(tv_date);
        showDate(label);
        ck_lunar.setOnCheckedChangeListener((b, checked) -> showDate(label));
        tv_date.setOnClickListener(v -> {
            PopupMenuDate popup = new PopupMenuDate(v, label, ck_lunar.isChecked(), TimeUtils.formatDate(mDate.getTime()));
            popup.setOnPopupWindowClickListener(obj -> {
                Date picked = TimeUtils.getDate((String) ((HashMap<String, Object>) obj).get("date"));
                Calendar c = Calendar.getInstance();
                c.setTime(picked);
                mDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                showDate(label);
            });
            popup.show();
        });
    }

    private void showDate(String label) {
        String text = ck_lunar.isChecked() ? new LunarUtils().getLunarString(mDate.getTime())
                : TimeUtils.formatDate(mDate.getTime(), "yyyy年MM月dd日");
        tv_date.setText(label + "    " + text);
    }
}
