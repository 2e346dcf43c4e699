/*
 * Adapts a QYVideoView to VideoViewContainer by holding the instance given to its constructor.
 */
package app.player.view;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

public class VideoViewWrapper implements VideoViewContainer {
    private QYVideoView videoView;

    public VideoViewWrapper(QYVideoView videoView) {
        this.videoView = videoView;
    }
}
