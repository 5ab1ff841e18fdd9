/*
 * Static helpers that open the shift screens with their Bundle arguments and check shift ranges
 * against each other. Ranges carry their dates as yyyy-MM-dd strings, which these checks rely on.
 */
package com.lormelia.xcalendar.shift;

import android.content.Context;
import android.os.Bundle;

import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;

import java.util.List;

public class PageUtils {


    public static void openShiftCreate(Context mContext, int index, ShiftRange info) {
        Bundle bundle = new Bundle();
        // The index and range are passed under the keys "index" and "info" for
        // RangeStepOneActivity.
        bundle.putInt("index", index);
        bundle.putSerializable("info", info);
        Tools.openActivity(mContext, RangeStepOneActivity.class, bundle);
    }

    public static void openShiftListByPerson(Context mContext, int linkType) {
        Bundle bundle = new Bundle();
        // type is set to 0 on this path, and linkType is passed through unchanged.
        bundle.putInt("type", 0);
        bundle.putInt("linkType", linkType);
        Tools.openActivity(mContext, ShiftTypeListActivity.class, bundle);
    }

    public static void openShiftTypeAdd(Context mContext, ShiftTypeInfo info) {
        Bundle bundle = new Bundle();
        // With no info, the add screen gets an empty bundle.
        if (info != null) {
            bundle.putSerializable("info", info);
        }
        Tools.openActivity(mContext, ShiftTypeAddActivity.class, bundle);
    }

    public static void openRangeListByGroup(Context mContext) {
        Bundle bundle = new Bundle();
        Tools.openActivity(mContext, RangeListActivity.class, bundle);
    }

    /**
     * Picks the type list of the range that is not yet over, meaning its start or end is today or
     * later, with the earliest start. It returns null if every range is over. The string compares
     * work because yyyy-MM-dd sorts in date order.
     */
    private static List<ShiftTypeInfo> getTypeListByRange(List<ShiftRange> currList) {
        String today = TimeUtils.getTodayDate();
        String minDate = "";
        List<ShiftTypeInfo> bestList = null;
        for (ShiftRange info : currList) {
            int startToToday = info.startDate.compareTo(today);
            int endToToday = info.endDate.compareTo(today);
            boolean notOver = (startToToday >= 0 || endToToday >= 0);
            if (notOver) {
                if (minDate.equals("")) {
                    bestList = info.getList();
                    minDate = info.startDate;
                } else {
                    int startToMin = info.startDate.compareTo(minDate);
                    if (startToMin < 0) {
                        bestList = info.getList();
                        minDate = info.startDate;
                    }
                }
            }
        }
        return bestList;
    }

    public static boolean validRangeDate(ShiftRange info, List<ShiftRange> dataList) {
        // Removing the dashes turns yyyy-MM-dd into the integer yyyyMMdd, so the numbers order
        // like the dates.
        int start = Integer.parseInt(info.startDate.replace("-", ""));
        int end = Integer.parseInt(info.endDate.replace("-", ""));
        int start2;
        int end2;
        for (ShiftRange tmpInfo : dataList) {
            // A range with the same uuid is skipped, so an edited range is not checked against its
            // own stored copy.
            if (!info.uuid.equals(tmpInfo.uuid)) {
                start2 = Integer.parseInt(tmpInfo.startDate.replace("-", ""));
                end2 = Integer.parseInt(tmpInfo.endDate.replace("-", ""));
                // Two ranges are apart only if one ends before the other starts. Sharing a day
                // counts as overlap: a range from 10 to 20 fails against one from 20 to 30.
                boolean valid = ((start > end2) || (end < start2));
                if (!valid) {
                    return false;
                }
            }
        }
        return true;
    }
}
