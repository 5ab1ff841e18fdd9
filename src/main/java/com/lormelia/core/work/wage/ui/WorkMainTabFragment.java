/*
 * Shows the work tab as a plain list of four entries and opens the matching screen on tap:
 * attendance, the to-do or alarm reminder list, or the account book.
 */
package com.lormelia.core.work.wage.ui;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.module.work.attendance.AttendanceActivity;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseFragment;
import com.lormelia.core.utils.PageUtils;

/**
 * 工作: the work tools (考勤, 待办, 闹钟, 记账).
 */
public class WorkMainTabFragment extends BaseFragment {

    /**
     * The order must match the position cases in the click handler in initView.
     */
    private static final String[] ITEMS = {"记考勤", "待办", "闹钟", "记账本"};

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_listview_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("工作");
        ListView listView = getViewById(R.id.mListView);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, ITEMS));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    Tools.openActivity(mContext, AttendanceActivity.class);
                    break;
                case 1:
                    // To-do and alarm share one reminder-list screen, told apart by the type value
                    // passed in.
                    PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Todo.getType());
                    break;
                case 2:
                    PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Alarm.getType());
                    break;
                // Covers position 3, the last entry.
                default:
                    Tools.openActivity(mContext, AccountMainActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
    }
}
