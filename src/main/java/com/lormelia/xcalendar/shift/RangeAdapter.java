/*
 * List adapter that shows each ShiftRange of the team as a row with its dates, cycle length and
 * shift names, and offers edit and delete from a popup menu. Edit is handed to
 * CallBackClickListener. Delete asks for confirmation, then stores the team without that range,
 * through ApiShiftTeam when logged in or straight to ShiftCacheUtil otherwise. It then removes
 * that range's rows in DbShiftData and posts a calendar refresh event.
 */
package com.lormelia.xcalendar.shift;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.model.MenuParamInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuList;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RangeAdapter extends CommonListAdapter<ShiftRange> {

    private int disableColor = 0;
    private int enableColor = 0;
    private PopupMenuList mPopupMenuList;
    private List<MenuParamInfo> menuList;

    public RangeAdapter(Context mContext){
        super(mContext);
        this.mContext = mContext;
        this.mLayoutId = R.layout.common_shift_listitem_range;
        // Both colours are read once here, from the app theme and from resources.
        enableColor = AppData.getThemeColor();
        disableColor = mContext.getResources().getColor(R.color.text_color_gray);
    }

    @Override
    public void getCommonView(ViewHolder helper, ShiftRange item, int position) {
        TextView tv_name = helper.getView(R.id.item_name);

        TextView tv_range = helper.getView(R.id.tv_range);
        TextView tv_begin_date = helper.getView(R.id.tv_begin_date);
        TextView tv_end_date = helper.getView(R.id.tv_end_date);
        TextView tv_type = helper.getView(R.id.tv_type);

        tv_begin_date.setText(item.startDate);
        tv_end_date.setText(item.endDate);

        List<ShiftTypeInfo> list = item.getList();

        // The cycle length shown is the number of shift types in the range.
        tv_range.setText(list.size() + "天");
        String typeStr = "";
        // The names are joined with commas and the trailing comma is cut off; an empty list leaves
        // the label blank.
        for (ShiftTypeInfo info : list){
            typeStr += info.name + ",";
        }
        if (!typeStr.equals("")){
            typeStr = typeStr.substring(0, typeStr.length() - 1);
        }
        tv_type.setText(typeStr);
        // The label number is the list position plus one, so it changes when an earlier range is
        // deleted.
        tv_name.setText("轮班周期"+(position+1));

        // position and item are captured at each bind, so a tap acts on the range shown in that
        // row.
        helper.getConvertView().setOnClickListener(v -> {
            showPopupMenuDelete(v, position, item);
        });
    }


    /**
     * 弹出菜单
     */
    private void showPopupMenuDelete(View v, int position, ShiftRange range) {
        // The menu items and the popup are built once and reused. The click listener is replaced
        // on every show, so it carries the tapped row.
        if (menuList == null) {
            menuList = new ArrayList<MenuParamInfo>();
            menuList.add(new MenuParamInfo("编辑", 2, Color.parseColor("#237ed7")));
            menuList.add(new MenuParamInfo("删除", 1, Color.parseColor("#e53247")));
            menuList.add(new MenuParamInfo("取消", 0, Color.parseColor("#989898")));
        }

        if (mPopupMenuList == null) {
            mPopupMenuList = new PopupMenuList(v, menuList);
        }
        mPopupMenuList.setOnPopupWindowClickListener(mParamInfo -> {
            MenuParamInfo menuParamInfo = (MenuParamInfo) mParamInfo;
            // Menu values: 2 edits, 1 asks to delete, and 0 closes with no action.
            int value = menuParamInfo.getValue();
            if (value == 1) {
                deleteDialog(position, range);
            } else if (value == 2) {
                if (CallBackClickListener != null) {
                    CallBackClickListener.onItemClick(position, range);
                }
            }
        });
        mPopupMenuList.show();
    }

    private void deleteDialog(int position, ShiftRange range) {
        showAlertDialog("班表日历中该时间段内的班次将会全部删除，是否确认？", "确定", "取消", (dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                delete(position, range);
            }
            dialog.dismiss();
        });
    }

    private void delete(int position, final ShiftRange range) {
        deletePersion(position, range);
    }

    private void deletePersion(int position, final ShiftRange range) {
        showLoadingDialog( "");
        // The team's range list is mList without this entry. Local rows and the list entry are
        // removed once the change is kept.
        List<ShiftRange> rest = new ArrayList<>(mList);
        // Removes by index, so position must still match mList when this runs.
        rest.remove(position);
        ShiftTeam mShiftTeam = ShiftCacheUtil.getTeamInfo();
        mShiftTeam.setRangeList(rest);
        if (AppData.isLogin()) {
            // When logged in, the cache is written only after the server accepts the update. On
            // failure the local rows and the list entry stay.
            ApiShiftTeam.updateTeamInfo(mContext, mShiftTeam, new ApiDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    closeLoadingDialog();
                    deleteLocal(position, range);
                    ShiftCacheUtil.setTeamInfo(mShiftTeam);
                    EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent( 0, 0, null));
                }

                @Override
                public void onError(int code, String errorMsg) {
                    closeLoadingDialog();
                    MToast.showShort(mContext, errorMsg);
                }
            });
        } else {
            // Without login the cache is the only copy, so it is written at once and the list is
            // redrawn.
            closeLoadingDialog();
            deleteLocal(position, range);
            ShiftCacheUtil.setTeamInfo(mShiftTeam);
            notifyDataSetChanged();
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent( 0, 0, null));
        }
    }

    private void deleteLocal(int position,  ShiftRange range) {
        // Rows for the current user in the range's group between its start and end dates are
        // deleted, and then the entry leaves the list.
        DbShiftData.deleteUserData(AppData.getMyUserId(), range.groupId, range.startDate, range.endDate);
        remove(position);

    }
}
