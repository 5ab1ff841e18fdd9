/*
 * Shows a paged, vertically divided list of hot videos beneath a header of three large images and
 * a grid of further entries. Pull-to-refresh, a tap on the empty view and the end of
 * onActivityCreated all go through onRefresh, which resets page to 1 and calls getList. The
 * adapter's load-more callback calls getList with the current page. getList fires two requests:
 * one fills the header and grid, the other fills the list, with initData choosing replace or
 * append by the page value before it is incremented. Taps on header images or grid cells open
 * VideoListActivity with the chosen SongInfo.
 */
package com.lormelia.xcalendar.song;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.GlideRoundTransform;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RecycleViewDivider;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.xcalendar.R;

import java.util.ArrayList;
import java.util.List;

public class VideoHotFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mView;
    private RecyclerView mRecyclerVeiw;
    private LinearLayoutManager layoutManager;

    private VideoListAdapter mAdapter = null;
    private List<SongInfo> mList = new ArrayList<>();
    private SongTypeInfo mSongTypeInfo;
    /**
     * page is the next page to fetch and starts at 1; pageSize 40 is both the request size and the
     * threshold that counts a page as full.
     */
    private int page = 1, pageSize = 40;
    private Context mContext;
    private View mEmptyView;
    private View mHeadView;
    private GridView mGridView;
    private HeadAdapter mHeadAdapter;

    /**
     * The info is stored under the "info" key so onCreate can read it back; mSongTypeInfo is set
     * only when the fragment is created through here.
     */
    public static VideoHotFragment newInstance(SongTypeInfo info) {

        VideoHotFragment fragment = new VideoHotFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.mSongTypeInfo = (SongTypeInfo) bundle.getSerializable("info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty view and the header below are inflated against the list's parent without
        // attaching, so they get layout params but appear only once the adapter is handed them.
        mView = inflater.inflate(R.layout.mdroid_common_recyclerview, null);

        mSwipeRefreshLayout = Tools.getViewById(mView, R.id.swipeLayout);
        mRecyclerVeiw = Tools.getViewById(mView, R.id.rv_list);
        mEmptyView = getLayoutInflater().inflate(R.layout.common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(),
                false);
        mEmptyView.setOnClickListener(view -> onRefresh());

        mHeadView = getLayoutInflater().inflate(R.layout.song_video_hot_head, (ViewGroup) mRecyclerVeiw.getParent(),
                false);
        mGridView = mHeadView.findViewById(R.id.mGridView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mContext is first set here, after onCreateView, so getList and both adapters must not
        // run before this point; that is why onRefresh is the last call.
        mContext = getActivity();

        mAdapter = new VideoListAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerVeiw.setLayoutManager(layoutManager);
        RecycleViewDivider divider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL,
                getResources().getColor(R.color.divider_color));
        mRecyclerVeiw.addItemDecoration(divider);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Load more stays off until a full first page arrives.
        mAdapter.setEnableLoadMore(false);

        mHeadAdapter = new HeadAdapter(mContext);
        mGridView.setAdapter(mHeadAdapter);

        initEvent();

        onRefresh();
    }

    /**
     * With no network it shows the empty view with a network message and stops both spinners
     * without touching page, so the next attempt asks for the same page.
     */
    private void getList() {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            mAdapter.setEmptyView(mEmptyView);
            TextView tips = Tools.getViewById(mEmptyView, R.id.emptyText);
            tips.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }

        // This runs on every getList call, for refreshes and load-more alike, and rebuilds the
        // header from indexes 0, 1 and 2 of the returned list.
        ApiSong_KouDai.getVideoHot(new ApiDataCallback<List<SongInfo>>() {
            @Override
            public void onSuccess(List<SongInfo> data) {
                ImageView item1 = mHeadView.findViewById(R.id.iv_1);
                ImageView item2 = mHeadView.findViewById(R.id.iv_2);
                ImageView item3 = mHeadView.findViewById(R.id.iv_3);
                Glide.with(mContext).load(data.get(0).picPath)
                        .transform(new GlideRoundTransform(mContext, 5)).into(item1);
                Glide.with(mContext).load(data.get(1).picPath)
                        .transform(new GlideRoundTransform(mContext, 5)).into(item2);
                Glide.with(mContext).load(data.get(2).picPath)
                        .transform(new GlideRoundTransform(mContext, 5)).into(item3);

                // The three items are captured before the removals below, so each click handler
                // keeps its own item.
                SongInfo info1 = data.get(0), info2 = data.get(1), info3 = data.get(2);
                item1.setOnClickListener(view -> gotoAlbum(info1));
                item2.setOnClickListener(view -> gotoAlbum(info2));
                item3.setOnClickListener(view -> gotoAlbum(info3));

                // the first three items are shown as header images, the rest go to the grid
                data.remove(0);
                data.remove(0);
                data.remove(0);
                // Each removal shifts the rest forward, so after three the grid receives what was
                // index 3 onward.
                mAdapter.setHeaderView(mHeadView);
                mHeadAdapter.setList(data);
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
        // Example with pageSize 40: a first page of 40 items replaces the list, page becomes 2 and
        // load more stays on; a second page of 25 is appended, page becomes 3 and load more turns
        // off.
        ApiSong_KouDai.getVideoHotList(this.page, this.pageSize, new ApiDataCallback<List<SongInfo>>() {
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

            // page is left unchanged, so a later load-more asks for the same page again; the empty
            // view text is replaced only when the server message is non-empty.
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

    /**
     * Called before page++, so page 1 means the first page of a refresh and replaces the data, and
     * any later page is appended. The caller's size check right after overrides the load-more
     * enabling done here.
     */
    private void initData(List<SongInfo> list) {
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
        // Load more is switched off before page is reset, so the adapter does not start a
        // load-more request while the list is being reloaded from page 1.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        this.page = 1;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        getList();
    }

    private void gotoAlbum(SongInfo item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", item);
        Tools.openActivity(mContext, VideoListActivity.class, bundle);
    }

    /**
     * Feeds the header GridView: each cell shows a circle-cropped picture and the name, and a tap
     * opens the same album screen as the header images.
     */
    class HeadAdapter extends CommonListAdapter<SongInfo> {
        public HeadAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.song_video_hot_head_listitem;
        }

        @Override
        public void getCommonView(final ViewHolder helper, final SongInfo item, int position) {
            ImageView iv = helper.getView(R.id.iv);

            Glide.with(mContext)
                    .load(item.picPath)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv);
            helper.setText(R.id.tv_name, item.name);
            helper.getConvertView().setOnClickListener(view -> gotoAlbum(item));
        }
    }
}
