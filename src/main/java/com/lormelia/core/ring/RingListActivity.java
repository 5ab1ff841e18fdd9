/*
 * Shows a paged list of rings for one RingTypeInfo passed as the "info" extra, and downloads a
 * chosen ring's audio into Music for use as an alarm sound. initView reads the extra and, only
 * when it is present, initData wires the list and starts a refresh. getList then picks the
 * category or rank request by typeId, and each reply lands in initData(List), which replaces or
 * appends rows according to page. A row's alarm button reaches setAlarm through the adapter
 * callback, and once storage permission is held downFile runs; its success posts a
 * MusicSelectEvent on EventBus and closes the screen. The reward ad callbacks share hasLook with
 * downFile so that closing a watched ad starts the download.
 */
package com.lormelia.core.ring;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.dravovo.mdroid.api.ApiFile;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.AdVideoDialogActivity;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.lormelia.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RingListActivity extends MBaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initData, so the list methods all assume initView found the "info" extra.
     */
    private RingListAdapter mAdapter = null;
    private View mEmptyView;
    private RecyclerView mRecyclerVeiw;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Chooses the request: a typeId above 0 asks by category, otherwise typeToken asks the rank
     * list.
     */
    private RingTypeInfo mTypeInfo = null;
    /**
     * The ring whose alarm button was last tapped; downFile reads it later, possibly after the
     * permission or ad steps.
     */
    private RingInfo downRingInfo = null;
    /**
     * page is the next page to ask for, counted from 0; it is reset on refresh and advanced only
     * after an accepted reply, and pageSize doubles as the end-of-list test in initData(List).
     */
    private int page = 0, pageSize = 20;
    private boolean srcShift = false;
    private boolean hasVideo = false;//是否获取到视频
    /**
     * onRewardAdClosed downloads only when this is true.
     */
    private boolean hasLook = false;//是否已观看视频

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_recyclerview_actionbar;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        Intent intent = getIntent();
        // Without the extra nothing below runs, so the list is never built and getList is never
        // called.
        if (intent.hasExtra("info")) {
            mTypeInfo = (RingTypeInfo) intent.getSerializableExtra("info");
            setActionBarTitle(mTypeInfo.title);
            initData();
        }
    }

    private void initData() {
        mSwipeRefreshLayout = getViewById(R.id.swipeLayout);
        mRecyclerVeiw = getViewById(R.id.rv_list);

        // One empty view serves the offline hint and the error message alike, and tapping it
        // retries with a full refresh.
        mEmptyView = getLayoutInflater().inflate(R.layout.mdroid_common_layout_empty, (ViewGroup) mRecyclerVeiw.getParent(), false);
        mEmptyView.setOnClickListener(view -> onRefresh());

        mAdapter = new RingListAdapter();
        mRecyclerVeiw.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerVeiw);
        mRecyclerVeiw.setAdapter(mAdapter);
        // Kept off until the first page arrives; initData(List) turns it on.
        mAdapter.setEnableLoadMore(false);

        initEvent();
        onRefresh();
    }

    /**
     * 获取列表
     */
    private void getList() {
        // Offline leaves the rows and page as they are and only stops the spinner and any pending
        // load-more, so a retry asks for the same page again.
        if (!NetUtils.isNetworkAvailable(this)) {//无网络
            mAdapter.setEmptyView(mEmptyView);
            TextView emptyText = Tools.getViewById(mEmptyView, R.id.emptyText);
            emptyText.setText("请检查网络");
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.loadMoreComplete();
            return;
        }
        // A RingTypeInfo made with only a title and typeToken has typeId 0 and goes to the rank
        // request.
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
                // A null reply counts as an empty page: on page 0 the list shows empty, and in
                // both cases load-more is switched off as a short page.
                if (rs == null) {
                    rs = new ArrayList<>();
                }
                initData(rs);
                // Advanced after initData(List) because that method reads page == 0 to choose
                // between replacing and appending; the first reply sees 0 and replaces, then page
                // becomes 1 for the next load-more.
                page++;
            }

            @Override
            public void onError(int code, String message) {
                // page is left unchanged on error, so the next load-more repeats this same
                // request.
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
                // Same order as in getRingListByType: page is advanced only after initData.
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
        // Stops both loading indicators so the user can retry; an empty or null msg keeps whatever
        // text the empty view last showed.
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
        // Load-more is switched on for every reply and off again below on a short page, so it
        // stays on only while full pages keep coming.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
        // page still holds the number of the page just received, because the callers advance it
        // only afterwards.
        if (page == 0) {
            mAdapter.setNewData(rs);
        } else {
            mAdapter.addData(rs);
            mAdapter.loadMoreComplete();
        }
        // With pageSize 20, a reply of 20 rows keeps load-more on and one of 7 rows marks the last
        // page.
        if (rs.size() < pageSize) {//最后一页
            mAdapter.setEnableLoadMore(false);
        }
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter fires this only from a row's alarm button, not from a plain row tap.
        mAdapter.setOnItemClickListener((t, bean) -> {
            downRingInfo = (RingInfo) bean;
            setAlarm();
        });
    }

    @Override
    public void onRefresh() {
        // Switched off during a refresh so no append can start while page is being reset to 0.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.setRefreshing(true);
        page = 0;
        getList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the current page, which already points one past the last page received.
        getList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any preview still playing, since the player is a shared instance reached through
        // getInstance and not owned by this screen.
        AudioPlayUtils.getInstance().stop();
    }


    /**
     * 显示广告
     */
    private void showAdDialog() {
        Tools.openActivity(mContext, AdVideoDialogActivity.class);
    }

    /**
     * 广告弹框回调监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdVideoEvent(MDroidEvent.AdVideoEvent evt) {
        // Only an agreeing answer continues; the reward ad then loads behind a loading dialog,
        // which onRewardAdLoad closes whatever the outcome.
        if (evt.isAgree()) {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                showAlertDialog("提示", "请连接网络", "确定", "关闭", (dialog, which) -> dialog.dismiss());
                return;
            }
            showLoadingDialog();
            loadRewardAd();
        }
    }

    @Override
    protected void onRewardAdLoad(boolean isSuccessed) {
        closeLoadingDialog();
        hasVideo = isSuccessed;
    }

    @Override
    protected void onRewardAdLooked() {
        hasLook = true;
    }

    @Override
    protected void onRewardAdClosed() {
        // Closing the ad without having watched it downloads nothing.
        if (hasLook) {
            downFile();
        }
    }

    private void setAlarm() {
        // Storage permission is checked on every tap; when it is missing only the request is made,
        // and this tap downloads nothing.
        if (isGranted()) {//如果有读写权限
            if (srcShift) {
                showAdDialog();//视屏广告或者其他广告
            } else {
                downFile();
            }
        } else {//没有读写权限
            request_permissions();
        }
    }

    /**
     * 下载音频
     */
    private void downFile() {
        // Nothing to do until an alarm button has been tapped.
        if (downRingInfo == null) return;
        //下载
        String audiourl = downRingInfo.audiourl;
        File file = ringFile(audiourl);
        // The name comes from the target file before the download starts, so the event carries
        // that name.
        String filName = file.getName();
        showLoadingDialog();
        // The loading dialog is closed only on failure; on success the screen finishes instead.
        ApiFile.DownFile(file, audiourl, new ApiDataCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // The event carries the RingInfo from the model package, not this package's list
                // item type, filled with the local path and file name.
                com.lormelia.core.model.RingInfo ringInfo = new com.lormelia.core.model.RingInfo();
                ringInfo.setPath(file.getPath());
                ringInfo.setName(filName);
                EventBus.getDefault().post(new MusicEvent.MusicSelectEvent(ringInfo));
                finish();
            }

            @Override
            public void onError(int code, String message) {
                closeLoadingDialog();
                MToast.show("设置失败");
                hasLook = true;
            }
        });
    }


    /**
     * Where a ring is downloaded: Music, under the URL's last path segment, e.g. ".../ring/abc.mp3"
     * gives "abc.mp3". A URL without "/" is used whole, since lastIndexOf returns -1.
     */
    static File ringFile(String audiourl) {
        // Public Music folder on external storage; it is created when absent, and a failure to
        // create it is only logged.
        File Music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        if (!Music.exists()) {
            try {
                Music.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new File(Music, audiourl.substring(audiourl.lastIndexOf("/") + 1));
    }


    /******************** 权限获取 ********************/

    private String[] permissions = new String[]{Permission.WRITE_EXTERNAL_STORAGE};

    private boolean isGranted() {
        // Checks the same single permission that request_permissions asks for.
        return XXPermissions.isGranted(mContext, Permission.WRITE_EXTERNAL_STORAGE);
    }

    private void request_permissions() {
        XXPermissions.with(this)
                .permission(permissions)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the refusal is permanent, so the system prompt can no longer
                        // appear and the only route left is the app's settings page; a plain
                        // refusal shows nothing.
                        if (never) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("软件需要存储权限");
                            // 拒绝, 申请权限
                            builder.setPositiveButton("设置", (dialog, which) -> XXPermissions.startPermissionActivity(mContext, permissions));
                            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                            builder.show();
                        }
                    }
                });
    }

}
