/*
 * A SurfaceView that plays one video through an Android MediaPlayer and tracks two states: the
 * state the player is actually in and the target state the caller last asked for. setVideoPath
 * turns the path into a Uri and opens a player as soon as both the path and a surface holder
 * exist; surfaceCreated runs the same open. The player callbacks advance the current state and
 * apply any queued request, such as a start or a pending seek, once the player is prepared. They
 * also pass events on to the listeners the caller registered. The video size the player reports
 * drives both the surface buffer size and onMeasure, which keeps the video's aspect ratio when the
 * zoom mode is 0.
 */
package com.velreren.video.speaker.galroto.max;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velreren.baselib.utils.StringUtils2;

import java.io.File;
import java.io.IOException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

import surfacelevel.SurfaceLevelHelper;

/**
 * 视频播放器
 */
public class ImageMaxAdVideoView extends SurfaceView implements ISystemMediaPlayerController {

    private static final String TAG = "ImageMaxAdVideoView";
    /**
     * These values are used by both mCurrentState and mTargetState. STATE_SEEK means either that a
     * seek was issued to a prepared player or that a seek is queued until preparation finishes.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_SEEK = 6;
    private Uri mVideoPath;
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private MediaPlayer mMediaPlayer;
    /**
     * mCurrentState follows what the player is really doing. mTargetState records the caller's
     * request so that onPrepared, onSeekComplete and surfaceChanged can act on it later.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Holds the seek position in milliseconds that seekTo stores when the player cannot seek yet,
     * and -1 means none. It is never reset after onPrepared uses it.
     */
    private int mSeekTime = -1;
    /**
     * This is set in surfaceCreated, and openVideo does nothing until it is non-null.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * This stays null until setSurfaceLevel is called. While it is null, attach and detach are not
     * reported to SurfaceLevelHelper.
     */
    private Integer surfaceLevel = null;
    /**
     * Zoom mode 0 sizes the buffer to the video and letterboxes in onMeasure. Any other value
     * sizes the buffer to the surface.
     */
    private int mZoomMode;
    private Context mContext;
    private final SurfaceHolderCallBack mSurfaceHolderCallBack = new SurfaceHolderCallBack();
    /**
     * Holds the last percent from the buffering callback and is not cleared by release.
     */
    private int mBufferPercentage;

    /**
     * These listeners are supplied by the caller and are only called from the internal listeners
     * below, after the internal state has been updated.
     */
    private MediaPlayer.OnCompletionListener mOutCompletionListener;
    private MediaPlayer.OnInfoListener mOutOnInfoListener;
    private MediaPlayer.OnPreparedListener mOutOnPreparedListener;
    private MediaPlayer.OnVideoSizeChangedListener mOutOnVideoSizeChangedListener;
    private MediaPlayer.OnErrorListener mOutErrorListener;

    public ImageMaxAdVideoView(Context context) {
        this(context, 0);
    }

    public ImageMaxAdVideoView(Context context, int zoomMode) {
        super(context);
        init(context, zoomMode);
    }

    /**
     * The surface callback is registered here, before any surface exists, so that the first
     * surfaceCreated is received.
     */
    private void init(Context context, int zoomMode) {
        this.mZoomMode = zoomMode;
        this.mContext = context;
        getHolder().addCallback(mSurfaceHolderCallBack);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        if (DebugLog.isDebug()) {
            DebugLog.v(TAG, "zoomMode = " + zoomMode);
        }
    }

    /**
     * Returns true for PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED and SEEK while a player
     * exists. Every direct call that queries or controls the player is guarded by this check,
     * because MediaPlayer throws IllegalStateException in the idle and preparing states.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    /**
     * Used by openVideo and retryOpen to report a failed open with their own negative codes, from
     * -1004 to -1007, in place of player codes.
     */
    private void onErrorCallBack(MediaPlayer mp, int what, int extra) {
        if (mOutErrorListener != null) {
            mOnErrorListener.onError(mp, what, extra);
        }
    }

    private String getCompactUri(String videoPath) {
        if (videoPath.startsWith("/")) {
            File videoFile = new File(videoPath);
            if (videoFile.exists() && videoFile.isFile()) {
                return Uri.fromFile(videoFile).toString();
            }
        }
        return videoPath;
    }


    /**
     * The open needs both a path and a holder, so whichever of setVideoPath and surfaceCreated
     * comes second is the call that actually opens the video.
     */
    private void openVideo() {
        if (mVideoPath == null || mSurfaceHolder == null) {
            DebugLog.d(TAG, "IamgeMaxAdVideoView mVideoPath = null is ", (mVideoPath == null), " mSurfaceHolder = null is ", (mSurfaceHolder == null));
            return;
        }
        // release(false) drops the previous player but keeps mTargetState, so a start or seek
        // requested before the surface existed survives the reopen.
        release(false);
        // After release the field is always null, so each open builds a fresh player.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setDataSource(mContext, mVideoPath);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            // The state changes only after prepareAsync returns, and from here the callbacks move
            // it forward.
            mCurrentState = STATE_PREPARING;
            DebugLog.d(TAG, "IamgeMaxAdVideoView prepareAsync");
        } catch (IOException ex) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on open video IOException error");
            mCurrentState = STATE_ERROR;
            onErrorCallBack(mMediaPlayer, -1004, -1004);
        } catch (IllegalStateException ex) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on open video IllegalStateException error");
            mCurrentState = STATE_ERROR;
            onErrorCallBack(mMediaPlayer, -1005, -1005);
        } catch (IllegalArgumentException ex) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on open video IllegalArgumentException error");
            // This one message leads to retryOpen, which reuses the same player without setting a
            // display. surfaceCreated attaches the next valid surface to that player.
            if ("The surface has been released".equals(ex.getMessage())) {
                retryOpen();
            } else {
                mCurrentState = STATE_ERROR;
                onErrorCallBack(mMediaPlayer, -1006, -1006);
            }
        } catch (NullPointerException ex) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView have null point ");
            ex.printStackTrace();
            mCurrentState = STATE_ERROR;
            onErrorCallBack(mMediaPlayer, -1007, -1007);
        }
    }


    private final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Setting both states to completed means a later surfaceChanged does not restart
            // playback.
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
            // Being in PREPARED makes isInPlaybackState true, so the seekTo and start calls below
            // reach the player directly instead of being queued again.
            mCurrentState = STATE_PREPARED;
            mCanPause = true;
            mCanSeekForward = true;
            mCanSeekBack = true;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            setSurfaceViewSize();
            // A pending seek wins over a pending start. Example: seekTo(5000) before preparation
            // stores 5000 and sets the target to SEEK. onPrepared then seeks to 5000 and sets the
            // target to PLAYING, and onSeekComplete starts playback.
            if (mTargetState == STATE_SEEK && mSeekTime >= 0) {
                seekTo(mSeekTime);
                mTargetState = STATE_PLAYING;
                DebugLog.d(TAG, "IamgeMaxAdVideoView seekTo = " + mSeekTime);
            } else if (mTargetState == STATE_PLAYING) {
                start();
                DebugLog.d(TAG, "IamgeMaxAdVideoView onPrepared start()1");
            }
            if (mOutOnPreparedListener != null) {
                mOutOnPreparedListener.onPrepared(mp);
            }
            DebugLog.d(TAG, "IamgeMaxAdVideoView onPrepared");
        }
    };


    /**
     * In mode 0 the buffer matches the video, for example 1280x720. Otherwise it matches the last
     * size from surfaceChanged, which is 0x0 until that callback has run.
     */
    private void setSurfaceViewSize() {
        if (mZoomMode == 0) {
            getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        } else {
            getHolder().setFixedSize(mSurfaceWidth, mSurfaceHeight);
        }
    }

    private final MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Playback starts only when a start is pending. Afterwards the target becomes
            // PLAYBACK_COMPLETED, so later seeks finish without starting playback again and
            // surfaceChanged no longer calls start.
            if (mTargetState == STATE_PLAYING) {
                start();
                mTargetState = STATE_PLAYBACK_COMPLETED;
                DebugLog.d(TAG, "IamgeMaxAdVideoView onSeek start()");
            }
        }
    };

    private final MediaPlayer.OnErrorListener mOnErrorListener =
            new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;
                    if (mOutErrorListener != null) {
                        mOutErrorListener.onError(mp, framework_err, impl_err);
                    }
                    DebugLog.d(TAG, "IamgeMaxAdVideoView onError what = ", framework_err, " extra=", impl_err);
                    // Returning true tells MediaPlayer the error was handled, so it does not go on
                    // to call onCompletion.
                    return true;
                }
            };

    /**
     * With no player, the state becomes ERROR and no listener is called.
     */
    private void retryOpen() {
        if (mMediaPlayer == null) {
            mCurrentState = STATE_ERROR;
            return;
        }
        try {
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            // reset puts the player back into its idle state, which setDataSource requires before
            // it can be called again.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mContext, mVideoPath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            DebugLog.d(TAG, "IamgeMaxAdVideoView prepareAsync");
        } catch (IOException ex) {
            DebugLog
                    .e(TAG, "IamgeMaxAdVideoView on reopen video IOException");
            mCurrentState = STATE_ERROR;
            onErrorCallBack(mMediaPlayer, -1004, -1004);
        } catch (IllegalStateException ex) {
            DebugLog.e(TAG,
                    "IamgeMaxAdVideoView on reopen video IllegalStateException");
            mCurrentState = STATE_ERROR;
            onErrorCallBack(mMediaPlayer, -1005, -1005);
        } catch (IllegalArgumentException ex) {
            DebugLog.e(TAG,
                    "IamgeMaxAdVideoView on reopen video IllegalArgumentException");
            mCurrentState = STATE_ERROR;
            onErrorCallBack(mMediaPlayer, -1006, -1006);
        } catch (NullPointerException ex) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView have null point ");
            ex.printStackTrace();
            mCurrentState = STATE_ERROR;
            onErrorCallBack(mMediaPlayer, -1007, -1007);
        }

    }

    private final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // One package check on the app context decides whether the size comes from the
                    // callback arguments or is read again from the player. The caller's listener
                    // always gets the raw arguments.
                    if (ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext())) {
                        mVideoWidth = width;
                        mVideoHeight = height;
                    } else {
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                    }
                    setSurfaceViewSize();
                    if (mOutOnVideoSizeChangedListener != null) {
                        mOutOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                    }
                }
            };

    private final MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning false with no listener reports the event as not handled.
            if (mOutOnInfoListener == null) {
                return false;
            }
            return mOutOnInfoListener.onInfo(mp, what, extra);
        }
    };
    private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };

    /**
     * A null or empty path is ignored and keeps the previous Uri. Each valid call replaces the
     * player when a surface exists.
     */
    @Override
    public void setVideoPath(String videoPath) {
        if (StringUtils2.isNotEmpty(videoPath)) {
            mVideoPath = Uri.parse(getCompactUri(videoPath));
            openVideo();
        }

        DebugLog.d(TAG, "IamgeMaxAdVideoView videoPath = ", videoPath);
    }

    @Override
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setmOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.mOutErrorListener = listener;
    }

    @Override
    public void setmOutOnPreparedListener(MediaPlayer.OnPreparedListener mOutOnPreparedListener) {
        this.mOutOnPreparedListener = mOutOnPreparedListener;
    }

    /**
     * Interface method to listen for a completion of the playback.
     *
     * @param l The callback interface.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOutCompletionListener = l;
    }

    /**
     * Interface method to listen for the videoSize of the playback.
     */

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        mOutOnVideoSizeChangedListener = l;
    }

    /**
     * Interface method to listen for a communication during the playback.
     */
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOutOnInfoListener = l;
    }

    public void setSurfaceLevel(int level) {
        this.surfaceLevel = level;
    }

    /**
     * Unmuting passes the stream volume read from AudioManager straight to setVolume, and uses
     * 0.4f if that read throws.
     */
    @Override
    public void setMute(boolean mute) {
        if (mute && mMediaPlayer != null) {
            mMediaPlayer.setVolume(0f, 0f);
        } else if (mMediaPlayer != null) {
            float volume;
            try {
                volume = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                volume = 0.4f;
            }
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public int getCurrentPosition() {
        // This returns 0 outside a playback state, while getDuration returns -1 in the same case.
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean canPause() {
        // These flags become true in onPrepared and nothing clears them, not even release.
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
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return getBitmapByPosition(getCurrentPosition());
    }

    @Override
    public Bitmap getBitmapByPosition(int millisecond) {
        if (mMediaPlayer == null && mVideoPath != null) {
            return null;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(mContext, mVideoPath);
            return mmr.getFrameAtTime(millisecond * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IllegalArgumentException e) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView getBitmapByPosition\uff1a", millisecond, ", error=", e);
            return null;
        } finally {
            // The retriever is released in finally, whether the frame was returned or an exception
            // was caught.
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    mmr.release();
                }else {
                    mmr.release();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }

    }


    /**
     * In a playback state this seeks at once and marks SEEK. Otherwise the position is stored and
     * the target becomes SEEK, which replaces a pending start. onPrepared still starts playback
     * after the queued seek completes.
     */
    @Override
    public void seekTo(int s) {
        if (isInPlaybackState() && mMediaPlayer != null) {
            mMediaPlayer.seekTo(s);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "IamgeMaxAdVideoView seekTime = " + s + ",currentStatus = " + mCurrentState);
            }
            mCurrentState = STATE_SEEK;
        } else {
            mSeekTime = s;
            mTargetState = STATE_SEEK;
        }
    }

    /**
     * The target is set to PLAYING even when the player is not ready, so onPrepared or
     * surfaceChanged can start playback later.
     */
    @Override
    public void start() {
        DebugLog.d(TAG, "IamgeMaxAdVideoView start mCurrentState = " + mCurrentState);
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * The player is paused only if it is really playing. The PAUSED target stops onPrepared and
     * surfaceChanged from starting playback.
     */
    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DebugLog.d(TAG, "IamgeMaxAdVideoView onAttachedToWindow");
        if (surfaceLevel != null) {
            SurfaceLevelHelper.onAttached(this, surfaceLevel);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.d(TAG, "IamgeMaxAdVideoView onDetachedFromWindow");
        if (surfaceLevel != null) {
            SurfaceLevelHelper.onDetached(this, surfaceLevel);
        }
    }

    private final class SurfaceHolderCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
            DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceChanged ,mCurrentState=" + mCurrentState);
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // The surface size is recorded for nonzero zoom modes. A pending start is retried here
            // because the surface may have become ready after preparation.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            if (isValidState) {
                start();
                DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceChanged start() ,mCurrentState=" + mCurrentState);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceCreated");
            mSurfaceHolder = holder;
            // A transparent format is set before the surface is attached to the player.
            mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            // An existing player is moved onto the new valid surface and keeps its position.
            // Otherwise a new open is attempted.
            if (mMediaPlayer != null && mSurfaceHolder != null && mSurfaceHolder.getSurface() != null
                    && mSurfaceHolder.getSurface().isValid()) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            } else {
                openVideo();
                DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceCreated openVideo()");
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceDestroyed");
            if (mMediaPlayer != null) {
                // Only the display is detached, so the player and its state survive until a new
                // surface arrives.
                mMediaPlayer.setDisplay(null);
            }
        }
    }

    @Override
    public void release(boolean cleartargetstate) {
        // reset is called before release, and the state becomes IDLE only when a player existed.
        // openVideo passes false so that the caller's target is kept.
        if (mMediaPlayer != null) {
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1920x1080 video in a 1000x1000 space gives 1920*1000 > 1000*1080, so the
        // height becomes 1000*1080/1920 = 562 in integer division. Before the video size is known,
        // the default measured size is used.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mZoomMode == 0 && mVideoWidth > 0 && mVideoHeight > 0) {
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public float getExpectRatio() {
        // For 1920x1080 this is about 1.78. It stays 0 until the player reports a size.
        return mVideoWidth > 0 && mVideoHeight > 0 ? ((float) mVideoWidth) / mVideoHeight : 0f;
    }
}
