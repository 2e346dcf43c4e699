/*
 * Drives a once-a-second progress loop on an Android Handler for one card video view, reporting
 * position, duration and buffer length to that view. start() clears any pending tick and posts the
 * first one; each handled tick schedules the next until pause(), stop() or release() sets the
 * stopped flag. On each tick it also loops playback between the video's start and end time for
 * views with ability 30, and raises a near-finish event. For native ads it posts a ProgressTask to
 * a worker handler, which sends an ad progress event through the view's event listener.
 * playerDuration is cached per start, while ad_flag and validDuration persist until stop() or
 * release() reset them.
 */
package org.velreren.basecard.common.video.player.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * 卡片的播放进度管理器
 */
public class CardVideoProgressUpdater extends Handler implements ICardVideoProgressUpdater {
    private static final String TAG = "CardVideoProgressUpdater";
    /**
     * Tick period in milliseconds; getPlayDuration turns the ad tick count into milliseconds with
     * the same 1000 factor.
     */
    private static final int UPDATE_INTERVAL = 1000;
    /**
     * Near-finish window bounds in milliseconds before the end; both bounds are exclusive.
     */
    private static final int FINISH_MIN = 2000;
    private static final int FINISH_MAX = 3000;
    private static final int MSG_UPDATE_VIDEO_PROGRESS = 0x1001;
    /**
     * Starts true so no tick is processed before start(); handleMessage drops queued ticks while
     * it is set.
     */
    private boolean stopped = true;
    /**
     * Counts ticks spent in native ad progress, one per tick; cleared by stop() and release() but
     * kept over pause().
     */
    private int validDuration = 0;
    /**
     * -1 means not yet checked, 1 native ad, 0 anything else; checked lazily on the first tick
     * that has a player and video data, and reset only by release().
     */
    private int ad_flag = -1;
    /**
     * Read from the player on the first tick with a value of 0; every lifecycle method zeroes it
     * so the next tick re-reads it.
     */
    private int playerDuration;
    protected ICardVideoView mVideoView;
    protected Bundle mBundle;
    private int quart_progress;
    private ProgressTask mAdProgressTask;
    private IHandler mWorkerHandler;
    private CardVideoPlayerAction mCardVideoPlayerAction;

    public CardVideoProgressUpdater(ICardVideoView videoView) {
        mVideoView = videoView;
        quart_progress = 0;
    }

    private void checkAdFlag(ICardVideoPlayer player) {
        if (player == null) {
            return;
        }
        CardVideoData videoData = player.getVideoData();
        if (videoData == null) {
            return;
        }
        ad_flag = videoData.isNativeAd() ? 1 : 0;
    }

    /**
     * Loops a clip for views with ability 30: with an end time of 30000 and a start time of 5000,
     * a tick at 31000 seeks back to 5000; an end time of 0 disables this.
     */
    private void checkTruncationPlay(int currentPosition, ICardVideoPlayer player) {
        if (mVideoView != null && player != null && mVideoView.hasAbility(30)) {
            CardVideoData videoData = player.getVideoData();
            if (videoData != null && videoData.getEndTime() != 0 && currentPosition > videoData.getEndTime()) {
                player.seekTo(videoData.getStartTime());
            }
        }
    }

    /**
     * Each tick for a native ad adds one to validDuration and posts a fresh ProgressTask, keeping
     * only the newest in mAdProgressTask so stop() and release() can silence it.
     */
    private void onAdProgressChanged(int progress, int duration) {
        if (ad_flag != 1) {
            return;
        }
        //原生广告发送播放进度
        validDuration += 1;
        if (mWorkerHandler == null) {
            mWorkerHandler = CardWorkerThreadManager.getCardVideoProgressHandler();
        }
        if (mWorkerHandler != null) {
            mAdProgressTask = new ProgressTask(this, progress, duration);
            mWorkerHandler.post(mAdProgressTask);
        }
    }

    /**
     * Fires event 76116 with the window mode ordinal when the time left is strictly between 2000
     * and 3000 ms; with a duration of 60000 a position of 57500 leaves 2500 and fires, while 58000
     * leaves exactly 2000 and does not.
     */
    protected boolean checkNearFinish(ICardVideoPlayer cardVideoPlayer, int currentPosition, int playerDuration, ICardVideoStateListener listener) {
        if (cardVideoPlayer.canStartPlayer()) {
            int respectedLocation = playerDuration - currentPosition;
            if (respectedLocation > FINISH_MIN && respectedLocation < FINISH_MAX) {
                CardVideoPlayerAction action = CardVideoDataUtils.createCardVideoPlayerAction(76116);
                action.arg1 = mVideoView.getVideoWindowMode().ordinal();
                listener.onVideoStateEvent(action);
                return true;
            }
        }
        return false;
    }

    protected synchronized void setQuartProgress(int quart_progress) {
        this.quart_progress = quart_progress;
    }

    @Override
    public int getPlayDuration() {
        return validDuration * 1000;
    }

    protected ICardVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Exits on a null message or a released view, and while stopped also clears queued ticks
        // so the loop ends.
        if (stopped || msg == null || mVideoView == null) {
            if (stopped) {
                removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
            }
            return;
        }
        switch (msg.what) {
            case MSG_UPDATE_VIDEO_PROGRESS:
                ICardVideoPlayer player = mVideoView.getVideoPlayer();
                if (player != null) {
                    int currentPosition = player.getCurrentPosition();
                    if (playerDuration == 0) {
                        playerDuration = player.getDuration();
                    }
                    if (ad_flag == -1) {
                        checkAdFlag(player);
                    }
                    //回调通知
                    if (mCardVideoPlayerAction == null) {
                        // One action object is created and refilled on every tick, so listeners
                        // get the same instance each time with new arguments.
                        mCardVideoPlayerAction = CardVideoDataUtils.createCardVideoPlayerAction(76100);
                    }
                    mCardVideoPlayerAction.arg1 = currentPosition;
                    mCardVideoPlayerAction.arg2 = playerDuration;
                    mCardVideoPlayerAction.arg3 = player.getBufferLength();
                    if (mVideoView != null) {
                        mVideoView.onVideoStateEvent(mCardVideoPlayerAction);
                    }

                    CardVideoData cardVideoData = player.getVideoData();
                    // onAdProgressChanged also requires ad_flag to be 1, so both this check and
                    // the cached flag must agree before an ad tick is counted.
                    if (cardVideoData != null && cardVideoData.isNativeAd()) {
                        onAdProgressChanged(currentPosition, playerDuration);
                    }
                    // 截断播放逻辑
                    checkTruncationPlay(currentPosition, player);
                    checkNearFinish(player, currentPosition, playerDuration, mVideoView);
                }
                // Schedules the next tick even when the view has no player, so the loop keeps
                // polling until stopped.
                sendEmptyMessageDelayed(msg.what, UPDATE_INTERVAL);
                break;
        }
    }

    @Override
    public void pause() {
        // Pausing keeps validDuration and ad_flag, unlike stop(), so ad play time keeps adding up
        // across a pause.
        playerDuration = 0;
        CardLog.e(TAG, "pause  ", TAG);
        stopped = true;
        if (mVideoView != null && mVideoView.hasAbility(29)) {
            CardVideoDataUtils.stopRecordPlaytime();
        }
    }

    @Override
    public void release() {
        playerDuration = 0;
        CardLog.e(TAG, "release  ", TAG);
        stopped = true;
        validDuration = 0;
        ad_flag = -1;
        setQuartProgress(0);
        // Dropping the view makes later ticks and pending ProgressTasks return without doing
        // anything.
        mVideoView = null;
        mBundle = null;
        if (mAdProgressTask != null) {
            mAdProgressTask.setStop(true);
        }
    }

    @Override
    public void start() {
        playerDuration = 0;
        CardLog.e(TAG, "start  ", TAG);
        // Removing pending ticks first keeps a single tick chain when start() is called again
        // without a stop.
        removeMessages(MSG_UPDATE_VIDEO_PROGRESS);
        stopped = false;
        sendEmptyMessage(MSG_UPDATE_VIDEO_PROGRESS);
        if (mVideoView != null && mVideoView.hasAbility(29)) {
            CardVideoDataUtils.startRecordPlaytime(mVideoView.getView().getContext());
        }
    }

    @Override
    public void stop() {
        playerDuration = 0;
        CardLog.e(TAG, "stop  ", TAG);
        stopped = true;
        validDuration = 0;
        if (mAdProgressTask != null) {
            mAdProgressTask.setStop(true);
        }
        if (mVideoView != null && mVideoView.hasAbility(29)) {
            CardVideoDataUtils.stopRecordPlaytime();
        }
    }

    /**
     * Sends one ad progress event from the worker thread; it holds the updater weakly, so it does
     * nothing once the updater has been collected, released or stopped.
     */
    protected static class ProgressTask implements Runnable {
        private int progress = -1;
        private int duration = 0;
        private boolean stop;
        private WeakReference<CardVideoProgressUpdater> updaterRefs;

        public ProgressTask(CardVideoProgressUpdater updater, int progress, int duration) {
            this.updaterRefs = new WeakReference<>(updater);
            this.progress = progress;
            this.duration = duration;
        }

        @Override
        public void run() {
            if (stop || updaterRefs == null) {
                return;
            }
            CardVideoProgressUpdater updater = updaterRefs.get();
            if (updater == null) {
                return;
            }
            ICardVideoView videoView = updater.getVideoView();
            if (videoView == null) {
                return;

            }
            ICardVideoEventListener videoEventListener = videoView.getVideoEventListener();
            if (videoEventListener == null) {
                return;
            }
            ICardVideoPlayer videoPlayer = videoView.getVideoPlayer();
            if (videoPlayer == null) {
                return;
            }
            CardVideoData videoData = videoPlayer.getVideoData();
            if (videoData != null) {
                CardVideoEventData videoEventData = videoEventListener.newInstance(11714);
                videoEventData.setCardVideoData(videoData);
                // The position goes in arg2 and the duration in arg1, the opposite of the 76100
                // progress action.
                videoEventData.arg2 = progress;
                videoEventData.arg1 = duration;
                videoEventListener.onVideoEvent(videoView, null, videoEventData);
            }
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }
    }
}
