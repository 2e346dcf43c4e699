/*
 * Drives the landscape player's bottom control bar. It inflates the bar into the given parent and
 * shows or hides each control from a bit-flag config. It keeps the play icon, position, remaining
 * time, bit stream, audio track, speed and avatar views in step with the presenter. Taps and seek
 * gestures go to the presenter (playback and side panels) and to an outside click listener as
 * component-spec events, with pingbacks sent along the way. After each progress change, a short
 * task fills the seek bar's secondary progress with the play position plus the buffer length.
 * initComponent must run first so that the views exist, and release drops the context, the
 * presenter and any pending work.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.video.download.utils.ProgressAsyncTask;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;
import com.iqiyi.videoview.DimenResIds;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.util.ResourceUtils;
import com.iqiyi.videoview.util.ViewFinder;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.widgets.MultiModeSeekBar;

import gesture.tips.HandGestureToast;

import org.teldetix.video.utils.PlayerResourcesTool;

import io.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.constants.PlayerConstants;
import org.teldetix.video.image.view.PlayerDraweView;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.ViewPoint;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.util.CommonPageUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import playermodule.PlayLevelConfig;
import player.module.RateHelper;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;
import player.module.StartCallback;

import app.dialog2.ToastHelper;
import app.deadline.AutoTips;
import app.pingback2.PlayerPingbackController;
import app.pingback2.PingbackParamProvider;
import app.pingback2.SpeakerPingback;

import playerdata.PingbackParams;


import player.lannedor.StarAvatarUtils;

import detection.DetectionAiManager;

import image.ImageCallback;

import com.velreren.baselib.utils.CollectionUtils;

/**
 * Serves as the click listener for every button it wires up; onClick tells the buttons apart by
 * view identity, not by id.
 */
public class LandscapeBaseBottomComponent implements ILandscapeComponentContract.ILandscapeBottomComponent<ILandscapeComponentContract.ILandscapeBottomPresenter>, View.OnClickListener {

  /**
   * Horizontal overlap in dp between neighbouring avatars, used when sizing the avatar row.
   */
  private static final int AVATAR_OVERLAP_DP = 5;
  private static final String TAG = "{LandscapeBaseBottomComponent}";
  /**
   * Speed value for normal playback; other speeds are shown as this ratio, so 150 becomes 1.5X.
   */
  private static final int SPEED_NORMAL = 100;
  private final RelativeLayout mParent;
  protected TextView mDurationTxt;
  protected View mComponentLayoutFullScreen;
  protected ImageView mPauseBtn;
  protected ImageView mNextImg;
  protected TextView mPositionTxt;
  protected MultiModeSeekBar mProgressSkBar;
  protected TextView mBitStreamTxt;
  protected ImageView mZQYHButton;
  protected TextView mAudioTrackTxt;
  protected TextView mEpisodeTxt;
  protected TextView mChangeSpeedTxt;
  protected View mBackground;
  /**
   * progressLength and durationLength cache the character counts of the last position and duration
   * strings, so text widths are only recomputed when the count changes.
   */
  protected int progressLength = 0;
  protected int durationLength = 0;
  protected Context mContext;
  protected TextView mLanneDorTxt;
  /**
   * Seek bar progress when the user's drag began, compared at the end of the drag to tell a
   * forward seek from a backward one.
   */
  private int mStartSeekPostion;
  private IPlayerComponentClickListener mComponentClickListener;

  /**
   * Also gates onProgressChanged, so while seeking is disabled no progress is forwarded and no
   * buffer task starts.
   */
  private boolean mEnableSeek = true;
  /**
   * Bound to the main looper; release clears all of its callbacks and messages.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  protected RelativeLayout mBottom;
  /**
   * Normalized component flags from verifyConfig; every isEnable check in this class reads them.
   */
  private long mComponentConfig;
  /**
   * Filled in by updateBitStreamText; performRateClick does nothing until it has been set at least
   * once.
   */
  private PlayerRate mCurrentBitStream;
  protected RelativeLayout mLanneDorAvatarLayout;
  private ILandscapeComponentContract.ILandscapeBottomPresenter mBottomPresenter;
  /**
   * At most one buffer task is kept; each new progress change cancels the previous task before
   * starting another.
   */
  private ProgressAsyncTask mSecondaryProgressTask;
  private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      try {
        // Progress is reported only while seeking is enabled and a presenter is attached; user
        // drags are also forwarded as user progress.
        if (mEnableSeek && mBottomPresenter != null) {
          if (fromUser) {
            mBottomPresenter.onChangeProgressFromUser(progress);
          }

          // While the bar is hidden, the presenter gets no seek bar progress and no buffer task
          // starts.
          if (!isShowing()) {
            return;
          }

          if (mSecondaryProgressTask != null) {
            mSecondaryProgressTask.cancel(true);
          }
          if (mBottomPresenter != null) {
            mBottomPresenter.onProgressChangedFromSeekBar(seekBar, progress, fromUser);
          }
          // Each task holds the presenter and seek bar weakly, so a task that is still pending
          // does not keep them in memory.
          mSecondaryProgressTask = new SecondaryProgressTask(mBottomPresenter, seekBar);
          mSecondaryProgressTask.execute();
        }
      } catch (Exception e) {
        // Same pattern throughout: debug builds rethrow so failures surface, release builds only
        // print the stack trace.
        if (DebugLog.isDebug()) {
          throw e;
        } else {
          ExceptionUtils.printStackTrace(e);
        }
      }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      try {
        // The start position is stored before anything else so that onStopTrackingTouch can
        // compare against it.
        mStartSeekPostion = seekBar.getProgress();
        // Stale buffer results are dropped and the secondary bar is cleared so it does not show an
        // old buffer while dragging.
        cancelSecondaryProgressTask();
        seekBar.setSecondaryProgress(0);
        // onStartToSeek reaches only presenters of the LandscapeBaseBottomPresenter type; other
        // presenter types skip it.
        if (mBottomPresenter != null && mBottomPresenter instanceof LandscapeBaseBottomPresenter) {
          mBottomPresenter.onStartToSeek(mStartSeekPostion);
        }
        if (mProgressSkBar != null) {
          mProgressSkBar.showPosition();
        }
      } catch (Exception e) {
        if (DebugLog.isDebug()) {
          throw e;
        } else {
          ExceptionUtils.printStackTrace(e);
        }
      }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      try {
        seekBar.setSecondaryProgress(0);
        if (mBottomPresenter != null) {
          mBottomPresenter.onStopToSeek(seekBar.getProgress());
        }
        int progress = seekBar.getProgress();
        // Equal positions count as forward; for example, a drag from 60000 to 90000 gives type 1,
        // and one from 90000 to 60000 gives type 2.
        boolean isFast = progress >= mStartSeekPostion;
        if (mComponentClickListener != null) {
          SeekEvent event = new SeekEvent(isFast ? 1 : 2, progress);
          // Uses the same component flag that layoutBaseComponent checks to show the seek bar.
          long config = ComponentSpec.makeLandscapeComponentSpec(8L);
          mComponentClickListener.onPlayerComponentClicked(config, event);
        }
        if (mProgressSkBar != null) {
          mProgressSkBar.hidePosition();
        }
        if (mContext != null && mContext instanceof Activity) {
          // The tip text depends only on direction, not on how far the drag moved.
          AutoTips.showAt(((Activity) mContext), isFast ? "快进30秒" : "快退30秒", true, null);
        }
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("central").rseat("seek"), false);
      } catch (Exception e) {
        if (DebugLog.isDebug()) {
          throw e;
        } else {
          ExceptionUtils.printStackTrace(e);
        }
      }
    }
  };

  private boolean mIsAudioMode = false;

  /**
   * Passed to CommonPageUtils.showPage in showExtBtn; when begin is called, it triggers the extra
   * button action flagged as voice-driven.
   */
  StartCallback iVoiceController = new StartCallback() {

    @Override
    public void begin(String pageName) {
      performExtraBtnClick(true);
    }
  };
  private TextView mExtraBtn;
  private HandGestureToast mDetectionTips;

  public LandscapeBaseBottomComponent(Context ctx, RelativeLayout parent) {
    this.mContext = ctx;
    this.mParent = parent;
  }

  /**
   * Null-safe helper, because any view lookup in initViews may fail and leave its field null.
   */
  private static void setVisibility(View v, int visibility) {
    if (v != null) {
      v.setVisibility(visibility);
    }
  }

  @Override
  public void notifyLongPressEvent(boolean started) {
    // Refreshes the speed label whether the long press started or ended, reading the speed from
    // the presenter.
    updateSpeedText();
  }

  @Override
  public boolean canShowLongPressTips() {
    return true;
  }

  @Override
  public void setPresenter(ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
    mBottomPresenter = presenter;
  }

  private static void setClickListener(View v, View.OnClickListener clickListener) {
    if (v != null) {
      v.setOnClickListener(clickListener);
    }
  }

  /**
   * Sets only GONE and leaves layout params untouched; a null view is ignored.
   */
  private void hideViewWithZeroMargin(View view) {
    if (view == null) {

      return;
    }
    view.setVisibility(View.GONE);
  }

  /**
   * Cancels and forgets the pending buffer task so that a later onPostExecute cannot overwrite the
   * secondary progress.
   */
  private void cancelSecondaryProgressTask() {
    if (mSecondaryProgressTask != null) {
      mSecondaryProgressTask.cancel(true);
      mSecondaryProgressTask = null;
    }
  }

  @Override
  public ILandscapeComponentContract.ILandscapeBottomPresenter getPresenter() {
    return mBottomPresenter;
  }

  @Override
  public void initComponent(long config) {
    // The gesture tip helper is created here, so showDetectionTips requires initComponent to have
    // run.
    mDetectionTips = new HandGestureToast();
    // Order matters: the config must be normalized before initBaseComponent, because
    // layoutBaseComponent reads it to set visibilities.
    this.mComponentConfig = verifyConfig(config);
    initBaseComponent();
    reLayoutComponent();
  }

  @Override
  public void modifyConfig(long config) {
    // Both the incoming and the stored configs are normalized, so a change in non-component bits
    // alone causes no relayout.
    config = verifyConfig(config);
    if (mComponentConfig == config) {
      return;
    }
    mComponentConfig = config;
    // Only visibilities are reapplied; the views are not inflated again.
    layoutBaseComponent();
    reLayoutComponent();
  }

  @Override
  public void enableSeek(boolean enable) {
    this.mEnableSeek = enable;
    if (mProgressSkBar != null) {
      mProgressSkBar.setEnableDrag(enable);
    }
  }

  @Override
  public boolean isShowing() {
    // Depends on the inflated layout; before initComponent, or if inflation found no layout, this
    // is always false.
    return mComponentLayoutFullScreen != null && mComponentLayoutFullScreen.getVisibility() == View.VISIBLE;
  }

  @Override
  public void onClick(View view) {
    if (view == mPauseBtn) {
      // The tip type is chosen from the state before the toggle, because performPauseBtnClick
      // flips play state right after.
      showDetectionTips();
      performPauseBtnClick();
    } else if (view == mBitStreamTxt || view == mZQYHButton) {
      performRateClick();
    } else if (view == mAudioTrackTxt) {
      performAudioTrackClick();
    } else if (view == mNextImg) {
      // A tap uses the click play source; onCompletion reaches the same path with the other
      // source.
      performPlayNextClick(PlayerPingbackController.createStatData("full_ply", "bottom", "next_ep",
        PingbackParamProvider.playSourceClick), "LandscapeBaseBottomComponent user click");
      SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("bottom").rseat("next_ep"), false);
    } else if (view == mChangeSpeedTxt) {
      performChangeSpeedClick();
    } else if (view == mEpisodeTxt) {
      performEpisodeClick();
      SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("bottom").rseat("episode"), false);
    } else if (view == mLanneDorAvatarLayout || view == mLanneDorTxt) {
      SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("zkTA_button_block ").rseat("zkTA_button_rseat"), false);
      performLanneDorClick();
    } else if (view == mExtraBtn) {
      performExtraBtnClick(false);
    }
  }

  @Override
  public void onCompletion() {
    DebugLog.i(TAG, "auto_play_next_track onCompletion >>> ");
    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("auto_next").rseat("auto_next_ep"), false);
    performPlayNextClick(PlayerPingbackController.createStatData("full_ply", "auto_next", "auto_next_ep", PingbackParamProvider.playSourceOther),
      "auto_play_next_track");
  }

  /**
   * An empty episode list for this video's hash code shows a toast instead of opening panel 0.
   */
  public void performEpisodeClick() {
    if (mBottomPresenter == null) {
      return;
    }
    if (CollectionUtils.isEmpty(EpisodeManager.getEpisodeList(mBottomPresenter.getVideoHashCode()))) {
      ToastHelper.showCustomToast(mContext, "空了", 0);
    } else {
      mBottomPresenter.showRightPanel(0);
    }
  }

  public void performPauseBtnClick() {
    if (mBottomPresenter != null) {
      // Current state is read first; the opposite is requested, and the pingback seat names the
      // action taken (pause if it was playing).
      boolean isPlaying = mBottomPresenter.isPlaying();
      mBottomPresenter.playOrPause(!isPlaying);
      SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("bottom").rseat(isPlaying ? "pause" : "resume"), false);

      if (mComponentClickListener != null) {
        long config = ComponentSpec.makeLandscapeComponentSpec(2L);
        // The listener receives the new state, true when playback was just requested to resume.
        mComponentClickListener.onPlayerComponentClicked(config, !isPlaying);
      }
    }

  }

  /**
   * Only notifies the listener with the pingback params; "who" is used for logging alone, and
   * without a listener nothing happens.
   */
  public void performPlayNextClick(PingbackParams pingbackParams, String who) {
    DebugLog.log(TAG, who + " performPlayNextClick");
    if (mComponentClickListener != null) {
      long config = ComponentSpec.makeLandscapeComponentSpec(65536L);
      mComponentClickListener.onPlayerComponentClicked(config, pingbackParams);
    }
  }

  public void performPlayOrPause(boolean isPlaying, RequestParam requestParam) {
    try {
      if (mBottomPresenter != null) {
        mBottomPresenter.playOrPause(isPlaying, requestParam);
        // When pausing with a priority above 5, the presenter's pause request param is replaced by
        // the user request param; requestParam must be non-null when pausing.
        if (!isPlaying && requestParam.getPriority() > 5) {
          mBottomPresenter.setPauseRequestParam(RequestParamFactory.userRequestParam());
        }
      }
      // The listener is told even when no presenter is attached.
      if (mComponentClickListener != null) {
        long config = ComponentSpec.makeLandscapeComponentSpec(2L);
        mComponentClickListener.onPlayerComponentClicked(config, isPlaying);
      }
    } catch (Exception e) {
      if (DebugLog.isDebug()) {
        throw e;
      } else {
        ExceptionUtils.printStackTrace(e);
      }
    }
  }

  @Override
  public void performPlayPreviousClick() {
    // Writes static play-level settings before the previous-item event, so they affect state
    // shared beyond this component.
    PlayLevelConfig.defaultLevel = 190;
    PlayLevelConfig.maxLevel = 1;
    if (mComponentClickListener != null) {
      long config = ComponentSpec.makeLandscapeComponentSpec(33554432L);
      mComponentClickListener.onPlayerComponentClicked(config, null);
    }
  }

  @Override
  public void release() {
    cancelSecondaryProgressTask();
    // After this, methods that use mContext or mBottomPresenter without a check
    // (showDetectionTips, adjustLanneDorAvatarLayoutWidth, updateProgressSk) must not be called.
    mContext = null;
    mComponentConfig = 0L;
    mBottomPresenter = null;
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
    this.mComponentClickListener = listener;
  }

  @Override
  public void setSeekBarMode(int mode) {
    if (mProgressSkBar != null) {
      mProgressSkBar.setMode(mode);
    }
  }

  public void setSeekPosition(int position) {
    if (mProgressSkBar != null) {
      mProgressSkBar.setProgress(position);
      cancelSecondaryProgressTask();
      mProgressSkBar.setSecondaryProgress(0);
    }
    if (mBottomPresenter != null) {
      mBottomPresenter.onStopToSeek(position);
    }
  }

  /**
   * 控制全部组件显示、隐藏
   */
  @Override
  public void show() {
    setVisibility(mComponentLayoutFullScreen, View.VISIBLE);
    setVisibility(mBackground, View.VISIBLE);

    // Max is set to the duration before updateProgress, so the progress it sets falls within the
    // bar's range.
    if (mBottomPresenter != null) {
      int totalLength = (int) mBottomPresenter.getDuration();
      if (mProgressSkBar != null) {
        mProgressSkBar.setMax(totalLength);
      }
      updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
      updateProgress(mBottomPresenter.getCurrentPosition());
    }
    // The sub-views are refreshed after the layout becomes visible, so each reflects current
    // presenter state every time the bar is shown.
    updateProgressSk();
    updateBitStreamText();
    updateAudioTrackText();
    updateSpeedText();
    updateLanneDorLayout();
    updateExtraBtn();
    updateUI();
  }


  /**
   * 控制全部组件显示、隐藏
   */
  @Override
  public void hide() {
    setVisibility(mComponentLayoutFullScreen, View.GONE);
    setVisibility(mBackground, View.GONE);
  }

  /**
   * The duration view shows whatever string it is given; updateProgress passes the time remaining,
   * not the total.
   */
  public void updateDuration(String durationStr) {
    mDurationTxt.setText(durationStr);
    // Width is recomputed only when the character count changes, for example when a 5-character
    // string becomes 7 characters.
    if (durationLength != durationStr.length()) {
      durationLength = durationStr.length();
      updatePositionTxtWidth(mDurationTxt, durationLength);
    }
  }

  /**
   * @param currentProgress msec
   */
  @Override
  public void updateProgress(long currentProgress) {
    if (mPositionTxt == null || mDurationTxt == null) {
      return;
    }
    if (mBottomPresenter != null) {
      long duration = mBottomPresenter.getDuration();
      // Hours are shown for the position and remaining strings only when the duration is at least
      // one hour (3,600,000 ms).
      boolean showHour = duration >= 3600 * 1000;
      String position = PlayTools.stringForTime((int) currentProgress, showHour);
      if (progressLength != position.length()) {
        progressLength = position.length();
        updatePositionTxtWidth(mPositionTxt, progressLength);
      }
      mPositionTxt.setText(position);

      // Worked example: position 65432 ms, duration 3700000 ms gives mr 432, a trimmed position of
      // 65000 and remaining 3635000 ms; the bar is set to 65000.
      long mr = currentProgress % 1000;
      currentProgress = currentProgress - mr;
      long mr1 = duration - currentProgress;
      // A position past the duration leaves the duration text as it was.
      if (mr1 >= 0) {
        updateDuration(PlayTools.stringForTime(mr1, showHour));
      }
      if (mProgressSkBar != null) {
        mProgressSkBar.setProgress((int) (currentProgress));
      }
    }
  }

  @Override
  public void updatePlayBtnState(boolean state) {
    updatePlayOrPauseStateDrawable(state);
  }

  @Override
  public void checkNextAndEpisodeUI() {
    // Without the episode flag or a presenter, the method returns before touching the next button
    // at all.
    if (isEpisodeEnable() && mBottomPresenter != null) {
      EpisodeManager.updateSelectButton(mBottomPresenter.getVideoHashCode(), mEpisodeTxt);
    } else {
      return;
    }

    // The next button is shown only when its flag is on and EpisodeManager reports a current
    // episode for this video.
    boolean hasNextEpisode = isNextEnable() && EpisodeManager.hasCurrentEpisode(mBottomPresenter.getVideoHashCode());
    setVisibility(mNextImg, hasNextEpisode ? View.VISIBLE : View.GONE);
  }

  @Override
  public void updateComponentText(long component) {
    // Only specs whose type part is Long.MIN_VALUE are handled: 4096 refreshes the bit stream
    // text, 32768 the audio track text, and any other component is ignored.
    if (ComponentSpec.getType(component) == Long.MIN_VALUE) {
      long component1 = ComponentSpec.getComponent(component);
      if (component1 == 4096L) {
        updateBitStreamText();
      } else if (component1 == 32768L) {
        updateAudioTrackText();
      }
    }
  }

  @Override
  public void updateAudioModeUI(boolean isAudioMode) {
    // The flag is kept so that later updateUI calls in show stay consistent with audio mode.
    mIsAudioMode = isAudioMode;
    updateUI();
  }

  @Override
  public void showHotCurve(List<Point> points) {
    mProgressSkBar.setCurvePoints(points);
  }

  @Override
  public void showOrHideProgressIndicator(boolean show) {
    if (mProgressSkBar == null) {
      return;
    }
    if (show) {
      mProgressSkBar.showPosition();
    } else {
      mProgressSkBar.hidePosition();
    }
  }

  @Override
  public void showWonderfulPoints(final List<Integer> points) {
    if (points == null || mProgressSkBar == null) {
      return;
    }
    // Each position becomes a Point with that x and y set to 0; the seek bar receives the whole
    // list in one call.
    List<Point> pointList = new ArrayList<>();
    for (Integer pos : points) {
      Point point = new Point(pos, 0);
      pointList.add(point);
    }
    mProgressSkBar.setWonderfulPoints(pointList);
  }

  @Override
  public void updateCurrentSpeedBtn(int rate) {
    if (mChangeSpeedTxt == null) {
      return;
    }
    // Float division keeps the fraction: 150 gives "1.5X" and 200 gives "2.0X".
    String text = rate == SPEED_NORMAL ? "倍速" : (rate / ((float) SPEED_NORMAL)) + "X";
    mChangeSpeedTxt.setText(text);
  }

  /**
   * Hook for subclasses; it runs after the views are found and before layoutBaseComponent applies
   * visibilities.
   */
  protected void onInitBaseComponent() {

  }

  @Override
  public void updateLanneDorLayout() {
    if (mLanneDorTxt == null || mBottomPresenter == null || mLanneDorAvatarLayout == null) {
      return;
    }
    // When disabled, both forms are hidden and no pingback is sent.
    if (!isLanneDorEnable()) {
      setVisibility(mLanneDorTxt, View.GONE);
      setVisibility(mLanneDorAvatarLayout, View.GONE);
      return;
    }
    String starsLabel = mBottomPresenter.getLanneDorRepository().getTag();
    // With no star label, the plain text form is shown instead of avatars.
    if (TextUtils.isEmpty(starsLabel)) {
      setVisibility(mLanneDorTxt, View.VISIBLE);
      setVisibility(mLanneDorAvatarLayout, View.GONE);

      sendShowPingback("zkTA_button_block");
      return;
    }
    String[] ss = starsLabel.split(",");
    // A label made only of commas, such as ",,", splits to an empty array, and the views are left
    // as they were.
    if (ss.length == 0)
      return;

    setVisibility(mLanneDorTxt, View.GONE);
    setVisibility(mLanneDorAvatarLayout, View.VISIBLE);
    sendShowPingback("zkTA_button_block");

    adjustLanneDorAvatarLayoutWidth(ss);
    buildStarAvatarLayout(starsLabel);
  }

  @Override
  public void updateLanneDorProgress(List<ViewPoint> viewPoints) {
    if (viewPoints == null || mProgressSkBar == null) {
      return;
    }
    List<MultiModeSeekBar.Snippet> snippetList = new ArrayList<>();
    for (ViewPoint viewPoint : viewPoints) {
      // Start and end points are multiplied by 1000 to match the bar's millisecond scale, so sp 12
      // and ep 30 become 12000 to 30000.
      MultiModeSeekBar.Snippet snippet = new MultiModeSeekBar.Snippet(viewPoint.getSp() * 1000, viewPoint.getEp() * 1000);
      snippetList.add(snippet);
    }
    mProgressSkBar.setSnippets(snippetList);
  }

  protected boolean isLanneDorEnable() {
    // Needs both the config flag and presenter support; the presenter is dereferenced without a
    // check.
    return ComponentsHelper.isEnable(mComponentConfig, 4194304L)
      && (mBottomPresenter.isSupportLanneDor());
  }

  @Override
  public boolean onStopToSeek(int position) {
    return false;
  }

  private boolean isNextEnable() {
    return ComponentsHelper.isEnable(mComponentConfig, 65536L);
  }

  private boolean isEpisodeEnable() {
    return ComponentsHelper.isEnable(mComponentConfig, 8589934592L);
  }

  private boolean isChangeSpeedEnable() {
    return ComponentsHelper.isEnable(mComponentConfig, 1048576L);
  }

  /**
   * Any existing layout found by name is removed first, so calling this again does not add a
   * second copy.
   */
  private void initBaseComponent() {
    initBottomComponentBackground();

    mComponentLayoutFullScreen = (View) ViewFinder.findViewByName(mParent, "bottomLayout");
    if (mComponentLayoutFullScreen != null) {
      mParent.removeView(mComponentLayoutFullScreen);
    }

    // attachToRoot is true, so the inflated layout is added straight into mParent.
    LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(PlayerResourcesTool.getResourceIdForLayout("player_landscape_bottom_view"), mParent, true);

    mComponentLayoutFullScreen = (View) ViewFinder.findViewByName(mParent, "bottomLayout");
    if (mComponentLayoutFullScreen == null) {
      return;
    }
    // The bar starts hidden; show makes it visible.
    mComponentLayoutFullScreen.setVisibility(View.GONE);
    setVisibility(mBackground, View.VISIBLE);

    initViews();
    onInitBaseComponent();
    layoutBaseComponent();
  }

  private void initBottomComponentBackground() {
    // A background view already in the parent is reused; otherwise one is created below.
    mBackground = (View) ViewFinder.findViewByName(mParent, "player_bottom_backgroud");
    if (mBackground != null) {
      return;
    }
    mBackground = new View(mContext);

    // Full width, gradient height, aligned to the parent's bottom, and given a fixed id so it can
    // be referenced.
    int gradientHeight = ResourceUtils.getDimensionPixelSize("qiyi_player_portrait_bottom_tips_gradient_height");
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gradientHeight);
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    mParent.addView(mBackground, lp);

    mBackground.setBackgroundDrawable(ResourceUtils.getDrawable("player_bottom_gradient_bg"));
    mBackground.setId(IdResIds.player_bottom_background);
  }

  /**
   * Hook for subclasses, called after both initial setup and each config change.
   */
  protected void reLayoutComponent() {

  }

  private void adjustLanneDorAvatarLayoutWidth(String[] ss) {
    ViewGroup.LayoutParams layoutParams = mLanneDorAvatarLayout.getLayoutParams();
    int avatarSize = mContext.getResources().getDimensionPixelSize(DimenResIds.only_you_avatar_size);
    int avatarOverlap = DensityUtils.dip2px(mContext, AVATAR_OVERLAP_DP);
    // Each avatar after the first overlaps the one before it; for 3 avatars of 40 px with a 10 px
    // overlap, the width is 120 - 20 = 100 px.
    layoutParams.width = avatarSize * ss.length - avatarOverlap * (ss.length - 1);
    mLanneDorAvatarLayout.setLayoutParams(layoutParams);
  }

  private void buildStarAvatarLayout(String starsLabel) {
    PlayerInfo playerInfo = mBottomPresenter.getPlayerInfo();
    Map<String, StarInfo> starInfos = StarAvatarUtils.getStarInfos(playerInfo);
    // The factory decides how each avatar looks: a fresh view id, FIT_XY scaling, a square of the
    // avatar dimension, and a bordered image config 0.5 dp wide.
    StarAvatarUtils.showStarAvatars(mContext, mLanneDorAvatarLayout, starsLabel, starInfos, new StarAvatarUtils.AvatarViewFactory() {
      @Override
      public PlayerDraweView generateAvatarView(Context context) {
        PlayerDraweView draweView = new PlayerDraweView(context);
        draweView.setId(View.generateViewId());
        draweView.setScaleType(ImageView.ScaleType.FIT_XY);
        return draweView;
      }

      @Override
      public ViewGroup.LayoutParams generateAvatarViewParams() {
        int avatarSize = mContext.getResources().getDimensionPixelSize(DimenResIds.only_you_avatar_size);
        return new RelativeLayout.LayoutParams(avatarSize, avatarSize);
      }

      @Override
      public ImageCallback generateImageConfig(Context context) {
        int strokeColor = Color.parseColor("#23d41e");
        int strikeWidth = DensityUtils.dip2px(context, 0.5f);
        return new ImageCallback.Builder()
          .setShape(1)
          .setBorderEnabled(true)
          .setBorderColor(strokeColor)
          .setBorderWidth(strikeWidth)
          .build();
      }
    });
  }

  private void initViews() {
    // Views are looked up inside mParent after inflation; a missing view leaves its field null,
    // and the null-safe helpers then skip it.
    mProgressSkBar = (MultiModeSeekBar) mParent.findViewById(IdResIds.seek_progress_bar);
    if (mProgressSkBar != null) {
      mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    mBottom = (RelativeLayout) ViewFinder.findViewByName(mParent, "bottom");
    mPauseBtn = (ImageView) ViewFinder.findViewByName(mParent, "btn_pause");
    mNextImg = (ImageView) ViewFinder.findViewByName(mParent, "im_play_next");
    setClickListener(mNextImg, this);
    mPositionTxt = (TextView) ViewFinder.findViewByName(mParent, "tv_position");
    mDurationTxt = (TextView) ViewFinder.findViewByName(mParent, "tv_duration");

    mEpisodeTxt = (TextView) ViewFinder.findViewByName(mParent, "tv_change_episode");
    // Kept invisible here; layoutBaseComponent later sets its visibility from the episode flag.
    setVisibility(mEpisodeTxt, View.INVISIBLE);
    setClickListener(mEpisodeTxt, this);

    mBitStreamTxt = (TextView) ViewFinder.findViewByName(mParent, "tv_play_rate");
    setClickListener(mBitStreamTxt, this);
    mZQYHButton = (ImageView) ViewFinder.findViewByName(mParent, "tv_play_rate_zqyh");
    setClickListener(mZQYHButton, this);

    mAudioTrackTxt = (TextView) ViewFinder.findViewByName(mParent, "tv_audio_track");
    setClickListener(mAudioTrackTxt, this);
    mChangeSpeedTxt = (TextView) mParent.findViewById(IdResIds.tv_change_speed);
    setClickListener(mChangeSpeedTxt, this);

    mLanneDorAvatarLayout = (RelativeLayout) mParent.findViewById(IdResIds.only_you_avatar_layout);
    setClickListener(mLanneDorAvatarLayout, this);
    mLanneDorTxt = (TextView) mParent.findViewById(IdResIds.tv_only_you);
    setClickListener(mLanneDorTxt, this);

    // The extra button stays hidden until showExtBtn receives a non-empty message.
    mExtraBtn = (TextView) ViewFinder.findViewByName(mParent, "tv_extra");
    if (mExtraBtn != null) {
      setVisibility(mExtraBtn, View.GONE);
      setClickListener(mExtraBtn, this);
    }
  }

  /**
   * Sends a click pingback whose extras duplicate the ids: c1 and sc1 both carry the cid, qpid and
   * sqpid both carry the tv id, and pt carries the current position.
   */
  private void sendShowPingback(String block) {
    if (mBottomPresenter == null) {
      return;
    }
    PlayerInfo playerInfo = mBottomPresenter.getPlayerInfo();
    String aid = PlayerInfoUtils.getAlbumId(playerInfo);
    String qpid = PlayerInfoUtils.getTvId(playerInfo);
    String cid = "" + PlayerInfoUtils.getCid(playerInfo);

    HashMap<String, String> otherParams = new HashMap<>();
    otherParams.put("aid", aid);
    otherParams.put("c1", cid);
    otherParams.put("qpid", qpid);
    otherParams.put("sc1", cid);
    otherParams.put("sqpid", qpid);
    otherParams.put("pt", "" + mBottomPresenter.getCurrentPosition());

    SpeakerPingback.sendClickPingback(new SpeakerPB2Statics()
      .rpage("full_ply")
      .block(block)
      .extras(otherParams));
  }

  private void showDetectionTips() {
    if (mBottomPresenter != null && mBottomPresenter.isPlaying()) {
      // Type 1 is used while playing and type 2 otherwise; nothing is shown unless
      // DetectionAiManager reports support.
      showDetectionTips(1);
    } else {
      showDetectionTips(2);
    }
  }

  private void showDetectionTips(int gestureType) {
    if (!DetectionAiManager.INSTANCE.isSupported()) {
      return;
    }
    int screenWidth = mContext.getResources().getDimensionPixelSize(DimenResIds.detection_tips_width);
    int screenHeight = mContext.getResources().getDimensionPixelSize(DimenResIds.detection_tips_height);
    mDetectionTips.showGestureTip(mContext, screenWidth, screenHeight, gestureType);
  }

  private void performLanneDorClick() {
    if (mComponentClickListener != null) {
      // Uses the same flag that isLanneDorEnable checks, then opens panel 14 if a presenter is
      // attached.
      long config = ComponentSpec.makeLandscapeComponentSpec(4194304L);
      mComponentClickListener.onPlayerComponentClicked(config, null);
    }
    if (mBottomPresenter != null) {
      mBottomPresenter.showRightPanel(14);
    }
  }

  private void performChangeSpeedClick() {
    DebugLog.i(TAG, "performChangeSpeedClick");
    if (mBottomPresenter != null) {
      mBottomPresenter.showRightPanel(11);
    }
  }

  // fromVoice: triggered by the voice command rather than a tap
  private void performExtraBtnClick(boolean fromVoice) {
    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("more").rseat("more_rec").triggerType(fromVoice ? "2" : "0"), false);
    // Posted with no payload; pingback trigger type is "2" for voice and "0" for taps.
    PlayerCallbackEvent.post(6, null);
  }

  private void performAudioTrackClick() {
    if (mComponentClickListener != null) {
      // The listener is told first, then panel 2 opens if a presenter is attached.
      long component = ComponentSpec.makeLandscapeComponentSpec(32768L);
      mComponentClickListener.onPlayerComponentClicked(component, null);
    }

    if (mBottomPresenter != null) {
      mBottomPresenter.showRightPanel(2);
    }
  }

  private void performRateClick() {
    if (mCurrentBitStream == null) {
      DebugLog.i(TAG, "current bit stream is null");
      return;
    }

    // Refreshes the cached bit stream before the check, so the rate test below uses current
    // presenter data.
    updateBitStreamText();

    // Panel 1 opens only for a rate other than 0.
    if (mBottomPresenter != null && (mCurrentBitStream == null || mCurrentBitStream.getRate() != 0)) {
      mBottomPresenter.showRightPanel(1);
    }
  }

  private void updateUI() {
    // In audio mode the bit stream text is hidden; otherwise it goes through the flag-gated
    // refresh.
    if (mIsAudioMode) {
      setVisibility(mBitStreamTxt, View.GONE);
    } else {
      updateBitStreamText();
    }
  }

  private void updateProgressSk() {
    PlayerInfo playerInfo = mBottomPresenter.getPlayerInfo();
    boolean isLiveVideo = PlayerInfoUtils.isLive(playerInfo);
    // Live video without auto-play hides the seek bar, position, duration and speed text; the
    // speed text also stays hidden when its flag is off.
    boolean isUgcPlay = SpeakerPlayerDataCenter.getInstance(mBottomPresenter.getVideoHashCode()).isAutoPlay();
    boolean isLiveWithoutAutoPlay = isLiveVideo && !isUgcPlay;
    setVisibility(mProgressSkBar, isLiveWithoutAutoPlay ? View.GONE : View.VISIBLE);
    setVisibility(mPositionTxt, isLiveWithoutAutoPlay ? View.GONE : View.VISIBLE);
    setVisibility(mDurationTxt, isLiveWithoutAutoPlay ? View.GONE : View.VISIBLE);
    setVisibility(mChangeSpeedTxt, isLiveWithoutAutoPlay || !isChangeSpeedEnable() ? View.GONE : View.VISIBLE);
  }

  private void updateSpeedText() {
    if (mBottomPresenter == null || mChangeSpeedTxt == null) {
      return;
    }
    int playspeed = mBottomPresenter.getCurrentSpeed();
    DebugLog.i(TAG, "updateSpeedText playspeed:" + playspeed);
    // A speed of 0 or less leaves the label unchanged.
    if (playspeed > 0) {
      String text = playspeed == SPEED_NORMAL ? "倍速" : (playspeed / ((float) SPEED_NORMAL)) + "X";
      mChangeSpeedTxt.setText(text);
    }
  }

  private void updateBitStreamText() {
    if (!ComponentsHelper.isEnable(mComponentConfig, 4096L)) {
      return;
    }
    if (mBottomPresenter == null || mBitStreamTxt == null) {
      return;
    }
    BitRateInfo bitStreamInfo = mBottomPresenter.getCurrentBitStreamInfo();
    if (bitStreamInfo == null) {
      return;
    }
    mCurrentBitStream = bitStreamInfo.getCurrentBitRate();

    // For this rate type, the image button replaces the text label, and the text is set only for
    // other rates.
    if (PlayerRateUtils.isZqyhRate(mCurrentBitStream)) {
      setVisibility(mZQYHButton, View.VISIBLE);
      setVisibility(mBitStreamTxt, View.GONE);
    } else {
      setVisibility(mZQYHButton, View.GONE);
      mBitStreamTxt.setText(RateHelper.getRateLabel(mCurrentBitStream));
      setVisibility(mBitStreamTxt, View.VISIBLE);
    }
  }

  private void updateAudioTrackText() {
    if (mBottomPresenter == null || mAudioTrackTxt == null) {
      return;
    }
    AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
    if (audioTrackInfo == null) {
      return;
    }
    AudioTrack audioTrack = audioTrackInfo.getCurrentAudioTrack();
    if (audioTrack == null) {
      return;
    }
    // Languages missing from languagesMap leave the current label text as it was.
    String audioTrackGroup = PlayerConstants.languagesMap.get(audioTrack.getLanguage());
    if (audioTrackGroup != null) {
      mAudioTrackTxt.setText(audioTrackGroup);
    }
  }

  private void updateExtraBtn() {
    // Acts only when the episode flag is on, a presenter exists and the data center marks the
    // video as live; then both the extra and episode views are hidden.
    if (!isEpisodeEnable() || mBottomPresenter == null || !SpeakerPlayerDataCenter.getInstance(mBottomPresenter.getVideoHashCode()).isLiveVideo()) {
      return;
    }
    hideViewWithZeroMargin(mExtraBtn);
    hideViewWithZeroMargin(mEpisodeTxt);
  }

  public void showExtBtn(String msg) {
    if (mExtraBtn == null) {
      return;
    }
    // An empty message hides the button; a non-empty one opens the page with the voice callback,
    // sends a pingback and shows the text.
    if (TextUtils.isEmpty(msg)) {
      setVisibility(mExtraBtn, View.GONE);
      return;
    }
    CommonPageUtils.showPage("player_dureos_more", iVoiceController);
    SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage("full_ply").block("more"));
    setVisibility(mExtraBtn, View.VISIBLE);
    mExtraBtn.setText(msg);
  }

  private void layoutBaseComponent() {
    boolean useSeekPgr = ComponentsHelper.isEnable(mComponentConfig, 8L);
    // Each control's visibility comes from its own flag; the audio track text is always set to
    // GONE here.
    setVisibility(mProgressSkBar, useSeekPgr ? View.VISIBLE : View.GONE);
    layoutPause();
    setVisibility(mNextImg, isNextEnable() ? View.VISIBLE : View.GONE);

    boolean showPgrTxt = ComponentsHelper.isEnable(mComponentConfig, 2048L);
    setVisibility(mPositionTxt, showPgrTxt ? View.VISIBLE : View.GONE);
    setVisibility(mDurationTxt, showPgrTxt ? View.VISIBLE : View.GONE);

    boolean showRate = ComponentsHelper.isEnable(mComponentConfig, 4096L);
    setVisibility(mBitStreamTxt, showRate ? View.VISIBLE : View.GONE);
    setVisibility(mAudioTrackTxt, View.GONE);
    setVisibility(mChangeSpeedTxt, isChangeSpeedEnable() ? View.VISIBLE : View.GONE);
    setVisibility(mLanneDorTxt, isLanneDorEnable() ? View.VISIBLE : View.GONE);
    setVisibility(mEpisodeTxt, isEpisodeEnable() ? View.VISIBLE : View.GONE);
  }

  private void layoutPause() {
    // The click listener is attached only when the pause flag is on; otherwise the button is just
    // hidden.
    if (ComponentsHelper.isEnable(mComponentConfig, 2L) && mPauseBtn != null) {
      mPauseBtn.setOnClickListener(this);
      mPauseBtn.setVisibility(View.VISIBLE);
    } else {
      setVisibility(mPauseBtn, View.GONE);
    }
  }

  protected void updatePlayOrPauseStateDrawable(boolean state) {
    SpeakerLog.info(TAG, "updatePlayOrPauseStateDrawable:" + state);
    // true means playing, so the pause icon is shown; false shows the play icon. A missing
    // drawable leaves the current icon.
    String playState = state ?
      "ic_bottom_pause" : "ic_bottom_play";

    Drawable playIcon = ResourceUtils.getDrawable(playState);
    if (playIcon != null && mPauseBtn != null) {
      mPauseBtn.setImageDrawable(playIcon);
    }
  }

  private long verifyConfig(long config) {
    if (DebugLog.isDebug()) {
      DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
    }
    // A config whose type part is not Long.MIN_VALUE is replaced by
    // LandscapeBottomConfigBuilder.DEFAULT before its component bits are extracted.
    return ComponentSpec.getComponent(ComponentSpec.getType(config) != Long.MIN_VALUE ? LandscapeBottomConfigBuilder.DEFAULT : config);
  }

  public void updatePositionTxtWidth(TextView PositionTxt, int charNum) {
    ViewUtil.setTextWidthByChars(PositionTxt, charNum);
  }

  public void shakeExtBtn() {
    if (mExtraBtn == null) {
      return;
    }
    mExtraBtn.clearAnimation();
    // Wobbles the button by up to 6 degrees each way over 1000 ms and ends back at 0 rotation.
    ObjectAnimator animator = ObjectAnimator.ofFloat(mExtraBtn, "rotation", 0f, 3f, -3f, 6f, -6f, 6f, -6f, 6f, -6f, 6f, -6f, 3f, -3f, 0);
    animator.setDuration(1000);
    animator.start();
  }

  public void hideExtBtn() {
    setVisibility(mExtraBtn, View.GONE);
  }

  /**
   * Computes position plus buffer length and writes it into the seek bar's secondary progress;
   * cancelling nulls both references so later steps find nothing to update.
   */
  static class SecondaryProgressTask extends ProgressAsyncTask {

    private WeakReference<ILandscapeComponentContract.ILandscapeBottomPresenter> bottomPresenterRef;
    private WeakReference<SeekBar> seekBarWeakRef;

    public SecondaryProgressTask(ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter, SeekBar seekBar) {
      this.bottomPresenterRef = new WeakReference<>(bottomPresenter);
      this.seekBarWeakRef = new WeakReference<>(seekBar);
    }

    @Override
    public Object doInBackground(Object... params) {
      try {
        // Both values are cast to int before they are added; with no presenter, or if it has been
        // collected, the result is 0.
        if (bottomPresenterRef != null && bottomPresenterRef.get() != null) {
          //缓冲位置=当前播放位置+buffer长度
          return (int) bottomPresenterRef.get().getCurrentPosition() +
            (int) bottomPresenterRef.get().getBufferLength();
        }
      } catch (Exception e) {
        if (DebugLog.isDebug()) {
          throw e;
        } else {
          ExceptionUtils.printStackTrace(e);
        }
      }
      return 0;
    }

    @Override
    public void onCancel(Object o) {
      super.onCancel(o);
      bottomPresenterRef = null;
      seekBarWeakRef = null;
    }

    @Override
    public void onPostExecute(Object o) {
      super.onPostExecute(o);
      try {
        // Only an Integer result is applied, and only while the seek bar is still reachable.
        if (seekBarWeakRef != null && seekBarWeakRef.get() != null && o instanceof Integer) {
          seekBarWeakRef.get().setSecondaryProgress((int) o);
        }
      } catch (Exception e) {
        if (DebugLog.isDebug()) {
          throw e;
        } else {
          ExceptionUtils.printStackTrace(e);
        }
      }
    }
  }
}
