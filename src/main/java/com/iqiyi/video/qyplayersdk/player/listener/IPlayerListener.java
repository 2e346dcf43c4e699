package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;

/**
 * Every player callback in one listener; PlayerDefaultListener gives empty defaults.
 */
public interface IPlayerListener extends ITrialWatchingListener, ILiveListener, IOnInitListener, IOnBufferingUpdateListener, IOnCompletionListener, IOnErrorListener, IOnPreparedListener, IOnSeekListener, IOnVideoSizeChangedListener, IOnTrackInfoUpdateListener, IAdStateListener, IPreloadSuccessListener, IVideoProgressListener, IPlayStateListener, IPlayDataListener, IContentBuyListener, ISurfaceListener, IAdBusinessListener, IAdCommonParameterFetcher, IInteractADListener, IAdPortraitVideoListener, IBusinessLogicListener, IOnMovieStartListener, IOnMovieStartWithParamListener {
}
