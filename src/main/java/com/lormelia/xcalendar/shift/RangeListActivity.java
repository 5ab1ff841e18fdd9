/*
 * Lists the team's shift cycles read from the cached team info, and opens the cycle editor either
 * for a new cycle (position -1, no range) or for a tapped entry with its position. On start and
 * whenever a cycle or calendar refresh event arrives, initData re-reads the team, gives any range
 * with an empty uuid a generated one, passes the list back to the team object, and refreshes both
 * the adapter and the count in the title. The add button refuses once the loaded list already
 * holds maxCount cycles.
 */
package com.lormelia.xcalendar.shift;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.xcalendar.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RangeListActivity extends MBaseActivity {
    private ListView mListView;
    private RangeAdapter adapter;
    private XButton btn_next;
    private TextView emptyText;
    private LinearLayout empty_view;
    List<ShiftRange> rList = null;
    /**
     * Cap on cycles; the add button compares it with the size of the list loaded by initData.
     */
    private int maxCount = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("轮班周期");
        showLeftIcon();
        showRightButton(R.drawable.ic_fun_add, v -> {
            if (rList != null) {
                if (rList.size() == maxCount) {
                    MToast.showShort(mContext, "最多创建3个周期");
                    return;
                }
            }
            add();
        });
        empty_view = getViewById(R.id.empty_view);
        emptyText = getViewById(R.id.emptyText);
        emptyText.setText("点击创建轮班周期");
        TextUtils.setDrawable(mContext, emptyText, R.drawable.ic_empty, 1);
        btn_next = getViewById(R.id.btn_next);
        mListView = getViewById(R.id.mListView);
        adapter = new RangeAdapter(mContext);
        mListView.setAdapter(adapter);
        // The empty view takes the list's place whenever the adapter has no rows, and its text
        // also starts a new cycle (see initEvent).
        mListView.setEmptyView(empty_view);
        initEvent();
        initData();
    }

    private void initData() {
        ShiftTeam mShiftTeam = ShiftCacheUtil.getTeamInfo();
        rList = mShiftTeam.getRangeList();
        for (int i = 0; i < rList.size(); i++) {
            ShiftRange range = rList.get(i);
            // An empty uuid is replaced with a fresh one so each entry can be told apart; a null
            // uuid would throw here.
            if (range.uuid.equals("")) range.uuid = AppUtils.createUUID();
        }
        mShiftTeam.setRangeList(rList);
        adapter.setList(rList);
        initCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRangeEvent(ShiftEvent.RangeEvent event) {
        initData();
    }

    /**
     * A delete in the adapter ends with this event, once the team is written.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(CommonEvent.RefreshCalendarEvent event) {
        initData();
    }

    private void initEvent() {
        emptyText.setOnClickListener(v -> add());
        adapter.setOnItemClickListener((position, item) -> {
            ShiftRange range = (ShiftRange) item;
            // The position tells the editor which entry it is changing, whereas add() passes -1
            // and null for a new cycle.
            PageUtils.openShiftCreate(mContext, position, range);
        });
    }

    private void add() {
        PageUtils.openShiftCreate(mContext, -1, null);
    }

    private void initCount() {
        // The count comes from the adapter, so it matches the rows shown, including zero.
        setActionBarTitle("轮班周期(" + adapter.getCount() + ")");
    }
}
