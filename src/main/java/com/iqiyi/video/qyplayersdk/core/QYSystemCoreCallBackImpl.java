/*
 * Turns android.media.MediaPlayer listener events into IPlayCoreCallback calls, converting codes
 * and values on the way. Each event goes to the single callback given at construction, and the
 * class keeps no state of its own.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;
import android.os.Build;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public class QYSystemCoreCallBackImpl implements IQYMediaPlayerCallBack {

	private final IPlayCoreCallback mCoreCallBack;
	
	public QYSystemCoreCallBackImpl(@NonNull IPlayCoreCallback coreCallBack) {
	    mCoreCallBack = coreCallBack;
	}
	
	
    /**
     * Percent updates are dropped, because buffering is reported as start and end flags from
     * onInfo instead.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer player) {
        mCoreCallBack.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // The error is sent twice, once in the legacy form and once as PlayerErrorV2, with both
        // codes turned into strings: what 100 and extra -5 give details "100" and desc "-5".
        mCoreCallBack.onError(PlayerError.createCustomError(what, (extra + "")));
        
        PlayerErrorV2 errorV2 = PlayerErrorV2.createCustomError();
        errorV2.setDetails(String.valueOf(what));
        errorV2.setDesc(String.valueOf(extra));
        mCoreCallBack.onErrorV2(errorV2);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mCoreCallBack.onBufferingUpdate(true);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // MEDIA_INFO_VIDEO_RENDERING_START exists only from API 17, so older devices
                // report movie start from onPrepared instead, and each API level reports it from
                // just one place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mCoreCallBack.onMovieStart();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mCoreCallBack.onBufferingUpdate(false);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mCoreCallBack.onPrepared();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mCoreCallBack.onMovieStart();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The position is read once the seek has finished, so it is where playback landed, which
        // may differ from the requested target.
        mCoreCallBack.onSeekComplete(mp.getCurrentPosition());
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        mCoreCallBack.onVideoSizeChanged(width, height);
    }

}
