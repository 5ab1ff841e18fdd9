/*
 * Fragment form of the ring list for one RingTypeInfo, with the same paging as the activity.
 * onRefresh resets page to 0, getList picks the category or rank request by typeId, and each reply
 * goes through initData(List), which replaces or appends rows and turns load-more off on a short
 * page. Views are found in onCreateView, and the adapter is built in onActivityCreated, which then
 * starts the first refresh. Rows can be previewed and set as ringtone through the adapter, but the
 * alarm button's listener here is empty.
 */
package com.lormelia.core.ring;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.R;

import java.util.ArrayList;
import java.util.List;

public class RingListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_INFO = "info";
    private View mView, mEmptyView;
    private Context mContext;
    private RecyclerView mRecyclerVeiw;
    private RingListAdapter mAdapter = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RingTypeInfo mTypeInfo = null;

    private int page = 0, pageSize = 20;

    public RingListFragment() {
    }

    /**
     * The only way the type reaches onCreate; a fragment made with the bare constructor has no
     * arguments and fails there.
     */
    public static RingListFragment newInstance(RingTypeInfo info) {
        RingListFragment fragment = new RingListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypeInfo = (RingTypeInfo) getArguments().getSerializable(ARG_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);

        // The empty view doubles as a retry button: tapping it runs a full refresh.
        mEmptyView = getLayoutInflater().inflate(R.layout.mdroid_common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(view -> onRefresh());

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        mAdapter = new RingListAdapter();
        mRecyclerVeiw.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Off until the first page arrives; initData(List) turns it on.
        mAdapter.setEnableLoadMore(false);

        initEvent();
        onRefresh();
    }


    /**
     * 获取列表
     */
    private void getList() {
        // Offline leaves page and the rows as they are and only stops the indicators, so a retry
        // asks for the same page.
        if (!NetUtils.isNetworkAvailable(mContext)) {//无网络
            mAdapter.setEmptyView(mEmptyView);
            TextView emptyText = Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyText.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        if (mTypeInfo.typeId > 0) {
            getRingListByType();
        } else {
            getRingListByRank();
        }
    }

    /**
     * 根据分类获取列表
     */
    private void getRingListByType() {
        // A reply for a page asked before a refresh reset page is stale and dropped.
        final int requested = page;
        ApiRing.getRing(mTypeInfo.typeId, page, pageSize, new ApiDataCallback<List<RingInfo>>() {
            @Override
            public void onSuccess(List<RingInfo> rs) {
                if (requested != page) {
                    return;
                }
                if (rs == null) {
                    rs = new ArrayList<>();
                }
                initData(rs);
                // Advanced only after initData(List), which reads page == 0 to replace rather than
                // append.
                page++;
            }

            @Override
            public void onError(int code, String message) {
                // page stays unchanged on error, so the next load-more repeats this request.
                initError(message);
            }
        });
    }


    /**
     * 根据排行榜获取列表
     */
    private void getRingListByRank() {
        // A reply for a page asked before a refresh reset page is stale and dropped.
        final int requested = page;
        ApiRing.getRankRing(mTypeInfo.typeToken, page, pageSize, new ApiDataCallback<List<RingInfo>>() {
            @Override
            public void onSuccess(List<RingInfo> rs) {
                if (requested != page) {
                    return;
                }
                if (rs == null) {
                    rs = new ArrayList<>();
                }
                initData(rs);
                page++;
            }

            @Override
            public void onError(int code, String message) {
                initError(message);
            }
        });
    }

    /**
     * 加载错误
     *
     * @param msg 错误信息
     */
    private void initError(String msg) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        mAdapter.setEmptyView(mEmptyView);
        if (msg != null && !msg.equals("")) {
            TextView emptyText = Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyText.setText(msg);
        }
    }

    /**
     * 加载数据
     *
     * @param rs 数据集
     */
    private void initData(List<RingInfo> rs) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        if (page == 0) {
            mAdapter.setNewData(rs);
        } else {
            mAdapter.addData(rs);
            mAdapter.loadMoreComplete();
        }
        // With pageSize 20, a 20-row reply keeps load-more on and a shorter one marks the end of
        // the list.
        if (rs.size() < pageSize) {//最后一页
            mAdapter.setEnableLoadMore(false);
        }
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Empty listener: here the alarm button only stops playback.
        mAdapter.setOnItemClickListener((t, bean) -> {

        });
    }

    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        // Resetting page makes a reply for any older page stale, so the checks in the fetch
        // callbacks drop it.
        page = 0;
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }
}
