/*
 * Lists the team's shift types and shows their count in the title. The add button and a tap on a
 * row both open the add/edit screen, the add button only while the count is below
 * ShiftCacheUtil.maxShiftTypeCount. The next button moves on to RangeStepOneActivity, and a
 * ShiftTypeEvent reloads the list from the cache.
 */
package com.lormelia.xcalendar.shift;

import android.widget.ListView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.xcalendar.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShiftTypeListActivity extends MBaseActivity {
    private ListView mListView;
    private ShiftTypeAdapter adapter;
    private List<ShiftTypeInfo> mList = null;
    private XButton btn_next;

    @Override
    protected int getLayoutId() {
        return R.layout.common_shift_type;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_add, v -> {
            addShiftType(null);
        });

        btn_next = getViewById(R.id.btn_next);
        mListView = getViewById(R.id.mListView);
        adapter = new ShiftTypeAdapter(mContext);
        mListView.setAdapter(adapter);
        mList = ShiftCacheUtil.getTeamInfo().getShiftTypeList();

        initEvent();
        initData();
    }

    private void initData() {
        adapter.setList(mList);
        initCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShiftTypeEvent(ShiftEvent.ShiftTypeEvent evt) {
        mList = ShiftCacheUtil.getTeamInfo().getShiftTypeList();
        initData();
    }

    private void initCount() {
        // The count comes from the adapter, so it matches the rows currently shown.
        setActionBarTitle("班次(" + adapter.getCount() + ")");
    }

    private void initEvent() {
        adapter.setOnItemClickListener((position, object) -> {
            ShiftTypeInfo info = (ShiftTypeInfo) object;
            addShiftType(info);
        });

        // Next opens the first range step and closes this screen, so going back skips this list.
        btn_next.setOnClickListener(v -> {
            Tools.openActivity(mContext, RangeStepOneActivity.class);
            finish();
        });
    }

    /**
     * Adding passes through this limit; existing entries (info given) can always be opened.
     */
    private void addShiftType(ShiftTypeInfo info) {
        if (info != null || adapter.getCount() < ShiftCacheUtil.maxShiftTypeCount) {
            PageUtils.openShiftTypeAdd(mContext, info);
        } else {
            MToast.showShort(mContext, "最多只能建立" + ShiftCacheUtil.maxShiftTypeCount + "个班次");
        }
    }
}
