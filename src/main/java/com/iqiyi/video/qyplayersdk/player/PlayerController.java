/*
 * Coordinates one video player instance: the constructor builds the core wrapper, the state
 * manager, the ad module, the preload and statistics controllers and a QYMediaPlayerProxy, and
 * registers them as config observers. Core callbacks arrive through the package-private
 * onXxx/dispatchXxx methods, which update the state manager and event tracker, forward to the
 * proxy, post numbered messages to NotifyListenerHandler (which holds the listeners installed by
 * the setters) and dispatch to three observer lists. mediaPlayer is nulled by releaseInternal, so
 * most public methods check it and fall back to a default. The core type is fixed at construction,
 * but while the native library load is pending it starts as 5 and confirmFinalCoreType may later
 * rebuild the core.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.interceptor.IDoPlayInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerFunctionConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.data.VideoRepository;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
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
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerRecordInvoker;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.StateManager;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import adcallback.AdCallbackType;
import appconfig.AppConfigManager;
import appconfig.ClientInfo;
import config.ConfigUpdateListener;
import player.config.ControlConfigObserver;
import player.config.PlayerConfigManager;
import contentbuy.ContentBuy;
import debug.DebugFlags;
import app.player2.PlayerError2;
import app.player.PlayerFlags;
import app.playerlog.PlayerLogger;
import network2.NetworkType;
import playerstate.BaseStateFactory;
import playerstate.PlayerListUtils;
import app.parser.EpgLiveDataParser;
import app.parser.PlayerErrorParser;
import pingback.PlayPingback;
import playback2.AudioTrackInterceptor;
import playctrl.BufferInterceptor;
import playback2.PlaybackControl;
import playback2.VPlayInterceptor;
import app.player3.PlayerCoreWrapper;
import app.player.bridge.PlayerPolicyBridge;
import player.preload.PreloadConfig;
import player.preload.PreloadControllerImpl;
import player.surface.PlayerSurface;
import zentafen.player.VoiceZentaFenUtil;
import playback.duration.StatisticsBizInjector;
import playback.duration.StatisticsController;
import app.player.stats.PlayerEvent;
import app.player.stats.PlayerEventRecorder;
import capture.CaptureVideoTask;
import capture.ConvertListener;
import player.model.FrameInfo;
import player.model.RenderConfig;
import app.state.ValuePair;
import player.vv.PlayVVSource;
import player.vv.VVCollector;
import player.core.WaterMarkController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuildConfigUtils;

public class PlayerController
{

	/**
	 * Static entry used by startMovieViaStarter. Builds where BuildConfigUtils.isChannelKeyTwo()
	 * is true first ask VoiceZentaFenUtil for playing info; then notifyMovieStart runs. Any
	 * exception from it is rethrown when DebugLog is in debug mode and only printed otherwise, so
	 * outside debug a failure part way through the start sequence does not reach the core callback
	 * that triggered it.
	 */
	public static class PlayerStarter
	{
		static void startMovie(PlayerController controller) {
			if (BuildConfigUtils.isChannelKeyTwo()) {
				VoiceZentaFenUtil.INSTANCE.requestPlayingInfo();
			}

			try {
				controller.notifyMovieStart();
			} catch (Exception e) {
				if (DebugLog.isDebug()) {
					throw e;
				}
				e.printStackTrace();
			}
		}


	}

	/**
	 * Collects PlayerEvents (movieStart, renderSuccess, onError, loading events) and supplies the
	 * loading costs sent as QoS; it is reset in releaseInternal but never replaced.
	 */
	private final PlayerEventRecorder eventTracker;
    /**
     * The proxy that owns the actual core; created once in the constructor and set to null by
     * releaseInternal, which is why almost every method below guards on it and returns a default
     * such as 0, "" or null.
     */
    private QYMediaPlayerProxy mediaPlayer;
    private ViewGroup parentView;
    private Context context;
	private String logTag;
    private StateManager stateManager;
	private PlayerSession playerSession;
	private final PlayerConfigManager playerConfigProvider;

	/**
	 * When non-null, pauseMovie and resumePlayback go to this control instead of the state
	 * manager; set and cleared only through setExternalPlayer and clearExternalPlayer.
	 */
	private PlaybackControl externalPlayer;

	/**
	 * Container handed to the ad module; the constructor falls back to the player's own view group
	 * when none is given.
	 */
	private ViewGroup adContainer;
	private IQYAd qyAd;
	/**
	 * Created on the first requestTvIdConversion with the value 60 and reused for later requests;
	 * only its listener is replaced each time.
	 */
	private CaptureVideoTask tvIdConverter;
	/**
	 * Created lazily by translateError or interceptError and then shared by both error paths.
	 */
	private com.iqiyi.video.qyplayersdk.util.PlayerErrorHandler errorTranslator;

	/**
	 * The three observer lists are CopyOnWriteArrayList so a dispatch can iterate while observers
	 * register or unregister on the same call path; releaseInternal clears all of them.
	 */
	private List<PlayStateListener> stateObservers = new CopyOnWriteArrayList<PlayStateListener>();
	private List<PlayerObserver> playerObservers = new CopyOnWriteArrayList<PlayerObserver>();
	private List<ActivityLifecycleListener> activityObservers = new CopyOnWriteArrayList<ActivityLifecycleListener>();

	/**
	 * Registries wrap the observer lists so the ad module, the preload controller and the
	 * statistics controller can add and remove themselves without holding the controller.
	 */
	private ActivityObserverRegistry activityObserverRegistry = new ActivityObserverRegistry() {
		@Override
		public void register(ActivityLifecycleListener listener) {
			PlayerController.this.activityObservers.add(listener);
		}

		@Override
		public void unregister(ActivityLifecycleListener listener) {
			PlayerController.this.activityObservers.remove(listener);
		}
	};

	private PlayerObserverRegistry pageObserverRegistry = new PlayerObserverRegistry() {
		@Override
		public void register(PlayerObserver observer) {
			PlayerController.this.playerObservers.add(observer);
		}

		@Override
		public void unregister(PlayerObserver observer) {
			PlayerController.this.playerObservers.remove(observer);
		}
	};

	private final StateObserverRegistry playStateObserverRegistry = new StateObserverRegistry() {
		@Override
		public void unregister(PlayStateListener observer) {
			PlayerController.this.stateObservers.remove(observer);
		}

		@Override
		public void register(PlayStateListener observer) {
			PlayerController.this.stateObservers.add(observer);
		}
	};

    /**
     * Receives the numbered messages posted throughout this class and holds the listener fields
     * set by the setXxxListener methods; its handlerListener is also called directly in several
     * places.
     */
    private NotifyListenerHandler messageHandler;
    /**
     * Runs work on the main thread (dispatchOnStopped) and on a worker (dispatchReleaseFinish) and
     * backs the scheduler from createTaskScheduler; released in releaseInternal.
     */
    private ScheduledAsyncTaskExecutor uiTaskRunner;
    /**
     * Progress task created lazily on the first movie start or loop start, started on resume,
     * stopped on pause and stop, released and nulled on release.
     */
    private VideoProgressTask playbackTimer;
    /**
     * Core type: 5 while the native library load is pending, otherwise resolveCoreType's 1, 4 or
     * 5; changeBitRate and onVideoSizeChanged branch on it.
     */
    private int coreType;
	private PlayerApi playerAdapter;

	/**
	 * Cached result of command 46 from refreshPlayInfo; emptied at each startPlayback and parsed
	 * on demand by getVeValue and getHitsCount.
	 */
	private String playInfoJson;
	private IPlayRecordTimeListener recordTimeListener;
	/**
	 * Per-play status store: origin play data, render callbacks, cached auto-rate support, play
	 * speed and auto mode; reset by startPlayback and checkPreloadReady.
	 */
	private VideoRepository videoRepository;
	/**
	 * Holds the last width and height reported by onVideoSizeChanged; reset at the same points as
	 * videoRepository and read by getRecordedVideoSize.
	 */
	private ValuePair videoSizeTracker;

	private final IPassportAdapter passportAdapter;

	private IMaskLayerDataSource maskLayerDataSource;

	private boolean seekEnabled = true;
	/**
	 * Set by notifyMovieStart and read by onLoadingChanged: while true, loading begins are
	 * recorded as secondLoading, and the first loading end records secondLoadingEnd, sends the
	 * cost QoS and clears the flag.
	 */
	private boolean movieStarted = false;
    private final String instanceId;
	/**
	 * True only when confirmPlayCoreType ran before the native library load; the constructor then
	 * skips initPlayerCore. It is cleared by checkPreloadReady, onStopPending, dispatchOnStopped
	 * and clearCoreLoadPending, and volatile so those writes are seen across threads.
	 */
	private volatile boolean coreLoadPending;

	/**
	 * Construction order matters: the state manager and handler come first, createPlayerCore sets
	 * playerSession, confirmPlayCoreType fixes coreType (possibly marking the load pending), then
	 * the ad module, the preload and statistics controllers and finally the proxy are built, the
	 * proxy and handler are registered for config changes, and the core is initialised unless the
	 * load is pending. The config provider must already hold a config with a control config,
	 * because createPlayerCore reads it without a check.
	 */
	public PlayerController(final Context context, ViewGroup viewGroup, ViewGroup adContainer,
							PlayerEventRecorder eventTracker, IPassportAdapter passportAdapter,
							IDoPlayInterceptor doPlayInterceptor,
							VPlayInterceptor pridaViaInterceptor,
							VPlayInterceptor systemCoreInterceptor,
							AudioTrackInterceptor audioTrackInterceptor,
							PlayerConfigManager configProvider, ContentBuy contentBuy, PlayData playData,
							IQYAd qyAd, String id) {
		this.instanceId = id;
		// For id "p1" the tag reads "{Id:p1} {QYMediaPlayer}", so log lines from several players
		// can be told apart.
		this.logTag = "{Id:" + instanceId + "} {QYMediaPlayer}";
		this.context = context;
		this.parentView = viewGroup;
		this.eventTracker = eventTracker;
		this.passportAdapter = passportAdapter;

		this.stateManager = new StateManager(new PlayerStateController(this), id);
		this.playerConfigProvider = configProvider;

		this.messageHandler = new NotifyListenerHandler(id);
		this.uiTaskRunner = new ScheduledAsyncTaskExecutor();

		// The wrapper is created before the core type is known; selectCore then applies the type
		// chosen from the current library state.
		PlayerCoreWrapper playerCore = createPlayerCore(context, viewGroup);
		this.coreType = confirmPlayCoreType(playData);
		playerCore.selectCore(context, coreType);
		configProvider.registerControlObserver(playerCore);

		this.playerAdapter = new AdInvokerImpl(this);

		// Null when either the config or its ad config is missing; the ad module then initialises
		// without a default.
		QYPlayerADConfig defaultConfig = configProvider.getConfig() != null && configProvider.getConfig().getAdConfig() != null
				? configProvider.getConfig().getAdConfig() : null;
		this.adContainer = adContainer != null ? adContainer : viewGroup;
		this.qyAd = qyAd;
		// The ad module may be absent here; attachQyAd can supply it later and performs the same
		// init call.
		if (this.qyAd != null) {
			this.qyAd.init(context, this.adContainer, this.playerAdapter, this.playStateObserverRegistry,
					this.activityObserverRegistry, this.pageObserverRegistry, defaultConfig);
		}

		PlayerCallbacks preloadCallback = new PlayerCallbacks(this);
		// The preload controller receives the core type chosen here and is not updated if
		// confirmFinalCoreType changes coreType later.
		PreloadControllerImpl preloadController = new PreloadControllerImpl(this.coreType,
				preloadCallback, this.pageObserverRegistry, this.playStateObserverRegistry, passportAdapter,
				pridaViaInterceptor, systemCoreInterceptor, id);
		PlayerDataSourceAdapter dataSource = new PlayerDataSourceAdapter(this);
		// The statistics controller reads player data through PlayerDataSourceAdapter and listens
		// to all three observer registries; it also follows statistics and control config changes.
		StatisticsController dataSource2 = new StatisticsController(context, this.playStateObserverRegistry,
                this.pageObserverRegistry, this.activityObserverRegistry, dataSource, id);
		this.playerConfigProvider.registerStatisticsObserver(dataSource2);
		this.playerConfigProvider.registerControlObserver(dataSource2);
		// Stored before the proxy is built; the field itself is declared further down beside
		// setContentBuyInfo.
		this.contentBuyInfo = contentBuy;
		PlayerCoreCallbacks callback = new PlayerCoreCallbacks(this);

        this.mediaPlayer = new QYMediaPlayerProxy(context, this.qyAd, playerCore, preloadController,
                dataSource2, contentBuy, passportAdapter, doPlayInterceptor, pridaViaInterceptor,
				systemCoreInterceptor, audioTrackInterceptor,
				callback, id, this.eventTracker);
		// The proxy follows control, ad, download and record config updates, and the handler
		// follows control updates; releaseInternal drops all of these through clearObservers.
		this.playerConfigProvider.registerControlObserver(this.mediaPlayer);
		this.playerConfigProvider.registerAdObserver(this.mediaPlayer);
		this.playerConfigProvider.registerDownloadObserver(this.mediaPlayer);
		this.playerConfigProvider.registerRecordObserver(this.mediaPlayer);
		this.playerConfigProvider.registerControlObserver(this.messageHandler);
		// With the native library load still pending, initPlayerCore is not called from the
		// constructor.
		if (!this.coreLoadPending) {
			this.stateManager.initPlayerCore(this.mediaPlayer);
		}
		this.initRecordTimeListener();
		this.videoRepository = new VideoRepository();
		this.videoSizeTracker = new ValuePair();
	}

	/**
	 * Reads isReceiveUnlockError from the control config; any missing level of config yields
	 * false. Both error dispatchers copy this onto the outgoing error.
	 */
	private boolean shouldReceiveUnlockError(){
		if (playerConfigProvider==null || playerConfigProvider.getConfig()==null || playerConfigProvider.getConfig().getControlConfig()==null) return false;
		return playerConfigProvider.getConfig().getControlConfig().isReceiveUnlockError();

	}

	/**
	 * Debug builds with PlayerFlags.enabled always get 4. Otherwise the system-core choice gives
	 * 4, else 1, and the simplified PridaVia setting overrides either with 5; for example
	 * useSystemCore true and useSimplifiedPridaVia true gives 5.
	 */
	private int resolveCoreType() {
		if (PlayerLogger.isDebugBuild() && PlayerFlags.enabled) {
			return 4;
		}
		int selectedCore = PridaViaManager.getInstance().useSystemCore() ? 4 : 1;
		return PridaViaManager.getInstance().useSimplifiedPridaVia() ? 5 : selectedCore;
	}
	
	
	/**
	 * Acts on live EPG messages from onEpisodeMessage (type 4). "cannotPlayEposide" with fail type
	 * "toOnlinePlay" stops and restarts with the channel id as album id and the vod id as tvId at
	 * ctype 0; "eposideNotBegin" pauses; other fail types stop. Begin play restarts with qd as
	 * both ids at ctype 3, stop and all-complete stop, resume adds startLoad, pause adds stopLoad.
	 * Unknown message types and a null argument change nothing.
	 */
	private void handleEpgLiveData(EPGLiveData epgLiveData) {
		if (epgLiveData == null)
			return;

		final String msgType = epgLiveData.getMsgType();
		if ("cannotPlayEposide".equals(msgType)) {
			if ("toOnlinePlay".equals(epgLiveData.getFailType())) {
				stopPlayback();
				String qd = epgLiveData.getChannelId();
				String tvId = epgLiveData.getVodId();
				PlayData.Builder builder = new PlayData.Builder()
						.albumId(qd).tvId(tvId)
						.ctype(0);
				// Statistics from the current player info are carried into the new play data so
				// the switched play keeps them.
				if (getPlayerInfo() != null) {
					builder.playerStatistics(getPlayerInfo().getStatistics());
				}
				startPlayback(builder.build());

			} else if ("eposideNotBegin".equals(epgLiveData.getFailType())) {
				pauseMovie();
			} else {
				stopPlayback();
			}
		} else if ("allEposidePlayComplete".equals(msgType)) {
			stopPlayback();
		} else if ("eposideBeginPlay".equals(msgType)) {
			// The integer qd is turned into a string and used for both album and tv id; for qd 123
			// both ids are "123".
			String qd = Integer.toString(epgLiveData.getQd());
			PlayData.Builder builder = new PlayData.Builder()
					.albumId(qd).tvId(qd)
					.ctype(3);
			if (getPlayerInfo() != null) {
				builder.playerStatistics(getPlayerInfo().getStatistics());
			}
			startPlayback(builder.build());

		} else if ("eposideStopPlay".equals(msgType)) {
			stopPlayback();

		} else if ("eposideResumePlay".equals(msgType)) {
			resumePlayback();
			startLoad();

		} else if ("eposidePausePlay".equals(msgType)) {
			pauseMovie();
			stopLoad();
		}
	}

	/**
	 * Version-1 error path: delegates to the shared PlayerErrorHandler, whose result may be null,
	 * which makes dispatchErrorCallback stop.
	 */
	private PlayerError translateError(PlayerError playerError) {
		if (errorTranslator == null) {
			errorTranslator = new com.iqiyi.video.qyplayersdk.util.PlayerErrorHandler(this);
		}
		return errorTranslator.handleError(playerError);
	}

	/**
	 * Runs once per movie start through PlayerStarter. Marks movieStarted, records a movieStart
	 * event with isAdStart "0", posts the play-data tag at the front of the queue, refreshes the
	 * cached play info, sets video type 3, notifies the proxy, posts message 8, dispatches player
	 * event 1 to observers, starts the progress task and calls the handler listener. A synchronous
	 * record save follows only when the record config asks for live play records.
	 */
	private void notifyMovieStart() {
		movieStarted = true;
		PlayerEvent event = new PlayerEvent("movieStart");
		event.putExtra("isAdStart", "0");
		eventTracker.addEvent(event);
		DebugLog.d(logTag, "movie start time: ", System.currentTimeMillis());
		// An empty tag is sent when no play data is available.
		String tag = getPlayData() != null ? getPlayData().getTag() : "";
		sendMovieTag(tag);
		refreshPlayInfo();
		stateManager.updateVideoType(3);
		if (mediaPlayer != null) {
			mediaPlayer.onMovieStart();
		}
		messageHandler.obtainMessage(8, getPlayData()!=null?getPlayData().getTag():"").sendToTarget();
		showDebugInfo();
		PlayerListUtils.dispatchPlayerEvent(playerObservers, 1, null);
		// The task is kept across starts; beginLoopPlayback uses the same lazy creation.
		if (playbackTimer == null) {
			playbackTimer = new VideoProgressTask(this, createTaskScheduler(), instanceId);
		}
		playbackTimer.start();
		if (messageHandler.handlerListener != null) {
			messageHandler.handlerListener.onMovieStart();
		}

		QYPlayerConfig config = getPlayerConfig();
		if (config != null) {
			QYPlayerRecordConfig qYPlayerRecordConfig = config.getPlayerRecordConfig();
			if (qYPlayerRecordConfig != null && qYPlayerRecordConfig.isSaveLivePlayRecord()) {
				savePlayerRecordSync(false);
			}
		}
    }

	/**
	 * Version-2 error path. When the installed error interceptor accepts the error, it is returned
	 * as is, without resetting the movie JSON or translating it; otherwise the movie JSON is
	 * re-initialised and the shared handler produces the outgoing error, which may be null.
	 */
	private PlayerError2 interceptError(PlayerError2 playerError)
	{
		if(null != messageHandler && null != messageHandler.errorInterceptor && messageHandler.errorInterceptor.intecept(playerError))
		{
			return playerError;
		}
		
		if (mediaPlayer != null) {
			mediaPlayer.initMovieJson();
		}

		if (errorTranslator == null) {
			errorTranslator = new com.iqiyi.video.qyplayersdk.util.PlayerErrorHandler(this);
		}
		return errorTranslator.handleErrorInfo(playerError);
	}

	/**
	 * Reads the comma-separated "adBlockList" preference, turns each entry into an int with a
	 * fallback of 0, and returns false when any entry equals the app's client type. Example: "3,7"
	 * with client type 7 gives false; an empty preference gives true. setPlayerListener only hands
	 * the listener to the ad module when this returns true.
	 */
	private boolean canInitAdsListener() {
		boolean result = true;
		List<Integer> lists = new ArrayList<>();
		String adBlockList = SharedPreferencesFactory.get(QyContext.getAppContext(), "adBlockList", "");
		if (!StringUtils2.isEmpty(adBlockList)) {
			String[] array = adBlockList.split(",");
			PlayerLogger.debugArgs("PLAY_SDK_API", logTag, " canInitAdsListener blockNames = ", adBlockList);
			for (int i = 0; i < array.length; i++) {
				lists.add(NumberUtils.parseInt(array[i], 0));
			}
		}
		ClientInfo clientInfo = AppConfigManager.getInstance().getClientInfo();
		PlayerLogger.debugArgs("PLAY_SDK_API", logTag, " canInitAdsListener clientType = ", clientInfo.getClientType());
		for (int i = 0;i<lists.size();i++) {
			if (((int)lists.get(i)) == clientInfo.getClientType()) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * The state manager decides whether the release can finish immediately; callbacks are detached
	 * in every case, and when it cannot, releaseInternal runs later from dispatchReleaseFinish.
	 */
	public void releasePlayer()
	{
		final boolean shouldRelease = stateManager.release(this.mediaPlayer);
		releaseCallbacks();
		if(shouldRelease){
			releaseInternal();
		}
	}

	/**
	 * Detaches the core callback and releases the handler before the full teardown, so late core
	 * events do not reach listeners.
	 */
	private void releaseCallbacks()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.releaseCoreCallback();
		}
		if (messageHandler != null)
		{
			messageHandler.release();
		}
	}
    
    /**
     * Final teardown: empties all observer lists and config observers, releases the proxy, the
     * task runner and the progress task, and nulls the proxy, context, parent view, timer and
     * session. Afterwards the null guards turn most public calls into no-ops returning defaults.
     */
    private void releaseInternal() {
		PlayerLogger.debugArgs("PLAY_SDK", logTag, " releaseImpl.");

		stateObservers.clear();
		playerObservers.clear();
		activityObservers.clear();
		playerConfigProvider.clearObservers();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		if(uiTaskRunner != null){
			uiTaskRunner.release();
		}
		
		mediaPlayer = null;
		context = null;
		parentView = null;
		if (playbackTimer != null) {
			playbackTimer.release();
		}
		eventTracker.reset();
		playbackTimer = null;
		playerSession = null;
		// Drops this player's debug record keyed by its instance id.
		if (DebugFlags.contains(instanceId)) {
			DebugFlags.remove(instanceId);
		}
		
	}

	/**
	 * Both callbacks go straight to the static PlayTimeRecorder, so they hold no per-player state.
	 */
	private void initRecordTimeListener() {
		recordTimeListener = new IPlayRecordTimeListener() {
			@Override
			public void updatePlayTimeFiveSeconds(int type) {
				com.iqiyi.video.qyplayersdk.util.PlayTimeRecorder.updatePlayTimeFiveSeconds(type);
			}

			@Override
			public void updatePlayTimeOnPauseOrStop() {
				com.iqiyi.video.qyplayersdk.util.PlayTimeRecorder.updatePlayTimeOnPauseOrStop();
			}
		};
	}

	/**
	 * Also replaces playerSession with a new one tied to this controller; called by the
	 * constructor and rebuildPlayerCore. It reads the control config without a null check.
	 */
	private PlayerCoreWrapper createPlayerCore(Context context, ViewGroup viewGroup) {
		playerSession = new PlayerSession(this, instanceId);
		return new PlayerCoreWrapper(context, playerSession, viewGroup,
				playerConfigProvider.getConfig().getControlConfig(), instanceId);
	}

	/**
	 * Handles play commands reached through handlePlayCommand: 2 resumes, 3 pauses, 13 and 14 call
	 * setMute with 1 and 0, 4 and 5 call setMuteWithIntercept with 1 and 0. Returns true only for
	 * these codes with a live proxy, so callers can fall back for anything else.
	 */
	private boolean handleMuteCommand(int cmd) {
		if (this.mediaPlayer == null) {
			return false;
		}

		switch (cmd) {
			case 2:
				resumePlayback();
				break;
			case 3:
				pauseMovie();
				break;
			case 13:
				this.mediaPlayer.setMute(1);
				PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "setMute MUTE_AD");
				break;
			case 14:
				this.mediaPlayer.setMute(0);
				PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "setMute VOLUME");
				break;
			case 4:
				this.mediaPlayer.setMuteWithIntercept(1);
				PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "setMuteWithIntercept MUTE_AD");
				break;
			case 5:
				this.mediaPlayer.setMuteWithIntercept(0);
				PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "setMuteWithIntercept VOLUME");
				break;
			default:
				return false;
		}

		return true;
	}

	/**
	 * Called from onBusinessEvent after the proxy has already seen the event; true ends
	 * onBusinessEvent there, so events 13, 17, 18, 29 and 30 post no message 22. Event 15 sets the
	 * codec type but returns false, so it still goes through the normal event path.
	 */
	private boolean handleCoreCommand(int cmd, String data) {
		if (this.mediaPlayer == null) {
			return false;
		}

		switch (cmd) {
			case 13:
				this.mediaPlayer.onPlayDoblyEndCallback(data);
				return true;
			case 15:
				this.mediaPlayer.setCodecType(data);
				return false;
			case 17:
				this.mediaPlayer.onPreloadFeedHit(data);
				return true;
			case 18:
				this.mediaPlayer.onPreloadFeedDelete(data);
				return true;
			case 29:
			case 30:
				this.mediaPlayer.onForceUseSoftWare();
				return true;
			default:
				return false;
		}
	}

	/**
	 * 1:old
	 * 2:default v2
	 */
	private int getErrorVersion()
	{
		// Any missing config level falls through to the default of 2.
		if(null != playerConfigProvider)
		{
			if(null != playerConfigProvider.getConfig())
			{
				
				QYPlayerConfig config = playerConfigProvider.getConfig();
				if(null != config)
				{
					QYPlayerControlConfig controlConfig = config.getControlConfig();
					if(null != controlConfig)
					{
						return controlConfig.getErrorCodeVersion();
					}
				}
			}
		}
		
		return 2;
	}

	int getCurrentVideoType() {
		return stateManager.getCurrentVideoType();
	}

	/**
	 * Runs when the preload stage reports back. It clears the pending-load flag and resets
	 * per-play status first, then returns false without notifying anyone when playing in
	 * background or when the proxy reports a failed preload; a null proxy skips that check. On
	 * success it posts message 13, tells VV and ad observers, then the proxy and origin play data,
	 * then preload and debug observers, the handler listener and finally message 14.
	 */
	boolean checkPreloadReady() {
		clearCoreLoadPending();
		videoSizeTracker.reset();
		videoRepository.resetStatus();
		
		if (isPlayBackground()) {

			if (PlayerLogger.isDebugBuild()) {
				PlayerLogger.debug("PLAY_SDK", logTag + ", check preload module isPlayBackground.");
			}
			return false;
		}

		if (mediaPlayer != null && !mediaPlayer.isPreloadSuccessfully()) {

			if (PlayerLogger.isDebugBuild()) {
				PlayerLogger.debug("PLAY_SDK", logTag + ", check preload module preload fail.");
			}
			return false;
		}

		if (PlayerLogger.isDebugBuild()) {
			PlayerLogger.debug("PLAY_SDK", logTag + ", check preload module preload success.");
		}

		if (messageHandler != null) {
			messageHandler.obtainMessage(13).sendToTarget();
		}
		
		final BaseState newState = BaseStateFactory.createPreloadSuccessState();
		// VV and ad observers receive the preload-success state before the proxy handles it; the
		// preload and debug-info observers follow after.
		PlayerListUtils.dispatchStateEvent(PlayerListUtils.selectByKeys(stateObservers, "STATE_OBSERVER_VV", "STATE_OBSERVER_AD"), newState);
		
		if (mediaPlayer != null) {
			mediaPlayer.onPreloadSuccess();
			videoRepository.setOriginPlayData(mediaPlayer.getPlayData());
		}
		
		PlayerListUtils.dispatchStateEvent(PlayerListUtils.selectByKeys(stateObservers, "STATE_OBSERVER_PRELOAD", "STATE_OBSERVER_DEBUGINFO"), newState);

		if (messageHandler != null && messageHandler.handlerListener != null) {
			messageHandler.handlerListener.onPreloadSuccess();
		}

        if (messageHandler != null)
        {
            messageHandler.obtainMessage(14).sendToTarget();
        }

        return true;
	}

	public void subscribePlayStateObservable(PlayStateListener observer) {
		playStateObserverRegistry.register(observer);
	}

	public void unSubscribePlayStateObservable(PlayStateListener observer) {
		playStateObserverRegistry.unregister(observer);
	}

	void startMovieViaStarter() {
		PlayerStarter.startMovie(this);
	}

	/**
	 * Posts message 10 and dispatches player event 2 with FALSE; seekTo and command 61 trigger it
	 * after a position change.
	 */
	void postProgressSync() {
        messageHandler.obtainMessage(10).sendToTarget();
		PlayerListUtils.dispatchPlayerEvent(playerObservers, 2, Boolean.FALSE);
	}

	/**
	 * Same observer event as postProgressSync but carrying TRUE, paired with message 11.
	 */
	void postPlayerInfoEventStub() {
        messageHandler.obtainMessage(11).sendToTarget();
		PlayerListUtils.dispatchPlayerEvent(playerObservers, 2, Boolean.TRUE);
	}


    void postPlayerInfoUpdateStub() {
        messageHandler.obtainMessage(62).sendToTarget();
    }
    
	/**
	 * The state manager is told first so listeners reacting to message 47 see the initialised
	 * state.
	 */
	void onInitFinished() {
		stateManager.onInitFinish();
		this.messageHandler.obtainMessage(47).sendToTarget();
	}

	/**
	 * Every business event reaches the proxy first; handleCoreCommand may then consume it. Event 7
	 * marks render start, 26 records renderSuccess, stores its data and posts the tag at the front
	 * of the queue, and 31 with JSON {"show":1} records a movieStart with qibubble "1". All other
	 * events and these three end with message 22 and the handler listener.
	 */
	void onBusinessEvent(int eventType, String data) {
		if (mediaPlayer != null) {
			mediaPlayer.onBusinessLogicEvent(eventType, data);
		}

		if (handleCoreCommand(eventType, data)) return;

		String tag;
		if (eventType == 7) {
			eventTracker.log("renderStart");
			videoRepository.setRenderStartCallBack(true);
		}else if (eventType == 26) {
			PlayerEvent event = new PlayerEvent("renderSuccess");
			event.putExtra("data", data);
			eventTracker.addEvent(event);
			videoRepository.setRenderSuccessCallbackData(data);
			tag = getPlayData() != null ? getPlayData().getTag() : "";
			sendRenderTag(tag);
			DebugLog.d(logTag, "render success time: ", System.currentTimeMillis());
		}else if (eventType == 31 && !TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if(jsonObject.optInt("show") == 1){
					PlayerEvent event = new PlayerEvent("movieStart");
					event.putExtra("qibubble", "1");
					eventTracker.addEvent(event);
					showDebugInfo();
				}
			} catch (JSONException e) {
				if (PlayerLogger.isDebugBuild()) {
					e.printStackTrace();
				}
			}
		}

        // The bundle carries the event type, its data and the current play-data tag (empty without
        // play data) for message 22.
        BaseBundle bundle = new Bundle();
        bundle.putInt("eventType", eventType);
        bundle.putString("data", data);
        tag = getPlayData()==null?"":getPlayData().getTag();
        bundle.putString("tag", tag);
		this.messageHandler.obtainMessage(22, bundle)
				.sendToTarget();
		if (messageHandler.handlerListener != null) {
			messageHandler.handlerListener.onBusinessEvent(eventType, data);
		}
    }

	/**
	 * The proxy sees the state change first; ad state 101 additionally sends the movie tag at the
	 * front of the queue before message 31.
	 */
	void onPriveMexStateCallback(PriveMexState state) {
		if (mediaPlayer != null) {
			mediaPlayer.playerPriveMexStateChange(state);
		}

		if (101 == state.getAdState()) {
			final String tag = getPlayData() != null ? getPlayData().getTag() : "";
			sendMovieTag(tag);
		}

        this.messageHandler.obtainMessage(31, state).sendToTarget();
	}

	/**
	 * Listeners get message 18 with the start flag and both tracks; the proxy only receives the
	 * start flag and the target track.
	 */
	void onAudioTrackChanged(boolean isStart, AudioTrack fromTrack,
			AudioTrack toTrack) {
		NotifyListenerHandler.FlaggedPair pair = new NotifyListenerHandler.FlaggedPair<>(isStart,fromTrack, toTrack);
		this.messageHandler.obtainMessage(18, pair).sendToTarget();
		
		if (this.mediaPlayer != null) {
			this.mediaPlayer.onAudioTrackChange(isStart, toTrack);
		}
	}

	public void postFlagEvent(boolean val)
	{
		messageHandler.obtainMessage(23, val).sendToTarget();
	}

	void postPlayerInfoEvent33(PlayerInfo playerInfo) {
		this.messageHandler.obtainMessage(33, playerInfo)
				.sendToTarget();
	}

	public void postPlayerInfoEvent53() {
		this.messageHandler.obtainMessage(53, getPlayerInfo())
				.sendToTarget();
	}

	/**
	 * Packs a raw frame into FrameInfo for message 30; playTime is set as position, pts as
	 * duration, width as bitrate, height as rotation and format as scale.
	 */
	void postPlayerDataEvent(final int dataType, final byte[] data, final int dataLen, final int width, final int height, final int format, final double playTime, final double pts) {
		final FrameInfo frameInfo = new FrameInfo(dataType, dataLen);
		frameInfo.setData(data);
		frameInfo.setPosition(playTime);
		frameInfo.setDuration(pts);
		frameInfo.setBitrate(width);
		frameInfo.setRotation(height);
		frameInfo.setScale(format);
		this.messageHandler.obtainMessage(30, frameInfo).sendToTarget();
	}

	/**
	 * Asks the handler to remove pending message 20 before queuing the new time, then informs the
	 * proxy directly.
	 */
	void onVideoProgress(long time) {
		messageHandler.removePendingMessage(20);
		this.messageHandler.obtainMessage(20, Long.valueOf(time))
				.sendToTarget();	
		if(mediaPlayer!=null){
			mediaPlayer.onVideoProgressChanged(time);			
		}

	}

	void onVideoSizeUpdated(int width, int height, int videoType) {

		if (mediaPlayer != null) {
			mediaPlayer.videoSizeChanged(width, height, videoType);
		}
		
		if (messageHandler != null && messageHandler.handlerListener != null) {
			messageHandler.handlerListener.videoSizeChanged(width, height, videoType);
		}
	}

	/**
	 * With forced system core or core type 4, the proxy's three-argument size callback is called
	 * here with 0 ahead of width and height. The watermark is always told, the size is recorded
	 * for getRecordedVideoSize and message 12 carries the pair.
	 */
	void onVideoSizeChanged(int width, int height) {
		if ((playerConfigProvider != null && playerConfigProvider.getConfig() != null && playerConfigProvider.getConfig().getControlConfig().isForceUseSystemCore())
			|| coreType == 4) {
			if (mediaPlayer != null) {
				mediaPlayer.videoSizeChanged(0, width, height);
			}
		}

		if (mediaPlayer != null) {
			mediaPlayer.notifyWaterMarkVideoSizeChanged(width, height);
		}

		if (videoSizeTracker != null) {
			videoSizeTracker.setFirst(width);
			videoSizeTracker.setSecond(height);
		}

		if (messageHandler != null) {
			messageHandler.obtainMessage(12, new Pair<>(width, height)).sendToTarget();
		}
	}

	/**
	 * Non-empty tip data is also stored for the mask layer, parsed according to the error version;
	 * version 2 errors are stamped with type -200. The ad module is notified and message 21
	 * carries the flag and data.
	 */
	void onConcurrentTip(boolean support, String data) {
		Pair pair = new Pair<>(support, data);
		if (!TextUtils.isEmpty(data) && maskLayerDataSource != null){
			if (getErrorVersion() == 1) {
				maskLayerDataSource.savePlayerErrorData(PlayerErrorParser.parseError(data));
			}else if(getErrorVersion() == 2){
				PlayerError2 playerError2 = PlayerErrorParser.parseErrorInfo(data);
				playerError2.setType(-200);
				maskLayerDataSource.savePlayerErrorV2Data(playerError2);
			}
		}

		if(null != qyAd){
			qyAd.onNotifyConcurrentTip(support, data);				
		}

		this.messageHandler.obtainMessage(21, pair).sendToTarget();
	}

    /**
     * Subtitle strategy from the control config: 0 lets the proxy draw into the parent view, 1
     * posts message 17 for mode 0 only and message 52 with text and mode in every case, 2 clears
     * the proxy's subtitle; other values do nothing.
     */
    void showSubtitle(String data, int mode)
	{
        final int strategy = playerConfigProvider.getConfig().getControlConfig().getSubtitleStrategy();
        if (strategy == 0) {
            if (mediaPlayer != null) {
                mediaPlayer.showSubTitle(data, mode, parentView);
            }
        } else if (strategy == 1) {
            if (mode == 0) {
                messageHandler.obtainMessage(17, data).sendToTarget();
            }
            final Pair<String, Integer> pair = new Pair<String, Integer>(data, mode);
            messageHandler.obtainMessage(52, pair).sendToTarget();
        } else if (strategy == 2) {
            if (mediaPlayer != null) {
                mediaPlayer.clearSubTitle();
            }
		}
    }

	/**
	 * Picture subtitles are drawn only under strategy 0; every other strategy clears them.
	 */
	void showSubtitlePictures(final MctoPlayerSubtitlePicture[] pictures) {
		if (playerConfigProvider.getConfig().getControlConfig().getSubtitleStrategy() == 0) {
			if (mediaPlayer != null) {
				mediaPlayer.showSubTitle(pictures, parentView);
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.clearSubTitleV2();
            }
        }
    }

	void postSubtitleEvent(Subtitle data) {
		messageHandler.obtainMessage(16, data).sendToTarget();
	}

	/**
	 * Without bit-rate info the change is dropped entirely, neither proxy nor listeners hear of
	 * it. Each rate is looked up by rate, bitrate level, HDR type and frame rate.
	 */
	void onBitRateChanged(boolean bSuccess, PlayerRate fromRate, PlayerRate toRate) {
		//优先取BitRateInfo中的完整码率，找不到时使用回调中的码率
		if (getNullableBitRateInfo() == null) {
			return;
		}

		PlayerRate fromRateComplete = PlayerRateUtils.findRate(getNullableBitRateInfo().getAllBitRates(),
				fromRate.getRate(), fromRate.getBitrateLevel(), fromRate.getHdrType(), fromRate.getFrameRate());
		PlayerRate toRateComplete = PlayerRateUtils.findRate(getNullableBitRateInfo().getAllBitRates(),
				toRate.getRate(), toRate.getBitrateLevel(), toRate.getHdrType(), toRate.getFrameRate());

		if (mediaPlayer != null) {
			mediaPlayer.onBitRateChange(bSuccess,
					fromRateComplete == null ? fromRate : fromRateComplete,
					toRateComplete == null ? toRate : toRateComplete);
		}

		// Listeners receive the same resolved rates as the proxy, wrapped with the success flag in
		// message 15.
		PlayerRate finalFromRate = fromRateComplete != null ? fromRateComplete : fromRate;
		toRate = toRateComplete != null ? toRateComplete : toRate;
		NotifyListenerHandler.FlaggedPair pair = new NotifyListenerHandler.FlaggedPair<>(bSuccess,finalFromRate,toRate);
		messageHandler.obtainMessage(15, pair).sendToTarget();
	}

	/**
	 * Ignored entirely when the proxy is gone. Type 4 is parsed as EPG live data and acted on;
	 * non-empty data is also saved for the mask layer; message 3 carries the type as arg1 and the
	 * raw data.
	 */
	void onEpisodeMessage(int type, String data) {
		if (mediaPlayer == null)
			return;

		if (type == 4) {
			EPGLiveData epgLiveData = mediaPlayer.parseEpisodeMessage(data);
			handleEpgLiveData(epgLiveData);
		}

		if (!TextUtils.isEmpty(data) && maskLayerDataSource != null) {
			maskLayerDataSource.saveEpisodeMessageType(type);
			EpgLiveDataParser epgLiveDataParser = new EpgLiveDataParser();
			maskLayerDataSource.saveEpgLiveData(epgLiveDataParser.parse(data));
		}

		messageHandler.obtainMessage(3, type, 0, data).sendToTarget();
	}

	/**
	 * An external player, when set, takes the pause and nothing else happens. Otherwise the state
	 * manager performs it, and only if it accepted the call and the player is now paused are
	 * observers told, the progress task stopped and message 27 posted.
	 */
	public void pauseMovie() {
		if (externalPlayer != null) {
			externalPlayer.pause();
			return;
		}

		final boolean validState = stateManager.pause(this.mediaPlayer);
		final BaseState state = stateManager.getCurrentState();
		if (!validState || !state.isOnPaused())
			return;

		PlayerListUtils.dispatchStateEvent(stateObservers, state);

		if (playbackTimer != null) {
			playbackTimer.stop();
		}

		messageHandler.obtainMessage(27).sendToTarget();
	}

	/**
	 * Both long values are narrowed with an int cast, so only their low 32 bits are kept. When the
	 * proxy says this request is to be ignored, neither the trial start nor message 2 happens;
	 * with no proxy, message 2 is still posted.
	 */
	void onTrialWatchingRequest(int ctype, long watchingDurtion, long endTimeMills, String vid) {
		TrialWatchingData trialWatchingData = new TrialWatchingData(ctype, (int) watchingDurtion, (int) endTimeMills, vid);
		if (mediaPlayer != null){
			mediaPlayer.setTrialWatchingData(trialWatchingData);
			boolean ignore = mediaPlayer.ignoreThisTime(trialWatchingData);
			if (ignore)
				return;
			mediaPlayer.onTrialWatchingStart(trialWatchingData);
		}
		if (messageHandler != null) {
			messageHandler.obtainMessage(2, trialWatchingData).sendToTarget();
		}
	}

	public void postStatusEvent(int status) {
		messageHandler.obtainMessage(40, Integer.valueOf(status)).sendToTarget();
	}

	/**
	 * After a movie start, loading begins are recorded as secondLoading; the first loading end
	 * records secondLoadingEnd and sends its costs as key3 and key4, then clears movieStarted so
	 * later loading cycles are not counted. Message 5 and a buffer state for the current video
	 * type follow in every case.
	 */
	void onLoadingChanged(boolean isOnloading) {
		if (movieStarted && !isOnloading && mediaPlayer != null) {
			movieStarted = false;
			PlayerEvent event = new PlayerEvent("secondLoadingEnd");
			eventTracker.addEvent(event);
			Map<String, String> cost = new HashMap();
			cost.put("key3", StringUtils2.toStr(eventTracker.getSecondLoadingCost(), ""));
			cost.put("key4", StringUtils2.toStr(eventTracker.getSecondLoadingEndCost(), ""));
			mediaPlayer.sendPlayTimeCostQos(cost);
		} else if (movieStarted && isOnloading) {
			PlayerEvent event = new PlayerEvent("secondLoading");
			eventTracker.addEvent(event);
		}

        if (stateManager != null) {
			messageHandler.obtainMessage(5, isOnloading).sendToTarget();
			BaseState state = BaseStateFactory.createBufferState(stateManager.getCurrentVideoType(), isOnloading);
			PlayerListUtils.dispatchStateEvent(stateObservers, state);
        }
    }

	/**
	 * Posts message 6 after clearing the pending-load flag.
	 */
	void onStopPending() {
		clearCoreLoadPending();
		messageHandler.obtainMessage(6).sendToTarget();
	}

	/**
	 * Version-1 error path; with any other error version it only logs. Records an onError event,
	 * gives the raw error to the proxy, translates it and stops if translation yields null.
	 * Otherwise it stamps the unlock flag, saves it for the mask layer, posts message 7 and moves
	 * the state manager to error.
	 */
	void dispatchErrorCallback(PlayerError playerError) {

		PlayerLogger.debugArgs("PLAY_SDK", logTag, "dispatchErrorCallback: ", playerError.getV2ErrorCode(), "");

		// Only version 1 continues; version 2 errors go through dispatchErrorV2Callback.
		if (getErrorVersion() != 1) {
			return;
		}

		PlayerEvent event = new PlayerEvent("onError");
		event.putExtra("errorCode", playerError.toString());
		eventTracker.addEvent(event);
		if(PlayerLogger.isDebugBuild())
		{
			DebugFlags.getInstance(instanceId).recordError(playerError.toString());
		}
		if (mediaPlayer != null) {
			mediaPlayer.onError(playerError);
		}

		PlayerError error = translateError(playerError);
		if (error == null) {
			return;
		}

		error.setNeedReceiveUnlockError(shouldReceiveUnlockError());
		if (maskLayerDataSource != null) {
			maskLayerDataSource.savePlayerErrorData(error);
		}

		if (messageHandler != null) {
			messageHandler.obtainMessage(7, error).sendToTarget();
		}

		stateManager.onError();
	}

	/**
	 * Version-2 counterpart of dispatchErrorCallback: event, debug record, proxy, interception or
	 * translation, unlock flag, mask layer, message 46, state manager error and handler listener,
	 * in that order. The error pingback at the end is sent whatever the error version.
	 */
	void dispatchErrorV2Callback(PlayerError2 playerError2) {
		PlayerLogger.debugArgs("PLAY_SDK", logTag, "dispatchErrorV2Callback: ", playerError2.toCodeString());

		if (getErrorVersion() == 2) {
			// The return value is not kept; the call only runs getMovieJson on the proxy before
			// the error is handled.
			getMovieJson();

			PlayerEvent event = new PlayerEvent("onError");
			event.putExtra("errorCode", playerError2.toCodeString());
			eventTracker.addEvent(event);
			if(PlayerLogger.isDebugBuild())
			{
				DebugFlags.getInstance(instanceId).recordError(playerError2.toCodeString());
			}
			if (mediaPlayer != null) {
				mediaPlayer.onErrorV2(playerError2);
			}

			PlayerError2  error = interceptError(playerError2);
			if (error == null) {
				return;
			}
			
			error.setNeedReceiveUnlockError(shouldReceiveUnlockError());
			if (maskLayerDataSource != null) {
				maskLayerDataSource.savePlayerErrorV2Data(error);
			}

			if (messageHandler != null) {
				messageHandler.obtainMessage(46, error).sendToTarget();
			}

			stateManager.onError();
			
			if(messageHandler.handlerListener!=null){
				messageHandler.handlerListener.onError(error);
			}
		}
		PlayPingback.sendPlayOnError(getPlayData(), playerError2);
	}

	public void tryRefreshVideoSizeChanged() {
		if (mediaPlayer != null) {
			mediaPlayer.tryRefreshVideoSizeChanged();
		}
	}

	void onSwitchStreamReady() {
		messageHandler.obtainMessage(25).sendToTarget();
	}

	public void notifyAdTagChanged(String tag) {
		PlayerListUtils.dispatchPlayerEvent(playerObservers, 8, tag);
	}

	/**
	 * Only ad data sources of ad type 0 reach observers as player event 6; null or other types are
	 * dropped.
	 */
	void notifyAdDataSource(QYAdDataSource dataSource) {
		if (dataSource == null || dataSource.getAdType() != 0)
			return;

		PlayerListUtils.dispatchPlayerEvent(playerObservers, 6, dataSource);
	}

	public void postLongValue(long data) {
		messageHandler.obtainMessage(50, Long.valueOf(data)).sendToTarget();
	}

	public void postBooleanEvent59(boolean support) {
		messageHandler.obtainMessage(59, Boolean.valueOf(support)).sendToTarget();
	}

	/**
	 * Put at the front of the queue so the render tag is handled before messages already waiting.
	 */
	private void sendRenderTag(String data) {
		final Message msg = new Message();
		msg.what = 60;
		msg.obj = data;
		messageHandler.sendMessageAtFrontOfQueue(msg);
	}

	/**
	 * Also front-of-queue, so the movie tag reaches the handler before the start messages posted
	 * after it and any already queued.
	 */
	private void sendMovieTag(String data) {

		final Message msg = new Message();
		msg.what = 58;
		msg.obj = data;
		messageHandler.sendMessageAtFrontOfQueue(msg);
	}

	public void postSwitchReady() {
		messageHandler.obtainMessage(61).sendToTarget();
	}

	public void postTypedEvent38(int cmd, String data) {
		final Pair<Integer, String> data2 = new Pair<>(cmd, data);
		messageHandler.obtainMessage(38, data2).sendToTarget();
	}

	void postPairEvent4(int type, String data) {
		final Pair<Integer, String> pair = new Pair<>(type, data);
		messageHandler.obtainMessage(4, pair).sendToTarget();
	}

	public void postPairEvent36(int type, String data) {
		final Pair<Integer, String> data2 = new Pair<>(type, data);
		messageHandler.obtainMessage(36, data2).sendToTarget();
	}

	/**
	 * The long value is narrowed to int for message 48; for type 3, observers additionally get
	 * player event 4 with the full long.
	 */
	public void postPairEvent48(int type, long data) {
		final Pair<Integer, Integer> data2 = new Pair<>(type, (int) data);
		messageHandler.obtainMessage(48, data2).sendToTarget();
		if (type == 3) {
			PlayerListUtils.dispatchPlayerEvent(playerObservers, 4, data);
		}
	}

	/**
	 * Besides message 49, a play pingback is sent for the current play data.
	 */
	public void postProgressEvent49(long position) {
		messageHandler.obtainMessage(49, Long.valueOf(position)).sendToTarget();
		PlayPingback.sendPlayPingback(getPlayData());
	}

	public void postPlayerInfoRefresh(PlayerInfo playerInfo) {
		messageHandler.obtainMessage(35, playerInfo)
				.sendToTarget();
	}

	public void postPlayerInfoUpdate(PlayerInfo playerInfo) {
		messageHandler.obtainMessage(37, playerInfo)
				.sendToTarget();
	}

	/**
	 * Wraps SEI user data for message 32 and passes the raw values to the ad module as well.
	 */
	public void postUserData(final int dataType, final byte[] dataBuffer,
			final int data, final String seiInfo) {
		final CommonUserData userData = new CommonUserData();
		userData.setUserDataType(dataType);
		userData.setData(dataBuffer);
		userData.setDataSize(data);
		userData.setDataDescritionJson(seiInfo);
		messageHandler.obtainMessage(32, userData).sendToTarget();
		if(null != qyAd){
			qyAd.onSeiEventCome(dataType, dataBuffer, data, seiInfo);				
		}
	}

	/**
	 * Takes a snapshot of the state observers now and dispatches the stopped state later on the
	 * main thread, so observers added or cleared in between do not change who is told. Without a
	 * task runner the observers are skipped, but message 39 is still posted.
	 */
	void dispatchOnStopped(final BaseState state) {
		PlayerLogger.debugArgs("PLAY_SDK", this.logTag, " dispatchOnStopped.");

		clearCoreLoadPending();
		final List<PlayStateListener> observer = new ArrayList<>(PlayerController.this.stateObservers);
        if(null != uiTaskRunner){
            uiTaskRunner.postOnMain(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debugArgs("PLAY_SDK", logTag, " notify observers stopped.");
                    PlayerListUtils.dispatchStateEvent(observer, state);
                }
            });
        }
		messageHandler.obtainMessage(39).sendToTarget();
	}

	/**
	 * Records onPrepared and posts message 9, moves an initing or inited state to preparing so
	 * onPrepared can take effect, and tells observers when it does. If the resulting state is
	 * prepared or playing, the state manager starts the proxy. A config mute type of 2 becomes
	 * setMute(1), any other value of 1 or more becomes setMute(3); 0 mutes nothing. The handler
	 * listener and a play-info refresh come last.
	 */
	void dispatchPreparedCallback() {
		final PlayerEvent event = new PlayerEvent("onPrepared");
		eventTracker.addEvent(event);
		messageHandler.obtainMessage(9).sendToTarget();
		BaseState theState = getCurrentState();
		if (theState.isOnIniting() || theState.isOnInited()) {
			stateManager.transformStateToPreparing();
		}
		if (stateManager.onPrepared()) {
			PlayerListUtils.dispatchStateEvent(stateObservers, BaseStateFactory.createPreparedState());
		}

		// Re-read because transformStateToPreparing and onPrepared may have changed the state.
		theState = stateManager.getCurrentState();
		if (theState.isOnPrepared() || theState.isOnPlaying()) {
			if (mediaPlayer != null) {
				PlayerLogger.traceArgs("PLAY_SDK", logTag, "; sdk begin to play video.");
				stateManager.start(mediaPlayer);
				mediaPlayer.onPrepared();

				QYPlayerConfig config = playerConfigProvider.getConfig();
				if (config != null && config.getControlConfig().getMuteType() >= 1) {
					int muteType = ((config.getControlConfig().getMuteType() == 2)
							? 1 : 3);
					PlayerLogger.debugArgs("PLAY_SDK", logTag, "; -- dispatchPreparedCallback --, muteType = ", muteType);
					setMute(muteType);
				}
			}
		}
		if (messageHandler.handlerListener != null) {
			messageHandler.handlerListener.onPrepared();
		}
		
		refreshPlayInfo();
    }

	public void doReplayLive(PlayData playData) {
		if (mediaPlayer != null) {
			mediaPlayer.doReplayLive(playData);
		}
	}

	public boolean startNextMovie() {
		if (mediaPlayer != null) {
			return mediaPlayer.startNextMovie();
		}

		return false;
	}

	void updateNextMovie(final PlayData data) {
		if (mediaPlayer != null) {
			mediaPlayer.setNextMovieInfo(data);
			postNextMovieEvent();
		} else {
			PlayerLogger.debugArgs("PLAY_SDK", logTag, " setNextMovieInfo mProxy = null ");
		}
	}

	/**
	 * Command 61 also posts a progress sync before the command reaches the proxy; without a proxy
	 * the result is "".
	 */
	public String invokeCommand(int cmd, String data) {
		if (mediaPlayer != null) {
			if (cmd == 61) {
				postProgressSync();
			}

			return mediaPlayer.invokeQYPlayerCommand(cmd, data);
		}

		return "";
	}

	/**
	 * Clears the stop time set earlier through command 21: an empty setting, so the core plays
	 * on to the movie's end until a new one is sent.
	 */
	public void clearStopMovieTime() {
		invokeCommand(21, "{}");
	}

	/**
	 * True only while paused or playing content (video type 3) and the ad module asks for pause
	 * ads; in the paused case background playback also prevents it. Any other state, or a missing
	 * ad module, gives false.
	 */
	boolean isNeedRequestPauseAds() {
		BaseState state = getCurrentState();
		boolean isOnContentVideo = false;
		boolean enable = false;

		if (state.isOnPaused()) {
			isOnContentVideo = ((Pause)state).getVideoType() == 3;
			
			if (qyAd != null) {
				enable = qyAd.isNeedRequestPauseAds() && !isPlayBackground();  
				
				PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", logTag,  "isNeedRequestPauseAds: ", enable);
			}
		} else if (state.isOnPlaying()) {
			isOnContentVideo = ((Playing)state).getVideoType() == 3;
			
			if (qyAd != null) {
				enable = qyAd.isNeedRequestPauseAds();
				
				PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", logTag,  "isNeedRequestPauseAds: ", enable);
			}
		}

		return isOnContentVideo && enable;
	}

    void postNextMovieEvent() {
        messageHandler.obtainMessage(45).sendToTarget();
    }

    void postCaptureBitmap(Bitmap bitmap) {
        messageHandler.obtainMessage(41, bitmap).sendToTarget();
	}

	public void resetPlayerInfo() {
		if (mediaPlayer != null) {
			mediaPlayer.resetPlayerInfo();
		}
	}

	int getAdUIStrategy() {
		return mediaPlayer != null ? mediaPlayer.getAdUIStrategy() : 0;
	}

    /**
     * Only in debug builds with the debug-info flag on; the proxy draws it into the parent view
     * with a CastController for this player.
     */
    void showDebugInfo() {
		if (PlayerLogger.isDebugBuild() && DebugFlags.showDebugInfo) {
            final CastController player = new CastController(this);
            if (mediaPlayer != null) {
				mediaPlayer.showDebugInfo(parentView, player, playStateObserverRegistry);
            }
        }
    }

	public void onHimeroModeChanged(boolean isHimeroMode) {
		if (mediaPlayer != null) {
			mediaPlayer.onIQHimeroModeChanged(isHimeroMode);
		}
	}

    public void resetHandlerState() {
        if (messageHandler != null) {
            messageHandler.clearMessages();
        }
    }

	/**
	 * Scheduler backed by uiTaskRunner; the progress task is built with it.
	 */
	PlayerHandler createTaskScheduler() {
		return new HandlerTaskScheduler(this.uiTaskRunner);
	}

	IPassportAdapter getPassportAdapter() {
		return this.passportAdapter;
	}

	IDeviceInfoAdapter getDeviceInfoAdapter() {
		if (mediaPlayer != null) {
			return mediaPlayer.mDeviceInfoAdapter;
		}
		return null;
	}

	void reservedHook() {}
	public void onCoreEvent(com.iqiyi.video.qyplayersdk.core.PlayerTag playerTag) {}

	/**
	 * Sends command 109 and returns true only when the JSON reply has support_snapshort equal to
	 * 1, e.g. {"support_snapshort":1}; an empty reply, a missing key or invalid JSON gives false.
	 */
	public boolean isSnapshotSupported() {
		String ret = invokeCommand(109, "{}");
		PlayerLogger.traceArgs(logTag, " supportPridaViaSnapShot invoke 109 cmd. result:", ret);
		if (!StringUtils2.isNotEmpty(ret))
			return false;
		try {
			JSONObject root = new JSONObject(ret);
			return root.optInt("support_snapshort") == 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Records the new size, posts message 43 and puts a fresh copy of the current control config
	 * back into the provider. The ad module is told only for a non-zero width and height, then the
	 * proxy, then observers as player event 5.
	 */
	public void onSurfaceChanged(int width, int height) {
		final PlayerEvent event = new PlayerEvent("SDK_on_surface_changed");
        event.putExtra("width", width + "");
        event.putExtra("height", height + "");
        this.eventTracker.recordEvent(event);
		this.messageHandler.obtainMessage(43, new Pair(Integer.valueOf(width), Integer.valueOf(height))).sendToTarget();

		QYPlayerControlConfig newConfig = (new QYPlayerControlConfig.Builder()).copyFrom(playerConfigProvider.getConfig().getControlConfig()).build();
        playerConfigProvider.setControlConfig(newConfig);
		if (qyAd != null && width != 0 && height != 0) {
			qyAd.onSurfaceChanged(width, height);
		}

		if (mediaPlayer != null) {
			mediaPlayer.dispatchOnSurfaceChanged(width, height);
		}
		PlayerListUtils.dispatchPlayerEvent(playerObservers, 5, new Pair<>(width, height));
	}

    /**
     * The proxy learns of the surface before the ad module, which is only told for a non-zero
     * size.
     */
    public void onSurfaceCreated(int width, int height) {
		this.eventTracker.recordEvent(new PlayerEvent("SDK_on_surface_created"));
		if (mediaPlayer != null) {
			mediaPlayer.dispatchOnSurfaceCreate(width, height);
		}

        if (this.qyAd != null && width != 0 && height != 0) {
            this.qyAd.onSurfaceChanged(width, height);
        }
        
        Message msg = this.messageHandler.obtainMessage(57, new Pair(Integer.valueOf(width), Integer.valueOf(height)));
        // Message 57 is sent through sendMessageAtFront, unlike message 42 below.
        this.messageHandler.sendMessageAtFront(msg);

        this.messageHandler.obtainMessage(42, new Pair(Integer.valueOf(width), Integer.valueOf(height))).sendToTarget();
    }

    /**
     * Records the event and lets the proxy drop the surface before message 44 reaches listeners.
     */
    public void onSurfaceDestroyed() {
		this.eventTracker.recordEvent(new PlayerEvent("SDK_on_surface_destroy"));
		if (mediaPlayer != null) {
			mediaPlayer.dispatchOnSurfaceDestroy();
		}
		this.messageHandler.obtainMessage(44).sendToTarget();
	}

	public void updatePlayerConfig(QYPlayerConfig config) {
		playerConfigProvider.setConfig(config);
	}

	public PlayerEventRecorder getEventTracker() {
		return eventTracker;
	}

	QYPlayerConfig getPlayerConfig() {
		return playerConfigProvider.getConfig();
	}

	QYPlayerADConfig getAdConfig2() {
		if (mediaPlayer != null) {
			return mediaPlayer.getADConfig();
		}
		return null;
	}

	/**
	 * The config getters below assume the provider holds a config; they do not check for null.
	 */
	public QYPlayerControlConfig getControlConfig2() {
		return playerConfigProvider.getConfig().getControlConfig();
	}

	QYPlayerStatisticsConfig getStatisticsConfig2() {
	    return playerConfigProvider.getConfig().getStatisticsConfig();
	}

	QYPlayerFunctionConfig getFunctionConfig2() {
		
		return playerConfigProvider.getConfig().getFunctionConfig();
	}

	/**
	 * The caller's code travels in arg1, with the tracks in a pair whose flag is false, as message
	 * 55.
	 */
	public void postAudioTrackSwitch(int what, AudioTrack fromTrack, AudioTrack toTrack) {
		Message msg = Message.obtain();
		msg.what = 55;
		msg.arg1 = what;
		msg.obj = new NotifyListenerHandler.FlaggedPair<>(false,fromTrack, toTrack);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Same shape as postAudioTrackSwitch, for rate switches as message 54.
	 */
	public void postRateSwitch(int what, PlayerRate fromRate, PlayerRate toRate) {

		Message msg = Message.obtain();
		msg.what = 54;
		msg.arg1 = what;
		msg.obj = new NotifyListenerHandler.FlaggedPair<>(false,fromRate, toRate);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Command 46 fills the cached play-info JSON; it becomes "" once the proxy is gone. Debug
	 * builds also record it.
	 */
	void refreshPlayInfo() {
		this.playInfoJson = invokeCommand(46, "{}");

		if (PlayerLogger.isDebugBuild()) {
			DebugFlags.getInstance(instanceId).recordPlayInfo(playInfoJson);
		}
	}

	public void savePlayerRecord() {
		if (mediaPlayer != null) {
			mediaPlayer.savePlayerRecordLocal();
		}
	}

	/**
	 * Saves with the position reported by the state manager; the second argument is always false
	 * here.
	 */
	public void savePlayerRecordSync(boolean isRecordForWishList) {
		if (mediaPlayer != null) {
			mediaPlayer.savePlayerRecordSync(getCurrentPosition(), false, isRecordForWishList);
		}
	}
	
	public void updateAudioTrackPingback(final int step) {
		if (mediaPlayer != null) {
			mediaPlayer.updateAudioTrackPingback(step);
		}
	}

	public boolean isHdcpLimit() {
		return mediaPlayer != null && mediaPlayer.isHdcpLimit();
	}
  
	public boolean isVRSource() {
		return mediaPlayer != null && mediaPlayer.isVRSrouce();
    }
	
	/**
	 * 0 when there is no proxy or no current audio track; otherwise the mode parsed from the
	 * track.
	 */
	public int getAudioMode() {
		if (mediaPlayer != null) {
			AudioTrack audioTrack = mediaPlayer.getCurrentAudioTrack();
			if (audioTrack != null) {
				return AudioTrackUtils.parseAudioMode(audioTrack);
        }
        
        }
		return 0;
	}

	public boolean isCloseSubTitleShow() {
		if (mediaPlayer != null) {
			return mediaPlayer.isCloseSubTitleShow();
		}
		return false;
	}

	public void setSubTitleBottomOffset(int offset) {
		if (mediaPlayer != null) {
			mediaPlayer.setSubTitleBottomOffset(offset);
		}
	}

	/**
	 * "1.0" is returned when the proxy is gone.
	 */
	public String getSpeed() {
		return mediaPlayer != null ? mediaPlayer.getSpeed() : "1.0";
	}

	public void cancelSetNextMovie() {
		if (mediaPlayer != null) {
			mediaPlayer.cancelSetNextMovie();
		}
	}

	public void setOperatingInZoomMode(boolean isOperatingInZoomMode) {
		if (mediaPlayer != null) {
			mediaPlayer.setOperatingInZoomMode(isOperatingInZoomMode);
		}
	}

	public void postEvent(int what, int arg1, Bundle bundle) {
		if (mediaPlayer != null) {
			mediaPlayer.postEvent(what,arg1,bundle);
		}
	}

	public void setPlayBackground(boolean isPlayBackground) {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayBackground(isPlayBackground);
		}
	}

	public boolean isPlayBackground() {
		return mediaPlayer != null && mediaPlayer.isPlayBackground();
	}

	public void setPlayBackgroundInAdvance(boolean isPlayBackground) {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayBackgroundInAdvance(isPlayBackground);
		}
	}
	
	public void setPlayVVSource(PlayVVSource playVVSource) {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayVVSource(playVVSource);
		}
	}

	public PlayVVSource retrievePlayVVSource() {
		return mediaPlayer != null ? mediaPlayer.retrievePlayVVSource() : null;
	}

	public void clearFullScreenMargin() {
		if (mediaPlayer != null) {
			mediaPlayer.clearFullScreenTopBottomMargin();
		}
	}

	public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {
		if (mediaPlayer != null) {
			mediaPlayer.setFullScreenTopBottomMargin(margin);
		}
	}

	public void skipSlide(boolean isSkipTitles, boolean isSkipTrailer) {
		if (mediaPlayer != null) {
			mediaPlayer.skipSlide(isSkipTitles, isSkipTrailer);
		}
	}

	public String retrieveStatistics(int key) {
		return mediaPlayer != null ? mediaPlayer.retrieveStatistics(key) : "";
	}

	public void updateStatistics(int key, String value) {
		if (mediaPlayer != null) {
			mediaPlayer.updateStatistics(key, value);
		}
	}

	public void updateStatistics(int key, long value) {
		updateStatistics(key, Long.toString(value));
	}

	public void updateStatistics2(String key, String value) {
		if (mediaPlayer != null) {
			mediaPlayer.updateStatistics2(key, value);
		}
	}

	public void updateStatistics2NewData(String key, String value) {
		if (mediaPlayer != null) {
			mediaPlayer.updateStatistics2NewData(key, value);
		}
	}

	public void updateStatistics2BizData(String key, String value) {
		if (mediaPlayer != null) {
			mediaPlayer.updateStatistics2BizData(key, value);
		}
	}

	public void updateStatistics2BizNewData(String key, String value) {
		if (mediaPlayer != null) {
				mediaPlayer.updateStatistics2BizNewData(key, value);
		}
	}

	public void updateStatistics2BizDataMap(HashMap<String, String> value) {
		if (mediaPlayer != null) {
			mediaPlayer.updateStatistics2BizData(value);
		}
	}

	public void updateStatistics2BizNewDataMap(HashMap<String, String> value) {
		if (mediaPlayer != null) {
			mediaPlayer.updateStatistics2BizNewData(value);
		}
	}

	/**
	 * Ignored once the proxy is gone. A removeLoading event additionally sends a QoS map with key1
	 * "remove_loading" and the remove-loading cost as key3.
	 */
	public void trackPlayEvent(PlayerEvent event) {
		if (eventTracker == null || mediaPlayer == null) {
			return;
		}

		eventTracker.addEvent(event);
		if ("removeLoading".equals(event.tag)) {
			Map<String, String> data = new HashMap();
			data.put("key1", "remove_loading");
			data.put("key3", StringUtils2.toStr(eventTracker.getRemoveLoadingCost(), ""));
			mediaPlayer.sendPlayTimeCostQos(data);
		}
	}

	public void setPreLogicWithVideoSizeChange(PlayerSurface.PreLogicListener listener) {
		if (mediaPlayer != null) {
			mediaPlayer.setPreLogicWithVideoSizeChange(listener);
		}
	}

	public void postSyncEvent() {
		Message msg = Message.obtain();
		msg.what = 56;
		messageHandler.sendMessage(msg);
	}

	/**
	 * For plays other than ctype 3 the answer is cached in the repository: 1 returns true and 0
	 * false at once; any other value queries the proxy only once the state is prepared or later
	 * and then stores 1 or 0. Before that it returns false without caching, so a later call asks
	 * again. Plays with ctype 3 always ask the proxy and never cache.
	 */
	public boolean isSupportAutoRate() {
		PlayData originPlayData = getOriginPlayData();
		if (originPlayData == null || originPlayData.getCtype() != 3) {

			PlayerLogger.debugArgs("PLAY_SDK", logTag, "; --isSupportAutoRate--, cytpe == 0");
			int supportAutoRate = videoRepository != null ? videoRepository.getSupportAutoRate() : -1;
			if (supportAutoRate == 1) {
				return true;
			} else if (supportAutoRate == 0) {
				return false;
			} else {
				boolean support = false;
				if (getCurrentState().isOnOrAfterPrepared()) {
					if (mediaPlayer != null) {
						support = mediaPlayer.isSupportAutoRate();
					}
					if (videoRepository != null) {
						videoRepository.setSupportAutoRate(support ? 1 : 0);
					}
				}
				return support;
			}

		} else {

			int ctype = originPlayData.getCtype();
			PlayerLogger.debugArgs("PLAY_SDK", logTag, "; --isSupportAutoRate--, ctype = " + ctype);

			BaseState state = getCurrentState();
			if (state != null) {
				PlayerLogger.debugArgs("PLAY_SDK", logTag, "; --isSupportAutoRate--, state type = " + state.getStateType());
            }

			boolean support = false;
			if (mediaPlayer != null) {
				support = mediaPlayer.isSupportAutoRate();
			}

			return support;
		}
	}

	public boolean isCurrentAutoRate() {
		return mediaPlayer != null && mediaPlayer.currentIsAutoRate();
	}

	public String retrieveStatisticsBiz2(String key) {
		return mediaPlayer != null ? mediaPlayer.retrieveStatisticsBiz2(key) : "";
	}

	public int getFixedWidth() {
		return mediaPlayer != null ? mediaPlayer.getFixedWidth() : 0;
	}

	public int getFixedHeight() {
		return mediaPlayer != null ? mediaPlayer.getFixedHeight() : 0;
	}

	public void setKeepVideoRatio(boolean isKeepVideoRatio) {
		if (mediaPlayer != null) {
			mediaPlayer.setKeepVideoRatio(isKeepVideoRatio);
        }
    }
    
	public void setZoomAiDegradeGpu(boolean isZoomAiDegrade) {
		if (mediaPlayer != null) {
			mediaPlayer.setZoomAiDegradeGpu(isZoomAiDegrade);
        }
    }
    
	public boolean isZoomAiDegradeGpu() {
		return mediaPlayer != null && mediaPlayer.isZoomAiDegradeGpu();
    }

    public boolean isZoomAiStatusOpen() {
		return mediaPlayer != null && mediaPlayer.isZoomAiStatusOpen();
    }
    
	public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
		if (mediaPlayer != null) {
			mediaPlayer.updateAlbumInfoAndVideoInfo(albumInfo, videoInfo);
		}
	}

	public void updateQosData(String key, String value) {
		if (mediaPlayer != null) {
			mediaPlayer.updateQosData(key, value);
		}
	}

	/**
	 * Reads the "ve" field of the cached play info; "" when nothing is cached or the JSON is
	 * invalid.
	 */
	public String getVeValue() {
		if (StringUtils2.isNotEmpty(playInfoJson)) {
			try {
				JSONObject jsonObject = new JSONObject(playInfoJson);
				return jsonObject.optString("ve");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Returns the "hits" field of the cached play info, which optInt turns into 0 when the key is
	 * absent; -2 means no play info or invalid JSON.
	 */
	public int getHitsCount() {
		if (StringUtils2.isNotEmpty(playInfoJson)) {
			try {
				JSONObject jsonObject = new JSONObject(playInfoJson);
                return jsonObject.optInt("hits");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -2;
        }
		return -2;
	}

	public String retrieveStatistics2(String key) {
		return mediaPlayer != null ? mediaPlayer.retrieveStatistics2(key) : "";
	}

	public void resetBufferInterceptor() {
		if (mediaPlayer != null) {
			mediaPlayer.resetBufferInterceptor();
		}
	}

	public void releasePlayerCore() {
		stateManager.releasePlayerCore(mediaPlayer);
	}

	public com.iqiyi.video.qyplayersdk.core.PlayerTag getCoreEngine() {
		return null;
	}

	/**
	 * "0" is returned when the proxy is gone.
	 */
	public String getSigt() {
		return mediaPlayer != null ? mediaPlayer.getSigt() : "0";
	}

	public List<PlayerRate> getRestrictedRates() {
		return stateManager.getRestrictedRates(mediaPlayer);
	}

	public void tryReloadCupid(boolean enabled) {
		if (mediaPlayer != null) {
			mediaPlayer.tryReloadCupid(enabled);
		}
	}

	public PlayerController setTrialWatchingListener(ITrialWatchingListener listener) {
		messageHandler.trialWatchingListener = listener;
		return this;
	}

	public PlayerController setBusinessLogicListener(IBusinessLogicListener listener) {
		messageHandler.businessLogicListener = listener;
		return this;
	}

	/**
	 * Accepts only the first ad module; later calls are ignored while one is attached. The module
	 * is given to the proxy and initialised with the current containers, registries and ad config,
	 * as in the constructor.
	 */
	public void attachQyAd(IQYAd iQYAd) {
		if (qyAd != null){
			return;
		}
		qyAd = iQYAd;
		if (mediaPlayer != null) {
			mediaPlayer.setQyAd(iQYAd);
		}

		if (qyAd != null){
			QYPlayerADConfig defaultConfig = playerConfigProvider.getConfig() != null && playerConfigProvider.getConfig().getAdConfig() != null ? playerConfigProvider.getConfig().getAdConfig() : null;
			qyAd.init(context, adContainer, playerAdapter, playStateObserverRegistry, activityObserverRegistry, pageObserverRegistry, defaultConfig);
		}
	}

	public void setAutoModeOpen(boolean autoModeOpen){
		if(videoRepository!=null){
			videoRepository.setAutoModeOpen(autoModeOpen);
		}
	}

	/**
	 * The four deprecated setters below install a listener only when the ad module has no valid
	 * one yet, always passing false as the second argument.
	 */
	@Deprecated
	public PlayerController setAdBusinessListener(IAdBusinessListener adListener) {
        if (qyAd != null && !qyAd.hasValidAdBusinessListener()){
            qyAd.setAdBusinessListener(adListener, false);
        }
		return this;
	}
	
	@Deprecated
	public PlayerController setAdClickedListener(IAdClickedListener listener) {
        if (qyAd != null && !qyAd.hasValidAdClickedListener()){
            qyAd.setAdClickedListener(listener, false);
        }
		return this;
	}
	
	@Deprecated
	public PlayerController setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher) {
        if (qyAd != null && !qyAd.hasValidAdCommonParameterFetcher()){
            qyAd.setAdCommonParameterFetcher(fetcher, false);
        }
		return this;
    }
    
	@Deprecated
	public PlayerController setInteractAdListener(IInteractADListener listener) {
        if (qyAd != null && !qyAd.hasValidInteractAdListener()){
            qyAd.setInteractAdListener(listener, false);
        }
		return this;
	}
	
	@Deprecated
	public com.iqiyi.video.qyplayersdk.cupid.QYAdFacade getQyAdFacade() {
        return qyAd == null ? null : qyAd.getQyAdFacade();
	}

	public ViewGroup getCustomAdContainer(){
		return qyAd == null ? null : qyAd.getCustomAdContainer();
	}

	public void notifyPreAdDownloadStatus(String downloadStatus) {
		if (mediaPlayer != null) {
			mediaPlayer.notifyPreAdDownloadStatus(downloadStatus);
		}
	}

	public PlayerController setPlayStateListener(IPlayStateListener l) {
		messageHandler.playStateListener = l;
		return this;
	}

	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
		if (mediaPlayer != null) {
			mediaPlayer.setParentView(parentView);
		}
	}
	
	public void updateAdParentContainer(ViewGroup adContainer) {
		this.adContainer = adContainer;
        if (qyAd != null) {
            qyAd.updateAdParentContainer(adContainer);
        }
    }

	/**
	 * The same object is also installed as the handler's error callback.
	 */
	public void setContentBuyInfo(ContentBuy contentBuyInfo) {
		this.contentBuyInfo = contentBuyInfo;
		if (mediaPlayer != null) {
			mediaPlayer.setContentBuy(contentBuyInfo);
		}
		messageHandler.errorCallback = contentBuyInfo;
	}

	/**
	 * Set in the constructor and by setContentBuyInfo.
	 */
	private ContentBuy contentBuyInfo;

	@Deprecated
	public void endTrialWatchingLegacy() {
		if (mediaPlayer != null) {
			mediaPlayer.onTrialWatchingEnd();
		}
	}

	public IContentBuyListener getContentBuyListener() {
		return messageHandler.contentBuyListener;
	}

	public void applyZoom(int pauseFlag, String zoomInfo) {
		if (mediaPlayer != null) {
			mediaPlayer.Zoom(pauseFlag, zoomInfo);
		}
	}

	public TitleTailInfo getTitleTailInfo() {
		return mediaPlayer != null ? mediaPlayer.getTitleTailInfo() : null;
	}

	public void reloadNextVideo() {
		if (mediaPlayer != null) {
			mediaPlayer.rePreloadNextVideo();
		}
	}

	public String getTitleTailJson() {
		return mediaPlayer != null ? mediaPlayer.getTitleTailJson() : null;
	}

	public void addEmbeddedView(View embedView, RelativeLayout.LayoutParams layoutParams) {
		if (mediaPlayer != null) {
			mediaPlayer.addEmbeddedView(embedView, layoutParams);
		}
	}

	public void clearEmbeddedView() {
		if (mediaPlayer != null) {
			mediaPlayer.clearEmbeddedView();
		}
	}

	public VPlayInterceptor getVPlayInterceptor() {
        if (mediaPlayer != null) return mediaPlayer.getVPlayInterceptor();
        return null;
    }

	public void doPreload(PlayData playData, QYPlayerConfig mPlayerConfig, IVPlay.IVPlayCallback vPlayCallback) {
		if (mediaPlayer != null) {
			mediaPlayer.doPreload(playData, mPlayerConfig, vPlayCallback);
        }
    }

    public String getMovieJson() {
		return mediaPlayer != null ? mediaPlayer.getMovieJson() : "";
	}

    public void enterSleep() {
		if (mediaPlayer != null) {
			mediaPlayer.setSleep();
		}
	}

    public void wakeUp() {
		if (mediaPlayer != null) {
			mediaPlayer.wakeupIfNeed();
		}
	}

	/**
	 * Null when there is no proxy or no audio-track info yet.
	 */
	public AudioTrack getCurrentAudioTrack() {
		if (mediaPlayer != null) {
			AudioTrackInfo audioTrackInfo = mediaPlayer.getNullableAudioTrackInfo();
			if (audioTrackInfo == null) {
				return null;
			}

			return audioTrackInfo.getCurrentAudioTrack();
		}
		return null;
	}

    public void updateViewPointAdLocation(int adLocation) {
		if(mediaPlayer != null){
			mediaPlayer.updateViewPointAdLocation(adLocation);
        }
    }

    public long getDolbyTrialWatchingEndTime() {
		return mediaPlayer != null ? mediaPlayer.getDolbyTrialWatchingEndTime() : 0L;
	}

	public void setSystemCoreVPlayInterceptor(VPlayInterceptor interceptor) {
		if (mediaPlayer != null) {
			mediaPlayer.setSystemCoreVPlayInterceptor(interceptor);
		}
	}

	public void setPridaviaVPlayInterceptor(VPlayInterceptor interceptor) {
		if (mediaPlayer != null) {
			mediaPlayer.setPridaviaVPlayInterceptor(interceptor);
		}
	}

	public PlayerController setFeedPreloadListener(IFeedPreloadListener preloadListener) {
		if (mediaPlayer != null) {
			mediaPlayer.mFeedPreloadListener = preloadListener;
		}
		return this;
	}

	public void releaseRenderView() {
		if (mediaPlayer != null) {
			mediaPlayer.releaseRenderView();
		}
	}

    /**
     * The repository is created in the constructor and never nulled, so no check is made here.
     */
    public PlayData getOriginPlayData(){
		return videoRepository.getOriginPlayData();
	}

	public void setOriginPlayData(PlayData playData){
        if (videoRepository != null) {
            videoRepository.setOriginPlayData(playData);
        }
	}

	public QYVideoInfo getVideoInfo() {
		return stateManager.getVideoInfo(mediaPlayer);
	}

	public PlayerSurface getRenderView() {
		if (mediaPlayer != null) {
			return mediaPlayer.getRenderView();
		}
		return null;
	}

	public ViewGroup.LayoutParams getSurfaceLayoutParams() {
		if (mediaPlayer != null) {
			return mediaPlayer.getSurfaceLayoutParams();
		}
		return null;
	}

	public void showOrHideSurfaceMask(boolean isShow){
		if (mediaPlayer != null) {
			mediaPlayer.showOrHideSurfaceMaskView(isShow);
		}
	}

	public void onUserInfoChanged() {
		if (mediaPlayer != null) {
			mediaPlayer.onUserInfoChanged();
		}
	}

	public PlayData getPlayData() {
		return mediaPlayer != null ? mediaPlayer.getPlayData() : null;
	}

	/**
	 * The full and nullable variants differ only in the flag given to the proxy: true here, false
	 * below.
	 */
	public BitRateInfo getFullBitRateInfo() {
		return mediaPlayer != null ? mediaPlayer.getNullableBitRateInfo(true) : null;
	}

	public BitRateInfo getNullableBitRateInfo() {
		return mediaPlayer != null ? mediaPlayer.getNullableBitRateInfo(false) : null;
	}

	public boolean isSupportAudioMode() {
		return mediaPlayer != null && mediaPlayer.isSupportAudioMode();
	}

	public SubtitleInfo getNullableSubtitleInfo() {
		return stateManager.getNullableSubtitleInfo(mediaPlayer);
	}

	public int getCurrentVvId() {
		return mediaPlayer != null ? mediaPlayer.getCurrentVvId() : 0;
	}

	public String getMultiViewUrl() {
        return mediaPlayer != null ? mediaPlayer.getMultiViewUrl() : null;
    }

    /**
     * Applies a size with defaults: size changes not forbidden, replace flag -1, recover true, not
     * fixed size.
     */
    public void setVideoSizeDefault(int videoSizeChangeType, int width, int height, int videoScaleType){
        setVideoSizeConfig(videoSizeChangeType, width, height, videoScaleType, false, -1, true, false);
    }

    /**
     * The control config is rebuilt only when the scale type actually differs from the current
     * one; the proxy then applies the size with all the given flags.
     */
    public void setVideoSizeConfig(int videoSizeChangeType, int width, int height, int videoScaleType, boolean forbiddenOnVideoSizeChanged, int displayerHideReplaceFlag, boolean recover, boolean isFixSize) {
		QYPlayerControlConfig newConfig = playerConfigProvider.getConfig().getControlConfig();
		if (newConfig.getVideoScaleType() != videoScaleType) {
			newConfig = (new QYPlayerControlConfig.Builder()).copyFrom(newConfig).videoScaleType(videoScaleType).build();
			playerConfigProvider.setControlConfig(newConfig);
		}
		if (mediaPlayer != null) {
    		mediaPlayer.setVideoSize(videoSizeChangeType, width,height,videoScaleType, forbiddenOnVideoSizeChanged, displayerHideReplaceFlag, recover, isFixSize);
		}
    }

   public void setFixedSize(int width, int height) {
	   if (mediaPlayer != null) {
		   mediaPlayer.setFixedSize(width, height);
	   }
   }

	public PlayerRate getCurrentRateFromCore(){
	    return mediaPlayer!=null?mediaPlayer.getCurrentRateFromCore():null;
	}

	public int getBufferLength(){
	    return mediaPlayer!=null?mediaPlayer.getBufferLength():0;
	}
    
    public void addCustomView(int reqId, View view,
            android.widget.RelativeLayout.LayoutParams layoutParams) {
        if (mediaPlayer != null) {
            mediaPlayer.addCustomView(reqId, view, layoutParams);
        }
    }

	public void removeStateObserver(PlayStateListener stateObserver)
	{
		playStateObserverRegistry.unregister(stateObserver);
    }

	public void addStateObserver(PlayStateListener stateObserver)
	{
		playStateObserverRegistry.register(stateObserver);
    }

    public void addPageObserver(PlayerObserver playerObserver) {
		if (this.pageObserverRegistry != null) {
			this.pageObserverRegistry.register(playerObserver);
		}
	}

	public void removePageObserver(PlayerObserver playerObserver) {
		if (this.pageObserverRegistry != null) {
			this.pageObserverRegistry.unregister(playerObserver);
		}
	}

	public void subscribePlayBusinessObservable(AdPlaybackListener observer) {
		pageObserverRegistry.addAdListener(observer);
	}

	public void unSubscribePlayBusinessObservable(AdPlaybackListener observer) {
		pageObserverRegistry.removeAdListener(observer);
	}

	public boolean isRenderStartCallBack() {
		return videoRepository != null && videoRepository.isRenderStartCallBack();
	}

    /**
     * The listener is stored on the handler before the capture starts; with no proxy it is stored
     * but no capture runs.
     */
    public void capturePicture(ICapturePictureListener listener, int picWidth) {
        this.messageHandler.capturePictureListener = listener;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.capturePicture(picWidth);
        }
    }

	/**
	 * 获取当前的状态
	 */
	public BaseState getCurrentState() {
		return this.stateManager.getCurrentState();
	}

	public PlayerController setSurfaceListener(ISurfaceListener surfaceListener) {
		this.messageHandler.surfaceListener = surfaceListener;
		return this;
	}

	/**
	 * An empty tvId with a callback answers at once with JSON {"code":"A00001","msg":"tvid is
	 * empty !"} and returns. Otherwise the shared CaptureVideoTask gets the callback and starts
	 * with the tvId, album id and vid.
	 */
	public void requestTvIdConversion(long albumId, long vid, ConvertListener callback) {
		final PlayerInfo playerInfo = getPlayerInfo();
		final String tvid = PlayerInfoUtils.getTvId(playerInfo);
		if (TextUtils.isEmpty(tvid) && callback != null) {
            final JSONObject jsonObject = new JSONObject();
            try {
				jsonObject.put("code", "A00001");
				jsonObject.put("msg", "tvid is empty !");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onConvertError(jsonObject.toString());

            return;

        }

        if (tvIdConverter == null) {
            tvIdConverter = new CaptureVideoTask(this.context, 60);
		}

		tvIdConverter.setListener(callback);
		tvIdConverter.startCapture(tvid, albumId, vid);

    }

	public void setMultiResId(String resId) {
		if (mediaPlayer != null) {
			mediaPlayer.setMultiResId(resId);
		}
	}

	/**
	 * One listener object fills every listener slot of the handler. Ad listeners are handed to the
	 * ad module only when it exists and canInitAdsListener passes, each only if the module has no
	 * valid one; the click listener and the cupid state listener are set only when the object
	 * implements those interfaces.
	 */
	public void setPlayerListener(IPlayerListener listener) {
		messageHandler.trialWatchingListener = listener;
		messageHandler.liveListener = listener;
		messageHandler.initListener = listener;
        messageHandler.bufferingUpdateListener = listener;
        messageHandler.completionListener = listener;
        messageHandler.errorListener = listener;
        messageHandler.preparedListener = listener;
        messageHandler.seekListener = listener;
        messageHandler.videoSizeChangedListener = listener;
        messageHandler.trackInfoUpdateListener = listener;
        messageHandler.adStateListener = listener;
        messageHandler.preloadSuccessListener = listener;
		messageHandler.videoProgressListener = listener;
		messageHandler.playStateListener = listener;
		messageHandler.playDataListener = listener;
		messageHandler.contentBuyListener = listener;
        messageHandler.surfaceListener = listener;
		if (qyAd!=null && canInitAdsListener()) {
			if (!qyAd.hasValidAdBusinessListener())
				qyAd.setAdBusinessListener(listener, false);

			if (!qyAd.hasValidAdClickedListener() && listener instanceof IAdClickedListener){
				qyAd.setAdClickedListener((IAdClickedListener) listener, false);
			}

			if (!qyAd.hasValidAdCommonParameterFetcher()){
				qyAd.setAdCommonParameterFetcher(listener, false);
			}

			if (!qyAd.hasValidInteractAdListener())
				qyAd.setInteractAdListener(listener, false);

			if (!qyAd.hasValidAdPortraitVideoListener())
				qyAd.setAdPortraitVideoListener(listener, false);
			
		}
        messageHandler.businessLogicListener = listener;
        if (listener instanceof ICupidAdStateListener) {
			messageHandler.priveMexStateListener = (ICupidAdStateListener) listener;
		}

		messageHandler.setMovieStartListener(listener);
		messageHandler.setMovieStartWithParamListener(listener);
	}

	public void onPrepareMovieSync(final long movieSize, final String glance) {
		if (messageHandler.preparedListener != null) {
			messageHandler.preparedListener.onPrepareMovieSync(movieSize, glance);
		}
	}

	public void showOrHideAdView(int operate, boolean showOrHide) {
        if (mediaPlayer != null) {
            mediaPlayer.showOrHideAdView(operate, showOrHide);
        }
    }

    /**
     * The speed is also stored in the repository so getPlaySpeed can report it; getPlaySpeed gives
     * 100 when no repository exists.
     */
    public void changeVideoSpeed(int videoSpeed) {
		if (mediaPlayer != null) {
	        mediaPlayer.changeVideoSpeed(videoSpeed);
	    }
	    if(videoRepository != null) {
	    	videoRepository.setPlaySpeed(videoSpeed);
	    }
    }

    public int getPlaySpeed(){
	    return videoRepository != null ? videoRepository.getPlaySpeed() : 100;
    }

    public void changeSubtitleText(String tag) {
		if (mediaPlayer != null) {
            mediaPlayer.changeSubtite(tag);
        }
    }

    @Deprecated
    public void changeSubtitle(Subtitle subtitle) {
		if (mediaPlayer != null) {
            mediaPlayer.changeSubtite(subtitle);
        }
    }

    public PlayerInfo getPlayerInfo() {
		return mediaPlayer != null ? mediaPlayer.getPlayerInfo() : null;
    }

    public void setRemoveSurfaceOnActivityStop(boolean isRemoveSurfaceOnActivityStop) {
		if (mediaPlayer != null) {
			mediaPlayer.setRemoveSurfaceOnActivityStop(isRemoveSurfaceOnActivityStop);
		}
	}

    public void startLoad() {
        if (mediaPlayer != null) {
            mediaPlayer.startLoad();
        }
    }

    public void stopLoad() {
        if (mediaPlayer != null) {
            mediaPlayer.stopLoad();
        }
    }

    public int retrievePlayDuration() {
		return mediaPlayer != null ? mediaPlayer.retrievePlayDuration() : 0;
	}

	public void setPlayerInfoChangeListener(IPlayerInfoChangeListener playerInfoListener) {
		messageHandler.playerInfoChangeListener = playerInfoListener;
	}

	public void switchToPipWithSize(boolean isPipMode, int width, int height) {
		if (mediaPlayer != null) {
			mediaPlayer.switchToPip(isPipMode, width, height);
		}
	}

	/**
	 * After the proxy switches, command 4134 is sent with {"open":1} or {"open":0}, even when the
	 * proxy is gone, in which case invokeCommand does nothing.
	 */
	public void switchToPip(boolean isPipMode) {
		if (mediaPlayer != null) {
			mediaPlayer.switchToPip(isPipMode);
		}
		if(isPipMode) {
			invokeCommand(4134, "{\"open\":1}");
		}else {
			invokeCommand(4134, "{\"open\":0}");
		}
	}

	/**
	 * The trial-watching queries read the proxy's manager directly and answer false or 0 when
	 * either is missing.
	 */
	public boolean isTrialWatchingEnded() {
		return mediaPlayer != null && mediaPlayer.mTrialWatchingManager != null && mediaPlayer.mTrialWatchingManager.isTrialEnded();
    }

	public boolean isTrialWatchingRunning() {
		return mediaPlayer != null && mediaPlayer.mTrialWatchingManager != null && mediaPlayer.mTrialWatchingManager.isTrialActive();
	}

	public long getTrialWatchingDuration() {
		return mediaPlayer != null && mediaPlayer.mTrialWatchingManager != null ? mediaPlayer.mTrialWatchingManager.getTrialRemainingMs() : 0L;
	}

	/**
	 * Marks the statistics with endtp "9", stops playback, posts message 24 and then lets the
	 * proxy end the trial.
	 */
	public void endTrialWatching() {
		updateStatistics2BizData("endtp", "9");
        stopPlayback();
        messageHandler.obtainMessage(24).sendToTarget();
		if (mediaPlayer != null) {
			mediaPlayer.onTrialWatchingEnd();
		}
	}

	public void resetTrialWatching(){
		if(mediaPlayer != null && mediaPlayer.mTrialWatchingManager != null){
			mediaPlayer.mTrialWatchingManager.reset();
		}
	}

    public void setStatisticsBizInjector(StatisticsBizInjector statisticsBizInjector) {
		if (mediaPlayer != null) {
			mediaPlayer.setStatisticsBizInjector(statisticsBizInjector);
		}
	}

    public PlayerApi getPlayerAdapter() {
        return playerAdapter;
    }

    public PlayerController setPlayDataListener(IPlayDataListener l) {
		messageHandler.playDataListener = l;
		return this;
	}

	public void setWaterMarkController(WaterMarkController waterMarkController) {
		if (mediaPlayer != null) {
			mediaPlayer.setIWaterMarkController(waterMarkController);
		}
	}

	public PlayerController setContentBuyListener(IContentBuyListener l) {
		messageHandler.contentBuyListener = l;
		return this;
	}

	public PlayerController setPriveMexStateListener(ICupidAdStateListener l) {
		messageHandler.priveMexStateListener = l;
		return this;
	}

	public PlayerController setPrepareListener(IOnPreparedListener l) {
		messageHandler.preparedListener = l;
		return this;
	}

	public PlayerController setBufferListener(IOnBufferingUpdateListener l) {
		messageHandler.bufferingUpdateListener = l;
		return this;
	}

	public PlayerController setCompletionListener(IOnCompletionListener l) {
		messageHandler.completionListener = l;
		return this;
	}

	public PlayerController setErrorListener(IOnErrorListener l) {
		messageHandler.errorListener = l;
		return this;
	}

	public PlayerController setSeekListener(IOnSeekListener l) {
		messageHandler.seekListener = l;
		return this;
	}

	public PlayerController setVideoSizeListener(IOnVideoSizeChangedListener l) {
		messageHandler.videoSizeChangedListener = l;
		return this;
	}

    public PlayerController setTrackInfoUpdateListener(IOnTrackInfoUpdateListener l) {
        messageHandler.trackInfoUpdateListener = l;
        return this;
    }

	public PlayerController setAdStateListener(IAdStateListener l) {
		messageHandler.adStateListener = l;
		return this;
    }

    public PlayerController setRemoveLoadingListener(IOnRemoveLoadingListener l) {
        messageHandler.setRemoveLoadingListener(l);
        return this;
    }

    public PlayerController setPreloadSuccessListener(IPreloadSuccessListener l) {
        messageHandler.preloadSuccessListener = l;
        return this;
    }

    public PlayerController setVideoProgressListener(IVideoProgressListener l) {
        messageHandler.videoProgressListener = l;
        return this;
    }

    public PlayerController setPlayerRecordAdapter(IPlayerRecordAdapter palyerRecordAdapter) {
        if (mediaPlayer != null) {
            mediaPlayer.mPlayerRecordAdapter = palyerRecordAdapter;
        }
        return this;
    }

    public PlayerController setPlayerHandlerListener(IPlayerHandlerListener l) {
        messageHandler.handlerListener = l;
        return this;
    }
    
    public void replaceWaterMarkResource(Drawable[] drawables, Drawable[] focusDrawables) {
        if (mediaPlayer != null) {
            mediaPlayer.dynamicReplaceWaterMarkResoure(drawables, focusDrawables);
        }
    }
    
    public void setWaterMarkMargin(
            final int right, final int bottom, final int width, final int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setCustomWaterMarkMargin(right, bottom, width, height);
        }
    }

	public PlayerController setMovieStartListener(IOnMovieStartListener l) {
		messageHandler.setMovieStartListener(l);
		return this;
	}

	public PlayerController setMovieStartWithParamListener(IOnMovieStartWithParamListener l) {
	    messageHandler.setMovieStartWithParamListener(l);
	    return this;
	}

	public IPlayRecordTimeListener getRecordTimeListener() {
		return recordTimeListener;
	}

	public void setSurfaceFrameRate(float fps) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurfaceFrameRate(fps);
		}
	}

    /**
     * Only the mute and pause/resume codes of handleMuteCommand are handled here.
     */
    boolean handlePlayCommand(int cmd) {
        return handleMuteCommand(cmd);
	}

    public boolean isCoreLoadPending() {
    	return this.coreLoadPending;
    }

	public void clearCoreLoadPending() {
		this.coreLoadPending = false;
	}

	/**
	 * Called once the native library state is known: a loaded library resolves the type normally,
	 * otherwise the system core (4) is used and errorReason 8 is set on the load status. Only a
	 * result of 4 rebuilds the core and tells the proxy; this needs a live proxy, so it must run
	 * before release.
	 */
	public void confirmFinalCoreType() {
		if (PridaViaManager.getInstance().hasLoadLibExecuted()) {
			PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, " confirmFinalCoreType hasloadLibExecuted true");
			this.coreType = resolveCoreType();
		} else {
			PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, " confirmFinalCoreType hasloadLibExecuted false. set to system core");
			this.coreType = 4;
			PridaViaManager.getInstance().getLoadStatus().errorReason = 8;
		}

		if (this.coreType == 4) {
			PlayerLogger.debugArgs("PLAY_SDK_CORE", "PLAY_SDK_LOADLIB", logTag, " confirmFinalCoreType is CORE_TYPE_SYSTEM_CORE!");
			rebuildPlayerCore();
			this.mediaPlayer.coreTypeChanged();
		}
	}

	/**
	 * With the library loaded the normal resolution applies; otherwise the player starts on the
	 * simplified core (5) and marks the load as pending, which stops the constructor from
	 * initialising the core.
	 */
	private int confirmPlayCoreType(PlayData playData) {
		System.currentTimeMillis();
		if (PridaViaManager.getInstance().hasLoadLibExecuted()) {
			int type = resolveCoreType();
			PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, " confirmPlayCoreType when init qymediaplayer. hasloadLibExecuted true. get coretype is ", type, "");
			return type;
		} else {
			this.coreLoadPending = true;
			PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, " confirmPlayCoreType when init qymediaplayer. hasloadLibExecuted false. set coretype to simplified pridavia firstly");
			return 5;
		}
	}

	/** Stops config updates to the given core's control observer (see QYMediaPlayerProxy.unregisterCtrlConfigObserver). */
	void setConfigObserver(ControlConfigObserver observer) {
		playerConfigProvider.unregisterControlObserver(observer);
	}

	/**
	 * The old core's config observer is removed first so it stops receiving control updates; the
	 * new wrapper, with a new session, selects the current core type, is registered for control
	 * updates and replaces the proxy's core. Requires a live proxy.
	 */
	void rebuildPlayerCore() {
		mediaPlayer.unregisterCtrlConfigObserver();
		PlayerCoreWrapper playerCoreWrapper = createPlayerCore(this.context, this.parentView);
		playerCoreWrapper.selectCore(this.context, coreType);
		playerConfigProvider.registerControlObserver(playerCoreWrapper);
		mediaPlayer.updatePlayerCore(playerCoreWrapper);
	}

	/**
	 * Ad commands return "" when the proxy is gone.
	 */
	public String invokeAdCommand(int commandId, String arg) {
		if (mediaPlayer != null) {
			return mediaPlayer.invokeQYPlayerAdCommand(commandId, arg);
		}
		return "";
	}

	public PlayerController setInterceptorNoop(BufferInterceptor interceptor) {
		messageHandler.getClass();
		return this;
	}

	public void addViewAboveRenderView(View view, ViewGroup.LayoutParams lp) {
		if (mediaPlayer != null) {
			mediaPlayer.addViewAboveRenderView(view, lp);
		}
	}

	public void removeViewAboveRenderView(View view) {
		if (mediaPlayer != null) {
			mediaPlayer.removeViewAboveRenderView(view);
		}
	}

	/**
	 * Position and duration come from the state manager, which is given the proxy even when it is
	 * null.
	 */
	public long getCurrentPosition() {
		return stateManager.getCurrentPosition(mediaPlayer);
	}

	public int getCoreType() {
		return coreType;
	}

	public boolean isShowWaterMark() {
		return mediaPlayer != null ? mediaPlayer.isShowWaterMark() : false;
	}

	public void showOrHideWatermark(boolean isShow) {
		if (mediaPlayer != null) {
			mediaPlayer.showOrHideWatermark(isShow);
        }
    }

    public void setVolume(int left, int right) {
		if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * dispatchPreparedCallback also calls this with the mute type derived from the control config.
     */
    public void setMute(int muteType) {
		if (mediaPlayer != null) {
			mediaPlayer.setMute(muteType);
			PlayerLogger.debugArgs("PLAY_SDK", logTag, " --SetMute--, muteType = ", muteType);
        }
    }

	public View getWaterMarkLayout() {
		return mediaPlayer != null ? mediaPlayer.getWaterMarkLy() : null;
	}

	public MovieJsonEntity getMovieJsonEntity() {
		return mediaPlayer != null ? mediaPlayer.getMovieJsonEntity() : null;
	}

    public void setAudioTrackInterceptor(AudioTrackInterceptor audioTrackInterceptor) {
		if (mediaPlayer != null) {
			mediaPlayer.setAudioTrackInterceptor(audioTrackInterceptor);
        }
    }

	public AudioTrack switchAudioMode(int vslType, int vidType) {
		return mediaPlayer != null ? mediaPlayer.switchAudioMode(vslType, vidType) : null;
	}

	public long getEpgServerTime() {
		return mediaPlayer != null ? mediaPlayer.getEPGServerTime() : 0L;
	}

	public int getRenderWidth() {
		return mediaPlayer != null ? mediaPlayer.getRenderWidth() : 0;
    }

	public int getRenderHeight() {
		return mediaPlayer != null ? mediaPlayer.getRenderHeight() : 0;
    }

	public void notifyAdViewVisible() {
		if (mediaPlayer != null) {
			mediaPlayer.notifyAdViewVisible();
		}
	}

	public void notifyAdViewInvisible() {
		if (mediaPlayer != null) {
			mediaPlayer.notifyAdViewInvisible();
		}
	}

    public String getRenderSuccessCallbackData() {
        return videoRepository != null ? videoRepository.getRenderSuccessCallbackData() : null;
    }

	public boolean isImaxDts() {
		return mediaPlayer != null && mediaPlayer.isImaxDts();
	}

	public void setLiveTrialWatchingLeftTime(long leftTime) {
		if (mediaPlayer != null) {
			mediaPlayer.setLiveTrialWatchingLeftTime(leftTime);
        }
    }

	public void changeAudioTrack(AudioTrack audioTrack) {
        if (mediaPlayer != null) {
		      mediaPlayer.changeAudioTrack(audioTrack);
		  }
    }

	/**
	 * Resets per-play status and the cached play info and records the original play data before
	 * validation. In debug builds a debug tvId replaces the requested one. A PlayerException from
	 * validation or playback is rethrown as IllegalArgumentException in debug builds; otherwise it
	 * becomes error 900404 sent as message 7 under error version 1 or message 46 under version 2,
	 * and nothing under any other version.
	 */
	public void startPlayback(PlayData playData) {
        videoRepository.resetStatus();
		videoSizeTracker.reset();
		if (PlayerLogger.isDebugBuild() && StringUtils2.isNotEmpty(DebugFlags.debugTvId)) {
			playData = (new PlayData.Builder()).copyFrom(playData).tvId(DebugFlags.debugTvId).build();
		}
		playInfoJson = "";
		videoRepository.setOriginPlayData(playData);
		try {
			if (this.mediaPlayer != null) {
				QYPlayerConfig config = playerConfigProvider.getConfig();
				PlayData newData = PlayDataUtils.checkValidity(playData, config);
				stateManager.playback(mediaPlayer, newData);
				if (PlayerLogger.isDebugBuild()) {
					DebugFlags.getInstance(instanceId).recordPlayerConfig(config);
				}
			}
		} catch (PlayerException ex) {
			if (PlayerLogger.isDebugBuild()) {
				throw new IllegalArgumentException(ex.getMessage());
			}
			int playerErrorVersion = getErrorVersion();
			if (playerErrorVersion == 1) {
				PlayerError error = PlayerError.createCustomError(900404, ex.getMessage());
				messageHandler.obtainMessage(7, error).sendToTarget();
			} else if (playerErrorVersion == 2) {

				PlayerError2 error = PlayerError2.createDefault();
				error.setDetails(String.valueOf(900404));
				messageHandler.obtainMessage(46, error).sendToTarget();
			}
		}
	}

	/**
	 * Each loop restart marks content (type 3), tells observers as player event 7, lets the proxy
	 * restart the loop and show the watermark, and restarts the progress task.
	 */
	public void beginLoopPlayback() {
		stateManager.updateVideoType(3);
		PlayerListUtils.dispatchPlayerEvent(playerObservers, 7, null);
		if (mediaPlayer != null) {
			mediaPlayer.dispatchBeginLoop();
			mediaPlayer.showOrHideWatermark(true);
        }
        if (playbackTimer == null) {
            playbackTimer = new VideoProgressTask(this, createTaskScheduler(), instanceId);
        }
        playbackTimer.start();
    }

	public JSONArray getNotSeeYouJson() {
		return mediaPlayer != null ? mediaPlayer.getNotSeeYouJson() : null;
    }

	public JSONArray getLanneDorJson() {
		return mediaPlayer != null ? mediaPlayer.getLanneDorJson() : null;
    }

    public void setInnerBusinessListener(InnerBussinessListener bussinessListener) {
		if (messageHandler != null) {
			messageHandler.innerBussinessListener = bussinessListener;
        }
    }

	public void setPlayerRecordInvoker(IPlayerRecordInvoker invoker) {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayerRecordInvoker(invoker);
		}
	}

	public void clearExternalPlayer() {
		externalPlayer = null;
	}

	public void setExternalPlayer(PlaybackControl externalPlayer) {
		this.externalPlayer = externalPlayer;
	}

	public PlayerController setPreLoadConfig(PreloadConfig preloadConfig){
		if (mediaPlayer != null) {
			mediaPlayer.setPreLoadConfig(preloadConfig);
		}
		return this;
	}

	public PlayerController setPreloadFunction(NextVideoProvider function, PreloadConfig preloadConfig){
		if (mediaPlayer != null) {
			mediaPlayer.setPreloadFunction(function, preloadConfig);
		}
		return this;
	}

	/**
	 * Only meaningful when PridaVia zoom is in use; there, missing player info counts as enabled
	 * and codec type 4 as disabled. Without zoom it is always false.
	 */
	public boolean isHardwareDecodeEnabled() {
		if (PlayerPolicyBridge.usePridaViaZoom()) {
			PlayerInfo info = getPlayerInfo();
			return info == null ? true : info.getCodecType() != 4;
		}
		return false;
	}

	/**
	 * Width decides the level: 7680 or more gives 2; 3840 or more gives 2 with zoom and 1 without;
	 * 1920 or more gives 1 only with zoom. Example: width 1920 without zoom gives 0, and no size
	 * at all gives 0.
	 */
	public int getResolutionLevel(boolean isPridaViaZoom) {
		Pair<Integer, Integer> pair = getCurrentVideoWidthHeight();
		if (pair != null) {
			int width = pair.first;
			if (width >= 7680)
				return 2;
			if (width >= 3840)
				return isPridaViaZoom ? 2 : 1;
			if (width >= 1920 && isPridaViaZoom)
				return 1;
		}
		return 0;
	}

	/**
	 * 获取当前视频宽、高
	 *
	 */
	public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentVideoWidthHeight();
		}
		return null;
	}

	public PlayerController setInitListener(IOnInitListener l) {
		this.messageHandler.initListener = l;
		return this;
	}

	/**
	 * Core types 1 and 5 switch the rate in place. Other cores post message 23 with TRUE and
	 * restart playback at the new rate.
	 */
	public void changeBitRate(PlayerRate rate) {
		if (mediaPlayer != null) {
			if (coreType == 1 || coreType == 5) {
				mediaPlayer.changePridaViaBitRate(rate);
			} else {
				messageHandler.obtainMessage(23, Boolean.TRUE).sendToTarget();
				mediaPlayer.rePlaybackCauseBySystemCoreChangeBitRate(rate);
			}
		}
	}

	/**
	 * On cores other than 1 and 5 only the rate is used for the restart; the audio track argument
	 * is not passed on.
	 */
	public void changeBitRateAndAudioTrack(PlayerRate rate, AudioTrack track) {
		if (mediaPlayer != null) {
			if (coreType == 1 || coreType == 5) {
				mediaPlayer.changeZqyhRateAndAudioTrack(rate, track);
			} else {
				messageHandler.obtainMessage(23, Boolean.TRUE).sendToTarget();
				mediaPlayer.rePlaybackCauseBySystemCoreChangeBitRate(rate);
			}
		}
	}

	/**
	 * A null source is ignored, so a source once set stays until replaced.
	 */
	public void setMaskLayerDataSource(IMaskLayerDataSource maskLayerDataSource) {
		if (maskLayerDataSource == null) {
			return;
		}
		this.maskLayerDataSource = maskLayerDataSource;

	}

	/**
	 * The deferred half of releasePlayer: releaseInternal runs on a worker thread only when the
	 * state manager reports the release finished and the state has reached its end.
	 */
	void dispatchReleaseFinish() {
		PlayerLogger.debugArgs("PLAY_SDK", logTag, " dispatchReleaseFinishCallback.");

		if (stateManager.onReleaseFinish() && stateManager.getCurrentState().isOnEnd()) {
        	if (uiTaskRunner != null) {
				uiTaskRunner.postToWorker(new Runnable() {
					@Override
					public void run() {
						releaseInternal();
					}
				});
        	}
        }
    }

	public PlayerController setLiveListener(ILiveListener mLiveListen) {
		this.messageHandler.liveListener = mLiveListen;
		return this;
	}

	/**
	 * Seeks are dropped while disabled; a progress sync follows only when the proxy reports the
	 * seek accepted.
	 */
	public void seekTo(long position) {
		if (!seekEnabled) {
			return;
		}
		if (mediaPlayer != null && mediaPlayer.seekTo(position)) {
			postProgressSync();
		}
	}

	public void setSeekEnabled(boolean seekEnabled) {
		this.seekEnabled = seekEnabled;
	}

	public void createSurfaceAndWaterMark() {
		if (mediaPlayer != null) {
			mediaPlayer.createSurfaceAndWaterMark();
		}
	}

	public void updateLiveSubtitleInfo() {
		if (mediaPlayer != null) {
			mediaPlayer.updateLiveSubtitleInfo();
		}
	}

	/**
	 * Without a proxy the callback is dropped. An ad-show callback whose JSON has show equal to 1
	 * records a movieStart with isAdStart "1"; a non-integer show value raises JSONException,
	 * which is caught. The proxy and then the handler listener receive every callback.
	 */
	void onAdCallback(int type, String data) {
		if (mediaPlayer != null) {
			if (type == AdCallbackType.AdCallbackShow.value() && !TextUtils.isEmpty(data)) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("show") && jsonObject.getInt("show") == 1) {
						PlayerEvent event = new PlayerEvent("movieStart");
						event.putExtra("isAdStart", "1");
						eventTracker.addEvent(event);
						showDebugInfo();
					}
				} catch (JSONException e) {
					if (PlayerLogger.isDebugBuild()) {
						e.printStackTrace();
					}
				}
			}
			mediaPlayer.onAdCallback(type, data);
			if (messageHandler.handlerListener != null) {
				messageHandler.handlerListener.onAdCallback(type, data);
			}
		}
	}

	public AudioTrackInfo getNullableAudioTrackInfo() {
		return stateManager.getNullableAudioTrackInfo(mediaPlayer);
	}

	/**
	 * Posts message 1 even for a null state, then updates the video type: ad type 0 with state 1
	 * gives 1; types 5 and 9 give 2 on start if content was playing and 1 otherwise, and 3 on end;
	 * type 2 gives 2 on start and 3 on end; type 4 with state 1 gives 4. Other combinations leave
	 * the type unchanged. Example: type 9 starting while type 3 is current sets 2. Observers
	 * always get player event 3.
	 */
	void onAdStateChanged(PriveMexState state) {
		messageHandler.obtainMessage(1, state).sendToTarget();
		if (state != null) {
			int adType = state.getAdType();
			int adState = state.getAdState();
			// Map the ad type and state to the current video type.
			if (adType == 0 && adState == 1) {
				stateManager.updateVideoType(1);
			} else if (adType != 5 && adType != 9) {
				if (adType == 2) {
					if (adState == 1) {
						stateManager.updateVideoType(2);
					} else if (adState == 0) {
						stateManager.updateVideoType(3);
					}
				} else if (adType == 4 && adState == 1) {
					stateManager.updateVideoType(4);
				}
			} else if (adState == 1) {
				if (stateManager.getCurrentVideoType() == 3) {
					stateManager.updateVideoType(2);
				} else {
					stateManager.updateVideoType(1);
				}
			} else if (adState == 0) {
				stateManager.updateVideoType(3);
			}
		}
		PlayerListUtils.dispatchPlayerEvent(playerObservers, 3, state);
	}

	public VideoWaterMarkInfo getNullableCurrentWaterMarkInfo() {
		if (PlayerLogger.isDebugBuild() && mediaPlayer != null) {
			PlayerLogger.debugArgs("PLAY_SDK", logTag, " getNullableCurrentWaterMarkInfo --> ", mediaPlayer.getNullableCurrentWaterMarkInfo());
		}
		return mediaPlayer != null ? mediaPlayer.getNullableCurrentWaterMarkInfo() : null;
	}

	public void setAdMute(boolean isMute, boolean isFromUser) {
		if (mediaPlayer != null) {
			mediaPlayer.setAdMute(isMute, isFromUser);
			PlayerLogger.debugArgs("PLAY_SDK", logTag, " --setAdMute--, isMute = ", isMute, ", isFromUser = ", isFromUser);
		}
	}

	public void dispatchBitInfoConstruction() {
		if (mediaPlayer != null) {
			mediaPlayer.dispatchBitInfoConstruction();
		}
	}

	public ViewGroup getParentView() {
		return parentView;
	}

	/**
	 * Observers hear of the pause before the proxy; resume and stop below notify the proxy first,
	 * and start notifies no observers.
	 */
	public void onActivityPause() {
		PlayerListUtils.dispatchActivityEvent(activityObservers, 4);
		if (mediaPlayer != null) {
			mediaPlayer.onActivityPause();
		}
	}

	public void onActivityResume(boolean isFirstResume) {
		if (mediaPlayer != null) {
			mediaPlayer.onActivityResume(isFirstResume);
		}
		PlayerListUtils.dispatchActivityEvent(activityObservers, 3);
	}

	public void onActivityStart() {
		if (mediaPlayer != null) {
			mediaPlayer.onActivityStart();
		}
	}

	public void onActivityStop() {
		if (mediaPlayer != null) {
			mediaPlayer.onActivityStop();
		}
		PlayerListUtils.dispatchActivityEvent(activityObservers, 5);
	}

	public PlayerController setDoPlayInterceptor(IDoPlayInterceptor doPlayInterceptor) {
		if (mediaPlayer != null) {
			mediaPlayer.mDoPlayInterceptor = doPlayInterceptor;
		}
		return this;
	}

	int getAdDuration() {
		return mediaPlayer != null ? mediaPlayer.getAdDuration() : 0;
	}

	/**
	 * Never null: an empty RenderConfig is returned without a proxy.
	 */
	public RenderConfig getRenderAndPanoramaInfo() {
		if (mediaPlayer != null) {
			return mediaPlayer.getRenderAndPanoramaInfo();
		}
		return new RenderConfig("");
	}

	public PlayerController setFetchPlayInfoCallback(IFetchPlayInfoCallback callback) {
		if (messageHandler != null) {
			messageHandler.setFetchPlayInfoCallback(callback);
		}
		return this;
	}

	public List<String> getAllVidList() {
		return mediaPlayer != null ? mediaPlayer.getAllVidList() : null;
	}

	public void onNetWorkStatusChange(NetworkType networkType) {
		if (mediaPlayer != null) {
			mediaPlayer.onNetWorkStatusChange(networkType);
		}
	}

	public PlayerController setVVCollector(VVCollector vvCollector) {
		if (mediaPlayer != null) {
			mediaPlayer.setVVCollector(vvCollector);
		}
		return this;
	}

	public void setVideoViewOffset(Integer offsetX, Integer offsetY) {
		if (mediaPlayer != null) {
			mediaPlayer.setVideoViewOffset(offsetX, offsetY);
		}
	}

	public void setLiveMessage(int type, String message) {
		if (mediaPlayer != null) {
			mediaPlayer.setLiveMessage(type, message);
		}
	}

	/**
	 * 100 is returned when the proxy is gone.
	 */
	public int querySupportMaxSpeed(PlayerRate rate) {
		return mediaPlayer != null ? mediaPlayer.querySupportMaxSpeed(rate) : 100;
	}

	/**
	 * Resets the session created by createPlayerCore; the state argument is not used, and
	 * playerSession is null after releaseInternal.
	 */
	void resetPlayerSession(BaseState state) {
		playerSession.onPlayerReset();
	}

	public TrialWatchingData getTrialWatchingData() {
		if (mediaPlayer != null && mediaPlayer.mTrialWatchingManager != null) {
			return mediaPlayer.mTrialWatchingManager.getTrialWatching();
		}
		return null;
	}

	public void setNextMovieInfo(PlayData playData) {
		if (mediaPlayer != null) {
			mediaPlayer.setNextMovieInfo(playData);
		}
	}

	/**
	 * Does nothing at all without a proxy, even when an external player is set. The state manager
	 * starts playback, and only if it accepted the call and the state is now playing are observers
	 * told, the progress task restarted and message 26 posted.
	 */
	public void resumePlayback() {
		if (mediaPlayer != null) {
			if (externalPlayer != null) {
				externalPlayer.start();
				return;
			}

			final boolean validState = stateManager.start(this.mediaPlayer);
			final BaseState state = stateManager.getCurrentState();
			if (validState && state.isOnPlaying()) {
				PlayerListUtils.dispatchStateEvent(stateObservers, state);
				if (playbackTimer != null) {
					playbackTimer.start();
				}
				messageHandler.obtainMessage(26).sendToTarget();
			}
		}
	}

	public Subtitle getCurrentSubtitle() {
		if (mediaPlayer == null) {
			return null;
		}
		SubtitleInfo subtitleInfo = mediaPlayer.getNullableSubtitleInfo();
		if (subtitleInfo != null) {
			return subtitleInfo.getCurrentSubtitle();
		}
		return null;
	}

	public int getVideoType() {
		return stateManager.getCurrentVideoType();
	}

	public Rect getVideoRealRect() {
		return mediaPlayer != null ? mediaPlayer.getVideoRealRect() : null;
	}

	public PlayerController setErrorInterceptor(IOnErrorInterceptor interceptor) {
		messageHandler.errorInterceptor = interceptor;
		return this;
	}

	public void onSurfaceChanged(Rect rect) {
		if (mediaPlayer != null) {
			mediaPlayer.dispatchOnSurfaceChanged(rect);
		}
	}

	/**
	 * Returns the last size recorded by onVideoSizeChanged, or whatever reset leaves after a new
	 * play.
	 */
	public Pair<Integer, Integer> getRecordedVideoSize() {
		if (videoSizeTracker != null) {
			return new Pair<>(videoSizeTracker.getFirst(), videoSizeTracker.getSecond());
		}
		return null;
	}

	/**
	 * The progress task stops before the state manager stops the core, so no progress is reported
	 * during teardown.
	 */
	public void stopPlayback() {
		if (playbackTimer != null) {
			playbackTimer.stop();
		}
		stateManager.stopPlayback(mediaPlayer);
	}

	public long getDuration() {
		return stateManager.getDuration(mediaPlayer);
	}

	public Pair<Integer, Integer> getFullScreenSurfaceLayoutParameter() {
		return mediaPlayer != null ? mediaPlayer.getFullScrrenSurfaceLayoutParameter() : null;
	}

	public void setPlayAudioModeAd(boolean isPlayAudioModeAd) {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayAudioModeAd(isPlayAudioModeAd);
		}
	}

	public void setConfigUpdateListener(ConfigUpdateListener listener) {
		playerConfigProvider.setConfigUpdateListener(listener);
	}

	public String retrieveVV2VeString() {
		return mediaPlayer != null ? mediaPlayer.retrieveVV2VeString() : null;
	}
}
