/*
 * One screen both creates and edits a bill, chosen by whether the intent carries an existing one.
 * initView fills the fields from that bill or from the given day and wires the category grid, type
 * switch and date picker; save validates the amount, copies every field into mInfo and stores it.
 * Both save and delete end in done, which posts the change events and closes the screen.
 */
package com.lormelia.core.account.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.account.db.DbFinancical;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.remind.RemindConstants;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * Adds a bill on a day (extra date) or edits one (extra info): expense or income, amount,
 * category, day and note. A change posts FinancicalEvent.UpdateEvent and a RefreshCalendarEvent
 * of the Account kind.
 */
public class AccountAddActivity extends BaseActivity {

    /**
     * Both lists end in 其他, and a list's first entry is the default whenever the type changes or a
     * new bill opens.
     */
    static final String[] OUT_CATEGORIES = {"餐饮", "交通", "购物", "住房", "娱乐", "医疗", "教育", "通讯", "人情", "其他"};
    static final String[] IN_CATEGORIES = {"工资", "奖金", "理财", "红包", "兼职", "其他"};

    @ViewInject(R.id.rg_type)
    private RadioGroup rg_type;
    @ViewInject(R.id.et_amount)
    private EditText et_amount;
    @ViewInject(R.id.gv_category)
    private GridView gv_category;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.et_note)
    private EditText et_note;
    @ViewInject(R.id.btn_save)
    private Button btn_save;
    @ViewInject(R.id.btn_delete)
    private Button btn_delete;

    private FinancialInfo mInfo;
    /**
     * Starts at now; after initView's seeding only its year, month and day change, so the time of
     * day stays what it was.
     */
    private Calendar mDate = Calendar.getInstance();
    private CategoryAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_account_add;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mInfo = (FinancialInfo) getIntent().getSerializableExtra("info");
        if (mInfo == null) {
            mInfo = new FinancialInfo();
            Date day = (Date) getIntent().getSerializableExtra("date");
            if (day != null) {
                // The day is the caller's, the time of day now.
                Calendar c = Calendar.getInstance();
                c.setTime(day);
                mDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            setActionBarTitle("记一笔");
        } else {
            mDate.setTimeInMillis(mInfo.date);
            et_amount.setText(formatAmount(mInfo.amount));
            et_note.setText(mInfo.note);
            // The type is checked before the change listener is set below, so restoring it does
            // not fire showCategories(null) and wipe the stored category.
            rg_type.check(mInfo.type == 1 ? R.id.rb_in : R.id.rb_out);
            setActionBarTitle("编辑账单");
            btn_delete.setVisibility(android.view.View.VISIBLE);
            // Only existing bills show the delete button; the dialog callback removes the row by
            // id and then runs done, posting the same events as a save.
            btn_delete.setOnClickListener(v -> showAlertDialog("确定删除这笔账吗？", "删除", "取消", (d, which) -> {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    DbFinancical.delete(mInfo.id);
                    done();
                }
            }));
        }
        mAdapter = new CategoryAdapter(mContext);
        gv_category.setAdapter(mAdapter);
        // A tap only moves the selection in the adapter; the bill takes it at save time.
        gv_category.setOnItemClickListener((parent, view, position, id) -> {
            mAdapter.mSelected = mAdapter.getItem(position);
            mAdapter.notifyDataSetChanged();
        });
        showCategories(mInfo.category);
        // Switching between expense and income shows the other list and selects its first entry.
        rg_type.setOnCheckedChangeListener((group, checkedId) -> showCategories(null));
        showDate();
        tv_date.setOnClickListener(v -> {
            // The picker is seeded with the bill's current day and shows no time; its "date"
            // answer, e.g. "2023-04-07", replaces year, month and day only.
            PopupMenuDate popup = new PopupMenuDate(v, "选择日期", false, TimeUtils.formatDate(mDate.getTime()));
            popup.setOnPopupWindowClickListener(obj -> {
                Calendar c = Calendar.getInstance();
                c.setTime(TimeUtils.getDate((String) ((HashMap<String, Object>) obj).get("date")));
                mDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                showDate();
            });
            popup.show();
        });
        btn_save.setBackgroundColor(CoreAppData.getThemeColor());
        btn_save.setOnClickListener(v -> save());
    }

    private void showCategories(String selected) {
        // The checked radio button picks the list; a null selection falls back to that list's
        // first entry.
        String[] list = rg_type.getCheckedRadioButtonId() == R.id.rb_in ? IN_CATEGORIES : OUT_CATEGORIES;
        mAdapter.mSelected = selected != null ? selected : list[0];
        mAdapter.setList(list);
    }

    private void showDate() {
        tv_date.setText("日期    " + TimeUtils.formatDate(mDate.getTime(), "yyyy年MM月dd日"));
    }

    private void save() {
        double amount;
        try {
            // Blank or non-numeric input becomes 0, so it fails the same check as zero or a
            // negative amount; "12.5" passes as 12.5.
            amount = Double.parseDouble(et_amount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            MToast.showShort(mContext, "请输入金额");
            return;
        }
        mInfo.type = rg_type.getCheckedRadioButtonId() == R.id.rb_in ? 1 : 0;
        mInfo.amount = amount;
        mInfo.category = mAdapter.mSelected;
        mInfo.note = et_note.getText().toString().trim();
        mInfo.date = mDate.getTimeInMillis();
        // The same mInfo object is saved, so a new bill is inserted and an edited one updated.
        if (DbFinancical.save(mInfo)) {
            done();
        } else {
            MToast.showShort(mContext, "保存失败");
        }
    }

    private void done() {
        // Both events carry the bill with op 0; the calendar event is tagged with the Account
        // remind type.
        EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, mInfo));
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(RemindConstants.RemindType.Account.getType(), 0, mInfo));
        finish();
    }

    /**
     * 12.5 as "12.5", 12.0 as "12".
     */
    static String formatAmount(double amount) {
        // A whole number is cast to long so it prints without the trailing .0 that
        // String.valueOf(double) would add.
        return amount == Math.floor(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    private static class CategoryAdapter extends CommonListAdapter<String> {
        String mSelected;

        CategoryAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_account_category_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, String item, int position) {
            TextView tv = holder.getView(R.id.tv_category);
            // The selection is matched by text with equals; the selected cell gets the theme
            // colour and white text, the rest dark text on light grey.
            boolean selected = item.equals(mSelected);
            tv.setText(item);
            tv.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
            tv.setBackgroundColor(selected ? CoreAppData.getThemeColor() : Color.parseColor("#F5F5F5"));
        }
    }
}
