/*
 * Contract for a player facade that combines playback control, ad handling and status queries. It
 * covers play or pause, seeking, position, duration, mute, subtitle visibility, video size and
 * rect, and frame capture. On the ad side it sets the current ad, ad mute, the ad data source and
 * ad views, and takes ad state, blocking and request-result notifications. It also exposes the
 * PlayerHandler controller, the current BaseState, player info and the ad config, and release ends
 * the player's use.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import player.surface.PlayerSurface;
import playback2.PlaybackControl;

public abstract interface PlayerApi {
  /**
   * Deprecated, yet still part of the contract, so every implementation must still provide it.
   */
  @Deprecated
  public abstract Activity getActivity();

  public abstract PlayerSurface getAdManager();

  public abstract boolean isSupportedFeature(int paramInt);

  public abstract void setCurrentAd(IQYAd paramIQYAd);

  public abstract boolean setAdMute(boolean paramBoolean1, boolean paramBoolean2);

  public abstract boolean isAdFree();

  public abstract boolean isPlayingAd();

  public abstract int getAdPosition();
  public abstract boolean isPreparing();
  public abstract PlayerHandler getController();
  public abstract boolean isAdPlaying();
  public abstract boolean isNeedRequestPauseAds();
  public abstract boolean isVRSource();
  public abstract int getMode();
  public abstract PlayerInfo getPlayerInfo();
  public abstract BaseState getCurrentState();
  /**
   * Installs the PlaybackControl listener that receives this player's playback events.
   */
  public abstract void setPlayerListener(PlaybackControl paramPlayerListener);
  public abstract void setVolumeMuted(boolean paramBoolean);
  public abstract void setVideoSize(int paramInt1, int paramInt2);
  public abstract void setVideoRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
  public abstract boolean addAdView(View paramView);
  public abstract void playOrPause(boolean paramBoolean);
  public abstract long getCurrentPosition();
  public abstract long getDuration();
  public abstract QYPlayerADConfig getAdConfig3();
  public abstract void seekTo(long paramLong);
  public abstract int getCurrentAudioMode();
  public abstract void setSubtitleVisible(boolean paramBoolean);
  public abstract void setAdDataSource(QYAdDataSource paramQYAdDataSource);
  /**
   * The boolean argument selects a variant of the buffer percentage; implementations define its
   * meaning.
   */
  public abstract int getBufferPercent(boolean paramBoolean);
  public abstract String getPlayerInfoString(int paramInt, String paramString);
  public abstract void onPlayerPriveMexStateChange(PriveMexState paramPriveMexState);
  public abstract void release();
  public abstract void capturePicture2(ICapturePictureListener paramICapturePictureListener, int paramInt);
  /**
   * Deprecated like getActivity; implementations must still answer it with a boolean.
   */
  @Deprecated
  public abstract boolean onAdClicked(PlayerPriveMexParams paramPlayerPriveMexParams);
  public abstract void notifyAdState(PriveMexState paramPriveMexState);
  public abstract void onAdMayBeBlocked(int paramInt);
  public abstract void onAdReqBack(int paramInt, String paramString);
  public abstract String retrieveVV2VeString();

}
