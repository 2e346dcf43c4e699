/*
 * Abstract base activity that hosts the player view and ties it to the activity lifecycle,
 * voice-command routing, ads, login prompts, half-screen mode and on-screen image recognition.
 * onCreate builds and configures the video view first, because the video view supplies mHashCode,
 * the key for every per-session store (player data center, episode session, player manager, cached
 * short-drama data). Intent parsing fills playData, and realPlay/doPlay later consume it and set
 * it to null. VideoViewListener callbacks forward each playback status ordinal to
 * PlayerCallbackEvent and PingbackCollector and drive ads, tips, the market panel and login
 * guides. Subclasses supply initPlayData, play, pause, pauseDelay and updateUIControllerData, and
 * release() removes the per-hash state.
 */
package org.velreren.speaker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.AdStateFlags;
import com.iqiyi.videoview.AutoReplayManager;
import org.velreren.speaker.AdController;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.ExpandableAdPanel;
import com.iqiyi.videoview.HalfScreenFacade;
import com.iqiyi.videoview.OnScreenChangeListener;
import com.iqiyi.videoview.PlaylistManager;
import com.iqiyi.videoview.SpeakerVoiceParseUtil;
import com.iqiyi.videoview.VoicePlayerController;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.util.EventBusHelper;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.viewconfig.MaskLayerConfigBuilder;
import com.iqiyi.videoview.widgets.PlayerIconProvider;
import com.norvabex.player.mctoplayer.PumaPlayer;

import cast.control.CastSupportChecker;
import app.guide.VoiceState2;
import app.model4.BaikeInfoUtil;
import app.childmode.ChildModeController;
import debugtools.CustomerDebugVerifier;
import debugtools.PumaLogUtil;
import dlan.module.DlanSessionHolder;
import eventbus.EventBus2;
import hessian.Qimo;
import app.valrovia.popup.ValroViaPopupWindow;
import app.valrovia.popup.ServiceCallback;
import app.hotlist.HotListController;
import valrovia.ImageRecognizer;
import io.ScreenUtils2;
import app.speaker.playback.PlayerLauncher;
import app.popup2.LoginPopup;
import app.config.switches.PlayerLoginStrategy;
import masklayer.MaskLayerInterceptor;
import app.talterio.TalteRio;
import app.talterio.TalteRioCache;
import passport.module.PassportModuleHelper;
import playerdata.PingbackParams;
import player.PlayerInfoProvider;
import player.module.AppPreferences;
import player.module.DeferredQueue;
import player.module.IntPairStore;
import player.module.ResLayoutIds;
import player.module.ResStringIds;
import player.module.ResViewIds;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;
import player.module.TimerUtil2;
import player.module.VoiceCommandRouter;
import playerbase.UiTaskRunner;
import app.player.bridge.DlanHelper;
import player.core.PlayerPresenter;
import player.core.WaterMarkController;
import app.player2.DlanPlayDataCenter;
import app.player2.PlayerError2;
import app.browser.RouterUtils;
import app.pingback2.PingbackParamProvider;
import app.pingback2.SpeakerPingback;
import app.stats2.PingbackCollector;
import app.vip.FeatureSwitch;
import app.tip.TipPopupHelper;
import app.deadline.AutoTips;
import app.dialog2.ToastHelper;
import voice.VoiceTtsController2;
import player.ui.SuggestUtil;
import vip.VipTipInfo;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.player.PlayerManager;
import org.teldetix.video.player.PlayerStatusChangeListener;
import org.teldetix.video.utils.ScreenUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.eventbus.EventBusIndex_player;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.PermissionUtil;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.SpeakerRateUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.message.exbean.MessageDispatchExBean;

public abstract class BasePlayerActivity extends QimoBaseActivity implements
        CastSupportChecker, OnScreenChangeListener {

    protected static final String TAG = "BasePlayerActivity";
    /**
     * Voice playback controller taken from the video view's player model; next, previous, replay,
     * pause, resume and DLAN pushes all go through it.
     */
    protected VoicePlayerController mPlayerVoiceSDK;
    /**
     * Main-thread handler for delayed work: the deferred resume step, delayed login prompts and
     * dismissing the permission tip; its callbacks are removed in onDestroy.
     */
    protected final ActionHandler mActionHandler = new ActionHandler();
    protected QiyiVideoView mVideoView;
    /**
     * View whose animation is cleared each time an image-recognition result or error arrives.
     */
    protected View recog;

    /**
     * True until doPlay has run once; handleNewIntent hides panels and mask layers only after the
     * first play.
     */
    protected boolean mIsFirstPlay = true;
    /**
     * doPlay runs only while this is true; realPlay checks it and otherwise does nothing.
     */
    protected boolean isLicenseConfirm = false;
    private boolean hasRegisterVoiceMessageEventBus = false;

    /**
     * Hash of the video view, read in initVideoView; it keys SpeakerPlayerDataCenter,
     * EpisodeManager, PlayerManager and the DLAN calls, and stays set after mVideoView is nulled
     * in release().
     */
    protected int mHashCode;
    /**
     * Pending play request: set by parseIntent, consumed by doPlay and set back to null there, and
     * refilled from the data center in resumeMethod while a DLAN session is active.
     */
    protected PlayData playData;
    /**
     * Popup showing recognition results; at most one is kept, and any previous one is dismissed
     * before a new one is shown.
     */
    private ValroViaPopupWindow aiPopupwindow;

    private PopupWindow mPhoneStatePopupWindow;
    /**
     * Holds 1, the same value doPlay's permission request passes as a literal.
     */
    protected final int REQUEST_CODE_INFO_OF_PHONE_SETTINGS = 1;

    ExpandableAdPanel marketUtil;
    private ViewGroup mMarketGroup;
    /**
     * Set when onPrepared finds the activity not resumed and pauses playback; onResume resumes
     * playback and clears it.
     */
    boolean isPreparePause = false;

    //短剧
    protected boolean isTalteRio = false;
    /**
     * Ensures the market ViewStub is inflated at most once, since a ViewStub can be inflated only
     * one time.
     */
    private boolean mPlayerMarketIsShow = false;
    /**
     * Progress-callback counter for the market panel; onMovieStart resets it to 0 for each new
     * movie.
     */
    private int mPlayerMarketUseTime = 0;

    /**
     * The order matters: the layout must be set before initVideoView looks up the video view, and
     * initVideoView must run before anything that reads mHashCode. The half-player setup runs last
     * because it reads playData, which initPlayData fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the runner's current mode and registers its key; onDestroy unregisters the same
        // key.
        UiTaskRunner runner = UiTaskRunner.INSTANCE;
        runner.applyMode(runner.getCurrentMode());
        runner.register(runner.getKey());

        SpeakerConfigUtils.migrateDanmakuClick();

        setContentView(getResId());
        // generate and register voice command instance id.
        VoiceCommandRouter.instance.setActiveInstanceId(VoiceCommandRouter.instance.createInstanceId());
        VoiceCommandRouter.instance.registerInstance(VoiceCommandRouter.instance.getActiveInstanceId());

        initVideoView();
        PumaLogUtil.openPumaLog();

        initPlayData(true);
        readTalteRioFlag(getIntent());
        // 读小剧场
        readTalteRioData();
        isFirstWindowShow = false;
        Log.i("voice_version", "code:" + VersionUtils.getVersionCode(this) + ",name:" + VersionUtils.getVersionName(this));
        if (!ScreenUtils.hasInited()) {
            ScreenUtils.init(this);
        }
        EpisodeManager.ensureSession(mHashCode);
        // 新建PlayerData
        SpeakerPlayerDataCenter.create(mHashCode);
        // Maps this activity's hash to the video hash; release() removes the entry.
        IntPairStore.put(this.hashCode(), mHashCode);

        // The code numbers passed here with type 2 differ per lifecycle step (create, start,
        // resume, pause, stop, destroy, movie start).
        PlayerCallbackEvent.postIfEnabled(2, 1016);

        registerLoginSuccessBroadcast();
        // 每次播放器创建时先初始化flag
        SpeakerPlayerDataCenter.getInstance(this.mHashCode).setFlag(0);

        PlayerInfoProvider.setActivity(this);
        // PlayerInfoProvider receives a stage number per lifecycle callback: 1 create, 2 start, 3
        // resume, 4 pause, 5 stop, 6 destroy.
        PlayerInfoProvider.setMode(this,1);
        // 初始化半屏模式
        initHalfPlayer();
    }

    /**
     * The message-bus subscription is made here only when isFirstWindowShow is set; otherwise
     * onWindowFocusChanged makes it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerUtil2.instance.logLap("PlayerActivity onStart");
        if (isFirstWindowShow) {
            //注册消息总线（第一次播放由onWindowFocusChanged，非第一次在播放器创建时完成）
            registerVoiceMessageEventBus();
        }
        if (mVideoView != null) {
            mVideoView.onActivityStart();
        }
        PlayerCallbackEvent.postIfEnabled(2, 1017);
        BuildConfigUtils.syncConfig();

        PlayerInfoProvider.setMode(this,2);
    }

    /**
     * While isFirstWindowShow is false, every focus change, whether gained or lost, sets the
     * ad-pingback preference and sends the bus subscription again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TimerUtil2.instance.logLap("PlayerActivity onWindowFocusChanged");
        if (!isFirstWindowShow) {
            SharedPreferencesFactory.set(getApplicationContext(), "sp_key_send_player_ad_pingback", true);
            SpeakerLog.info(TAG, "onWindowFocusChanged:" + "play status:" + getQYVideoView().getCurrentState());
            registerVoiceMessageEventBus();
        }
    }

    /**
     * Subscribes this activity through the message-dispatch module (request 102), passing the
     * generated player event index so the bus can find its subscriber methods. The flag lets
     * onStop unsubscribe only after a subscribe, and the activity is also queued in DeferredQueue,
     * which onDestroy flushes.
     */
    private void registerVoiceMessageEventBus() {
        ICommunication messageDispatchModule = ModuleManager.getInstance().getMessageDispatchModule();
        MessageDispatchExBean mb = MessageDispatchExBean.obtain(102);
        mb.setSubscriber(this);
        mb.setIndex(new org.velreren.eventbus.EventBusIndex_player());
        mb.setIndexClassName(org.velreren.eventbus.EventBusIndex_player.class.getName());
        messageDispatchModule.sendDataToModule(mb);
        hasRegisterVoiceMessageEventBus = true;

        DeferredQueue.enqueue(this);
    }

    /**
     * Counterpart of the subscribe call: request 103 removes this subscriber, and the flag is
     * cleared so a second onStop sends nothing.
     */
    private void unregisterVoiceMessageEventBus() {
        ICommunication messageDispatchModule = ModuleManager.getInstance().getMessageDispatchModule();
        MessageDispatchExBean mb = MessageDispatchExBean.obtain(103);
        mb.setSubscriber(this);
        messageDispatchModule.sendDataToModule(mb);
        hasRegisterVoiceMessageEventBus = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        //消息总线
        if (hasRegisterVoiceMessageEventBus) {
            unregisterVoiceMessageEventBus();
        }
        if (mVideoView != null) {
            mVideoView.onActivityStop();
        }
        PlayerCallbackEvent.postIfEnabled(2, 1019);

        PlayerInfoProvider.setMode(this,5);
    }

    /**
     * Handler messages are removed before teardown so a delayed resumeMethod or login prompt
     * cannot run on a destroyed activity. The login receiver is registered on the application
     * context, so it must be unregistered here or it would outlive the activity.
     */
    @Override
    protected void onDestroy() {
        UiTaskRunner runner = UiTaskRunner.INSTANCE;
        runner.unregister(runner.getKey());
        VoiceCommandRouter.instance.unregisterInstance(VoiceCommandRouter.instance.getActiveInstanceId());
        if (mActionHandler != null) {
            mActionHandler.removeCallbacksAndMessages(null);
        }
        PlayerCallbackEvent.postIfEnabled(7, null);
        PlayerCallbackEvent.postIfEnabled(2, 1007);
        unregisterLoginSuccessBroadcast();

        PlayerInfoProvider.setActivity(null);
        PlayerInfoProvider.setMode(this,6);

        super.onDestroy();
        SuggestUtil.clearCache();
        dismissPermissionPopWindow();
        closeFloatView();
        DeferredQueue.flush();
        EventBus2.getInstance().clear();
    }

    /**
     * When mask layer type 27 is showing and the user is not adult-verified, the method returns
     * early: no resume step, no callback event and no login init run, so that layer stays up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView.getQYVideoView() != null && mVideoView.getQYVideoView().isMakerLayerShow()
                && mVideoView.getQYVideoView().getCurrentMaskLayerType() == 27
                && !PassportModuleHelper.isAdultVerified()) {
            DebugLog.i(TAG, "登录浮层不退出");
            return;
        }
        // The resume work is posted 200 ms later; removing any queued copy first collapses several
        // quick resumes into one run.
        mActionHandler.removeMessages(ActionHandler.MSG_RESUME_METHOD);
        mActionHandler.sendEmptyMessageDelayed(ActionHandler.MSG_RESUME_METHOD, 200);

        PlayerCallbackEvent.postIfEnabled(2, 1012);
        if (isPreparePause) {
            mPlayerVoiceSDK.resume();
            isPreparePause = false;
        }

        requestInitLogin();

        PlayerInfoProvider.setMode(this,3);
    }

    /**
     * Sends client request 208 from a background job rather than on the UI thread, so onResume
     * does not wait for it.
     */
    private void requestInitLogin() {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                ClientExBean bean = new ClientExBean(208);
                ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
            }
        }, "onResume_InitLogin");
    }

    /**
     * Hides the market panel and auto tips so they do not stay on screen while the activity is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.onActivityPause();
        }
        hidePlayMarket();

        PlayerCallbackEvent.postIfEnabled(2, 1018);

        AutoTips.hideTips();

        PlayerInfoProvider.setMode(this,4);
    }

    protected abstract void pauseDelay();

    protected abstract boolean initPlayData(boolean isOnCreate);

    protected abstract void pause();

    protected abstract void play();

    /**
     * Default content layout; subclasses may override it, but the layout must contain the video
     * view and the ViewStubs and containers looked up later.
     */
    protected int getResId() {
        return ResLayoutIds.playerActivity;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * activity, the main thread.
     */
    protected class ActionHandler extends Handler {

        static final int MSG_RESUME_METHOD = 3;

        public ActionHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESUME_METHOD:
                    resumeMethod();
                    break;
            }
        }
    }

    /**
     * Runs 200 ms after onResume. doPlay sets playData to null after each play, so during a DLAN
     * session it is restored from the data center here before the video view resumes.
     */
    private void resumeMethod() {
        if (playData == null && DlanSessionHolder.isDlanActive()) {
            playData = SpeakerPlayerDataCenter.getInstance(mHashCode).getPlayData();
        }
        mVideoView.onActivityResume();
        // 大核使用信息
        SpeakerLog.error(TAG, "check is pridavia:" + PridaViaManager.getInstance().isPridaVia());
        CustomerDebugVerifier.verifyOnResume(this);
    }

    /**
     * Every ACTION_DOWN shows the fast-seek hint before normal dispatch; the return value is
     * super's, so touch handling itself is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mPlayerVoiceSDK != null) {
            mPlayerVoiceSDK.showFastSeekHint();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        onBackBtnClicked();
    }

    /**
     * PlayerLauncher.enabled works as a one-shot flag: the first back press clears it and routes
     * to the home page, and later presses just finish the activity.
     */
    private void onBackBtnClicked() {
        //播放页跳转主页
        if (PlayerLauncher.enabled) {
            PlayerLauncher.enabled = false;
            RouterUtils.goToHomePage(BasePlayerActivity.this, true);
        } else {
            finish();
        }
    }
    /**
     * Does nothing here; subclasses override it to show the panel for the three component ids
     * routed to it.
     */
    protected void showPortraitPanel(long componentId) {
    }

    /**
     * Cancels any pending auto-full-screen message first, so a delayed message cannot fire again
     * after the switch has already been made.
     */
    protected void enterFullScreenImmediately() {
        mHandler.removeMessages(MSG_AUTO_FULL_SCREEN);
        if (HalfScreenFacade.isSupported() && HalfScreenFacade.isHalfPlayer()) {
            HalfScreenFacade.setHalfScreen(false);
        }
    }

    /**
     * Each builder folds its on/off switches into a single long, one per screen area (landscape
     * top, middle, bottom, mask layer), and VideoViewConfig takes those longs as they are.
     */
    protected VideoViewConfig createVideoViewConfig() {
        VideoViewConfig config = new VideoViewConfig();
        long landscapeTopConfig = new LandscapeTopConfigBuilder()
                .back(true)
                .optionMore(true)
                .sysInfo(false)
                .title(true)
                .dolby(true)
                .danmaku(true)
                .evdeRex(true)
                .subTitle(true)
                .build();

        long landscapeMiddleConfig = new LandscapeMiddleConfigBuilder()
                .lockScreenOrientation(false)
                .qiguan(true)
                .recommend(true)
                .build();

        long landscapeBottomConfig = new LandscapeBottomConfigBuilder()
                .seekBar(true)
                .pauseOrStart(true)
                .next(true)
                .positionAndDuration(true)
                .bitStream(true)
                .subtitle(true)
                .audioTrack(true)
                .speedPlay(true)
                .lanneDor(true)
                .episode(true)
                .build();

        long maskLayerConfig = new MaskLayerConfigBuilder()
                .back(true)
                .castIcon(false)
                .build();

        return config.landscapeTopConfig(landscapeTopConfig)
                .landscapeMiddleConfig(landscapeMiddleConfig)
                .landscapeBottomConfig(landscapeBottomConfig)
                .maskLayerConfig(maskLayerConfig);
    }

    /**
     * The configuration is applied before onActivityCreate, and mHashCode is read only after that.
     * The voice controller is obtained before the listeners are attached, because their callbacks
     * call it.
     */
    void initVideoView() {
        mVideoView = findViewById(ResViewIds.videoView);
        if (mVideoView == null) {
            finish();
        }
        VideoViewConfig videoViewConfig = createVideoViewConfig();
        mVideoView.configureVideoView(videoViewConfig);
        mVideoView.onActivityCreate();
        configVideoViewSize(null);
        setWaterMarkController();
        mHashCode = mVideoView.getHashcode();
        mVideoView.setCastController(this);

        mPlayerVoiceSDK = mVideoView.getVideoPlayerModel().getVoicePlayerController();
        setSDKClickListener();

        //读小剧场
        readTalteRioData();
    }

    /**
     * Attaches four listeners to the video view: picture capture for recognition, component
     * clicks, mask-layer events, and playback/ad state changes.
     */
    protected void setSDKClickListener() {
        mVideoView.getQYVideoView().setCapturePictureListener(new ICapturePictureListener() {
            // The captured bitmap is Base64-encoded and sent with the current episode index and
            // tvId; the callbacks may arrive after the activity is gone, so each one checks
            // isActivityAlive first.
            @Override
            public void onCapturePicture(Bitmap bitmap) {
                ImageRecognizer.INSTANCE.recognize(ImageRecognizer.INSTANCE.toBase64(bitmap),
                        SpeakerPlayerDataCenter.getInstance(mHashCode).getCurrentIndex(),
                        new ServiceCallback() {
                            // On failure, a one-entry list with a fixed question and the answer
                            // "fail" is built so the same popup can show the failure; the spoken
                            // message uses onCompletionListener, which restarts playback and
                            // schedules the popup's auto-dismiss.
                            @Override
                            public void onError(String result) {
                                if (!isActivityAlive()) {
                                    return;
                                }
                                if (aiPopupwindow != null) {
                                    aiPopupwindow.dismiss();
                                    aiPopupwindow = null;
                                }
                                if (recog != null) {
                                    recog.clearAnimation();
                                }
                                VoiceState2 state = new VoiceState2();
                                state.setQuestion("我也不知道TA是谁，好难过");
                                state.setAnswer("fail");
                                List<VoiceState2> list = new ArrayList<>();
                                list.add(state);
                                VoiceTtsController2.getInstance().speak("我也不知道他是谁，好难过", onCompletionListener);
                                aiPopupwindow = new ValroViaPopupWindow(BasePlayerActivity.this, mVideoView, list);
                                aiPopupwindow.showAtAnchor();
                            }

                            // With exactly one result, its reply goes to the encyclopedia lookup
                            // and its question is spoken. With several results, both are joined;
                            // an empty list takes the multi-result branch with both strings empty.
                            @Override
                            public void onResult(List<VoiceState2> result) {
                                if (!isActivityAlive()) {
                                    return;
                                }

                                if (aiPopupwindow != null) {
                                    aiPopupwindow.dismiss();
                                    aiPopupwindow = null;
                                }
                                if (recog != null) {
                                    recog.clearAnimation();
                                }
                                if (result.size() == 1) {
                                    BaikeInfoUtil.INSTANCE.requestBaikeInfo(result.get(0).getReply());
                                    VoiceTtsController2.getInstance().speak("识别出来啦，他是" + result.get(0).getQuestion(), onCompletionListener);
                                } else {
                                    // For results A/r1 and B/r2, question becomes "A、B、" (a
                                    // separator after every item) and reply becomes "r1,r2" (comma
                                    // only between items).
                                    String question = "";
                                    String reply = "";
                                    for (int i = 0; i < result.size(); i++) {
                                        question += result.get(i).getQuestion() + "、";
                                        if (i == 0) {
                                            reply = result.get(0).getReply();
                                        } else {
                                            reply += "," + result.get(i).getReply();
                                        }
                                    }
                                    BaikeInfoUtil.INSTANCE.requestBaikeInfo(reply);
                                    VoiceTtsController2.getInstance().speak("识别出来啦，他们是" + question, onCompletionListener);
                                }
                                aiPopupwindow = new ValroViaPopupWindow(BasePlayerActivity.this, mVideoView, result);
                                aiPopupwindow.showAtAnchor();
                            }
                        }, SpeakerPlayerDataCenter.getInstance(mHashCode).getTvId());
            }
        });
        // 组件点击回调
        mVideoView.setPlayerComponentClickListener(new IPlayerComponentClickListener() {
            // ComponentSpec.getComponent maps the raw component id to an event id, and each branch
            // below handles one event id or a set of them.
            @Override
            public void onPlayerComponentClicked(long componentId, Object object) {
                long eventId = ComponentSpec.getComponent(componentId);

                // Event 1 acts like the back key, event 65536 plays the next item and event
                // 33554432 plays the previous one; a null return from the controller means no such
                // item, which triggers a toast plus a spoken message.
                if (eventId == 1L) {
                    onBackBtnClicked();
                } else if (eventId == 65536L) {
                    Log.i(TAG, "ComponentClickListener play_next");
                    // Click pingback parameters are passed on only when the click supplies them;
                    // otherwise playNext gets null.
                    if (object instanceof PingbackParams) {
                        if (mPlayerVoiceSDK.playNext(BasePlayerActivity.this, (PingbackParams) object, mHashCode) == null) {
                            ToastHelper.showTextToast(BasePlayerActivity.this, "已经是最后一集了");
                            VoiceTtsController2.getInstance().speak("已经是最后一集了", null);
                        }
                    } else if (mPlayerVoiceSDK.playNext(BasePlayerActivity.this, null, mHashCode) == null) {
                        ToastHelper.showTextToast(BasePlayerActivity.this, "已经是最后一集了");
                        VoiceTtsController2.getInstance().speak("已经是最后一集了", null);
                    }
                } else if (eventId == 33554432L) {
                    if (mPlayerVoiceSDK.playPrevious(PingbackParamProvider.playSourceClick) == null) {
                        ToastHelper.showTextToast(BasePlayerActivity.this, "当前播放内容为第一集");
                        VoiceTtsController2.getInstance().speak("当前播放内容为第一集", null);
                    }
                } else if (eventId == 16777216L) {
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("top").rseat("iqiyihome"), true);
                    RouterUtils.goToHomePage(BasePlayerActivity.this, true);
                } else if (eventId == 8589934592L || eventId == 4096L
                        || eventId == 1048576L) {
                    showPortraitPanel(eventId);
                } else if ((eventId == 16L) && HalfScreenFacade.isHalfPlayer()) {
                    enterFullScreenImmediately();
                }
            }

        });
        // 浮层点击回调
        mVideoView.setMaskLayerComponentListener(new IMaskLayerComponentListener() {

            @Override
            public void exitCastVideo() {
                mVideoView.getVideoPlayerModel().exitCast();
            }

            @Override
            public boolean isDlanMode() {
                return DlanSessionHolder.isDlanActive();
            }

            @Override
            public void onShowRightPanel(int maskLayerType) {

            }

            // Any mask layer other than type 21 forces full screen, so the layer is not shown
            // inside the half-screen view.
            @Override
            public void onMaskLayerShowing(int maskLayerType) {
                DebugLog.i(TAG, "onMaskLayerShowing type: " + maskLayerType);
                if (maskLayerType != 21
                        && HalfScreenFacade.isHalfPlayer()) {
                    enterFullScreenImmediately();
                }
            }

            @Override
            public void showStoryLine() {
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
            public boolean isCustomVideo() {
                return false;
            }

            @Override
            public void clickInteractReplay() {

            }

            // Action 1 sends a pingback and goes back, 19 opens login, 31 replays, and 1000
            // notifies the presenter that a panel closed; other actions are ignored.
            @Override
            public void onComponentClickEvent(int type, int action) {
                if (action == 1) {
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("monlayer").rseat("back"), true);
                    onBackBtnClicked();
                } else if (action == 19) {
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply").block("diamm_tvod_payment1").rseat("login"), true);
                    RouterUtils.openNoValidateLogin(QyContext.getAppContext());
                } else if (action == 31) {
                    if (mPlayerVoiceSDK != null) {
                        mPlayerVoiceSDK.replay();
                    }
                } else if (action == 1000) {
                    if (mVideoView == null || mVideoView.getPresenterInstance() == null) {
                        return;
                    }
                    mVideoView.getPresenterInstance().onPanelDismissed();
                }
            }
        });

        mVideoView.setMaskLayerInterceptor(new MaskLayerInterceptor() {
        });

        mVideoView.setVideoViewListener(new VideoViewListener() {

            // The fetched player info is passed on only while the half-screen player is active,
            // since only it uses the info here.
            @Override
            public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
                super.fetchCurrentPlayDetailSuccess(playerInfo);
                SpeakerLog.info(TAG, "fetchCurrentPlayDetailSuccess: " + playerInfo.getVideoInfo());
                if (HalfScreenFacade.isHalfPlayer()) {
                    HalfScreenFacade.setPlayerInfo(playerInfo);
                }
            }

            // On completion, the recognition popup is force-dismissed, the status ordinal goes to
            // both the callback bus and the collector, and then type 4 reports whether the session
            // still has a current episode.
            @Override
            public void onCompletion() {
                super.onCompletion();
                if (aiPopupwindow != null) {
                    aiPopupwindow.forceDismiss();
                    aiPopupwindow = null;
                }
                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.ONCOMPLETE;
                PlayerCallbackEvent.postIfEnabled(1,
                        strStatus.ordinal());
                PingbackCollector.sendEvent(strStatus.ordinal(),
                        PlayerInfoProvider.getVideoSummary());
                PlayerCallbackEvent.postIfEnabled(4,
                        EpisodeManager.hasCurrentEpisode(mHashCode));
            }

            // The business error is converted into a code stored as the session id before the
            // ERROR status is posted; onError below does the same for the older PlayerError type.
            @Override
            public void onErrorV2(PlayerError2 error) {
                super.onErrorV2(error);
                SpeakerPlayerDataCenter.getInstance(mHashCode)
                        .setSessionId(PlayerCallbackEvent.toErrorCode(error.getBusiness()));
                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.ERROR;
                PlayerCallbackEvent.postIfEnabled(1,
                        strStatus.ordinal());
                PingbackCollector.sendEvent(strStatus.ordinal(),
                        PlayerInfoProvider.getVideoSummary());
            }

            @Override
            public void onError(PlayerError error) {
                super.onError(error);
                SpeakerPlayerDataCenter.getInstance(mHashCode)
                        .setSessionId(PlayerCallbackEvent.fromPlayerError(error));
                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.ERROR;
                PlayerCallbackEvent.postIfEnabled(1,
                        strStatus.ordinal());
                PingbackCollector.sendEvent(strStatus.ordinal(),
                        PlayerInfoProvider.getVideoSummary());
            }

            // The pre-ad data is recorded in AdController before super runs, so it is in place
            // before the default handling.
            @Override
            public void onAdDataSourceReady(QYAdDataSource adDataSource) {
                DebugLog.i(TAG, "onAdDataSourceReady ====== ");
                AdController.updatePreAdFetched(adDataSource.getObject(), mHashCode);
                super.onAdDataSourceReady(adDataSource);
            }

            // State 1 marks an ad as showing (except in DLAN mode) and closes the popups over the
            // player; any other state clears the ad's h5Url and the showing flag.
            @Override
            public void onAdStateChange(int adState) {
                super.onAdStateChange(adState);
                SpeakerLog.info(TAG, "onAdStateChange:" + adState);
                if (adState == 1) {
                    if (!DlanHelper.isDlanMode(mHashCode)) {
                        AdController.isShowing = true;
                    }
                    closeFloatView();
                } else {
                    AdController.h5Url = "";
                    AdController.isShowing = false;
                }
                if (HalfScreenFacade.isHalfPlayer()) {
                    HalfScreenFacade.updateBottomTitle();
                    HalfScreenFacade.onAdStateChange(adState);
                }
            }

            @Override
            public void onInitFinish() {
                super.onInitFinish();
                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.GETADDR_SUCCESS;
                PlayerCallbackEvent.postIfEnabled(1,
                        strStatus.ordinal());
                PingbackCollector.sendEvent(strStatus.ordinal(),
                        PlayerInfoProvider.getVideoSummary());
            }

            // Per-movie reset: the market counter, ad flags and the hot-list extra are cleared,
            // and the hot list is refreshed if it is empty and not already loading. Here the
            // PLAYING ordinal is posted as a String, while the other status callbacks pass the
            // int.
            @Override
            public void onMovieStart() {
                super.onMovieStart();
                SpeakerLog.info(TAG, "onMovieStart:");
                TimerUtil2.instance.stopTracing("youhua");
                initAfterMovieStart();
                RouterUtils.requestPlayerInit();
                mPlayerMarketUseTime = 0;
                if (StringUtils2.isListEmpty(HotListController.getInstance().getHotList())
                        && !HotListController.getInstance().isLoading) {
                    HotListController.getInstance().refreshHotList();
                }
                AppPreferences.clearHotlistValrovia();
                AdController.isShowing = false;
                AdStateFlags.enabled = false;
                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.PLAYING;
                PlayerCallbackEvent.postIfEnabled(1,
                        String.valueOf(strStatus.ordinal()));
                PingbackCollector.sendEvent(strStatus.ordinal(),
                        PlayerInfoProvider.getVideoSummary());
                PlayerCallbackEvent.postIfEnabled(2, 1013);
                updateUIControllerData(true);
                AutoTips.showTips(BasePlayerActivity.this,
                        "视频简介", true,
                        new AutoTips.OnShowedListener() {
                            @Override
                            public void onShowed() {
                                VoiceTtsController2.getInstance().speak("您可以说" + AutoTips.getPrefix() + "视频简介", null);
                            }
                        });
                // In half-screen mode, full screen is scheduled after FULL_SCREEN_DELAY_MS and
                // screen changes are observed; popups such as the login guide appear only once
                // onScreenChange reports the view is not full screen. Otherwise they are shown
                // now.
                if (HalfScreenFacade.isHalfPlayer()) {
                    autoEnterFullScreenDelay();
                    HalfScreenFacade.updateBottomTitle();
                    HalfScreenFacade.addScreenChangeListener(BasePlayerActivity.this);
                } else {
                    showPops();
                }
            }

            @Override
            public void onPlaying() {
                super.onPlaying();
                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.PLAYING;
                PlayerCallbackEvent.postIfEnabled(1,
                        strStatus.ordinal());
                PingbackCollector.sendEvent(strStatus.ordinal(),
                        PlayerInfoProvider.getVideoSummary());
            }

            @Override
            public void onPaused() {
                super.onPaused();
                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.PAUSE;
                PlayerCallbackEvent.postIfEnabled(1,
                        strStatus.ordinal());
                PingbackCollector.sendEvent(strStatus.ordinal(),
                        PlayerInfoProvider.getVideoSummary());
            }

            // Each progress tick counts toward the market panel threshold in showPlayMarket before
            // the default handling runs.
            @Override
            public void onProgressChanged(long currentPosition) {
                showPlayMarket();
                super.onProgressChanged(currentPosition);
            }

            @Override
            public void onStopped() {
                hidePlayMarket();
                super.onStopped();
            }

            // PlayerManager is told first, then definition 3 is set when that build switch is on.
            // If the activity is not resumed when preparation ends, playback is paused and
            // isPreparePause makes onResume continue it.
            @Override
            public void onPrepared() {
                SpeakerLog.debug(TAG, "onPrepared");
                PlayerManager.getInstance(mHashCode).onPrepared();
                if (BuildConfigUtils.isXiaoAiSmallOn()) {
                    mPlayerVoiceSDK.setDefinition(3);
                }
                super.onPrepared();
                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.ONPREPARE;
                PlayerCallbackEvent.postIfEnabled(1,
                        strStatus.ordinal());
                PingbackCollector.sendEvent(strStatus.ordinal(),
                        PlayerInfoProvider.getVideoSummary());
                if (!isOnResumed()) {
                    isPreparePause = true;
                    mPlayerVoiceSDK.pause();
                }
            }

            @Override
            public void showVipTip(VipTipInfo vipTipInfo) {
                super.showVipTip(vipTipInfo);
            }

            // The watermark controller is set again every time a surface is created.
            @Override
            public void onSurfaceCreate(int surface, int surface2) {
                DebugLog.i(TAG, "onSurfaceCreate ====== ");
                setWaterMarkController();
            }

            // Only in the channel-two build. The ad type handled as pre-roll (0) sets
            // PlayerManager's pre-ad flag and posts PLAYING_PRE_ADS, and type 2 posts
            // PLAYING_MID_ADS, each only for ad state 1 or 101.
            @Override
            public void onPlayerPriveMexStateChange(PriveMexState priveMexState) {
                super.onPlayerPriveMexStateChange(priveMexState);
                SpeakerLog.debug(TAG, "onPlayerPriveMexStateChange:" + priveMexState.getAdType());
                if (BuildConfigUtils.isChannelKeyTwo()) {
                    switch (priveMexState.getAdType()) {
                        case 0:
                            if (1 == priveMexState.getAdState()
                                    || 101 == priveMexState.getAdState()) {
                                PlayerManager.getInstance(mHashCode).setPlayingPreAd(true);
                                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.PLAYING_PRE_ADS;
                                PlayerCallbackEvent.postIfEnabled(1,
                                        strStatus.ordinal());
                                PingbackCollector.sendEvent(strStatus.ordinal(),
                                        PlayerInfoProvider.getVideoSummary());
                            }
                            break;
                        case 2:
                            if (1 == priveMexState.getAdState()
                                    || 101 == priveMexState.getAdState()) {
                                PlayerStatusChangeListener.PlayerStatus strStatus = PlayerStatusChangeListener.PlayerStatus.PLAYING_MID_ADS;
                                PlayerCallbackEvent.postIfEnabled(1,
                                        strStatus.ordinal());
                                PingbackCollector.sendEvent(strStatus.ordinal(),
                                        PlayerInfoProvider.getVideoSummary());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Swaps in the watermark drawables from PlayerIconProvider, passing the same array for both
     * arguments; nothing happens before the presenter and its model exist.
     */
    public void initAfterMovieStart() {
        if (getVideoPlayerPresenter() != null
                && getVideoPlayerPresenter().getVideoPlayerModel() != null) {
            Drawable[] waterMarks = PlayerIconProvider
                    .getDrawables(getVideoPlayerPresenter().getVideoPlayerModel());
            getQYVideoView().dynamicReplaceWaterMarkResoure(waterMarks, waterMarks);
        }

    }

    /**
     * Replaces any pending auto-full-screen message, so at most one is queued; mHandler then calls
     * enterFullScreenImmediately after FULL_SCREEN_DELAY_MS.
     */
    private void autoEnterFullScreenDelay() {
        if (HalfScreenFacade.isHalfPlayer()) {
            mHandler.removeMessages(MSG_AUTO_FULL_SCREEN);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_FULL_SCREEN, FULL_SCREEN_DELAY_MS);
        }
    }

    /**
     * Called when an ad starts showing and on destroy: it refreshes the mask layer to drop the
     * right panel and dismisses the recognition popup if it is visible.
     */
    private void closeFloatView() {
        DebugLog.i(TAG, "closeFloatView when ad show: " + Thread.currentThread());
        requestHideRightPanel();
        if (aiPopupwindow != null && aiPopupwindow.isShowing()) {
            aiPopupwindow.dismiss();
        }
    }

    private void requestHideRightPanel() {
        if (mVideoView != null && mVideoView.getPresenterInstance() != null) {
            mVideoView.getPresenterInstance().refreshMaskLayer();
        }
    }

    /**
     * Asks the passport module (request 10007) whether its login popup is on screen; the answer is
     * unboxed from an Object to a boolean.
     */
    private boolean isLoginPopShowing() {
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(10007));
    }

    /**
     * Forwards the request and result codes, plus the "token" extra when it is not empty, to the
     * passport module as request 10008.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        ICommunication commPassport = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(10008);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        if (!StringUtils2.isEmptyString(intent.getStringExtra("token"))) {
            bundle.putString("token", intent.getStringExtra("token"));
        }
        bean.bundle = bundle;
        commPassport.sendDataToModule(bean);
    }

    /**
     * Only results for request codes 1001 or 1003 that return RESULT_OK while the login popup is
     * showing go to the passport module; every other result takes the default path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //登录返回重新加载
        if ((requestCode == 1001 || requestCode == 1003)
                && resultCode == Activity.RESULT_OK && isLoginPopShowing()) {
            dispatchActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The video view's layout params are cast to RelativeLayout.LayoutParams, so its parent must
     * be a RelativeLayout. Width always fills the parent.
     */
    protected void configVideoViewSize(Configuration newConfig) {
        try {
            if (mVideoView != null) {
                RelativeLayout.LayoutParams vLp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                vLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (BuildConfigUtils.isPortrait()) {
                    // Portrait builds use a 16:9 box: a 1080 px wide screen gives 1080 × 9 / 16 =
                    // 607.5, rounded to 608 px, centered in the parent.
                    vLp.height = Math.round(ScreenUtils2.getScreenWidth(this) * 9f / 16);
                    vLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    vLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                mVideoView.setLayoutParams(vLp);
                mVideoView.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
            // In debug builds the exception is rethrown so layout problems surface; in release
            // builds it is only printed.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged, newConfig.orientation = "
                + newConfig.orientation);
        configVideoViewSize(newConfig);
    }

    /**
     * Without a "talteRioData" extra an empty TalteRio is cached. A null extra value is not
     * cached. Entries are keyed by the QYVideoView hash and removed in release().
     */
    protected void readTalteRioData() {
        // Nothing is cached unless readTalteRioFlag has already set isTalteRio from the intent.
        if (isTalteRio) {
            TalteRio talteRio = new TalteRio();
            if (getIntent() != null && getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("talteRioData")) {
                talteRio = (TalteRio) getIntent().getExtras().getSerializable("talteRioData");
            }
            if (talteRio != null && getQYVideoView() != null) {
                TalteRioCache.INSTANCE.addTalteRio(getQYVideoView().hashCode(), talteRio);
            }
        }
    }

    /**
     * Returns null once release() has cleared mVideoView, so callers check the result.
     */
    public QYVideoView getQYVideoView() {
        if (mVideoView != null) {
            return mVideoView.getQYVideoView();
        }
        return null;
    }

    /**
     * Called with true when a movie starts and with false after realPlay starts playback.
     */
    public abstract void updateUIControllerData(boolean showUIController);

    /**
     * The counter uses pre-increment, so the sixth progress tick (6 > 5) is the first to qualify,
     * and the login-popup check runs only after that. Once shown, the flag short-circuits the
     * condition and the counter stops growing.
     */
    private void showPlayMarket() {
        if (!mPlayerMarketIsShow && ++mPlayerMarketUseTime > 5 && !isLoginPopShowing()) {
            DebugLog.i(TAG, "request and show market pop");
            mMarketGroup = (ViewGroup) ((ViewStub) findViewById(ResViewIds.marketStub)).inflate();
            marketUtil = new ExpandableAdPanel(mMarketGroup);
            marketUtil.release();
            mPlayerMarketIsShow = true;
        }
    }

    /**
     * Safe to call before the panel exists; it does nothing until the ViewStub has been inflated.
     */
    private void hidePlayMarket() {
        if (marketUtil != null) {
            marketUtil.hide();
        }
    }

    /**
     * Starts playback only after the license flag is set, then updates the UI controller in its
     * non-showing mode.
     */
    protected void realPlay() {
        if (isLicenseConfirm) {
            doPlay();
            updateUIControllerData(false);
        }
    }

    /**
     * The cached short-drama entry is removed while mVideoView still exists, because its key comes
     * from getQYVideoView(), which returns null once mVideoView is cleared.
     */
    protected void release() {
        if (getQYVideoView() != null) {
            TalteRioCache.INSTANCE.removeTalteRio(getQYVideoView().hashCode());
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback(true);
            hidePlayerMaskLayer();
            mVideoView.onActivityDestroy();
            mVideoView = null;
        }
        // These stores are keyed by mHashCode or this activity's hash, which remain valid after
        // mVideoView is gone.
        PlayerManager.getInstance(mHashCode).release();
        SpeakerPlayerDataCenter.remove(mHashCode);
        IntPairStore.remove(hashCode());
        EpisodeManager.releaseSession(mHashCode);
        AutoReplayManager.INSTANCE.setLoopEnabled(false);
        EventBusHelper.flushPendingSubscribers();
    }

    /**
     * Needs playData with at least one of album id, tv id or H5 URL; for example, a request with
     * only a tv id passes, and one with all three empty is dropped.
     */
    private void doPlay() {
        DebugLog.e(TAG, "doPlay");
        if (playData == null || (StringUtils2.isEmptyString(playData.getAlbumId()) &&
                StringUtils2.isEmptyString(playData.getTvId()) &&
                StringUtils2.isEmptyString(playData.getH5Url()))) {
            DebugLog.e(TAG, "playData error return");
            return;
        }
        // The ad cache settings are pushed to the native player before the previous playback is
        // stopped and the new one started.
        setAdTempCacheLogic();
        if (mVideoView != null) {
            mVideoView.stopPlayback(false);
        }
        // The controller is fetched again if it was never obtained; if it is still missing, the
        // activity shows a toast and finishes instead of playing.
        if (null == mPlayerVoiceSDK && mVideoView != null) {
            mPlayerVoiceSDK = mVideoView.getVideoPlayerModel().getVoicePlayerController();
        }
        if (mPlayerVoiceSDK == null || mVideoView == null) {
            ToastHelper.showTextToast(getBaseContext(), "数据异常，请退出重试");
            finish();
            return;
        }
        mPlayerVoiceSDK.playVideo(playData);
        // During a DLAN session the same request is also pushed to the cast target together with
        // mQimo.
        if (DlanSessionHolder.isDlanActive()) {
            mPlayerVoiceSDK.pushVideo(this, mQimo, playData, mHashCode);
        }

        if (mIsFirstPlay) {
            mIsFirstPlay = false;
        }
        // The request is consumed, so a later realPlay does nothing until parseIntent or
        // resumeMethod supplies a new one.
        playData = null;
    }

    /**
     * Sends {"set_open_ad_temp_cache":0,"set_puma_adcache_size":20} as a JSON string; a
     * JSONException is only printed.
     */
    private void setAdTempCacheLogic() {
        try {
            JSONObject object = new JSONObject();
            object.put("set_open_ad_temp_cache", 0);
            object.put("set_puma_adcache_size", 20);
            PumaPlayer.SetMctoPlayerState(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to the content root delays the tip popup and the permission request until the view
     * hierarchy can anchor the popup; the request uses code 1, and the tip is kept so it can be
     * dismissed later.
     */
    private void createPermissionPopWindow(List<String> permissionList) {
        View rootView = this.findViewById(android.R.id.content);
        if (rootView == null) {
            DebugLog.e(TAG, "createReadPhoneStatePopWindow#rootView null");
            return;
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                mPhoneStatePopupWindow = TipPopupHelper.showTipPopup(rootView,
                        getString(ResStringIds.permissionTipTitle), getString(ResStringIds.permissionTipContent));
                ActivityCompat.requestPermissions(BasePlayerActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
            }
        });
    }

    private void dismissPermissionPopWindow() {
        if (mPhoneStatePopupWindow != null) {
            try {
                mPhoneStatePopupWindow.dismiss();
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

    }

    /**
     * Whatever the result, the tip popup is dismissed 2 s later through mActionHandler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mActionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPermissionPopWindow();
            }
        }, 2000);
    }

    /**
     * setIntent comes first so that initPlayData reads the new intent. Only a successful parse
     * resets the episode session, recreates the data center and rechecks half-screen mode;
     * realPlay runs either way, and doPlay returns early when playData holds no id.
     */
    protected void handleNewIntent(Intent intent) {
        setIntent(intent);
        boolean playDataSuc = initPlayData(false);
        if (playDataSuc) {
            // 重置 session
            EpisodeManager.ensureSession(mHashCode);
            // 重新创建一份playerDataCentor
            SpeakerPlayerDataCenter.create(mHashCode);
            if (mVideoView != null) {
                mVideoView.onActivityStart();
            }
            // 初始化半屏模式
            initHalfPlayer();
        }
        if (mVideoView != null) {
            if (BuildConfigUtils.isChannelKeyTwo() && playDataSuc) {
                mVideoView.hideExtBtn();
            }
            // Panels and mask layers are hidden only when replacing an earlier play, not on the
            // first one.
            if (playDataSuc && !mIsFirstPlay) {
                mVideoView.hidePanel();
                hidePlayerMaskLayer();
            }
            realPlay();
        }

    }

    /**
     * Exceptions from hiding the mask layer are swallowed and printed only in debug builds.
     */
    protected void hidePlayerMaskLayer() {
        try {
            if (mVideoView != null && mVideoView.getQYVideoView() != null) {
                mVideoView.getQYVideoView().hidePlayerMaskLayer();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In child mode, playback is handed to a separate app: the ids and offset go into a VIEW
     * intent, this activity finishes, and false is returned, so no playData is set.
     */
    protected boolean parseIntent(boolean isOnCreate) {
        Intent intent = getIntent();
        if (ChildModeController.isChildMode()) {
            if (intent.getExtras() == null) {
                ToastHelper.showTextToast(this, "视频id读取失败");
                finish();
                return false;
            }
            BaseBundle extras = intent.getExtras();
            String albumId = extras.getString("aid", "");
            String tvId = extras.getString("tvid", "");
            // The offset is read as a long and cast to int, staying -1 when the extra is absent.
            int offset = -1;
            try {
                if (getIntent().hasExtra("offset")) {
                    offset = (int) extras.getLong("offset", -1L);
                }
            } catch (Exception e) {
                Log.e(TAG, "realLaunchPlayer 'offset' value is illegal: " + e.getMessage());
            }
            // 跳转到儿童版播放页
            String uri = "kidsapp://comic.example/player?ftype=speakerhome&albumid=" + albumId + "&tvid=" + tvId
                    + "&playtime=" + offset;
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
            finish();
            return false;
        }
        Log.i(TAG, "initPlayData:" + isOnCreate);
        if (intent != null && intent.getExtras() != null) {
            // The cast descriptor is read from the "qimo" extra on every parse; doPlay and DLAN
            // pushes use it.
            mQimo = (Qimo) intent.getExtras().getSerializable("qimo");
            // A "playlist" extra with no loaded videos shows a toast and calls finish(); parsing
            // still continues, since finish() does not return from this method.
            if (intent.getExtras().containsKey("playlist") && !PlaylistManager.INSTANCE.hasVideos()) {
                ToastHelper.showTextToast(QyContext.getAppContext(), "没有找到数据");
                finish();
            }
        }
        // playData is replaced only when a request could be built, so a failed parse keeps
        // whatever was there before.
        PlayData data = SpeakerVoiceParseUtil.createPlayData(intent, isOnCreate, mHashCode);
        if (data != null) {
            playData = data;
            return true;
        }
        return false;
    }

    public PlayerPresenter getVideoPlayerPresenter() {
        return mVideoView != null ? mVideoView.getPresenterInstance() : null;
    }

    /**
     * Same mask-layer refresh as requestHideRightPanel, made available to subclasses.
     */
    protected void hideRightPanelView() {
        if (mVideoView != null && mVideoView.getPresenterInstance() != null) {
            mVideoView.getPresenterInstance().refreshMaskLayer();
        }
    }

    protected Qimo mQimo;

    // #################################### 短剧 处理逻辑 ####################################
    protected void readTalteRioFlag(Intent intent) {
        // Only an "isTalteRio" extra equal to 1 turns the flag on; a null intent leaves the
        // current value unchanged.
        if (intent != null) {
            isTalteRio = intent.getIntExtra("isTalteRio", 0) == 1;
        }
    }

    public int getVideoHashCode() {
        return mHashCode;
    }

    /**
     * When true, initHalfPlayer skips half-screen setup entirely.
     */
    protected boolean isFromDuerRadio = false;
    /**
     * Bound to the main Looper; it handles only MSG_AUTO_FULL_SCREEN, which
     * autoEnterFullScreenDelay posts and enterFullScreenImmediately removes.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_FULL_SCREEN) {
                enterFullScreenImmediately();
            }
        }
    };

    /**
     * 自动全屏延迟
     */
    private final int MSG_AUTO_FULL_SCREEN = 1;
    /**
     * Delay before a half-screen player switches to full screen automatically: 5000 ms.
     */
    private long FULL_SCREEN_DELAY_MS = 5000;

    /**
     * 初始化半屏模式
     */
    private void initHalfPlayer() {
        // Half-screen mode is set up only when the play statistics' "s2" value is "outside_ply";
        // the views, right panel and album are wired in that case. Any other s2 value while
        // already half-screen switches to full screen, and missing statistics change nothing.
        if (!isFromDuerRadio) {
            mHandler.removeMessages(MSG_AUTO_FULL_SCREEN);
            if (playData != null && playData.getPlayerStatistics() != null
                    && playData.getPlayerStatistics().getVV2Map() != null) {
                String ps2 = playData.getPlayerStatistics().getVV2Map().get("s2");
                if ("outside_ply".equals(ps2)) {
                    HalfScreenFacade.init(this, mVideoView.getVideoPlayerModel(), mHashCode);
                    HalfScreenFacade.initViews(mVideoView, findViewById(ResViewIds.halfScreenContainer), (ViewGroup) findViewById(ResViewIds.halfScreenTopPanel),
                            (ViewGroup) findViewById(ResViewIds.halfScreenRightPanel), (ViewStub) findViewById(ResViewIds.halfScreenBottomStub));
                    HalfScreenFacade.setHalfScreen(true);
                    HalfScreenFacade.loadRightPanel(playData.getAlbumId());
                } else if (HalfScreenFacade.isHalfPlayer()) {
                    enterFullScreenImmediately();
                }
            }
        }
    }

    /**
     * Login popups are shown when the half-screen facade reports a change to a non-full-screen
     * state.
     */
    @Override
    public void onScreenChange(boolean isFullScreen) {
        // 半屏退出
        if (!isFullScreen) {
            showPops();
        }
    }

    /**
     * An install time stored as "0" counts as first install; showLoginGuide's delayed task records
     * the install time, so the check turns false after that.
     */
    protected boolean isFirstInstall() {
        return AppPreferences.getInstallTime(QyContext.getAppContext()).equals("0");
    }

    protected boolean isPlaying() {
        if (mVideoView != null && mVideoView.getPresenterInstance() != null) {
            return mVideoView.getPresenterInstance().isPlaying();
        }
        return false;
    }

    /**
     * 操作弹窗列表
     */
    private void showPops() {
        // 显示登录引导
        showLoginGuide();
    }

    /**
     * 登录权益流程
     */
    private boolean isRegisteredLoginBroadcast = false;

    /**
     * Runs when TTS playback ends: playback is restarted with request source 64 and the
     * recognition popup is set to dismiss itself.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.i("tts", "onCompletion");
            if (getVideoPlayerPresenter() != null) {
                getVideoPlayerPresenter().getVideoPlayerModel().start(RequestParamFactory.withSource(64));
            }
            if (aiPopupwindow != null) {
                aiPopupwindow.scheduleAutoDismiss();
            }
        }
    };

    /**
     * 注册登录成功事件
     */
    private void registerLoginSuccessBroadcast() {
        // Registered on the application context as not exported, only once per activity thanks to
        // the flag; onDestroy unregisters it.
        if (!isRegisteredLoginBroadcast) {
            Log.d(TAG, "registerLoginBroadcast");
            IntentFilter intentFilter = new IntentFilter("IPassportAction.BroadCast.LOGIN");
            ContextCompat.registerReceiver(QyContext.getAppContext(), mReceiverForLoginStatusChanged, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            isRegisteredLoginBroadcast = true;
        }
    }

    /**
     * 取消注册登录成功事件
     */
    private void unregisterLoginSuccessBroadcast() {
        if (isRegisteredLoginBroadcast) {
            Log.d(TAG, "unregisterLoginBroadcast");
            QyContext.getAppContext().unregisterReceiver(mReceiverForLoginStatusChanged);
        }
    }

    /**
     * 登录成功的广播接收器
     */
    private BroadcastReceiver mReceiverForLoginStatusChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            replayAfterLogin();
        }
    };


    /**
     * Login and replay
     */
    protected void replayAfterLogin() {
        // The panel and mask layer are cleared first. For an adult-verified user a pending
        // definition is saved before replaying, and during a DLAN session with a stored descriptor
        // the current request is pushed to the cast target again.
        requestHideRightPanel();
        hidePlayerMaskLayer();
        Log.d(TAG, "onLoginSuccess, isLogin = " + PassportModuleHelper.isAdultVerified() +
                ", isVip = " + PassportModuleHelper.isRealNameVerified());
        if (mPlayerVoiceSDK != null) {
            Log.d(TAG, "replayOnLogin");
            if (PassportModuleHelper.isAdultVerified()) {
                changeRateAfterLogin();
            }
            // 重播触发的登录，在登录成功后进行重播
            mPlayerVoiceSDK.replay();
        }
        // 投屏流程
        if (DlanSessionHolder.isDlanActive()
                && DlanPlayDataCenter.getInstance().getQimo() != null) {
            mPlayerVoiceSDK.pushVideo(this, DlanPlayDataCenter.getInstance().getQimo(),
                    playData, mHashCode);
        }
    }

    /**
     * 登录成功后改变清晰度
     */
    private void changeRateAfterLogin() {
        // A data-center index below 0 means no pending definition. Otherwise it is saved for the
        // current player type and reset to -1, so it is applied only once; for example, an index
        // of 4 is saved as PlayerRate(4) and then becomes -1.
        if (SpeakerPlayerDataCenter.getInstance(mHashCode).index < 0) {
            return;
        }
        if (mVideoView != null
                && mVideoView.getQYVideoView() != null
                && mVideoView.getQYVideoView().getPlayerConfig() != null) {
            QYPlayerControlConfig config = mVideoView.getQYVideoView().getPlayerConfig().getControlConfig();
            if (config != null) {
                int playerType = config.getPlayerType();
                QYPlayerRateUtils.saveCurrentRateType(QyContext.getAppContext(), playerType,
                        new PlayerRate(SpeakerPlayerDataCenter.getInstance(mHashCode).index));
            }
        }
        SpeakerPlayerDataCenter.getInstance(mHashCode).index = -1;
    }

    /**
     * Installs a watermark controller that reports position 0, not visible, and empty highlight
     * and default icon arrays.
     */
    void setWaterMarkController() {
        if (mVideoView == null) {
            return;
        }
        mVideoView.setWaterMarkController(new WaterMarkController() {
            @Override
            public int getWaterMarkPosition() {
                return 0;
            }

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
        });
    }

    /**
     * Only for users who are not adult-verified and not casting. When feature flag two is on and
     * it is either the first install or the login popup wants to show, mask status 33 (first
     * install) or 27 is set 1.5 s later; the flag is cleared right away so this path runs once.
     * Otherwise the rate-based strategy decides.
     */
    private void showLoginGuide() {
        if (!PassportModuleHelper.isAdultVerified()
                && !DlanSessionHolder.isDlanActive()) {
            FeatureSwitch featureSwitch = FeatureSwitch.INSTANCE;
            if (featureSwitch.getFlagTwo() && (isFirstInstall()||
                    LoginPopup.Companion.getInstance().shouldShow(QyContext.getAppContext()))) {
                mActionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoView.getPresenterInstance().setVideoStatus
                                (isFirstInstall() ? 33 : 27);
                        AppPreferences.setInstallTime(QyContext.getAppContext());
                    }
                }, 1500);
                featureSwitch.setFlagTwo(false);
            } else {
                showPlayerLoginPopWithNewStrategy();
            }
        }
    }

    private void showPlayerLoginPopWithNewStrategy() {
        // Reads play data from the data center, not the playData field, which doPlay has already
        // set to null by the time this runs.
        PlayData playData = SpeakerPlayerDataCenter.getInstance(mHashCode).getPlayData();
        boolean needToShowLoginPop = false;

        if (playData != null && playData.getPlayerStatistics() != null && playData.getPlayerStatistics().getVV2Map() != null) {
            String s3 = playData.getPlayerStatistics().getVV2Map().get("s3");
            String ps2 = playData.getPlayerStatistics().getVV2Map().get("ps2");
            PlayerInfo playerInfo = SpeakerPlayerDataCenter.getInstance(mHashCode).getPlayerInfo();
            boolean isFromTVChannel = playerInfo != null && playerInfo.getAlbumInfo() != null && playerInfo.getAlbumInfo().getCid() == 2;
            DebugLog.i(TAG, "isFromTVChannel: " + isFromTVChannel);
            // The popup is wanted only for an album with cid 2 that is auto-playing next from
            // outside ("outside_ply" and "auto_next") while the current rate is 8; any other
            // combination leaves it false.
            boolean isAutoNext = "outside_ply".equals(ps2) && "auto_next".equals(s3);
            if (isFromTVChannel && isAutoNext &&
                    SpeakerRateUtils.getCurrentRate(QyContext.getAppContext()) == 8) {
                needToShowLoginPop = true;
            }
        }

        DebugLog.i(TAG, "needToShowLoginPop: " + needToShowLoginPop);
        // PlayerLoginStrategy also has to allow it. The show is recorded, mask status 27 is set
        // and a prompt is spoken after 1.5 s.
        if (needToShowLoginPop && PlayerLoginStrategy.shouldShowLogin()) {
            mActionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerLoginStrategy.recordLoginPopShow(QyContext.getAppContext());
                    mVideoView.getPresenterInstance().setVideoStatus(27);
                    VoiceTtsController2.getInstance().speak("登录账号，享更高清晰度", null);
                }
            }, 1500);
        }
    }

    /**
     * Requests only the permissions that are still missing; an empty or null list shows nothing.
     */
    protected void checkPermission() {
        List<String> permissionList = PermissionUtil.instance.getMissingPermissions(BasePlayerActivity.this);
        if (!StringUtils2.isListEmpty(permissionList)) {
            createPermissionPopWindow(permissionList);
        }
    }

}
