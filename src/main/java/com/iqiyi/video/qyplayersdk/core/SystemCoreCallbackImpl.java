/*
 * Adapts Android MediaPlayer listener events to a PlayerCallback. Completion, preparation, seek
 * completion and size changes are forwarded directly, while errors are reported both as
 * PlayerError and as PlayerError2. Selected info codes become buffering, start or error callbacks,
 * and buffering percentages are dropped.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;

import com.iqiyi.video.qyplayersdk.player.PlayerCallback;

import org.teldetix.video.data.PlayerError;

import app.player2.PlayerError2;
import app.playerlog.PlayerLogger;

/**
 * PLAY_SDK 系统核心
 */
public class SystemCoreCallbackImpl  implements MediaPlayerListener {
    /**
     * Receives every translated event; each handler calls it without a null check, so it must be
     * non-null.
     */
    private final PlayerCallback playerCallback;

    public SystemCoreCallbackImpl(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    /**
     * Percent updates are dropped; buffering start and end arrive through onInfo instead.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playerCallback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reports the error twice: as PlayerError with extra as text, and as PlayerError2 with
        // what as type and extra as details. Returning false marks the error as not handled for
        // MediaPlayer.
        PlayerLogger.debugArgs("PLAY_SDK", "{QYSystemCoreCallBackImpl}", " onError what:", what , "; extra:", extra);
        playerCallback.onError(PlayerError.createCustomError(what, ""+extra));
        PlayerError2 error2 = PlayerError2.createDefault();

        error2.setType(what);
        error2.setDetails(String.valueOf(extra));
        playerCallback.onErrorV2(error2);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Every path returns false, so MediaPlayer sees each info event as unhandled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                playerCallback.onBufferingUpdate(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                playerCallback.onBufferingUpdate(false);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Sends status 7, then the movie start, then status 26, in that order.
                playerCallback.onPlayerStatus(7, "");
                playerCallback.onMovieStart();
                playerCallback.onPlayerStatus(26, "");
                break;
            // These codes go to both error callbacks; unlike onError, PlayerError2 gets what as
            // details and extra as description, and no type is set.
            case 901:
            case 10950:
            case 10951:
            case 10953:
                playerCallback.onError(PlayerError.createCustomError(what, "" + extra));
                PlayerError2 error2 = PlayerError2.createDefault();
                error2.setDetails(String.valueOf(what));
                error2.setDesc(String.valueOf(extra));
                playerCallback.onErrorV2(error2);
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playerCallback.onPrepared();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // getCurrentPosition throws IllegalStateException in player states that do not allow it;
        // the position update is then skipped.
        try {
            playerCallback.onPositionUpdate(mp.getCurrentPosition());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        playerCallback.onVideoSizeChanged(width, height);
    }
}
