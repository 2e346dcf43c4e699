package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;

/**
 * Combines seven Android MediaPlayer listener interfaces so one object can be registered for every
 * playback event.
 */
public interface MediaPlayerListener extends MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnSeekCompleteListener {

}
