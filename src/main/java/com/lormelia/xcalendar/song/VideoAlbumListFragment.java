/*
 * Shows a paged, pull-to-refresh list of albums for the channel given by the SongTypeInfo in the
 * fragment arguments. onRefresh resets page to 1 and calls getList. Load-more also calls getList,
 * without resetting page. getList fetches the current page through
 * ApiSong_KouDai.getVideoChannelList. initData then replaces or appends rows, and page only
 * advances after a non-empty reply. Load-more is switched on only when a full page of pageSize
 * items arrives. The empty view doubles as a tap-to-retry control.
 */
package com.lormelia.xcalendar.song;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AlbumListAdapter mAdapter = null;
    private RecyclerView mRecyclerVeiw;

    private LinearLayoutManager layoutManager;
    private Context mContext;
    private View mView;
    private View mEmptyView;
    private View mHeadView;

    private List<SongInfo> mList = new ArrayList<>();
    /**
     * page is the next page to request and starts at 1. pageSize (40) is also the threshold that
     * decides whether more pages may exist.
     */
    private int page = 1, pageSize = 40;

    private SongTypeInfo mSongTypeInfo;

    /**
     * Puts the channel into the arguments Bundle, so onCreate can read it back after the fragment
     * is recreated.
     */
    public static VideoAlbumListFragment newInstance(SongTypeInfo info) {
        VideoAlbumListFragment fragment = new VideoAlbumListFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            mSongTypeInfo = (SongTypeInfo) extras.getSerializable("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        // Inflating against the list's parent without attaching gives the empty view proper layout
        // params before the adapter shows it.
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(v -> onRefresh());
        mHeadView = getLayoutInflater().inflate(R.layout.ad_big_img_item, (ViewGroup) mRecyclerVeiw.getParent(), false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mAdapter = new AlbumListAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewDivider rvD = new RecycleViewDivider(mContext, LinearLayout.VERTICAL, getResources().getColor(R.color.divider_color));
        mRecyclerVeiw.addItemDecoration(rvD);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Load-more stays off until the first page proves full. Otherwise an empty list could fire
        // a load-more request straight away.
        mAdapter.setEnableLoadMore(false);
        initEvent();
        // Starts the first fetch once the adapter exists, since getList and onRefresh both use
        // mAdapter.
        onRefresh();
    }


    private void getList() {
        // With no network, the request is skipped. The spinners are stopped and a message is shown
        // in the empty view instead.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        // A reply for a page asked before a refresh reset page is stale and dropped.
        final int requested = page;
        ApiSong_KouDai.getVideoChannelList(mSongTypeInfo.id, page, pageSize, new ApiDataCallback<List<SongInfo>>() {
            @Override
            public void onSuccess(List<SongInfo> data) {
                if (requested != page) {
                    return;
                }
                // initData runs before page is incremented, because it checks page == 1 to choose
                // between replacing and appending. For example, the first reply is applied at page
                // 1 and then page becomes 2.
                if (data != null && data.size() > 0) {
                    initData(data);
                    page += 1;
                } else {
                    // An empty reply stops refreshing and disables further loading. page is not
                    // advanced, so a retry asks for the same page again.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.setEmptyView(mEmptyView);
                }
            }

            @Override
            public void onError(int code, String message) {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.loadMoreComplete();
                mAdapter.setEmptyView(mEmptyView);
                if (message != null && !message.equals("")) {
                    ((TextView) Tools.getViewById(mEmptyView, R.id.emptyText)).setText(message);
                }
            }
        });
    }

    private void initData(List<SongInfo> list) {
        // Page 1 replaces the whole list, which clears rows from before a refresh. Later pages are
        // appended.
        if (page == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        // A short page marks the end of the list. With pageSize 40, a reply of 25 disables
        // load-more, while a reply of 40 keeps it on.
        if (list.size() < pageSize) {
            mAdapter.setEnableLoadMore(false);
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }


    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled before page is reset, so a load-more call during the refresh
        // cannot fetch with the reset page.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }
}
