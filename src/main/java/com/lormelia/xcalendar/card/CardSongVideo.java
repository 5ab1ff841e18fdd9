/*
 * Shows a card with a grid of hot video entries from ApiSong_KouDai. The request starts in the
 * constructor, through initView and getData. On success the first three entries are dropped, the
 * rest are bound to a new ItemAdapter, and only then is the card root made visible. Tapping the
 * title opens SongActivity, and tapping an entry opens VideoListActivity with that entry.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.song.ApiSong_KouDai;
import com.lormelia.xcalendar.song.SongActivity;
import com.lormelia.xcalendar.song.SongInfo;
import com.lormelia.xcalendar.song.VideoListActivity;

import java.util.List;

public class CardSongVideo extends FrameLayout {
    private View mRootView;
    private TextView tv_more;
    private Context mContext;
    private RelativeLayout layout_title;
    private MyGridView mMyGridView;

    public CardSongVideo(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardSongVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.common_card_songvideo, null);
        addView(mRootView);
        tv_more = mRootView.findViewById(R.id.tv_more);
        layout_title = mRootView.findViewById(R.id.layout_title);
        mMyGridView = mRootView.findViewById(R.id.mMyGridView);

        layout_title.setOnClickListener(v -> Tools.openActivity(mContext, SongActivity.class));

        // Loading starts as soon as the view is built, so each new instance sends its own request.
        getData();
    }

    public void getData() {
        ApiSong_KouDai.getVideoHot(new ApiDataCallback<List<SongInfo>>() {
            @Override
            public void onSuccess(List<SongInfo> data) {
                try {
                    // Three calls to remove(0) drop the first three entries from the returned list
                    // itself; for a list of ten, the entries at indexes 3 to 9 remain. With fewer
                    // than three entries, or a null list, the exception is caught below and the
                    // card is never made visible.
                    data.remove(0);
                    data.remove(0);
                    data.remove(0);
                    ItemAdapter adapter = new ItemAdapter(mContext);
                    mMyGridView.setAdapter(adapter);
                    adapter.setList(data);

                    // Visibility is set after the adapter, so the card appears already filled.
                    mRootView.findViewById(R.id.card_rootview).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    class ItemAdapter extends CommonListAdapter<SongInfo> {

        public ItemAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.song_video_hot_head_listitem;
        }

        @Override
        public void getCommonView(ViewHolder holder, SongInfo data, int position) {
            ImageView iv_head = holder.getView(R.id.iv);
            // CircleCrop trims each picture to a circle before it is shown.
            Glide.with(mContext).load(data.picPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head);
            holder.setText(R.id.tv_name, data.name);
            holder.getConvertView().setOnClickListener(v -> {
                // albumId is copied into id before the object is serialized into the Bundle under
                // "info", so the passed copy carries the album id in its id field. The copy also
                // stays in the list's object.
                data.id = data.albumId;
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", data);
                Tools.openActivity(mContext, VideoListActivity.class, bundle);
            });
        }
    }


}
