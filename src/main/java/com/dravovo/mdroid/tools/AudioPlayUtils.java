/*
 * A singleton that keeps at most one MediaPlayer. play stops and releases the previous player,
 * builds a new one, prepares it asynchronously and starts it once prepared. Completion and error
 * both end in stop. mActive is set in play and cleared in stop, so isPlaying is true while the
 * stream is still buffering. The callbacks compare their player with mPlayer, so a late callback
 * from a replaced player cannot stop the current one.
 */
package com.dravovo.mdroid.tools;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * One shared MediaPlayer that streams previews. A preview counts as playing from play() until it
 * ends, fails or is stopped.
 */
public class AudioPlayUtils {

    private static AudioPlayUtils mInstance;
    private MediaPlayer mPlayer;
    private boolean mActive;

    public static synchronized AudioPlayUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AudioPlayUtils();
        }
        return mInstance;
    }

    public void play(String url) {
        // Releasing the old player first keeps a single player alive at any time.
        stop();
        if (url == null || url.equals("")) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mActive = true;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            player.setDataSource(RequestUtil.getUrl(url));
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> {
                // Checks that the finished player is still the current one before stopping.
                if (mp == mPlayer) {
                    stop();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                L.e("play error " + what + "," + extra);
                if (mp == mPlayer) {
                    stop();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            L.e(e.getMessage());
            stop();
        }
    }

    public void stop() {
        mActive = false;
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException on a player that is not prepared yet; that is
                // swallowed so release still runs.
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mActive;
    }
}
