/*
 * Runs the full-screen voice-controlled video player. onCreate builds a QiyiVideoView from
 * createVideoViewConfig and stores its hashcode in videoHashcode. That key links the per-player
 * stores (SpeakerPlayerDataCenter, EpisodeManager, PlayerManager), which release clears on
 * destroy. Playback starts when loadFromIntent or prepareNextEpisode fills playData and realPlay
 * passes it to doPlay, which consumes it. Lifecycle callbacks set PlayerInfoProvider modes 1
 * through 6 in order, add voice commands on start and remove them on stop. Player events come
 * through setVideoViewListeners, which sends each one to an overridable handle method that posts
 * status events and pingbacks.
 */
package org.velreren.speaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.guide.VoiceState2;
import detection.DetectionAiManager;
import app.deadline.AutoTips;
import app.model4.BaikeInfoUtil;
import callback.Callback2;
import cast.control.CastSupportChecker;
import app.collection4.CollectionFacade;
import detection2.ActivityDelegate;
import detection2.DetectionPresenter;
import app.player.bridge.DlanHelper;
import dlan.module.DlanSessionHolder;
import app.callback.AddCallback;
import app.valrovia.popup.ValroViaPopupWindow;
import app.valrovia.popup.ServiceCallback;
import app.hotlist.HotListController;
import valrovia.ImageRecognizer;
import io.ScreenUtils2;
import launch.LaunchState;
import masklayer.MaskLayerInterceptor;
import app.voice.CurrentPageData;
import activitymode.ActivityModeHelper;
import passport.module.PassportModuleHelper;
import playerdata.PingbackParams;
import app.pingback2.SpeakerPingback;
import app.pingback2.PingbackParamProvider;
import app.pingback2.PlayerPingbackController;
import app.player2.DlanPlayDataCenter;
import app.player2.PlayerError2;
import player.PlayerInfoProvider;
import player.core.PlayerPresenter;
import player.core.WaterMarkController;
import app.stats2.PingbackCollector;
import debugtools.CustomerDebugVerifier;
import ui.overlay.RightSettingBaseComponent;
import app.browser.RouterUtils;
import app.dialog2.ToastHelper;
import voice.VoiceTtsController2;
import zentafen.player.VoiceZentaFenUtil;
import vip.VipTipInfo;
import app.stats2.PingbackCollector;
import app.player4.VoiceEventListener;

import com.baidu.duershow.PlayerDataController;
import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher;
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.AdStateFlags;
import com.iqiyi.videoview.AudioTrackUtil;
import com.iqiyi.videoview.AutoReplayManager;
import org.velreren.speaker.AdController;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.NextPlayDataBuilder;
import com.iqiyi.videoview.SpeakerVoiceParseUtil;
import com.iqiyi.videoview.model.FeedVideo;
import com.iqiyi.videoview.ExpandableAdPanel;
import com.iqiyi.videoview.VoicePlayerController;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.util.AiTipsManager;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.util.EventBusHelper;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder;
import com.iqiyi.videoview.viewconfig.OptionMoreConfigBuilder;
import com.norvabex.player.mctoplayer.PumaPlayer;

import hessian.Qimo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.player.PlayerManager;
import org.teldetix.video.player.PlayerStatusChangeListener;
import org.teldetix.video.utils.ScreenUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.eventbus.EventBusIndex_player;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.speaker.util.PermissionUtil;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.message.exbean.MessageDispatchExBean;

import player.module.AppPreferences;
import player.module.IntPairStore;
import player.module.TimerUtil2;
import player.module.VoiceCommandRouter;
import player.module.StartCallback;
import player.module.SpeakerLog;
import player.module.DeferredQueue;
import player.module.ResViewIds;
import player.module.ResLayoutIds;
import player.module.SpeakerActivityManager;
import player.module.SpeakerPlayerDataCenter;

/**
 * Base player activity that also answers cast-support and watermark queries for its own video
 * view, because initVideoView passes this activity as both the cast controller and the watermark
 * controller.
 */
public class BasePlayerActivity2 extends QimoBaseActivity implements
        CastSupportChecker, WaterMarkController {
    private final String logTag = "SVBasePlayerActivity";
    /**
     * Tag used by every log line in the VideoViewListener installed by setVideoViewListeners.
     */
    private final String callbackTag = "VideoViewCallBack";
    /**
     * Taken from the video view's player model in initVideoView and fetched again in doPlay if it
     * is null; onDestroy releases it and sets it to null.
     */
    protected VoicePlayerController playerPresenter;
    protected QiyiVideoView videoView;
    /**
     * Found by id in onCreate; handed to captureAiStar when an image-recognition command arrives,
     * and its animation is cleared when recognition returns a result or an error.
     */
    protected View animatedView;
    /**
     * Handles only message 3, which runs resumeMethod; onResume posts it with a 200 ms delay and
     * onDestroy removes every pending message.
     */
    protected final PlayerHandler handler = new PlayerHandler();
    /**
     * Key for the per-player stores; set from the video view in initVideoView, which onCreate
     * calls before it creates the sessions that use this key.
     */
    protected int videoHashcode;
    /**
     * Pending play request; filled by loadFromIntent, prepareNextEpisode or resumeMethod, and set
     * back to null by doPlay after it plays, so a later realPlay without a new request only logs
     * an error.
     */
    protected PlayData playData;
    protected boolean firstPlay = true;
    /**
     * Gate checked by realPlay; onCreate sets it after initVideoView, and permissionCallback sets
     * it again before it calls realPlay.
     */
    protected boolean ready = false;
    /**
     * Lets onStop send the unregister message only when registerVoiceMessageEventBus has run since
     * the last unregister.
     */
    private boolean voiceBusRegistered = false;
    /**
     * Set by handlePrepared when it had to pause because the activity was not resumed; onResume
     * resumes playback once and clears it.
     */
    boolean needResumePlay = false;
    private RelativeLayout rootLayout;
    /**
     * Created only when DetectionAiManager is enabled, so it stays null otherwise and every use
     * checks for null.
     */
    private ActivityDelegate floatingController;
    /**
     * The one recognition popup on screen; each new recognition result or error dismisses the old
     * popup before a new one is shown, and handleCompletion dismisses it as well.
     */
    private ValroViaPopupWindow recognitionDialog;
    private Qimo qimo;
    /**
     * Voice handler registered in onStart under both "player_favor" and "home_favor"; it adds the
     * current video to the collection and ignores the vendor argument.
     */
    private StartCallback favorListener = new StartCallback() {
        @Override
        public void begin(String vendor) {
            doFavor(true);
        }
    };

    /**
     * Voice handler registered under both "player_unfavor" and "home_unfavor"; it removes the
     * current video from the collection.
     */
    private StartCallback unfavorListener = new StartCallback() {
        @Override
        public void begin(String vendor) {
            doFavor(false);
        }
    };

    /**
     * Voice handler for "image_recog"; it asks the presenter to capture a frame. Bitmaps that
     * reach the capture-picture listener set in setSDKClickListener are sent for recognition.
     */
    private StartCallback imageRecogListener = new StartCallback() {
        @Override
        public void begin(String vendor) {
            if (playerPresenter != null) {
                playerPresenter.captureAiStar(animatedView, false);
            }
        }
    };

    /**
     * Voice handler for "album_detail"; it sends a show pingback for the top block, then sets
     * video status 23 on the presenter.
     */
    private StartCallback albumDetailListener = new StartCallback() {
        @Override
        public void begin(String vendor) {
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("top").rseat("tv_info").setOpType("2"), false);
            videoView.getPresenterInstance().setVideoStatus(23);
        }
    };

    // Resumes playback and lets the recognition popup react once the TTS reply has finished.
    MediaPlayer.OnCompletionListener ttsCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            Log.i("tts", "onCompletion");
            if (getVideoPlayerPresenter() != null) {
                getVideoPlayerPresenter().getVideoPlayerModel().start(RequestParamFactory.withSource(64));
            }
            if (recognitionDialog != null) {
                recognitionDialog.scheduleAutoDismiss();
            }
        }
    };

    /**
     * On add, the favor button is refreshed in both the success and the error callback, so it
     * shows the stored state whatever the outcome. On remove, the info is saved with false and the
     * button is refreshed at once. The pingback is sent right after the request and does not wait
     * for the result.
     */
    private void doFavor(boolean on) {
        String block = "collect";
        if (on) {
            CollectionFacade.addPlayerInfoWithCallback(SpeakerPlayerDataCenter.getInstance(videoHashcode).getPlayerInfo(), new AddCallback() {
                @Override
                public void onAddError() {
                    updateRightSettingFavorButton();
                }

                @Override
                public void onAddSuccess() {
                    updateRightSettingFavorButton();
                }
            });
        } else {
            block = "uncollect";
            CollectionFacade.savePlayerInfo(SpeakerPlayerDataCenter.getInstance(videoHashcode).getPlayerInfo(), false);
            updateRightSettingFavorButton();
        }
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("moretodo").rseat(block).setOpType("2"), false);
    }

    /**
     * Plays only when playData carries an album id, a tv id or an H5 url. It sets the player's ad
     * cache options and stops the current playback, then starts the new request, also pushes it to
     * the cast target when a DLNA session is active, and finally clears playData.
     */
    private void doPlay() {
        DebugLog.e(logTag, "doPlay");
        if (playData != null && (!StringUtils2.isEmptyString(playData.getAlbumId()) || !StringUtils2.isEmptyString(playData.getTvId())
                || !StringUtils2.isEmptyString(playData.getH5Url()))) {
            setAdTempCacheLogic();
            if (videoView != null) {
                videoView.stopPlayback(false);
            }
            // The presenter may be missing, for example after onDestroy set it to null, so it is
            // fetched again from the player model before use.
            if (playerPresenter == null && videoView != null) {
                playerPresenter = videoView.getVideoPlayerModel().getVoicePlayerController();
            }
            // Without a presenter and a view nothing can play, so the user gets an error toast and
            // the activity finishes instead of failing later.
            if (playerPresenter == null || videoView == null) {
                ToastHelper.showTextToast(getBaseContext(), "数据异常，请退出重试");
                finish();
                return;
            }
            playerPresenter.playVideo(playData);
            if (DlanSessionHolder.isDlanActive()) {
                playerPresenter.pushVideo(this, qimo, playData, videoHashcode);
            }
            if (firstPlay) {
                firstPlay = false;
            }
            // Clearing the request makes each playData play at most once; resumeMethod refills it
            // from the data center only in DLNA mode.
            playData = null;
        } else {
            DebugLog.e(logTag, "playData error return");
        }
    }

    /**
     * Panel created the first time showPlayMarket passes its counter check.
     */
    ExpandableAdPanel playMarketView;
    private boolean playMarketShown = false;
    /**
     * Counts progress callbacks since the last movie start; handleMovieStart resets it to 0.
     */
    private int playMarketCounter = 0;
    private ViewGroup marketContainer;

    /**
     * Called on every progress update. Calls 1 through 5 only increase the counter; the sixth
     * inflates the ViewStub and builds the panel. playMarketShown then stays true for the life of
     * the activity, so a ViewStub, which can be inflated only once, is never inflated twice.
     */
    private void showPlayMarket() {
        if (playMarketShown) {
            return;
        }
        playMarketCounter++;
        if (playMarketCounter <= 5) {
            return;
        }
        marketContainer = (ViewGroup) ((ViewStub) findViewById(ResViewIds.viewIdLowerO)).inflate();
        playMarketView = new ExpandableAdPanel(marketContainer);
        playMarketView.release();
        playMarketShown = true;
    }

    /**
     * Does nothing until showPlayMarket has created the panel; called on pause and when playback
     * stops.
     */
    private void hidePlayMarket() {
        if (playMarketView != null) {
            playMarketView.hide();
        }
    }

    /**
     * When the activity was opened from outside, as decided in onCreate, back goes to the home
     * page instead of finishing. The flag is cleared first, so only the first back press after
     * such a launch goes home.
     */
    private void onBackBtnClicked() {
        if (LaunchState.launchedByOs) {
            LaunchState.launchedByOs = false;
            RouterUtils.goToHomePage(this, true);
        } else {
            finish();
        }
    }

    /**
     * Stops the login receiver from being registered twice.
     */
    private boolean loginReceiverRegistered = false;

    /**
     * Skipped when the user is already logged in. The receiver is registered on the application
     * context, so it must be unregistered on that same context.
     */
    private void registerLoginSuccessBroadcast() {
        if (loginReceiverRegistered || PassportModuleHelper.isLogin()) {
            return;
        }
        Log.d(logTag, "registerLoginBroadcast");
        IntentFilter filter = new IntentFilter("IPassportAction.BroadCast.LOGIN");
        ContextCompat.registerReceiver(QyContext.getAppContext(), loginReceiver, filter, 4);
        loginReceiverRegistered = true;
    }

    /**
     * Unregisters from the application context, the same context registerLoginSuccessBroadcast
     * used.
     */
    private void unregisterLoginSuccessBroadcast() {
        if (loginReceiverRegistered) {
            Log.d(logTag, "unregisterLoginBroadcast");
            QyContext.getAppContext().unregisterReceiver(loginReceiver);
        }
    }

    /**
     * After a login it refreshes the mask layer. With an active DLNA session and a stored qimo, it
     * hides the mask layer and pushes the video to the cast target again; otherwise it replays the
     * current video so playback runs under the new login state.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetPresenterOnLogin();
            if (DlanSessionHolder.isDlanActive() && DlanPlayDataCenter.getInstance().getQimo() != null) {
                if (videoView != null && videoView.getVideoPlayerModel() != null && videoView.getVideoPlayerModel().getQYVideoView() != null) {
                    videoView.getVideoPlayerModel().getQYVideoView().hidePlayerMaskLayer();
                }
                playerPresenter.pushVideo(BasePlayerActivity2.this, DlanPlayDataCenter.getInstance().getQimo(), playData, videoHashcode);
            } else {
                Log.d(logTag, "onLoginSuccess, isLogin = " + PassportModuleHelper.isLogin() + ", isVip = " + PassportModuleHelper.isVipValid());
                if (playerPresenter != null) {
                    Log.d(logTag, "replayOnLogin");
                    playerPresenter.replay();
                }
            }
        }
    };

    /**
     * Refreshes the mask layer if the video view still exists and has a presenter; called by the
     * login receiver.
     */
    private void resetPresenterOnLogin() {
        if (videoView != null && videoView.getPresenter() != null) {
            videoView.getPresenterInstance().refreshMaskLayer();
        }
    }

    /**
     * Same mask-layer refresh, used by the ad-state and completion handlers.
     */
    private void resetPresenter() {
        if (videoView != null && videoView.getPresenter() != null) {
            videoView.getPresenterInstance().refreshMaskLayer();
        }
    }

    /**
     * Refreshes the collection state of the right settings panel; does nothing when the view, its
     * config or the component is missing.
     */
    private void updateRightSettingFavorButton() {
        RightSettingBaseComponent component = null;
        if (videoView != null && videoView.getVideoViewConfig() != null) {
            component = videoView.getVideoViewConfig().getRightSettingBaseComponent();
        }
        if (component != null) {
            component.refreshCollectionStatus();
        }
    }

    /**
     * Runs on a job thread posted from onResume. It sets the page id, collects the app-level
     * commands, then collects this list under "CommonPage" and registers the page. onPause clears
     * "CommonPage", so the list is collected again on every resume. "end_cast" is left out on
     * channel key two.
     */
    private void registerQSRCmdList() {
        PingbackCollector.setPageId("CommonPage");
        collectAppCmds();
        List<String> blocks = new ArrayList<>();
        blocks.add("image_recog");
        blocks.add("auto_seek");
        if (!BuildConfigUtils.isChannelKeyTwo()) {
            blocks.add("end_cast");
        }
        blocks.add("album_detail_open");
        blocks.add("dolby_close");//杜比音效
        blocks.add("dolby_open");
        blocks.add("hide_bottom_tips");
        blocks.add("auto_replay_open");
        blocks.add("auto_replay_close");
        blocks.add("album_detail");
        blocks.add("speed");
        blocks.add("player_favor");
        blocks.add("player_unfavor");
        PingbackCollector.collectCommands("CommonPage", blocks);
        PingbackCollector.registerPage("CommonPage");
    }

    /**
     * Sends a type-102 dispatch bean that carries this activity as subscriber together with the
     * generated player event index. It sets the flag that onStop checks and queues the activity in
     * DeferredQueue, which onDestroy flushes.
     */
    private void registerVoiceMessageEventBus() {
        DebugLog.i(logTag, "registerVoiceMessageEventBus =====");
        ICommunication msgDispatcher = ModuleManager.getInstance().getMessageDispatchModule();
        MessageDispatchExBean msgData = MessageDispatchExBean.obtain(102);
        msgData.setSubscriber(this);
        msgData.setIndex(new EventBusIndex_player());
        msgData.setIndexClassName(EventBusIndex_player.class.getName());
        msgDispatcher.sendDataToModule(msgData);
        voiceBusRegistered = true;
        DeferredQueue.enqueue(this);
    }

    /**
     * Sends the matching type-103 bean for this subscriber and clears the flag, so a second onStop
     * sends nothing.
     */
    private void unregisterVoiceMessageEventBus() {
        DebugLog.i(logTag, "unregisterVoiceMessageEventBus =====");
        ICommunication msgDispatcher = ModuleManager.getInstance().getMessageDispatchModule();
        MessageDispatchExBean obtain = MessageDispatchExBean.obtain(103);
        obtain.setSubscriber(this);
        msgDispatcher.sendDataToModule(obtain);
        voiceBusRegistered = false;
    }

    /**
     * The view is stopped and told about the destroy before the field is set to null. The
     * per-player stores keyed by videoHashcode are removed next. IntPairStore is keyed by the
     * activity's own hashCode, not by the video hash.
     */
    private void release() {
        if (videoView != null) {
            videoView.stopPlayback(true);
            videoView.onActivityDestroy();
            videoView = null;
        }
        SpeakerPlayerDataCenter.remove(videoHashcode);
        EpisodeManager.releaseSession(videoHashcode);
        IntPairStore.remove(this.hashCode());
        AutoReplayManager.INSTANCE.setLoopEnabled(false);
        EventBusHelper.flushPendingSubscribers();
    }

    /**
     * The parameter named ready hides the field, so the field is set through the outer-class
     * reference; the callback value itself is ignored. It then requests missing permissions and
     * starts playback.
     */
    private Callback2<Boolean> permissionCallback = new Callback2<Boolean>() {
        @Override
        public void onCallback(Boolean ready) {
            BasePlayerActivity2.this.ready = true;
            checkPermission();
            realPlay();
        }
    };

    /**
     * Posts the client bean 208 to the client module on the job queue under a named tag, so the
     * main thread does not send it.
     */
    private void requestInitLogin() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                ClientExBean clientData = new ClientExBean(208);
                ModuleManager.getInstance().getClientModule().sendDataToModule(clientData);
            }
        }, "onResume_InitLogin");
    }

    /**
     * Runs 200 ms after onResume through the handler. In DLNA mode with no pending request, it
     * reloads playData from the data center so the next realPlay has something to play. It then
     * resumes the video view, logs the PridaVia state and runs the debug check.
     */
    private void resumeMethod() {
        if (playData == null && DlanSessionHolder.isDlanActive()) {
            playData = SpeakerPlayerDataCenter.getInstance(videoHashcode).getPlayData();
        }
        videoView.onActivityResume();
        SpeakerLog.error("BasePlayerActivity", "check is pridavia:" + PridaViaManager.getInstance().isPridaVia());
        CustomerDebugVerifier.verifyOnResume(this);
    }

    /**
     * Passes two player options to PumaPlayer as one JSON string before each play; a JSONException
     * is only printed, and doPlay goes on playing.
     */
    private void setAdTempCacheLogic() {
        try {
            JSONObject json = new JSONObject();
            json.put("set_open_ad_temp_cache", 0);
            json.put("set_puma_adcache_size", 20);
            PumaPlayer.SetMctoPlayerState(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(getResId());
        // generate and register voice command instance id.
        VoiceCommandRouter.instance.setActiveInstanceId(VoiceCommandRouter.instance.createInstanceId());
        VoiceCommandRouter.instance.registerInstance(VoiceCommandRouter.instance.getActiveInstanceId());
        Log.e("TimerUtil", "initvideoview");
        // Must come before the EpisodeManager and SpeakerPlayerDataCenter calls, because it sets
        // videoHashcode, which they use as their key.
        initVideoView();
        ready = true;
        // Set to false so the first window focus registers the voice message bus.
        isFirstWindowShow = false;
        Log.i("voice_version", "code:" + VersionUtils.getVersionCode(this) + ",name:" + VersionUtils.getVersionName(this));
        if (!ScreenUtils.hasInited()) {
            ScreenUtils.init(this);
        }
        EpisodeManager.ensureSession(videoHashcode);
        SpeakerPlayerDataCenter.create(videoHashcode);
        PlayerCallbackEvent.postIfEnabled(2, 1016);
        registerLoginSuccessBroadcast();
        SpeakerPlayerDataCenter.getInstance(videoHashcode).setFlag(0);
        PlayerInfoProvider.setMode(this, 1);
        rootLayout = findViewById(ResViewIds.viewIdUpperF);
        animatedView = findViewById(ResViewIds.viewIdUpperL);
        if (DetectionAiManager.INSTANCE.isEnabled()) {
            floatingController = new DetectionPresenter(this, rootLayout);
            floatingController.onActivityCreate();
        }
        // The activity counts as launched from outside when no other speaker activity is tracked,
        // or when the last one was one of the two bridge activities; onBackBtnClicked reads this
        // flag.
        if (SpeakerActivityManager.instance.getActivityCount() == 0
                || SpeakerActivityManager.instance.getLastActivityName().contains("VoiceReceiverActivity")
                || SpeakerActivityManager.instance.getLastActivityName().contains("PadPlayerBridgeActivity")) {
            LaunchState.launchedByOs = true;
        }
        // Mutes the player while the voice assistant wakes up and unmutes it when the voice
        // interaction ends; onDestroy removes this callback.
        setMPlayerVocieCallback(new VoiceEventListener() {
            @Override
            public void onVoiceWakeUp() {
                getQYVideoView().setMute(true);
            }

            @Override
            public void onVoiceFinish() {
                getQYVideoView().setMute(false);
            }
        });
        TimerUtil2.instance.logLap("PlayerActivity onCreate end");
    }

    /**
     * Layout used by onCreate; a subclass that overrides it must keep the view ids that onCreate
     * looks up.
     */
    protected int getResId() {
        return ResLayoutIds.layoutIdB;
    }

    /**
     * Storing the new intent lets a later loadFromIntent read its extras; nothing here starts
     * playback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Pending handler messages are removed before release sets videoView to null, so a delayed
     * resumeMethod cannot run against a missing view. Receivers, voice callbacks, the presenter
     * and the DLNA player are then detached, and DeferredQueue is flushed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ActivityModeHelper.INSTANCE.setActivityMode(this, false);
        }
        if (floatingController != null) {
            floatingController.onActivityDestroy();
        }
        DebugLog.v(logTag, "onDestroy");
        PingbackCollector.clearPage(PingbackCollector.getCurrentPageId());
        VoiceCommandRouter.instance.unregisterInstance(VoiceCommandRouter.instance.getActiveInstanceId());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        release();
        PlayerCallbackEvent.postIfEnabled(7, null);
        PlayerCallbackEvent.postIfEnabled(2, 1007);
        unregisterLoginSuccessBroadcast();
        PlayerInfoProvider.setActivity(null);
        PlayerInfoProvider.setMode(this, 6);
        setMPlayerVocieCallback(null);
        if (playerPresenter != null) {
            playerPresenter.release();
            playerPresenter = null;
        }
        AutoReplayManager.INSTANCE.setPlayedKeys(null);
        PlayerDataController.onPlayerActivityDestroy();
        AiTipsManager.reset2();
        DlanSessionHolder.getInstance().setDlanPlayer(null);
        DeferredQueue.flush();
    }

    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper, and
     * handleMessage runs there.
     */
    protected class PlayerHandler extends Handler {
        public PlayerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    resumeMethod();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The voice bus is registered here only when the window has already had focus, that is on a
     * restart; the first registration happens in onWindowFocusChanged. The six voice commands are
     * registered under the instance id from onCreate, and the "home_" names reuse the favor and
     * unfavor handlers.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerUtil2.instance.logLap("PlayerActivity onStart");
        if (isFirstWindowShow) {
            registerVoiceMessageEventBus();
        }
        if (videoView != null) {
            videoView.onActivityStart();
        }
        PlayerCallbackEvent.postIfEnabled(2, 1017);
        BuildConfigUtils.logVersionInfo();
        PlayerInfoProvider.setMode(this, 2);
        PingbackCollector.sendCounts(2, 1);
        VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(), "album_detail", albumDetailListener);
        VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(), "player_favor", favorListener);
        VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(), "player_unfavor", unfavorListener);
        VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(), "home_favor", favorListener);
        VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(), "home_unfavor", unfavorListener);
        VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(), "image_recog", imageRecogListener);
    }

    /**
     * Unregisters the bus if it is registered, then removes the same six command names onStart
     * added; a command added in onStart must also be removed here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (voiceBusRegistered) {
            unregisterVoiceMessageEventBus();
        }
        if (videoView != null) {
            videoView.onActivityStop();
        }
        PlayerCallbackEvent.postIfEnabled(2, 1019);
        PlayerInfoProvider.setMode(this, 5);
        VoiceCommandRouter.instance.unregisterController(VoiceCommandRouter.instance.getActiveInstanceId(), "album_detail");
        VoiceCommandRouter.instance.unregisterController(VoiceCommandRouter.instance.getActiveInstanceId(), "player_favor");
        VoiceCommandRouter.instance.unregisterController(VoiceCommandRouter.instance.getActiveInstanceId(), "player_unfavor");
        VoiceCommandRouter.instance.unregisterController(VoiceCommandRouter.instance.getActiveInstanceId(), "home_favor");
        VoiceCommandRouter.instance.unregisterController(VoiceCommandRouter.instance.getActiveInstanceId(), "home_unfavor");
        VoiceCommandRouter.instance.unregisterController(VoiceCommandRouter.instance.getActiveInstanceId(), "image_recog");
        PingbackCollector.sendCounts(2, 2);
    }

    /**
     * Only the first focus change writes the ad pingback preference, logs the play state and
     * registers the voice bus; later focus changes only keep the flag true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TimerUtil2.instance.logLap("PlayerActivity onWindowFocusChanged");
        if (!isFirstWindowShow) {
            SharedPreferencesFactory.set(getApplicationContext(), "sp_key_send_player_ad_pingback", true);
            SpeakerLog.info(logTag, "onWindowFocusChanged:play status:" + getQYVideoView().getCurrentState());
            registerVoiceMessageEventBus();
        }
        isFirstWindowShow = true;
    }

    /**
     * Drops the "CommonPage" commands that onResume registers, tells the ZentaFen service the page
     * is hidden on channel key two, cancels pending AI tips, pauses the view, hides the market
     * panel and dismisses the auto tip.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PingbackCollector.clearPage("CommonPage");
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).execute(new ZentaFenClientDispatcher.VideoTask() {
                @Override
                public void run(ZentaFenServiceProxy zentaFen) {
                    zentaFen.onPlayerPageInVisible();
                }
            });
        }
        AiTipsManager.cancelPendingTips();
        if (null != videoView) {
            videoView.onActivityPause();
        }
        hidePlayMarket();
        PlayerCallbackEvent.postIfEnabled(2, 1018);
        AutoTips.dismiss();
        PlayerInfoProvider.setMode(this, 4);
    }

    /**
     * Any pending message 3 is removed before a new one is posted, so quick pause and resume
     * cycles leave only one delayed resumeMethod. A pause that handlePrepared forced is undone
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 200);
        PlayerCallbackEvent.postIfEnabled(2, 1012);
        if (needResumePlay) {
            playerPresenter.resume();
            needResumePlay = false;
        }
        requestInitLogin();
        PlayerInfoProvider.setMode(this, 3);
        PlayerDataController.onPlayerActivityResume();
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).execute(new ZentaFenClientDispatcher.VideoTask() {
                @Override
                public void run(ZentaFenServiceProxy zentaFen) {
                    // Builds the player info for this videoHashcode when the task runs, not when
                    // it is queued.
                    zentaFen.onPlayerPageVisible(VoiceZentaFenUtil.toZentaFenPlayerInfo(
                            PlayerInfoProvider.buildPlayerInfo(QyContext.getAppContext(), videoHashcode)));
                }
            });
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                registerQSRCmdList();
            }
        }, "qsr");
        AiTipsManager.setCurrentActivity(this);
    }

    /**
     * Parsed from the intent in loadFromIntent and reused by prepareNextEpisode, so the next
     * episode keeps the same play mode and source.
     */
    private int playMode = 0;
    private int playSourceType = 0;

    /**
     * When tvid is empty and the intent has extras, both ids are replaced by the intent's "aid"
     * and "tvid", while requestAid keeps the passed aid for the stat map. If only one id is
     * present it is copied to the other: aid "", tvid "456" gives aid "456". It returns true and
     * builds playData only when an id exists and the intent has extras; otherwise it returns false
     * and playData is unchanged.
     */
    protected boolean loadFromIntent(String aid, String tvid) {
        String requestAid = aid;
        Intent intent = getIntent();
        if (StringUtils2.isEmptyString(tvid) && intent != null && intent.getExtras() != null) {
            aid = intent.getStringExtra("aid");
            tvid = intent.getStringExtra("tvid");
        }
        if (!StringUtils2.isEmptyString(aid) || !StringUtils2.isEmptyString(tvid)) {
            if (StringUtils2.isEmptyString(aid) && !StringUtils2.isEmptyString(tvid)) {
                aid = tvid;
            } else if (!StringUtils2.isEmptyString(aid) && StringUtils2.isEmptyString(tvid)) {
                tvid = aid;
            }
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                playMode = SpeakerVoiceParseUtil.INSTANCE.getCtypeFromBundle(bundle);
                if (bundle.containsKey("playSource")) {
                    playSourceType = bundle.getInt("playSource");
                }
                HashMap<String, String> nextInfo = new HashMap<String, String>();
                // The stat map is built only when a pingback key is present; "wint" is "5" during
                // a DLNA session and "4" otherwise.
                if (bundle.containsKey("PB2Key") || bundle.containsKey("PB2NextKey")) {
                    nextInfo = PlayerPingbackController.buildStatMap(
                            (PingbackParams) getIntent().getExtras().getSerializable("nextData"), requestAid);
                    nextInfo.put("wint", DlanSessionHolder.isDlanActive() ? "5" : "4");
                }
                playData = SpeakerVoiceParseUtil.INSTANCE.buildPlayData(videoHashcode, intent, aid, tvid, playMode, playSourceType, nextInfo, 1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(logTag, "onConfigurationChanged, newConfig.orientation = " + newConfig.orientation);
        // Sizes the video view again for the new orientation.
        configVideoViewSize(newConfig);
    }

    /**
     * Every touch-down shows the fast-seek hint, then the event is dispatched as usual; it is
     * never consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (playerPresenter != null) playerPresenter.showFastSeekHint();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Needs RelativeLayout.LayoutParams already on the view, as initVideoView sets them. newConfig
     * may be null, because initVideoView passes null, and it is forwarded as it is. In debug
     * builds exceptions are thrown again; otherwise they are printed.
     */
    protected void configVideoViewSize(Configuration newConfig) {
        try {
            if (videoView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (BuildConfigUtils.isPortrait()) {
                    // Portrait builds get a 16:9 strip centered in the parent: a 1080 px wide
                    // screen gives 1080 * 9 / 16 = 607.5, rounded to 608 px.
                    layoutParams.height = Math.round(ScreenUtils2.getScreenWidth(this) * 9f / 16f);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                videoView.setLayoutParams(layoutParams);
                videoView.onConfigurationChanged(newConfig);
            }
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only records pingback data tagged as an automatic next episode; the data argument is
     * ignored. prepareNextEpisode then uses this data instead of building the manual-next version.
     */
    protected void onAutoNextEpisode(Object data) {
        nextEpisodeData = PlayerPingbackController.createStatData(getRpage(), suikePage, AUTO_NEXT_EPISODE_BLOCK, PingbackParamProvider.playSourceClick);
    }

    /**
     * Empty hook for subclasses; called when a FeedVideo component is clicked.
     */
    protected void onFeedVideoSelected(FeedVideo feedVideo) {

    }

    /**
     * Layout params are set before configVideoViewSize, which casts them. The hash is read before
     * anything keyed by it, and the click and event listeners are attached last, once the view is
     * configured.
     */
    void initVideoView() {
        DebugLog.i(logTag, "initVideoView ==== ");
        videoView = new QiyiVideoView(this, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        videoView.setLayoutParams(layoutParams);
        if (null == videoView) {
            finish();
        }
        videoView.configureVideoView(createVideoViewConfig());
        videoView.onActivityCreate();
        configVideoViewSize(null);
        videoView.setWaterMarkController(this);
        videoHashcode = videoView.getHashcode();
        videoView.setCastController(this);
        playerPresenter = videoView.getVideoPlayerModel().getVoicePlayerController();
        setSDKClickListener();
    }

    /**
     * Each builder packs its switches into a long that the config stores; subclasses can override
     * this to change which controls appear.
     */
    protected VideoViewConfig createVideoViewConfig() {
        VideoViewConfig config = new VideoViewConfig();
        long topConfig = new LandscapeTopConfigBuilder()
                .back(true)
                .optionMore(true)
                .sysInfo(false)
                .title(true)
                .dolby(true)
                .build();
        long middleConfig = new LandscapeMiddleConfigBuilder()
                .lockScreenOrientation(false)
                .qiguan(false)
                .build();
        long bottomConfig = new LandscapeBottomConfigBuilder()
                .seekBar(true)
                .pauseOrStart(true)
                .next(false)
                .positionAndDuration(true)
                .bitStream(true)
                .subtitle(true)
                .audioTrack(true)
                .lanneDor(false)
                .build();
        long maskLayerConfig = new MaskLayerConfigBuilder()
                .back(true)
                .castIcon(false)
                .build();
        long moreConfig = new OptionMoreConfigBuilder()
                .volume(true)
                .brightness(true)
                .autoSkip(false)
                .autoOff(true)
                .dlna(false)
                .build();
        return config.landscapeTopConfig(topConfig)
                .landscapeMiddleConfig(middleConfig)
                .landscapeBottomConfig(bottomConfig)
                .maskLayerConfig(maskLayerConfig)
                .optionMoreConfig(moreConfig)
                .setShortVideoPlayer(true);
    }

    /**
     * Uses nextEpisodeData if onAutoNextEpisode has set it; otherwise it builds manual-next data.
     * Either way the object stays set for later calls. Adds "r_source" to the stats and builds
     * playData, and the caller must then call realPlay to play it.
     */
    protected void prepareNextEpisode(String currentAid, String nextTvid, String resourceType) {
        if (nextEpisodeData == null) {
            nextEpisodeData = PlayerPingbackController.createStatData(getRpage(), suikePage, NEXT_EPISODE_BLOCK, PingbackParamProvider.playSourceClick);
        }
        HashMap<String, String> stats = PlayerPingbackController.buildStatMap(nextEpisodeData, nextTvid);
        stats.put("r_source", resourceType);
        playData = NextPlayDataBuilder.instance.build(videoHashcode, stats, playMode, playSourceType, currentAid, nextTvid, resourceType);
    }

    /**
     * Requests only the missing permissions, with request code 1; does nothing when none are
     * missing.
     */
    protected void checkPermission() {
        List<String> permissions = PermissionUtil.instance.getMissingPermissions(this);
        if (!StringUtils2.isListEmpty(permissions)) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        }
    }

    /**
     * Passes the pre-ad data object to AdController under this player's hash.
     */
    protected void handleAdDataSource(QYAdDataSource dataSource) {
        AdController.updatePreAdFetched(dataSource.getObject(), videoHashcode);
    }

    /**
     * State 1 marks an ad as showing unless this player is in DLNA mode; any other state clears
     * the ad H5 url and the showing flag.
     */
    protected void handleAdStateChange(int adState) {
        SpeakerLog.info(logTag, "onAdStateChange:" + adState);
        resetPresenter();
        if (adState == 1) {
            if (!DlanHelper.isDlanMode(videoHashcode)) {
                AdController.isShowing = true;
            }
        } else {
            AdController.h5Url = "";
            AdController.isShowing = false;
        }
    }

    /**
     * Dismisses the recognition popup so it does not stay on screen after playback ends, posts the
     * completion status with a pingback, and posts whether a current episode exists for this
     * player.
     */
    protected void handleCompletion() {
        resetPresenter();
        if (recognitionDialog != null) {
            recognitionDialog.forceDismiss();
            recognitionDialog = null;
        }
        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE;
        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
        PlayerCallbackEvent.postIfEnabled(4, EpisodeManager.hasCurrentEpisode(videoHashcode));
    }

    /**
     * Stores the code derived from the error in the data center's session id field before it posts
     * the ERROR status.
     */
    protected void handleError(PlayerError playerError) {
        SpeakerPlayerDataCenter.getInstance(videoHashcode).setSessionId(PlayerCallbackEvent.fromPlayerError(playerError));
        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.ERROR;
        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
    }

    /**
     * Same as handleError, but the code comes from the error's business field.
     */
    protected void handleErrorV2(PlayerError2 playerError) {
        SpeakerPlayerDataCenter.getInstance(videoHashcode).setSessionId(PlayerCallbackEvent.toErrorCode(playerError.getBusiness()));
        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.ERROR;
        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
    }

    protected void handleInitFinish() {
        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.GETADDR_SUCCESS;
        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
    }

    /**
     * Resets the market counter and refreshes the hot list only when it is empty and no load is
     * running, so one request is not started twice. Clears the ad flags, posts the PLAYING status,
     * pushes audio-track data with isInit true, and shows the "video intro" tip, which speaks a
     * prompt once it is shown.
     */
    protected void handleMovieStart() {
        SpeakerLog.info(logTag, "onMovieStart:");
        playMarketCounter = 0;
        if (StringUtils2.isListEmpty(HotListController.getInstance().getHotList())
                && !HotListController.getInstance().isLoading) {
            HotListController.getInstance().refreshHotList();
        }
        AppPreferences.clearHotlistValrovia();
        AdController.isShowing = false;
        AdStateFlags.enabled = false;
        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.PLAYING;
        PlayerCallbackEvent.postIfEnabled(1, String.valueOf(status.ordinal()));
        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
        PlayerCallbackEvent.postIfEnabled(2, 1013);
        updateUIControllerData(true);
        AutoTips.showAt(this, "视频简介", true, new AutoTips.OnShowedListener() {
            @Override
            public void onShowed() {
                VoiceTtsController2.getInstance().speak("您可以说" + AutoTips.getPrefix() + "视频简介", null);
            }
        });
    }

    protected void handlePaused() {
        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.PAUSE;
        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
    }

    protected void handlePlaying() {
        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.PLAYING;
        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
    }

    /**
     * Marks the player as prepared and picks definition 3 on HD devices or 0 otherwise. If
     * preparation finishes while the activity is not resumed, playback is paused and
     * needResumePlay is set, so onResume resumes it.
     */
    protected void handlePrepared() {
        SpeakerLog.debug(logTag, "onPrepared");
        PlayerManager.getInstance(videoHashcode).markPrepared();
        playerPresenter.setDefinition(BuildConfigUtils.isHdDevice() ? 3 : 0);
        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.ONPREPARE;
        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
        if (!isOnResumed()) {
            needResumePlay = true;
            playerPresenter.pause();
        }
    }

    /**
     * Acts only on channel key two. Ad type 0 with state 1 or 101 marks an ad as playing and posts
     * PLAYING_PRE_ADS; type 2 with the same states posts PLAYING_MID_ADS; other types are ignored.
     */
    protected void handlePriveMexStateChange(PriveMexState priveMexState) {
        SpeakerLog.debug(logTag, "onPlayerPriveMexStateChange:" + priveMexState.getAdType());
        if (BuildConfigUtils.isChannelKeyTwo()) {
            switch (priveMexState.getAdType()) {
                case 0:
                    if (1 == priveMexState.getAdState() || 101 == priveMexState.getAdState()) {
                        PlayerManager.getInstance(videoHashcode).setAdPlaying(true);
                        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.PLAYING_PRE_ADS;
                        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
                        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
                    }
                    break;
                case 2:
                    if (1 == priveMexState.getAdState() || 101 == priveMexState.getAdState()) {
                        PlayerStatusChangeListener.PlayerStatus status = PlayerStatusChangeListener.PlayerStatus.PLAYING_MID_ADS;
                        PlayerCallbackEvent.postIfEnabled(1, status.ordinal());
                        PingbackCollector.sendEvent(status.ordinal(), PlayerInfoProvider.getVideoSummary());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each progress tick goes to showPlayMarket, which counts ticks until the market panel
     * appears.
     */
    protected void handleProgressChanged(long currentPosition) {
        showPlayMarket();
    }

    protected void handleStopped() {
        hidePlayMarket();
    }

    /**
     * Empty hook for subclasses.
     */
    protected void handleVipTip(VipTipInfo tipInfo) {

    }

    /**
     * A captured bitmap is Base64-encoded and sent for recognition with the current episode index
     * and tv id. Both callbacks dismiss the old popup and stop the animation before they speak and
     * show a new popup, and both use ttsCompletionListener, so playback resumes when speech ends.
     */
    protected void setSDKClickListener() {
        videoView.getQYVideoView().setCapturePictureListener(new ICapturePictureListener() {
            @Override
            public void onCapturePicture(Bitmap bitmap) {
                String data = ImageRecognizer.INSTANCE.toBase64(bitmap);
                ImageRecognizer.INSTANCE.recognize(data,
                        SpeakerPlayerDataCenter.getInstance(videoHashcode).getCurrentIndex(),
                        new ServiceCallback() {
                            @Override
                            public void onError(String result) {
                                if (recognitionDialog != null) {
                                    recognitionDialog.dismiss();
                                    recognitionDialog = null;
                                }
                                if (animatedView != null) {
                                    animatedView.clearAnimation();
                                }
                                // On failure a single entry with answer "fail" is built, so the
                                // popup has something to show.
                                VoiceState2 state = new VoiceState2();
                                state.setQuestion("我也不知道TA是谁，好难过");
                                state.setAnswer("fail");
                                List<VoiceState2> data = new ArrayList<>();
                                data.add(state);
                                VoiceTtsController2.getInstance().speak("我也不知道他是谁，好难过", ttsCompletionListener);
                                recognitionDialog = new ValroViaPopupWindow(BasePlayerActivity2.this, videoView, data);
                                recognitionDialog.showAtAnchor();
                            }

                            @Override
                            public void onResult(List<VoiceState2> data) {
                                if (recognitionDialog != null) {
                                    recognitionDialog.dismiss();
                                    recognitionDialog = null;
                                }
                                if (animatedView != null) {
                                    animatedView.clearAnimation();
                                }
                                // One match asks for baike info by its reply id. Several matches
                                // join the ids with commas and the names with "、": replies "a","b"
                                // with questions "X","Y" give ids "a,b" and names "X、Y、". An empty
                                // list takes this second branch with empty strings.
                                if (data.size() == 1) {
                                    BaikeInfoUtil.INSTANCE.requestBaikeInfo(data.get(0).getReply());
                                    VoiceTtsController2.getInstance().speak("识别出来啦，他是" + data.get(0).getQuestion(), ttsCompletionListener);
                                } else {
                                    String ids = "";
                                    String names = "";
                                    for (int i = 0; i < data.size(); i++) {
                                        names += data.get(i).getQuestion() + "、";
                                        if (i == 0) {
                                            ids = data.get(0).getReply();
                                        } else {
                                            ids += "," + data.get(i).getReply();
                                        }
                                    }
                                    BaikeInfoUtil.INSTANCE.requestBaikeInfo(ids);
                                    VoiceTtsController2.getInstance().speak("识别出来啦，他们是" + names, ttsCompletionListener);
                                }
                                recognitionDialog = new ValroViaPopupWindow(BasePlayerActivity2.this, videoView, data);
                                recognitionDialog.showAtAnchor();
                            }
                        }, SpeakerPlayerDataCenter.getInstance(videoHashcode).getTvId());
            }
        });
        videoView.setPlayerComponentClickListener(new IPlayerComponentClickListener() {
            @Override
            public void onPlayerComponentClicked(long comp, Object object) {
                // The click value is reduced to its component part before it is compared: back,
                // automatic next episode, previous episode, home and feed video each have their
                // own value.
                long component = ComponentSpec.getComponent(comp);
                if (component == 1L) {
                    onBackBtnClicked();
                } else if (component == 65536L) {
                    onAutoNextEpisode(object);
                } else if (component == 33554432L) {
                    // A null result from playPrevious means there is no earlier episode, so the
                    // user gets both a toast and a spoken message.
                    if (playerPresenter.playPrevious(PingbackParamProvider.playSourceClick) == null) {
                        ToastHelper.showTextToast(BasePlayerActivity2.this, "当前播放内容为第一集");
                        VoiceTtsController2.getInstance().speak("当前播放内容为第一集", null);
                    }
                } else if (component == 16777216L) {
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("top").rseat("iqiyihome"), true);
                    RouterUtils.goToHomePage(BasePlayerActivity2.this, true);
                } else if (component == 134217728L && object != null && object instanceof FeedVideo) {
                    onFeedVideoSelected((FeedVideo) object);
                }
            }
        });
        // Most mask-layer callbacks do nothing here. isDlanMode reports the DLNA session state, id
        // 1 sends a pingback and goes back, and id 19 sends a pingback and opens the login page.
        videoView.setMaskLayerComponentListener(new IMaskLayerComponentListener() {
            @Override
            public void showStoryLine() {
            }

            @Override
            public boolean isDlanMode() {
                return DlanSessionHolder.isDlanActive();
            }

            @Override
            public void exitCastVideo() {

            }

            @Override
            public void onShowRightPanel(int view) {

            }

            @Override
            public int getInteractType() {
                return -1;
            }

            @Override
            public boolean isInteractMainVideo() {
                return false;
            }

            @Override
            public void clickInteractReplay() {
            }

            @Override
            public boolean isCustomVideo() {
                return false;
            }

            @Override
            public void onMaskLayerShowing(int maskLayerType) {

            }

            @Override
            public void onComponentClickEvent(int view, int id) {
                if (id == 1) {
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("monlayer").rseat("back"), true);
                    onBackBtnClicked();
                } else if (id == 19) {
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("diamm_tvod_payment1").rseat("login"), true);
                    RouterUtils.openNoValidateLogin(QyContext.getAppContext());
                }
            }
        });
        videoView.setMaskLayerInterceptor(new MaskLayerInterceptor() {
        });
        // Event listeners are set after the click listeners, on the same configured view.
        setVideoViewListeners();
    }

    protected void setVideoViewListeners() {
        // Each callback calls super first, then logs, then calls the matching handle method, so
        // subclasses change behavior by overriding handle methods rather than replacing this
        // listener. onProgressChanged is the only callback that writes no log line.
        videoView.setVideoViewListener(new VideoViewListener() {
            @Override
            public void onAdDataSourceReady(QYAdDataSource qyAdDataSource) {
                super.onAdDataSourceReady(qyAdDataSource);
                DebugLog.i(callbackTag, "onAdDataSourceReady ===== ");
                handleAdDataSource(qyAdDataSource);
            }

            @Override
            public void onAdStateChange(int adState) {
                super.onAdStateChange(adState);
                DebugLog.i(callbackTag, "onAdStateChange ===== " + adState);
                handleAdStateChange(adState);
            }

            @Override
            public void onCompletion() {
                super.onCompletion();
                DebugLog.i(callbackTag, "onCompletion ===== ");
                handleCompletion();
            }

            @Override
            public void onError(PlayerError playerError) {
                super.onError(playerError);
                DebugLog.i(callbackTag, "onError ===== ");
                handleError(playerError);
            }

            @Override
            public void onErrorV2(PlayerError2 playerError) {
                super.onErrorV2(playerError);
                DebugLog.i(callbackTag, "onErrorV2 ===== ");
                handleErrorV2(playerError);
            }

            @Override
            public void onInitFinish() {
                super.onInitFinish();
                DebugLog.i(callbackTag, "onInitFinish ===== ");
                handleInitFinish();
            }

            @Override
            public void onMovieStart() {
                super.onMovieStart();
                DebugLog.i(callbackTag, "onMovieStart ===== ");
                handleMovieStart();
            }

            @Override
            public void onPaused() {
                super.onPaused();
                DebugLog.i(callbackTag, "onPaused ===== ");
                handlePaused();
            }

            @Override
            public void onPlayerPriveMexStateChange(PriveMexState priveMexState) {
                super.onPlayerPriveMexStateChange(priveMexState);
                DebugLog.i(callbackTag, "onPlayerPriveMexStateChange ===== " + priveMexState);
                handlePriveMexStateChange(priveMexState);
            }

            @Override
            public void onPlaying() {
                super.onPlaying();
                DebugLog.i(callbackTag, "onPlaying ===== ");
                handlePlaying();
            }

            @Override
            public void onPrepared() {
                super.onPrepared();
                DebugLog.i(callbackTag, "onPrepared ===== ");
                handlePrepared();
            }

            @Override
            public void onProgressChanged(long currentPosition) {
                super.onProgressChanged(currentPosition);
                handleProgressChanged(currentPosition);
            }

            @Override
            public void onStopped() {
                super.onStopped();
                DebugLog.i(callbackTag, "onStopped ===== ");
                handleStopped();
            }

            @Override
            public void showVipTip(VipTipInfo vipTipInfo) {
                super.showVipTip(vipTipInfo);
                DebugLog.i(callbackTag, "showVipTip ===== ");
                handleVipTip(vipTipInfo);
            }
        });
    }

    /**
     * Registers the lanneDor data with QSR and pushes unique-language audio tracks to
     * PlayerDataController. handleMovieStart passes true and realPlay passes false. Exceptions are
     * thrown again in debug builds and printed otherwise.
     */
    public void updateUIControllerData(boolean isInit) {
        try {
            if (videoView != null && videoView.getVideoPlayerModel() != null) {
                videoView.registerLanneDorDataToQSR();
                AudioTrackInfo info = videoView.getVideoPlayerModel().getAudioTrackInfo();
                if (info != null) {
                    PlayerDataController.updateAudioTrack(AudioTrackUtil.getUniqueLanguageTracks(info), isInit);
                }
            }
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                throw ex;
            } else {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean isEnableCastModule() {
        return true;
    }

    /**
     * Returns null once release has cleared the view, so callers must check for null.
     */
    public QYVideoView getQYVideoView() {
        if (videoView != null) {
            return videoView.getQYVideoView();
        }
        return null;
    }

    public PlayerPresenter getVideoPlayerPresenter() {
        if (videoView != null) {
            return videoView.getPresenterInstance();
        }
        return null;
    }

    public void pause() {
        if (playerPresenter != null) {
            playerPresenter.pause();
        }
    }

    /**
     * Does nothing until ready is set; after doPlay it refreshes the audio-track data with isInit
     * false.
     */
    protected void realPlay() {
        if (ready) {
            doPlay();
            updateUIControllerData(false);
        }
    }

    @Override
    public ArrayList<CurrentPageData> getCurrentData() {
        return null;
    }

    /**
     * The watermark is reported as hidden, with empty icon arrays and a fixed position value.
     */
    @Override
    public boolean isWaterMarkVisible() {
        return false;
    }

    @Override
    public Drawable[] getHighlightIcons() {
        return new Drawable[0];
    }

    @Override
    public Drawable[] getDefaultIcons() {
        return new Drawable[0];
    }

    @Override
    public int getWaterMarkPosition() {
        return 2;
    }

    @Override
    public String getBstp() {
        return "0";
    }

    @Override
    public String[] getAleartData(String s) {
        return new String[0];
    }

    /**
     * The system back key follows the same route as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        onBackBtnClicked();
    }

    /**
     * Once the activity is finishing, further calls are ignored, so the doPlay error path and the
     * back logic can both call finish.
     */
    @Override
    public void finish() {
        if (isFinishing()) {
            return;
        }
        super.finish();
    }

    /**
     * Page name used in the pingbacks here and when next-episode stat data is built.
     */
    @Override
    public String getRpage() {
        return "full_ply";
    }

    @Override
    public String getVoicePageTag() {
        return "PlayerPage";
    }

    /**
     * Block names passed to createStatData, one for a manual next episode and one for an automatic
     * next episode.
     */
    private static final String NEXT_EPISODE_BLOCK = "next_ep";
    private static final String AUTO_NEXT_EPISODE_BLOCK = "auto_next_ep";
    protected final int placeholderId = 0x01;
    /**
     * Filled on first use and reused by later prepareNextEpisode calls; onAutoNextEpisode replaces
     * it with the automatic-next version.
     */
    protected PingbackParams nextEpisodeData = null;
    protected String suikePage = "suike_ply";
}
