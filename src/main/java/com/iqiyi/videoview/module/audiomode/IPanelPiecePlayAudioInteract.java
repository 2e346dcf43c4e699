/*
 * Pairs a presenter contract with a view contract for the audio-only playback panel. Calls such as
 * orientation change, clearAnimation and the notification updates appear on both, so a presenter
 * can pass them through to its view.
 */
package com.iqiyi.videoview.module.audiomode;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.videoview.data.IAudioModeRepository;

public interface IPanelPiecePlayAudioInteract {

    /**
     * Presenter side, driven by PanelAudioController. It covers playback toggling, the sleep
     * timer, the notification and the panel's enter and exit animations.
     */
    public interface IPlayAudioPresent {

        void addViewBelowAdUI();

        void clearAnimation();

        void closeAudio();

        int getTimeDuration();

        IAudioModeRepository getAudioModeRepository();

        PlayerInfo getVideoPlayerInfo();

        void initPlayerAudioView();

        boolean isPlaying();

        void onActivityDestroy();

        void onActivityResume();

        void onScreenOrientationChange(boolean isLandscape);

        void onTouch(MotionEvent motionEvent);

        void pauseOrPlay(boolean isPlay);

        void requestBitmap(String imgUrl);

        /**
         * Takes a duration in milliseconds.
         */
        void runTimingTask(int millis);

        void setPlayerSleepTimer(PlayerSleepTimer playerSleepTimer);

        void showOrHideAudioNotification(boolean isShow);

        void showOutAudioAnim();

        void showPlayAudioView(boolean isFitSensor);

        void updateNotificationPlayOrPauseBtn(boolean isPlaying);

        void updateNotificationTitle(String title);
    }

    /**
     * View side, covering the panel container, its animations, the timing text and popup, and the
     * notification's cover, title and play button.
     */
    public interface IPlayAudioView {

        void beginInAudioAnim();

        void beginOutAudioAnim();

        void beginPlayAnim();

        void clearAnimation();

        FitWindowsRelativeLayout getContainer();

        void initJukeBoxImg();

        void initView();

        void onScreenOrientationChange(boolean isLandscape);

        void setTimingTextState(boolean isOpen);

        void showOrHiddenTimingPop(boolean isShow);

        void showOrHideAudioNotification(boolean isShow);

        void showView(boolean isShow, boolean isFromInit);

        void stopPlayAnim();

        /**
         * Receives the cover image, which the presenter side obtains through requestBitmap.
         */
        void updateNotificationCover(Bitmap bitmap);

        void updateNotificationPlayOrPauseBtn(boolean isPlaying);

        void updateNotificationTitle(String title);

        void updateTimingStr(String timingStr);
    }
}
