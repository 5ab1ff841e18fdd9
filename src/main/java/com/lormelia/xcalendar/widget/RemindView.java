/*
 * Card widget with a coloured title bar, a list that shows emptyText when it has no items, and
 * "more" and "add" actions. Callers style it through setColor, setEmpty and setTopBg and fill the
 * public mListView directly. Taps reach OnViewClickListener with index 0 for more and 1 for add.
 */
package com.lormelia.xcalendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.xcalendar.R;

/**
 * 卡片列表
 */
public class RemindView extends FrameLayout {
    private Context mContext;
    private View mRootView;
    /**
     * Public so callers can attach their own adapter.
     */
    public MyListView mListView;
    private TextView tv_add;
    private TextView tv_more;
    private TextView tv_title;
    private TextView emptyText;
    private ImageView iv_top_bg;
    private FrameLayout title_layout;
    private LinearLayout layout_content;
    private CardView root_card_view;

    public RemindView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public RemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added, so the findViewById calls below search this
        // FrameLayout's new children.
        mRootView = View.inflate(mContext, R.layout.view_remind_cardlist, null);
        addView(mRootView);
        root_card_view = findViewById(R.id.root_card_view);
        layout_content = findViewById(R.id.layout_content);
        title_layout = findViewById(R.id.title_layout);
        iv_top_bg = findViewById(R.id.iv_top_bg);
        tv_add = findViewById(R.id.tv_add);
        tv_title = findViewById(R.id.tv_title);
        tv_more = findViewById(R.id.tv_more);
        mListView = findViewById(R.id.mListView);
        emptyText = findViewById(R.id.emptyText);
        // AdapterView shows emptyText in place of the list when the adapter is empty or null.
        mListView.setEmptyView(emptyText);
        initEvent();
    }

    private void initEvent() {
        tv_more.setOnClickListener((v) -> {
            if (listener != null) {
                // The type argument is always null for both actions.
                listener.onViewItemClick(0, null);
            }
        });

        tv_add.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onViewItemClick(1, null);
            }
        });
    }

    /**
     * titleColor fills the card background, the title bar and the add button's background;
     * bootomColor is used only for the add button's text.
     */
    public void setColor(String title, int mainColor, int titleColor, int bootomColor) {
        root_card_view.setCardBackgroundColor(titleColor);
        layout_content.setBackgroundColor(mainColor);
        title_layout.setBackgroundColor(titleColor);
        tv_title.setText(title);
        tv_add.setBackgroundColor(titleColor);
        tv_add.setTextColor(bootomColor);
    }

    public void setData() {
    }

    public void setEmpty(String emptyTxt, int emptyImg) {
        emptyText.setText(emptyTxt);
        TextUtils.setDrawable(mContext, emptyText, emptyImg, 1);
    }

    public void setTopBg(int resId) {
        iv_top_bg.setImageResource(resId);
    }

    /**
     * Taps on more or add are ignored while this is null.
     */
    protected OnViewClickListener listener;

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnViewClickListener {
        /**
         * 0-more
         * 1-add
         *
         * @param index
         * @param mRemindType
         */
        void onViewItemClick(int index, Object mRemindType);
    }
}
