/*
 * Builds a list of psychology pieces from a string-array resource. Each entry is split into
 * category, title and text, and only the entries of the category argument are kept (all of them
 * when it is absent). initView binds the ListView and its empty text, then initData fills the
 * list, and tapping a row opens a dialog with that piece's title and text. tooglePager records the
 * header state in mOpen and, when open, scrolls the list back to its first row; a state given
 * before the view exists is applied at the end of initData.
 */
package com.lormelia.core.module.psy;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.AlertDialog;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of psychology pieces (string-array core_screens_psy, "category|title|text"); a tap shows
 * the text. The category argument keeps that category's pieces (null keeps all).
 */
public class PsyListFragment extends BaseFragment {

    private ListView mListView;
    /**
     * Starts open, so the first initData call scrolls to the top; it can be set before the view
     * exists and is read back in initData.
     */
    private boolean mOpen = true;

    /**
     * The category travels in the arguments so it survives the fragment being recreated; a null
     * category is stored as is and later keeps every piece.
     */
    public static PsyListFragment newInstance(String category) {
        PsyListFragment fragment = new PsyListFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_fragment_list;
    }

    @Override
    protected void initView() {
        mListView = getViewById(R.id.mListView);
        TextView emptyText = getViewById(R.id.emptyText);
        emptyText.setText("暂无内容");
        mListView.setEmptyView(emptyText);
    }

    @Override
    protected void initData() {
        String category = getArguments() == null ? null : getArguments().getString("category");
        List<String[]> list = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.core_screens_psy)) {
            // Limit 3 splits only at the first two bars, so a bar inside the text stays in
            // parts[2]; e.g. "a|b|x|y" gives {"a", "b", "x|y"}.
            String[] parts = item.split("\\|", 3);
            if (category == null || parts[0].equals(category)) {
                // Only title and text are kept: index 0 is the row title and dialog title, index 1
                // the sub line and dialog message.
                list.add(new String[]{parts[1], parts[2]});
            }
        }
        PsyAdapter adapter = new PsyAdapter(mContext);
        adapter.setList(list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            String[] item = adapter.getItem(position);
            new AlertDialog.Builder(mContext).setTitle(item[0]).setMessage(item[1])
                    .setPositiveButton("知道了", (d, which) -> d.dismiss()).create().show();
        });
        tooglePager(mOpen);
    }

    /**
     * The header above the pages opened (true) or closed: while it is open the list rests at its
     * top, so closing the header starts from the first piece.
     */
    public void tooglePager(boolean open) {
        mOpen = open;
        // The null check lets this run before initView; the stored mOpen is then applied by
        // initData.
        if (open && mListView != null) {
            mListView.setSelection(0);
        }
    }

    private static class PsyAdapter extends CommonListAdapter<String[]> {

        PsyAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_remind_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, String[] item, int position) {
            holder.setText(R.id.tv_item_title, item[0]);
            holder.setText(R.id.tv_item_sub, item[1]);
            // The right column of the shared row layout is cleared, since these rows have no value
            // there.
            holder.setText(R.id.tv_item_right, "");
        }
    }
}
