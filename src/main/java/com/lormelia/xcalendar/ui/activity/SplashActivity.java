/*
 * Start screen that waits for the user agreement, records the app version, then either shows a
 * splash ad or moves on to the main screen. initView builds the ad manager first. It then runs
 * initData at once if the agreement is stored, or shows the dialog, whose answer arrives as an
 * AgreementEvent. showAd picks between the ad path and the main screen using network state and a
 * params flag. Every ad outcome except a click or a successful show leads to showMainActivity.
 * That method first makes sure the bundled database has been extracted on a background thread,
 * then re-enters itself with hasDb set before opening MainActivity.
 */
package com.lormelia.xcalendar.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.SDCardUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ZipUtils;
import com.dravovo.mdroid.ui.MBaseFullActivity;
import com.lormelia.advert.manager.AdSplashManager;
import com.lormelia.core.api.ApiParams;
import com.lormelia.core.model.ParamsInfo;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends MBaseFullActivity {

    private final static String TAG = "SplashActivity";
    private int curVerCode = 0;
    private boolean isFirstBoot;
    private int lastVerCode;
    private boolean isAgree = false;
    protected Context mContext;
    /**
     * Starts false, so the first showMainActivity call always goes through initHuangliDB, which
     * checks for the database file before anything is copied.
     */
    public boolean hasDb = false;
    private AdSplashManager mAdSplashManager;

    private FrameLayout mSplashContainer;
    private boolean mForceLoadBottom = true;
    // 开屏广告展示监听
    private GMSplashAdListener mSplashAdListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        // initAd runs before the agreement check, so the ad manager and container already exist
        // whenever showAd later calls showSplashAd.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        initAd();
        // With no stored answer this is false, so a fresh install sees the agreement dialog before
        // any data, ad or database work starts.
        isAgree = PrefsUtil.getBoolean("sp_key_user_agree",false);
        if(isAgree) {
            initData();
        } else {
            PageUtils.showAgreementDialog(mContext,true,true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdSplashManager != null) {
            mAdSplashManager.destroy();
        }
    }
    private void initData(){
        // Defaults are true and 0, so a fresh install always enters the block below. For example,
        // a stored 5 with a current version code of 6 rewrites 6, while a stored 6 with the same
        // current version and firstboot false writes nothing.
        isFirstBoot = PrefsUtil.getBoolean("sp_key_firstboot",true);
        lastVerCode = PrefsUtil.getInt("sp_key_vercode",0);
        curVerCode = AppUtils.getVersionCode(this);
        // 首次启动或版本更新时记录当前版本号
        if(curVerCode > lastVerCode || isFirstBoot) {
            PrefsUtil.setInt("sp_key_vercode",curVerCode);
            PrefsUtil.setBoolean("sp_key_firstboot",false);
        }
        showAd();
    }

    private void showMainActivity() {
        // The first call returns here and comes back through initHuangliDB with hasDb set to true,
        // so the steps below run only on the second pass.
        if(!hasDb) {
            initHuangliDB();
            return;
        }
        Runnable runnable = () -> {
            Tools.openActivity(mContext, MainActivity.class);
            // The container is emptied before finish() so the ad view is not left attached while
            // the next activity opens.
            mSplashContainer.removeAllViews();
            finish();
        };
        new Handler().postDelayed(runnable,100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreementEvent(MDroidEvent.AgreementEvent event) {
        // On agreement, the choice is stored and AppData is initialised before initData runs 300
        // ms later on the main thread. On refusal, the activity finishes and the process exits.
        if(event.isAgree()) {
            isAgree = true;
            PrefsUtil.setBoolean("sp_key_user_agree",true);
            AppData.getInstance().init();
            new Handler().postDelayed(() -> {
                initData();
            }, 300);
        } else {
            finish();
            // 用户不同意协议，直接退出程序
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the back key cannot leave the splash screen while it
        // waits.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initHuangliDB() {
        new Thread(()-> {
            String dbPath = getApplicationInfo().dataDir+"/databases/huangli.db";
            // The assignment inside the condition records whether the file already exists. When it
            // does, copying and unzipping are skipped.
            if(!(hasDb = FileUtil.isFileExist(dbPath))) {
                String dirPath = getApplicationInfo().dataDir+"/databases";
                FileUtil.makeDir(dirPath);
                String zipPath = dirPath +"/huangli.zip";
                // The zip is copied out of the assets into the databases directory and then
                // unpacked into that same directory.
                SDCardUtils.copyFromAssetsToSdcard(mContext, true, "db/huangli.zip",zipPath);
                try {
                    ZipUtils.UnZipFolder(zipPath,dirPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partly written database is removed, so the next start extracts it again.
                    new File(dbPath).delete();
                }
            }
            runOnUiThread(()-> {
                // hasDb is set to true whether or not extraction succeeded, which makes the
                // re-entered showMainActivity move on instead of calling initHuangliDB again.
                hasDb = true;
                showMainActivity();
            });
        }).start();
    }

    private void initAd() {
        // The container found here is where the loaded ad is drawn, and showMainActivity clears it
        // later.
        mSplashContainer = getViewById(R.id.splash_container);
        // 加载开屏监听器
        mSplashAdListener = new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.d(TAG, "onAdShowFail");
                showMainActivity();
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                showMainActivity();
            }

            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss");
                showMainActivity();
            }
        };
        // 加载开屏
        mAdSplashManager = new AdSplashManager(this, mForceLoadBottom, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.e(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
                showMainActivity();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                Log.e(TAG, "load splash ad success ");
                // The ad is shown only once loading succeeds. Moving on from here waits for the
                // skip, dismiss or show-fail callback of the listener.
                mAdSplashManager.getSplashAd().showAd(mSplashContainer);
            }

            @Override
            public void onAdLoadTimeout() {
                Log.e(TAG, "load splash ad timeout ");
                showMainActivity();
            }
        }, mSplashAdListener);
    }

    /**
     * 加载并展示开屏广告
     */
    public void showSplashAd() {
        // The manager is created in initAd, which initView runs before any path can reach this
        // method.
        if (mAdSplashManager != null) {
            mAdSplashManager.loadSplashAd(MBaseConstants.Ad_Splash_AdID);
        }
    }

    /**
     * 根据网络和参数决定展示开屏广告或进入主页
     */
    public void showAd() {
        // Without a network, no ad or params request is attempted and the app goes straight to the
        // main screen.
        if(!NetUtils.isNetworkAvailable(this)) {
            showMainActivity();
            return;
        }
        // When the flag is already true, the params request is skipped. Otherwise, the result of
        // the request is written back to the flag, so a later check skips the request while the
        // flag stays true.
        if (AppData.getHuaWeiParams()) {
            showSplashAd();
        } else {
            ApiParams.getParamsInfo(MBaseConstants.Ad_Params, new ApiDataCallback<ParamsInfo>() {
                @Override
                public void onSuccess(ParamsInfo paramsInfo) {
                    if (paramsInfo.isShow(mContext)) {
                        AppData.setHuaWeiParams(true);
                        showSplashAd();
                    } else {
                        AppData.setHuaWeiParams(false);
                        showMainActivity();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // A failed params request counts the same as a hide result: the flag is set to
                    // false and the main screen opens without an ad.
                    AppData.setHuaWeiParams(false);
                    showMainActivity();
                }
            });
        }
    }
}
