/*
 * Plays the video of the SongInfo passed in the "info" extra with the MyJzvdStd player. Paths
 * containing the marker go straight to the player. Other paths are first sent to getVideoPath, and
 * the returned path is played. Leaving the screen releases all players in onPause.
 */
package com.lormelia.xcalendar.song;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.MyJzvdStd;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

public class VideoPlayerActivity extends BaseActivity {
    private MyJzvdStd jzvdStd;
    private SongInfo mSongInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_video_player;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        mSongInfo = (SongInfo) getIntent().getSerializableExtra("info");
        jzvdStd = findViewById(R.id.jz_video);

        // Without the extra nothing is set up and the player stays empty.
        if (mSongInfo != null) {
            // paths containing "?_upt=" are played directly, others are resolved first
            if (mSongInfo.videoPath.contains("?_upt=")) {
                play();
            } else {
                getVideo();
            }
        }
    }

    private void getVideo() {
        // The resolved path replaces videoPath on the SongInfo before playing. On error nothing is
        // played and a message says so.
        ApiSong_KouDai.getVideoPath(mSongInfo.videoPath, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                mSongInfo.videoPath = data;
                play();
            }

            @Override
            public void onError(int code, String errorMsg) {
                MToast.showShort(mContext, "视频加载失败");
            }
        });
    }

    private void play() {
        jzvdStd.setUp(mSongInfo.videoPath, mSongInfo.name);
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, for example to leave full screen; the activity
        // finishes only when the player does not handle it.
        if (MyJzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyJzvdStd.releaseAllVideos();
    }
}
