/*
 * Shows one category's wallpapers in a grid that pages as it scrolls. load() fetches the next
 * page, using the adapter's item count as the skip offset, and appends it. The scroll listener
 * calls load() when the last row is visible, and the mLoading and mEnd flags keep it from
 * overlapping requests or going past the last page. The order button and a tap on the empty view
 * call reload(), which clears the list and starts again from offset zero. Tapping a thumbnail
 * opens its detail screen.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 壁纸: the wallpapers of the category, most viewed or newest first, paged as the grid scrolls to
 * its end. A picture opens its detail.
 */
public class WallPaperActivity extends BaseActivity {

    private static final String CATEGORY = "5109e05248d5b9368bb559dc";
    /**
     * Also the end test: a page shorter than this marks the list complete.
     */
    private static final int PAGE_SIZE = 30;

    @ViewInject(R.id.gv_wallpaper)
    private GridView gv_wallpaper;
    @ViewInject(R.id.emptyText)
    private TextView emptyText;

    private ImageAdapter mAdapter;
    /** 0 most viewed, 1 newest. */
    private int mOrder = 0;
    /**
     * mLoading blocks a second request while one is out; mEnd stops paging after a short page
     * until reload() clears it.
     */
    private boolean mLoading, mEnd;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_wallpaper;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("壁纸");
        showRightButton("最新", v -> {
            // Flips between 0 and 1; the button then names the other order, the one a tap would
            // switch to.
            mOrder = 1 - mOrder;
            ((TextView) findViewById(R.id.title_txv_right_text)).setText(mOrder == 0 ? "最新" : "最热");
            reload();
        });
        mAdapter = new ImageAdapter(mContext);
        gv_wallpaper.setAdapter(mAdapter);
        gv_wallpaper.setEmptyView(emptyText);
        gv_wallpaper.setOnItemClickListener((parent, view, position, id) ->
                WallPaperUtils.openDetail(mContext, mAdapter.getItem(position)));
        gv_wallpaper.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires often, so load() may be called many times; its guards turn the
                // extra calls into no-ops, and total > 0 keeps an empty grid from triggering it.
                if (total > 0 && first + visible >= total) {
                    load();
                }
            }
        });
        emptyText.setOnClickListener(v -> reload());
        load();
    }

    private void reload() {
        mEnd = false;
        // Emptying the adapter makes getCount() 0, so the next request starts at skip 0.
        mAdapter.setList(new ArrayList<>());
        load();
    }

    private void load() {
        if (mLoading || mEnd) {
            return;
        }
        mLoading = true;
        emptyText.setText("加载中…");
        // Captured so the callback can tell whether the order was switched while the request was
        // out.
        int order = mOrder;
        ApiImage.getImageList_Android(CATEGORY, mAdapter.getCount(), PAGE_SIZE, order, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> list) {
                mLoading = false;
                if (order != mOrder) {
                    // The order changed while this page was coming: fetch the new order's.
                    load();
                    return;
                }
                // For example, 12 items against a page size of 30 set mEnd, so scrolling requests
                // nothing more.
                mEnd = list.size() < PAGE_SIZE;
                for (ImageInfo info : list) {
                    mAdapter.addItem(info);
                }
                // This text only shows while the grid is empty, since emptyText is its empty view.
                emptyText.setText("暂无壁纸");
            }

            @Override
            public void onError(int errCode, String msg) {
                mLoading = false;
                // Tapping the empty view runs reload(), which retries from the start.
                emptyText.setText("加载失败，点击重试");
            }
        });
    }

    private static class ImageAdapter extends CommonListAdapter<ImageInfo> {

        ImageAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_wallpaper_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, ImageInfo item, int position) {
            GlideUtils.loadImage(mContext, item.getThumbSmall(), holder.getView(R.id.iv_wallpaper));
        }
    }
}
