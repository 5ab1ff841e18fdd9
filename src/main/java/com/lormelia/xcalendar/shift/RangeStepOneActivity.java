/*
 * First step of cycle setup: the user builds an ordered list of shift types, one entry per day,
 * that makes up a cycle. adapter1 holds that sequence (a tap removes an entry), while adapter2
 * lists the team's shift types plus two placeholder entries (a tap appends to the sequence).
 * Preset buttons replace the sequence with fixed patterns and look up each shift type by name in
 * sList. A name not found there is created through ShiftCacheUtil and added, and the team is then
 * saved. next passes the range with its sequence to RangeStepNextActivity under "info", and a
 * shift type event re-reads the team and rebuilds the picker.
 */
package com.lormelia.xcalendar.shift;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RangeStepOneActivity extends MBaseActivity {
    private GridView mGridView1;
    private GridView mGridView2;
    private RangeShiftTypeAdapter adapter1;
    private RangeShiftTypeAdapter adapter2;
    private XButton btn_save;
    private TextView tv_tips;
    private TextView tv_count;
    private int myUserId = 0;
    /**
     * Picker contents: the team's shift types followed by the -2 and -1 placeholder entries.
     */
    private List<ShiftTypeInfo> mList = null;
    /**
     * Copy of the team's types taken before the placeholders are appended, so preset lookups and
     * updateShift never see them.
     */
    private List<ShiftTypeInfo> sList = null;
    private ShiftRange mShiftRange;
    private ShiftTeam mShiftTeam;
    /**
     * Set by getCommonShift when a preset needed a type the team lacked, so the team gets saved
     * afterwards.
     */
    private boolean needUpdate = false;

    @Override
    protected int getLayoutId() {
        return R.layout.common_shift_range1;
    }

    @Override
    protected void initView() {
        setActionBarTitle("设置轮班周期(1/2)");
        showLeftIcon();
        // An extra that is present but null also falls back to a new range.
        if (getIntent().hasExtra("info"))
            mShiftRange = (ShiftRange) getIntent().getSerializableExtra("info");
        else mShiftRange = new ShiftRange();
        if (mShiftRange == null) mShiftRange = new ShiftRange();
        tv_tips = getViewById(R.id.tv_tips);
        btn_save = getViewById(R.id.btn_save);
        tv_count = getViewById(R.id.tv_count);
        mGridView1 = getViewById(R.id.mGridView1);
        // Mode 1 makes adapter1 remove tapped entries; mode 0 makes adapter2 a picker.
        adapter1 = new RangeShiftTypeAdapter(mContext, R.layout.common_shift_range_list_item2, 1);
        mGridView1.setAdapter(adapter1);
        mGridView2 = getViewById(R.id.mGridView2);
        adapter2 = new RangeShiftTypeAdapter(mContext, R.layout.common_shift_range_list_item, 0);
        mGridView2.setAdapter(adapter2);
        btn_save.setSolidColor(AppData.getThemeColor());
        initEvent();
        initData();
    }

    private void initData() {
        if (AppData.isLogin()) myUserId = CoreAppData.getMyUserInfo().getUserId();
        mShiftTeam = ShiftCacheUtil.getTeamInfo();
        // A range opened for editing starts with its saved sequence.
        List<ShiftTypeInfo> cache = mShiftRange.getList();
        adapter1.setList(cache);
        valid();
        initAdapter();
    }

    private void initAdapter() {
        // Activity.runOnUiThread runs at once when already on the main thread, such as from the
        // event handler below.
        runOnUiThread(() -> {
            mList = mShiftTeam.getShiftTypeList();
            sList = new ArrayList<>();
            sList.addAll(mList);
            // The placeholders go in after sList is copied: -2 opens ShiftTypeAddActivity and -1
            // is a skip entry drawn in grey.
            mList.add(new ShiftTypeInfo(-2, "+新班次"));
            mList.add(new ShiftTypeInfo(-1, "跳过"));
            adapter2.setList(mList);
        });
    }

    private void initEvent() {
        btn_save.setOnClickListener(v -> next());
        // adapter1 has already removed the tapped entry, so valid recounts the shorter sequence.
        adapter1.setOnItemClickListener((position, item) -> valid());
        adapter2.setOnItemClickListener((position, item) -> {
            ShiftTypeInfo info = (ShiftTypeInfo) item;
            // Each pick is appended, so the order of taps becomes the cycle order, and one type
            // may appear many times.
            adapter1.addItem(info);
            valid();
        });
        getViewById(R.id.btn_shift_1).setOnClickListener(v -> setCommonShift(1));
        getViewById(R.id.btn_shift_2).setOnClickListener(v -> setCommonShift(2));
        getViewById(R.id.btn_shift_3).setOnClickListener(v -> setCommonShift(3));
        getViewById(R.id.btn_shift_4).setOnClickListener(v -> setCommonShift(4));
    }

    private void setCommonShift(int type) {
        // Each preset replaces the whole sequence, and the flag is reset so only types created by
        // this preset trigger a save.
        needUpdate = false;
        List<ShiftTypeInfo> list = new ArrayList<>();
        adapter1.setList(list);
        valid();
        // Preset 1 gives a 3-day cycle, presets 2 and 4 give 8 days, and preset 3 gives 6.
        if (type == 1) {
            ShiftTypeInfo info1 = getCommonShift("白班");//1次
            ShiftTypeInfo info2 = getCommonShift("夜班");//1次
            ShiftTypeInfo info3 = getCommonShift("休息");
            adapter1.addItem(info1);
            adapter1.addItem(info2);
            adapter1.addItem(info3);
            valid();
            if (needUpdate) updateShift();
        } else if (type == 2) {
            ShiftTypeInfo info1 = getCommonShift("白班");//2次
            adapter1.addItem(info1);
            adapter1.addItem(info1);
            ShiftTypeInfo info2 = getCommonShift("中班");//2次
            adapter1.addItem(info2);
            adapter1.addItem(info2);
            ShiftTypeInfo info3 = getCommonShift("夜班");//2次
            adapter1.addItem(info3);
            adapter1.addItem(info3);
            ShiftTypeInfo info4 = getCommonShift("休息");//2次
            adapter1.addItem(info4);
            adapter1.addItem(info4);
            valid();
            if (needUpdate) updateShift();
        } else if (type == 3) {
            ShiftTypeInfo info1 = getCommonShift("白班");//2次
            adapter1.addItem(info1);
            adapter1.addItem(info1);
            ShiftTypeInfo info2 = getCommonShift("夜班");//2次
            adapter1.addItem(info2);
            adapter1.addItem(info2);
            ShiftTypeInfo info3 = getCommonShift("休息");//2次
            adapter1.addItem(info3);
            adapter1.addItem(info3);
            valid();
            if (needUpdate) updateShift();
        } else if (type == 4) {
            ShiftTypeInfo info1 = getCommonShift("白班");//2次
            adapter1.addItem(info1);
            adapter1.addItem(info1);
            ShiftTypeInfo info2 = getCommonShift("中班");//2次
            adapter1.addItem(info2);
            adapter1.addItem(info2);
            ShiftTypeInfo info3 = getCommonShift("休息");
            adapter1.addItem(info3);//白,白,中,中,休,夜,夜,休
            ShiftTypeInfo info4 = getCommonShift("夜班");//2次
            adapter1.addItem(info4);
            adapter1.addItem(info4);
            // This second lookup of the same rest shift finds the entry the first lookup put in
            // sList, so it is not created again.
            ShiftTypeInfo info5 = getCommonShift("休息");//1次
            adapter1.addItem(info5);
            valid();
            if (needUpdate) updateShift();
        }
    }

    private ShiftTypeInfo getCommonShift(String shiftName) {
        ShiftTypeInfo shiftType = null;
        if (sList == null || sList.size() <= 0) {
            shiftType = null;
        } else {
            for (ShiftTypeInfo info1 : sList) {
                // Only the argument is trimmed before comparing, and the first matching name wins.
                if (info1.name.equals(shiftName.trim())) {
                    shiftType = info1;
                    break;
                }
            }
        }
        if (shiftType == null) {
            // A missing type is built by name and appended to sList, so later lookups in the same
            // preset reuse it.
            shiftType = ShiftCacheUtil.getShiftTypeInfo(shiftName);
            sList.add(shiftType);
            needUpdate = true;
        }
        return shiftType;
    }

    private void updateShift() {
        // The team's types become sList (real types only) along with the range; when logged in,
        // the request is sent with no callback, so its result is not awaited.
        mShiftTeam.setShiftTypeList(sList);
        mShiftTeam.setRange(mShiftRange);
        if (AppData.isLogin()) {
            ApiShiftTeam.updateTeamInfo(mContext, mShiftTeam, null);
        } else {
            ShiftCacheUtil.setTeamInfo(mShiftTeam);
        }
    }

    private void valid() {
        // An empty sequence hides the grid, shows the tip, and greys the button.
        if (adapter1.getCount() > 0) {
            mGridView1.setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.GONE);
            btn_save.setSolidColor(AppData.getThemeColor());
        } else {
            mGridView1.setVisibility(View.GONE);
            tv_tips.setVisibility(View.VISIBLE);
            btn_save.setSolidColor(getResources().getColor(R.color.text_gray));
        }
        // Each entry is one day, so the count equals the cycle length, for example 8 after preset
        // 2.
        tv_count.setText("当前周期( " + adapter1.getCount() + " )天");
    }

    private void next() {
        List<ShiftTypeInfo> shiftInfos = adapter1.getList();
        // With an empty sequence the button does nothing, which matches its grey colour.
        if (shiftInfos == null || shiftInfos.size() == 0) return;
        // myUserId stays 0 when logged out.
        mShiftRange.setUserId(myUserId);
        mShiftRange.setList(shiftInfos);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", mShiftRange);
        Tools.openActivity(mContext, RangeStepNextActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleInfoEventListening(ShiftEvent.ShiftTypeEvent event) {
        // Re-reading the team rebuilds both mList and sList, so a newly added type shows up in the
        // picker and in preset lookups.
        mShiftTeam = ShiftCacheUtil.getTeamInfo();
        initAdapter();
    }

}
