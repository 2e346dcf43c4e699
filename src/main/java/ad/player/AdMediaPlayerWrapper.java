/*
 * Wraps one Android MediaPlayer for ad video and tracks it with two integer states: mCurrentState
 * for what the player has reached and mTargetState for what callers last asked for. openVideo
 * creates the player, installs the internal listeners and starts asynchronous preparation. The
 * prepared listener then applies a queued seek or a requested start. start, pause and seekTo act
 * on the player only once it is past preparation; before that they just record the target for
 * onPrepared to apply. Results reach the owner through the completion, prepared, error and
 * video-size callbacks set by the setters.
 */
package ad.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

public class AdMediaPlayerWrapper {
    private static final String TAG = "AdMediaPlayerWrapper";

    /**
     * Keeps the latest buffered percentage (0 to 100) that the player reports.
     */
    private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercent = percent;
        }
    };
    /**
     * At the end of playback both states become 5. isInPlaybackState stays true at 5, so a later
     * start() plays again on the same player. The owner's completion callback, if set, is told
     * afterwards.
     */
    private final MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = 5;
            mTargetState = 5;

            if (mCompletionCallback != null) {
                mCompletionCallback.onCompletion(mp);
            }
        }
    };
    /**
     * Runs when prepareAsync finishes: marks state 2, caches and reports the frame size, then
     * applies whatever the caller asked for while preparation was running.
     */
    private final MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mCurrentState = 2;

            mIsPrepared = true;
            mCanSeekBack = true;
            mCanPause = true;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mVideoSizeCallback != null) {
                mVideoSizeCallback.onVideoSizeChanged(mVideoWidth, mVideoHeight);
            }

            // A seek requested during preparation (target 6) is applied now that isInPlaybackState
            // is true. The target moves to 3 because the seek-complete listener starts playback.
            // Example: seekTo(3000) before prepare leaves pendingSeekPosition 3000 and target 6,
            // so this seeks to 3000 and playback starts when the seek completes.
            if (mTargetState == 6 && pendingSeekPosition >= 0) {
                seekTo(pendingSeekPosition);
                mTargetState = 3;
                // 重置mTargetState
                DebugLog.d(TAG, "IamgeMaxAdVideoView seekTo = " + pendingSeekPosition);
            } else if (mTargetState == 3) {
                // A start() requested before preparation (target 3) takes effect here.
                start();
                DebugLog.d(TAG, "IamgeMaxAdVideoView onPrepared start()1");
            }

            // The owner's callback runs after any queued seek or start has been issued, so in
            // those cases it sees state 6 or 3 rather than 2.
            if (mPreparedCallback != null) {
                mPreparedCallback.onPrepared(mp);
            }

            DebugLog.d(TAG, "IamgeMaxAdVideoView onPrepared");
        }
    };
    /**
     * Every completed seek starts playback, so seekTo also resumes a paused player once the seek
     * finishes.
     */
    private final MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            start();
            DebugLog.d(TAG, "onSeekComplete auto start");
        }
    };
    /**
     * Any player error moves both states to -1, which keeps isInPlaybackState false until the
     * player is opened again. Returning true tells MediaPlayer the error was handled, so it does
     * not also call the completion listener.
     */
    private final MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            mCurrentState = -1;
            mTargetState = -1;

            if (mErrorCallback != null) {
                mErrorCallback.onError(mp, framework_err, impl_err);
            }

            DebugLog.d(TAG, "IamgeMaxAdVideoView onError what = ", framework_err, " extra=", impl_err);
            return true;
        }
    };
    /**
     * Takes the size from the callback arguments when the package check on the app context passes,
     * and from the player's getters otherwise. Either way the size is forwarded to the size
     * callback.
     */
    private final MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext())) {
                mVideoWidth = width;
                mVideoHeight = height;
            } else {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
            }

            if (mVideoSizeCallback != null) {
                mVideoSizeCallback.onVideoSizeChanged(mVideoWidth, mVideoHeight);
            }
        }

    };
    private MediaPlayer.OnCompletionListener mCompletionCallback;
    private MediaPlayer.OnPreparedListener mPreparedCallback;
    private MediaPlayer.OnErrorListener mErrorCallback;
    private VideoSizeListener mVideoSizeCallback;
    private Uri mUri;
    /**
     * Beyond the noted values, -1 marks an error, 3 started, 4 paused, 5 completed and 6 a seek
     * issued. -1, 0 and 1 are the values isInPlaybackState rejects.
     */
    private int mCurrentState = 0;// 0为没加载好，可以继续循环加载 1为正在加载
    // 2为已经加载好了
    private int mTargetState = 0;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mCurrentBufferPercent;
    private boolean mIsPrepared;
    private boolean mCanSeekBack;
    private boolean mCanPause;
    /**
     * Seek position in ms kept while the player cannot seek yet. -1 means none, and onPrepared
     * only applies values of 0 or more.
     */
    private int pendingSeekPosition = -1;

    /**
     * Receives the video frame size in pixels after preparation and on each size change.
     */
    interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Retries the stored mUri on the existing player without attaching any display. Listeners are
     * reinstalled, and reset() returns the player to idle so setDataSource is legal again before
     * preparation restarts. A null player or any caught exception leaves state -1.
     */
    private void reopenVideo() {
        if (mMediaPlayer == null) {
            mCurrentState = -1;
            return;
        }

        try {
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnCompletionListener(internalCompletionListener);
            mMediaPlayer.setOnErrorListener(internalErrorListener);

            mMediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            mMediaPlayer.setOnPreparedListener(internalPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 以声音的形式放到外放里面
            mMediaPlayer.prepareAsync();

            mCurrentState = 1;

            DebugLog.d(TAG, "IamgeMaxAdVideoView prepareAsync");

        } catch (IOException ex) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on reopen video IOException");
            mCurrentState = -1;
        } catch (IllegalStateException e) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on reopen video IllegalStateException");
            mCurrentState = -1;
        } catch (IllegalArgumentException e) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on reopen video IllegalArgumentException");
            mCurrentState = -1;
        }
    }

    /**
     * True only for states 2 to 6, where the player has finished preparing and may be queried or
     * controlled.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1);
    }

    /**
     * Pauses only a player that is actually playing. Target 4 is recorded in every case, so
     * onPrepared will not auto-start a player that is still preparing.
     */
    void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = 4;
            }
        }
        mTargetState = 4;
    }

    /**
     * Resets and releases the native player and drops the reference, so the next openVideo creates
     * a new one. Passing false keeps mTargetState; for example, a target of 3 still makes the
     * reopened video start once it is prepared.
     */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = 0;
            if (cleartargetstate) {
                mTargetState = 0;
            }
        }
    }

    /**
     * Detaches both the holder and the raw surface so the player stops drawing to them.
     */
    void clearDisplay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.setSurface(null);
        }
    }

    /**
     * Silences both channels without pausing; a later setVolume restores sound.
     */
    void mute() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0, 0);
        }
        DebugLog.v(TAG, "setMute");
    }


    /**
     * Prefers a valid SurfaceHolder, then a valid Surface, and attaches it to the existing player.
     * With no player, or no valid target, it falls back to openVideo with the stored mUri, which
     * creates the player if needed.
     */
    void onSurfaceCreated(SurfaceHolder surfaceHolder, Surface surface) {
        DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceCreated");
        if (mMediaPlayer != null && surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            mMediaPlayer.setDisplay(surfaceHolder);
        } else if (mMediaPlayer != null && surface != null && surface.isValid()) {
            mMediaPlayer.setSurface(surface);
            // The Surface object is released right after it is handed to the player, so callers
            // must not reuse it.
            surface.release();
        } else {
            openVideo(mUri, surfaceHolder, surface);
            DebugLog.d(TAG, "IamgeMaxAdVideoView surfaceCreated openVideo()");
        }
    }

    void setOnCompletionCallback(MediaPlayer.OnCompletionListener completioncallback) {
        mCompletionCallback = completioncallback;
    }

    void setOnPreparedCallback(MediaPlayer.OnPreparedListener preparedCallback) {
        mPreparedCallback = preparedCallback;
    }

    void setOnErrorCallback(MediaPlayer.OnErrorListener errorcallback) {
        mErrorCallback = errorcallback;
    }

    void setVideoSizeCallback(VideoSizeListener sizecallback) {
        mVideoSizeCallback = sizecallback;
    }

    /**
     * Seeks at once if prepared and marks state 6; otherwise it stores the position and target 6
     * for onPrepared to apply. Either way playback starts when the seek completes.
     */
    void seekTo(int msec) {
        if (isInPlaybackState()) {
            // From API 26, SEEK_CLOSEST lands on the frame closest to the requested time, which
            // need not be a sync frame. Older versions only offer the single-argument seek.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(msec);
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "seekTime = ", msec, ",currentStatus = ", mCurrentState);
            }
            mCurrentState = 6;
        } else {
            pendingSeekPosition = msec;
            mTargetState = 6;
        }
    }

    /**
     * Clamps each channel to at most 1.0 before applying, so 1.5 becomes 1.0. Values are not
     * clamped from below.
     */
    void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            left = Math.min(left, 1.0f);
            right = Math.min(right, 1.0f);
            mMediaPlayer.setVolume(left, right);
        }
        DebugLog.v(TAG, "setVolume: left=", left, " right=", right);
    }

    /**
     * Starts the player when prepared. Target 3 is recorded regardless, so a player still
     * preparing starts from onPrepared.
     */
    void start() {
        DebugLog.d(TAG, "start mCurrentState = " + mCurrentState);
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = 3;
        }
        mTargetState = 3;
    }

    /**
     * Returns 0 instead of querying the player while it is absent, preparing or in error.
     */
    int getCurrentPosition() {

        int currentPos = 0;
        if (isInPlaybackState()) {
            currentPos = mMediaPlayer.getCurrentPosition();
        }
        return currentPos;
    }

    int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Returns -1 until the player is prepared, and after an error.
     */
    int getDuration() {
        int duration = -1;
        if (isInPlaybackState()) {
            duration = mMediaPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Width over height: 1920 by 1080 gives about 1.78. Returns 0 when either side is not yet
     * known, which also avoids dividing by zero.
     */
    float getAspectRatio() {
        if ((mVideoWidth > 0) && (mVideoHeight > 0)) {
            return (float) mVideoWidth / (float) mVideoHeight;
        }
        return 0.0F;
    }

    int getTargetState() {
        return mTargetState;
    }

    int getVideoHeight() {
        return mVideoHeight;
    }

    int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Stores the context used by setDataSource and resets both states; call it before openVideo.
     */
    public void init(Context context) {
        mContext = context;

        mCurrentState = 0;
        mTargetState = 0;
    }

    /**
     * Records uri, creates the player if needed and starts asynchronous preparation with the given
     * display target; the prepared listener continues from there. Either display argument may be
     * null, and both null only logs.
     */
    void openVideo(Uri uri, SurfaceHolder surfaceHolder, Surface surface) {
        DebugLog.v(TAG, "openVideo start");
        long start = System.currentTimeMillis();

        mUri = uri;

        if (surfaceHolder == null && surface == null) {
            DebugLog.d(TAG, "surfaceHolder:" + surfaceHolder, ", surface:" + surface);
        }

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        // While a preparation is already running the call stops here, so the new uri is only
        // recorded and no second prepare is issued.
        if (mCurrentState == 1) {
            // 表明已经开始加载了，但是还没好
            return;
        }

        try {
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setOnCompletionListener(internalCompletionListener);
            mMediaPlayer.setOnErrorListener(internalErrorListener);

            mMediaPlayer.setOnPreparedListener(internalPreparedListener);
            mMediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            mMediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            mMediaPlayer.setDataSource(mContext, mUri);
            if (surfaceHolder != null) {
                mMediaPlayer.setDisplay(surfaceHolder);
            }

            if (surface != null) {
                mMediaPlayer.setSurface(surface);
                // As in onSurfaceCreated, the Surface object is released once handed to the
                // player.
                surface.release();
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 以声音的形式放到外放里面
            mMediaPlayer.prepareAsync();
            mCurrentState = 1;

            DebugLog.d(TAG, "IamgeMaxAdVideoView prepareAsync");

        } catch (IOException ex) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on open video IOException error");

            // An unreadable data source is reported through the same path as a player error, so
            // the owner's error callback fires with MEDIA_ERROR_IO.
            internalErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_IO, MediaPlayer.MEDIA_ERROR_IO);
            mCurrentState = -1;
        } catch (IllegalStateException e) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on open video IllegalStateException error");
            mCurrentState = -1;
        } catch (IllegalArgumentException e) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView on open video IllegalArgumentException error");

            // surface 已被释放时重新打开一次
            if (StringUtils.isEqual(e.getMessage(), "The surface has been released")) {
                // reopenVideo resets the player and prepares again with no display attached,
                // leaving state 1 if it succeeds.
                reopenVideo();
            } else {
                mCurrentState = -1;
            }

        } catch (NullPointerException e) {
            DebugLog.e(TAG, "IamgeMaxAdVideoView have null point ");
            ExceptionUtils.printStackTrace(e);

            mCurrentState = -1;
        }

        long openCost = System.currentTimeMillis() - start;
        DebugLog.v(TAG, "openVideo cost:" + openCost);
    }
}
