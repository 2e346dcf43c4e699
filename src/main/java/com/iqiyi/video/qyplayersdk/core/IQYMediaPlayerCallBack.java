package com.iqiyi.video.qyplayersdk.core;

/**
 * The system MediaPlayer callbacks the system core player passes on.
 */
public interface IQYMediaPlayerCallBack extends MediaPlayerListener {
}
