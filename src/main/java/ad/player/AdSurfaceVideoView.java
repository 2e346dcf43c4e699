/*
 * Plays an ad video straight into a SurfaceView, with a zoom mode chosen at construction that
 * decides whether the video keeps its aspect ratio. A SurfaceHolder callback hands the holder to
 * AdMediaPlayerWrapper when the surface is created and calls clearDisplay when it is destroyed.
 * openVideo passes the current holder, which is null before creation. When the player reports a
 * size, the holder's fixed buffer size is set, and in mode 0 onMeasure shrinks one side to match
 * the video. The other VideoPlayer calls go to the player, and the postpone-finish listener is
 * ignored.
 */
package ad.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import ad.utils.AdUtils;
import com.velreren.baselib.utils.StringUtils2;
import org.velreren.android.corejar.debug.DebugLog;
import surfacelevel.SurfaceLevelHelper;

public class AdSurfaceVideoView extends SurfaceView implements VideoPlayer {
    /**
     * These hold the last surface size from surfaceChanged, not the video's size; the size
     * listener uses them as the buffer size when the zoom mode is not 0.
     */
    private int videoWidth;
    private int videoHeight;
    private Uri videoUri;
    private SurfaceHolder surfaceHolder;
    private Integer surfaceLevel = null;
    /**
     * Mode 0 keeps the video's aspect ratio; any other value sizes the buffer to the surface.
     */
    private int zoomMode = 0;
    private AdMediaPlayerWrapper player;
    private AdMediaPlayerWrapper.VideoSizeListener playerListener;

    private final SurfaceCallback holderCallback;

    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DebugLog.d("AdPlayerSurfaceView", "ImageMaxAdVideoView surfaceChanged ,mCurrentState=" + player.getCurrentState());
            // Records the surface size, then calls start only when the player's target state is 3.
            videoWidth = width;
            videoHeight = height;
            if (player.getTargetState() == 3) {
                start();
                DebugLog.d("AdPlayerSurfaceView", "ImageMaxAdVideoView surfaceChanged start() ,mCurrentState=" + player.getCurrentState());
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DebugLog.d("AdPlayerSurfaceView", "ImageMaxAdVideoView surfaceCreated");
            surfaceHolder = holder;

            // Passes the holder with a null Surface, the opposite of how the GL view attaches.
            player.onSurfaceCreated(holder, null);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            player.clearDisplay();
        }
    }

    public AdSurfaceVideoView(Context context, int mode) {
        super(context);

        holderCallback = new SurfaceCallback();
        // In mode 0 the buffer takes the video size, for example 1280x720. Otherwise it takes the
        // last surface size, which is 0x0 if surfaceChanged has not run yet.
        playerListener = new AdMediaPlayerWrapper.VideoSizeListener() {

            @Override
            public void onVideoSizeChanged(int p1, int p2) {
                if (zoomMode == 0) {
                    getHolder().setFixedSize(p1, p2);
                } else {
                    getHolder().setFixedSize(videoWidth, videoHeight);
                }
            }

        };

        player = new AdMediaPlayerWrapper();
        init(context, mode);
        setZOrderMediaOverlay(true);
    }

    private void init(Context context, int zoomMode) {
        this.zoomMode = zoomMode;
        // The callback is registered here, before the view is attached, so surfaceCreated cannot
        // be missed.
        getHolder().addCallback(holderCallback);

        player.init(context);
        player.setVideoSizeCallback(playerListener);

        if (DebugLog.isDebug()) {
            DebugLog.v("AdPlayerSurfaceView", "zoomMode = " + zoomMode);
        }
    }

    private void openVideo() {
        if (videoUri == null) {
            DebugLog.d("AdPlayerSurfaceView", "mVideoPath = null, mSurfaceHolder = ", surfaceHolder);
            return;
        }
        // surfaceHolder is null until surfaceCreated runs, and the player receives it either way.
        player.openVideo(videoUri, surfaceHolder, null);
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void stopPlayback() {
        // Stops playback by releasing the player and clearing the target state.
        player.release(true);
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    public float getExpectRatio() {
        return player.getAspectRatio();
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceLevel != null) {
            SurfaceLevelHelper.onAttached(this, surfaceLevel);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (surfaceLevel != null) {
            SurfaceLevelHelper.onDetached(this, surfaceLevel);
        }
    }

    /**
     * Worked example: a 1280x720 video in a 1080x1920 spec gives 1280×1920 = 2457600 against
     * 1080×720 = 777600. The first is larger, so height = 777600 / 1280 = 607 after integer
     * truncation, and the view measures 1080x607. In other zoom modes, or before the video size is
     * known, the spec sizes are used unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        // getDefaultSize returns the video size only for an UNSPECIFIED spec; AT_MOST and EXACTLY
        // give the spec's size.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // In zoom mode 0, shrink one side so the video keeps its aspect ratio
        if (zoomMode == 0 && videoWidth > 0 && videoHeight > 0) {
            int videoWidthByHeight = videoWidth * height;
            int widthByVideoHeight = width * videoHeight;
            if (videoWidthByHeight > widthByVideoHeight) {
                height = widthByVideoHeight / videoWidth;
            } else if (videoWidthByHeight < widthByVideoHeight) {
                width = videoWidthByHeight / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void release(boolean cleartargetstate) {
        player.release(cleartargetstate);
    }

    @Override
    public void seekTo(int time) {
        player.seekTo(time);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionCallback(listener);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setOnErrorCallback(listener);
    }

    @Override
    public void setOutOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedCallback(listener);
    }

    /**
     * Intentionally empty: this view has no tilt sensor, so the listener is dropped.
     */
    @Override
    public void setPostponeFinishListener(PostponeFinishListener listener) {
    }

    @Override
    public void setSurfaceLevel(int level) {
        surfaceLevel = Integer.valueOf(level);
    }

    @Override
    public void setVideoPath(String videoPath) {
        if (StringUtils2.isNotEmpty(videoPath)) {
            videoUri = AdUtils.parseResourceUri(videoPath);
            openVideo();
        }
        DebugLog.d("AdPlayerSurfaceView", "ImageMaxAdVideoView videoPath = ", videoPath);
    }

    /**
     * Only starts the player; there is no sensor here, unlike the GL view.
     */
    @Override
    public void start() {
        player.start();
    }

}
