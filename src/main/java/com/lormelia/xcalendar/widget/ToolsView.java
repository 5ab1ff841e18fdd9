/*
 * Card widget showing a titled grid of tools, inflated from view_tools_cardlist. setData builds a
 * new ToolsAdapter on each call from the item layout, the isOpen flag and the array, then attaches
 * it to the public mGridView. The icon text takes the theme colour once, when the view is built.
 */
package com.lormelia.xcalendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

public class ToolsView extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView tv_icon;
    private TextView tv_title;
    private CardView root_card_view;
    /**
     * Public so callers can reach the grid, for example to set item click handling.
     */
    public MyGridView mGridView;
    private ToolsAdapter adapter;

    public ToolsView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.view_tools_cardlist, null);
        addView(mRootView);
        root_card_view = findViewById(R.id.root_card_view);
        tv_icon = findViewById(R.id.tv_icon);
        tv_title = findViewById(R.id.tv_title);
        mGridView = findViewById(R.id.mGridView);

        // The theme colour is read only here, so a later theme change reaches the icon only when
        // the view is rebuilt.
        tv_icon.setTextColor(AppData.getThemeColor());
    }

    public void setData(String title, ToolsInfo[] arr, boolean isOpen) {
        tv_title.setText(title);
        // Each call replaces the adapter, discarding the previous one and its list.
        adapter = new ToolsAdapter(mContext);
        adapter.setLayoutId(R.layout.tab_tools_list_item);
        adapter.setChangeIcon(isOpen);
        adapter.setList(arr);
        mGridView.setAdapter(adapter);
    }

    protected OnViewClickListener listener;

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnViewClickListener {
        void onViewItemClick(int index, Object mRemindType);
    }
}
