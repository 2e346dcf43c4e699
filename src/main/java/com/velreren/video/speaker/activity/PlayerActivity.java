/*
 * Runs the full-screen video player screen. It reads the launching intent and sends content whose
 * ctype is 35 to a vertical player; otherwise it waits for license confirmation before playing,
 * then wires up views, gesture detection and voice hooks. Voice commands arrive as
 * VoiceMessageEvent on the main thread and are dispatched by message name, mostly to
 * mPlayerVoiceSDK, while a few StartCallback controllers are registered with VoiceCommandRouter
 * from onStart until onStop. Paired registrations follow the lifecycle: onResume sets up command
 * lists and, on channel key two, the ZentaFen directive listener; onPause removes them. onDestroy
 * releases the SDK, clears pending handler work and resets shared singletons. The isFromDuerRadio
 * flag, read from the current intent, chooses between a reduced radio layout config and the base
 * one.
 */
package com.velreren.video.speaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duershow.PlayerDataController;
import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher;
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import org.velreren.speaker.AdController;
import com.iqiyi.videoview.AudioTrackUtil;
import com.iqiyi.videoview.AutoReplayManager;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.HalfScreenFacade;
import org.velreren.speaker.PlayerVoiceSDK;
import com.iqiyi.videoview.SpeakerVoiceParseUtil;
import com.iqiyi.videoview.WeakListenerHolder;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.util.AiTipsManager;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder;

import zentafen.player.PlayerDirectiveDelegate;
import zentafen.player.VoiceZentaFenUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.SoundPlayer;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent;
import org.velreren.video.router.annotation.RouterMap;

import player.module.AppInfoHolder;
import player.module.AppPreferences;
import player.module.ResLayoutIds;
import player.module.ResStringIds;
import player.module.ResViewIds;
import player.module.SpeakerActivityManager;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;
import player.module.StartCallback;
import player.module.TimerUtil2;
import player.module.VoiceCommandRouter;

import activitymode.ActivityModeHelper;
import detection.DetectionAiManager;
import callback.Callback2;
import app.config.switches.DlnaSwitchUtil;
import app.collection4.CollectionFacade;
import app.throttle.CouponsManager;
import detection2.ActivityDelegate;
import detection2.DetectionCallback;
import detection2.DetectionPresenter;
import dlan.module.DlanSessionHolder;
import episode.EpisodeRequestListener;
import eventbus.EventBus2;
import app.callback.AddCallback;
import intentparser.MiniDramaIntentParser;
import app.speaker.playback.PlayerLauncher;
import app.layoutcache.LayoutCacheManager;
import license.popup.LicenseManager;
import app.voice.CurrentPageData;
import passport.module.PassportModuleHelper;
import app.privacy.PermissionPolicy;
import app.pingback2.PlayerPingbackController;
import app.pingback2.SpeakerPingback;
import app.pingback2.PingbackParamProvider;
import playerdata.PingbackParams;
import player.PlayerInfoProvider;
import player.core.PlayerPresenter;
import app.stats2.PingbackCollector;
import ui.overlay.RightSettingBaseComponent;
import org.velreren.basecore.widget.ToastUtils;
import voice.VoiceTtsController2;
import app.player4.VoiceEventListener;

/**
 * Reachable through the router path in the annotation. As a DetectionCallback it receives pause
 * and play requests from the gesture detection presenter created in initOthersForPlayer.
 */
@RouterMap(value="iqiyi://router/hma_interact/player")
public class PlayerActivity
extends BasePlayerActivity
implements DetectionCallback {
    /**
     * Set in the constructor rather than inline. The log calls below pass the literal
     * "PlayerActivity" instead of reading this field.
     */
    public final String TAG;
    private TextView mSuggestBackFull;
    private View mSuggestGroup;
    private TextView mSuggestNext;
    private ActivityDelegate mDetectionPresenter;
    private RelativeLayout mRootView;
    /**
     * Handler for the "coderate" voice controller. It posts a PlayerControlEvent with code 9
     * carrying the spoken value. An empty or missing value is ignored, so no event goes out.
     */
    private StartCallback changeRateController = new StartCallback(){

        @Override
        public void begin(String value) {
            if (!StringUtils2.isEmptyString(value)) {
                PlayerControlEvent event = new PlayerControlEvent(9, value);
                EventBus2.getInstance().post(event);
            }
        }
    };
    /**
     * Sends a show pingback, then sets the presenter's video status to 23, the same status the
     * "open_video_detail" voice case sets. Unlike that case it does not reset the status first and
     * does not check the current status.
     */
    private StartCallback mDetailController = new StartCallback(){

        @Override
        public void begin(String value) {
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("top").setRseat("tv_info").setType("2"), false);
            PlayerActivity.this.mVideoView.getPresenterInstance().setVideoStatus(23);
        }
    };
    /**
     * The same instance is registered for both "player_favor" and "home_favor" in onStart, so
     * either command adds the current video to the collection.
     */
    private StartCallback mFavorController = new StartCallback(){

        @Override
        public void begin(String value) {
            PlayerActivity.this.doFavor(true);
        }
    };
    /**
     * Passes false as the second argument to captureAiStar, whereas the "image_recog" case in
     * handleVoiceMessage passes true. Which path fires decides that flag. If the SDK has already
     * been released, the call is skipped.
     */
    private StartCallback mImageRecogController = new StartCallback(){

        @Override
        public void begin(String value) {
            if (PlayerActivity.this.mPlayerVoiceSDK != null) {
                PlayerActivity.this.mPlayerVoiceSDK.captureAiStar(PlayerActivity.this.recog, false);
            }
        }
    };
    /**
     * The counterpart of mFavorController, shared by "player_unfavor" and "home_unfavor".
     */
    private StartCallback mUnFavorController = new StartCallback(){

        @Override
        public void begin(String value) {
            PlayerActivity.this.doFavor(false);
        }
    };
    /**
     * Called back by LicenseManager.showLicense. It runs the same three steps as the
     * already-confirmed branch of launchPlayer: mark the license confirmed, check permissions,
     * then start real playback. The order matters so that permissions are checked before playback
     * starts.
     */
    private Callback2<Boolean> mLisenceCallback = new Callback2<Boolean>(){

        @Override
        public void onCallback(Boolean confirmed) {
            PlayerActivity.this.isLicenseConfirm = true;
            PlayerActivity.this.checkPermission();
            PlayerActivity.this.realPlay();
        }
    };
    /**
     * Created only when BuildConfigUtils.isChannelKeyTwo() is true and stays null otherwise.
     * onResume, onPause and onDestroy touch it only behind the same check.
     */
    private PlayerDirectiveDelegate simpleDirectiveDelegate;
    /**
     * Queued through ZentaFenSdk in onPause to report that the player page has left view. It is
     * cleared to null in onDestroy.
     */
    ZentaFenClientDispatcher.VideoTask zentaFenTaskInVis = new ZentaFenClientDispatcher.VideoTask(){

        @Override
        public void run(ZentaFenServiceProxy client) {
            client.onPlayerPageInVisible();
        }
    };
    /**
     * Queued in onResume. It builds the player info for this activity's mHashCode from the
     * application context and converts it to the ZentaFen form before reporting the page as
     * visible.
     */
    ZentaFenClientDispatcher.VideoTask zentaFenTaskVis = new ZentaFenClientDispatcher.VideoTask(){

        @Override
        public void run(ZentaFenServiceProxy client) {
            client.onPlayerPageVisible(VoiceZentaFenUtil.toZentaFenPlayerInfo(PlayerInfoProvider.buildPlayerInfo(QyContext.getAppContext(), PlayerActivity.this.mHashCode)));
        }
    };

    public PlayerActivity() {
        this.TAG = "PlayerActivity";
    }

    /**
     * Reduced layout used when the intent marks the launch as radio. On top only back, title and
     * subtitle are enabled. The middle layer has no lock, recommend or qiguan controls. At the
     * bottom only the seek bar and position/duration show. The mask layer keeps back but hides the
     * cast icon.
     */
    private VideoViewConfig createRadioConfig() {
        VideoViewConfig videoViewConfig = new VideoViewConfig();
        long topConfig = new LandscapeTopConfigBuilder().back(true).optionMore(false).sysInfo(false).title(true).dolby(false).danmaku(false).evdeRex(false).subTitle(true).build();
        long middleConfig = new LandscapeMiddleConfigBuilder().lockScreenOrientation(false).qiguan(false).recommend(false).build();
        long bottomConfig = new LandscapeBottomConfigBuilder().seekBar(true).pauseOrStart(false).next(false).positionAndDuration(true).bitStream(false).subtitle(false).audioTrack(false).lanneDor(false).episode(false).speedPlay(false).build();
        long maskConfig = new MaskLayerConfigBuilder().back(true).castIcon(false).build();
        return videoViewConfig.landscapeTopConfig(topConfig).landscapeMiddleConfig(middleConfig).landscapeBottomConfig(bottomConfig).maskLayerConfig(maskConfig);
    }

    /**
     * Favoring goes through an asynchronous add whose callback refreshes the right-panel favor
     * button on both success and error. Unfavoring saves the player info with false and refreshes
     * the button at once. The pingback at the end is sent in both cases without waiting for the
     * add to finish.
     */
    private void doFavor(final boolean favor) {
        if (favor) {
            CollectionFacade.addPlayerInfoWithCallback(SpeakerPlayerDataCenter.getInstance(this.mHashCode).getPlayerInfo(), new AddCallback(){

                @Override
                public void onAddError() {
                    PlayerActivity.this.updateRightSettingFavorButton();
                }

                @Override
                public void onAddSuccess() {
                    PlayerActivity.this.updateRightSettingFavorButton();
                }
            });
        } else {
            CollectionFacade.savePlayerInfo(SpeakerPlayerDataCenter.getInstance(this.mHashCode).getPlayerInfo(), false);
            this.updateRightSettingFavorButton();
        }
        // The rseat value follows the requested action, not the outcome. A failed add still
        // records "collect".
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("moretodo").setRseat(favor ? "collect" : "uncollect").setType("2"), false);
    }

    /**
     * Runs after launchPlayer in onCreate, so the views bound here are not yet available while the
     * license check or playback start are running.
     */
    private void initOthersForPlayer() {
        this.mRootView = (RelativeLayout)this.findViewById(ResViewIds.rootView);
        this.recog = this.findViewById(ResViewIds.recog);
        this.mSuggestBackFull = (TextView)this.findViewById(ResViewIds.suggestBackFull);
        this.mSuggestGroup = this.findViewById(ResViewIds.suggestGroup);
        // Tapping the back-to-full suggestion leaves small-screen mode when the SDK is still
        // present, then always asks the presenter to refresh the mask layer.
        this.mSuggestBackFull.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("P:0100070-1").setRseat("back_fullply"), false);
                if (PlayerActivity.this.mPlayerVoiceSDK != null) {
                    PlayerActivity.this.mPlayerVoiceSDK.toggleSmallScreen(false);
                }
                PlayerActivity.this.mVideoView.getPresenterInstance().refreshMaskLayer();
            }
        });
        this.mSuggestNext = (TextView)this.findViewById(ResViewIds.suggestNext);
        // The detection presenter exists only while DetectionAiManager reports it enabled. Every
        // lifecycle forward below checks it for null, so disabling detection turns those forwards
        // into no-ops.
        if (DetectionAiManager.INSTANCE.isEnabled()) {
            this.mDetectionPresenter = new DetectionPresenter(this, this.mRootView);
            this.mDetectionPresenter.onActivityCreate();
        }
        this.mVideoView.setSuggestViewGroup(this.mSuggestGroup);
        // The failure callback does nothing, so the next-episode suggestion keeps whatever
        // visibility it had before the request.
        this.mVideoView.setEpisodeRequestListener(new EpisodeRequestListener(){

            public void onFail() {
            }

            @Override
            public void onSuccess() {
                String nextTitle = EpisodeManager.getNextTitle(PlayerActivity.this.mHashCode);
                // Hides the next-episode suggestion when there is no next title.
                // Otherwise it shows it with the title formatted in.
                if (StringUtils2.isEmptyString(nextTitle)) {
                    PlayerActivity.this.mSuggestNext.setVisibility(View.GONE);
                } else {
                    PlayerActivity.this.mSuggestNext.setVisibility(View.VISIBLE);
                    PlayerActivity.this.mSuggestNext.setText(String.format(PlayerActivity.this.getString(ResStringIds.suggestNextFormat), nextTitle));
                }
            }
        });
        // Must be created before onResume, which registers this delegate with ZentaFenSdk on
        // channel key two.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            this.simpleDirectiveDelegate = new PlayerDirectiveDelegate(this, this.mHashCode);
        }
        SpeakerActivityManager speakerActivityManager = SpeakerActivityManager.instance;
        // PlayerLauncher.enabled is set to true when this is the first tracked activity or when
        // the previous one's name contains either bridge activity name. Otherwise the flag is left
        // as it was, not reset to false.
        if (speakerActivityManager.getActivityCount() == 0 || speakerActivityManager.getLastActivityName().contains("VoiceReceiverActivity") || speakerActivityManager.getLastActivityName().contains("PadPlayerBridgeActivity")) {
            PlayerLauncher.enabled = true;
        }
        // Mutes the player while voice input is awake and unmutes it when voice input finishes, so
        // spoken commands are not competing with playback audio. onDestroy clears this callback.
        this.setMPlayerVocieCallback(new VoiceEventListener(){

            @Override
            public void onVoiceFinish() {
                PlayerActivity.this.getQYVideoView().setMute(false);
            }

            @Override
            public void onVoiceWakeUp() {
                PlayerActivity.this.getQYVideoView().setMute(true);
            }
        });
        // First-launch check; see showMarket for when playback gets stopped.
        this.showMarket();
        TimerUtil2.instance.logLap("PlayerActivity onCreate end");
    }

    /**
     * Recomputes isFromDuerRadio from whatever getIntent() returns at call time. This is why
     * onNewIntent calls setIntent before handleNewIntent reads it.
     */
    private void initParamFromOutBundle() {
        this.isFromDuerRadio = MiniDramaIntentParser.isDuerRadio(this.getIntent());
    }

    private boolean isJumpToTalteRioPlayer() {
        Intent intent = this.getIntent();
        // Extras take priority over the data URI. With an intent that has both, only the bundle is
        // consulted. With neither, or with no intent at all, ctype is 0 and the redirect is not
        // taken.
        int ctype = intent != null && intent.getExtras() != null ? SpeakerVoiceParseUtil.INSTANCE.getCtypeFromBundle(intent.getExtras()) : (intent != null && intent.getData() != null ? SpeakerVoiceParseUtil.INSTANCE.getCtypeFromUri(intent.getData()) : 0);
        // content type 35 is handled by the mini drama player
        return ctype == 35;
    }

    /**
     * Copies the current intent's extras and data URI, each only if present, into a fresh intent
     * for the vertical player. It then finishes this activity so the redirect does not leave a
     * blank player behind.
     */
    private void jumpToTalteRioPlayer() {
        Intent intent = new Intent();
        if (this.getIntent() != null) {
            if (this.getIntent().getExtras() != null) {
                intent.putExtras(this.getIntent().getExtras());
            }
            if (this.getIntent().getData() != null) {
                intent.setData(this.getIntent().getData());
            }
        }
        PlayerLauncher.startVerticalActivity(this, intent);
        this.finish();
    }

    /**
     * If the license was confirmed earlier, playback starts synchronously. Otherwise the license
     * UI is shown and playback waits for mLisenceCallback.
     */
    private void launchPlayer() {
        if (LicenseManager.hasConfirmed()) {
            this.isLicenseConfirm = true;
            this.checkPermission();
            this.realPlay();
            return;
        }
        LicenseManager.showLicense(this, this.mLisenceCallback);
    }

    /**
     * Sound id 1 is played as the audible cue for both gesture pause and gesture resume.
     */
    private void playGestureDetectionSound() {
        SoundPlayer.getInstance(QyContext.getAppContext()).playSound(1);
    }

    /**
     * Runs off the main thread through JobManagerUtils from onResume, so it can still be in
     * progress when onPause clears "CommonPage". The list registers the command names; the
     * addPlayerCommand calls attach spoken phrase groups to commands.
     */
    private void registerQSRCmdList() {
        PingbackCollector.setPageId("CommonPage");
        this.collectAppCmds();
        List<String> list = new ArrayList<>();
        list.add("image_recog");
        list.add("auto_seek");
        // "end_cast" is left out of the list on channel key two builds, while "start_cast" and
        // "end_cast" are still handled in handleVoiceMessage.
        if (!BuildConfigUtils.isChannelKeyTwo()) {
            list.add("end_cast");
        }
        list.add("album_detail_open");
        list.add("dolby_close");
        list.add("dolby_open");
        list.add("hide_bottom_tips");
        list.add("auto_replay_open");
        list.add("auto_replay_close");
        list.add("album_detail");
        list.add("speed");
        list.add("player_favor");
        list.add("player_unfavor");
        PingbackCollector.collectCommands("CommonPage", list);
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "dolby_open", new String[]{"\u6253\u5f00\u675c\u6bd4", "\u6253\u5f00\u675c\u6bd4\u97f3\u6548"}, "");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "dolby_close", new String[]{"\u5173\u95ed\u675c\u6bd4", "\u5173\u95ed\u675c\u6bd4\u97f3\u6548"}, "");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "danmaku_open", new String[]{"\u6253\u5f00\u5f39\u5e55"}, "");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "danmaku_close", new String[]{"\u5173\u95ed\u5f39\u5e55"}, "");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "open_video_detail", new String[]{"\u8be6\u60c5", "\u6253\u5f00\u8be6\u60c5"}, "");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "close_video_detail", new String[]{"\u5173\u95ed\u8be6\u60c5"}, "");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "simple_bitstream", new String[]{"\u6e05\u6670\u5ea6", "\u5207\u6362\u6e05\u6670\u5ea6"}, "");
        // The "coderate" command is registered five times. Each registration carries its own
        // phrase group and a distinct value string as the last argument; the other commands pass
        // an empty value.
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", new String[]{"\u6d41\u7545"}, "4");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", new String[]{"\u6807\u6e05", "480p", "480P", "\u6807\u6e05480p"}, "8");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", new String[]{"\u51c6\u9ad8\u6e05", "720p", "720P", "\u51c6\u9ad8\u6e05720p"}, "16");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", new String[]{"\u9ad8\u6e05", "1080p", "1080P", "\u9ad8\u6e051080p"}, "512");
        PingbackCollector.addPlayerCommand(BuildConfigUtils.isChannelKeyTwo(), "coderate", new String[]{"\u8d85\u9ad8\u6e05", "4k", "4K", "\u5e27\u7eee\u6620\u753b", "\u8d85\u9ad8\u6e054k"}, "2048");
        // Registration closes with registerPage after all names and phrases for "CommonPage" have
        // been collected.
        PingbackCollector.registerPage("CommonPage");
    }

    /**
     * Runs only from showMarket. When the user is not adult-verified it stops playback, passing
     * true to stopPlayback, and logs whether the view was playing at that moment.
     */
    private void showFirstLogin() {
        if (!PassportModuleHelper.isAdultVerified()) {
            if (this.mVideoView != null) {
                DebugLog.i("PlayerActivity", "mVideoView is playing: " + this.mVideoView.getVideoPlayerModel().isPlaying());
                this.mVideoView.stopPlayback(true);
            } else {
                DebugLog.i("PlayerActivity", "mVideoView is null");
            }
        }
    }

    /**
     * The check fires only when the stored install time string equals "0". Any other stored value
     * skips showFirstLogin entirely.
     */
    private void showMarket() {
        if (AppPreferences.getInstallTime(QyContext.getAppContext()).equals("0")) {
            this.showFirstLogin();
        }
    }

    /**
     * Walks from the video view to its config to the right-setting component, stopping quietly if
     * any link is null. That matters because doFavor's add callback may arrive after the view is
     * gone.
     */
    private void updateRightSettingFavorButton() {
        RightSettingBaseComponent rightSettingBaseComponent = this.mVideoView != null && this.mVideoView.getVideoViewConfig() != null ? this.mVideoView.getVideoViewConfig().getRightSettingBaseComponent() : null;
        if (rightSettingBaseComponent != null) {
            rightSettingBaseComponent.refreshCollectionStatus();
        }
    }

    /**
     * Builds a fresh config through the overridable createVideoViewConfig, so the current
     * isFromDuerRadio value decides between the radio layout and the base layout.
     */
    private void updateVideoViewConfig() {
        VideoViewConfig videoViewConfig = this.createVideoViewConfig();
        this.mVideoView.configureVideoView(videoViewConfig);
    }

    /**
     * For example, with isFromDuerRadio true the result is createRadioConfig's reduced layout;
     * with false it falls through to the base class config.
     */
    @Override
    protected VideoViewConfig createVideoViewConfig() {
        if (this.isFromDuerRadio) {
            return this.createRadioConfig();
        }
        return super.createVideoViewConfig();
    }

    /**
     * Acts only while playing, so repeated pause gestures do not replay the sound or send
     * duplicate pingbacks.
     */
    @Override
    public void doPauseFromDetection() {
        if (this.isPlaying()) {
            this.pause();
            this.playGestureDetectionSound();
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("bottom").setRseat("pause").setType("5"), false);
        }
    }

    /**
     * The sound plays first and play() is posted 500 ms later so the cue is heard before audio
     * resumes. The pingback is sent right away, not when playback actually restarts.
     */
    @Override
    public void doPlayFromDetection() {
        if (!this.isPlaying()) {
            this.playGestureDetectionSound();
            // This runnable sits in mHandler; onDestroy's removeCallbacksAndMessages drops it if
            // the activity is destroyed within the delay.
            this.mHandler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    PlayerActivity.this.play();
                }
            }, 500L);
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("bottom").setRseat("resume").setType("5"), false);
        }
    }

    @Override
    public String[] getAleartData(String key) {
        return new String[0];
    }

    @Override
    public String getBstp() {
        return "0";
    }

    /**
     * Chooses the layout resource at build-config level, independent of the device's current
     * orientation.
     */
    @Override
    protected int getResId() {
        if (BuildConfigUtils.isPortrait()) {
            return ResLayoutIds.layoutPortrait;
        }
        return ResLayoutIds.layoutLandscape;
    }

    @Override
    public String getRpage() {
        return "full_ply";
    }

    @Override
    public String getVoicePageTag() {
        return "PlayerPage";
    }

    /**
     * For example, a new intent that switches isFromDuerRadio from false to true rebuilds the
     * config with the radio layout and forces full screen. When the flag is unchanged, only the
     * base class handling runs.
     */
    @Override
    protected void handleNewIntent(Intent intent) {
        boolean wasFromDuerRadio = this.isFromDuerRadio;
        this.initParamFromOutBundle();
        if (wasFromDuerRadio != this.isFromDuerRadio) {
            this.updateVideoViewConfig();
            this.enterFullScreenImmediately();
        }
        super.handleNewIntent(intent);
    }

    /**
     * Delivered on the main thread by the event bus subscription. Each message name maps to one
     * action, and unknown names fall to the default branch and are ignored. Numeric values are
     * parsed with Integer.valueOf, so a non-numeric value throws and lands in the outer catch.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void handleVoiceMessage(VoiceMessageEvent event) throws JSONException {
        try {
            DebugLog.e("PlayerActivity", "handleVoiceMessage: msg = " + event.getMessage() + ", value = " + event.getValue());
            String msg = event.getMessage();
            String value = event.getValue();
            // Fetched once up front and shared by the detail cases below. "simple_bitstream"
            // fetches it again.
            PlayerPresenter videoPlayerPresenter = this.getVideoPlayerPresenter();
            DebugLog.e("PlayerActivity", "handleVoiceMessage = " + msg);
            switch (msg) {
                case "play":
                    this.play();
                    break;
                case "pause":
                    // Pausing by voice waits 150 ms through pauseDelay instead of pausing at once.
                    this.pauseDelay();
                    break;
                case "coderate":
                    if (this.mPlayerVoiceSDK != null) {
                        this.mPlayerVoiceSDK.switchDataRate(this.mHashCode, value);
                    }
                    break;
                // An empty episode value is ignored. The spoken number is 1-based and converted to
                // 0-based, so a value of "3" plays index 2.
                case "episode":
                    if (TextUtils.isEmpty(value)) {
                        break;
                    }
                    if (this.mPlayerVoiceSDK != null) {
                        this.mPlayerVoiceSDK.playEpisode(Integer.valueOf(value).intValue() - 1, PingbackParamProvider.playSourceVoice, this.mHashCode);
                    }
                    break;
                case "open_episode": {
                    PlayerControlEvent controlEvent = new PlayerControlEvent(21, null);
                    EventBus2.getInstance().post(controlEvent);
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("bottom").setRseat("episode").setType("2"), false);
                    break;
                }
                case "next": {
                    PingbackParams pingbackParams = PlayerPingbackController.createStatData("full_ply", "bottom", "next_ep", PingbackParamProvider.playSourceVoice);
                    // A null result from playNext is treated as already being on the last episode:
                    // the same message is shown as a toast and spoken through TTS. When the SDK is
                    // null, neither happens.
                    if (this.mPlayerVoiceSDK != null && this.mPlayerVoiceSDK.playNext(this, pingbackParams, this.mHashCode) == null) {
                        ToastUtils.defaultToast(this, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u96c6\u4e86");
                        VoiceTtsController2.getInstance().speak("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u96c6\u4e86", null);
                    }
                    break;
                }
                case "previous":
                    if (this.mPlayerVoiceSDK != null) {
                        this.mPlayerVoiceSDK.playPrevious(PingbackParamProvider.playSourceVoice);
                    }
                    break;
                case "seek": {
                    int intValue = Integer.valueOf(value);
                    this.mPlayerVoiceSDK.seekTo2(intValue);
                    break;
                }
                case "fast_forward":
                case "fast_backward":
                    this.mPlayerVoiceSDK.seekByStep(msg, value);
                    break;
                case "volume":
                    this.mPlayerVoiceSDK.setVolumeByPercent(this, Integer.valueOf(value));
                    break;
                case "volume_up":
                    this.mPlayerVoiceSDK.increaseVolume(this);
                    break;
                case "volume_down":
                    this.mPlayerVoiceSDK.decreaseVolume(this);
                    break;
                case "brightness":
                    this.mPlayerVoiceSDK.setBrightness(this, Integer.valueOf(value));
                    break;
                case "brightness_up":
                    this.mPlayerVoiceSDK.increaseBrightness(this);
                    break;
                case "brightness_down":
                    this.mPlayerVoiceSDK.decreaseBrightness(this);
                    break;
                case "speed":
                    this.mPlayerVoiceSDK.setPlaybackSpeed(Integer.valueOf(value));
                    break;
                case "size":
                    this.mPlayerVoiceSDK.setSize(Integer.valueOf(value));
                    break;
                case "auto_skip":
                    this.mPlayerVoiceSDK.setSkipEnabled(Boolean.valueOf(value));
                    break;
                case "ad_skip":
                    this.mPlayerVoiceSDK.showAdStatus(this);
                    break;
                case "ad_detail":
                    if (AdController.needShow()) {
                        AdController.showWebView(QyContext.getAppContext());
                    }
                    break;
                case "ad_volume_mute":
                    this.mPlayerVoiceSDK.setAdMute2(true);
                    break;
                case "ad_volume_resume":
                    this.mPlayerVoiceSDK.setAdMute2(false);
                    break;
                case "volume_mute":
                    this.mPlayerVoiceSDK.setMuted(true);
                    break;
                case "volume_resume":
                    this.mPlayerVoiceSDK.setMuted(false);
                    break;
                // Casting starts only when multi-screen is enabled. Otherwise the offline message
                // from DlnaSwitchUtil is shown as a toast.
                case "start_cast":
                    if (DlnaSwitchUtil.isMultiScreenEnabled()) {
                        this.mPlayerVoiceSDK.startCast();
                        break;
                    }
                    // The handler already runs on the main thread, so runOnUiThread executes this
                    // toast right away.
                    this.runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            ToastUtils.defaultToast(PlayerActivity.this, DlnaSwitchUtil.getOfflineMsg());
                        }
                    });
                    break;
                case "end_cast":
                    this.mPlayerVoiceSDK.exitCast();
                    break;
                case "audio_track":
                    this.mPlayerVoiceSDK.switchAudioTrack(value);
                    break;
                case "image_recog":
                    this.mPlayerVoiceSDK.captureAiStar(this.recog, true);
                    break;
                case "auto_seek": {
                    int intValue;
                    // A missing or unparseable value falls back to 1. For example, "abc" yields 1,
                    // while "-1" parses to -1 and is passed as the direction.
                    if (!StringUtils2.isEmptyString(value)) {
                        try {
                            intValue = Integer.valueOf(value);
                        } catch (Exception e) {
                            intValue = 1;
                        }
                    } else {
                        intValue = 1;
                    }
                    int direction = intValue == 1 && intValue == -1 ? 1 : intValue;
                    // The current position is cast to int before it goes to skipScene along with
                    // the direction.
                    this.mPlayerVoiceSDK.skipScene(this.mHashCode, direction, (int) this.mVideoView.getQYVideoView().getCurrentPosition());
                    break;
                }
                case "ai_recog_tips":
                    if (this.mVideoView != null) {
                        this.mVideoView.startCheckImgRecogTips();
                    }
                    break;
                case "only_you":
                    if (this.mVideoView != null) {
                        this.mVideoView.performLanneDorAction(value);
                    }
                    break;
                case "album_detail":
                    VoiceCommandRouter.instance.postCommand("album_detail", null);
                    break;
                case "album_detail_open":
                    VoiceCommandRouter.instance.postCommand("album_detail_open", null);
                    break;
                case "album_detail_num":
                    VoiceCommandRouter.instance.postCommand("album_detail_num", value);
                    break;
                case "album_detail_close":
                    VoiceCommandRouter.instance.postCommand("album_detail_close", null);
                    break;
                // Acts only when looping is on: it sends the loop_off pingback, disables the loop
                // and applies the non-loop repeat mode. When looping is already off, nothing is
                // sent.
                case "auto_replay_close": {
                    AutoReplayManager autoReplayManager = AutoReplayManager.INSTANCE;
                    if (autoReplayManager.getLoopEnabled()) {
                        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("moretodo").setRseat("loop_off").setType("2"), false);
                        autoReplayManager.setLoopEnabled(false);
                        this.mVideoView.getVideoPlayerModel().setRepeatMode(autoReplayManager.getRepeatMode(false));
                    }
                    break;
                }
                // Unlike the close case, the loop_on pingback is sent on every request, even if
                // looping is already enabled. Only the state change is conditional.
                case "auto_replay_open": {
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("moretodo").setRseat("loop_on").setType("2"), false);
                    AutoReplayManager autoReplayManager = AutoReplayManager.INSTANCE;
                    if (!autoReplayManager.getLoopEnabled()) {
                        autoReplayManager.setLoopEnabled(true);
                        this.mVideoView.getVideoPlayerModel().setRepeatMode(autoReplayManager.getRepeatMode(true));
                    }
                    break;
                }
                // Posts event code 19 with the requested number. The pingback block reads
                // "suggestion" or "episode" depending on whether the episode manager is in
                // suggestion mode for this hash code.
                case "play_num": {
                    PlayerControlEvent controlEvent = new PlayerControlEvent(19, value);
                    EventBus2.getInstance().post(controlEvent);
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock(EpisodeManager.isSuggestionMode(this.mHashCode) ? "suggestion" : "episode").setRseat("" + value).setType("2"), false);
                    break;
                }
                case "player_pause_max_ad_showed":
                    this.hideRightPanelView();
                    break;
                // Opening resets and then sets status 23 only when the presenter is not already in
                // it, so a repeated open does not reset an open detail view.
                case "open_video_detail":
                    if (videoPlayerPresenter != null && videoPlayerPresenter.getVideoStatus() != 23) {
                        videoPlayerPresenter.resetVideoStatus();
                        videoPlayerPresenter.setVideoStatus(23);
                    }
                    break;
                // Closing resets only when status 23 is current, leaving any other status
                // untouched.
                case "close_video_detail":
                    if (videoPlayerPresenter != null && videoPlayerPresenter.getVideoStatus() == 23) {
                        videoPlayerPresenter.resetVideoStatus();
                    }
                    break;
                case "simple_bitstream": {
                    PlayerPresenter bitStreamPresenter = this.getVideoPlayerPresenter();
                    if (bitStreamPresenter != null) {
                        bitStreamPresenter.setVideoStatus(1);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception exception) {
            // In debug builds the exception is rethrown so failures surface. In other builds it is
            // printed and the voice message is dropped.
            if (DebugLog.isDebug()) {
                throw exception;
            }
            exception.printStackTrace();
        }
    }

    @Override
    protected boolean initPlayData(boolean refresh) {
        return this.parseIntent(refresh);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.mDetectionPresenter != null) {
            this.mDetectionPresenter.onConfigurationChanged(configuration);
        }
    }

    /**
     * Login state is logged to both logs before any setup.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        TimerUtil2.instance.logLap("PlayerActivity onCreate");
        DebugLog.log("PlayerActivity", "isLogin:" + PassportModuleHelper.isAdultVerified() + ",isvip:" + PassportModuleHelper.getUserInfo().toString());
        SpeakerLog.infoArgs("PlayerActivity", "PlayerActivity", "isLogin:" + PassportModuleHelper.isAdultVerified() + ",isvip:" + PassportModuleHelper.getUserInfo().toString(), Boolean.FALSE);
        // Runs before super.onCreate so createVideoViewConfig already sees the flag for this
        // intent whenever it is called.
        this.initParamFromOutBundle();
        super.onCreate(bundle);
        // The redirect check comes after super.onCreate and returns early, so neither launchPlayer
        // nor initOthersForPlayer runs for redirected content.
        if (this.isJumpToTalteRioPlayer()) {
            this.jumpToTalteRioPlayer();
            return;
        }
        // Playback starts, or the license prompt appears, before the views in initOthersForPlayer
        // are bound.
        this.launchPlayer();
        this.initOthersForPlayer();
    }

    @Override
    protected void onDestroy() {
        LayoutCacheManager.getInstance().clear();
        // The directive delegate is released only on channel key two, where it was created.
        // Activity mode is also reset on that channel.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            if (this.simpleDirectiveDelegate != null) {
                this.simpleDirectiveDelegate.release();
            }
            ActivityModeHelper.INSTANCE.setActivityMode(this, false);
        }
        // Detection is torn down before super.onDestroy, just as it is paused before
        // super.onPause.
        if (this.mDetectionPresenter != null) {
            this.mDetectionPresenter.onActivityDestroy();
        }
        DebugLog.v("PlayerActivity", "onDestroy");
        CouponsManager.removeCoupons(AppInfoHolder.instance.getUid());
        super.onDestroy();
        // The SDK is released and set to null after the base teardown. The null checks in play,
        // pause and the voice controllers then turn late calls into no-ops.
        this.release();
        this.setMPlayerVocieCallback(null);
        if (this.mPlayerVoiceSDK != null) {
            this.mPlayerVoiceSDK.release();
            this.mPlayerVoiceSDK = null;
        }
        this.zentaFenTaskVis = null;
        this.zentaFenTaskInVis = null;
        // Drops the pending delayed pause from pauseDelay and the delayed play from gesture
        // detection, so they cannot run against a destroyed activity.
        this.mHandler.removeCallbacksAndMessages(null);
        // Resets process-wide singletons (played keys, AI tips, DLNA player, weak listeners, half
        // screen) that would otherwise keep pointing at this activity's state.
        AutoReplayManager.INSTANCE.setPlayedKeys(null);
        PlayerDataController.onPlayerActivityDestroy();
        AiTipsManager.reset2();
        DlanSessionHolder.getInstance().setDlanPlayer(null);
        WeakListenerHolder.clearListener();
        HalfScreenFacade.release();
        try {
            Runtime.getRuntime().gc();
            Runtime.getRuntime().runFinalization();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * The ctype check is repeated for each new intent, so a reused activity can still hand off to
     * the vertical player and finish.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity intent first, because isJumpToTalteRioPlayer and
        // initParamFromOutBundle read getIntent(); without this they would still see the intent
        // the activity was created with.
        this.setIntent(intent);
        if (this.isJumpToTalteRioPlayer()) {
            this.jumpToTalteRioPlayer();
            return;
        }
        this.handleNewIntent(intent);
    }

    /**
     * Mirrors onResume in reverse. Detection pauses first, the command page is cleared, and on
     * channel key two the directive listener is removed and the page is reported invisible before
     * super.onPause.
     */
    @Override
    protected void onPause() {
        if (this.mDetectionPresenter != null) {
            this.mDetectionPresenter.onActivityPause();
        }
        DebugLog.v("PlayerActivity", "onPause");
        PingbackCollector.clearPage("CommonPage");
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(this.simpleDirectiveDelegate);
            ZentaFenSdk.getInstance(this).execute(this.zentaFenTaskInVis);
        }
        super.onPause();
        AiTipsManager.cancelPendingTips();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Forwards the result to detection first. Then, for each permission whose result is anything
     * other than granted (0), it records the current time as the denial time in PermissionPolicy.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.mDetectionPresenter != null) {
            this.mDetectionPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Arrays that are null or empty skip the loop entirely, for example when the request was
        // interrupted.
        if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
            for (int index = 0; index < permissions.length; index++) {
                if (grantResults[index] != 0) {
                    PermissionPolicy.getInstance().setDenyTime(QyContext.getAppContext(), permissions[index], System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Detection resumes before super.onResume. Player data resumes after it.
     */
    @Override
    protected void onResume() {
        TimerUtil2.instance.logLap("PlayerActivity onResume");
        if (this.mDetectionPresenter != null) {
            this.mDetectionPresenter.onActivityResume();
        }
        DebugLog.v("PlayerActivity", "onResume");
        super.onResume();
        PlayerDataController.onPlayerActivityResume();
        // Registered here and removed in onPause, so the directive listener is active only while
        // the page is in the foreground.
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).registerDirectiveListener(this.simpleDirectiveDelegate);
            ZentaFenSdk.getInstance(this).execute(this.zentaFenTaskVis);
        }
        // Command registration runs on the "playerResumeThread" job, so it does not block the
        // resume itself.
        JobManagerUtils.postRunnable(new Runnable(){

            @Override
            public void run() {
                PlayerActivity.this.registerQSRCmdList();
            }
        }, "playerResumeThread");
        AiTipsManager.setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with sendCounts(2, 2) in onStop, marking the start and end of the visible period.
        PingbackCollector.sendCounts(2, 1);
        VoiceCommandRouter voiceCommandRouter = VoiceCommandRouter.instance;
        // Each controller is bound to whichever instance id is active at this moment. onStop
        // unregisters the same names under the instance id that is active then.
        voiceCommandRouter.registerController(voiceCommandRouter.getActiveInstanceId(), "album_detail", this.mDetailController);
        voiceCommandRouter.registerController(voiceCommandRouter.getActiveInstanceId(), "player_favor", this.mFavorController);
        voiceCommandRouter.registerController(voiceCommandRouter.getActiveInstanceId(), "player_unfavor", this.mUnFavorController);
        voiceCommandRouter.registerController(voiceCommandRouter.getActiveInstanceId(), "home_favor", this.mFavorController);
        voiceCommandRouter.registerController(voiceCommandRouter.getActiveInstanceId(), "home_unfavor", this.mUnFavorController);
        voiceCommandRouter.registerController(voiceCommandRouter.getActiveInstanceId(), "image_recog", this.mImageRecogController);
        voiceCommandRouter.registerController(voiceCommandRouter.getActiveInstanceId(), "coderate", this.changeRateController);
    }

    /**
     * Unregisters exactly the seven names registered in onStart, so no controller outlives the
     * visible period.
     */
    @Override
    protected void onStop() {
        super.onStop();
        VoiceCommandRouter voiceCommandRouter = VoiceCommandRouter.instance;
        voiceCommandRouter.unregisterController(voiceCommandRouter.getActiveInstanceId(), "album_detail");
        voiceCommandRouter.unregisterController(voiceCommandRouter.getActiveInstanceId(), "player_favor");
        voiceCommandRouter.unregisterController(voiceCommandRouter.getActiveInstanceId(), "player_unfavor");
        voiceCommandRouter.unregisterController(voiceCommandRouter.getActiveInstanceId(), "home_favor");
        voiceCommandRouter.unregisterController(voiceCommandRouter.getActiveInstanceId(), "home_unfavor");
        voiceCommandRouter.unregisterController(voiceCommandRouter.getActiveInstanceId(), "image_recog");
        voiceCommandRouter.unregisterController(voiceCommandRouter.getActiveInstanceId(), "coderate");
        PingbackCollector.sendCounts(2, 2);
    }

    /**
     * Every focus change logs version info and sets isFirstWindowShow, including changes where
     * focus is lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BuildConfigUtils.logVersionInfo();
        this.isFirstWindowShow = true;
    }

    /**
     * Pausing goes through the voice SDK rather than the video view. After onDestroy has cleared
     * the SDK, this does nothing.
     */
    @Override
    public void pause() {
        if (this.mPlayerVoiceSDK != null) {
            this.mPlayerVoiceSDK.pause();
        }
    }

    /**
     * The 150 ms delay runs on mHandler and is cancelled by onDestroy's
     * removeCallbacksAndMessages.
     */
    @Override
    protected void pauseDelay() {
        this.mHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                PlayerActivity.this.pause();
            }
        }, 150L);
    }

    /**
     * Resumes through the voice SDK. Like pause, this becomes a no-op once the SDK is released.
     */
    @Override
    public void play() {
        if (this.mPlayerVoiceSDK != null) {
            this.mPlayerVoiceSDK.resume();
        }
    }

    @Override
    public ArrayList<CurrentPageData> getCurrentData() {
        return null;
    }

    @Override
    public boolean isEnableCastModule() {
        return true;
    }

    @Override
    public boolean isSupportSensorOrientation() {
        return false;
    }

    /**
     * Registers LanneDor data and pushes the audio tracks with duplicate languages removed. It
     * does nothing when the view, the player model or the track info is missing.
     */
    @Override
    public void updateUIControllerData(boolean forceUpdate) {
        try {
            if (this.mVideoView != null && this.mVideoView.getVideoPlayerModel() != null) {
                this.mVideoView.registerLanneDorDataToQSR();
                AudioTrackInfo audioTrackInfo = this.mVideoView.getVideoPlayerModel().getAudioTrackInfo();
                if (audioTrackInfo != null) {
                    // forceUpdate is passed through unchanged to the data controller along with
                    // the de-duplicated track list.
                    PlayerDataController.updateAudioTrack(AudioTrackUtil.getUniqueLanguageTracks(audioTrackInfo), forceUpdate);
                    return;
                }
            }
        }
        catch (Exception exception) {
            if (DebugLog.isDebug()) {
                throw exception;
            }
            exception.printStackTrace();
        }
    }
}
