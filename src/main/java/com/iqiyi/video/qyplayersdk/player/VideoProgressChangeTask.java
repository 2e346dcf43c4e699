/*
 * Polls the player's position once per second on the worker thread and dispatches it when it
 * changes. A RefreshProgress runnable holds only a weak reference back to this task. It calls
 * updateVideoProgressIfNecessary and then reposts itself with a 1000 ms delay. Polling therefore
 * continues until stopRefreshChangeTask or release cancels it, or until the task is
 * garbage-collected. Positions are dispatched only while the player's state reports playing and
 * its video type is 3.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Playing;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;

class VideoProgressChangeTask {

    private final static String TAG = "VideoProgressChangeTask";

    private RefreshProgress mRefreshProgress;

    private QYMediaPlayer mQYMediaPlayer;

    private IScheduledAsyncTask mScheduledAsyncTask;

    /**
     * Last position dispatched, so an unchanged position is not sent again. It is reset to 0 on
     * release.
     */
    private long mCurrentPosition;

    public VideoProgressChangeTask(QYMediaPlayer mediaPlayer, IScheduledAsyncTask scheduledAsyncTask) {
        mQYMediaPlayer = mediaPlayer;
        mScheduledAsyncTask = scheduledAsyncTask;
        mRefreshProgress = new RefreshProgress(this);
    }

    private void startRefreshChangeTask(long delayMillis) {
        try {
            if (mScheduledAsyncTask != null) {
                // Cancelling first keeps at most one refresh queued, so repeated starts do not
                // stack extra polling loops.
                mScheduledAsyncTask.cancelInWorkThread(mRefreshProgress);
                mScheduledAsyncTask.executeInWorkThread(mRefreshProgress, delayMillis);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private void updateVideoProgressIfNecessary() {
        try {
            if (mQYMediaPlayer == null) {
                return;
            }
            BaseState currentState = mQYMediaPlayer.getCurrentState();
            if (DebugLog.isDebug()) {
                DebugLog.d("PLAY_SDK", TAG, "; currentState : " + currentState);
            }
            // When the state is not playing, dispatch is skipped, but the runnable still
            // reschedules itself afterwards.
            if (!currentState.isOnPlaying()) {
                return;
            }
            if (((Playing) currentState).getVideoType() != 3) {
                return;
            }
            long position = mQYMediaPlayer.getCurrentPosition();
            if (mCurrentPosition == position) {
                return;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d("PLAY_SDK", TAG, "; position : " + position);
            }
            mCurrentPosition = position;
            mQYMediaPlayer.dispatchPosition(position);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        mQYMediaPlayer = null;
        mCurrentPosition = 0;
        if (mScheduledAsyncTask != null) {
            // Clears every pending task on the worker handler, not just the refresh runnable.
            // Because the field is then null, a run already in progress cannot repost, and later
            // starts do nothing.
            mScheduledAsyncTask.cancelAllWorkThreadTasks();
        }
        mScheduledAsyncTask = null;
    }

    public void startRefreshChangeTask() {
        stopRefreshChangeTask();
        startRefreshChangeTask(0L);
    }

    public void stopRefreshChangeTask() {
        try {
            if (mScheduledAsyncTask != null) {
                mScheduledAsyncTask.cancelInWorkThread(mRefreshProgress);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public static class RefreshProgress implements Runnable {
        /**
         * Weak reference, so a queued runnable does not keep this task reachable.
         */
        private WeakReference<VideoProgressChangeTask> mTask;

        public RefreshProgress(VideoProgressChangeTask task) {
            mTask = new WeakReference<>(task);
        }

        @Override
        public void run() {
            VideoProgressChangeTask task = mTask.get();
            if (task != null) {
                task.updateVideoProgressIfNecessary();
                task.startRefreshChangeTask(1000L);
            }
        }
    }
}
