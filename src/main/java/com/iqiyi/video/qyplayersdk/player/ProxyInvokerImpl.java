/*
 * Gives the playback proxy a narrow way to query the player and report back to it. Fetch results,
 * errors, the end of trial watching, loading state and config changes are each forwarded to the
 * matching QYMediaPlayer method. Most methods do nothing when the player is null, and
 * getCurrentState returns a fresh idle state in that case. getCurrentCoreType,
 * getCurrentStateVideoType and getScheduledAsyncTask call the player without a check. No method
 * checks any disposed flag.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.config.IQYPlayerCtrlConfigObserver;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import playerstate.BaseStateFactory;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.velreren.android.corejar.debug.DebugLog;

public class ProxyInvokerImpl implements IProxyInvoker
{
  private static final String TAG = "ProxyInvokerImpl";
  private QYMediaPlayer mQYMediaPlayer;
  private IScheduledAsyncTask mScheduledAsyncTask;
  
  public ProxyInvokerImpl(QYMediaPlayer player)
  {
    this.mQYMediaPlayer = player;
  }
  
  public int getCurrentCoreType()
  {
    return this.mQYMediaPlayer.getCurrentCoreType();
  }
  
  /**
   * A null player reads as idle rather than null, so callers can query the state without a check.
   */
  public BaseState getCurrentState()
  {
    if (this.mQYMediaPlayer != null) {
      return this.mQYMediaPlayer.getCurrentState();
    }
    return BaseStateFactory.createIdleState();
  }
  
  public int getCurrentStateVideoType()
  {
    return this.mQYMediaPlayer.getCurrentStateVideoType();
  }
  
  public IDebugInfoStatistics getDebugInfoStatistics()
  {
    // Returns null when there is no player, even though the getter it wraps is the non-null
    // variant.
    if (this.mQYMediaPlayer != null) {
      return this.mQYMediaPlayer.getNonNullDebugInfoStatistics();
    }
    return null;
  }
  
  public IScheduledAsyncTask getScheduledAsyncTask()
  {
    // Cached after the first fetch; if the player returns null, the next call asks again.
    if (this.mScheduledAsyncTask == null) {
      this.mScheduledAsyncTask = this.mQYMediaPlayer.getScheduledAsyncTask();
    }
    return this.mScheduledAsyncTask;
  }
  
  public void onDoPlayInterceptor()
  {
    // An intercepted play request stops the current playback.
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.stopPlayback();
    }
  }
  
  public void onError(PlayerError error)
  {
    DebugLog.i("PLAY_SDK", "ProxyInvokerImpl", "on Error, error = ", error);
    // Proxy errors use the same player dispatch as core errors; each one is logged at info level
    // first.
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.dispatchErrorCallback(error);
    }
  }
  
  public void onErrorV2(PlayerErrorV2 error)
  {
    DebugLog.i("PLAY_SDK", "ProxyInvokerImpl", "on Error, error = ", error);
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.dispatchErrorV2Callback(error);
    }
  }
  
  public void onFetchVPlayConditionFail(int code, String message)
  {
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.dispatchFetchVPlayConditionFail(code, message);
    }
  }
  
  public void onFetchVPlayConditionSuccess(PlayerInfo playerInfo)
  {
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.dispatchFetchVPlayConditionSuccess(playerInfo);
    }
  }
  
  public void onFetchVPlayInfoFail(int code, String message)
  {
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.dispatchFetchVPlayInfoFail(code, message);
    }
  }
  
  public void onFetchVPlayInfoSuccess(PlayerInfo playerInfo)
  {
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.dispatchFetchVPlayInfoSuccess(playerInfo);
    }
  }
  
  public void onTrialWatchingEnd()
  {
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.dispatchTrialWatchingEnd();
    }
  }
  
  public void rePlayback(PlayerInfo playerInfo)
  {
    if (this.mQYMediaPlayer != null) {
      // Converts the info to play data, passing 0 as the second argument, and starts playback
      // again.
      this.mQYMediaPlayer.playback(PlayDataUtils.convert(playerInfo, 0));
    }
  }
  
  public void showLiveTrialWatchingCountdown()
  {
    if (this.mQYMediaPlayer != null) {
      // The live trial-watching countdown is shown through dispatchEnd.
      this.mQYMediaPlayer.dispatchEnd();
    }
  }
  
  public void showOrHideLoading(boolean show)
  {
    if (this.mQYMediaPlayer != null) {
      // Loading visibility is forwarded as the rate-switching state.
      this.mQYMediaPlayer.dispatchRateSwitching(show);
    }
  }
  
  public void unregisterCtrlConfigObserver(IQYPlayerCtrlConfigObserver observer)
  {
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.unregisterCtrlConfigObserver(observer);
    }
  }
  
  public void updateQYPlayerConfig(QYPlayerConfig config)
  {
    if (this.mQYMediaPlayer != null) {
      this.mQYMediaPlayer.updateQYPlayerConfig(config);
    }
  }
}
