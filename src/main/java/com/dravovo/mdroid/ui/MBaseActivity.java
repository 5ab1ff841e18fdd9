/*
 * Base activity that subclasses extend by supplying getLayoutId and initView. onCreate wires up
 * the event bus, view injection, the toolbar and system bars, and then hands off to initView. The
 * class also offers title-bar helpers, loading and alert dialogs, image sharing, usage analytics
 * and two ad flows, one interstitial and one rewarded video. The ad flows keep their state in load
 * flags and report results through the empty hooks onRewardAdLoad, onRewardAdLooked and
 * onRewardAdClosed. onDestroy releases the event bus registration and any ad managers.
 */
package com.dravovo.mdroid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ObjectUtil;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.imageshare.PictureShareUtil;
import com.dravovo.mdroid.tools.imageshare.PitureShareInfo;
import com.dravovo.mdroid.widget.AlertDialog;
import com.dravovo.mdroid.widget.LoadingDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuShare;
import com.dravovo.mdroid.widget.swipeback.imid.SwipeBackActivity;
import com.noober.background.BackgroundLibrary;
import com.umeng.analytics.MobclickAgent;
import com.lormelia.advert.manager.AdInterstitialFullManager;
import com.lormelia.advert.manager.AdRewardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public abstract class MBaseActivity extends SwipeBackActivity {

    protected Map<String, String> params;
    protected Handler mHandler;
    protected Bundle bundle;

    //获取主题颜色
    public int AppThemeColor;
    /**
     * Set by the delayed task in showSoftInput, together with IMMView, the view the keyboard was
     * last requested for; both stay null until that task runs.
     */
    protected InputMethodManager IMM = null;
    protected View IMMView;
    protected Dialog loadingDialog;
    protected AlertDialog mAlertDialog;
    protected int page;
    protected Context mContext;
    public Activity mActivity;
    public Toolbar toolbar;
    protected PictureShareUtil mPictureShareUtil;
    private PopupMenuShare mShareDialog;
    /**
     * Created in onCreate before setStatusBar runs, because setStatusBar calls init on it again to
     * attach the toolbar.
     */
    public ImmersionBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the library is in place for every
        // view inflated after this point.
        BackgroundLibrary.inject(this); // 注册 BackgroundLibrary
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped only when the device runs API level 26; every other version
        // is forced to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The layout must be set before x.view().inject and the toolbar lookup, because both
        // search the inflated view tree.
        setContentView(getLayoutId());
        x.view().inject(this);
        mContext = this;
        mActivity = this;
        // Read once at creation, so a later theme colour change reaches this field only in
        // activities created afterward.
        AppThemeColor = MBaseAppData.getThemeColor();
        toolbar = getViewById(R.id.toolbar);
        mBar = ImmersionBar.with(this);
        mBar.navigationBarColor(R.color.white).init();
        setStatusBar();
        // Called last, so a subclass's initView can rely on mContext, toolbar, mBar and the status
        // bar setup being in place.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    /**
     * Delivered on the main thread. Every live instance of the named activity class finishes, so
     * one event can close several stacked copies of the same screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent evt) {
        if (evt.getClsName().equals(this.getComponentName().getClassName())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Each ad manager is destroyed and then nulled, so a later ad callback finds null and does
        // not reach a released manager.
        if (mAdInterstitialFullManager != null) {
            mAdInterstitialFullManager.destroy();
            mAdInterstitialFullManager = null;
        }
        if (mAdRewardManager != null) {
            mAdRewardManager.destroy();
            mAdRewardManager = null;
        }
        hideKeyboard(this);
    }


    // 显示软键盘
    public void showSoftInput(Context context, final View view) {
        // The task runs on the UI thread after 500 ms, which gives the view time to be attached and
        // focused before the keyboard is requested.
        view.postDelayed(new Runnable() {
            // Runs 500 ms after the call. IMM and IMMView keep their previous values until then.
            public void run() {
                IMM = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                IMM.showSoftInput(view, 0);
                IMMView = view;
            }
        }, 500);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, and in that case the
        // method does nothing.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置头部状态栏（自适应主题色）
     */
    public void setStatusBar() {
        // Uses the current theme colour from MBaseAppData rather than the AppThemeColor field
        // cached in onCreate.
        setStatusBar(MBaseAppData.getThemeColor());
    }

    /**
     * 设置头部状态栏（自定义颜色）
     *
     * @param res 颜色值
     */
    public void setStatusBar(int res) {
        // Without a view with id toolbar in the layout, the colour, status-bar padding and
        // navigation click are all skipped. res is passed to setBackgroundColor, so it must be a
        // colour value, not a resource id.
        if (toolbar != null) {
            toolbar.setBackgroundColor(res);
            mBar.titleBar(toolbar).keyboardEnable(true).init();
            setListener();
        }
    }

    /**
     * Default navigation click finishes the activity. Subclasses can override this, and it runs
     * each time setStatusBar finds a toolbar.
     */
    protected void setListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public void setActionBarTitle(String title) {
        // The layout must contain this id; otherwise findViewById returns null and setText throws.
        // The same holds for the other title-bar helpers below.
        TextView actionbar_title = findViewById(R.id.actionbar_title);
        actionbar_title.setText(title);
        actionbar_title.setVisibility(View.VISIBLE);
    }

    public void setActionBarSubTitle(String subtitle) {
        TextView actionbar_subtitle = findViewById(R.id.actionbar_subtitle);
        actionbar_subtitle.setText(subtitle);
        actionbar_subtitle.setVisibility(View.VISIBLE);
    }

    public void showLeftIcon() {
        ImageView imageView = findViewById(R.id.title_imgv_left_icon);
        imageView.setVisibility(View.VISIBLE);
        // This default uses onBackPressed, whereas the toolbar navigation in setListener calls
        // finish directly.
        imageView.setOnClickListener(v -> onBackPressed());
    }

    public void showLeftIcon(View.OnClickListener clickListener) {
        ImageView imageView = findViewById(R.id.title_imgv_left_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(clickListener);
    }

    public void showLeftButton(String title, View.OnClickListener clickListener) {
        TextView btn = findViewById(R.id.title_txv_left_text);
        btn.setVisibility(View.VISIBLE);
        btn.setText(title);
        btn.setOnClickListener(clickListener);
    }

    public void showLeftButton(int imgId, View.OnClickListener clickListener) {
        ImageView imageView = findViewById(R.id.title_imgv_left_icon);
        imageView.setImageResource(imgId);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(clickListener);
    }

    public void showRightButton(String title, View.OnClickListener clickListener) {
        TextView btn = findViewById(R.id.title_txv_right_text);
        btn.setText(title);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(clickListener);
    }

    public void showRightButton(int imgId, View.OnClickListener clickListener) {
        ImageView imageView = findViewById(R.id.title_imgv_right_icon);
        imageView.setImageResource(imgId);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(clickListener);
    }

    /*********************** FIND VIEW *******************************/

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * The return type is inferred from the caller, so a wrong type shows up as a
     * ClassCastException at the assignment. Any exception from the lookup is printed, and null is
     * returned.
     */
    protected <VT extends View> VT getViewById(int id) {
        VT view = null;
        try {
            view = findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    protected void showLoadingDialog() {
        showLoadingDialog("");
    }

    protected void showLoadingDialog(String msg) {
        // If a dialog is already showing, it is shown again and msg is ignored. Otherwise a new
        // dialog replaces the stored reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            loadingDialog = LoadingDialog.createLoadingDialog(this, msg);
            loadingDialog.show();
        }
    }

    protected void closeLoadingDialog() {
        // Exceptions from dismiss are printed rather than thrown, so calling this when nothing is
        // showing is harmless.
        try {
            if (ObjectUtil.isNotEmpty(loadingDialog)) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showAlertDialog(String msg, String okBtn, String cancleBtn,
                                   DialogInterface.OnClickListener clickcallback) {
        // Uses a fixed default title.
        showAlertDialog("提示", msg, okBtn, cancleBtn, clickcallback);
    }

    protected void showAlertDialog(String title, String msg, String okBtn,
                                   String cancleBtn, DialogInterface.OnClickListener clickcallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Null or empty button labels fall back to default texts. For example, passing "" for both
        // labels gives the two default labels.
        if (okBtn == null || okBtn.equals("")) {
            okBtn = "确定";
        }
        if (cancleBtn == null || cancleBtn.equals("")) {
            cancleBtn = "取消";
        }
        builder.setMessage(msg);
        builder.setTitle(title);
        // okBtn is placed on the negative slot and cancleBtn on the positive slot. Both share one
        // callback, so the callback must tell the buttons apart by the which value with that
        // placement in mind.
        builder.setNegativeButton(okBtn, clickcallback);
        builder.setPositiveButton(cancleBtn, clickcallback);
        // Only the latest dialog is kept in mAlertDialog; a previous one is not dismissed here.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    protected void mShare(final View v, String text, String imagePath) {
        // The loading dialog stays up until the draw reports success or failure; each outcome
        // closes it on the UI thread.
        showLoadingDialog("");
        mPictureShareUtil = new PictureShareUtil(this);
        mPictureShareUtil.setListener(new PictureShareUtil.Listener() {
            @Override
            public void onSuccess(String path) {
                // Posted with runOnUiThread so the dialog, popup and toast are touched on the main
                // thread whichever thread the util calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        showShareMenu(v, path);
                    }
                });
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        MToast.showShort(mContext, "分享失败");
                    }
                });
            }
        });
        // A single-image list carries imagePath into the drawing, along with the title text and a
        // drawable looked up by name at run time.
        List<String> imgList = new ArrayList<>();
        imgList.add(imagePath);
        PitureShareInfo pitureShareInfo = new PitureShareInfo();
        pitureShareInfo.mTitle = text;
        pitureShareInfo.mBootomImageResId = ResourceUtils.getIdByName(MBaseActivity.this, "drawable", "qrcode");
        pitureShareInfo.imageList = imgList;
        mPictureShareUtil.setData(pitureShareInfo);
        // Drawing starts only after the listener and data are set, so the result callback always
        // has both.
        mPictureShareUtil.startDraw();
    }

    private void showShareMenu(final View v, final String imagePath) {
        // A new popup anchored to v is built for each share. Its click shares the image path
        // produced by the draw, not the original imagePath.
        mShareDialog = new PopupMenuShare(v);
        mShareDialog.setOnPopupWindowClickListener(view -> mShareDialog.shareImagePath(imagePath));
        mShareDialog.show();
    }

    /**
     * 统计
     *
     * @param event_name
     */
    protected void UmengCount(String event_name) {
        // Records a named analytics event; the name must match an event configured for the
        // analytics service.
        MobclickAgent.onEvent(mContext, event_name);
    }

    //插屏广告
    private AdInterstitialFullManager mAdInterstitialFullManager;
    /**
     * Set true by the interstitial load and cache callbacks and cleared after showInterFullAd
     * shows an ad, so one load is shown at most once. loadRewardAd also clears it.
     */
    protected boolean mLoadInsertAdSuccess;
    /**
     * Log tag shared by the interstitial and rewarded ad callbacks.
     */
    private String TAG = "GMInterstitialAd";
    private GMInterstitialFullAdListener mGMInterstitialFullAdListener;

    /**
     * 显示插页广告
     */
    protected void showInsertFullAd(Activity mAty) {
        // Nothing is loaded when the interstitial ad id is null or empty, and no hook is called in
        // that case.
        if (MBaseConstants.Ad_Insert_AdID != null && !MBaseConstants.Ad_Insert_AdID.equals("")) {
            //插页广告播放监听类初始化
            mGMInterstitialFullAdListener = new GMInterstitialFullAdListener() {
                @Override
                public void onInterstitialFullShow() {
                    // The interstitial display callbacks only log, so subclasses get no notice of
                    // a show, click or close.
                    Log.d(TAG, "onInterstitialFullShow");
                }

                @Override
                public void onInterstitialFullShowFail(AdError adError) {
                    Log.d(TAG, "onInterstitialFullShowFail");
                }

                @Override
                public void onInterstitialFullClick() {
                    Log.d(TAG, "onInterstitialFullClick");
                }

                @Override
                public void onInterstitialFullClosed() {
                    Log.d(TAG, "onInterstitialFullClosed");
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    Log.d(TAG, "onVideoError");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d(TAG, "onSkippedVideo");
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG, "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d(TAG, "onAdLeftApplication");
                }

                @Override
                public void onRewardVerify(RewardItem rewardItem) {
                    Map<String, Object> map = rewardItem.getCustomData();
                    if (map != null && !TextUtils.isEmpty((String) map.get("adnName"))) {
                        String adnName = (String) map.get("adnName");
                        switch (adnName) {
                            case "gdt":
                        }
                    }
                    Log.d(TAG, "onRewardVerify");
                }
            };

            //初始化插页广告广告管理
            mAdInterstitialFullManager = new AdInterstitialFullManager(this, new GMInterstitialFullAdLoadCallback() {
                @Override
                public void onInterstitialFullLoadFail(AdError adError) {
                    // A load failure only clears the flag and logs; no hook is called here.
                    mLoadInsertAdSuccess = false;
                    Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                    mAdInterstitialFullManager.printLoadFailAdnInfo();
                }

                @Override
                public void onInterstitialFullAdLoad() {
                    // Loading alone does not show the ad; display waits for
                    // onInterstitialFullCached.
                    mLoadInsertAdSuccess = true;
                    Log.e(TAG, "load interaction ad success ! ");
                    mAdInterstitialFullManager.printLoadAdInfo();
                    mAdInterstitialFullManager.printLoadFailAdnInfo();
                }

                @Override
                public void onInterstitialFullCached() {
                    mLoadInsertAdSuccess = true;
                    Log.d(TAG, "onFullVideoCached....缓存成功！");
                    // Caching is what triggers display. Because showInterFullAd clears the flag
                    // after showing, a repeated cached callback for the same load falls into the
                    // flag-false branch instead of showing again.
                    showInterFullAd();
                }
            });

            mAdInterstitialFullManager.loadAdWithCallback(MBaseConstants.Ad_Insert_AdID);
        }
    }

    private void showInterFullAd() {
        // An ad is shown only when the flag is set, the manager exists and its ad is non-null and
        // ready. Every other case reports false through onRewardAdLoad.
        if (mLoadInsertAdSuccess) {
            if (mAdInterstitialFullManager != null) {
                if (mAdInterstitialFullManager.getGMInterstitialFullAd() != null && mAdInterstitialFullManager.getGMInterstitialFullAd().isReady()) {
                    mAdInterstitialFullManager.getGMInterstitialFullAd().setAdInterstitialFullListener(mGMInterstitialFullAdListener);
                    mAdInterstitialFullManager.getGMInterstitialFullAd().showAd(this);
                    mLoadInsertAdSuccess = false;
                } else {
                    onRewardAdLoad(false);
                }
            } else {
                onRewardAdLoad(false);
            }
        } else {
            onRewardAdLoad(false);
        }
    }


    //激励广告
    private AdRewardManager mAdRewardManager;
    /**
     * Set true on load and cache, cleared on load failure and after showRewardAd shows the ad.
     */
    protected boolean mLoadRewardAdSuccess;
    /**
     * True once a reward has been verified for the current load. loadRewardAd resets it, so
     * subclasses can read it after the ad closes.
     */
    protected boolean mRewardAdLookComplete = false;
    private GMRewardedAdListener mGMRewardedAdListener;
    private GMRewardedAdListener mGMRewardedPlayAgainListener;

    protected void loadRewardAd() {
        //初始化变量
        mLoadInsertAdSuccess = false;
        // All three flags are reset before a new manager is built, so leftover results from an
        // earlier load cannot trigger a show.
        mLoadRewardAdSuccess = false;
        mRewardAdLookComplete = false;

        //激励视频广告监听器
        mGMRewardedAdListener = new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow");
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                // A show failure with a null error is reported through onRewardAdLoad(false); with
                // an error object it is only logged.
                if (adError == null) {
                    onRewardAdLoad(false);
                } else {
                    Log.d(TAG, "onRewardedAdShowFail, errCode: " + adError.code + ", errMsg: " + adError.message);
                }
            }

            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick");
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed");
                // Hands the close to subclasses; mRewardAdLookComplete tells them whether a reward
                // was verified first.
                onRewardAdClosed();
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
                // A playback error reports false through the load hook, the same route as a load
                // failure.
                onRewardAdLoad(false);
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Map customData = rewardItem.getCustomData();
                if (customData != null) {
                    Boolean isGroMoreServerSideVerify = (Boolean) customData.get("isGroMoreServerSideVerify");
                    //当前激励视频AD广告对应的广告平台为GroMore
                    if (isGroMoreServerSideVerify != null && isGroMoreServerSideVerify) {
                        rewardItem.rewardVerify();
                        Integer reason = (Integer) customData.get("reason");
                        if (reason != null) {
                            Logger.d(TAG, "rewardItem，开发者服务器回传的reason，开发者不传时为空");
                        }
                        Integer errorCode = (Integer) customData.get("errorCode");
                        if (errorCode != null) {
                            String errMsg = (String) customData.get("errorMsg");
                            Logger.d(TAG, "rewardItem, gromore服务端验证异常时的错误信息，未发生异常时为0或20000：" + "errorCode:" + errorCode + ", errMsg: " + errMsg);
                        }
                        String extra = (String) customData.get("gromoreExtra");
                        Logger.d(TAG, "rewardItem, 开发者通过AdSlot传入的extra信息，会透传给媒体的服务器。开发者不传时为空，extra:" + extra);
                        String transId = (String) customData.get("transId");
                        Logger.d(TAG, "rewardItem, gromore服务端验证产生的transId，一次广告播放会产生的唯一的transid: " + transId);
                    } else if (!TextUtils.isEmpty((String) customData.get("adnName"))) {
                        String adnName = (String) customData.get("adnName");
                        //当前激励视频AD广告对应的广告平台为优量汇
                        switch (adnName) {
                            case "gdt":
                                Logger.d(TAG, "rewardItem gdt: " + customData.get("transId"));
                                break;
                        }
                    }
                }
                Log.d(TAG, "onRewardVerify");
                //激励视频广告获取奖励
                mRewardAdLookComplete = true;
                onRewardAdLooked();
            }

            @Override
            public void onSkippedVideo() {

            }
        };

        //初始化激励视频广告管理类
        mAdRewardManager = new AdRewardManager(this, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // A load failure clears the flag, logs, and reports false to subclasses.
                mLoadRewardAdSuccess = false;
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                mAdRewardManager.printLoadFailAdnInfo();
                onRewardAdLoad(false);
            }

            @Override
            public void onRewardVideoAdLoad() {
                // As with the interstitial, loading alone does not show; showing waits for the
                // cached callback.
                mLoadRewardAdSuccess = true;
                Log.e(TAG, "load RewardVideo ad success !");
                mAdRewardManager.printLoadAdInfo();
                mAdRewardManager.printLoadFailAdnInfo();
            }

            @Override
            public void onRewardVideoCached() {
                mLoadRewardAdSuccess = true;
                Log.d(TAG, "onRewardVideoCached....缓存成功");
                // The hook runs before the flag is checked again, so a subclass can clear
                // mLoadRewardAdSuccess inside onRewardAdLoad(true) to keep the ad from showing
                // automatically.
                onRewardAdLoad(true);
                if (mLoadRewardAdSuccess) {
                    showRewardAd();
                }
            }
        });
        //加载广告
        mAdRewardManager.loadAdWithCallback(MBaseConstants.Ad_Reward_AdID, 1);
    }

    protected void showRewardAd() {
        // Shows the ad only if it is loaded and ready. Otherwise the call does nothing and calls
        // no hook. After a show the flag is cleared, so a second call needs a new load.
        if (mLoadRewardAdSuccess) {
            if (mAdRewardManager != null && mAdRewardManager.getGMRewardAd() != null && mAdRewardManager.getGMRewardAd().isReady()) {
                mAdRewardManager.getGMRewardAd().setRewardAdListener(mGMRewardedAdListener);
                mAdRewardManager.getGMRewardAd().setRewardPlayAgainListener(mGMRewardedPlayAgainListener);
                mAdRewardManager.getGMRewardAd().showRewardAd(this);
                mAdRewardManager.printSHowAdInfo();
                mLoadRewardAdSuccess = false;
            }
        }
    }

    /**
     * Hook for subclasses. It receives true when the rewarded ad is cached, and false on a load
     * failure, a show failure with a null error, a video error, or when showInterFullAd cannot
     * show.
     */
    protected void onRewardAdLoad(boolean success) {

    }

    /**
     * Hook for subclasses, called after each reward verification, right after
     * mRewardAdLookComplete is set true.
     */
    protected void onRewardAdLooked() {

    }

    /**
     * Hook for subclasses, called when the rewarded ad is closed, whether or not a reward was
     * verified.
     */
    protected void onRewardAdClosed() {

    }
}
