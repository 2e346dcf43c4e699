/*
 * Receiver for player state changes. handleState takes any BaseState and returns a boolean.
 * Separate callbacks carry the buffering, paused, playing and stopped state objects. Preload
 * success and prepared are reported without arguments.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

public abstract interface PlayStateListener {
  public abstract boolean handleState(BaseState paramBaseState);
  public abstract void onBuffering( Buffer paramBuffer);
  public abstract void onPaused( Pause paramPause);
  public abstract void onPlaying( Playing paramPlaying);
  public abstract void onStopped(Stopped paramStopped);
  public abstract void onPreloadSuccess();
  public abstract void onPrepared();
}
