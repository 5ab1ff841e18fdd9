/*
 * Shows one album per row with a rounded thumbnail, title and description, and opens
 * VideoListActivity for the tapped album. Each row's listener keeps its own SongInfo, which is
 * passed on as a Serializable "info" extra.
 */
package com.lormelia.xcalendar.song;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.GlideRoundTransform;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.xcalendar.R;

public class AlbumListAdapter extends BaseQuickAdapter<SongInfo, BaseViewHolder> {

    public AlbumListAdapter() {
        super(R.layout.song_video_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SongInfo item) {
        ImageView ivThumb = helper.getView(R.id.iv_thumb);
        Glide.with(mContext).load(item.picPath).transform(new GlideRoundTransform(mContext, 5)).into(ivThumb);
        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_desc, item.desc);

        helper.itemView.setOnClickListener(v -> {
            // The receiving screen reads the album from albumId. Channel-list items only fill id,
            // so the id is copied into albumId before the item is bundled.
            item.albumId = item.id;
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", item);
            Tools.openActivity(mContext, VideoListActivity.class, bundle);
        });
    }

}
