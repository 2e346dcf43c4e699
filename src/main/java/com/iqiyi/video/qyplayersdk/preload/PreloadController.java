/*
 * Adapts PreLoadManager to the IPreload interface by listening to the player. Business events
 * (movie start, seek complete) and the playing state re-run the timing check with the current
 * position and effective duration. Pause and stop cancel pending preload work, and preload success
 * also clears the stored next-video data. The controller's own mCanceled flag is set only by
 * cancelPreLoad and read only by isCanceled; it is separate from the PreLoad's flag. Both
 * observers are subscribed in the constructor and unsubscribed in release.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.IPlayStateObservable;
import com.iqiyi.video.qyplayersdk.player.IPlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObservable;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.IPreloadInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

public final class PreloadController
  implements IPreload
{
  private static final String TAG = "PreloadController";
  private boolean mCanceled;
  /**
   * Starts from the default control config and is replaced in onQYPlayerCtrlConfigChanged, which
   * also re-runs the timing check.
   */
  private boolean mIsAutoSkipTitleAndTrailer = QYPlayerControlConfig.getDefault().isAutoSkipTitleAndTrailer();
  private IPreloadInvoker mInvokerQYMediaPlayer;
  private IPlayerBusinessEventObserver mPlayerBusinessEventObserver = new BasePlayerBusinessEventObserver()
  {
    @Override
    protected String getTag()
    {
      return "PreloadController";
    }

    @Override
    public boolean isCareEvent(int eventType)
    {
      // Only event types 1 and 2 reach this observer; the overridden handlers are onMovieStart and
      // onSeekComplete.
      if ((eventType == 1) || (eventType == 2))
        return true;
      return false;
    }

    @Override
    public void onMovieStart()
    {
      super.onMovieStart();
      PreloadController.this.checkPreloadCondition();
    }

    @Override
    public void onSeekComplete()
    {
      super.onSeekComplete();
      PreloadController.this.checkPreloadCondition();
    }
  };
  private IPlayerBusinessEventObservable mPlayerBusinessEventObservable;
  private IPlayStateObserver mPlayStateObserver = new BasePlayStateObserver()
  {
    @Override
    public String getModule()
    {
      return "STATE_OBSERVER_PRELOAD";
    }

    @Override
    public boolean isCareState(BaseState state)
    {
      // These four states match the four state handlers overridden below; other states are not
      // delivered.
      if ((state.isOnPlaying()) || (state.isOnPaused()) || (state.isOnStopped()) || (state.isOnPreloadSuccess()))
        return true;
      return false;
    }

    @Override
    public void onPaused(Pause pause)
    {
      super.onPaused(pause);
      // Pausing cancels the scheduled and in-flight preload; the later onPlaying recomputes the
      // schedule from the new position.
      PreloadController.this.mPreLoadManager.onStop();
    }

    @Override
    public void onPlaying(Playing playing)
    {
      super.onPlaying(playing);
      PreloadController.this.checkPreloadCondition();
    }

    @Override
    public void onPreloadSuccess()
    {
      super.onPreloadSuccess();
      // Cancel first so no scheduled task starts a new preload, then drop the stored player info
      // and sigt.
      PreloadController.this.mPreLoadManager.onStop();
      PreloadController.this.mPreLoadManager.clearPreloadData();
    }

    @Override
    public void onStop(Stopped stopped)
    {
      super.onStop(stopped);
      PreloadController.this.mPreLoadManager.onStop();
    }
  };
  private IPlayStateObservable mPlayStateObservable;
  private final PreLoadManager mPreLoadManager;

  /**
   * Observers are subscribed at once, so callbacks can arrive before setPreLoadConfig. Until a
   * config is set, the check finds it null and only cancels work.
   */
  public PreloadController(int kernelType, @NonNull IPreloadInvoker invoker, @NonNull IPlayerBusinessEventObservable playerBusinessEventObservable, @NonNull IPlayStateObservable playStateObservable, IPassportAdapter passportAdapter)
  {
    this.mInvokerQYMediaPlayer = invoker;
    IScheduledAsyncTask scheduledAsyncTask = invoker.getScheduledAsyncTask();
    this.mPreLoadManager = new PreLoadManager(kernelType, this.mInvokerQYMediaPlayer, scheduledAsyncTask, passportAdapter);
    this.mPlayerBusinessEventObservable = playerBusinessEventObservable;
    this.mPlayerBusinessEventObservable.subscribe(this.mPlayerBusinessEventObserver);
    this.mPlayStateObservable = playStateObservable;
    this.mPlayStateObservable.subscribe(this.mPlayStateObserver);
  }

  private void checkPreloadCondition()
  {
    // After release the invoker is null, so the position is 0. getDuration also returns 0 then, so
    // PreLoadManager returns early.
    long currentPosition = this.mInvokerQYMediaPlayer == null ? 0L : this.mInvokerQYMediaPlayer.getCurrentPosition();
    long duration = getDuration();
    this.mPreLoadManager.checkPreloadCondition(currentPosition, duration);
  }

  /**
   * With auto-skip on and a trailer time above 0, that time replaces the full duration, so the
   * remaining time is measured to where the trailer starts. A trailer time of 0 or less falls back
   * to the player duration.
   */
  private long getDuration()
  {
    if (this.mInvokerQYMediaPlayer == null)
      return 0L;
    if (this.mIsAutoSkipTitleAndTrailer)
    {
      long trailerTime = PlayerInfoUtils.getTrialerTime(this.mInvokerQYMediaPlayer.getVideoInfo(), this.mInvokerQYMediaPlayer.getCurrentPlayerInfo());
      if (trailerTime > 0L)
        return trailerTime;
    }
    return this.mInvokerQYMediaPlayer.getDuration();
  }

  @Override
  public void cancelPreLoad()
  {
    // Only sets this controller's flag; it neither stops the task manager nor touches the
    // PreLoad's own mCanceled.
    this.mCanceled = true;
  }

  @Override
  public void clearNextVideoInfo()
  {
    this.mPreLoadManager.clearPreloadData();
  }

  @Override
  public void doPreload(PlayData playData, IVPlay.IVPlayCallback vPlayCallback)
  {
    if (this.mPreLoadManager == null)
      return;
    this.mPreLoadManager.doPreload(playData, vPlayCallback);
  }

  @Override
  public String getNextSigt()
  {
    return this.mPreLoadManager.getNextSigt();
  }

  @Override
  public String getNextTvId()
  {
    return this.mPreLoadManager.getNextTvId();
  }

  @Override
  @Nullable
  public PlayerInfo getNextVideoInfo()
  {
    return this.mPreLoadManager.getPreLoadData();
  }

  @Override
  public QYPlayerConfig getNextVideoPlayerConfig()
  {
    return this.mPreLoadManager.getPreLoadPlayerConfig();
  }

  @Override
  public boolean isCanceled()
  {
    return this.mCanceled;
  }

  @Override
  public void onQYPlayerCtrlConfigChanged(QYPlayerControlConfig controlConfig)
  {
    this.mIsAutoSkipTitleAndTrailer = controlConfig.isAutoSkipTitleAndTrailer();
    // Toggling auto-skip changes the effective duration from getDuration, so the schedule is
    // recomputed.
    checkPreloadCondition();
  }

  @Override
  public void rePreloadNextVideo()
  {
    checkPreloadCondition();
  }

  @Override
  public void release()
  {
    // Observers are unsubscribed before the manager is released, so no callback reaches the
    // released manager afterwards.
    this.mPlayerBusinessEventObservable.unsubscribe(this.mPlayerBusinessEventObserver);
    this.mPlayerBusinessEventObservable = null;
    this.mPlayerBusinessEventObserver = null;
    this.mPlayStateObservable.unsubscribe(this.mPlayStateObserver);
    this.mPlayStateObservable = null;
    this.mPlayStateObserver = null;
    this.mPreLoadManager.release();
    this.mInvokerQYMediaPlayer = null;
  }

  @Override
  public void setDownloadAdapter(IDownloadAdapter downloadAdapter)
  {
    this.mPreLoadManager.setDownloadAdapter(downloadAdapter);
  }

  @Override
  public void setFetchNextVideoInfo(IFetchNextVideoInfo fetchNextVideoInfo)
  {
    this.mPreLoadManager.setFetchVideoInfo(fetchNextVideoInfo);
  }

  @Override
  public void setPreLoadConfig(PreLoadConfig preLoadConfig)
  {
    this.mPreLoadManager.setPreLoadConfig(preLoadConfig);
    // A new config takes effect at once. A null or disabled one cancels pending work; an enabled
    // one schedules or triggers from the current position.
    checkPreloadCondition();
  }
}
