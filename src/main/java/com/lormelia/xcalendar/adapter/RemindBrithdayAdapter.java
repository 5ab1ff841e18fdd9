/*
 * Binds RememberInfo records to list rows showing name, date, day distance and age or years
 * passed, and opens the record's detail page on tap. The type given to the constructor picks the
 * unit: anniversaries count 周年, every other type counts 岁. A single lunar helper made in the
 * constructor serves every row.
 */
package com.lormelia.xcalendar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.calendar.LunarUtils;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xcalendar.R;

import java.util.Calendar;
import java.util.Date;

public class RemindBrithdayAdapter extends CommonListAdapter<RememberInfo> {

    private int mType = 0;
    private String ageUnit = "岁";
    private Calendar cal;
    private LunarUtils mLunarUtils;

    /**
     * type is kept both for the wording of the age and for the detail page opened on tap.
     */
    public RemindBrithdayAdapter(Context mContext, int type) {
        super(mContext);
        this.mContext = mContext;
        this.mType = type;
        mLayoutId = R.layout.list_item_remind_brithday;
        if (mType == RemindConstants.RemindType.Anniversary.getType()) {
            ageUnit = "周年";
        }
        cal = Calendar.getInstance();
        mLunarUtils = new LunarUtils();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getCommonView(final ViewHolder holder, final RememberInfo item, int position) {
        holder.setText(R.id.item_name, item.getName());
        TextView brithdayLabel = holder.getView(R.id.item_brithday);
        // The parsed date feeds only the lunar text; the solar branch formats the stored value
        // directly.
        final Date remindDate = TimeUtils.getDate(item.getBrithday());
        brithdayLabel.setCompoundDrawablePadding(10);//设置drawableLeft 间距为10
        if (item.isLunar_mode()) {
            brithdayLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_canlendar_luarn, 0, 0, 0);
            brithdayLabel.setText(mLunarUtils.getLunarString(remindDate));
        } else {
            brithdayLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_canlendar_solar, 0, 0, 0);
            brithdayLabel.setText(TimeUtils.formatDate(item.getBrithday(), "yyyy年MM月dd日"));
        }

        // Zero reads as today, a positive distance as days ahead and a negative one as days ago,
        // e.g. -3 shows 3天前.
        if (item.getDayDistance() == 0) {
            holder.setText(R.id.item_day_distance, "今天");
        } else if (item.getDayDistance() > 0) {
            holder.setText(R.id.item_day_distance, item.getDayDistance() + "天后");
        } else if (item.getDayDistance() < 0) {
            holder.setText(R.id.item_day_distance, Math.abs(item.getDayDistance()) + "天前");
        }
        int yearDistance = item.getYearDistance();
        // A zero year count reads as 出生 only for birthdays; for other types it stays numeric, e.g.
        // 0周年.
        if (yearDistance == 0 && mType == RemindConstants.RemindType.Brithday.getType()) {
            holder.setText(R.id.item_age, "出生");
        } else {
            holder.setText(R.id.item_age, yearDistance + ageUnit);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtils.goToRemindInfo(mContext, mType, item);
            }
        });
    }
}
