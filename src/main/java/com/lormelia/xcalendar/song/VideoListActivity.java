/*
 * Shows the paged videos of one album, whose SongInfo arrives in the "info" intent extra; its name
 * becomes the action bar title and its albumId selects the list on the server. Refresh resets page
 * to 1 and load-more requests the current page. Each non-empty response advances page, replacing
 * the list on page 1 and appending after that. Load more stays enabled only while the last page
 * came back full, that is 40 items.
 */
package com.lormelia.xcalendar.song;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

import java.util.List;

public class VideoListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerVeiw;
    private LinearLayoutManager layoutManager;

    private VideoListAdapter mAdapter = null;
    private SongInfo mSongInfo;
    private int page = 1, pageSize = 40;
    private View mEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        // The extra must be present, since its name and albumId are read without a null check.
        mSongInfo = (SongInfo) getIntent().getSerializableExtra("info");
        showLeftIcon();
        setActionBarTitle(mSongInfo.name);

        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mRecyclerVeiw = getViewById(R.id.rv_list);
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(),
                false);
        mEmptyView.setOnClickListener(view -> onRefresh());

        mAdapter = new VideoListAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewDivider divider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL,
                getResources().getColor(R.color.divider_color));
        mRecyclerVeiw.addItemDecoration(divider);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Kept off until a full first page arrives, so the empty list cannot trigger load-more.
        mAdapter.setEnableLoadMore(false);

        initEvent();

        // Runs last because onRefresh uses the adapter and the refresh layout set up above.
        onRefresh();
    }

    private void getList() {
        // With no network it shows the empty view with a message and stops the spinners; page is
        // unchanged, so the next attempt asks for the same page.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView tips = Tools.getViewById(mEmptyView, R.id.emptyText);
            tips.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }

        // Example: a page of 40 sets page to 2 and keeps load more on; a following page of 12 is
        // appended, sets page to 3 and ends load more.
        ApiSong_KouDai.getVideoList(mSongInfo.albumId, page, pageSize, new ApiDataCallback<List<SongInfo>>() {
            public void onSuccess(List<SongInfo> list) {
                if (list != null && list.size() > 0) {
                    initData(list);
                    page++;
                    if (list.size() < pageSize) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // An empty page, first or later, stops the spinner and ends paging.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.setEmptyView(mEmptyView);
                }
            }

            // Errors leave page unchanged. The empty view text is replaced only when the server
            // message is non-empty, so otherwise the layout's own text stays.
            public void onError(int code, String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();
                mAdapter.setEmptyView(mEmptyView);
                if (errorMsg != null && !errorMsg.equals("")) {
                    TextView tips = Tools.getViewById(mEmptyView, R.id.emptyText);
                    tips.setText(errorMsg);
                }
            }
        });
    }

    private void initData(List<SongInfo> list) {
        // Checked before the caller increments page, so page 1 replaces the data and later pages
        // append.
        if (page == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }

        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(true);
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh() {
        // Disabled before the reset so no load-more runs against the old page count while page 1
        // is fetched.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        this.page = 1;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }
}
