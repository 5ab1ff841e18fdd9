/*
 * Shows a wallpaper card with a grid of up to four thumbnails fetched from ApiImage. setDate
 * requests a page of images and hands the result to setData, which builds a fresh ItemAdapter.
 * When there are four items or fewer, all of them are kept; when there are more, four distinct
 * ones are drawn at random. A null list hides the card root, and any non-null list, even an empty
 * one, makes it visible. Tapping the title opens WallPaperActivity unless setTitleClick replaces
 * that listener, and tapping a thumbnail opens its detail page.
 */
package com.lormelia.xcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.bizhi.ui.WallPaperActivity;
import com.lormelia.core.model.GasolineInfo;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 壁纸卡片
 */
public class CardPics extends FrameLayout {
    private Context mContext;
    private View mRootView;
    private TextView tv_more, emptyText;
    private RelativeLayout layout_title;
    private MyGridView mMyGridView;
    private LinearLayout emptyView;

    public CardPics(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardPics(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_pics, null);
        addView(mRootView);
        tv_more = Tools.getViewById(mRootView, R.id.tv_more);
        layout_title = Tools.getViewById(mRootView, R.id.layout_title);
        mMyGridView = Tools.getViewById(mRootView, R.id.mMyGridView);
        emptyText = Tools.getViewById(mRootView, R.id.emptyText);

        layout_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openActivity(mContext, WallPaperActivity.class);
            }
        });
    }

    /**
     * The Date argument is not passed to the request. A null result is turned into an empty list,
     * so the card is shown with an empty grid rather than hidden. On error nothing on the card
     * changes.
     */
    public void setDate(Date calendar) {
        ApiImage.getImageList_Android("5109e05248d5b9368bb559dc", 0, 4, 0, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> data) {
                List<ImageInfo> listData = data;
                if (listData == null) {
                    listData = new ArrayList<>();
                }
                setData(listData);
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    String[] keyArr = new String[]{"高圆圆", "杨幂", "范冰冰", "Angelababy", "可爱", "女明星", "清纯", "温馨", "爱情"};

    private List<GasolineInfo> listData = null;

    /**
     * Each call builds a new adapter, so items from an earlier call are dropped rather than
     * merged.
     */
    public void setData(List<ImageInfo> list) {
        if(list !=null){
            View cardRootView = Tools.getViewById(mRootView, R.id.card_rootview);
            cardRootView.setVisibility(View.VISIBLE);
            ItemAdapter adapter = new ItemAdapter(mContext);
            mMyGridView.setAdapter(adapter);
            // Sampling runs only above four items. With four or fewer, for example three, all
            // three are shown in their original order.
            if(list.size()>4){
                // pick 4 distinct random images
                List<ImageInfo> info = new ArrayList<>();
                int i=0;
                while (i<4){
                    // The index runs from 0 to size-1; for size 10 it is 0 to 9.
                    int random = (int) (Math.random() * list.size());
                    ImageInfo imageInfo = list.get(random);
                    // contains compares with equals, so a drawn item that is already picked is
                    // drawn again and i counts only new picks. For ten items the loop keeps
                    // drawing until it holds four that differ.
                    if(!info.contains(imageInfo)){
                        i++;
                        info.add(imageInfo);
                    }
                }
                adapter.setList(info);
            }else {
                adapter.setList(list);
            }
        }else {
            Tools.getViewById(mRootView, R.id.card_rootview).setVisibility(View.GONE);
        }
    }

    /**
     * This replaces the WallPaperActivity listener set in initView, and a null callback keeps the
     * existing listener.
     */
    public void setTitleClick(View.OnClickListener click_call_back) {
        RelativeLayout layout_title = findViewById(R.id.layout_title);
        if (click_call_back != null)
            layout_title.setOnClickListener(click_call_back);
    }

    /**
     * A null callback leaves emptyText's current listener in place.
     */
    public void setAddClick(View.OnClickListener click_call_back){
        if (click_call_back != null)
            emptyText.setOnClickListener(click_call_back);
    }


    class ItemAdapter extends CommonListAdapter<ImageInfo> {

        public ItemAdapter(Context mContext) {
            super(mContext);
            // This sets the inherited mContext, which getCommonView uses for Glide and for the
            // click handler.
            this.mContext = mContext;
            mLayoutId = R.layout.common_card_list_item_pic;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final ImageInfo data, final int position) {
            ImageView iv = holder.getView(R.id.iv_thumb);
            // The divider colour shows behind the thumbnail until the image has loaded.
            iv.setBackgroundResource(R.color.divider_color);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // Every cell gets the same height, 100 dp converted to pixels by ScreenUtils.dp2px,
            // whatever size the image is.
            lp.height = ScreenUtils.dp2px(mContext, 100f);
            iv.setLayoutParams(lp);
            // The grid loads only the small thumbnail address, while the full ImageInfo goes to
            // WallPaperUtils.openDetail on tap.
            String imgUrl = data.getThumbSmall();
            Glide.with(mContext).load(imgUrl).into(iv);
            holder.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WallPaperUtils.openDetail(mContext, data);
                }
            });
        }
    }


}
