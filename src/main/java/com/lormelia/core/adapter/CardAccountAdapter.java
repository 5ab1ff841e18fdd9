/*
 * Binds FinancialInfo rows into core_card_list_item for the calendar card's 记账 list. Each bound
 * row also gets its own click listener that opens AccountMainActivity.
 */
package com.lormelia.core.adapter;

import android.content.Context;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.ui.AccountMainActivity;

/**
 * Bill rows: category (else note) and the signed amount, expense in red, income in green. A tap
 * opens the account book.
 */
public class CardAccountAdapter extends CommonListAdapter<FinancialInfo> {

    public CardAccountAdapter(Context context) {
        super(context);
        mLayoutId = R.layout.core_card_list_item;
    }

    @Override
    public void getCommonView(ViewHolder holder, FinancialInfo item, int position) {
        // An empty or null category falls back to the note, which may itself be null.
        holder.setText(R.id.tv_item_title, item.category == null || item.category.equals("") ? item.note : item.category);
        // The amount is always shown with two decimals, such as 12.5 as "-12.50" for an expense.
        // The sign comes from the type, not from the stored value.
        holder.setText(R.id.tv_item_time, (item.type == 1 ? "+" : "-") + String.format("%.2f", item.amount));
        // These are opaque ARGB ints, the same green and red that BillAdapter parses from hex
        // strings.
        holder.setTextColor(R.id.tv_item_time, item.type == 1 ? 0xff03ce90 : 0xffe8554e);
        holder.getConvertView().setOnClickListener(v -> Tools.openActivity(mContext, AccountMainActivity.class));
    }
}
