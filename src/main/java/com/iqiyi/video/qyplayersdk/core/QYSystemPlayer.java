/*
 * Wraps an Android MediaPlayer in a small state machine and forwards its prepared, size, info,
 * completion, error, buffering and seek events to one IQYMediaPlayerCallBack. Two fields drive it:
 * mCurrentState records what the MediaPlayer has actually reached, and mTargetState records what
 * the caller last asked for. A start or seekTo issued before preparation is remembered and
 * replayed in the prepared listener. openVideo is tried from both setVideoPath and
 * onSurfaceCreated, and it only builds a player once both a Uri and a Surface are set, so the
 * video can arrive before or after the surface.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.NonNull;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.debug.DebugEvent;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Java封装的播放器核心
 */
public class QYSystemPlayer {

    private final static String TAG = "QYSystemPlayer";
    /**
     * isInPlaybackState treats ERROR, IDLE and PREPARING as states in which the MediaPlayer must
     * not be queried or commanded; every other value counts as prepared.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;

    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            if (mp == null) {
                return;
            }
            // A zero width or height means MediaPlayer does not know the size yet (or there is no
            // video), so such reports are dropped rather than passed on.
            if (width != 0 && height != 0) {
                if (mPlayerCallBack != null) {
                    mPlayerCallBack.onVideoSizeChanged(mp, width, height);
                }
            }
        }
    };
    final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onInfo(mp, what, extra);
            }
            // Returning true marks every info event as handled.
            return true;
        }
    };
    final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // This must be set before the seekTo and start calls below, because both check
            // isInPlaybackState and would otherwise only store the request again.
            mCurrentState = STATE_PREPARED;

            if (mPlayerCallBack != null) {
                mPlayerCallBack.onPrepared(mp);
            }
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            DebugLog.i("PLAY_SDK_CORE", TAG, "; mPreparedListener width=", Integer.valueOf(videoWidth), " height=", Integer.valueOf(videoHeight));
            // Replays a seek requested before preparation, including the start time from
            // setVideoPath; for example, a movie start time of 30000 leads to seekTo(30000) here.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // Playback begins on its own only if start() was the caller's last request; a pause()
            // issued earlier leaves the player prepared but stopped.
            if (mTargetState == STATE_PLAYING) {
                start();
            }

        }
    };

    /**
     * Optional request headers for the data source; when null or empty, openVideo uses the
     * header-less setDataSource.
     */
    private HashMap<String, String> mHeader;
    private Uri mUri;
    private final Context mContext;

    private IQYMediaPlayerCallBack mPlayerCallBack;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * 播放完成
     */
    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Setting both states keeps isInPlaybackState true, so seekTo and start still reach
            // the player after the end, while the target no longer reads PLAYING.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onCompletion(mp);
            }
        }
    };
    /**
     * Pending seek position in milliseconds, applied once the player is prepared; 0 means no
     * pending seek, so a request to seek to 0 before preparation is not replayed.
     */
    private int mSeekWhenPrepared;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * 播放异常
     */
    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {


        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            // With the current state at ERROR, isInPlaybackState is false, so position, duration,
            // volume and start calls do nothing until openVideo builds a new player.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (mPlayerCallBack != null) {
                mPlayerCallBack.onError(mp, framework_err, impl_err);
            }
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not called as well.
            return true;
        }
    };
    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onBufferingUpdate(mp, percent);
            }

        }
    };

    private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mPlayerCallBack != null) {
                mPlayerCallBack.onSeekComplete(mp);
            }
        }
    };

    public QYSystemPlayer(@NonNull Context context, @NonNull IQYMediaPlayerCallBack playerCallBack,@NonNull IDebugInfoStatistics debugInfoStatistics) {
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        mPlayerCallBack = playerCallBack;
        mContext = context;
        mStatistics = debugInfoStatistics;

    }

    private IDebugInfoStatistics mStatistics;

    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    private void openVideo() {
        // Without a Uri or a Surface nothing is opened; a debug event is emitted, and a later
        // setVideoPath or onSurfaceCreated must retry.
        if (mUri == null || mSurface == null) {
            mStatistics.onEvent(new DebugEvent(11));
            return;
        }
        // The old player is freed but mTargetState is kept, so a start() requested before
        // reopening still auto-starts in onPrepared.
        release(false);
        try {
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setOnPreparedListener(preparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnInfoListener(infoListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

            // The overload that takes headers is used only from API level 14 up and only when
            // headers are present.
            if (StringUtils.isEmptyMap(mHeader) || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mMediaPlayer.setDataSource(mContext, mUri);
            } else {
                mMediaPlayer.setDataSource(mContext, mUri, mHeader);
            }

            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mStatistics.onEvent(new DebugEvent(10));
            // Preparation completes later in preparedListener; until then the state stays
            // PREPARING and playback calls are only recorded as targets.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            // we don't set the target state here either, but preserve the
            // target state that was there before.
            mCurrentState = STATE_PREPARING;


        } catch (Exception ex) {
            // Any failure during setup, such as a bad Uri or an I/O error from setDataSource,
            // reaches the callback through mErrorListener as MEDIA_ERROR_UNKNOWN with extra 0.
            DebugLog.d("PLAY_SDK_CORE", TAG, "; Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The surface is detached and the player reset before release; passing false keeps the
     * caller's pending target state.
     */
    private void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /**
     * Only start() and pause() set these states, so a player that is only prepared, or has
     * completed, reports false.
     */
    public boolean canPauseOrStart() {
        return mCurrentState == STATE_PAUSED || mCurrentState == STATE_PLAYING;
    }

    /**
     * Returns 0 while not prepared, or if MediaPlayer throws IllegalStateException.
     */
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Duration in milliseconds; it stays 0 while not prepared or if the query throws.
     */
    public long getDuration() {
        long mDuration = 0;
        try {
            if (isInPlaybackState()) {
                mDuration = mMediaPlayer.getDuration();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return mDuration;
    }

    public boolean isPlaying() {
        return (isInPlaybackState() && mMediaPlayer.isPlaying());
    }

    /*
     * Surface view callback.
     * Surface size changed
     */
    public void onSurfaceChanged(Surface holder, int format, int width, int height) {
        DebugLog.i("PLAY_SDK_CORE", TAG, "; onSurfaceChanged:  width=", Integer.valueOf(width), " height=", Integer.valueOf(height), " format=", Integer.valueOf(format));
    }

    /*
     * Surface view callback.
     * Surface creating
     */
    public void onSurfaceCreated(Surface holder, int width, int height) {
        DebugLog.i("PLAY_SDK_CORE", TAG, "; onSurfaceChanged:  width=", Integer.valueOf(width), " height=", Integer.valueOf(height));
        // With no player yet, this is where an earlier setVideoPath is finally opened; otherwise
        // the existing player is moved onto the new surface, provided the surface is valid.
        mSurface = holder;
        if (mMediaPlayer == null) {
            openVideo();
        } else {
            if (mMediaPlayer != null) {
                if (mSurface.isValid()) {
                    mMediaPlayer.setSurface(mSurface);
                }
            }
        }
    }

    /*
     * Surface view callback.
     * Surface destroyed
     */
    public void onSurfaceDestroy() {
        try {
            // Detaching the surface keeps the player and its state alive without a render target;
            // exceptions from a player in an unsuitable state are only printed.
            if (mMediaPlayer != null && mCurrentState != STATE_IDLE) {
                mMediaPlayer.setSurface(null);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before preparation only the target changes, which stops onPrepared from auto-starting.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    public void release() {
        // Releases and drops the MediaPlayer; unlike release(boolean), it leaves both state fields
        // unchanged.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void seekTo(int msec) {
        // Once the seek is issued, the pending value is cleared so onPrepared will not repeat it;
        // before preparation the position is stored instead.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public void setAudioStreamType(int streamtype) {
        if (isInPlaybackState()) {
            mMediaPlayer.setAudioStreamType(streamtype);
        }
    }

    /**
     * 视频播放
     */
    public void setVideoPath(QYPlayerMovie videoPath) {
        DebugLog.i("PLAY_SDK_CORE", TAG, "; videoPath=", videoPath.toString());
        // The start time is cast to int, so values beyond Integer.MAX_VALUE milliseconds wrap
        // around.
        mUri = Uri.parse(videoPath.getAddr());
        mSeekWhenPrepared = (int) videoPath.getStartime();
        // 开始视频：开始调用播放器播放
        mStatistics.onEvent(new DebugEvent(6));
        openVideo();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (isInPlaybackState()) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void start() {
        // The intent is recorded even when the player is not yet prepared, so onPrepared starts
        // playback once it is ready.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // Errors from stop are ignored; both states return to IDLE, which makes isInPlaybackState
        // false, so a new setVideoPath is needed to play again.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }


    public void setHeader(HashMap<String, String> mHeader) {
        // Takes effect only at the next openVideo.
        this.mHeader = mHeader;
    }

    public void setSurface(@NonNull Surface surface) {
        // Only stores the surface; unlike onSurfaceCreated, it neither opens the video nor
        // attaches the surface to a running player.
        mSurface = surface;
    }
}
