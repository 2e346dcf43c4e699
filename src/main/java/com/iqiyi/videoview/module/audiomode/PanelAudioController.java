/*
 * Drives the audio-only playback panel for a video player by owning a PanelPiecePlayAudioPresent.
 * That presenter is built from the same activity, player presenter and video model this class
 * receives. Most public methods forward to the presenter after a null check. Others first read the
 * current video info from the model to fill in the notification's title, cover and play state.
 * Notification button actions arrive as strings, and pause and play both update the button and
 * also pause or start the player presenter.
 */
package com.iqiyi.videoview.module.audiomode;

import android.app.Activity;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.RequestParam;

import org.velreren.android.corejar.debug.DebugLog;

public class PanelAudioController {
    private static final String TAG = "PanelAudioController";
    private Activity mActivity;
    /**
     * Created by initPlayAudioView from the constructor, so in the shown code it is set before any
     * public method runs.
     */
    private IPanelPiecePlayAudioInteract.IPlayAudioPresent mPlayAudioPresent;
    private IVideoPlayerContract.Presenter mPlayerPresenter;
    private IVideoPlayerModel mVideoPlayerModel;

    public PanelAudioController(Activity activity, IVideoPlayerContract.Presenter playerPresenter, IVideoPlayerModel videoPlayerModel) {
        this.mActivity = activity;
        this.mPlayerPresenter = playerPresenter;
        this.mVideoPlayerModel = videoPlayerModel;
        initPlayAudioView();
    }

    /**
     * Creates the presenter only once, so the repeated call from showPlayAudioView does not
     * replace it.
     */
    private void initPlayAudioView() {
        if (this.mPlayAudioPresent == null) {
            this.mPlayAudioPresent = new PanelPiecePlayAudioPresent(this.mActivity, this.mVideoPlayerModel, this.mPlayerPresenter);
        }
    }

    /**
     * Makes the player's control layer visible whenever the audio panel is shown.
     */
    private void showControl() {
        if (this.mPlayerPresenter != null) {
            this.mPlayerPresenter.showOrHideControl(true);
        }
    }

    public void setPlayerSleepTimer(PlayerSleepTimer timer) {
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.setPlayerSleepTimer(timer);
        }
    }

    public void clearAnimation() {
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.clearAnimation();
        }
    }

    public void onScreenOrientationChange(boolean orientationIsLandscape) {
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.onScreenOrientationChange(orientationIsLandscape);
        }
    }

    public void onPlayerGetAlbumSuccess() {
        // Needs a non-null video player model; the title is pushed only when both player info and
        // its video info exist.
        PlayerInfo playerInfo = this.mVideoPlayerModel.getCurrentPlayerInfo();
        if (playerInfo != null && playerInfo.getVideoInfo() != null && this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.updateNotificationTitle(playerInfo.getVideoInfo().getTitle());
        }
    }

    public void showPlayAudioView(boolean isFitSensor) {
        // Ensures the presenter exists before showing the panel. The audio size is only logged in
        // debug output.
        initPlayAudioView();
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.showPlayAudioView(isFitSensor);
            showControl();
            QYVideoInfo qyVideoInfo = this.mVideoPlayerModel.getQYVideoInfo();
            if (qyVideoInfo != null) {
                DebugLog.d(TAG, "AudioMode audio size = ", "" + qyVideoInfo.getAudioSize());
            }
        }
    }

    /**
     * Maps "close" to 0, "pause" to 1 and "play" to 2, and any other string to -1, which does
     * nothing. Each hash is confirmed with equals, so a different string with a matching hash is
     * not taken as an action. A null action throws on hashCode.
     */
    public void audionNotificationAction(String notificationAction) {
        int i = -1;
        DebugLog.d(TAG, "AudioMode: ", "audionNotificationAction = ", notificationAction);
        switch (notificationAction.hashCode()) {
            case 3443508:
                if (notificationAction.equals("play")) {
                    i = 2;
                    break;
                }
                break;
            case 94756344:
                if (notificationAction.equals("close")) {
                    i = 0;
                    break;
                }
                break;
            case 106440182:
                if (notificationAction.equals("pause")) {
                    i = 1;
                    break;
                }
                break;
        }
        switch (i) {
            // Close hides the notification only and leaves playback running.
            case 0:
                if (this.mPlayAudioPresent != null) {
                    this.mPlayAudioPresent.showOrHideAudioNotification(false);
                    return;
                }
                return;
            // For "pause", the notification button is switched to its paused state before the
            // player is paused with a RequestParam of 4096; "play" below does the reverse with
            // start.
            case 1:
                if (this.mPlayAudioPresent != null) {
                    this.mPlayAudioPresent.updateNotificationPlayOrPauseBtn(false);
                }
                if (this.mPlayerPresenter != null) {
                    this.mPlayerPresenter.pause(new RequestParam(4096));
                    return;
                }
                return;
            case 2:
                if (this.mPlayAudioPresent != null) {
                    this.mPlayAudioPresent.updateNotificationPlayOrPauseBtn(true);
                }
                if (this.mPlayerPresenter != null) {
                    this.mPlayerPresenter.start(new RequestParam(4096));
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void showOutAudioAnim() {
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.showOutAudioAnim();
        }
    }

    public void onActivityDestory() {
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.onActivityDestroy();
        }
    }

    public void onActivityResume() {
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.onActivityResume();
        }
    }

    /**
     * Refreshes the notification for the current video by requesting its cover image, setting its
     * title and showing the model's current play state. Nothing happens when player info or video
     * info is missing.
     */
    public void playMovie() {
        if (this.mPlayAudioPresent != null) {
            PlayerInfo playerInfo = this.mVideoPlayerModel.getCurrentPlayerInfo();
            if (playerInfo != null && playerInfo.getVideoInfo() != null) {
                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                this.mPlayAudioPresent.requestBitmap(videoInfo.getImg());
                this.mPlayAudioPresent.updateNotificationTitle(videoInfo.getTitle());
                this.mPlayAudioPresent.updateNotificationPlayOrPauseBtn(this.mVideoPlayerModel.isPlaying());
            }
        }
    }

    /**
     * Forwards the toggle to the presenter, which decides how to apply it.
     */
    public void pauseOrPlay(boolean isPlay) {
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.pauseOrPlay(isPlay);
        }
    }

    /**
     * Shows or hides the notification without touching playback, unlike the pause and play
     * actions.
     */
    public void showOrHideNotification(boolean needShow) {
        if (this.mPlayAudioPresent != null) {
            this.mPlayAudioPresent.showOrHideAudioNotification(needShow);
        }
    }
}
