/*
 * Common contract for the ad video views, so callers can drive the GL view or the SurfaceView
 * through the same playback, listener and surface-level calls. getVideoView returns the View to
 * add to the layout.
 */
package ad.player;

import android.media.MediaPlayer;
import android.view.View;

public interface VideoPlayer {
    public void setVolume(float left, float right);

    public void stopPlayback();

    public int getCurrentPosition();

    public int getDuration();

    public View getVideoView();

    public void pause();

    public void release(boolean cleartargetstate);

    public void seekTo(int time);

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    public void setOutOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    public void setPostponeFinishListener(PostponeFinishListener listener);

    public void setSurfaceLevel(int level);

    public void setVideoPath(String videoPath);

    public void start();

    /**
     * AdGLVideoView fires this callback whenever the device tilt reaches its configured angle;
     * AdSurfaceVideoView ignores it.
     */
    public static interface PostponeFinishListener {
        public void onPostponeFinish();
    }
}
