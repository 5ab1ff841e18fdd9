/*
 * Lets the user add or edit a shift type (name, color, start and end time), or delete an existing
 * one, by changing the team's shift-type list and each range's list. initView reads an optional
 * "info" extra to choose add mode (optionType 0) or edit mode (1) and loads the team from
 * ShiftCacheUtil. initData then fills the form, and initEvent wires up the color grid, the time
 * pickers and the buttons. save and delete both end in update, which sends the team to the server
 * when the user is logged in and otherwise writes it to the cache. On success, updateComplate
 * applies the matching local database change, posts a ShiftTypeEvent and closes the screen.
 */
package com.lormelia.xcalendar.shift;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.dravovo.mdroid.model.ThemeInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.ui.popupmenu.PopupMenuTime;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShiftTypeAddActivity extends BaseActivity {
    private GridView gview;
    private MItemView item_start_time;
    private MItemView item_end_time;
    private EditText et_name;
    private XButton mBtnSave;
    private XButton mBtnDelete;
    private int selected_color;
    private ShiftTypeThemeAdapter adapter;
    private ArrayList<ThemeInfo> themeList = new ArrayList<>();
    private ShiftTypeInfo mInfo;
    private PopupMenuTime mPopupMenuTime;
    private int start_hour = 0, start_minutes = 0;
    private int end_hour = 0, end_minutes = 0;
    /**
     * Names are limited in GBK bytes to twice this value, which allows 3 Chinese characters or 6
     * Latin letters.
     */
    private int maxNameLen = 3;
    private List<ShiftRange> rList = null;
    private ShiftTeam mShiftTeam;
    private List<ShiftTypeInfo> mList;
    private int userId = 0;
    private int optionType = 0;//操作类型 0增加 1修改 2删除

    @Override
    protected void initView() {
        showLeftIcon();
        gview = getViewById(R.id.gview);
        et_name = getViewById(R.id.et_name);
        item_start_time = getViewById(R.id.item_start_time);
        item_end_time = getViewById(R.id.item_end_time);
        mBtnSave = getViewById(R.id.btn_save);
        mBtnDelete = getViewById(R.id.btn_delete);
        mBtnSave.setSolidColor(AppData.getThemeColor());

        if (AppData.isLogin()) {
            userId = AppData.getMyUserInfo().getUserId();
        }
        if (getIntent().hasExtra("info")) {
            mInfo = (ShiftTypeInfo) getIntent().getSerializableExtra("info");
            // oldName keeps the name the entry had on arrival, because save may rename mInfo while
            // the lookups in mList and the range lists still have to find the entry under its
            // previous name.
            mInfo.oldName = mInfo.name;
            optionType = 1;
        } else {
            mInfo = new ShiftTypeInfo();
            optionType = 0;
        }
        // The title depends on id > 0, whereas the form mode depends on optionType, which is set
        // from the presence of the extra.
        if (mInfo.id > 0) {
            setActionBarTitle("编辑班次");
        } else {
            setActionBarTitle("添加班次");
        }

        // save and delete edit rList and mList; update later fetches the team again and sets these
        // same lists on it.
        mShiftTeam = ShiftCacheUtil.getTeamInfo();
        rList = mShiftTeam.getRangeList();
        mList = mShiftTeam.getShiftTypeList();
        initData();
        initEvent();
    }

    private void initData() {
        // The first palette color is the default, and edit mode replaces it with the entry's own
        // color so that the adapter marks that swatch.
        selected_color = ShiftCacheUtil.scheduleColor[0].getColor();
        if (mInfo != null && optionType == 1) {
            et_name.setText(mInfo.name);
            et_name.setSelection(et_name.getText().length());
            selected_color = mInfo.color;
            start_hour = mInfo.startHour;
            start_minutes = mInfo.startMinute;
            end_hour = mInfo.endHour;
            end_minutes = mInfo.endMinute;
            item_start_time.setSubTitleText(TimeUtils.formatTime(start_hour, start_minutes));
            item_end_time.setSubTitleText(TimeUtils.formatTime(end_hour, end_minutes));

            // The delete button and its separator are shown only in edit mode.
            findViewById(R.id.btn_line).setVisibility(View.VISIBLE);
            mBtnDelete.setVisibility(View.VISIBLE);
        }
        ThemeInfo[] list = ShiftCacheUtil.scheduleColor;
        for (int i = 0; i < list.length; i++) {
            themeList.add(list[i]);
        }
        adapter = new ShiftTypeThemeAdapter(mContext, selected_color, themeList);
        gview.setAdapter(adapter);
    }

    private void initEvent() {
        // The adapter passes the chosen color as an int rather than a ThemeInfo, hence the cast.
        adapter.setOnItemClickListener((position, object) -> selected_color = (int) object);
        item_start_time.setOnClickListener(v -> showPopupMenuTime(v, 0));
        item_end_time.setOnClickListener(v -> showPopupMenuTime(v, 1));
        mBtnSave.setOnClickListener(v -> save());
        mBtnDelete.setOnClickListener(v -> deleteDialog());
    }

    private void save() {
        // The name is trimmed and lower-cased before the length and duplicate checks, so "AB" and
        // "ab" end up as the same name.
        String name = et_name.getText().toString().trim().toLowerCase();
        // GBK: a Chinese character takes two bytes, a Latin letter one
        int byteLen = name.getBytes(Charset.forName("GBK")).length;
        // Example with maxNameLen 3: "早班" is 4 GBK bytes and passes, "morning" is 7 bytes and is
        // rejected, and an empty name (0 bytes) is also rejected.
        if (byteLen == 0 || byteLen > maxNameLen * 2) {
            MToast.showShort(mContext, "最多" + maxNameLen + "个中文或者" + maxNameLen * 2 + "个英文");
            return;
        }
        mInfo.name = name;
        mInfo.startHour = start_hour;
        mInfo.startMinute = start_minutes;
        mInfo.endHour = end_hour;
        mInfo.endMinute = end_minutes;
        mInfo.color = selected_color;
        // In edit mode the entry is replaced at the index where the old name was found, so the
        // list keeps its order.
        if (optionType != 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).name.equals(mInfo.oldName)) {
                    mList.remove(i);
                    mList.add(i, mInfo);
                    break;
                }
            }
            // Every range gets the same replacement, so each one refers to the edited entry under
            // its new name and times.
            for (ShiftRange range : rList) {
                List<ShiftTypeInfo> subList = range.getList();
                for (int i = 0; i < subList.size(); i++) {
                    if (subList.get(i).name.equals(mInfo.oldName)) {
                        subList.remove(i);
                        subList.add(i, mInfo);
                        break;
                    }
                }
                range.setList(subList);
            }
        } else {
            // In add mode a name that already exists stops the save before mList is changed.
            for (ShiftTypeInfo info : mList) {
                if (info.name.equals(mInfo.name)) {
                    MToast.showShort(mContext, "该班次已存在");
                    return;
                }
            }
            mList.add(mInfo);
        }
        update(mList);
    }

    private void deleteDialog() {
        // The dialog warns that the shift is also removed from the calendar; dismiss runs
        // whichever button is pressed.
        showAlertDialog("日历中的班次也会全部删除，是否确认？", "确定", "取消", ((dialog, which) -> {
            if (which != DialogInterface.BUTTON_POSITIVE) {
                delete();
            }
            dialog.dismiss();
        }));
    }

    private void delete() {
        // The last remaining shift type cannot be deleted.
        if (mList.size() == 1) {
            MToast.showShort(mContext, "至少保留一个班次");
            return;
        }
        // The loop breaks right after remove, because continuing to iterate a list that was just
        // modified inside a for-each would throw ConcurrentModificationException.
        for (ShiftTypeInfo inf : mList) {
            if (inf.name.equals(mInfo.oldName)) {
                mList.remove(inf);
                break;
            }
        }
        for (ShiftRange range : rList) {
            List<ShiftTypeInfo> subList = range.getList();
            for (ShiftTypeInfo inf : subList) {
                if (inf.name.equals(mInfo.oldName)) {
                    subList.remove(inf);
                    break;
                }
            }
            range.setList(subList);
        }
        // optionType becomes 2 only here, which tells updateComplate to delete the database rows
        // for oldName.
        optionType = 2;
        update(mList);
    }

    private void update(List<ShiftTypeInfo> list) {
        // The team is read again from the cache and receives the edited lists before it is
        // uploaded or stored.
        ShiftTeam team = ShiftCacheUtil.getTeamInfo();
        team.setShiftTypeList(list);
        team.setRangeList(rList);
        if (AppData.isLogin()) {
            showLoadingDialog();
            ApiShiftTeam.updateTeamInfo(mContext, team, new ApiDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    closeLoadingDialog();
                    updateComplate();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // The screen stays open after an error, so the user can try again; an added
                    // entry leaves the list again so the retry is not refused as a duplicate.
                    closeLoadingDialog();
                    if (optionType == 0) mList.remove(mInfo);
                    MToast.showShort(mContext, "操作失败");
                }
            });
        } else {
            // When the user is not logged in, the team is only written to the local cache and no
            // request is sent.
            ShiftCacheUtil.setTeamInfo(team);
            updateComplate();
        }
    }

    private void updateComplate() {
        MToast.showShort(mContext, "操作成功");
        // Adding makes no database change; editing updates by userId and mInfo, and deleting
        // removes the rows matching the old name.
        if (optionType == 1) {
            DbShiftData.updateShiftType(userId, mInfo);
        } else if (optionType == 2) {
            DbShiftData.deleteUserShiftType(userId, mInfo.oldName);
        }
        // The event is posted after every successful operation; ShiftTypeListActivity reloads its
        // list when it receives it.
        EventBus.getDefault().post(new ShiftEvent.ShiftTypeEvent(0, mInfo));
        finish();
    }

    private void showPopupMenuTime(View v, int type) {
        // A new popup is built on each call, with type 0 for the start time and 1 for the end
        // time, and it opens on the time currently chosen.
        mPopupMenuTime = new PopupMenuTime(v, type == 0 ? start_hour : end_hour, type == 0 ? start_minutes : end_minutes);
        mPopupMenuTime.setOnPopupWindowClickListener(data -> {
            // The picked time arrives as a map with the keys "hour" and "minutes", which are
            // unboxed into the int fields.
            HashMap<String, Integer> map = (HashMap<String, Integer>) data;
            if (type == 0) {
                start_hour = map.get("hour");
                start_minutes = map.get("minutes");
                item_start_time.setSubTitleText(TimeUtils.formatTime(start_hour, start_minutes));
            } else {
                end_hour = map.get("hour");
                end_minutes = map.get("minutes");
                item_end_time.setSubTitleText(TimeUtils.formatTime(end_hour, end_minutes));
            }
        });
        mPopupMenuTime.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_shift_add;
    }
}
