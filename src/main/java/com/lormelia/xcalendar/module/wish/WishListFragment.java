/*
 * Pull-to-refresh list of wishes made of a SwipeRefreshLayout and a RecyclerView with a
 * BaseQuickAdapter. onCreateView inflates and finds the views, and onActivityCreated wires the
 * adapter, layout manager and listeners before loading the first batch. getList builds ten
 * WishInfo items locally and initData appends them, then ends both the refresh and load-more
 * states. Refresh empties the list and reloads, while load more appends ten more after one second,
 * so the list grows by ten each time without end.
 */
package com.lormelia.xcalendar.module.wish;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

public class WishListFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    // UI
    private RecyclerView mRecyclerVeiw;
    private LinearLayoutManager layoutManager;
    // 下啦刷新控件
    private SwipeRefreshLayout mSwipeRefreshLayout;
    //上下文内容
    private Context mContext;
    // 视图布局控件
    private View mView;

    // 当前页码
    private int page = 0;
    // 适配器对象
    private ItemAdapter mAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);
        LinearLayout root_view = Tools.getViewById(mView, R.id.root_view);
        root_view.setBackgroundResource(android.R.color.transparent);
        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置默认参数
        mContext = getActivity();
        mAdapter = new ItemAdapter();
        mAdapter.openLoadAnimation();

        //设置RecycleView相关配置
        layoutManager = new LinearLayoutManager(mContext);
        //设置布局管理器
        mRecyclerVeiw.setLayoutManager(layoutManager);
        //设置适配器
        mRecyclerVeiw.setAdapter(mAdapter);

        //设置刷新状态与刷新监听
        mSwipeRefreshLayout.setRefreshing(true);
        // Load more stays off until the first batch has been added, so the still-empty list cannot
        // ask for more before it has data.
        mAdapter.setEnableLoadMore(false);
        //设置刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新数据监听
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);

        //初始化点击事件
        initEvent();
        //初始化数据
        getList();
    }

    private void getList() {
        List<WishInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            WishInfo info = new WishInfo();
            // Items in a batch differ only in the trailing index from 0 to 9, which is how
            // repeated batches can be told apart on screen.
            info.txt = "地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞地方都是防抖是反倒是飞" + i;
            list.add(info);
        }
        initData(list);
    }

    //初始化数据
    private void initData(List<WishInfo> list) {
        //添加元素
        mAdapter.addData(list);
        // 设置已经不再刷新
        mSwipeRefreshLayout.setRefreshing(false);
        // loadMoreComplete resets the adapter's load-more state so the next scroll to the end can
        // ask again, and re-enabling undoes the switch-off done by onActivityCreated and
        // onRefresh.
        mAdapter.loadMoreComplete();
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void onRefresh() {
        // Switching load more off during a refresh stops a load-more append from landing in the
        // list that is being rebuilt.
        mAdapter.setEnableLoadMore(false);
        page = 0;
        // 重新加载数据: the list starts again from the first page
        mAdapter.setNewData(null);
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The Handler posts to the calling thread's looper, and getList runs there after 1000 ms,
        // appending the next ten items.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getList();
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initEvent() {

    }

    class ItemAdapter extends BaseQuickAdapter<WishInfo, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.wish_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final WishInfo item) {
            helper.setText(R.id.tv_txt, item.txt);
        }
    }

    // 列表项间距
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            // 每行第一项左侧不留空隙
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }

}
