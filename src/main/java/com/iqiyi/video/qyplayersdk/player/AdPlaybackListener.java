/*
 * Receiver for ad playback events: ad state changes, ad progress positions, a changed ad video id,
 * the end of an ad, a ready ad data source and skip requests that answer with a boolean. Through
 * the interfaces it extends, it also takes seek, movie-start and surface-change callbacks.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSurfaceChangedListener;

public abstract interface AdPlaybackListener extends IOnSeekListener, IOnMovieStartListener, IOnSurfaceChangedListener {
  void onAdStateChanged(PriveMexState paramPriveMexState);
  void onAdProgress(long currentPos);
  void onAdVideoIdChanged(String paramString);
  void onAdEnded();
  boolean onAdSkipRequested( int paramInt);
  void onAdDataSourceReady(QYAdDataSource paramQYAdDataSource);
}
