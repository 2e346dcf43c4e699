package com.iqiyi.videoview.module.audiomode;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.videoview.data.IAudioModeRepository;

/**
 * Contract between the audio-mode panel pieces. PanelAudioController calls only IPlayAudioPresent
 * and never IPlayAudioView.
 */
public interface IPanelPiecePlayAudioInteract {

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

        void onScreenOrientationChange(boolean z);

        void onTouch(MotionEvent motionEvent);

        /**
         * PanelAudioController passes its isPlay argument through unchanged.
         */
        void pauseOrPlay(boolean z);

        void requestBitmap(String str);

        void runTimingTask(int i);

        void setPlayerSleepTimer(PlayerSleepTimer playerSleepTimer);

        void showOrHideAudioNotification(boolean z);

        void showOutAudioAnim();

        /**
         * PanelAudioController passes its isFitSensor argument here, then shows the player
         * controls.
         */
        void showPlayAudioView(boolean z);

        /**
         * True after a "play" notification action and false after "pause". playMovie passes the
         * model's isPlaying().
         */
        void updateNotificationPlayOrPauseBtn(boolean z);

        void updateNotificationTitle(String str);
    }

    public interface IPlayAudioView {

        void beginInAudioAnim();

        void beginOutAudioAnim();

        void beginPlayAnim();

        void clearAnimation();

        FitWindowsRelativeLayout getContainer();

        void initJukeBoxImg();

        void initView();

        void onScreenOrientationChange(boolean z);

        void setTimingTextState(boolean z);

        void showOrHiddenTimingPop(boolean z);

        void showOrHideAudioNotification(boolean z);

        void showView(boolean z, boolean z2);

        void stopPlayAnim();

        void updateNotificationCover(Bitmap bitmap);

        void updateNotificationPlayOrPauseBtn(boolean z);

        void updateNotificationTitle(String str);

        void updateTimingStr(String str);
    }
}
