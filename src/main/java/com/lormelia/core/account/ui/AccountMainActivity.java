/*
 * Shows one month of bills at a time. mMonth marks the start of that month; initView moves it to
 * the first day at midnight and wires the arrows to shift it by one month, and each change ends in
 * loadData. loadData queries the month's range, totals income and expense, and hands the rows to
 * BillAdapter. Adding and editing happen in AccountAddActivity, and a posted
 * FinancicalEvent.UpdateEvent makes the screen reload through onUpdateEvent.
 */
package com.lormelia.core.account.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 记账本: the bills of a month (newest first) with the month's income, expense and balance. A row
 * opens its editor, a long press deletes it, 记一笔 adds one for today.
 */
public class AccountMainActivity extends BaseActivity {

    @ViewInject(R.id.layout_top)
    private LinearLayout layout_top;
    @ViewInject(R.id.tv_prev)
    private TextView tv_prev;
    @ViewInject(R.id.tv_month)
    private TextView tv_month;
    @ViewInject(R.id.tv_next)
    private TextView tv_next;
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.emptyText)
    private TextView emptyText;

    /** First day of the month shown. */
    private Calendar mMonth = Calendar.getInstance();
    private BillAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_account_main;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("记账本");
        layout_top.setBackgroundColor(CoreAppData.getThemeColor());
        // The new bill is keyed by "date" with the current moment, while an edit below is keyed by
        // "info"; AccountAddActivity tells the two cases apart by these keys.
        showRightButton("记一笔", v -> {
            Bundle b = new Bundle();
            b.putSerializable("date", new Date());
            Tools.openActivity(mContext, AccountAddActivity.class, b);
        });
        // This Calendar.set overload sets the hour of day, minute and second but not milliseconds,
        // so those are zeroed separately. After this, adding or subtracting a month always lands
        // on another first day with no day-of-month clamping.
        mMonth.set(mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH), 1, 0, 0, 0);
        mMonth.set(Calendar.MILLISECOND, 0);
        tv_prev.setOnClickListener(v -> {
            mMonth.add(Calendar.MONTH, -1);
            loadData();
        });
        tv_next.setOnClickListener(v -> {
            mMonth.add(Calendar.MONTH, 1);
            loadData();
        });
        mAdapter = new BillAdapter(mContext);
        mListView.setAdapter(mAdapter);
        // When the adapter has no rows, the list view shows emptyText in its place.
        mListView.setEmptyView(emptyText);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle b = new Bundle();
            b.putSerializable("info", mAdapter.getItem(position));
            Tools.openActivity(mContext, AccountAddActivity.class, b);
        });
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            FinancialInfo info = mAdapter.getItem(position);
            showAlertDialog("确定删除这笔账吗？", "删除", "取消", (d, which) -> {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    DbFinancical.delete(info.id);
                    EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, info));
                }
            });
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        });
        loadData();
    }

    private void loadData() {
        tv_month.setText(TimeUtils.formatDate(mMonth.getTime(), "yyyy年MM月"));
        // The clone keeps mMonth unchanged while end is moved to the first instant of the next
        // month; the two millisecond values bound the query.
        Calendar end = (Calendar) mMonth.clone();
        end.add(Calendar.MONTH, 1);
        List<FinancialInfo> list = DbFinancical.getList(mMonth.getTimeInMillis(), end.getTimeInMillis());
        double in = 0, out = 0;
        for (FinancialInfo info : list) {
            // Type 1 counts as income and every other type as expense. For example, income 500
            // with expenses 120.5 and 30 gives 收入 500.00, 支出 150.50 and 结余 349.50.
            if (info.type == 1) {
                in += info.amount;
            } else {
                out += info.amount;
            }
        }
        tv_sum.setText(String.format("收入 %.2f    支出 %.2f    结余 %.2f", in, out, in - out));
        mAdapter.setList(list);
    }

    /**
     * Runs on the main thread because loadData touches views. Any posted UpdateEvent rebuilds the
     * current month, whatever bill it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(FinancicalEvent.UpdateEvent event) {
        loadData();
    }

    /**
     * Rows use the remind list item layout. Amounts are formatted by
     * AccountAddActivity.formatAmount, not by a fixed two-decimal pattern.
     */
    private static class BillAdapter extends CommonListAdapter<FinancialInfo> {

        BillAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_remind_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, FinancialInfo item, int position) {
            // The note is appended after two spaces only when it is neither null nor empty; a null
            // category would print as "null".
            holder.setText(R.id.tv_item_title, item.category + (item.note == null || item.note.equals("") ? "" : "  " + item.note));
            holder.setText(R.id.tv_item_sub, TimeUtils.formatDate(item.date, "MM月dd日 HH:mm"));
            // The sign and the colour on the next line follow the same type test as the totals, so
            // type 1 is green with a plus and everything else is red with a minus.
            holder.setText(R.id.tv_item_right, (item.type == 1 ? "+" : "-") + AccountAddActivity.formatAmount(item.amount));
            holder.setTextColor(R.id.tv_item_right, item.type == 1 ? Color.parseColor("#03CE90") : Color.parseColor("#E8554E"));
        }
    }
}
