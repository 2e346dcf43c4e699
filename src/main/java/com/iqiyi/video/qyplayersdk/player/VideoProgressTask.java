/*
 * Reports playback progress to the controller while the main video plays. start posts a
 * RefreshRunnable through the PlayerHandler, and each run reads the current position and
 * reschedules itself after the control config's refresh gap. A position is reported through
 * onVideoProgress only when the state is playing, the video type is 3 and the position differs
 * from the last one reported. release drops the controller and quits the handler, and after that
 * runs neither report nor reschedule.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Playing;

import java.lang.ref.WeakReference;

import app.playerlog.PlayerLogger;

class VideoProgressTask {
    private PlayerController player;
    /**
     * The handler that runs the refresh posts; release quits it and then clears it, which makes
     * scheduleRefresh a no-op.
     */
    private PlayerHandler controller;
    /**
     * Last position reported, used to skip repeats.
     */
    private long lastPosition;
    /**
     * Created once in the constructor and reposted on each refresh, so one runnable serves the
     * task's whole life.
     */
    private RefreshRunnable refreshTask;
    /**
     * Used only in log messages to tell instances apart.
     */
    private String tag;

    public VideoProgressTask(PlayerController params, PlayerHandler controllerParams, String tag) {
        player = params;
        controller = controllerParams;
        refreshTask = new RefreshRunnable(this);
        this.tag = tag;
    }

    /**
     * Static and holding only a weak reference, so pending posts do not keep the task alive; once
     * the task is collected, run does nothing.
     */
    public static class RefreshRunnable implements Runnable {
        private WeakReference<VideoProgressTask> taskRef;

        public RefreshRunnable(VideoProgressTask task) {
            taskRef = new WeakReference<VideoProgressTask>(task);
        }

        @Override
        public void run() {
            VideoProgressTask task = taskRef.get();
            if (task != null) {
                PlayerController player = task.player;
                // After release the controller reference is null, so no update happens and the
                // chain of reposts ends here.
                if (player != null) {
                    task.updateVideoProgress();
                    QYPlayerConfig config = player.getPlayerConfig();
                    // A gap of 1000 ms applies when the player config or its control config is
                    // missing.
                    long gap = 1000;
                    if (config != null && player.getPlayerConfig().getControlConfig() != null) {
                        gap = player.getPlayerConfig().getControlConfig().getRefreshProgressGap();
                    }
                    task.scheduleRefresh(gap);
                    if (PlayerLogger.isDebugBuild()) {
                        // Reads the gap again only to log it, with the same 1000 ms fallback.
                        gap = player.getPlayerConfig() != null && player.getPlayerConfig().getControlConfig() != null ? player.getPlayerConfig().getControlConfig().getRefreshProgressGap() : 1000;
                        PlayerLogger.infoArgsLegacy("PLAY_SDK", "VideoProgressChangeTask(" + task.tag + ")", "; getRefreshProgressGap : " + gap);
                    }
                }
            }
        }
    }

    private void scheduleRefresh(long timeGap) {
        // Hands refreshTask to the handler twice, once through postOnMainThread and once through
        // postDelayed with timeGap. Exceptions are swallowed and printed only in debug builds.
        try {
            if (controller != null) {
                this.controller.postOnMainThread(refreshTask);
                this.controller.postDelayed(refreshTask, timeGap);
            }
        } catch (Exception e) {
            if (PlayerLogger.isDebugBuild()) {
                e.printStackTrace();
            }
        }
    }

    private void updateVideoProgress() {
        long position;
        try {
            if (player != null) {
                BaseState state = player.getCurrentState();
                if (PlayerLogger.isDebugBuild()) {
                    PlayerLogger.infoArgsLegacy("PLAY_SDK", "VideoProgressChangeTask(" + tag + ")", "; currentState : " + state);
                }
                // Short-circuit order matters: the Playing cast comes only after isOnPlaying
                // passes, and the position is read only when the state is playing with video type
                // 3. A null state throws, and the catch below swallows it.
                if (state.isOnPlaying() && ((Playing) state).getVideoType() == 3 && lastPosition != (position = player.getCurrentPosition())) {
                    if (PlayerLogger.isDebugBuild()) {
                        PlayerLogger.infoArgsLegacy("PLAY_SDK", "VideoProgressChangeTask(" + tag + ")", "; updateVideoProgressIfNecessary position : " + position);
                    }
                    // Stored before reporting, so an unchanged position on the next run is not
                    // reported again.
                    lastPosition = position;
                    player.onVideoProgress(position);
                }
            }
        } catch (Exception e) {
            // Any failure skips this update; run still reschedules afterwards.
            if (PlayerLogger.isDebugBuild()) {
                e.printStackTrace();
            }
            return;
        }
    }

    public void release() {
        // Clearing the player stops pending runs from updating or rescheduling.
        player = null;
        // Reset so a later report is not suppressed by an old position.
        lastPosition = 0;
        if (this.controller != null) {
            this.controller.quit();
        }
        this.controller = null;
    }


    public void start() {
        // stop runs first, calling quit on the handler, before the first refresh is posted with no
        // delay.
        stop();
        scheduleRefresh(0);
    }

    public void stop() {
        try {
            if (controller != null) {
                if (PlayerLogger.isDebugBuild()) {
                    PlayerLogger.infoArgsLegacy("PLAY_SDK", "VideoProgressChangeTask(" + tag + ")", "; stopRefreshChangeTask " + refreshTask.hashCode());
                }
                // Quits the handler but keeps the reference, so start can post through it again.
                controller.quit();
            }
        } catch (Exception e) {
            if (PlayerLogger.isDebugBuild()) {
                PlayerLogger.infoArgsLegacy("PLAY_SDK", "VideoProgressChangeTask(" + tag + ")", "; stopRefreshChangeTask exception");
                e.printStackTrace();
            }
        }
    }
}
