/*
 * Wraps one PlayerController in a public facade that callers build with a Context, anchor to a
 * parent ViewGroup, and then drive through doPlay, lifecycle callbacks and many setters and
 * getters. Many setters store their value in a field and also forward it when the controller
 * already exists. init builds the controller lazily and replays the stored fields through
 * setMediaPlayerLisener, so setters called before the first play still take effect. doPlay records
 * events, applies its early exits and interceptor, adjusts the QYPlayerConfig held by
 * mConfigManager, and then continues in doAfterConfirmCoreType at once or after the core library
 * load finishes on a worker thread. Mask layers, content buy and the ad object are created on
 * demand by reflection, and release tears the player, mask layer, network receivers and attached
 * VideoViewWrapper down.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.ContentBuyController;
import com.iqiyi.video.qyplayersdk.core.PlayerTag;
import com.iqiyi.video.qyplayersdk.core.PumaPlayerDecorator;
import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.PriveMexCountDown;
import com.iqiyi.video.qyplayersdk.interceptor.IDoPlayInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.IFetchPlayInfoCallback;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.PlayerController;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubTitleGson;
import com.iqiyi.video.qyplayersdk.player.data.model.SubTitleItemGson;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartWithParamListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnRemoveLoadingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerHandlerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerRecordInvoker;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;
import com.iqiyi.video.qyplayersdk.player.PlayStateListener;
import com.iqiyi.video.qyplayersdk.player.AdPlaybackListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.BuyFreeNetDataReceiver;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.util.NetworkListenerHolder;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerInvoker;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataRepository;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appconfig.AppConfigManager;
import org.teldetix.video.constants.PlayerStyle;
import appconfig.ClientInfo;

import app.player.bridge.CommonParameterHelper;
import app.player.bridge.LegacyMarker;
import app.player.bridge.PlayerPolicyBridge;

import codec.CodecRuntimeStatus;

import player.config.PlayerConfigManagerImpl;

import contentbuy.BizController;
import contentbuy.ContentBuy;
import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;
import org.velreren.android.corejar.model.BuyInfo;

import capture.ConvertListener;

import debug.DebugFlags;

import app.player2.PlayerError2;
import app.player2.PlayerErrorMessages;

import playback2.AudioTrackInterceptor;
import playback2.VPlayInterceptor;
import playback2.VPlayInterceptorBase;

import app.masklayer2.MaskLayerHost;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerManager;
import app.masklayer2.PlayerMaskLayerManager;

import network.NetworkUtils;

import network2.NetworkChangeAdapter;
import network2.NetworkType;

import passport.VipStatus;

import perf.AdSwitchHelper;
import adsupport.PerfTrace;

import pingback.PlayPingback;

import app.playerlog.PlayerLogger;

import player.preload.PreloadConfig;

import app.player.view.VideoViewHelper;
import app.player.view.VideoViewWrapper;

import playerstate.BaseStateFactory;

import playback.duration.StatisticsBizInjector;

import app.player.stats.PlayerEvent;
import app.player.stats.PlayerEventRecorder;
import app.player.stats.PlayerEventRecorderImpl;

import player.surface.PlayerSurface;

import player.vv.PlayVVSource;
import player.vv.VVCollector;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;

import player.core.WaterMarkController;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.coreplayer.pridavia.PridaViaLoadLogUtil;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Required order of calls: setParentAnchor comes before the first doPlay, tryInit or
 * tryAddSurfaceView, because init checks mParentView before building anything. release or
 * onActivityDestroyed ends the instance's use, and it unregisters the network receivers that init
 * registered.
 */
public class QYVideoView {

    /**
     * Fractions of the cropped render height (renderHeight minus oriHeight) that
     * getSubtitleTopBottomMargin gives to the bottom margin: the single-line value when the
     * current subtitle has one language, and the double-line value when it has both a primary and
     * a secondary one.
     */
    private static final float GAP_SUBTITLE_SINGLE_LINE = 0.068f;
    private static final float GAP_SUBTITLE_DOUBLE_LINE = 0.05f;

    private ViewGroup mParentView;
    private PlayerController mQYMediaPlayer;
    private IPassportAdapter mPassportAdapter;
    private Context mContext;
    //ad view
    private volatile ViewGroup mAdParentContainer;
    /**
     * Checked at the start of each doPlay, where a true from intercept stops the play;
     * updateInterceptor pushes it into the controller again before each playback starts.
     */
    private IDoPlayInterceptor mDoPlayInterceptor;
    private ConvertListener mIConvertVideoListener;  //视频转码监听

    private IAdBusinessListener mAdBusinessListener;
    private IAdClickedListener mAdClickedListener;
    private IAdStateListener mAdStateListener;
    private ICupidAdStateListener mPriveMexStateListener;
    private ITrialWatchingListener mFreeTrialWatchingListener;
    /**
     * Set by Zoom and cleared by resetZoomState, so a reset sends the restore command only after a
     * zoom was applied; volatile makes the latest write visible to other threads.
     */
    private volatile boolean mHasZoomed;
    private IAdCommonParameterFetcher mAdCommonParameterFetcher;
    private IInteractADListener mIInteractADListener;
    private IBusinessLogicListener mIBusinessLogicListener;

    private IOnErrorListener mOnErrorListener;
    private IOnCompletionListener mOnCompletionListener;
    private IOnPreparedListener mOnPreparedListener;
    private IOnRemoveLoadingListener mOnRemoveLoadingListener;
    private IOnInitListener mOnInitListener;
    private IOnSeekListener mSeekListener;
    private IOnBufferingUpdateListener mOnBufferingUpdateListener;
    private IOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IOnErrorInterceptor mOnErrorInterceptor;
    private IOnTrackInfoUpdateListener mTrackInfoListener;
    private IVideoProgressListener mProgressChangeListener;
    private ILiveListener mLiveListener;
    private IPreloadSuccessListener mPreloadSuccessListener;
    private PlayerDefaultListener mPlayerDefaultListener;
    private IFeedPreloadListener mFeedPreLoadListener;
    private IFetchPlayInfoCallback mFetchPlayInfoCallback;
    private IContentBuyListener mContentBuyListener;
    private IPlayerRecordAdapter mPlayerRecordAdapter;
    private IPlayerInfoChangeListener mPlayerInfoChangeListener;
    private PlayerSurface.PreLogicListener mPreLogic;
    private IPlayRecordTimeListener mPlayRecordTimeListener;
    private IPlayerHandlerListener mPlayerHandlerListener;
    private ISurfaceListener mSurfaceListener;
    private IOnMovieStartListener mOnMovieStartListener;
    private IOnMovieStartWithParamListener mOnMovieStartWithParamListener;
    private ICapturePictureListener mCapturePictureListener;

    /**
     * True only while the current play was stopped by mDoPlayInterceptor; each doPlay clears it
     * first.
     */
    private boolean mIsInterceptedThisPlay;
    /**
     * PlayerInfo built from the intercepted PlayData, which getNullablePlayerInfo returns instead
     * of the controller's info while the flag above is set; each doPlay and reset clear it.
     */
    private PlayerInfo mOriginalPlayerInfo;
    private IPlayStateListener mPlayStateListener;
    private IPlayDataListener mPlayDataListener;
    private AudioTrackInterceptor mAudioTrackInterceptor;
    private VPlayInterceptor mPridaviaVPlayInterceptor;
    private VPlayInterceptorBase mContentBuyInterceptor;

    private VPlayInterceptor mSystemCoreVplayInterceptor;

    /**
     * Both network receivers are created and registered on the first init and share one
     * NetworkChangeAdapter; unRegisterNetWorkListener undoes both.
     */
    private NetworkListenerHolder mSimpleNetWorkListener;
    private BuyFreeNetDataReceiver mBuyFreeNetDataReceiver;
    private ContentBuy mContentBuy;
    private IQYAd mAd;
    private WaterMarkController mWaterMarkController;

    private StatisticsBizInjector mStatisticBizInjector;

    private PlayVVSource mPlayVVSource;
    private VVCollector mVVCollector;
    private PlayerTag mPridaViaBizEventInvoker;

    /**
     * Last background job posted by onNetWorkStatusChange; a newer network change or release
     * cancels it.
     */
    private AsyncJob mAsyncJob;

    /**
     * Instance id taken from this object's hash code. Field initializers run in source order, so
     * the id is ready before TAG and the event recorder below use it; it is also passed to
     * DebugFlags and to the PlayerController.
     */
    private final String mInstanceId = hashCode() + "";
    private final String TAG = "{Id:" + mInstanceId + "} {QYVideoView}";
    /**
     * One recorder for the whole life of this view: doPlay resets it and adds the process,
     * onCreate and doPlay events, and the public API methods add their own events to it.
     */
    private final PlayerEventRecorder mPlayerEventRecorder = new PlayerEventRecorderImpl(mInstanceId);
    /**
     * Null until initMaskLayerManager creates it by reflection or setPlayerMaskLayerManager
     * supplies one, so each use here checks it for null first.
     */
    private MaskLayerManager mPlayerMaskLayerManager;
    /**
     * Supplied by setMaskLayerInvoker. getNullablePlayerInfo falls back to its player info when
     * the controller has none, and stopPlayback clears that info.
     */
    private IMaskLayerInvoker mMaskLayerInvoker;
    /**
     * Set to a new MaskLayerDataRepository by each constructor; init and setMaskLayerDataSource
     * push the current value into the controller.
     */
    private IMaskLayerDataSource mMaskLayerDataSource;
    private LegacyMarker mPlayerRateAdapter;
    /**
     * Created and attached through VideoViewHelper on the first init; release detaches it and
     * nulls the field, so a later init attaches a fresh one.
     */
    private VideoViewWrapper mQoeCallback;
    /**
     * Holds the current QYPlayerConfig. The config-changing methods here build a modified copy
     * with the builders' copyFrom and store it back, and the controller receives this manager when
     * it is constructed.
     */
    private PlayerConfigManagerImpl mConfigManager;

    /**
     * Debug builds also register the event recorder with this instance's DebugFlags; the passport
     * adapter stays null until init falls back to VipStatus.
     */
    public QYVideoView(Context context) {
        if (PlayerLogger.isDebugBuild()) {
            DebugFlags.getInstance(mInstanceId).setPlayerEventRecorder(mPlayerEventRecorder);
        }
        // Triggers the lazy loader when it reports that loading is still needed, before any player
        // object is built.
        if (QYAppFacede.getInstance().getLazyLoder().isNeedLoad()) {
            QYAppFacede.getInstance().getLazyLoder().load();
        }
        mContext = CommonParameterHelper.getOriginalContext(context);
        mMaskLayerDataSource = new MaskLayerDataRepository();
        mConfigManager = new PlayerConfigManagerImpl();
    }

    /**
     * Same setup as the single-argument constructor with a caller-supplied passport adapter, but
     * without the debug-build DebugFlags registration.
     */
    public QYVideoView(Context context, IPassportAdapter passportAdapter) {
        if (QYAppFacede.getInstance().getLazyLoder().isNeedLoad()) {
            QYAppFacede.getInstance().getLazyLoder().load();
        }
        mContext = CommonParameterHelper.getOriginalContext(context);
        mPassportAdapter = passportAdapter;
        mMaskLayerDataSource = new MaskLayerDataRepository();
        mConfigManager = new PlayerConfigManagerImpl();
    }

    /**
     * Delegates to the matching constructor, then replaces the default config with the given one.
     */
    public QYVideoView(Context context, QYPlayerConfig config) {
        this(context);
        mConfigManager.setConfig(config);
    }

    public QYVideoView(Context context, IPassportAdapter passportAdapter, QYPlayerConfig config) {
        this(context, passportAdapter);
        mConfigManager.setConfig(config);
    }

    /**
     * Preloads playData with the current config and then asks the controller to switch to the next
     * movie; without a controller both steps are skipped.
     */
    public void startNextMovie(PlayData playData, IVPlay.IVPlayCallback callback){
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.doPreload(playData, getPlayerConfig(), callback);
            mQYMediaPlayer.startNextMovie();
        }
    }

    /**
     * Defers the continuation until the core library load has run. If the load already ran, the
     * continuation runs at once on the calling thread. Otherwise the wait moves to a new thread
     * when the caller is the main thread, or happens on the calling thread when that thread is
     * already a worker.
     */
    private void lazyConfirmPlayCoreType(final Runnable runnable) {
        boolean hasloadLibExecuted = PridaViaManager.getInstance().hasLoadLibExecuted();
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType hasloadLibExecuted = ", hasloadLibExecuted);
        if (hasloadLibExecuted) {
            changeCoreTypeAndContinuePlay(runnable);
        } else {
            boolean isUIThread = Looper.getMainLooper() == Looper.myLooper();//是否在UI线程
            // A new thread is started here so the main thread is not blocked while tryLockLoadLib
            // and the condition wait hold it for up to the configured time.
            if (isUIThread) {
                PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType UI Thread ");
                new Thread("lazyConfirmPlayCoreTypeThread") {
                    @Override
                    public void run() {
                        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType in new Thread ");
                        doInWorkerThread(runnable);
                    }
                }.start();
            } else {
                // Already off the main thread, so the caller itself blocks until the wait ends.
                PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType worker Thread ");
                doInWorkerThread(runnable);
            }
        }
    }

    /**
     * Waits for the core library load, then continues playback if the player is still idle. The
     * load lock is tried for a bounded time. With the lock, the loop calls the lazy loader and
     * waits on PridaViaManager's condition until hasLoadLibExecuted reports true; without it, the
     * code goes on without waiting. A stop during the wait leaves the state non-idle, and the
     * continuation is then dropped.
     */
    private void doInWorkerThread(Runnable runnable) {
        boolean lockSuccess = false;
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " runnable doInWorkerThread start");
        try {
            // Wait time in seconds from shared preferences, 5 when unset. Values above 10 are cut
            // to 10 and negative values are reset to 5, so a stored 12 waits 10 s, -3 waits 5 s,
            // and 7 stays 7 s.
            int waitTime = SharedPreferencesFactory.get(this.mContext, "KEY_LAZY_CONFIRM_PLAY_CORE_TYPE_WAIT_TIME", 5);
            if (waitTime > 10) {
                waitTime = 10;
            } else if (waitTime < 0) {
                waitTime = 5;
            }

            boolean needPridaviaLoadTrace = false;
            // Load timing marks are taken only in the main process and only when AppConfigManager
            // enables load tracing; the two markTime calls bracket the lock wait.
            if(QyContext.isMainProcess(this.mContext) && AppConfigManager.getInstance().isLoadLibTraceEnabled()){
                needPridaviaLoadTrace = true;
            }
            if(needPridaviaLoadTrace){
                PridaViaLoadLogUtil.markTime("diy_wait_load_lib");
            }
            // False when the lock is not obtained within waitTime seconds; an interrupt from here
            // or from the condition wait goes to the catch below.
            lockSuccess = PridaViaManager.getInstance().tryLockLoadLib(waitTime, TimeUnit.SECONDS);
            if(needPridaviaLoadTrace){
                PridaViaLoadLogUtil.markTime("diy_wait_load_lib");
            }
            //如果接口调用过stop接口，要不再往下执行
            if (!mQYMediaPlayer.getCurrentState().isOnIdle()) {
                // A stop issued during the wait moved the state away from idle, so playback must
                // not start; finally still releases the lock if it was taken.
                return;
            }
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " runnable doInWorkerThread lockSuccess = ", lockSuccess);
            // Only the holder of the lock waits for the load; after a timeout the continuation
            // below proceeds without waiting.
            if (lockSuccess) {
                // Loops instead of waiting once, triggering the lazy loader again on each pass,
                // until the load is reported done.
                while (!PridaViaManager.getInstance().hasLoadLibExecuted()) {
                    PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " runnable doPlayConditionWait!");
                    QYAppFacede.getInstance().getLazyLoder().load();
                    PridaViaManager.getInstance().doPlayConditionWait();
                }
            }
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " runnable doInWorkerThread doPlayConditionWait finish");
            // Checked again because the state may have left idle during the condition wait; in
            // that case only the lazyConfirmCore event opened by doPlay is closed.
            if (mQYMediaPlayer.getCurrentState().isOnIdle()) {
                changeCoreTypeAndContinuePlay(runnable);
            } else {
                mPlayerEventRecorder.endEvent("lazyConfirmCore");
            }
        } catch (InterruptedException e) {
            ExceptionUtils.printStackTrace(e);
            Thread.currentThread().interrupt();
        } finally {
            // Unlocks only what tryLockLoadLib granted; lockSuccess stays false when the try threw
            // or timed out.
            if (lockSuccess) {
                PridaViaManager.getInstance().unlockLoadLib();
            }
        }
    }

    /**
     * Goes through CoreTypeChangeHook, which catches and prints any Exception thrown while the
     * core is released or the continuation runs.
     */
    private void changeCoreTypeAndContinuePlay(Runnable runnable) {
        CoreTypeChangeHook.hookChangeCoreTypeAndContinuePlay(this, runnable);
    }

    /**
     * Releases the current player core before running the continuation, which for doPlay is
     * doAfterConfirmCoreType and so starts the new playback.
     */
    private void changeCoreTypeAndContinuePlayInternal(Runnable runnable) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " releaseMediaPlayerAndContinuePlay ");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.releasePlayerCore();
        }
        runnable.run();
    }

    /**
     * Sends the HDR configuration text to the player as command 20002 when one is known. The
     * "hdr_configure" preference is read only when the codec runtime status has no text yet, and
     * the value read is cached on that status object. Nothing is sent when there is no status
     * object or the text is empty.
     */
    private void checkIfNeedConfigureHDR() {
        CodecRuntimeStatus codecRuntimeStatus = PridaViaManager.getInstance().getCodecRuntimeStatus();
        if (codecRuntimeStatus != null) {
            if (TextUtils.isEmpty(codecRuntimeStatus.mHDRConfigureText)) {
                codecRuntimeStatus.mHDRConfigureText = SharedPreferencesFactory.get(QyContext.getAppContext(), "hdr_configure", "");
            }
            if (!TextUtils.isEmpty(codecRuntimeStatus.mHDRConfigureText)) {
                invokeQYPlayerCommand(20002, codecRuntimeStatus.mHDRConfigureText);
                DebugLog.i("PLAY_SDK_API", TAG, "codecRuntimeStatus.mHDRConfigureText = ", codecRuntimeStatus.mHDRConfigureText);
            }
        }
    }

    private void registerNetWorkListener() {
        NetworkChangeAdapter networkListenerAdapter = new NetworkChangeAdapter() {
            @Override
            public void onNetworkResumed(NetworkType networkType) {
                NetworkType networkStatus = networkType;
                // An OFF report is replaced by the status NetworkUtils reads now; other types pass
                // through as delivered.
                if (networkStatus == NetworkType.OFF) {
                    networkStatus = NetworkUtils.getNetworkStatus(mContext);
                }
                onNetWorkStatusChange(networkStatus);
                PlayerTrafficeTool.deliverUserActionTrafficeStatistics("","pl_network_change");
            }
        };
        // The null checks keep repeated calls from registering either receiver twice for this
        // instance.
        if (mSimpleNetWorkListener == null) {
            mSimpleNetWorkListener = new NetworkListenerHolder();
            mSimpleNetWorkListener.registerNetworkListener(mContext, hashCode(), networkListenerAdapter);
        }
        if (mBuyFreeNetDataReceiver == null) {
            mBuyFreeNetDataReceiver = new BuyFreeNetDataReceiver();
            mBuyFreeNetDataReceiver.register(mContext, networkListenerAdapter);
        }

    }

    /**
     * Forwards the change to the controller at once, then moves the core-side updates onto a
     * background job. The previous pending job is cancelled first, so after several quick changes
     * only the newest job is left pending.
     */
    private void onNetWorkStatusChange(final NetworkType networkStatus) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onNetWorkStatusChange(networkStatus);
        }
        if (mAsyncJob != null) {
            mAsyncJob.cancel();
        }
        mAsyncJob = JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Updates the core's network type and flow state, and notifies AdSwitchHelper,
                // only when one of the two PridaViaManager core modes is enabled.
                if (PridaViaManager.getInstance().isPridaViaEnabled() || PridaViaManager.getInstance().isSimplifiedCoreEnabled()) {
                    PridaViaInitializer.getInstance().setNetworkType(networkStatus);
                    PridaViaInitializer.getInstance().updateFlowState(false);
                    AdSwitchHelper.onNetworkChanged(mContext.getApplicationContext());
                }
            }
        }, TAG);
        updatePingbackInfo();
    }

    private void registerInnerBussinessListener(InnerBussinessListener listener) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInnerBusinessListener(listener);
        }
    }

    private void unRegisterNetWorkListener() {
        if (mSimpleNetWorkListener != null) {
            mSimpleNetWorkListener.unregisterNetworkListener(hashCode());
        }
        if (mBuyFreeNetDataReceiver != null) {
            mBuyFreeNetDataReceiver.unregister();
        }
    }

    /**
     * Returns whether the observer reached the controller; false means no controller existed yet
     * and nothing was subscribed.
     */
    private boolean subscribePlayBusinessObservable(AdPlaybackListener observer) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.subscribePlayBusinessObservable(observer);
            return true;
        }
        return false;
    }

    private boolean subscribePlayStateObservable(PlayStateListener observer) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.subscribePlayStateObservable(observer);
            return true;
        }
        return false;
    }

    private void unSubscribePlayBusinessObservable(AdPlaybackListener observer) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.unSubscribePlayBusinessObservable(observer);
        }
    }

    private void unSubscribePlayStateObservable(PlayStateListener observer) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.unSubscribePlayStateObservable(observer);
        }
    }

    /**
     * Called only from doAfterConfirmCoreType, where the controller exists, so the latest
     * interceptor set through setDoPlayInterceptor is in place before playback starts.
     */
    private void updateInterceptor() {
        mQYMediaPlayer.setDoPlayInterceptor(mDoPlayInterceptor);
    }

    private void updatePingbackInfo() {
        String net_ty = NetworkUtils.getNetworkTypeName(mContext);
        if (StringUtils2.isEmpty(net_ty)) {
            net_ty = "0";
        }
        JSONObject playConfig = new JSONObject();

        try {
            playConfig.put("ntwk", net_ty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换清晰度之后同步记录 默认码率
     *
     * @param rate 变更之后的码率档位
     */
    private void updateRateChange(PlayerRate rate) {
        int playerType = mConfigManager.getConfig().getControlConfig().getPlayerType();
        // Saves the rate as the default for this player type and rate save id unless rate.getS()
        // is 2 or its change mode is 11; the rate-change status is set in every case.
        if (rate.getS() != 2 && rate.getChangeRateMode() != 11){
            QYPlayerRateUtils.saveCurrentRateType(mContext, playerType, rate, PlayerInfoUtils.getZqyhRateSaveId(getNullablePlayerInfo()));
        }
        PlayerSPUtility.setRateChangeStatus();
    }

    /**
     * Replays the stored listeners and collaborators into a newly built controller, so setters
     * called before init still reach it.
     */
    private void setMediaPlayerLisener() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setErrorListener(mOnErrorListener).setInitListener(mOnInitListener);
            mQYMediaPlayer.setPrepareListener(mOnPreparedListener);
            mQYMediaPlayer.setSeekListener(mSeekListener);
            mQYMediaPlayer.setBufferListener(mOnBufferingUpdateListener);
            mQYMediaPlayer.setVideoSizeListener(mOnVideoSizeChangedListener);
            mQYMediaPlayer.setCompletionListener(mOnCompletionListener);
            mQYMediaPlayer.setPlayStateListener(mPlayStateListener);
            mQYMediaPlayer.setLiveListener(mLiveListener);
            mQYMediaPlayer.setAdStateListener(mAdStateListener);
            mQYMediaPlayer.setPriveMexStateListener(mPriveMexStateListener);
            mQYMediaPlayer.setAdBusinessListener(mAdBusinessListener);
            mQYMediaPlayer.setTrialWatchingListener(mFreeTrialWatchingListener);
            mQYMediaPlayer.setTrackInfoUpdateListener(mTrackInfoListener);
            mQYMediaPlayer.setPreloadSuccessListener(mPreloadSuccessListener);
            mQYMediaPlayer.setVideoProgressListener(mProgressChangeListener);
            mQYMediaPlayer.setContentBuyListener(mContentBuyListener);
            mQYMediaPlayer.setBusinessLogicListener(mIBusinessLogicListener);
            mQYMediaPlayer.setPlayerRecordAdapter(mPlayerRecordAdapter);
            mQYMediaPlayer.setPlayerInfoChangeListener(mPlayerInfoChangeListener);
            // The feed preload, pre-logic and default player listeners are pushed only when
            // non-null; the other setters here receive their fields as they are, nulls included.
            if (mFeedPreLoadListener != null) {
                mQYMediaPlayer.setFeedPreloadListener(mFeedPreLoadListener);
            }
            if (mPreLogic != null) {
                mQYMediaPlayer.setPreLogicWithVideoSizeChange(mPreLogic);
            }
            mQYMediaPlayer.setFetchPlayInfoCallback(mFetchPlayInfoCallback);
            mQYMediaPlayer.setVVCollector(null);
            mQYMediaPlayer.setMaskLayerDataSource(mMaskLayerDataSource);
            mQYMediaPlayer.setPlayDataListener(mPlayDataListener);
            mQYMediaPlayer.setAdCommonParameterFetcher(mAdCommonParameterFetcher);
            mQYMediaPlayer.setInterceptorNoop(null);
            mQYMediaPlayer.setInteractAdListener(mIInteractADListener);
            mQYMediaPlayer.setAdClickedListener(mAdClickedListener);
            mQYMediaPlayer.setErrorInterceptor(mOnErrorInterceptor);
            mQYMediaPlayer.setWaterMarkController(mWaterMarkController);
            mQYMediaPlayer.setPlayerHandlerListener(mPlayerHandlerListener);
            mQYMediaPlayer.setSurfaceListener(mSurfaceListener);
            mQYMediaPlayer.setMovieStartListener(mOnMovieStartListener);
            mQYMediaPlayer.setMovieStartWithParamListener(mOnMovieStartWithParamListener);
            mQYMediaPlayer.setRemoveLoadingListener(mOnRemoveLoadingListener);
            if (mPlayerDefaultListener != null) {
                mQYMediaPlayer.setPlayerListener(mPlayerDefaultListener);
            }
        }
    }

    /**
     * Switches DebugLog's static debug flag, which affects every DebugLog caller and not just this
     * instance.
     */
    public static void setIsDebug(boolean isDebug) {
        DebugLog.setIsDebug(isDebug);
    }

    /**
     * Static passthroughs to the player core that need no QYVideoView instance; the JSON request
     * goes to PumaPlayerDecorator unchanged.
     */
    public static String getMctoPlayerInfo(String json) {
        return PumaPlayerDecorator.getPlayerInfo(json);
    }

    /**
     * Serialises the JSON object to a string before handing it to the core.
     */
    public static void setPlayerState(JSONObject playerState) {
        PumaPlayerDecorator.setPlayerState(playerState.toString());
    }

    /**
     * Sets the core initializer's network type directly; onNetWorkStatusChange does the same from
     * its background job.
     */
    public static void setNetworkState(NetworkType networkStatus) {
        PridaViaInitializer.getInstance().setNetworkType(networkStatus);
    }

    public static String getPlayerLog() {
        return PumaPlayer.GetMctoPlayerLog();
    }

    public static void initPlayerState(Context context) {
        PridaViaInitializer.getInstance().initPlayerState(context);
    }

    /**
     * Read from the core config held by PridaViaManager.
     */
    public static boolean isFlowUser() {
        return PridaViaManager.getInstance().getCoreConfig().isFlowUser;
    }

    public String getErrorMsgByErrCode(String code, Bundle bundle) {
        return PlayerErrorMessages.getInstance().getErrorMessage(code, bundle);
    }

    /**
     * Builds the PlayerController once and wires it up. It resolves the passport adapter and ad
     * object and passes the config manager, content buy, PlayData and instance id to the
     * constructor. It then re-applies the stored ad container, content buy and VV source, replays
     * the listeners, optionally creates the surface, registers the network receivers, attaches the
     * VideoViewWrapper and applies any HDR text. data is null when called from tryInit or the
     * no-argument tryAddSurfaceView.
     */
    private void init(PlayData data) {
        // The parent view must already be set through setParentAnchor; this check runs before any
        // other state is touched.
        ObjectUtil.requireNonNull(mParentView, " mParentView== null; you should setParentAnchor() first.");
        PerfTrace.beginSection("QYVideoView.init");
        // A passport adapter given to the constructor wins; otherwise VipStatus supplies one.
        if (mPassportAdapter == null) {
            mPassportAdapter = VipStatus.getPassportAdapter();
        }
        // The ad object is created once, and only when the client type is not in the stored block
        // list; a failed reflective construction leaves it null.
        if (mAd == null && canInitAdsController()) {
            mAd = getQYAdInstanceByReflect();
        }
        mQYMediaPlayer = new PlayerController(mContext, mParentView, mAdParentContainer, mPlayerEventRecorder, mPassportAdapter, mDoPlayInterceptor, null, null, null, mConfigManager, mContentBuy, data, mAd, mInstanceId);

        // Pushes the stored ad container and content buy through their setters so the controller's
        // update paths run; setContentBuy with a non-null value only forwards it.
        if (mAdParentContainer != null) {
            setAdParentContainer(mAdParentContainer);
        }

        if (mContentBuy != null) {
            setContentBuy(mContentBuy);
        }

        if (mPlayVVSource != null) {
            mQYMediaPlayer.setPlayVVSource(mPlayVVSource);
        }

        setMediaPlayerLisener();

        // Surface and watermark are created here only when PlayerPolicyBridge asks for it at
        // doPlay; otherwise tryAddSurfaceView creates them on demand.
        if (PlayerPolicyBridge.shouldAddSurfaceOnDoPlay()) {
            mQYMediaPlayer.createSurfaceAndWaterMark();
        }

        // 注册网络监听
        registerNetWorkListener();

        // Attached only when none is attached yet; release detaches it and nulls the field.
        if (mQoeCallback == null) {
            mQoeCallback = new VideoViewWrapper(this);
            VideoViewHelper.attach(mQoeCallback);
        }

        // Runs after the controller exists because its command goes through invokeQYPlayerCommand,
        // which does nothing without a controller.
        checkIfNeedConfigureHDR();

        PerfTrace.endSection();
    }

    /**
     * Reads a comma-separated list of client types from the "adBlockList" preference and returns
     * false when the current client type is in it. For "3,7" the list becomes [3, 7], so a client
     * type of 7 blocks ads and 5 does not. A missing or empty preference allows ads.
     */
    private boolean canInitAdsController() {
        List<Integer> blockAds = new ArrayList<>();
        //创建IQYAd对象前,先从SharedPreferences中取出需屏蔽设备列表
        String storedBlockNamesStr = SharedPreferencesFactory.get(QyContext.getAppContext(), "adBlockList", "");
        if (!StringUtils2.isEmpty(storedBlockNamesStr)) {
            String[] storedBlockNames = storedBlockNamesStr.split(",");
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " canInitAdsController blockNames = ", Arrays.toString(storedBlockNames));
            for (String name : storedBlockNames) {
                blockAds.add(NumberUtils.parseInt(name, 0));
            }
        }
        final ClientInfo clientInfo = AppConfigManager.getInstance().getClientInfo();
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " canInitAdsController clientType = ", clientInfo.getClientType());
        //屏蔽ad功能显示的条件
        for (int i = 0; i < blockAds.size(); i++) {
            // Integer is compared with int here, so the list element is unboxed and compared by
            // value.
            if (blockAds.get(i) == clientInfo.getClientType()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the mask layer manager by reflection the first time it is needed. If construction
     * fails, the exception is printed and the field stays null, which each caller of this method
     * checks.
     */
    private void initMaskLayerManager() {
        if (mPlayerMaskLayerManager == null) {
            try {
                mPlayerMaskLayerManager = (MaskLayerManager) PlayerMaskLayerManager.class.getConstructor(Context.class, QYVideoView.class).newInstance(mContext, this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a default content buy by reflection: a BuyBizController bound to this view and given
     * the stored content buy listener, if any, is wrapped in a ContentBuyController. On any
     * reflection failure the exception is printed and mContentBuy keeps its previous value.
     */
    private void initContentBuy() {
        try {
            BizController buy = (BizController) BuyBizController.class.getConstructor(QYVideoView.class).newInstance(this);
            if (mContentBuyListener != null) {
                buy.setContentBuyListener(mContentBuyListener);
            }
            // Assigned only after both reflective constructors succeeded.
            mContentBuy = (ContentBuy) ContentBuyController.class.getConstructor(BizController.class).newInstance(buy);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the ad object by reflection with this view's context; after printing the exception,
     * it returns null when any reflective step fails.
     */
    private IQYAd getQYAdInstanceByReflect() {
        IQYAd cupidIQYAd = null;
        try {
            cupidIQYAd = (IQYAd) AdsController.class.getConstructor(Context.class).newInstance(mContext);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return cupidIQYAd;
    }

    /**
     * The three recorder events carry the same tvid, aid and ctype extras. The onCreate and
     * initProcess events are stamped with PlayPingback's end and start times, while the doPlay
     * event is built without a time argument.
     */
    private PlayerEvent getDoPlayRecorderEvent(PlayData playData) {
        PlayerEvent event = new PlayerEvent("doPlay");
        event.putExtra("tvid", playData.getTvId());
        event.putExtra("aid", playData.getAlbumId());
        event.putExtra("ctype", "" + playData.getCtype());
        return event;
    }

    private PlayerEvent getOnCreateRecorderEvent(PlayData playData) {
        PlayerEvent event = new PlayerEvent("onCreate", PlayPingback.endTime);
        event.putExtra("tvid", playData.getTvId());
        event.putExtra("aid", playData.getAlbumId());
        event.putExtra("ctype", "" + playData.getCtype());
        return event;
    }

    private PlayerEvent getProcessRecorderEvent(PlayData playData) {
        PlayerEvent event = new PlayerEvent("initProcess", PlayPingback.startTime);
        event.putExtra("tvid", playData.getTvId());
        event.putExtra("aid", playData.getAlbumId());
        event.putExtra("ctype", "" + playData.getCtype());
        return event;
    }

/**
 * ***********************************播放接口 S*************************************
 */

    public void doPlay(PlayData playData, QYPlayerConfig config) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --doPlay--, with config.");
        // Replaces the whole config before playing, so config changes made earlier through setters
        // are discarded.
        mConfigManager.setConfig(config);
        doPlay(playData);
    }

    /**
     * Starts playback of playData, and the order of steps matters. Per-play flags and the event
     * recorder are reset first, and then the early exits run: CPU-filtered simplified core for
     * ctype 3, cloud cinema value 2, interceptorType "1" in the extra map, and the doPlay
     * interceptor. After that the config is adjusted for this play, the controller is built if
     * needed, and playback continues either now or after the pending core load.
     */
    public void doPlay(PlayData playData) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --doPlay-- entrance...");

        // Cleared on each call so getNullablePlayerInfo does not return info from an earlier
        // intercepted play.
        mIsInterceptedThisPlay = false;
        mOriginalPlayerInfo = null;

        // Reset before adding, so the recorder holds only this play's events.
        mPlayerEventRecorder.reset();
        mPlayerEventRecorder.addEvent(getProcessRecorderEvent(playData));
        mPlayerEventRecorder.addEvent(getOnCreateRecorderEvent(playData));
        mPlayerEventRecorder.addEvent(getDoPlayRecorderEvent(playData));

        PlayPingback.onDoPlay(playData);

        if (PlayerLogger.isDebugBuild()) {
            DebugFlags.getInstance(mInstanceId).setPlayData(playData);
        }

        // With ctype 3, the simplified core enabled, the CPU filtered and a filter error code
        // present, the play ends here, and an error with business code -300 goes to the error
        // listener if one is set.
        if(playData.getCtype() == 3 && PridaViaManager.getInstance().isSimplifiedCoreEnabled() && PridaViaManager.getInstance().getCoreConfig().isCpuFiltered() && StringUtils2.isNotEmpty(PridaViaManager.getInstance().getCoreConfig().getCpuFilterErrorCode()) ){
            if (mOnErrorListener != null ){
                PlayerError2 error = PlayerError2.createDefault();
                error.setBusiness(-300);
                mOnErrorListener.onErrorV2(error);
            }
            return;
        }
        //if is cloudCinema no video case. skip doplay
        if(playData.getCloudCinema() == 2){
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, "is cloudCinema no-video case. skip doplay");
            return;
        }

        // An extra-map entry interceptorType equal to "1" ends the call before any player setup; a
        // missing entry compares unequal and play goes on.
        if(playData.getExtraMap() != null && TextUtils.equals("1", (CharSequence) playData.getExtraMap().get("interceptorType"))){
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " is video_poster. skip doplay");
            return;
        }

        // Only logs; the interception decision is made below.
        if (mDoPlayInterceptor == null || playData.isNotInterceptDoPlay()){
            PlayerLogger.errorArgs("PLAY_SDK_API", " mDoPlayInterceptor:", mDoPlayInterceptor, " playData.isNotInterceptDoPlay() ", playData.isNotInterceptDoPlay());
        }
        // When the play is intercepted, the PlayerInfo made from playData is kept so
        // getNullablePlayerInfo can still report what was requested; no controller is built or
        // touched.
        if (mDoPlayInterceptor != null && !playData.isNotInterceptDoPlay() && mDoPlayInterceptor.intercept(playData)) {
            mIsInterceptedThisPlay = true;
            mOriginalPlayerInfo = PlayerInfoUtils.createFrom(playData);
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, "intercept! return.");
            return;
        }


        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --doPlay--. ", playData, ", current state = ", getCurrentState());

        PerfTrace.beginSection("doPlay");

        // 操作config
        if (!playData.isUploadVV()) {
            // When this play must not upload VV, the statistics config is rebuilt with
            // isNeedUploadVV false and swapped into the whole config; the change stays in
            // mConfigManager for later plays too.
            QYPlayerStatisticsConfig statisticsConfig = new QYPlayerStatisticsConfig.Builder().copyFrom(mConfigManager.getConfig().getStatisticsConfig()).isNeedUploadVV(false).build();
            QYPlayerConfig newConfig = new QYPlayerConfig.Builder().copyFrom(mConfigManager.getConfig()).statisticsConfig(statisticsConfig).build();
            mConfigManager.setConfig(newConfig);
        }

        // Rebuilds the record config only when playData's save-record flag differs from the
        // current one.
        if (playData.isSaveRc() != mConfigManager.getConfig().getPlayerRecordConfig().isSavePlayerRecord()) {
            QYPlayerRecordConfig qyPlayerRecordConfig = new QYPlayerRecordConfig.Builder().copyFrom(mConfigManager.getConfig().getPlayerRecordConfig()).isSavePlayerRecord(playData.isSaveRc()).build();
            QYPlayerConfig newConfig = new QYPlayerConfig.Builder().copyFrom(mConfigManager.getConfig()).playerRecordConfig(qyPlayerRecordConfig).build();
            mConfigManager.setConfig(newConfig);
        }

        // The controller is created on the first play and reused by later plays.
        if (mQYMediaPlayer == null && mContext != null) {
            init(playData);
        }
        boolean isLazyConfirmPlayCoreType = false;
        if (mQYMediaPlayer != null) {
            // Asks the controller whether the core library load is still pending; without a
            // controller this stays false and play continues at once.
            isLazyConfirmPlayCoreType = mQYMediaPlayer.isCoreLoadPending();
        }
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " doPlay isLazyConfirmPlayCoreType = ", isLazyConfirmPlayCoreType);

        // The pingback is sent with true before the core type is confirmed; doAfterConfirmCoreType
        // sends it again with false.
        PlayPingback.sendConfirmCoreType(playData, true, 0L);
        if (isLazyConfirmPlayCoreType) {
            if(mQYMediaPlayer != null) {
                mQYMediaPlayer.setOriginPlayData(playData);
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    doAfterConfirmCoreType(playData);
                }
            };

            // Opened here and closed either by doAfterConfirmCoreType or by doInWorkerThread when
            // the player left idle during the wait.
            mPlayerEventRecorder.beginEvent("lazyConfirmCore");

            lazyConfirmPlayCoreType(runnable);
        } else {
            // No pending load, so playback continues synchronously on the caller's thread.
            doAfterConfirmCoreType(playData);
        }
    }

    /**
     * Continues a play once the core type is settled. It closes the lazyConfirmCore event,
     * refreshes the interceptor and stops a playback that is between preparing and stopped. It
     * then starts playData and keeps the screen on if the config asks for it. In the lazy path it
     * may run on the waiting thread, through CoreTypeChangeHook, after the core was released.
     */
    private void doAfterConfirmCoreType(PlayData playData) {
        mPlayerEventRecorder.endEvent("lazyConfirmCore");
        PlayPingback.sendConfirmCoreType(playData, false, 0);
        updateInterceptor();
        BaseState currentState = mQYMediaPlayer.getCurrentState();
        // A state on or after preparing and before stopped is stopped first, so the new play does
        // not start over it; other states go straight to startPlayback.
        if (currentState.isOnOrAfterPreparing() && currentState.isBeforeStopped()) {
            mPlayerEventRecorder.beginEvent("stopBeforePlayback");
            mQYMediaPlayer.stopPlayback();
            mPlayerEventRecorder.endEvent("stopBeforePlayback");
        }
        mQYMediaPlayer.startPlayback(playData);
        if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
            setKeepScreenOn(true);
        }
        // Closes the "doPlay" section opened in doPlay, possibly on another thread in the lazy
        // path.
        PerfTrace.endSection();
    }

    /**
     * 停止当前的播放
     */
    public void stopPlayback(boolean isRelease) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --stopPlayback--, isRelease=", isRelease);
        mPlayerEventRecorder.recordEvent(new PlayerEvent("API_stop_play_back"));
        // Clears the mask-layer invoker's player info so getNullablePlayerInfo does not fall back
        // to the stopped play's info.
        if (mMaskLayerInvoker != null) {
            mMaskLayerInvoker.setPlayerInfo(null);
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopPlayback();
            // With isRelease the core is released as well; without it, only playback stops.
            if (isRelease) {
                mQYMediaPlayer.releasePlayerCore();
            }
        }
    }

    public QYVideoInfo getVideoInfo() {
        if(mQYMediaPlayer != null){
            return mQYMediaPlayer.getVideoInfo();
        }
        return null;
    }

    public void tryAddSurfaceView() {
        tryAddSurfaceView(null);
    }

    /**
     * Builds the controller if needed, passing playData (null from the no-argument overload), and
     * then creates the surface and watermark.
     */
    public void tryAddSurfaceView(PlayData playData) {
        if (mQYMediaPlayer == null && mContext != null) {
            init(playData);
        }

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.createSurfaceAndWaterMark();
        }
    }

    /**
     * Builds the controller without PlayData, so controller-backed setters and getters work before
     * the first doPlay.
     */
    public void tryInit() {
        if (mQYMediaPlayer == null && mContext != null) {
            init(null);
        }
    }

    /**
     * Same effect as updatePlayerConfig, but returns this for chaining.
     */
    public QYVideoView setQYPlayerConfig(QYPlayerConfig config) {
        mConfigManager.setConfig(config);
        return this;
    }

    public void updatePlayerConfig(QYPlayerConfig config) {
        mConfigManager.setConfig(config);
    }

    /**
     * Replaces only the control part of the config.
     */
    public void updateQYPlayerCtrlConfig(QYPlayerControlConfig ctrlConfig) {
        mConfigManager.setControlConfig(ctrlConfig);
    }

    public QYPlayerConfig getPlayerConfig() {
        return mConfigManager.getConfig();
    }

    /**
     * @param iDegradeGpu 降级GPU
     */
    public void setDegradeGpu(boolean iDegradeGpu) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setZoomAiDegradeGpu(iDegradeGpu);
        }
    }

    /**
     * @param i  zoom type
     * @param vr zoom param
     */
    public void Zoom(int i, String vr) {
        // Marks the zoom even without a controller, so a later resetZoomState still sends the
        // restore command once a controller exists.
        mHasZoomed = true;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.applyZoom(i, vr);
        }
    }

    public void resetZoomState() {
        resetZoomState(false);
    }

    /**
     * Sends zoom type 100 with zoom_type 8 in the JSON, adding animation 1 when animated, and
     * clears the flag. Without a prior Zoom nothing is sent, and the flag is cleared even when no
     * controller exists.
     */
    public void resetZoomState(boolean animation) {
        if (mHasZoomed) {
            if (mQYMediaPlayer != null) {
                mQYMediaPlayer.applyZoom(100, animation ? "{\"zoom_type\":8,\"animation\":1}" : "{\"zoom_type\":8}");
            }
            mHasZoomed = false;
        }
    }

    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        Pair<Integer, Integer> pair = null;
        if (mQYMediaPlayer != null) {
            pair = mQYMediaPlayer.getCurrentVideoWidthHeight();
        }
        return pair;
    }

    /**
     * Uses the listener set by setCapturePictureListener, falling back to the default player
     * listener, with screenshot type 0.
     */
    public void capturePicture() {
        if (mQYMediaPlayer != null) {
            ICapturePictureListener captureListener = mCapturePictureListener;
            if (captureListener == null) {
                captureListener = mPlayerDefaultListener;
            }
            mQYMediaPlayer.capturePicture(captureListener, 0);
        }
    }

    public QYVideoView setCapturePictureListener(ICapturePictureListener listener) {
        mCapturePictureListener = listener;
        return this;
    }

    public void capturePicture(ICapturePictureListener listener, int screenShotType) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.capturePicture(listener, screenShotType);
        }
    }

    public void capturePicture(int screenShotType) {
        if (mQYMediaPlayer != null) {
            ICapturePictureListener captureListener = mCapturePictureListener;
            if (captureListener == null) {
                captureListener = mPlayerDefaultListener;
            }
            mQYMediaPlayer.capturePicture(captureListener, screenShotType);
        }
    }

    /**
     * Requests a conversion of the segment from startTime lasting time, reporting to the convert
     * listener or, if none is set, to the default player listener.
     */
    public void captureVideo(long startTime, long time) {
        if (mQYMediaPlayer != null) {
            ConvertListener listener = mIConvertVideoListener;
            if (listener == null) {
                listener = mPlayerDefaultListener;
            }
            mQYMediaPlayer.requestTvIdConversion(startTime, time, listener);
        }
    }

    public QYVideoView setConvertVideoListener(ConvertListener listener) {
        mIConvertVideoListener = listener;
        return this;
    }

    /**
     * Only updates the control config; nothing is sent to the controller here.
     */
    public void backstagePlay(boolean isInBackstage) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --backstagePlay-- ", isInBackstage);
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .backstagePlay(isInBackstage)
                .build();
        mConfigManager.setControlConfig(config);
    }

    /**
     * Stores the loop flag in the control config and also sends command 19 with loopplay 1 or 0.
     * Without a controller the command is skipped, but the config change still applies.
     */
    public void loopPlay(boolean isLoop) {
        DebugLog.d(TAG, ", set loopPlay = ", isLoop);
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .loopPlay(isLoop)
                .build();
        mConfigManager.setControlConfig(config);
        invokeQYPlayerCommand(19, isLoop ? "{\"loopplay\":1}" : "{\"loopplay\":0}");
    }

    public void cancelSetNextMovie() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.cancelSetNextMovie();
        }
    }

    /**
     * 设置下一个video url的回调
     *
     * @param playData 下一个视频的模型
     */
    public void setNextMovie(PlayData playData) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setNextMovieInfo(playData);
        }
    }

    public String getMultiViewUrl() {
        if (mQYMediaPlayer == null) {
            return null;
        }
        return mQYMediaPlayer.getMultiViewUrl();
    }

    public boolean isRenderStartCallBack() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.isRenderStartCallBack();
        }
        return false;
    }

    public String getMovieJson() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getMovieJson();
        }
        return null;
    }

    public MovieJsonEntity getMovieJsonEntity() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getMovieJsonEntity();
        }
        return null;
    }

    @Deprecated
    public QYVideoView setAdCommonParameterFetcher(final IAdCommonParameterFetcher fetcher) {
        mAdCommonParameterFetcher = fetcher;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdCommonParameterFetcher(mAdCommonParameterFetcher);
        }
        return this;
    }

    /**
     * Stored even before init, because init passes it to the PlayerController constructor and then
     * re-applies it through this method; volatile keeps the latest container visible across
     * threads.
     */
    public QYVideoView setAdParentContainer(ViewGroup parentContainer) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", TAG, ". setAdParentContainer: ", parentContainer, " mQYMediaPlayer null ? ", (mQYMediaPlayer == null));
        mAdParentContainer = parentContainer;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateAdParentContainer(parentContainer);
        }
        return this;
    }

    @Deprecated
    public QYVideoView setAdBusinessListener(IAdBusinessListener adBusinessListener) {
        mAdBusinessListener = adBusinessListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdBusinessListener(mAdBusinessListener);
        }
        return this;
    }

    @Deprecated
    public QYVideoView setAdClickedListener(IAdClickedListener listener) {
        mAdClickedListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdClickedListener(mAdClickedListener);
        }
        return this;
    }

    @Deprecated
    public QYVideoView setInteractAdListener(IInteractADListener listener) {
        mIInteractADListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInteractAdListener(mIInteractADListener);
        }
        return this;
    }

    public QYVideoView setPriveMexStateListener(ICupidAdStateListener listener) {
        mPriveMexStateListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPriveMexStateListener(mPriveMexStateListener);
        }
        return this;
    }

    public QYVideoView setAdStateListener(IAdStateListener listener) {
        mAdStateListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdStateListener(mAdStateListener);
        }
        return this;
    }

    public QYVideoView setAudioTrackInterceptor(AudioTrackInterceptor interceptor) {
        if(mQYMediaPlayer != null){
            mQYMediaPlayer.setAudioTrackInterceptor(null);
        }
        return this;
    }

    public PlayVVSource retrievePlayVVSource() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.retrievePlayVVSource();
        }
        return null;
    }

    /**
     * Cached and forwarded; init re-applies a non-null value to a new controller.
     */
    public void setPlayVVSource(PlayVVSource playVVSource) {
        mPlayVVSource = playVVSource;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayVVSource(playVVSource);
        }
    }

    public QYVideoView setVVCollector(IVVCollector collector) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVVCollector(null);
        }
        return this;
    }

    public QYVideoView setPridaviaVPlayInterceptor(VPlayInterceptor interceptor) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPridaviaVPlayInterceptor(null);
        }
        return this;
    }

    public QYVideoView setSystemCoreVPlayInterceptor(VPlayInterceptor interceptor) {
        if(mQYMediaPlayer != null){
            mQYMediaPlayer.setSystemCoreVPlayInterceptor(null);
        }
        return this;
    }

    public VPlayInterceptor getVPlayInterceptor() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.getVPlayInterceptor();
        }
        return null;
    }

    /**
     * Forwarded only and never cached, so a call before init has no effect;
     * setStatisticsBizInjector and setPlayerRecordInvoker behave the same way.
     */
    public QYVideoView setPridaViaBizEventInvoker(PlayerTag pridaViaInvoker) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onCoreEvent(pridaViaInvoker);
        }
        return this;
    }

    public QYVideoView setStatisticsBizInjector(StatisticsBizInjector injector) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setStatisticsBizInjector(injector);
        }
        return this;
    }

    @Deprecated
    public void setContentBuyInterceptor(final VPlayInterceptorBase contentbuyInterceptor) {
        if(mQYMediaPlayer != null){
            mQYMediaPlayer.setInterceptorNoop(null);
        }
    }

    public VPlayInterceptorBase getContentBuyInterceptor(){
        return null;
    }

    /**
     * Prefers the listener held by the controller and falls back to the cached one before init.
     */
    public IContentBuyListener getContentBuyListener() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getContentBuyListener();
        }
        return mContentBuyListener;
    }

    public ContentBuy getContentBuy() {
        return mContentBuy;
    }

    /**
     * Asks the content buy controller for the paid-content info; without a controller the request
     * fails at once.
     */
    public void doRequestContentBuy(org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack<BuyInfo> callBack) {
        // Only a content buy that also implements IContentBuy can fetch; a null mContentBuy fails
        // the instanceof check, and with a null callback nothing happens at all.
        if (mContentBuy instanceof IContentBuy) {
            ((IContentBuy) mContentBuy).requestBuyInfo(callBack);
        } else if (callBack != null) {
            callBack.onFail(-1, null);
        }
    }

    /** The paid-content info the content buy controller fetched, null when there is none. */
    public BuyInfo getBuyInfo() {
        return mContentBuy instanceof IContentBuy ? ((IContentBuy) mContentBuy).getBuyInfo() : null;
    }

    /**
     * A null argument makes initContentBuy build the default one, so passing null restores a
     * default instead of clearing it; a non-null result is forwarded to an existing controller.
     */
    public void setContentBuy(ContentBuy contentBuy) {
        mContentBuy = contentBuy;
        if (contentBuy == null) {
            initContentBuy();
        }
        if (mQYMediaPlayer != null) {
            if (mContentBuy != null) {
                mQYMediaPlayer.setContentBuyInfo(mContentBuy);
            }
        }
    }

    public QYVideoView setFreeTrialWatchingListener(ITrialWatchingListener freeTrialWatchingListener) {
        mFreeTrialWatchingListener = freeTrialWatchingListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setTrialWatchingListener(mFreeTrialWatchingListener);
        }
        return this;
    }

    public TrialWatchingData getTrialWatchingData() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getTrialWatchingData();
        }
        return null;
    }

    /**
     * Only stored; it is not among the listeners that init replays into the controller.
     */
    public QYVideoView setPlayRecordTimeListener(IPlayRecordTimeListener playRecordTimeListener) {
        mPlayRecordTimeListener = playRecordTimeListener;
        return this;
    }

    public void setPlayerRecordInvoker(IPlayerRecordInvoker invoker) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerRecordInvoker(invoker);
        }
    }

    /**
     * 0 when there is no trial data, otherwise that data's tip content type; getTrialWatchingData
     * is called twice.
     */
    public int getTrialWatchingTipContentType() {
        return getTrialWatchingData() != null ? getTrialWatchingData().getTipContentType() : 0;
    }

    public long getDolbyTrialWatchingEndTime() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getDolbyTrialWatchingEndTime();
        }
        return 0l;
    }

    /**
     * 获取试看片的剩余时间
     *
     * @return 返回此时的试看剩余时间
     */
    public long getLiveTrialWatchingLeftTime() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getTrialWatchingDuration();
        }
        return 0;
    }

    public void setLiveTrialWatchingLeftTime(long liveTrialWatchingLeftTime) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLiveTrialWatchingLeftTime(liveTrialWatchingLeftTime);
        }
    }

    public QYVideoView setLiveListener(ILiveListener liveListener) {
        this.mLiveListener = liveListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLiveListener(mLiveListener);
        }
        return this;
    }

    @Deprecated
    public void notifyAdViewVisible() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.notifyAdViewVisible();
        }
    }

    public void notifyAdViewInvisible() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.notifyAdViewInvisible();
        }
    }

    public void notifyPreAdDownloadStatus(String status) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.notifyPreAdDownloadStatus(status);
        }
    }

    /**
     * Returns an empty string without a controller.
     */
    public String invokeQYPlayerAdCommand(int infoId, String data) {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.invokeAdCommand(infoId, data);
        }
        return "";
    }

    public String invokeQYPlayerCommand(int command, String json) {
        // Commands 4123, 2010 and 33 are kept out of the debug log, but every command is forwarded
        // alike; the result is "" without a controller.
        if (command != 4123 && command != 2010 && command != 33) {
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --invokeQYPlayerCommand--, command=", command, ", json =", json);
        }
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.invokeCommand(command, json);
        }
        return "";
    }

    /**
     * 0 without a controller.
     */
    public int getCurrentVvId() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCurrentVvId();
        }
        return 0;
    }

    /**
     * @param ptid 正片的id
     */
    public void setMultiResId(String ptid) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMultiResId(ptid);
        }
    }

    /**
     * @param subtitleId 当前字幕
     */
    @Deprecated
    public void changeSubtitle(Subtitle subtitleId) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeSubtitle(subtitleId);
        }
    }

    public void changeSubtitle(String text) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeSubtitleText(text);
        }
    }

    /**
     * False without a controller.
     */
    public boolean supportPridaViaSnapShot() {
        return mQYMediaPlayer != null && mQYMediaPlayer.isSnapshotSupported();
    }

    /**
     * Drops the mask layer manager's custom views, if a manager exists.
     */
    public void resetLayerTypeList() {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.clearCustomViews();
        }
    }

    public QYVideoView setPlayerHandlerListener(IPlayerHandlerListener listener) {
        mPlayerHandlerListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerHandlerListener(mPlayerHandlerListener);
        }
        return this;
    }

    public QYVideoView setSurfaceListener(ISurfaceListener listener) {
        mSurfaceListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSurfaceListener(mSurfaceListener);
        }
        return this;
    }

    /**
     * Applies skip flags to the current playback only; unlike skipSlide it leaves the control
     * config unchanged, so the next play uses the configured values.
     */
    public void skipTitleTailOnce(boolean b, boolean c) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.skipSlide(b, c);
        }
    }

    /**
     * One flag is used for both the title and the trailer.
     */
    public void skipSlide(boolean skip) {
        skipSlide(skip, skip);
    }

    /**
     * Stores both skip flags in the control config for later plays, and applies them to the
     * current playback when a controller exists.
     */
    public void skipSlide(boolean skipTitle, boolean skipTrailer) {
        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .isAutoSkipTitle(skipTitle)
                .isAutoSkipTrailer(skipTrailer)
                .build();
        mConfigManager.setControlConfig(config);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.skipSlide(skipTitle, skipTrailer);
        }
    }

    /**
     * Listener setters follow one pattern: the value is cached for init to replay and forwarded
     * now when the controller already exists.
     */
    public QYVideoView setOnErrorListener(IOnErrorListener listener) {
        mOnErrorListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setErrorListener(mOnErrorListener);
        }
        return this;
    }

    public QYVideoView setOnCompletionListener(IOnCompletionListener listener) {
        mOnCompletionListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCompletionListener(mOnCompletionListener);
        }
        return this;
    }

    public QYVideoView setOnPreparedListener(IOnPreparedListener listener) {
        mOnPreparedListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPrepareListener(mOnPreparedListener);
        }
        return this;
    }

    public QYVideoView setOnRemoveLoadingListener(IOnRemoveLoadingListener listener) {
        mOnRemoveLoadingListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setRemoveLoadingListener(mOnRemoveLoadingListener);
        }
        return this;
    }

    public QYVideoView setOnInitListener(IOnInitListener listener) {
        mOnInitListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInitListener(mOnInitListener);
        }
        return this;
    }

    public QYVideoView setOnSeekListener(IOnSeekListener listener) {
        mSeekListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSeekListener(mSeekListener);
        }
        return this;
    }

    public QYVideoView setOnBufferingUpdateListener(IOnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBufferListener(mOnBufferingUpdateListener);
        }
        return this;
    }

    public QYVideoView setOnVideoSizeChangedListener(IOnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVideoSizeListener(mOnVideoSizeChangedListener);
        }
        return this;
    }

    public QYVideoView setOnErrorInterceptor(IOnErrorInterceptor interceptor) {
        mOnErrorInterceptor = interceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setErrorInterceptor(mOnErrorInterceptor);
        }
        return this;
    }

    public QYVideoView setTrackInfoListener(IOnTrackInfoUpdateListener listener) {
        mTrackInfoListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setTrackInfoUpdateListener(mTrackInfoListener);
        }
        return this;
    }

    public QYVideoView setVideoProgressChangeListener(final IVideoProgressListener listener) {
        mProgressChangeListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVideoProgressListener(mProgressChangeListener);
        }
        return this;
    }

    /**
     * Ignored before init, apart from the log line.
     */
    public void seekTo(long msec) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --seekTo-- " + msec);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.seekTo(msec);
        }
    }

    /**
     * Records the API event first, then resumes playback and turns keep-screen-on back on when the
     * control config asks for it; without a controller only the event is recorded.
     */
    public void start() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --start--.");
        mPlayerEventRecorder.recordEvent(new PlayerEvent("API_start"));
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.resumePlayback();
            if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
                setKeepScreenOn(true);
            }
        }
    }

    /**
     * Mirrors start: it records the event, lets the recorder check for a pause before playing,
     * pauses, and releases keep-screen-on if configured.
     */
    public void pause() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --pause--.");
        mPlayerEventRecorder.recordEvent(new PlayerEvent("API_pause"));
        if (mQYMediaPlayer != null) {
            mPlayerEventRecorder.checkPauseBeforePlaying();
            mQYMediaPlayer.pauseMovie();
            if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
                setKeepScreenOn(false);
            }
        }
    }

    /**
     * Sets the parent view's own keep-screen-on flag; does nothing before setParentAnchor.
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (mParentView != null) {
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --setKeepScreenOn-- ", keepScreenOn);
            mParentView.setKeepScreenOn(keepScreenOn);
        }
    }

    public void stopLoad() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --stopLoad--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopLoad();
        }
    }

    public void startLoad() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --startLoad--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.startLoad();
        }
    }

    /**
     * Whether the controller started the next movie; false without a controller.
     */
    public boolean startNextMovie() {
        boolean started = false;
        if (mQYMediaPlayer != null) {
            started = mQYMediaPlayer.startNextMovie();
        }
        return started;
    }

    public long getCurrentPosition() {
        long currentPosition = 0;
        if (mQYMediaPlayer != null) {
            currentPosition = mQYMediaPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    @Deprecated
    public void setAdMute(boolean isMute, boolean isFromUser) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --setAdMute--, isMute=", isMute, " isFromUser:", isFromUser);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdMute(isMute, isFromUser);
        }

    }

    public void setSleep() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.enterSleep();
        }
    }

    /**
     * Passes 3 for mute and 0 for unmute to the controller.
     */
    public void setMute(boolean mute) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --setMute--, isMute=", mute);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMute(mute ? 3 : 0);
        }
    }

    public long getDuration() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Stored for doPlay's check and pushed into the controller; doAfterConfirmCoreType pushes the
     * same value again before each playback.
     */
    public QYVideoView setDoPlayInterceptor(IDoPlayInterceptor interceptor) {
        mDoPlayInterceptor = interceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setDoPlayInterceptor(mDoPlayInterceptor);
        }
        return this;
    }

    public IDoPlayInterceptor getDoPlayInterceptor() {
        return mDoPlayInterceptor;
    }

    /**
     * 获取开播时间
     */
    public long getEPGServerTime() {
        return mQYMediaPlayer.getEpgServerTime();
    }

    /**
     * Both this value and isForceIgnoreFlow come from the business logic listener; without one
     * they are null and false.
     */
    public PlayerStyle getPlayStyle() {
        if (mIBusinessLogicListener != null) {
            return mIBusinessLogicListener.getPlayerStyle();
        }
        return null;
    }

    public boolean isForceIgnoreFlow() {
        if (mIBusinessLogicListener != null) {
            return mIBusinessLogicListener.isForceIgnoreFlow();
        }
        return false;
    }

    public QYVideoView setBusinessLogicListener(IBusinessLogicListener listener) {
        mIBusinessLogicListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBusinessLogicListener(mIBusinessLogicListener);
        }
        return this;
    }

    public boolean isInTrialWatchingState() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.isTrialWatchingRunning();
        }
        return false;
    }

    public void dispatchTrialWatchingEnd() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.endTrialWatching();
        }
    }

    public PlayerSurface getRenderView() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getRenderView();
        }
        return null;
    }

    /**
     * 0 when there is no render view.
     */
    public int getRenderViewType() {
        PlayerSurface renderView = getRenderView();
        if (renderView != null) {
            return renderView.getType();
        }
        return 0;
    }

    /**
     * Reports 5 when no controller exists.
     */
    public int getCurrentCoreType() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCoreType();
        }
        return 5;
    }

    public void setSubTitleBottomOffset(int subTitleBottomOffset) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSubTitleBottomOffset(subTitleBottomOffset);
        }
    }

    @Deprecated
    public AudioTrackInfo getAudioTruckInfo() {
        return getNullableAudioTrackInfo();
    }

    public void changeAudioTrack(AudioTrack audioTrack) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeAudioTrack(audioTrack);
        }
    }

    /**
     * 100 is returned without a controller, the same fallback getPlaySpeed uses.
     */
    public int querySupportMaxSpeed(PlayerRate rate) {
        int maxSpeed = 100;
        if (mQYMediaPlayer != null) {
            maxSpeed = mQYMediaPlayer.querySupportMaxSpeed(rate);
        }
        return maxSpeed;
    }

    public int getPlaySpeed() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getPlaySpeed();
        }
        return 100;
    }

    /**
     * After switching, records the rate as the saved default through updateRateChange; without a
     * controller neither step happens.
     */
    public void changeBitRate(PlayerRate rate) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeBitRate(rate);
            updateRateChange(rate);
        }
    }

    /**
     * Looks up the saved rate for playerType under the save id derived from the current player
     * info, so the result can differ between plays.
     */
    public int getSavedBitRate(int playerType) {
        return QYPlayerRateUtils.getSavedCodeRate(mContext, playerType, PlayerInfoUtils.getZqyhRateSaveId(getNullablePlayerInfo()));
    }

    /**
     * 0 when there is no controller or no player info.
     */
    public int getDecodetype() {
        if (mQYMediaPlayer != null) {
            PlayerInfo playerInfo = mQYMediaPlayer.getPlayerInfo();
            if (playerInfo != null) {
                return playerInfo.getCodecType();
            }
        }
        return 0;
    }

    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        Pair<Integer, Integer> pair = null;
        if (mQYMediaPlayer != null) {
            pair = mQYMediaPlayer.getFullScreenSurfaceLayoutParameter();
        }
        return pair;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * Returns an empty string while the core type is still to be confirmed lazily, so the core is
     * not queried for its version then.
     */
    public String getCoreVersion() {
        boolean isLazyConfirmPlayType = PridaViaManager.getInstance().isLazyConfirmPlayType();
        if (isLazyConfirmPlayType) {
            return "";
        }
        return PumaPlayer.GetMctoPlayerVersion();
    }

    /**
     * Uses the current config; the other overload takes one explicitly.
     */
    @Deprecated
    public void doPreload(PlayData playData, IVPlay.IVPlayCallback callback) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.doPreload(playData, getPlayerConfig(), callback);
        }
    }

    public void doPreload(PlayData playData, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.doPreload(playData, config, callback);
        }
    }

    public void setPreloadConfig(PreloadConfig preloadConfig) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreLoadConfig(preloadConfig);
        }
    }

    /**
     * Forwarded only, so nothing is stored before init; setPreloadConfig behaves the same way.
     */
    public QYVideoView setPreloadFunction(NextVideoProvider preloadFunction, PreloadConfig preloadConfig) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadFunction(preloadFunction, preloadConfig);
        }
        return this;
    }

    public void rePreloadNextVideo() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.reloadNextVideo();
        }
    }

    /**
     * Reads the controller's nullable bit-rate info, whereas getCurrentBitRateInfoAtRealTime reads
     * its full info; both are null without a controller.
     */
    public BitRateInfo getCurrentCodeRates() {
        BitRateInfo bitrateInfo = null;
        if (mQYMediaPlayer != null) {
            bitrateInfo = mQYMediaPlayer.getNullableBitRateInfo();
        }
        return bitrateInfo;
    }

    /**
     * Returns the shared immutable empty list when there is no bit-rate info.
     */
    public List<PlayerRate> getDolbyRateForLive() {
        BitRateInfo currentCodeRates = getCurrentCodeRates();
        if (currentCodeRates != null) {
            return currentCodeRates.getLiveDolbyRates();
        }
        return Collections.EMPTY_LIST;
    }

    public WaterMarkController getWaterMarkController() {
        return mWaterMarkController;
    }

    /**
     * Cached so init can hand it to a later controller through setMediaPlayerLisener.
     */
    public void setIWaterMarkController(WaterMarkController controller) {
        mWaterMarkController = controller;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setWaterMarkController(mWaterMarkController);
        }
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getNullableCurrentWaterMarkInfo();
        }
        return null;
    }

    public View getWaterMarkLy() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getWaterMarkLayout();
        }
        return null;
    }

    public void dynamicReplaceWaterMarkResoure(Drawable[] drawables, Drawable[] drawables1) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.replaceWaterMarkResource(drawables, drawables1);
        }
    }

    public void showOrHideWatermark(boolean show) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.showOrHideWatermark(show);
        }
    }

    public void onActivityStop() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --onActivityStop--.");
        mPlayerEventRecorder.recordEvent(new PlayerEvent("API_activity_stop"));
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityStop();
        }
    }

    public void onActivityStart() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityStart();
        }
    }

    public void onActivityNewIntent(Intent intent) {
        //DO NOTHING.
    }

    public void onActivityResumed(boolean isCompleted) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --onActivityResumed--, isNeedReplay=", isCompleted);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityResume(isCompleted);

        }
    }

    public void onActivityPaused() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --onActivityPaused--.");
        mPlayerEventRecorder.recordEvent(new PlayerEvent("API_activity_paused"));
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityPause();
        }
    }

    /**
     * Releases the mask layer manager and then runs the full release.
     */
    public void onActivityDestroyed() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --onActivityDestroyed--.");
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.release();
        }
        release();
    }

    public void onUserInfoChanged() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --onUserInfoChanged-- ");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onUserInfoChanged();
        }
    }

    /**
     * Tears down in this order: records the event, drops keep-screen-on if it was configured,
     * cancels the pending network job and releases the player. It then releases the mask layer,
     * drops the two ad listeners, unregisters the network receivers and detaches the
     * VideoViewWrapper.
     */
    public void release() {
        mPlayerEventRecorder.recordEvent(new PlayerEvent("API_activity_destroy"));
        if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
            setKeepScreenOn(false);
        }
        if (mAsyncJob != null) {
            mAsyncJob.cancel();
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.releasePlayer();
        }
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.release();
        }
        //释放广告监听
        mAdBusinessListener = null;
        mAdStateListener = null;
        //清理注册的网络监听
        unRegisterNetWorkListener();

        if (mQoeCallback != null) {
            VideoViewHelper.detach(mQoeCallback);
            mQoeCallback = null;
        }
    }

    public void releaseRenderView() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.releaseRenderView();
        }
    }

    public void removeAllHangUpMessages() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.resetHandlerState();
        }
    }

    public void setLiveMessage(int messageType, String message) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLiveMessage(messageType, message);
        }
    }

    /**
     * Clears player info and mask layers but keeps the controller. Clearing mOriginalPlayerInfo
     * alone is enough to stop getNullablePlayerInfo returning intercepted info, because that path
     * needs both the flag and the info.
     */
    public void reset() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.resetPlayerInfo();
        }
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.release();
        }
        mOriginalPlayerInfo = null;
    }

    public void updateAudioTrackPingback(int audioMode) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateAudioTrackPingback(audioMode);
        }
    }

    public BitRateInfo getCurrentBitRateInfoAtRealTime() {
        BitRateInfo bitrateInfo = null;
        if (mQYMediaPlayer != null) {
            bitrateInfo = mQYMediaPlayer.getFullBitRateInfo();
        }
        return bitrateInfo;
    }

    /**
     * 获取当前真实播放视频的码流档位
     */
    public int getCurrentVideoType() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getVideoType();
        }
        // 3 without a controller.
        return 3;
    }

    public boolean isHdcpLimit() {
        boolean ret = false;
        if (mQYMediaPlayer != null) {
            ret = mQYMediaPlayer.isHdcpLimit();
        }
        return ret;
    }

    public boolean isImaxDts() {
        boolean ret = false;
        if (mQYMediaPlayer != null) {
            ret = mQYMediaPlayer.isImaxDts();
        }
        return ret;
    }

    public boolean isOnTrailWatchingEndState() {
        boolean is = false;
        if (mQYMediaPlayer != null) {
            is = mQYMediaPlayer.isTrialWatchingEnded();
        }
        return is;
    }

    @Deprecated
    public IState getCurrentSate() {
        return getCurrentState();
    }

    /**
     * Without a controller a fresh idle state from BaseStateFactory is returned, so state checks
     * also work before init.
     */
    public IState getCurrentState() {
        IState state;
        if (mQYMediaPlayer != null) {
            state = mQYMediaPlayer.getCurrentState();
        } else {
            state = BaseStateFactory.createIdleState();
        }
        return state;
    }

    public boolean isZoomAiDegradeGpu() {
        boolean ret = false;
        if (mQYMediaPlayer != null) {
            ret = mQYMediaPlayer.isZoomAiDegradeGpu();
        }
        return ret;
    }

    public boolean isZoomAiStatusOpen() {
        boolean ret = false;
        if (mQYMediaPlayer != null) {
            ret = mQYMediaPlayer.isZoomAiStatusOpen();
        }
        return ret;
    }

    /**
     * 获取当前播放音轨的信息
     */
    public AudioTrackInfo getNullableAudioTrackInfo() {
        AudioTrackInfo audioTrackInfo = null;
        if (mQYMediaPlayer != null) {
            audioTrackInfo = mQYMediaPlayer.getNullableAudioTrackInfo();
        }
        return audioTrackInfo;
    }

    /**
     * 获取内核当前的码率
     */
    public PlayerRate getCurrentRateFromCore() {
        PlayerRate currentRate = null;
        if (mQYMediaPlayer != null) {
            currentRate = mQYMediaPlayer.getCurrentRateFromCore();
        }
        return currentRate;
    }

    /**
     * 获取当前播放的音轨
     */
    public AudioTrack getCurrentAudioTrack() {
        // Null when there is no track info or no current track in it.
        AudioTrack currentTrack = null;
        AudioTrackInfo audioTrackInfo = getNullableAudioTrackInfo();
        if (audioTrackInfo != null) {
            currentTrack = audioTrackInfo.getCurrentAudioTrack();
        }
        return currentTrack;
    }

    /**
     * Combines the audio track info and the player info, either of which may be null.
     */
    public int getSupportDolbyStatus() {
        return AudioTrackUtils.getSupportDolbyStatus(getNullableAudioTrackInfo(), getNullablePlayerInfo());
    }

    public PlayerApi getAdInvoker() {
        PlayerApi invoker = null;
        if (mQYMediaPlayer != null) {
            invoker = mQYMediaPlayer.getPlayerAdapter();
        }
        return invoker;
    }

    /**
     * 获取当前缓冲的长度
     */
    public int getBufferLength() {
        int bufferLength = 0;
        if (mQYMediaPlayer != null) {
            bufferLength = mQYMediaPlayer.getBufferLength();
        }
        return bufferLength;
    }

    /**
     * 获取当前视频列表
     */
    public List<String> getAllVidList() {
        List<String> vidList = null;
        if (mQYMediaPlayer != null) {
            vidList = mQYMediaPlayer.getAllVidList();
        }
        return vidList;
    }

    /**
     * 获取字幕信息
     */
    public SubtitleInfo getNullableSubtitleInfo() {
        SubtitleInfo subtitleInfo = null;
        if (mQYMediaPlayer != null) {
            subtitleInfo = mQYMediaPlayer.getNullableSubtitleInfo();
        }
        return subtitleInfo;
    }

    public PlayData getNullablePlayData() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getPlayData();
        }
        return null;
    }

    public PlayData getOriginPlaydata() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getOriginPlayData();
        }
        return null;
    }

    /**
     * Resolves info in priority order: the info saved for an intercepted play, then the
     * controller's current info, then the mask-layer invoker's info; null when none of them has
     * any.
     */
    public PlayerInfo getNullablePlayerInfo() {
        // 被拦截的播放返回拦截时生成的信息
        if (mIsInterceptedThisPlay && mOriginalPlayerInfo != null) {
            return mOriginalPlayerInfo;
        }
        PlayerInfo playerInfo = null;
        if (mQYMediaPlayer != null) {
            playerInfo = mQYMediaPlayer.getPlayerInfo();
        }
        // The invoker's info is used only when the controller has none, for example before init or
        // after stopPlayback cleared nothing in the controller.
        if (playerInfo == null && mMaskLayerInvoker != null) {
            playerInfo = mMaskLayerInvoker.getPlayerInfo();
        }
        return playerInfo;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    /**
     * Must be called before init; later calls also move an existing controller to the new parent.
     */
    public QYVideoView setParentAnchor(ViewGroup parentView) {
        mParentView = parentView;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setParentView(parentView);
        }
        return this;
    }

    public PlayerEventRecorder getPlayEventRecorder() {
        return mPlayerEventRecorder;
    }

    /**
     * Goes to the controller's event tracking, not to mPlayerEventRecorder; without a controller
     * the event is dropped.
     */
    public void recordEvent(PlayerEvent event) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.trackPlayEvent(event);
        }
    }

    /**
     * Besides caching and forwarding, a non-null listener creates a default content buy when none
     * exists and forwards it to the controller.
     */
    public QYVideoView setPlayerListener(final PlayerDefaultListener listener) {
        mPlayerDefaultListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerListener(mPlayerDefaultListener);
        }
        // initContentBuy hands the stored content buy listener to the new BizController.
        if (mContentBuy == null && listener != null) {
            initContentBuy();
            if (mQYMediaPlayer != null) {
                if (mContentBuy != null) {
                    mQYMediaPlayer.setContentBuyInfo(mContentBuy);
                }
            }
        }
        return this;
    }

    /**
     * Unlike setPlayerListener, never creates a content buy and forwards only a non-null listener,
     * though the field is updated either way.
     */
    public void setNextPlayerListener(PlayerDefaultListener listener) {
        mPlayerDefaultListener = listener;
        if (listener != null) {
            if (mQYMediaPlayer != null) {
                mQYMediaPlayer.setPlayerListener(listener);
            }
        }
    }

    public void setPlayAudioModeAd(boolean hadAd) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayAudioModeAd(hadAd);
        }
    }

    /**
     * 切换音轨模式
     */
    public AudioTrack switchAudioMode(int mode, int state) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --switchAudioMode--, mode = " + mode, "state = " + state);
        // Both overloads store the mode in the control config first, so it carries over to later
        // plays even without a controller; the one-argument overload passes state 0.
        QYPlayerControlConfig ctrlConfig = new QYPlayerControlConfig.Builder().copyFrom(mConfigManager.getConfig().getControlConfig()).onlyPlayAudio(mode).build();
        mConfigManager.setControlConfig(ctrlConfig);

        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.switchAudioMode(mode, state);
        }
        return null;
    }

    public AudioTrack switchAudioMode(int mode) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --switchAudioMode--, mode = " + mode);
        QYPlayerControlConfig ctrlConfig = new QYPlayerControlConfig.Builder().copyFrom(mConfigManager.getConfig().getControlConfig()).onlyPlayAudio(mode).build();
        mConfigManager.setControlConfig(ctrlConfig);

        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.switchAudioMode(mode, 0);
        }
        return null;
    }

    public int getCurrentAudioMode() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getAudioMode();
        }
        return 0;
    }

    public boolean isSurpportAudioMode() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.isSupportAudioMode();
        }

        return false;

    }

    public void setCustomWaterMarkMargin(int left, int top, int right, int bottom) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setWaterMarkMargin(left, top, right, bottom);

        }
    }

    public List<PlayerRate> getRestrictedRates() {
        List<PlayerRate> result = null;
        if (mQYMediaPlayer != null) {
            result = mQYMediaPlayer.getRestrictedRates();
        }
        return result;
    }

    public QYVideoView setPlayerRatePlayAdapter(LegacyMarker adapter) {
        return this;
    }

    public QYVideoView setPlayerRecordAdapter(IPlayerRecordAdapter playerRecordAdapter) {
        mPlayerRecordAdapter = playerRecordAdapter;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerRecordAdapter(mPlayerRecordAdapter);
        }
        return this;
    }

    public QYVideoView setPlayerInfoChangeListener(IPlayerInfoChangeListener listener) {
        mPlayerInfoChangeListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerInfoChangeListener(mPlayerInfoChangeListener);
        }
        return this;
    }

    /**
     * Unlike changeBitRate, saves the rate without the save id or the getS and mode checks, and
     * does not set the rate-change status.
     */
    @Deprecated
    public void doChangeCodeRate(int rid) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --doChangeCodeRate--, rate=" + rid);
        mQYMediaPlayer.changeBitRate(new PlayerRate(rid));
        int playerType = mConfigManager.getConfig().getControlConfig().getPlayerType();
        QYPlayerRateUtils.saveCurrentRateType(mContext, playerType, new PlayerRate(rid));
    }

    @Deprecated
    public boolean currentIsAutoRate() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.isCurrentAutoRate();
        }
        return false;
    }

    public boolean isSupportAutoRate() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --isSupportAutoRate--");
        if (mQYMediaPlayer != null) {
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --isSupportAutoRate--, mQYMediaPlayer.isSupportAutoRate");
            return mQYMediaPlayer.isSupportAutoRate();
        }
        return false;
    }

    /**
     * Sends command 18 with a JSON object holding set_abs_open (1 or 0), set_abs_open_mode (2 when
     * isAuto, otherwise 1) and set_manual_open_abs_scene. For isopen true, isAuto false and type 0
     * those values are 1, 1 and 0. Opening also sets statistic 82 to "1", and the controller's
     * auto-mode flag follows isopen.
     */
    public void openAutoRateMode(boolean isopen, boolean isAuto, int abs_manual_open_type) {
        if (mQYMediaPlayer != null) {
            JSONObject play_config = new JSONObject();
            try {
                play_config.put("set_abs_open", isopen ? 1 : 0);
                play_config.put("set_abs_open_mode", isAuto ? 2 : 1);
                play_config.put("set_manual_open_abs_scene", abs_manual_open_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String videoCtrl = play_config.toString();

            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --openAutoRateMode--, isopen = ", isopen, ", isAuto = ", isAuto, ", openType = " + abs_manual_open_type);
            if (!StringUtils2.isEmpty(videoCtrl)) {
                mQYMediaPlayer.invokeCommand(18, videoCtrl);
                if (isopen) {
                    updateStatistics(82, "1");
                }
            }
            mQYMediaPlayer.setAutoModeOpen(isopen);
        }
    }

    /**
     * Passes 0 as the manual open scene.
     */
    @Deprecated
    public void openAutoRateMode(boolean isopen, boolean isAuto) {
        openAutoRateMode(isopen, isAuto, 0);
    }

    /**
     * 开启或者关闭自动码率
     *
     * @param isopen 是否开启自动码率
     */
    @Deprecated
    public void openOrCloseAutoRateMode(boolean isopen) {
        // Sends only set_abs_open as command 18 and sets the auto-mode flag; unlike
        // openAutoRateMode it updates no statistic.
        if (mQYMediaPlayer != null) {
            JSONObject play_config = new JSONObject();
            try {
                play_config.put("set_abs_open", isopen ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String videoCtrl = play_config.toString();

            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --openOrCloseAutoRateMode--, isopen = ", isopen);
            if (!StringUtils2.isEmpty(videoCtrl)) {
                mQYMediaPlayer.invokeCommand(18, videoCtrl);
            }
            mQYMediaPlayer.setAutoModeOpen(isopen);
        }
    }

    public QYVideoView setPlayStateListener(IPlayStateListener listener) {
        mPlayStateListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayStateListener(mPlayStateListener);
        }
        return this;
    }

    public QYVideoView setPlayDataListener(final IPlayDataListener listener) {
        mPlayDataListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayDataListener(mPlayDataListener);
        }
        return this;
    }

    public QYVideoView setFeedPreloadListener(IFeedPreloadListener listener) {
        this.mFeedPreLoadListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFeedPreloadListener(listener);
        }
        return this;
    }

    public QYVideoView setFetchPlayInfoCallback(final IFetchPlayInfoCallback callback) {
        mFetchPlayInfoCallback = callback;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFetchPlayInfoCallback(mFetchPlayInfoCallback);
        }
        return this;
    }

    public QYVideoView setOnMovieStartListener(IOnMovieStartListener listener) {
        this.mOnMovieStartListener = listener;
        if (mQYMediaPlayer != null){
            mQYMediaPlayer.setMovieStartListener(mOnMovieStartListener);
        }
        return this;
    }

    public QYVideoView setOnMovieStartWithParamListener(IOnMovieStartWithParamListener listener) {
        this.mOnMovieStartWithParamListener = listener;
        if (mQYMediaPlayer != null){
            mQYMediaPlayer.setMovieStartWithParamListener(mOnMovieStartWithParamListener);
        }
        return this;
    }

    public void setKeepVideoRatio(boolean needKeep){
        if (mQYMediaPlayer != null){
            mQYMediaPlayer.setKeepVideoRatio(needKeep);
        }
    }

    @Deprecated
    public void setShowVideoOriginSize4WaterMark(int width, int height) {
    }

    @Deprecated
    public void updateViewPointAdLocation(int outTime) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateViewPointAdLocation(outTime);
        }
    }

    /**
     * The statistics methods forward to the controller by key. Without a controller, writes are
     * dropped and reads return "", or 0 for retrievePlayDuration and null for retrieveVV2VeString.
     */
    public void updateStatistics(int key, long value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics(key, value);
        }
    }

    public String retrieveStatistics(int key) {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.retrieveStatistics(key);
        }
        return "";
    }

    public String retrieveVV2VeString() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.retrieveVV2VeString();
        }
        return null;
    }

    @Deprecated
    public void updateStartStatistics(String statisticKey, Long value) {
        //do nothing.
    }

    public void updateQosData(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateQosData(key, value);
        }
    }

    public void updateStatistics2(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2(key, value);
        }
    }

    public void updateStatistics2NewData(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2NewData(key, value);
        }
    }

    public void updateStatistics2BizData(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizData(key, value);
        }
    }

    public void updateStatistics2BizData(HashMap<String,String> map) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizDataMap(map);
        }
    }

    public void updateStatistics2BizNewData(String key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizNewData(key, value);
        }
    }

    public void updateStatistics2BizNewData(HashMap<String,String> map) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizNewDataMap(map);
        }
    }

    public String retrieveStatisticsBiz2(String key) {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.retrieveStatisticsBiz2(key);
        }
        return "";
    }

    public String retrieveStatistics2(String key) {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.retrieveStatistics2(key);
        }
        return "";
    }

    public int retrievePlayDuration() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.retrievePlayDuration();
        }
        return 0;
    }

    public void updateStatistics(int key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics(key, value);
        }
    }

    public IQYAd getQYAd() {
        return mAd;
    }

    /**
     * Replaces the ad object init would otherwise create, and attaches it to an existing
     * controller.
     */
    public void setQyAd(IQYAd ad) {
        mAd = ad;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.attachQyAd(ad);
        }
    }

    @Deprecated
    public PriveMexCountDown getQyAdFacade() {
        PriveMexCountDown adCountDown = null;
        if (mQYMediaPlayer != null) {
            adCountDown = mQYMediaPlayer.getQyAdFacade();
        }
        return adCountDown;
    }

    public void setVolume(int leftVolume, int rightVolume) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVolume(leftVolume,rightVolume);
        }
    }

    public MaskLayerManager getPlayerMaskLayerManager() {
        return mPlayerMaskLayerManager;
    }

    /**
     * A manager set here stops initMaskLayerManager from creating its own.
     */
    public void setPlayerMaskLayerManager(MaskLayerManager manager) {
        mPlayerMaskLayerManager = manager;
    }

    /**
     * 播放器蒙层显示/取消
     *
     * @param layerType           播放器蒙层类型
     * @param parent              播放器蒙层所在容器
     * @param isShow              显示或隐藏
     * @param maskLayerListener   菜单蒙层回调
     * @param mMaskLayerPiecemeal 菜单蒙层碎片实例
     */
    public void showPlayerMaskLayer(int layerType, ViewGroup parent, boolean isShow, MaskLayerListener maskLayerListener, MaskLayerHost mMaskLayerPiecemeal) {
        // Statistics are on by default.
        showPlayerMaskLayer(layerType, parent, isShow, maskLayerListener, mMaskLayerPiecemeal, true);
    }

    /**
     * Shows or hides a mask layer, and showing creates the manager if needed. A hide is passed on
     * only when some layer is showing and either layerType is not 22 or the current layer is 22.
     * For example, hiding type 22 while type 5 shows is ignored, while hiding type 5 while type 22
     * shows goes through.
     */
    public void showPlayerMaskLayer(int layerType, ViewGroup parent, boolean isShow, MaskLayerListener maskLayerListener, MaskLayerHost mMaskLayerPiecemeal, boolean isStatistics) {
        if(isShow){
            initMaskLayerManager();
        }
        PlayerLogger.debugArgs(TAG, ", showPlayerMaskLayer is called, mPlayerMaskLayerManager", mPlayerMaskLayerManager, ", isShow = "+isShow);
        if (mPlayerMaskLayerManager != null) {
            // && binds tighter than ||, so isShow alone is enough to pass.
            if (isShow || mPlayerMaskLayerManager.getCurrentType() != 0 &&
					(layerType != 22 || 22 == mPlayerMaskLayerManager.getCurrentType())
					) {
                mPlayerMaskLayerManager.initMaskLayer(layerType, parent, isShow, maskLayerListener, mMaskLayerPiecemeal, isStatistics);
            }
        }
    }

    public void hidePlayerMaskLayer() {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.hideMaskLayer();
        }
    }

    /**
     * 若层中存在蒙层则隐藏
     *
     * @param layerType
     */
    public void hidePlayerMaskLayer(int layerType) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.setCustomViewVisibility(layerType);
        }
    }

    public void updatePlayerMaskLayer(int refreshType) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.setLayerType(refreshType);
        }
    }

    public void updateMaskLayerWithData(int dataType, int whichLeft, String data) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.onMessage(dataType, whichLeft, data);
        }
    }

    /**
     * 获取当前蒙层类型
     */
    public int getCurrentMaskLayerType() {
        // 0 without a manager, the same value the hide check in showPlayerMaskLayer treats as no
        // layer showing.
        if (mPlayerMaskLayerManager != null) {
            return mPlayerMaskLayerManager.getCurrentType();
        }
        return 0;
    }

    public void onRightPanelShowOrHide(boolean show, int panelType) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.onPlayerStateChanged(show, panelType);
        }
    }

    public void showOrHiddenVipLayer(boolean isShown, int mode, ViewGroup container) {

    }

    public void setFloatHeightForFull(int hasTopMargin, int width) {
        if(mPlayerMaskLayerManager != null){
            mPlayerMaskLayerManager.onScreenSizeChanged(hasTopMargin, width);
        }
    }

    /**
     * The size is recorded as an event before it is applied; getFixedWidth and getFixedHeight
     * return 0 without a controller.
     */
    public void setFixedSize(int width, int height) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --setFixedSize--, width = " + width, ", height = " + height);
        PlayerEvent event = new PlayerEvent("API_set_fixed_size");
        event.putExtra("width", width + "");
        event.putExtra("height", height + "");
        mPlayerEventRecorder.addEvent(event);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFixedSize(width, height);
        }
    }

    public int getFixedWidth() {
        int drawWidth = 0;
        if(mQYMediaPlayer != null) {
            drawWidth = mQYMediaPlayer.getFixedWidth();
        }
        return drawWidth;
    }

    public int getFixedHeight() {
        int drawHeight = 0;
        if(mQYMediaPlayer != null) {
            drawHeight = mQYMediaPlayer.getFixedHeight();
        }
        return drawHeight;
    }

    /**
     * The short overloads fill in no animation, subtitle ratio -1, refresh on and no surface
     * reset, except for the one value each of them takes.
     */
    public void doChangeVideoSize(int wid, int high, int screenOrientation, int scaleType) {
        doChangeVideoSize(wid, high, screenOrientation, scaleType, false, -1, true, false);
    }

    public void doChangeVideoSize(int wid, int high, int screenOrientation, int scaleType, boolean needAnimator, int subTitleHeightRadio) {
        doChangeVideoSize(wid, high, screenOrientation, scaleType, needAnimator, subTitleHeightRadio, true, false);
    }

    public void doChangeVideoSize(int wid, int high, int screenOrientation, int scaleType, boolean needAnimator, boolean needRefresh) {
        doChangeVideoSize(wid, high, screenOrientation, scaleType, needAnimator, -1, needRefresh, false);

    }

    public void doChangeVideoSize(int wid, int high, int screenOrientation, int scaleType, boolean needAnimator) {
        doChangeVideoSize(wid, high, screenOrientation, scaleType, needAnimator, -1, true, false);
    }

    public void doChangeVideoSizeForSplit(int wid, int high, int screenOrientation, int scaleType, boolean needSurfaceReset) {
        doChangeVideoSize(wid, high, screenOrientation, scaleType, false, -1, true, needSurfaceReset);
    }

    /**
     * @param wid                 期望宽度
     * @param high                期望高度
     * @param screenOrientation   横竖屏方向
     * @param scaleType           缩放类型
     * @param scaleAnimge         false 不执行平滑动画 true 执行平滑动画
     * @param subTitleHeightRadio 字幕高度比例, 默认 -1
     * @param needRefresh         是否需要刷新
     * @param needSurfaceReset    是否强制重置surface
     */
    public void doChangeVideoSize(int wid, int high, int screenOrientation, int scaleType, boolean scaleAnimge, int subTitleHeightRadio, boolean needRefresh,
                                  boolean needSurfaceReset) {

        // scaleType 为 3 且存在主字幕语言时，横屏下需要重新计算字幕上下边距
        boolean updateSubTitleMargin = false;
        // With scale type 3 and at least one primary subtitle language, the given subtitle ratio
        // is overridden with -1 and the subtitle margins are recomputed after the size is applied;
        // otherwise the ratio is used as given.
        if (scaleType == 3) {
            SubtitleInfo subtitleInfo = getNullableSubtitleInfo();
            if (subtitleInfo != null) {
                SubTitleGson subTitles = subtitleInfo.getAllSubTitles();
                if (subTitles != null) {
                    List<Integer> primaryLangs = subTitles.primary_lang;
                    if (primaryLangs != null && !primaryLangs.isEmpty()) {
                        subTitleHeightRadio = -1;
                        updateSubTitleMargin = true;
                    }
                }
            }
        }
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --doChangeVideoSize--, width = " + wid, ", height = " + high, ", orientation = " + screenOrientation
                , ", scaleType = " + scaleType, ", needAnimator =", scaleAnimge, ", subTitleHeightRadio =", subTitleHeightRadio);
        PlayerEvent event = new PlayerEvent("API_change_video_size");
        event.putExtra("width", wid + "");
        event.putExtra("height", high + "");
        event.putExtra("orientation", screenOrientation + "");
        event.putExtra("scaletype", scaleType + "");

        // The event is recorded even without a controller; only the mask layer update then
        // applies.
        mPlayerEventRecorder.recordEvent(event);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVideoSizeConfig(wid, high, screenOrientation, scaleType, scaleAnimge, subTitleHeightRadio,needRefresh,needSurfaceReset);
            // The recomputed margin is applied only in landscape and only after
            // setVideoSizeConfig, because getSubtitleTopBottomMargin reads the render view's new
            // heights.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && updateSubTitleMargin) {
                Pair<Integer, Integer> margin = getSubtitleTopBottomMargin();
                if (margin != null) {
                    mQYMediaPlayer.setFullScreenTopBottomMargin(margin);
                }
            }
            // AdSwitchHelper learns the new orientation only when a controller exists.
            AdSwitchHelper.onOrientationChanged(screenOrientation);
        }
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so the mask layer is told whether
        // the new size is landscape.
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.updateLayout(screenOrientation == 2, wid, high);
        }

    }

    /**
     * The caller's margin is used unless a primary subtitle language exists and a subtitle margin
     * can be computed, in which case the computed one replaces it.
     */
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {
        SubtitleInfo subtitleInfo = getNullableSubtitleInfo();
        if (subtitleInfo != null) {
            SubTitleGson subTitles = subtitleInfo.getAllSubTitles();
            if (subTitles != null) {
                List<Integer> primaryLangs = subTitles.primary_lang;
                if (primaryLangs != null && !primaryLangs.isEmpty()) {
                    Pair<Integer, Integer> subtitleMargin = getSubtitleTopBottomMargin();
                    if (subtitleMargin != null) {
                        margin = subtitleMargin;
                    }
                }
            }
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFullScreenTopBottomMargin(margin);
        }
    }

    public void clearFullScreenTopBottomMargin() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.clearFullScreenMargin();
        }
    }

    /**
     * Computes top and bottom margins when the render height exceeds the original height, giving
     * the bottom the gap fraction of the excess and the top the rest, both negative. With render
     * 1200 and original 1000 the excess is 200. A single-line subtitle gives 200 × 0.068 + 0.5 =
     * 14.1, cut to 14, so the result is (-186, -14). Two languages give 200 × 0.05 + 0.5 = 10.5,
     * cut to 10, so the result is (-190, -10).
     */
    private Pair<Integer, Integer> getSubtitleTopBottomMargin() {
        PlayerSurface renderView = getRenderView();
        if(renderView == null){
            return null;
        }
        SubtitleInfo nullableSubtitleInfo = getNullableSubtitleInfo();
        if(nullableSubtitleInfo == null){
            return null;
        }
        int renderHeight = renderView.getRenderHeight();
        int oriHeight = renderView.getOriHeight();
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " getSubtitleTopBottomMargin renderHeight = ", renderHeight, " oriHeight = ", oriHeight);
        if(renderHeight > oriHeight){
            SubTitleItemGson item = nullableSubtitleInfo.getCurrentSubTitle();
            float subTitleGap = GAP_SUBTITLE_SINGLE_LINE;
            if(item != null && item.primary_lang > 0 && item.secondary_lang > 0){
                subTitleGap = GAP_SUBTITLE_DOUBLE_LINE;
            }
            int cutValue = renderHeight - oriHeight;
            // Adding 0.5 before the int cast rounds the positive product to the nearest whole
            // pixel.
            int bottomMargin = - (int) (cutValue *  subTitleGap + 0.5f);
            // The top takes the rest of the excess, so the two magnitudes add up to cutValue.
            int topMargin = - (cutValue - Math.abs(bottomMargin));
            PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " getSubtitleTopBottomMargin topMargin = ", topMargin, " bottomMargin = ", bottomMargin, " gap = ", subTitleGap);
            return new Pair<>(topMargin, bottomMargin);
        }else{
            // No excess height means no shift, while a missing render view or subtitle info
            // returned null above.
            return new Pair<>(0,0);
        }
    }

    public void setOperatingInZoomMode(boolean operating) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setOperatingInZoomMode(operating);
        }
    }

    public void setPreLogicWithVideoSizeChange(PlayerSurface.PreLogicListener preLogic) {
        mPreLogic = preLogic;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreLogicWithVideoSizeChange(preLogic);
        }
    }

    /**
     * Asks for a track like the current one with the requested flag (1 when opening, 0 when
     * closing) and channel -1, then switches to it; without track info nothing happens.
     */
    public void switchDolby(boolean isOpen) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --switchDolby--, isOpenDolby=", isOpen);
        AudioTrackInfo trackInfo = getNullableAudioTrackInfo();
        if (trackInfo != null) {
            List<AudioTrack> tracks = trackInfo.getAllAudioTracks();
            AudioTrack oldTrack = trackInfo.getCurrentAudioTrack();
            int targetChannel = -1;
            int targetIsDolby = isOpen ? 1 : 0;
            AudioTrack newTrack = AudioTrackUtils.getAudioTrack(tracks, oldTrack, targetChannel, targetIsDolby);
            changeAudioTrack(newTrack);
        }
    }

    public void addViewAboveRenderView(View view, ViewGroup.LayoutParams layoutParams) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.addViewAboveRenderView(view, layoutParams);
        }
    }

    public void removeViewAboveRenderView(View view) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.removeViewAboveRenderView(view);
        }
    }

    /**
     * Only changes the control config; nothing is sent to an existing controller here.
     */
    public void useSameSurfaceTexture(boolean hasUseSameTexture) {
        QYPlayerControlConfig ctrlConfig = new QYPlayerControlConfig.Builder().copyFrom(mConfigManager.getConfig().getControlConfig()).useSameSurfaceTexture(hasUseSameTexture).build();
        mConfigManager.setControlConfig(ctrlConfig);
    }

    public void saveRc() {
        saveRc(false);
    }

    /**
     * Saves the play record synchronously; the no-argument form passes force false.
     */
    public void saveRc(boolean force) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.savePlayerRecordSync(force);
        }
    }

    public void setPlayBackground(boolean playInBackground) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayBackground(playInBackground);
        }
    }

    public void setPlayBackgroundInAdvance(boolean playInBackgroundInAdvance) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayBackgroundInAdvance(playInBackgroundInAdvance);
        }
    }

    public void setRemoveSurfaceOnActivityStop(boolean remove) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setRemoveSurfaceOnActivityStop(remove);
        }
    }

    public void setSurfaceFrameRate(float frameRate) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSurfaceFrameRate(frameRate);
        }
    }

    public ViewGroup getAdParentContainer() {
        return mAdParentContainer;
    }

    public void onIQHimeroModeChanged(boolean enter) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onHimeroModeChanged(enter);
        }
    }

    /**
     * Creates the mask layer manager if needed and enables or disables its layers with the PiP
     * state before the controller switches; the three-argument form also passes orientation and
     * style.
     */
    public void onPipModeChanged(boolean enter) {
        initMaskLayerManager();
        if(mPlayerMaskLayerManager != null){
            mPlayerMaskLayerManager.setLayerEnabled(enter);
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.switchToPip(enter);
        }
    }

    public void onPipModeChanged(boolean enter, int orientation, int style) {
        initMaskLayerManager();
        if(mPlayerMaskLayerManager != null){
            mPlayerMaskLayerManager.setLayerEnabled(enter);
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.switchToPipWithSize(enter, orientation, style);
        }
    }

    public LinkedList<Integer> getLayerShowList() {
        if (mPlayerMaskLayerManager != null) {
            return mPlayerMaskLayerManager.getCustomLayerIds();
        }
        return null;
    }

    /**
     * change rate and rate change track finally
     *
     * @param rate
     */
    public void changeZqyhRateAndAudioTrack(PlayerRate rate, AudioTrack audioTrack) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeBitRateAndAudioTrack(rate, audioTrack);
            updateRateChange(rate);
        }
    }

    /**
     * Inserts view beneath existing content. In the ad container it goes to index 0 when the
     * container has children. In the parent view it goes to index 1 when the first child is a
     * SurfaceView or TextureView, so that child stays at the bottom, and to index 0 otherwise. An
     * empty container gets it appended, and the view always fills its container. A null parent
     * throws in debug builds and returns otherwise.
     */
    public void addViewBelowAdUI(View view) {
        if (mParentView == null) {
            if (PlayerLogger.isDebugBuild()) {
                throw new RuntimeException("mParentView is null! ");
            }
            return;
        }

        if (mAdParentContainer != null) {
            if (mAdParentContainer.getChildCount() > 0) {
                mAdParentContainer.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mAdParentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (mParentView.getChildCount() > 0) {
                if (mParentView.getChildAt(0) instanceof SurfaceView || mParentView.getChildAt(0) instanceof TextureView) {
                    mParentView.addView(view, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    mParentView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                mParentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Removes from the ad container when one is set, else from the parent view, which is the same
     * choice addViewBelowAdUI makes.
     */
    public void removeViewBelowAdUI(View view) {
        if (mParentView == null) {
            return;
        }
        if (mAdParentContainer != null) {
            mAdParentContainer.removeView(view);
        } else {
            mParentView.removeView(view);
        }
    }

    public ViewGroup.LayoutParams getSurfaceLayoutParams() {
        ViewGroup.LayoutParams surfaceLayoutParams = null;
        if (mQYMediaPlayer != null) {
            surfaceLayoutParams = mQYMediaPlayer.getSurfaceLayoutParams();
        }
        return surfaceLayoutParams;
    }

    /**
     * update auto rate range . that may not same with bit rates
     *
     * @param minRate
     * @param maxRate
     */
    public void setAutoRateRange(int minRate, int maxRate) {
        // Maps both rates through V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE and sends command 18 with a
        // nested set_bid_range object holding min_bid and max_bid; without a controller the
        // command is skipped.
        int maxBid = BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.get(maxRate);
        int minBid = BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.get(minRate);
        JSONObject play_config = new JSONObject();
        JSONObject play_config_range = new JSONObject();
        try {
            play_config_range.put("min_bid", minBid);
            play_config_range.put("max_bid", maxBid);
            play_config.put("set_bid_range", play_config_range);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String videoCtrl = play_config.toString();

        PlayerLogger.traceArgs("PLAY_SDK", TAG, "auto rate range = ", videoCtrl);
        if (!StringUtils2.isEmpty(videoCtrl) && mQYMediaPlayer != null) {
            mQYMediaPlayer.invokeCommand(18, videoCtrl);
        }
    }

    /**
     * Clears the previously set stop time, then sends command 21 with current_end_time set to
     * stopTime; without a controller nothing happens.
     */
    public void setStopMovieTime(long stopTime) {
        if (mQYMediaPlayer != null) {
            JSONObject stopConfig = new JSONObject();
            try {
                stopConfig.put("current_end_time", stopTime);
                mQYMediaPlayer.clearStopMovieTime();
                mQYMediaPlayer.invokeCommand(21, stopConfig.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isMakerLayerShow() {
        return mPlayerMaskLayerManager != null && mPlayerMaskLayerManager.isLayerShowing();
    }

    /**
     * True only with a controller whose current state is non-null and playing.
     */
    @Deprecated
    public boolean isPlaying(){
        return mQYMediaPlayer != null && mQYMediaPlayer.getCurrentState() != null && mQYMediaPlayer.getCurrentState().isOnPlaying();
    }

    public QYVideoView setPreloadSuccessListener(IPreloadSuccessListener listener) {
        this.mPreloadSuccessListener = listener;
        if (this.mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadSuccessListener(this.mPreloadSuccessListener);
        }
        return this;
    }

    /**
     * The controller's render width and height, 0 before init.
     */
    public int getSurfaceWidth() {
        int surfaceWidth = 0;
        if(mQYMediaPlayer != null){
            surfaceWidth = mQYMediaPlayer.getRenderWidth();
        }
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        int surfaceHeight = 0;
        if(mQYMediaPlayer != null){
            surfaceHeight = mQYMediaPlayer.getRenderHeight();
        }
        return surfaceHeight;
    }

    public void tryRefreshVideoSizeChanged() {
        if(mQYMediaPlayer != null){
            mQYMediaPlayer.tryRefreshVideoSizeChanged();
        }
    }

    public void clearSolveViaData() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.resetTrialWatching();
        }
    }

    /**
     * Forwards the speed to the controller; ignored before init.
     */
    public void changeVideoSpeed(int speed) {
        changeVideoSpeed(speed, true);
    }

    public void changeVideoSpeed(int speed, boolean defaultPlay) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeVideoSpeed(speed);
        }
    }

    @Deprecated
    public void showOrHideAdView(int type, boolean show) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.showOrHideAdView(type, show);
        }
    }

    @Deprecated
    public void postEvent(int what, int arg, Bundle bundle) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.postEvent(what, arg, bundle);
        }
    }

    /**
     * A non-null view creates the mask layer manager if needed, whereas addCustomViewOnMaskLayer
     * below creates none and is ignored until a manager exists.
     */
    public void addCustomViewOnMaskLayerSet(int topSetId, int bottomSetId, View view, RelativeLayout.LayoutParams layoutParams) {
        if (view != null) {
            initMaskLayerManager();
        }
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.addCustomViewAt(topSetId, bottomSetId, view, layoutParams);
        }
    }

    public void addCustomViewOnMaskLayer(@Deprecated int layerType, View view, RelativeLayout.LayoutParams layoutParams) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.addCustomViewOnMaskLayer(layerType, view, layoutParams);
        }
    }

    /**
     * Creates the manager if needed before configuring it.
     */
    public void configureMaskLayer(QYPlayerMaskLayerConfig layerConfig) {
        initMaskLayerManager();
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.configureMaskLayer(layerConfig);
        }
    }

    /**
     * 主要用于外部使用custom view来show菜单蒙层
     */
    public void addCustomMaskLayerOnPlayer(int top, boolean left,
                                           ViewGroup bottom, RelativeLayout right) {
        // Creates the manager if needed and shows the custom layer through it.
        initMaskLayerManager();
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.showMaskLayer(top, left, bottom, right);
        }
    }

    public void onSolveViaCompletion() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.endTrialWatchingLegacy();
        }
    }

    public void showOrHideSurfaceMaskView(boolean show) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.showOrHideSurfaceMask(show);
        }
    }

    /**
     * Replaces the repository created in the constructor; init pushes the current value into a new
     * controller.
     */
    public void setMaskLayerDataSource(IMaskLayerDataSource source) {
        mMaskLayerDataSource = source;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMaskLayerDataSource(mMaskLayerDataSource);
        }
    }

    public IMaskLayerDataSource getMaskLayerDataSource() {
        return mMaskLayerDataSource;
    }

    /**
     * Only stored; it feeds getNullablePlayerInfo and getUgcCircle, and stopPlayback clears its
     * player info.
     */
    public QYVideoView setMaskLayerInvoker(IMaskLayerInvoker invoker) {
        mMaskLayerInvoker = invoker;
        return this;
    }

    public int getSnapDownSize(boolean usePridaViaSnapShot) {
        int result = 0;
        if (mQYMediaPlayer != null) {
            result = mQYMediaPlayer.getResolutionLevel(usePridaViaSnapShot);
        }
        return result;
    }

    public void addEmbeddedViewOnAdUI(View view, RelativeLayout.LayoutParams layoutParams) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.addEmbeddedView(view, layoutParams);
        }
    }

    public void clearEmbeddedViewFromAdUI() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.clearEmbeddedView();
        }
    }

    public String getTitleTailJson() {
        String titleTail = null;
        if (mQYMediaPlayer != null) {
            titleTail = mQYMediaPlayer.getTitleTailJson();
        }
        return titleTail;
    }

    public ViewGroup getCustomAdContainer() {
        ViewGroup adContainer = null;
        if (mQYMediaPlayer != null) {
            adContainer = mQYMediaPlayer.getCustomAdContainer();
        }
        return adContainer;
    }

    public TitleTailInfo getTitleTailInfo() {
        TitleTailInfo titleTailInfo = null;
        if (mQYMediaPlayer != null) {
            titleTailInfo = mQYMediaPlayer.getTitleTailInfo();
        }
        return titleTailInfo;
    }

    public JSONArray getNotSeeYouJson() {
        JSONArray notSeeYouJson = null;
        if (mQYMediaPlayer != null) {
            notSeeYouJson = mQYMediaPlayer.getNotSeeYouJson();
        }
        return notSeeYouJson;
    }

    public JSONArray getLanneDorJson() {
        JSONArray lanneDorJsonArr = null;
        if (mQYMediaPlayer != null) {
            lanneDorJsonArr = mQYMediaPlayer.getLanneDorJson();
        }
        return lanneDorJsonArr;
    }

    /**
     * Null without an invoker.
     */
    public UgcCircle getUgcCircle() {
        return mMaskLayerInvoker != null ? mMaskLayerInvoker.getUgcCircle() : null;
    }

    /**
     * 强行关闭硬解，不管硬解软解配置
     */
    public void setForceSoftWare() {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --setForceSoftWare--.");
        // Only the control config changes; nothing is sent to a running controller.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().copyFrom(mConfigManager.getConfig().getControlConfig()).codecType(0).build();
        mConfigManager.setControlConfig(controlConfig);
    }

    public void setVideoViewOffset(Integer offsetTop, Integer offsetLeft) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVideoViewOffset(offsetTop, offsetLeft);
        }
    }

    /**
     * Colours the parent view itself; ignored before setParentAnchor.
     */
    public void setVideoViewBackgroundColor(int color) {
        if (mParentView != null) {
            mParentView.setBackgroundColor(color);
        }
    }

    public void doReplayLive(PlayData data) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.doReplayLive(data);
        }
    }

    public void addCustomView(int type, View customView, RelativeLayout.LayoutParams layoutParams) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.addCustomView(type, customView, layoutParams);
        }
    }

    public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateAlbumInfoAndVideoInfo(albumInfo, videoInfo);
        }
    }

    @Deprecated
    public static void openMptcp(boolean open) {
    }

    /**
     * Static nested holder for the release-core-and-continue step, reached from
     * changeCoreTypeAndContinuePlay.
     */
    public static class CoreTypeChangeHook {
        /**
         * Runs changeCoreTypeAndContinuePlayInternal between start and end log lines and catches
         * any Exception from it, so a failure while releasing the core or continuing playback is
         * printed instead of reaching the waiting thread or caller.
         */
        static void hookChangeCoreTypeAndContinuePlay(final QYVideoView videoView, final Runnable runnable) {
            DebugLog.i("QYVideoViewHook", "hook changeCoreTypeAndContinuePlay start");
            try {
                videoView.changeCoreTypeAndContinuePlayInternal(runnable);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            DebugLog.i("QYVideoViewHook", "hook changeCoreTypeAndContinuePlay end");
        }
    }

    /**
     * True only when a controller exists and reports hardware decoding enabled.
     */
    public boolean usePridaViaZoom(){
        return mQYMediaPlayer != null && mQYMediaPlayer.isHardwareDecodeEnabled();
    }

    /**
     * Asks the controller to wake up; ignored before init.
     */
    public void wakeupIfNeed(){
        if(mQYMediaPlayer != null){
            mQYMediaPlayer.wakeUp();
        }
    }
}
