/*
 * Plays one SongInfo video in forced full screen. The video view comes from getContentView, and
 * initView builds a StandardVideoController from the library's control components, with the
 * fullscreen toggle hidden. If the stored videoPath already carries the "?_upt=" marker, play()
 * runs at once. Otherwise getVideo resolves the path through ApiSong_KouDai.getVideoPath, stores
 * the resolved URL in the SongInfo and then plays it. The back arrow in the title bar always
 * closes the screen. The system back key closes it only while the controller is not locked.
 */
package com.lormelia.xcalendar.song;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.xcalendar.R;

public class VideoFullPlayerActivity extends BaseSongActivity<VideoView> {

    private StandardVideoController mController;
    private TitleView titleView;
    private SongInfo mSongInfo;

    @Override
    protected View getContentView() {
        // The VideoView is created here and becomes the whole content view. The cutout setting is
        // applied at the same time, before initView configures playback.
        mVideoView = new VideoView(this);
        adaptCutoutAboveAndroidP();
        return mVideoView;
    }

    @Override
    protected void initView() {
        super.initView();
        mSongInfo = (SongInfo) getIntent().getSerializableExtra("info");

        mVideoView.startFullScreen();
        mController = new StandardVideoController(this);
        mController.addControlComponent(new CompleteView(this));
        mController.addControlComponent(new ErrorView(this));
        mController.addControlComponent(new PrepareView(this));
        titleView = new TitleView(this);
        View back = titleView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mController.addControlComponent(titleView);
        VodControlView vodControlView = new VodControlView(this);
        // This screen is always full screen, so the fullscreen button is hidden. The total-time
        // label gets a 16dp right margin so it doesn't sit against the edge.
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
        layoutParams.rightMargin = PlayerUtils.dp2px(this, 16f);
        mController.addControlComponent(vodControlView);
        mController.addControlComponent(new GestureView(this));
        mVideoView.setVideoController(mController);

        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_16_9);

        if (mSongInfo != null) {
            // Only paths containing "?_upt=" are played as given. All other paths are treated as
            // needing a lookup before they can be played.
            if (mSongInfo.videoPath.contains("?_upt=")) {
                play();
            } else {
                getVideo();
            }
        }
    }

    private void getVideo() {
        ApiSong_KouDai.getVideoPath(mSongInfo.videoPath, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The resolved address overwrites videoPath, so play() reads it from the same
                // field as in the direct case.
                mSongInfo.videoPath = data;
                play();
            }

            @Override
            public void onError(int code, String message) {
                MToast.showShort(VideoFullPlayerActivity.this, "视频加载失败");
            }
        });
    }

    private void play() {
        titleView.setTitle(mSongInfo.name);
        mVideoView.setUrl(mSongInfo.videoPath);
        mVideoView.start();
    }

    private void adaptCutoutAboveAndroidP() {
        // On Android P and newer, the window may draw into the short-edge display cutout, so the
        // video can fill the screen. Older versions keep the default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked, the back key is ignored so playback is not closed by
        // accident.
        if (!mController.isLocked()) finish();
    }
}
