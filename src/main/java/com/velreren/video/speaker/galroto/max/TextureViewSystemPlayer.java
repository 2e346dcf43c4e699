/*
 * A TextureView that plays a video through the platform MediaPlayer and renders it into its own
 * SurfaceTexture. Both setVideoPath and the surface-available callback call openVideo, which only
 * opens once a path and a Surface both exist; it releases any previous player, attaches the
 * internal listeners and prepares asynchronously. mCurrentState tracks what the player has
 * reached, and mTargetState records what the caller asked for, so a start() issued while preparing
 * is carried out in onPrepared. The internal listeners update this state and the video size, then
 * forward to the outer listeners the caller registered.
 */
package com.velreren.video.speaker.galroto.max;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

import org.velreren.android.corejar.debug.DebugLog;

public class TextureViewSystemPlayer extends TextureView implements ISystemMediaPlayerController
{
    private static final String TAG = "TextureViewSystemPlayer";
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    private Uri mVideoPath;
    private int mBufferPercentage;
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;
    private MediaPlayer.OnCompletionListener mOutCompletionListener;
    private MediaPlayer.OnInfoListener mOutOnInfoListener;
    private MediaPlayer.OnErrorListener mOutErrorListener;
    private MediaPlayer.OnPreparedListener mOutOnPreparedListener;
    private MediaPlayer.OnVideoSizeChangedListener mOutOnVideoSizeChangedListener;
    /**
     * Actual player state, advanced by openVideo, the player callbacks, start, pause and release.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * State requested by the caller; it can run ahead of mCurrentState, for example PLAYING while
     * the player is still PREPARING.
     */
    private int mTargetState = STATE_IDLE;
    private SystemPlayerTextureSurfaceListener mSystemPlayerTextureSurfaceListener;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Only 0 gets aspect-fit measuring in onMeasure and layout params sized to the video; any
     * other value fills the measure spec and uses the surface size.
     */
    private int mZoomMode = 0;// 默认是视频原尺寸 0 原尺寸 1根据父容器比例拉伸


    public TextureViewSystemPlayer(Context context, int zoomMode) {
        super(context);

        init(context, zoomMode);
    }

    public TextureViewSystemPlayer(Context context) {
        super(context);

        init(context, 0);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return mCanPause;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return getBitmap();
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 outside the playback states, so callers can poll before preparation finishes
        // without touching an unprepared player.
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        // -1 means the duration is not known yet because the player is not prepared.
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        } else {
            return -1;
        }
    }

    public float getExpectRatio()
    {
        // Returns 0 until onPrepared or onVideoSizeChanged has supplied a size; for 1920x1080 the
        // result is about 1.78.
        if (mVideoWidth <= 0 || mVideoHeight <= 0)
        {
            return 0;
        }

        return (float) mVideoWidth / mVideoHeight;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public Bitmap getBitmapByPosition(int someSecond) {
        return null;
    }

    @Override
    public TextureView getVideoView() {
        return this;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize returns the video size only for an UNSPECIFIED spec; for AT_MOST and
        // EXACTLY it returns the spec size.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mZoomMode == 0) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Cross-multiplying compares the two aspect ratios without floating point. For a
                // 1080x1080 spec and 1920x1080 video, 1920*1080 > 1080*1080, so height becomes
                // 1080*1080/1920 = 607 after integer division.
                if (mVideoWidth * height > width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                } else if (mVideoWidth * height < width * mVideoHeight) {
                    width = height * mVideoWidth / mVideoHeight;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void pause() {
        // The player is paused only if it is actually playing; the target is set in every case, so
        // onPrepared will not auto-start afterwards.
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            // After release the player is null and the state is IDLE. openVideo passes false so a
            // pending PLAYING target survives reopening.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    public void seekTo(int i) {
        // A seek requested before preparation is dropped, not queued.
        if (isInPlaybackState() && mMediaPlayer != null) {
            mMediaPlayer.seekTo(i);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "IamgeMaxAdVideoView seekTime = " + i);
            }
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l)
    {
        mOutCompletionListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l)
    {
        mOutOnInfoListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l)
    {
        mOutOnVideoSizeChangedListener = l;
    }

    @Override
    public void setVideoPath(String path) {
        // If no Surface exists yet, openVideo returns early and onSurfaceTextureAvailable opens
        // this path later.
        mVideoPath = Uri.parse(path);
        openVideo();
        DebugLog.d(TAG, "IamgeMaxAdVideoView videoPath = ", path);
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setmOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOutErrorListener = l;
    }

    @Override
    public void setmOutOnPreparedListener(MediaPlayer.OnPreparedListener l)
    {
        mOutOnPreparedListener = l;
    }

    @Override
    public void setMute(boolean isMute) {
        // Unmuting sets a fixed 0.4 on both channels rather than restoring a level set through
        // setVolume.
        if (isMute) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(0f, 0f);
            }
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(0.4f, 0.4f);
            }
        }

    }

    @Override
    public void start() {
        // Before preparation this only records the target; onPrepared then calls start again.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            DebugLog.d(TAG, "IamgeMaxAdVideoView start");
        }
        mTargetState = STATE_PLAYING;
    }

    private void init(Context context, int zoomMode) {
        mZoomMode = zoomMode;
        mContext = context;

        mSystemPlayerTextureSurfaceListener = new SystemPlayerTextureSurfaceListener();
        setSurfaceTextureListener(mSystemPlayerTextureSurfaceListener);

        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "zoomMode = " + zoomMode);
        }
    }

    private boolean isInPlaybackState() {
        // True only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a live player.
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    private void openVideo() {
        // Whichever of setVideoPath and the surface callback arrives second is the one that opens
        // the video.
        if (mVideoPath == null || mSurface == null) {
            DebugLog.d(TAG, "IamgeMaxAdVideoView mVideoPath = null is ", mVideoPath == null, " mSurfaceHolder = null is ", mSurface == null);
            return;
        }

        release(false);

        // release(false) has just nulled any old player, so every open creates a fresh
        // MediaPlayer.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        try {
            // Listeners are attached before prepareAsync so the prepared, error and size callbacks
            // cannot be missed.
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);

            mMediaPlayer.setDataSource(mContext, mVideoPath);

            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation runs asynchronously; the state stays PREPARING until onPrepared or
            // onError fires.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            DebugLog.d(TAG, "IamgeMaxAdVideoView prepareAsync");
        } catch (IOException ioe) {
            DebugLog.d(TAG, "IamgeMaxAdVideoView on open video IOException error");
            mCurrentState = STATE_ERROR;
            mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException ise) {
            DebugLog.d(TAG, "IamgeMaxAdVideoView on open video IllegalStateException error");
            mCurrentState = STATE_ERROR;
            mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException iae) {
            DebugLog.d(TAG, "IamgeMaxAdVideoView on open video IllegalArgumentException error");
            mCurrentState = STATE_ERROR;
            mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }


    private final class SystemPlayerTextureSurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
        {
            DebugLog.d(TAG, "onSurfaceTextureAvailable");

            if (mSurfaceTexture != null)
            {
                setSurfaceTexture(mSurfaceTexture);
            }
            else
            {
                // The Surface wraps the view's SurfaceTexture and is what openVideo hands to the
                // player.
                mSurface = new Surface(surface);
            }

            mSurfaceWidth = width;
            mSurfaceHeight = height;

            // An existing player is redirected to the new Surface; otherwise a path set earlier is
            // opened now.
            if (mMediaPlayer != null)
            {
                mMediaPlayer.setSurface(mSurface);
            }
            else
            {
                openVideo();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
        {
            DebugLog.d(TAG, "onSurfaceTextureDestroyed");

            // The return value tells TextureView whether it may release the SurfaceTexture; it is
            // true whenever mSurfaceTexture is null.
            return mSurfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
        {
            DebugLog.d(TAG, "onSurfaceTextureSizeChanged");

            // These sizes are used by setTextureViewSize when mZoomMode is not 0.
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface)
        {
            DebugLog.d(TAG, "onSurfaceTextureUpdated");
        }
    }

    private void setTextureViewSize() {
        ViewGroup.LayoutParams LayoutParams = getLayoutParams();
        // Mode 0 sizes the view to the video's pixel dimensions; other modes size it to the last
        // reported surface size.
        if (mZoomMode == 0) {
            LayoutParams.width = mVideoWidth;
            LayoutParams.height = mVideoHeight;
        } else {
            LayoutParams.width = mSurfaceWidth;
            LayoutParams.height = mSurfaceHeight;
        }
        setLayoutParams(LayoutParams);
    }

    private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Percent is stored for getBufferPercentage and is not reset when a new video is
            // opened.
            mBufferPercentage = percent;
        }
    };

    private final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // PLAYBACK_COMPLETED still counts as a playback state, so a later start() replays the
            // video.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;

            if (mOutCompletionListener != null) {
                mOutCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // PREPARED must be set before the start() call below, because start checks
            // isInPlaybackState.
            mCurrentState = STATE_PREPARED;
            // All three capability flags stay false until the first preparation succeeds.
            mCanPause = mCanSeekBack = mCanSeekForward = true;

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // The layout is sized from the prepared video before playback begins and before the
            // outer listener runs.
            setTextureViewSize();

            // Carries out a start() requested while the player was still preparing.
            if (mTargetState == STATE_PLAYING) {
                start();
                DebugLog.d(TAG, "IamgeMaxAdVideoView onPrepared start()");
            }

            if (mOutOnPreparedListener != null) {
                mOutOnPreparedListener.onPrepared(mp);
            }

            DebugLog.d(TAG, "IamgeMaxAdVideoView onPrepared");
        }
    };

    private final MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Setting both states to ERROR blocks start, seekTo and position queries until a new
            // open. Returning true tells MediaPlayer the error was handled, so
            // OnCompletionListener is not called.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (mOutErrorListener != null) {
                mOutErrorListener.onError(mp, what, extra);
            }
            DebugLog.d(TAG, "IamgeMaxAdVideoView onError what = ", what, " extra=", extra);
            return true;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
        {
            // A mid-stream size change updates the stored size and resizes the view, and the next
            // measure pass uses the new values.
            mVideoWidth = width;
            mVideoHeight = height;

            setTextureViewSize();

            if (mOutOnVideoSizeChangedListener != null)
            {
                mOutOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    private final MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
            // With no outer listener the info event is reported as unhandled.
            if (mOutOnInfoListener == null) {
                return false;
            }
            return mOutOnInfoListener.onInfo(mp, arg1, arg2);
        }
    };

}
