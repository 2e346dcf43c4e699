/*
 * Drives the listen-to-video audio panel. It keeps a portrait view and a landscape view, points
 * mPlayAudioView at the one that matches the current orientation, and forwards player state to it:
 * play or pause animation, notification title, buttons and cover. Showing the panel attaches its
 * container as a mask layer on the player, marks the repository as showing, loads the cover on a
 * background job and resumes the sleep-timer countdown. The timer's type and end time live in the
 * PlayerSleepTimer passed to setPlayerSleepTimer, and runTimingTask starts or stops it. A
 * WorkHandler ticks the countdown once a second and carries decoded covers back to the view.
 */
package com.iqiyi.videoview.module.audiomode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.data.IAudioModeRepository;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.ToastUtils;

public class PanelPiecePlayAudioPresent implements IPanelPiecePlayAudioInteract.IPlayAudioPresent {
    private static final String TAG = "PanelPiecePlayAudioPresent";
    /**
     * Message codes handled by WorkHandler: a loaded cover bitmap, and one countdown tick.
     */
    private static final int EVENT_GET_BITMAP_SUCCESS = 0;
    private static final int EVENT_UPDATE_TIMING_UI = 1;

    private Context mContext;
    private PlayerSleepTimer mPlayerSleepTimer;
    private IPanelPiecePlayAudioInteract.IPlayAudioView mPlayAudioView;

    private PanelPiecePortraitAudioView mPortraitAudioView;
    private PanelPieceLandAudioView mLandAudioView;

    /**
     * Keeps the "still timing" toast to at most one per presenter instance; nothing here sets it
     * back to false.
     */
    private boolean mHasShowTimingToast = false;

    /**
     * Created at field initialization, before the constructor body runs. A Handler built with no
     * arguments binds to the looper of the constructing thread.
     */
    private WorkHandler mWorkHandler = new WorkHandler(this);
    private IVideoPlayerModel mVideoPlayerModel;
    private IVideoPlayerContract.Presenter mVideoViewPresenter;
    private IAudioModeRepository mAudioModeRepository;

    public PanelPiecePlayAudioPresent(Context context, IVideoPlayerModel videoPlayerModel,
            IVideoPlayerContract.Presenter presenter) {
        this.mContext = context;
        this.mVideoViewPresenter = presenter;
        this.mVideoPlayerModel = videoPlayerModel;
        // videoPlayerModel is dereferenced here without a check, so it must be non-null when
        // passed in, even though later methods test it for null.
        this.mAudioModeRepository = mVideoPlayerModel.getAudioModeRepository();
        // Builds both orientation views and selects one for the current screen orientation.
        initPlayerAudioView();
    }

    @Override
    public void addViewBelowAdUI() {
        if (mVideoViewPresenter != null && mPlayAudioView != null) {
            View audioView = mPlayAudioView.getContainer();
            // Attaches the container only when it has no parent, so repeated calls never add it
            // twice. The true flag adds the layer; removeAudioView passes false with the same 200
            // to detach it.
            if (audioView != null && audioView.getParent() == null) {
                mVideoViewPresenter.addCustomMaskLayerOnPlayer(200,
                        true, mPlayAudioView.getContainer());
            }
        }
    }

    @Override
    public void closeAudio() {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.changeVideoToAudioMode(false);
        }
    }

    @Override
    public void showOutAudioAnim() {
        if (mPlayAudioView != null) {
            mPlayAudioView.beginOutAudioAnim();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (this.mPlayAudioView != null) {
            this.mPlayAudioView.showOrHideAudioNotification(false);
        }
    }

    @Override
    public IAudioModeRepository getAudioModeRepository() {
        return mAudioModeRepository;
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public boolean isPlaying() {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.isPlaying();
        }
        return false;
    }

    @Override
    public PlayerInfo getVideoPlayerInfo() {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.getCurrentPlayerInfo();
        }
        return null;
    }

    @Override
    public void pauseOrPlay(boolean isPlaying) {
        if (mPlayAudioView != null) {
            if (isPlaying) {
                mPlayAudioView.beginPlayAnim();
            } else {
                mPlayAudioView.stopPlayAnim();
            }
        }
    }

    @Override
    public void updateNotificationTitle(String title) {
        if (this.mPlayAudioView != null) {
            this.mPlayAudioView.updateNotificationTitle(title);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void clearAnimation() {
        if (mPlayAudioView != null) {
            mPlayAudioView.clearAnimation();
        }
    }

    @Override
    public void showOrHideAudioNotification(boolean isShow) {
        if (mPlayAudioView != null) {
            mPlayAudioView.showOrHideAudioNotification(isShow);
        }
    }

    @Override
    public void updateNotificationPlayOrPauseBtn(boolean isPlaying) {
        if (mPlayAudioView != null) {
            mPlayAudioView.updateNotificationPlayOrPauseBtn(isPlaying);
        }
    }

    @Override
    public void showPlayAudioView(boolean showView) {
        // The view is picked again before showing, so the orientation at call time decides which
        // container gets attached.
        updatePlayerAudioView(ScreenTool.isLandScape(mContext));
        if (showView) {
            this.addViewBelowAdUI();
            // The repository flag is set only when showing; hiding does not clear it here.
            if(mAudioModeRepository != null) {
                mAudioModeRepository.setAudioModeShowing(true);
            }
        }
        if (this.mPlayAudioView != null) {
            this.mPlayAudioView.showView(showView, false);
            this.mPlayAudioView.showOrHideAudioNotification(showView);
        }
        if (showView) {
            if (mVideoPlayerModel != null) {
                PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
                if (playerInfo != null && playerInfo.getVideoInfo() != null) {
                    // The cover arrives later as an EVENT_GET_BITMAP_SUCCESS message, which
                    // updates the notification.
                    requestBitmap(playerInfo.getVideoInfo().getImg());
                }
            }
            this.startUpdateTimingUIFromOuter();
        }
        if (!showView) {
            // On hide, warns once if the sleep timer is still running.
            closeAudioShowTimingToast();
        }
    }

    @Override
    public void onScreenOrientationChange(boolean isLandscape) {
        // Order matters: the view must be switched first so that onScreenChangeShowView attaches
        // the new orientation's container, and only then are the countdown and timing label
        // refreshed on it.
        updatePlayerAudioView(isLandscape);
        onScreenChangeShowView(isLandscape);
        startUpdateTimingUIFromOuter();
    }

    //---------------------------------------------------------
    //                      听video设置
    //---------------------------------------------------------
    @Override
    public void setPlayerSleepTimer(PlayerSleepTimer playerSleepTimer) {
        this.mPlayerSleepTimer = playerSleepTimer;
    }

    @Override
    public int getTimeDuration() {
        // Returns -1 when no timer runs, and 0 when the timer runs with a type other than the
        // three minute types, such as EPISODEEND. Otherwise it returns the duration in ms, for
        // example 3,600,000 for MINITES60. These values equal the adapter rows' mTime, so
        // updateSelectedItemFromTime can highlight the matching row.
        int time = -1;
        if (mPlayerSleepTimer != null && mPlayerSleepTimer.isTiming()) {
            time = 0;
            switch (mPlayerSleepTimer.getTimerType()) {
                case MINITES30:
                    time = 1000 * 60 * 30;
                    break;
                case MINITES60:
                    time = 1000 * 60 * 60;
                    break;
                case MINITES90:
                    time = 1000 * 60 * 90;
                    break;
                default:
                    break;
            }
        }
        return time;
    }

    @Override
    public void initPlayerAudioView() {
        // Views are created lazily, and a second call keeps the existing ones.
        if (mLandAudioView == null) {
            mLandAudioView = new PanelPieceLandAudioView(mContext, this);
        }
        if (mPortraitAudioView == null) {
            mPortraitAudioView = new PanelPiecePortraitAudioView(mContext, this);
        }
        updatePlayerAudioView(ScreenTool.isLandScape(mContext));
    }

    @Override
    public void runTimingTask(int millils) {
        // A positive value starts a countdown. For example, 1,800,000 turns the timer on, sets
        // MINITES30 and sends an immediate tick, which then repeats every second.
        if (millils > 0) {
            switchTimer(true);
            resetTime(millils);
            if (mWorkHandler != null) {
                mWorkHandler.sendEmptyMessage(EVENT_UPDATE_TIMING_UI);
            }
            if (mPlayAudioView != null) {
                mPlayAudioView.setTimingTextState(true);
            }
        } else if (millils == 0) {
            switchTimer(true);
            resetTime(millils);
            if (mPlayAudioView != null) {
                mPlayAudioView.updateTimingStr(mContext.getString(R.string.player_audio_timing_play_compelet));
                mPlayAudioView.setTimingTextState(true);
            }
            if (mWorkHandler != null) {
                mWorkHandler.removeMessages(EVENT_UPDATE_TIMING_UI);
            }
        } else {
            // Negative values, such as the -1 "not open" row, turn the timer off.
            closeTiming();
        }

        if (mPlayAudioView != null) {
            // The timing popup is dismissed in all three cases.
            mPlayAudioView.showOrHiddenTimingPop(false);
        }
    }

    @Override
    public void requestBitmap(String imgUrl) {
        DebugLog.d(TAG, "AudioMode: ", "notification img url = ", imgUrl);
        // The download runs as a job outside the calling thread, and the result comes back through
        // mWorkHandler.
        JobManagerUtils.addJob(new WorkJob(imgUrl, mWorkHandler));
    }

    /**
     * Holds the handler, not the presenter. The handler reaches the presenter only weakly, so a
     * pending job does not keep the presenter alive.
     */
    private static class WorkJob extends PlayerJob {
        private String mUrl;
        private WorkHandler mHandler;

        public WorkJob(String imgUrl, WorkHandler handler) {
            super(1000);
            mUrl = imgUrl;
            mHandler = handler;
        }

        @Override
        public Object onRun(Object[] objects) throws IOException {
            Bitmap cover = null;
            // With a null handler or an empty URL nothing is fetched, no message is sent and null
            // is returned.
            if (mHandler != null && !TextUtils.isEmpty(mUrl)) {
                URL url = new URL(mUrl);
                InputStream is = url.openStream();
                // BitmapFactory.decodeStream returns null for data it cannot decode, and that null
                // is still sent to the view.
                cover = BitmapFactory.decodeStream(is);
                Message msg = mHandler.obtainMessage(EVENT_GET_BITMAP_SUCCESS);
                msg.obj = cover;
                mHandler.sendMessage(msg);
                is.close();
            }
            return cover;
        }
    }

    //---------------------------------------------------------
    //                      方法
    //---------------------------------------------------------
    private void updatePlayerAudioView(boolean isLandScreen) {
        // Only selects which view later calls act on; it neither attaches nor detaches containers.
        mPlayAudioView = isLandScreen ? mLandAudioView : mPortraitAudioView;
    }

    //切换了横纵屏之后，判断视图是否与视频视图共存，是否需要将其放在videoView之下
    private void onScreenChangeShowView(boolean isLandScreen) {
        // Both containers are detached because the one from the previous orientation may still be
        // attached. addViewBelowAdUI then attaches the current one, since it now has no parent.
        removeAudioView();
        addViewBelowAdUI();
        if (mPlayAudioView != null) {
            mPlayAudioView.onScreenOrientationChange(isLandScreen);
            mPlayAudioView.showView(true, true);
        }
    }

    private void removeAudioView(){
        if (mVideoViewPresenter == null) {
            return;
        }
        FitWindowsRelativeLayout portraitContainer;
        FitWindowsRelativeLayout landContainer;
        if (mPortraitAudioView != null) {
            portraitContainer = mPortraitAudioView.getContainer();
            if (portraitContainer != null) {
                mVideoViewPresenter.addCustomMaskLayerOnPlayer(200,
                        false, portraitContainer);
            }
        }
        if (mLandAudioView != null) {
            landContainer = mLandAudioView.getContainer();
            if (landContainer != null) {
                mVideoViewPresenter.addCustomMaskLayerOnPlayer(200,
                        false, landContainer);
            }
        }
    }
    //---------------------------------------------------------
    //                      听video相关
    //---------------------------------------------------------

    /**
     * 执行音频播放定时任务
     *
     * @param dateline 执行时间从当前时间：当dataline为30min时，则在当前时间向靠后30min时自动退出。
     */
    private void resetTime(int dateline) {
        DebugLog.d(TAG, new Object[]{
                "audio sleep time = ",
                dateline + ""});
        // getTimerType yields null for any value other than 0, 30, 60 or 90 minutes in ms; the
        // method then returns without changing the timer's type or sleep time.
        PlayerSleepTimer.TimerType type = getTimerType(dateline);
        if (mVideoPlayerModel == null || mPlayerSleepTimer == null || type == null) {
            return;
        }
        mPlayerSleepTimer.setTimerType(type);
        if (type == PlayerSleepTimer.TimerType.EPISODEEND) {
            // For episode end, the sleep time is the remaining playback. For example, duration
            // 2,700,000 and position 900,000 give 1,800,000 ms.
            int time = (int) (mVideoPlayerModel.getDuration() - mVideoPlayerModel.getCurrentPosition());
            mPlayerSleepTimer.resetSleepTime(time);
            DebugLog.d(TAG, new Object[]{
                    "episode end sleep time = ",
                    time + ""});
        } else {
            mPlayerSleepTimer.resetSleepTime(dateline);
        }
    }

    /**
     * Maps a duration in ms to a timer type: 0 gives EPISODEEND and exact 30, 60 or 90 minute
     * values give MINITES30, 60 or 90. Any other value gives null.
     */
    private PlayerSleepTimer.TimerType getTimerType(int dateline) {
        PlayerSleepTimer.TimerType timerType = null;
        switch (dateline) {
            case 0:
                timerType = PlayerSleepTimer.TimerType.EPISODEEND;
                break;
            case 1000 * 60 * 30:
                timerType = PlayerSleepTimer.TimerType.MINITES30;
                break;
            case 1000 * 60 * 60:
                timerType = PlayerSleepTimer.TimerType.MINITES60;
                break;
            case 1000 * 60 * 90:
                timerType = PlayerSleepTimer.TimerType.MINITES90;
                break;
        }
        return timerType;
    }

    private void updateTimingUI() {
        if (mPlayerSleepTimer == null) {
            return;
        }
        // Remaining ms until the timer's end. Zero or less, or a timer no longer running, closes
        // the timing.
        int curTime = (int) (mPlayerSleepTimer.getTimerEnd() - System.currentTimeMillis());
        if (curTime > 0 && mPlayerSleepTimer.isTiming()) {
            // A minute timer shows the remaining time and reschedules itself in 1000 ms, which
            // keeps the loop going. For example, 65,000 ms remaining gives stringForTime(65000),
            // with the next tick one second later. Episode end shows fixed text and does not
            // reschedule.
            if (mPlayerSleepTimer.getTimerType() != PlayerSleepTimer.TimerType.EPISODEEND) {
                if (mPlayAudioView != null) {
                    mPlayAudioView.updateTimingStr(StringUtils.stringForTime(curTime));
                }
                if (mWorkHandler != null) {
                    mWorkHandler.sendEmptyMessageDelayed(EVENT_UPDATE_TIMING_UI, 1000);
                }
            } else {
                if (mPlayAudioView != null) {
                    mPlayAudioView.updateTimingStr(mContext.getString(R.string.player_audio_timing_play_compelet));
                }
            }
        } else {
            closeTiming();
        }
    }

    /**
     * 停止音频播放定时任务
     */
    private void closeTiming() {
        // Pending ticks are removed first, so none can show a countdown again after the label
        // resets.
        if (mWorkHandler != null) {
            mWorkHandler.removeMessages(EVENT_UPDATE_TIMING_UI);
        }
        switchTimer(false);
        if (mPlayAudioView != null) {
            mPlayAudioView.setTimingTextState(false);
            mPlayAudioView.updateTimingStr(mContext.getString(R.string.player_audio_mode_timing_close));
        }
    }

    private void closeAudioShowTimingToast() {
        if (mPlayerSleepTimer != null) {
            if (mPlayerSleepTimer.isTiming() && !mHasShowTimingToast) {
                ToastUtils.defaultToast(mContext, R.string.audio_to_video_is_timing);
                mHasShowTimingToast = true;
            }
        }
    }

    private void startUpdateTimingUIFromOuter() {
        boolean isRunning;
        IPanelPiecePlayAudioInteract.IPlayAudioView audioView;
        // A tick is sent only if none is queued, because two loops running at once would update
        // twice per second.
        if (mPlayerSleepTimer != null && mPlayerSleepTimer.isTiming()) {
            if (mWorkHandler != null && !mWorkHandler.hasMessages(EVENT_UPDATE_TIMING_UI)) {
                mWorkHandler.sendEmptyMessage(EVENT_UPDATE_TIMING_UI);
            }
            if (mPlayAudioView == null) {
                return;
            }
            isRunning = true;
            audioView = mPlayAudioView;
        } else {
            if (mPlayAudioView == null) {
                return;
            }
            isRunning = false;
            audioView = mPlayAudioView;
        }
        // The view's timing label state follows whether the timer is running.
        audioView.setTimingTextState(isRunning);
    }

    private void switchTimer(boolean isTiming) {
        if (mPlayerSleepTimer != null) {
            mPlayerSleepTimer.setIsTiming(isTiming);
            if (!isTiming) {
                // The alarm is cancelled only when the timer is turned off.
                mPlayerSleepTimer.cancelSleepAlarm();
            }
        }
    }

    private static class WorkHandler extends Handler {

        /**
         * A weak reference lets the presenter be collected while messages are still queued.
         */
        private WeakReference<PanelPiecePlayAudioPresent> mRef;

        public WorkHandler(PanelPiecePlayAudioPresent ref) {
            mRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the presenter has been collected, the message is dropped.
            PanelPiecePlayAudioPresent That = (mRef != null ? mRef.get() : null);
            if (That != null) {
                switch (msg.what) {
                    case EVENT_GET_BITMAP_SUCCESS:
                        if (That.mPlayAudioView != null) {
                            That.mPlayAudioView.updateNotificationCover((Bitmap) msg.obj);
                        }
                        break;
                    case EVENT_UPDATE_TIMING_UI:
                        That.updateTimingUI();
                        break;
                }
            }
        }
    }
}
