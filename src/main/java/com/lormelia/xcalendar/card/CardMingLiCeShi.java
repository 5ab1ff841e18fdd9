/*
 * Builds a feed card that lists each entry of Constants.ToolsCesuan as a row with a title, a score
 * and a tap target. Both constructors call initView, which inflates the card layout, fills one
 * ItemAdapter, shows the card root and then wires the header link through initEvent. Tapping a row
 * opens that entry's value as a web page titled with its name. Tapping the more link opens
 * ZodiacActivity with isTools set to true.
 */
package com.lormelia.xcalendar.card;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyListView;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.zodiac.ZodiacActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xcalendar.Constants;
import com.lormelia.xcalendar.R;

import java.io.Serializable;

public class CardMingLiCeShi extends FrameLayout {
    private View mRootView;
    private Context mContext;

    private TextView tv_more;
    private RelativeLayout layout_title;
    private MyListView mListView;
    private ItemAdapter adapter;

    public CardMingLiCeShi(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardMingLiCeShi(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent and then added as a child, so every later
        // lookup goes through mRootView.
        mRootView = View.inflate(mContext, R.layout.common_card_mingli_ceshi, null);
        addView(mRootView);
        tv_more = mRootView.findViewById(R.id.tv_more);

        layout_title = mRootView.findViewById(R.id.layout_title);
        mListView = mRootView.findViewById(R.id.mListView);

        adapter = new ItemAdapter(mContext);
        mListView.setAdapter(adapter);
        // The entries are the tools tab's 命理 tools, each opening its page.
        for (ToolsInfo t : Constants.ToolsCesuan) {
            // The ItemInfo arguments are, in order: the tool's icon id, its name, an empty
            // description, a fixed score of 5, the tool's value as the url, and an empty image
            // suffix.
            adapter.addItem(new ItemInfo(t.getIcon(), t.getName(), "", 5, t.getValue(), ""));
        }
        // The card root is made visible only after the list has been filled.
        mRootView.findViewById(R.id.card_rootview).setVisibility(View.VISIBLE);
        initEvent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initEvent() {
        tv_more.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTools", true);
            Tools.openActivity(mContext, ZodiacActivity.class, bundle);
        });
    }

    /**
     * Row model whose constructor builds img by putting a fixed host in front of the image
     * argument. The adapter shown reads name, img, desc, score and url.
     */
    class ItemInfo implements Serializable {
        public ItemInfo(int _resId, String name, String desc, double score, String url, String image) {
            resId = _resId;
            this.name = name;
            this.desc = desc;
            this.url = url;
            this.score = score;
            this.img = "https://hy.yixueqm.com/" + image;
        }

        public String name;
        public String img;
        public String desc;
        public String url;
        public int resId;
        public double score;
        public int like;
    }

    /**
     * Binds each ItemInfo to the row layout named in mLayoutId, and getCommonView fills one row.
     */
    class ItemAdapter extends CommonListAdapter<ItemInfo> {

        public ItemAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.common_card_mingli_ceshi_listitem;
        }

        @Override
        public void getCommonView(ViewHolder holder, ItemInfo data, int position) {
            ImageView iv = holder.getView(R.id.iv_thumb);
            // Glide shows background_img in the thumbnail while the image at img loads.
            Glide.with(mContext).load(data.img).placeholder(R.drawable.background_img).into(iv);
            holder.setText(R.id.tv_title, data.name);
            holder.setText(R.id.tv_desc, data.desc);
            XButton btn_score = holder.getView(R.id.btn_score);
            // The double is joined to an empty string, so a score of 5 is shown as "5.0".
            btn_score.setText(data.score + "");
            holder.getConvertView().setOnClickListener(v -> {
                // The row's url opens in a web page that uses the row's name as its title.
                PageUtils.openWeb(mContext, data.name, data.url);
            });
        }

    }


}
