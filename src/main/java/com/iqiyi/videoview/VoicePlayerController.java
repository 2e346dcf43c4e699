/*
 * Routes playback commands (seek, speed, volume, brightness, bit rate, audio track, episodes,
 * casting and scene skipping) either to the local player or, while a DLAN session is active, to
 * the push controller from DlanSessionHolder. Each command checks isPushing() first, then uses the
 * QiyiVideoView, its QYVideoView and its PlayerModel for the local path. A main-looper handler is
 * shared state: seekByStep computes a target, seekDelayed queues it, and the handler later runs
 * seekTo2; the same handler hides the lazily created seek hint. Most methods report a pingback
 * after acting. release() clears the view, hint view and handler, so calls that post to the
 * handler must come before it.
 */
package com.iqiyi.videoview;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.velreren.video.speaker.galroto.v2.bean._B;

import hessian.Qimo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.PlayParamHelper;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.module.playrecord.exbean.RC;

import brightness.BrightnessHelper;
import cast.panel.PlayerDlanController;
import org.velreren.android.coreplayer.utils.PlayDlanUtils;
import dlan.module.DlanSessionHolder;
import app.player2.DlanPlayDataCenter;
import app.player2.ResultCallback;
import passport.module.PassportModuleHelper;
import app.pingback2.PlayerPingbackController;
import app.pingback2.SpeakerPingback;
import player.module.AudioFocusManager;
import player.module.RateHelper;
import player.module.SpeakerPlayerDataCenter;
import player.core.PlayerModel;
import app.valrovia.popup.StatusCallback;
import valrovia.SceneJumper;
import player.panel.TimeDisplayView;
import app.log4.SpeakerLog;
import app.dialog2.ToastHelper;
import voice.VoiceTtsController2;
import app.vip.ReportKeys;
import app.vip.VipConfig;
import app.browser.VipPayHelper;
import playerdata.PingbackParams;
import org.velreren.speaker.AdController;

public class VoicePlayerController {

    /**
     * Message codes for the shared handler: the seek message carries its target position in arg1,
     * and the hide message carries no payload.
     */
    private final int seekMessageWhat = 1;
    private final int hideHintMessageWhat = 2;
    QiyiVideoView videoView;
    /**
     * Held only while small-screen mode is on; toggleSmallScreen(false) clears the view's
     * animation and drops this reference.
     */
    ScaleAnimation shrinkAnimation;
    /**
     * Created on the first seekByStep over the player's parent view and reused afterwards; both
     * handler messages and release() touch it.
     */
    TimeDisplayView seekHintView;
    /**
     * Bound to the main looper, so the delayed seek and the hint hiding run on the UI thread
     * whatever thread posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A debounced seek from seekDelayed: a "seek" pingback is sent, then seekTo2 picks the
            // push or local path itself.
            if (msg.what == seekMessageWhat) {
                int position = msg.arg1;
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                        .block("central")
                        .rseat("seek"), false);
                seekTo2(position);
            } else if (msg.what == hideHintMessageWhat) {
                // The hide message can come from the 3 s timer in seekByStep or from
                // showFastSeekHint, so it only acts when a hint exists and is shown.
                if (seekHintView != null) {
                    if (seekHintView.isVisible()) {
                        seekHintView.hide();
                    }
                }
            }
        }
    };

    public VoicePlayerController(QiyiVideoView videoView) {
        this.videoView = videoView;
    }

    /** Whether a right panel is open over the player; the panel manager clears it on close. */
    private boolean rightPanelShowing;

    public void setRightPanelShowing(boolean showing) {
        this.rightPanelShowing = showing;
    }

    /**
     * Reads the push controller's getPlayingIndex as the current value and calls
     * setBrightnessLevel only when it differs, so repeating the same value sends nothing. If the
     * read fails in a release build, the current value stays 0 and any nonzero value is sent.
     */
    private void setVolumeLevel(int value) {
        int currentValue = 0;
        try {
            currentValue = DlanSessionHolder.getInstance().getDlanPlayer().getPlayingIndex();
        } catch (Exception e) {
            // In debug builds the exception propagates to the caller; otherwise it is printed and
            // the method continues with its default. The same pattern recurs throughout the class.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        if (currentValue != value) {
            DlanSessionHolder.getInstance().getDlanPlayer().setBrightnessLevel(value);
        }
    }

    /**
     * Subtracts 10 from getPlayingIndex, clamps at 0 and always writes the result with
     * setBrightnessLevel; for example 7 becomes -3 and then 0. Only NullPointerException is caught
     * here, so other failures reach the caller.
     */
    private void lowerVolumeStep() {
        int currentIndex = 0;
        try {
            currentIndex = DlanSessionHolder.getInstance().getDlanPlayer().getPlayingIndex();
            currentIndex -= 10;
        } catch (NullPointerException e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        DlanSessionHolder.getInstance().getDlanPlayer().setBrightnessLevel(currentIndex);
    }

    /**
     * Adds 10 to getPlayingIndex and clamps at 100; for example 95 becomes 105 and then 100. A
     * result of 0 is not written, which also covers a failed read in a release build.
     */
    private void raiseVolumeStep() {
        int currentIndex = 0;
        try {
            currentIndex = DlanSessionHolder.getInstance().getDlanPlayer().getPlayingIndex();
            currentIndex += 10;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        if (currentIndex > 100) {
            currentIndex = 100;
        }
        if (currentIndex != 0)
            DlanSessionHolder.getInstance().getDlanPlayer().setBrightnessLevel(currentIndex);
    }

    /**
     * The window's screenBrightness is a float where negative means "not overridden", so it is
     * scaled to 0–255; for example 0.5 gives 127. Returns 0 if reading fails in a release build.
     */
    private int getBrightness(Activity context) {
        try {
            // Any negative float scales to a negative int, which triggers the fallback to the
            // system setting below.
            int nowBrightnessValue = (int) (context.getWindow().getAttributes().screenBrightness * 255);
            //如果为负值，视为未设置,返回系统当前亮度
            if (nowBrightnessValue < 0) {
                nowBrightnessValue = getSystemBrightness(context);
            }
            return nowBrightnessValue;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Chooses the position source by mode: the push data center while casting, the local view
     * otherwise. -1000 marks "no position", which replay treats as nothing to restore because it
     * only seeks when the value is above 0.
     */
    private int getCurrentPosition2() {
        try {
            if (isPushing()) {
                return DlanPlayDataCenter.getInstance().getCurrentPlayTime();
            } else if (getQYVideoView() != null) {
                return (int) getQYVideoView().getCurrentPosition();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return -1000;
    }

    /**
     * Can return null in release builds when the lookup throws, which is why callers check the
     * result before use.
     */
    private PlayerDlanController getPushController() {
        try {
            return DlanSessionHolder.getInstance().getDlanPlayer();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    private QYVideoView getQYVideoView() {
        if (videoView != null) {
            return videoView.getQYVideoView();
        }
        return null;
    }

    /**
     * 获取系统当前亮度
     */
    private int getSystemBrightness(Activity c) {
        // Returns 0 when the system brightness setting is missing;
        // Settings.System.SCREEN_BRIGHTNESS is an int on the same 0–255 scale as getBrightness.
        int value = 0;
        ContentResolver cr = c.getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    private PlayerModel getVideoPlayerModel() {
        if (videoView != null) {
            return videoView.getVideoPlayerModel();
        }
        return null;
    }

    /**
     * Every push-versus-local branch in this class depends on this check, so the mode can change
     * between two calls.
     */
    private boolean isPushing() {
        return DlanSessionHolder.isDlanActive();
    }

    /**
     * Restarts the current video from 0, then seeks back to where it was, so a replay keeps the
     * position.
     */
    public void replay() {
        if (videoView != null) {
            // The position must be read before stopPlayback, which comes next.
            int recordTime = getCurrentPosition2();
            videoView.stopPlayback(false);
            videoView.replay(null, 0);
            // The seek is skipped when the position is -1000, 0 or any other non-positive value.
            if (getVideoPlayerModel() != null && recordTime > 0)
                getVideoPlayerModel().seekTo(recordTime);
        }
    }

    /**
     * Debounces seeks: any pending seek is removed before a new one is queued 150 ms out, so calls
     * 50 ms apart collapse into one seek to the last position.
     */
    public void seekDelayed(int position) {
        handler.removeMessages(seekMessageWhat);
        Message message = handler.obtainMessage(seekMessageWhat);
        message.arg1 = position;
        handler.sendMessageDelayed(message, 150);
    }

    /**
     * Acts only while an ad is showing; during content playback the call does nothing, unlike
     * setMuted.
     */
    public void setAdMute2(boolean isMute) {
        if (getQYVideoView() != null && getVideoPlayerModel() != null) {
            if (getVideoPlayerModel().isAdShowing()) {
                getQYVideoView().setAdMute(isMute, true);
            }
        }
    }

    /**
     * Matches tracks by language description. While casting, the name is forwarded as is. Locally,
     * the call returns early if the current track already matches, otherwise switches to the first
     * match in the list; with no match, an empty list or an empty name, nothing changes.
     */
    public void switchAudioTrack(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                if (isPushing()) {
                    if (getPushController() != null) {
                        getPushController().selectAudioTrack(name);
                    }
                } else if (getVideoPlayerModel() != null && getVideoPlayerModel().getAudioTrackInfo() != null) {
                    AudioTrackInfo audioTrackInfo = getVideoPlayerModel().getAudioTrackInfo();
                    AudioTrack audioTrack = audioTrackInfo.getCurrentAudioTrack();
                    if (audioTrack != null && TextUtils.equals(name, audioTrack.getLanguageDescription())) {
                        //当前音轨已是目标音轨
                        return;
                    }

                    // The candidates come from AudioTrackUtil.getUniqueLanguageTracks; when that
                    // list is empty there is nothing to switch to.
                    List<AudioTrack> audioTracks = AudioTrackUtil.getUniqueLanguageTracks(audioTrackInfo);
                    if (CollectionUtils.isCollectionEmpty(audioTracks)) {
                        return;
                    }

                    for (Iterator iter = audioTracks.iterator(); iter.hasNext(); ) {
                        AudioTrack track = (AudioTrack) iter.next();
                        if (TextUtils.equals(track.getLanguageDescription(), name)) {
                            if (getQYVideoView() != null) {
                                getQYVideoView().changeAudioTrack(track);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the flag through setDanmakuOpen on the model and stores "1" or "-1" under
     * KEY_SETTING_SKIP; the preference is written even when there is no model.
     */
    public void setSkipEnabled(boolean isEnable) {
        if (getVideoPlayerModel() != null) {
            getVideoPlayerModel().setDanmakuOpen(isEnable);
        }
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SETTING_SKIP", isEnable ? "1" : "-1");
    }

    /**
     * Converts a 0–100 level to the window's 0–255 scale and clamps it: 40 gives 255 × 0.4 = 102,
     * 150 gives 382 and is cut to 255, and -10 gives -25 and becomes 0.
     */
    public void setBrightness(Activity context, int brightness) {
        float levelOne = 255;
        float maxLevelValue = levelOne;
        //将level等级转换为亮度值
        int value = (int) (levelOne * (brightness / 100.0));
        int levelBrightnessValue = Math.max(0, (int) Math.min(maxLevelValue, value));
        BrightnessHelper.setWindowBrightness(context.getWindow(), levelBrightnessValue);
    }

    /**
     * Mutes the ad channel when an ad is showing, otherwise the content; nothing happens without
     * both the view and the model.
     */
    public void setMuted(boolean isMute) {
        if (getQYVideoView() != null && getVideoPlayerModel() != null) {
            if (getVideoPlayerModel().isAdShowing()) {
                getQYVideoView().setAdMute(isMute, true);
            } else {
                getQYVideoView().setMute(isMute);
            }
        }
    }

    /**
     * Accepts only the codes 0, 1, 2, 3, 100, 101 and 200, passes them to the model's setVolume
     * and ignores any other value, with no feedback.
     */
    public void setDefinition(int bitRate) {
        try {
            if (getVideoPlayerModel() != null) {
                if (bitRate == 0 || 1 == bitRate || 2 == bitRate || 3 == bitRate || 101 == bitRate || 100 == bitRate || 200 == bitRate) {
                    getVideoPlayerModel().setVolume(bitRate);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Speed is given in percent form; only 75, 100, 125, 150 and 200 are accepted, and any other
     * value is ignored without a pingback. The pingback goes out before the speed is applied, and
     * locally the call is skipped when the player already runs at that speed.
     */
    public void setPlaybackSpeed(int speed) {
        if (75 == speed || 100 == speed || 125 == speed || 150 == speed || 200 == speed) {
            try {
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                        .block("speed")
                        .rseat(PlayParamHelper.speedToLabel(speed))
                        .interactType("2"), false);

                if (isPushing()) {
                    if (getPushController() != null)
                        getPushController().changePlaySpeed(speed);
                } else {
                    if (videoView != null)
                        if (videoView.getPlayerSpeed() != speed)
                            videoView.setPlayerSpeed(speed);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Changes the picture size. Only the size codes 0, 1, 2, 3, 100, 101 and 200 are passed to the
     * player model; any other value is ignored.
     */
    public void setSize(int size) {
        try {
            if (getVideoPlayerModel() != null) {
                if (size == 0 || 1 == size || 2 == size || 3 == size
                        || 101 == size || 100 == size || 200 == size) {
                    getVideoPlayerModel().setVolume(size);
                }
            }
        } catch (Exception e) {
            // Unlike the other methods, failures here are always printed and swallowed, even in
            // debug builds.
            e.printStackTrace();
        }
    }

    /**
     * While casting, the raw value goes to setVolumeLevel. Locally, the percentage is turned into
     * device units with integer arithmetic: 50 with a maximum of 15 gives 750 / 100 = 7.
     */
    public void setVolumeByPercent(Activity activity, int volume) {
        if (isPushing()) {
            setVolumeLevel(volume);
        } else {
            if (Utility.getCurrentVolume(activity) != volume) {
                Utility.setVolume(activity, volume * Utility.getMaxVolume(activity) / 100);
            }
        }
    }

    /**
     * One step is 10% of the maximum, truncated: a maximum of 15 gives a step of 1, and a maximum
     * below 10 gives 0, so the level stays. The result is clamped at 0.
     */
    public void decreaseVolume(Activity activity) {
        if (isPushing()) {
            lowerVolumeStep();
        } else {
            int oneStep = (int) (Utility.getMaxVolume(activity) * 0.1);
            int volume = Utility.getCurrentVolume(activity) - oneStep;
            if (volume < 0) {
                volume = 0;
            }
            Utility.setVolume(activity, volume);
        }
    }

    /**
     * Mirrors decreaseVolume: a maximum of 15 and a current level of 15 give 16, which is clamped
     * back to 15.
     */
    public void increaseVolume(Activity activity) {
        if (isPushing()) {
            raiseVolumeStep();
        } else {
            int maxVolume = Utility.getMaxVolume(activity);
            int oneStep = (int) (maxVolume * 0.1);
            int volume = Utility.getCurrentVolume(activity) + oneStep;
            if (volume > maxVolume) {
                volume = maxVolume;
            }
            Utility.setVolume(activity, volume);
        }
    }

    /**
     * Three outcomes: an ad is showing and both passport checks pass, which shows a fixed toast;
     * an ad is showing otherwise, which opens the VIP page with VipConfig.playSkipAd; or no ad is
     * showing, which shows a different fixed toast.
     */
    public void showAdStatus(Activity activity) {
        try {
            if (getVideoPlayerModel() != null && getVideoPlayerModel().isAdShowing()) {
                if (PassportModuleHelper.isAdultVerified() && PassportModuleHelper.isRealNameVerified()) {
                    ToastHelper.showTextToast(activity, "\u60A8\u5DF2\u767B\u5F55VIP\u4F1A\u5458\uFF0C\u60A8\u7684\u540C\u65F6\u64AD\u653E\u8BBE\u5907\u53EF\u80FD\u8D85\u8FC72\u53F0\u9650\u5236\uFF0C\n\u8BF7\u767B\u5F55\u624B\u673A\u7231\u5947\u827A\u524D\u5F80\u8BBE\u7F6E>\u8D26\u53F7\u4E0E\u5B89\u5168>\u767B\u5F55\u8BBE\u5907\u7BA1\u7406\n\u9000\u51FA\u5176\u4ED6\u6B63\u5728\u64AD\u653E\u7684\u8BBE\u5907");
                } else {
                    VipPayHelper.openPelteTroDefault(VipConfig.playSkipAd);
                }
            } else {
                ToastHelper.showTextToast(activity, "\u5F53\u524D\u6CA1\u6709\u64AD\u653E\u5E7F\u544A");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * The casting pingback is sent only when a view exists to start casting from.
     */
    public void startCast() {
        if (videoView != null) {
            videoView.startCast();
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                    .block("moretodo")
                    .rseat("screening")
                    .interactType("2"), false);
        }
    }

    /**
     * Pushes a video to the cast device. Without a Qimo, one is built from the given play data, or
     * from the session's data center when that is null, and a saved play record fills in its start
     * time and name. The view is then switched to DLAN mode, the video is registered for the
     * session, and the push player is bound to the activity.
     */
    public void pushVideo(Activity activity, Qimo qimo, PlayData playData, int sessionID) {
        try {
            if (qimo == null) {
                if (playData == null) {
                    playData = SpeakerPlayerDataCenter.getInstance(sessionID).getPlayData();
                }
                Qimo.Builder builder = new Qimo.Builder(playData.getAlbumId(), playData.getTvId());
                qimo = builder.build();
                qimo.setFrom_where(-1);
                RC playRecord = new PlayerRecordAdapter().retrievePlayerRecord(playData);
                if (playRecord != null) {
                    // The resume time is copied only when the record's album matches, and is
                    // scaled from seconds to milliseconds (90 gives 90000); the name is copied
                    // only when the tv id also matches.
                    if (playRecord.albumId.equals(qimo.album_id)) {
                        qimo.playTime = playRecord.videoPlayTime * 1000L;
                        if (playRecord.tvId.equals(qimo.tv_id)) {
                            qimo.setVideoName(playRecord.videoName);
                        }
                    }
                }
            }
            if (qimo != null) {
                VideoViewConfig videoViewConfig = null;
                if (videoView != null) {
                    videoView.showOrHideLoadingMasker(false);
                    videoView.onDlanStart();
                    videoViewConfig = videoView.getVideoViewConfig();
                }
                PlayDlanUtils.setCurrentVideo(qimo, sessionID);

                DlanSessionHolder.getInstance().getDlanPlayer().updateActivity(activity, null, sessionID);
                DlanSessionHolder.getInstance().getDlanPlayer().setPendingFrom("video");
                // Episode request parameters are refreshed unless the view is configured as a
                // short-video player; the ps2 and ps3 values come from the current play data's VV2
                // statistics map.
                if (videoViewConfig == null || !videoViewConfig.isShortVideoPlayer()) {
                    EpisodeManager.updateRequestParams(sessionID, qimo.album_id, qimo.tv_id,
                            videoView.getQYVideoView().getNullablePlayData().getPlayerStatistics().getVV2Map().get("ps2"),
                            videoView.getQYVideoView().getNullablePlayData().getPlayerStatistics().getVV2Map().get("ps3"), new ResultCallback() {
                                @Override
                                public void onFailure(ResultCode resultCode, Object bundle) {

                                }

                                @Override
                                public void onSuccess(Object bundle) {
                                    // On success the push player reloads its Qimo source and
                                    // relayouts, guarded because the DLAN player may be gone by
                                    // the time the callback runs.
                                    if (DlanSessionHolder.getInstance().getDlanPlayer() != null) {
                                        DlanSessionHolder.getInstance().getDlanPlayer().updateQimoSource();
                                        DlanSessionHolder.getInstance().getDlanPlayer().notifyLandLayoutChanged();
                                    }
                                }
                            }, true);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks SceneJumper to jump within the session's tv id; the pingback below is sent right after
     * the request, whatever its outcome. A non-empty message is both toasted and spoken.
     */
    public void skipScene(int sessionId, int skipStart, int skipLast) throws JSONException {
        SceneJumper.instance.requestSceneJump(skipStart, skipLast, SpeakerPlayerDataCenter.getInstance(sessionId).getTvId(), new StatusCallback() {

            @Override
            public void onMessage(String msg) {
                if (TextUtils.isEmpty(msg)) return;
                ToastHelper.showTextToast(videoView.getContext(), msg);
                VoiceTtsController2.getInstance().speak(msg, null);
            }

            @Override
            public void onProgress(int pos) {
                // The sign of pos picks the direction and its magnitude becomes milliseconds, so
                // -12 becomes ("fast_backward", "12000") for seekByStep.
                seekByStep(pos > 0 ? "fast_forward" : "fast_backward", (pos > 0 ? pos : pos * -1) * 1000 + "");
                ToastHelper.showTextToast(videoView.getContext(), "为你跳过这段啦");
                VoiceTtsController2.getInstance().speak("为你跳过这段啦", null);
            }
        });
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                .block("skip_scene")
                .rseat("skip_scene")
                .interactType("2"), false);
    }

    /**
     * Steps of 25 on the 0–255 scale, about a tenth of the range; 20 becomes -5 and is clamped to
     * 0.
     */
    public void decreaseBrightness(Activity context) {
        int step = 25;
        int preBrightnessValue = getBrightness(context);
        int nowBrightnessValue = preBrightnessValue - step;
        if (nowBrightnessValue < 0) {
            nowBrightnessValue = 0;
        }
        BrightnessHelper.setWindowBrightness(context.getWindow(), nowBrightnessValue);
    }

    /**
     * 240 becomes 265 and is clamped to 255.
     */
    public void increaseBrightness(Activity context) {
        int step = 25;
        float maxValue = 255;
        int preBrightnessValue = getBrightness(context);
        int nowBrightnessValue = preBrightnessValue + step;
        if (nowBrightnessValue > maxValue) {
            nowBrightnessValue = (int) maxValue;
        }
        BrightnessHelper.setWindowBrightness(context.getWindow(), nowBrightnessValue);
    }

    /**
     * While casting, the description goes to the push controller's selectEpisode. Locally, the
     * first rate in getAllBitRates whose label or simple description contains rateDesc as a
     * substring is chosen and the loop stops. A rate of type 1 is applied only when both passport
     * checks pass; otherwise the VIP page opens and a pingback with the album's cid and id is
     * sent.
     */
    public void switchDataRate(int sessionId, String rateDesc) {
        try {
            if (isPushing()) {
                if (getPushController() != null) {
                    getPushController().selectEpisode(rateDesc);
                }
            } else {
                if (!TextUtils.isEmpty(rateDesc) && getQYVideoView() != null) {
                    BitRateInfo bitRateInfo = getQYVideoView().getCurrentCodeRates();
                    if (bitRateInfo != null) {
                        List<PlayerRate> rates = bitRateInfo.getAllBitRates();
                        for (Iterator e = rates.iterator(); e.hasNext(); ) {
                            PlayerRate playerRate = (PlayerRate) e.next();
                            // Because && binds tighter than ||, this reads: the label contains the
                            // text, or the simple description is non-empty and contains it.
                            if (RateHelper.getRateLabel(playerRate).contains(rateDesc) || !StringUtils2.isEmptyString(playerRate.getSimpleDesc()) && playerRate.getSimpleDesc().contains(rateDesc)) {
                                if (playerRate.getType() == 1) {
                                    if (PassportModuleHelper.isAdultVerified() && PassportModuleHelper.isRealNameVerified()) {
                                        setRate(playerRate);
                                    } else {
                                        VipPayHelper.openPelteTroDefault(VipConfig.playCoderate);

                                        HashMap map = new HashMap();
                                        map.put(ReportKeys.rTcid, "" + SpeakerPlayerDataCenter.getInstance(sessionId).getPlayerInfo().getAlbumInfo().getCid());
                                        map.put(ReportKeys.rTaid, "" + SpeakerPlayerDataCenter.getInstance(sessionId).getPlayerInfo().getAlbumInfo().getId());
                                        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                                                .block("data_rate")
                                                .rseat("clarity_vip")
                                                .params(map), true);
                                    }
                                } else {
                                    setRate(playerRate);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            else
                e.printStackTrace();
        }
    }

    /**
     * Has no effect while casting. The presenter is always told the new mode, but the animation
     * and the suggestion group change only when there is no group, the group is not hidden, or the
     * mode is being turned on; turning it off with the group already gone changes nothing else.
     */
    public void toggleSmallScreen(boolean toggle) {
        if (videoView != null && !isPushing()) {
            videoView.getPresenterInstance().setSmallScreen(toggle);
            View viewGroup = videoView.suggestViewGroup;
            if (viewGroup == null || (viewGroup.getVisibility() != View.GONE || toggle)) {
                if (toggle) {
                    // Scales to 75% around a pivot on the left edge at half height, over 400 ms;
                    // setFillAfter keeps the view shrunk after the animation ends.
                    shrinkAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
                    shrinkAnimation.setDuration(400);
                    shrinkAnimation.setFillAfter(true);
                    videoView.startAnimation(shrinkAnimation);
                    if (videoView.suggestViewGroup != null) {
                        videoView.suggestViewGroup.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Clearing the animation undoes the fill-after scale, returning the view to
                    // full size.
                    videoView.clearAnimation();
                    if (videoView.suggestViewGroup != null) {
                        videoView.suggestViewGroup.setVisibility(View.GONE);
                    }
                    shrinkAnimation = null;
                }
            }
        }
    }

    /**
     * The value is a step in milliseconds as a string; a non-numeric value makes Integer.valueOf
     * throw into the catch. The hint shows whole seconds, and the 3 s hide timer is set only when
     * the hint was hidden, so repeated seeks do not extend it.
     */
    public void seekByStep(String method, String value) {
        try {
            int step = Integer.valueOf(value);
            if (seekHintView == null) {
                seekHintView = new TimeDisplayView(getQYVideoView().getParentView());
            }
            seekHintView.updateTime((step / 1000), TextUtils.equals(method, "fast_forward"));
            if (!seekHintView.isVisible()) {
                seekHintView.show();
                handler.sendEmptyMessageDelayed(hideHintMessageWhat, 3000);
            }
            int nowPosition;
            int duration;
            // While casting, the position comes from getCurrentPlayTime and the duration from
            // getVolume of the push data center.
            if (DlanSessionHolder.isDlanActive()) {
                nowPosition = DlanPlayDataCenter.getInstance().getCurrentPlayTime();
                duration = DlanPlayDataCenter.getInstance().getVolume();
            } else {
                nowPosition = (int) videoView.getQYVideoView().getCurrentPosition();
                duration = (int) videoView.getQYVideoView().getDuration();
            }

            if (TextUtils.equals(method, "fast_forward")) {
                nowPosition += step;
            } else {
                nowPosition -= step;
            }
            // Targets at or past the end are pulled back to 3 s before it: at 100000 of 120000, a
            // forward step of 30000 gives 130000, then 117000. The 0 clamp runs after, so a
            // duration under 3000 ends at 0 rather than a negative value.
            if (nowPosition >= duration) {
                nowPosition = duration - 3000;
            }
            if (nowPosition < 0) {
                nowPosition = 0;
            }
            // The seek itself is debounced, so rapid voice steps merge into a single seek.
            seekDelayed(nowPosition);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void playVideo(PlayData playData) {
        if (videoView != null) {
            videoView.doPlay(playData);
        }
    }

    public void exitCast() {
        if (videoView != null) {
            videoView.exitCast();
        }
    }

    /**
     * Cancels the pending 3 s hide and posts an immediate hide message, so the hint disappears on
     * the next handler turn.
     */
    public void showFastSeekHint() {
        handler.removeMessages(hideHintMessageWhat);
        handler.sendEmptyMessage(hideHintMessageWhat);
    }

    /**
     * Refused in trial mode with a spoken and toasted message. Otherwise it acts only when the
     * player state type is 6 or 7 and AdController.isShowing is false: it runs the scan animation,
     * captures a picture, sends a pingback with interact type "2" for voice and "0" otherwise, and
     * 300 ms later calls canStart with source 64.
     */
    public void captureAiStar(final View view, boolean isVoice) {
        if (videoView.getVideoPlayerModel().isTrialMode()) {
            final String reason = "音频模式下不支持该功能";
            VoiceTtsController2.getInstance().speak(reason, null);
            ToastHelper.showTextToast(QyContext.getAppContext(), reason);
            return;
        }
        int state = getQYVideoView().getCurrentState().getStateType();
        if ((state == 6 || state == 7)
                && !AdController.isShowing) {
            if (view != null) {
                startScanAnimation(view);
            }
            //after snapshot
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.getVideoPlayerModel().canStart(RequestParamFactory.withSource(64));
                }
            }, 300);
            if (videoView != null) {
                videoView.getQYVideoView().capturePicture();
            }
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                    .block("AI_star")
                    .rseat("AI_star")
                    .interactType(isVoice ? "2" : "0"), false);
        }
    }

    /**
     * While casting this calls playPreviousVideo on the push controller; locally it calls canStart
     * with a user request parameter.
     */
    public void pause() {
        if (isPushing()) {
            if (getPushController() != null)
                getPushController().playPreviousVideo();
        } else {
            if (getVideoPlayerModel() != null) {
                getVideoPlayerModel().canStart(RequestParamFactory.userRequestParam());
            }
        }
    }

    /**
     * While casting this calls playNextVideo on the push controller; locally it starts the model
     * with a user request parameter.
     */
    public void resume() {
        if (isPushing()) {
            if (getPushController() != null)
                getPushController().playNextVideo();
        } else if (getVideoPlayerModel() != null) {
            getVideoPlayerModel().start(RequestParamFactory.userRequestParam());
        }
    }

    /**
     * While casting, the position goes to the push controller's setVolumeLevel and null is
     * returned. Locally, a position of 0 or more selects that episode and -2 selects the last one;
     * any other negative value finds no card and returns null.
     */
    public PlayData playEpisode(int position, String type, int sessionId) {
        try {
            if (isPushing()) {
                if (getPushController() != null)
                    getPushController().setVolumeLevel(position);
            } else {
                if (videoView != null) {
                    videoView.hidePanel();
                    _B card = null;
                    if (position >= 0) {
                        card = EpisodeManager.getEpisodeAt(videoView.getHashcode(), position);
                        // The pingback block is "suggestion" when episodes are hidden for this
                        // view and "episode" otherwise.
                        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                                .block(EpisodeManager.isEpisodeHidden(videoView.getHashcode()) ? "suggestion" : "episode")
                                .rseat(position + "")
                                .interactType("2"), false);
                    } else if (position == -2) {
                        card = EpisodeManager.getLastEpisode(videoView.getHashcode());
                        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                                .block("last_ep")
                                .rseat("last_ep")
                                .interactType("2"), false);
                    }
                    if (card != null) {
                        // The play data carries statistics built from the card and the play
                        // parameters, which record whether episodes were hidden, the position and
                        // the type.
                        PlayData playData = PlayTools.getPlayDataFromB(sessionId,
                                PlayerPingbackController.buildPlayerStatisticsFromBlock(sessionId, card, PlayParamHelper.buildPlayParams(EpisodeManager.isEpisodeHidden(videoView.getHashcode()), position, type)), card);
                        videoView.stopPlayback(true);
                        videoView.doPlay(playData);
                        return playData;
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * While casting this returns the push controller's current play data without changing
     * playback, or null when there is no controller. Locally, the next item comes from
     * EpisodeManager for the session and the pingback parameters.
     */
    public PlayData playNext(Activity ctx, PingbackParams data, int sessionId) {
        try {
            String rseat = "";
            if (data != null && data.getRseat() != null) {
                rseat = data.getRseat();
            }
            Log.i("PlayerVoiceSDK", "current play data = " + SpeakerPlayerDataCenter.getInstance(sessionId).getPlayData());
            Log.i("PlayerVoiceSDK", "playNext: " + rseat);
            if (isPushing()) {
                Log.i("PlayerVoiceSDK", "playNext isPushing");
                if (getPushController() != null)
                    return getPushController().getPlayData();
            } else {
                if (videoView != null) {
                    videoView.hidePanel();
                }
                PlayData mPlayData = EpisodeManager.getNextPlayData(sessionId, data);
                Log.i("PlayerVoiceSDK", "next play data = " + mPlayData);
                // With no next item, the result depends on AdController.needShow(): a
                // toast is shown if it is set, and the activity is finished otherwise. Null is
                // returned in both cases.
                if (mPlayData == null) {
                    SpeakerLog.instance.printInfo("PlayerVoiceSDK", "playNext mPlayData is null");
                    Log.i("PlayerVoiceSDK", "playNext mPlayData is null");
                    if (AdController.needShow()) {
                        ToastHelper.showTextToast(QyContext.getAppContext(), "\u5F53\u524D\u6CA1\u6709\u9009\u96C6\u4FE1\u606F");
                    } else {
                        ctx.finish();
                    }
                }
                if (mPlayData == null) {
                    SpeakerLog.instance.printInfo("player", "playNext is null");
                    return null;
                } else {
                    SpeakerLog.instance.printInfo("player", "playNext:" + mPlayData.getAlbumId()
                            + ",tvid:" + mPlayData.getTvId() + "  rseat:" + rseat);
                    // Playback is stopped before doPlay starts the next item.
                    videoView.stopPlayback(false);
                    videoView.doPlay(mPlayData);
                }
                return mPlayData;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks up the previous item by the view's hash code and label; the pingback with op_type and
     * the switch of playback happen only when an item is found, and null is returned when there is
     * no view or no item.
     */
    public PlayData playPrevious(String label) {
        DebugLog.i("PlayerVoiceSDK", "playPrevious");
        if (videoView != null) {
            videoView.hidePanel();
            PlayData mPlayData = EpisodeManager.getPreviousPlayData(videoView.getHashcode(), label);
            DebugLog.i("PlayerVoiceSDK", "mPlayData = " + mPlayData);
            if (mPlayData == null) {
                SpeakerLog.instance.printInfo("player", "play previous is null");
                return null;
            } else {
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                        .block("bottom")
                        .rseat("previous_ep")
                        .param("op_type", label), false);
                SpeakerLog.instance.printInfo("player", "previous:" + mPlayData.getAlbumId()
                        + ",tvid:" + mPlayData.getTvId());
                videoView.stopPlayback(true);
                videoView.doPlay(mPlayData);
            }
            return mPlayData;
        }
        return null;
    }

    /**
     * The pingback label is derived from the rate value only after setBitRate has been called.
     */
    public void setRate(PlayerRate rate) {
        try {
            if (getVideoPlayerModel() != null) {
                getVideoPlayerModel().setBitRate(rate);
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                        .block("data_rate")
                        .rseat(PlayParamHelper.rateToLabel(rate.getRate()))
                        .interactType("2"), false);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * While casting this forwards the seek. Locally, after seeking, a player that is not playing
     * gets audio focus and is started, so a seek from pause resumes playback.
     */
    public void seekTo2(int position) {
        try {
            if (isPushing()) {
                if (getPushController() != null) {
                    getPushController().seekTo(position);
                }
            } else if (getQYVideoView() != null) {
                getVideoPlayerModel().seekTo(position);
                BaseState state = (BaseState) getQYVideoView().getCurrentState();
                if (state != null && !state.isOnPlaying()) {
                    AudioFocusManager.requestAudioFocus();
                    getQYVideoView().start();
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the view from one video-view height above to one height below over 2 s, with a
     * decelerating curve and infinite repeats.
     */
    public void startScanAnimation(final View targetView) {
        float targetY = videoView.getHeight();
        targetView.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0, 0, -targetY, targetY);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new DecelerateInterpolator());
        targetView.startAnimation(animation);
        // The listener is attached after the start; when the animation ends it clears the view's
        // animation and hides the view.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (targetView != null) {
                    targetView.clearAnimation();
                    targetView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Pending seek and hide messages are removed before the handler is dropped, so none of them
     * runs after release.
     */
    public void release() {
        videoView = null;
        seekHintView = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
