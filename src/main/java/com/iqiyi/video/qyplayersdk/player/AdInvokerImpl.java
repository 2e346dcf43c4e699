/*
 * Adapts a PlayerController to the PlayerApi calls made by ad code. Most methods log a trace line,
 * check that the controller is present and forward the call, returning 0, false, null or an empty
 * string when it is absent. The class keeps two pieces of its own state. The first is the current
 * ad, which receives click, request-result and data-source callbacks. The second is a mute-button
 * flag that switches off the mute-type checks. Mute commands run through isSupportedFeature, and a
 * user's mute choice is saved to preferences unless the ad config forbids it.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.velreren.baselib.utils.StringUtils;

import app.device4.CutoutDevices;
import playback2.PlaybackControl;
import app.playerlog.PlayerLogger;
import player.surface.PlayerSurface;

import org.velreren.context.QyContext;

public class AdInvokerImpl implements PlayerApi {

    /**
     * Set through setCurrentAd. getActivity, onAdClicked, onAdReqBack and setAdDataSource reach it
     * only while it is non-null, and otherwise return null or false or do nothing.
     */
    private IQYAd iqyAd;
    private PlayerController player;
    /**
     * Created by the controller on the first getController call and returned unchanged on every
     * later call.
     */
    private PlayerHandler scheduledAsyncTask;
    //用户是否点击过静音按钮
    private boolean muteBtnClicked = false;

    /**
     * The controller is stored as given. Methods without a null check require it to be non-null:
     * the mute-config checks, getController, playOrPause, seekTo, getPlayerInfo, getCurrentState
     * and getAdPosition.
     */
    public AdInvokerImpl(PlayerController player) {
        this.player = player;
    }

    @Override
    public boolean addAdView(View view) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isEnableImmersive() ");
        if (view == null) {
            return false;
        }
        // A null view gives false. Otherwise the result is true only when the controller's
        // function config enables immersive mode and CutoutDevices reports the view as
        // cutout-unsupported.
        return player.getFunctionConfig2().isEnableImmersive() && CutoutDevices.isCutoutUnsupported(view);
    }

    @Override
    public void capturePicture2(ICapturePictureListener listener,
                                int downSampleSize) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; capturePicture() downSampleSize:"
                , downSampleSize, "");
        if (player != null) {
            player.capturePicture(listener, downSampleSize);
        }
    }

    @Override
    public boolean isPlayingAd() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; canCapture() ");

        if (player != null) {
            // Answers with the controller's snapshot support, or false when there is no
            // controller.
            return player.isSnapshotSupported();
        }

        return false;
    }

    @Override
    public boolean isAdPlaying() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isCanShowWholeCornerAd() ");
        // Walks from controller to player info to album info and returns the album's full-mark
        // flag; any missing link gives false.
        if (player != null) {
            if (player.getPlayerInfo() != null) {
                if (player.getPlayerInfo().getAlbumInfo() != null) {
                    return player.getPlayerInfo().getAlbumInfo()
                            .getFullMarkFlag();
                }
            }
        }
        return false;
    }

    @Override
    public boolean setAdMute(boolean isMuteValue, boolean isFromUser) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setAdMute() isMute: ", isMuteValue, "; isFromUser: ", isFromUser);
        boolean isSuccess = false;
        // The command pair depends on the control config's mute type: 13/14 when
        // isMuteEffectConfig2 is true, else 4/5, with the first of each pair used for muting. The
        // result is false once the player is releasing.
        if (isMuteEffectConfig2()) {
            isSuccess = isSupportedFeature(isMuteValue ? 13 : 14);
        } else {
            isSuccess = isSupportedFeature(isMuteValue ? 4 : 5);
        }

        // Only user-initiated changes are saved. The return value is the command result whether or
        // not saving happens, and a null ad config still lets the choice be saved.
        if (isFromUser) {
            //广告配置不允许记录时，不保存用户的静音操作
            QYPlayerADConfig adConfig2 = getAdConfig3();
            if (adConfig2 != null && !adConfig2.writeAdMuteOperation()) {
                return isSuccess;
            }
            PlayerSPUtility.setAdsSilenceStatus(QyContext.getAppContext(), isMuteValue);
        }
        return isSuccess;
    }

    public boolean isMuteEffectConfig2() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isMuteEffectConfig() ");
        QYPlayerConfig saveConfig = player.getPlayerConfig();
        QYPlayerControlConfig controlConfig = saveConfig != null ? saveConfig.getControlConfig() : null;
        // True for any mute type of 1 or more; a missing player config or control config counts as
        // false.
        if (controlConfig != null && controlConfig.getMuteType() >= 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAdFree() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isNeedMute() ");
        QYPlayerConfig oldPlayerConfig = player.getPlayerConfig();
        QYPlayerControlConfig controlConfig = oldPlayerConfig != null ? oldPlayerConfig.getControlConfig() : null;
        // Same mute-type test as isMuteEffectConfig2, but also false once setSubtitleVisible has
        // recorded a mute-button click.
        return (controlConfig != null && controlConfig.getMuteType() >= 1) && !muteBtnClicked;
    }

    @Override
    public boolean isPreparing() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isNeedSustainMute() ");
        QYPlayerConfig oldPlayerConfig = player.getPlayerConfig();
        QYPlayerControlConfig controlConfig = oldPlayerConfig != null ? oldPlayerConfig.getControlConfig() : null;
        // Stricter than isAdFree because the mute type must be exactly 1. A mute type of 2 makes
        // isAdFree true but this false, and a recorded mute-button click also gives false.
        return (controlConfig != null && controlConfig.getMuteType() == 1) && !muteBtnClicked;
    }

    @Override
    public int getBufferPercent(boolean flag) {
        if (player != null) {
            // Forwards the flag to the controller's resolution-level lookup; 0 without a
            // controller.
            return player.getResolutionLevel(flag);
        }

        return 0;
    }

    @Override
    public int getAdPosition() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getAdUIStrategy() ");
        // Returns the controller's ad UI strategy value unchanged.
        return player.getAdUIStrategy();
    }

    @Override
    public boolean isVRSource() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isVRSource() ");
        if (player != null) {
            return player.isVRSource();
        }

        return false;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; isNeedRequestPauseAds() ");
        if (player == null) {
            return false;
        }

        return player.isNeedRequestPauseAds();
    }

    @Override
    public PlayerHandler getController() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getScheduledAsyncTask() ");
        if (scheduledAsyncTask == null) {
            // Lazy creation: the scheduler comes from the controller only on first use.
            scheduledAsyncTask = player.createTaskScheduler();
        }
        return scheduledAsyncTask;
    }

    @Override
    public void playOrPause(boolean isPlay) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; playOrPause() play: ", isPlay);
        // true resumes playback and false pauses the movie.
        if (isPlay) {
            player.resumePlayback();
        } else {
            player.pauseMovie();
        }
    }

    @Override
    public void notifyAdState(PriveMexState state) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdStateChange; priveMexState = " + state);
        if (player != null) {
            // The ad state is passed on to the controller's ad-state handling.
            player.onAdStateChanged(state);
        }
    }

    @Override
    public void setPlayerListener(PlaybackControl playbackControl) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setStartPauseInterceptor() ");
        if (player != null) {
            // The playback control becomes the controller's external player until release clears
            // it.
            player.setExternalPlayer(playbackControl);
        }
    }

    @Override
    public void setCurrentAd(IQYAd iqyAd) {
        this.iqyAd = iqyAd;
    }

    @Override
    public void release() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; releaseStartPauseInterceptor() ");
        if (player != null) {
            // Undoes setPlayerListener by clearing the controller's external player.
            player.clearExternalPlayer();
        }
    }

    @Override
    public void onPlayerPriveMexStateChange(PriveMexState priveMexState) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onPlayerPriveMexStateChange; priveMexState = " + priveMexState);
        if (player != null) {
            player.onPriveMexStateCallback(priveMexState);
        }
    }

    @Override
    public void setAdDataSource(QYAdDataSource dataSource) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; updatePriveMex() dataSource:", dataSource);
        // The current ad is told first and the controller second, so the ad sees the new data
        // source before the controller does; each step is skipped when its target is null.
        if (iqyAd != null) {
            iqyAd.onAdDataSourceReady(dataSource);
        }

        if (player != null) {
            player.notifyAdDataSource(dataSource);
        }
    }

    @Override
    public void setVolumeMuted(boolean enableSeek) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setEnableSeek() enableSeek: ", enableSeek);
        if (player != null) {
            // The flag becomes the controller's seek-enabled setting.
            player.setSeekEnabled(enableSeek);
        }
    }

    @Override
    public QYPlayerADConfig getAdConfig3() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getAdConfig() ");
        if (player != null) {
            // setAdMute uses this to decide whether a user's mute choice is saved; null without a
            // controller.
            return player.getAdConfig2();
        }
        return null;
    }

    @Override
    public void setVideoRect(int width, int height, int orientation, int scaleType) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; changeVideoSize() width: ", width, "; height: ", height,
                "; orien: ", orientation, "; scaleType: ", scaleType);
        if (player != null) {
            // The four values go unchanged to the controller's default video-size setter.
            player.setVideoSizeDefault(width, height, orientation, scaleType);
        }
    }

    @Override
    public Activity getActivity() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getActivity() ");
        if (iqyAd != null) {
            return iqyAd.getActivity();
        }

        return null;
    }

    @Override
    public void setVideoSize(int intValue, int longValue) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setVolume() left: ", intValue, "; right: ", longValue);
        if (player != null) {
            // The two values go to the controller's setVolume as left and right, in that order.
            player.setVolume(intValue, longValue);
        }
    }

    @Override
    public boolean onAdClicked(PlayerPriveMexParams params) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdClicked() params: ", StringUtils.toStr(params, ""));
        if (iqyAd != null) {
            return iqyAd.onAdClicked(params);
        }

        return false;
    }

    @Override
    public void onAdMayBeBlocked(int statusCode) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdMayBeBlocked() ");
        if (player != null) {
            // The status code is posted as a status event on the controller.
            player.postStatusEvent(statusCode);
        }
    }

    @Override
    public void onAdReqBack(int statusCode, String message) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdReqBack() templateType: ", statusCode, "; data: ", message);
        if (iqyAd != null) {
            iqyAd.onAdReqBack(statusCode, message);
        }
    }

    @Override
    public boolean isSupportedFeature(int type) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; onAdUIEvent() type: ", type);
        // Every UI command from this class comes through here, so mute commands also fail once the
        // current state is on or after core releasing.
        if (player == null || player.getCurrentState().isOnOrAfterCoreReleaseing()) {
            return false;
        }
        // In every other case, the controller's handlePlayCommand decides the result.
        return player.handlePlayCommand(type);
    }

    @Override
    public String retrieveVV2VeString() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; retrieveVV2VeString() ");
        if (player != null) {
            return player.retrieveVV2VeString();
        }

        // Empty string, not null, when there is no controller.
        return "";
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getPlayerInfo() ");
        return player.getPlayerInfo();
    }

    @Override
    public long getCurrentPosition() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getCurrentPosition() ");
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public int getMode() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getAdDuration() ");
        if (player == null) {
            return 0;
        }
        // Returns the controller's ad duration, or 0 without a controller.
        return player.getAdDuration();
    }

    @Override
    public void seekTo(long intLong) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; seekTo() ms: ", intLong);
        // Passes the position straight to the controller, with no null check, unlike getDuration
        // and getCurrentPosition.
        player.seekTo(intLong);
    }

    @Override
    public long getDuration() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getDuration() ");
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public BaseState getCurrentState() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getCurrentState() ");
        return player.getCurrentState();
    }

    @Override
    public int getCurrentAudioMode() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getCurrentAudioMode() ");
        if (player != null) {
            return player.getAudioMode();
        }

        return 0;
    }

    @Override
    public PlayerSurface getAdManager() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; getRenderView() ");
        if (player != null) {
            // Returns the controller's render view, or null without a controller.
            return player.getRenderView();
        }

        return null;
    }

    @Override
    public void setSubtitleVisible(boolean muteBtnclicked) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; setMuteBtnclicked() muteBtnclicked: ", muteBtnclicked);
        // Stores the click flag read by isAdFree and isPreparing; true makes both return false
        // until it is set back to false.
        this.muteBtnClicked = muteBtnclicked;
    }

    @Override
    public String getPlayerInfoString(int statusCode, String message) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdInvokerImpl}", "; invokeQYPlayerAdCommand() command: ", statusCode, "; jsonStr: ", message);
        if (player != null) {
            // The command code and JSON string go unchanged to the controller's ad command
            // handler; empty string without a controller.
            return player.invokeAdCommand(statusCode, message);
        }

        return "";
    }
}
