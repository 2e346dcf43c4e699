/*
 * Holds the current playback context for callers. It reads player info, the controller, a state
 * code, position, duration, video info and player config. It also lets callers replace the player
 * info and the play data.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;

public abstract interface PlayerInfoHolder {
  public abstract PlayerInfo getCurrentPlayerInfo();
  public abstract PlayerHandler getController();
  public abstract int getStateCode();
  public abstract void setPlayerInfo(PlayerInfo relatedPlayerInfo);
  public abstract long getCurrentPosition();
  public abstract long getDuration();
  public abstract void setPlayData(PlayData playData);
  public abstract QYVideoInfo getVideoInfo();
  public abstract QYPlayerConfig getPlayerConfig();
}
