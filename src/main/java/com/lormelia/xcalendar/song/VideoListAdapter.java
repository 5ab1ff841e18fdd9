/*
 * Binds each SongInfo to a row with a rounded thumbnail, the name and a popularity figure; tapping
 * a row opens VideoFullPlayerActivity with the item in the "info" extra.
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

import java.util.Random;

public class VideoListAdapter extends BaseQuickAdapter<SongInfo, BaseViewHolder> {
    public VideoListAdapter() {
        super(R.layout.song_video_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, SongInfo item) {
        ImageView thumb = holder.getView(R.id.iv_thumb);
        Glide.with(mContext)
                .load(item.picPath)
                .transform(new GlideRoundTransform(mContext, 5))
                .into(thumb);

        holder.setText(R.id.tv_title, item.name);
        // The figure is item.count plus a new random 0 to 99 on every bind, so a row scrolled away
        // and back can show another number; with count 500 it shows 500 to 599.
        holder.setText(R.id.tv_desc, "人气:" + (new Random().nextInt(100) + item.count));
        holder.itemView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", item);
            Tools.openActivity(mContext, VideoFullPlayerActivity.class, bundle);
        });
    }
}
