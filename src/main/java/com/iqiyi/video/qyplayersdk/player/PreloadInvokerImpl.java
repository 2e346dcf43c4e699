/*
 * Lets the preload logic read the current player's info, position, duration and video info, and
 * hand the next video's PlayerInfo or PlayData back to the player. Every call goes straight to the
 * QYMediaPlayer given to the constructor, with no null, state or disposed checks. The scheduled
 * task is fetched lazily and then cached.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

class PreloadInvokerImpl implements IPreloadInvoker
{
  private static final String TAG = "PreloadInvokerImpl";
  private QYMediaPlayer mQYMediaPlayer;
  private IScheduledAsyncTask mScheduledAsyncTask;
  
  public PreloadInvokerImpl(QYMediaPlayer player)
  {
    this.mQYMediaPlayer = player;
  }
  
  public PlayerInfo getCurrentPlayerInfo()
  {
    return this.mQYMediaPlayer.getNullablePlayerInfo();
  }
  
  public long getCurrentPosition()
  {
    return this.mQYMediaPlayer.getCurrentPosition();
  }
  
  public long getDuration()
  {
    return this.mQYMediaPlayer.getDuration();
  }
  
  public IScheduledAsyncTask getScheduledAsyncTask()
  {
    if (this.mScheduledAsyncTask == null) {
      this.mScheduledAsyncTask = this.mQYMediaPlayer.getScheduledAsyncTask();
    }
    return this.mScheduledAsyncTask;
  }
  
  public QYVideoInfo getVideoInfo()
  {
    return this.mQYMediaPlayer.getVideoInfo();
  }
  
  public void onRequestNextVideoInfoSuccess(PlayerInfo playerInfo)
  {
    if (DebugLog.isDebug()) {
      DebugLog.d("PLAY_SDK_PRELOAD", "PreloadInvokerImpl, request next video info success.");
    }
    // Hands the next video's fetched info to the player through dispatchPlayerInfo.
    this.mQYMediaPlayer.dispatchPlayerInfo(playerInfo);
  }
  
  public void setNextMovie(PlayData playData)
  {
    if (DebugLog.isDebug()) {
      // playData is dereferenced for this log only when debug logging is on; it is then passed on
      // as it is.
      DebugLog.d("PLAY_SDK_PRELOAD", "PreloadInvokerImpl, setNextMovie; aid = " + playData.getAlbumId() + ", tvId = " + playData.getTvId() + ", ctype = " + playData.getCtype());
    }
    this.mQYMediaPlayer.dispatchPlayData(playData);
  }
}
