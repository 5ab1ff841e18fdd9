package com.lormelia.xcalendar.song;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Base of the player screens: shows the view from getContentView, then runs initView, and hands
 * the screen's pause, resume, destroy and back press on to mVideoView.
 */
public abstract class BaseSongActivity<T extends VideoView> extends AppCompatActivity {

    protected T mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
    }

    protected abstract View getContentView();

    /**
     * Runs once the content view is set; subclasses bind the player here.
     */
    protected void initView() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) mVideoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) mVideoView.release();
    }

    @Override
    public void onBackPressed() {
        // The player leaves full screen first; only then does back close the screen.
        if (mVideoView == null || !mVideoView.onBackPressed()) super.onBackPressed();
    }
}
