/*
 * Grid of wish types: initView fills an ItemAdapter with Constants.getWishTypeList() and sets it
 * on the grid. Each cell shows one WishToolsInfo's three images and, when tapped, opens
 * WishInfoActivity with that item in a Bundle. mGridView is filled through @ViewInject, so it
 * stays null until that injection has happened.
 */
package com.lormelia.xcalendar.module.wish;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.MyGridView;
import com.lormelia.xcalendar.Constants;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.fragment.BaseFragment;

import org.xutils.view.annotation.ViewInject;

public class TabWishStoreFragment extends BaseFragment {

    @ViewInject(R.id.mGridView)
    private MyGridView mGridView;
    private ItemAdapter adapter;

    @Override
    protected void initView() {
        setActionBarTitle("许愿阁");
        showLeftIcon();
        adapter = new ItemAdapter(mContext);
        adapter.setList(Constants.getWishTypeList());
        mGridView.setAdapter(adapter);
    }

    class ItemAdapter extends CommonListAdapter<WishToolsInfo> {
        public ItemAdapter(Context mContext) {
            super(mContext);
            this.mContext = mContext;
            // The adapter inflates this layout for each cell, so it must contain iv_icon, iv_icon2
            // and iv_icon3.
            mLayoutId = R.layout.wisth_store_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, WishToolsInfo item, int position) {
            holder.setImageResource(R.id.iv_icon, item.img1);
            holder.setImageResource(R.id.iv_icon2, item.img2);
            holder.setImageResource(R.id.iv_icon3, item.img3);
            // The listener is set on every bind, so a reused cell's old listener is replaced and a
            // tap always opens the item it currently shows.
            holder.getConvertView().setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                // WishToolsInfo implements Serializable, which is what lets the whole item go into
                // the Bundle under the key "info".
                bundle.putSerializable("info", item);
                Tools.openActivity(mContext, WishInfoActivity.class, bundle);
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wish_fragment_tab_store;
    }

    @Override
    protected void initData() {

    }
}
