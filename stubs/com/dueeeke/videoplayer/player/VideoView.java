// Stand-in for DKPlayer 3.2 com.dueeeke.videoplayer.player.VideoView: the same player served as xyz.doikki 3.3.7.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public class VideoView extends xyz.doikki.videoplayer.player.VideoView {

    public VideoView(Context context) {
        super(context);
    }
}
