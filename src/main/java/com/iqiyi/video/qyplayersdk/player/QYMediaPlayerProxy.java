package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.interceptor.IDoPlayInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerRecordInvoker;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.PlayerExceptionTools;

import contentbuy.ContentBuy;
import debug.DebugPresenter;
import device.DeviceUtil2;
import playback2.AudioTrackInterceptor;
import playback2.VPlayInterceptor;
import network.NetworkUtils;
import pingback.PlayPingback;
import player.config.AdConfigObserver;
import player.config.ControlConfigObserver;
import player.config.DownloadConfigObserver;
import player.config.RecordConfigObserver;
import app.player.stats.PlayerEvent;
import app.player.stats.PlayerEventRecorder;
import app.player2.PlayerError2;
import app.player2.PlayerErrorMessages;
import app.playerlog.PlayerLogger;
import player.preload.PreloadController;
import record.PlayerRecordManager;
import statistics.PlayerControl;
import subtitle.SubTitlePresenter;
import subtitle.SubTitlePresenterImpl;
import player.subtitle2.SubtitleController;
import player.subtitle2.SubtitleManager;
import player.watermark.RecordNumWaterMarkPresenter;
import player.watermark.WaterMarkManager;

/**
 * Sits between the caller and the player core. It also observes ad, control, download and record
 * config changes.
 */
public class QYMediaPlayerProxy implements AdConfigObserver, ControlConfigObserver, DownloadConfigObserver, RecordConfigObserver {
	private String mInstanceId;
	private final String TAG;
	private Context mContext;
	private IQYAd mAd;
	private FullPlayerControl mPlayerCore;
	private PlayerControl mStatistics;
	private PreloadController mPreload;
	private ContentBuy mContentBuy;
	private WaterMarkManager mWaterMarkViewMgr;
	private RecordNumWaterMarkPresenter mRecordNumManager;
	private PlayerHandler mTaskExecutor;
	final IPassportAdapter mPassportAdapter;
	private PlayData mPlayData;
	private VPlayHelper mVPlayHelper;
	IDeviceInfoAdapter mDeviceInfoAdapter;
	IDoPlayInterceptor mDoPlayInterceptor;
	VPlayInterceptor mPridaviaVplayInterceptor;
	VPlayInterceptor mSystemCoreVplayInterceptor;
	AudioTrackInterceptor mAudioTrackInterceptor;
	IFeedPreloadListener mFeedPreloadListener;
	IPlayerRecordAdapter mPlayerRecordAdapter;
	private String mPreviousMemStatus;
	private PlayerInfo mPlayerInfo;
	private PlayerController2 mInvokerQYMediaPlayer;
	private SubTitlePresenter mSubTitlePresenter;
	private SubtitleController mSubTitleV2Presenter;
	private DebugPresenter mDebugPresenter;
	/**
	 * Volatile so a write on one thread is seen by reads on others.
	 */
	private volatile boolean mIsOperatingInZoomMode;
	private EPGLiveData mEPGLiveData;
	final TrialPlaybackManager mTrialWatchingManager;
	private IPlayerRecordInvoker mPlayerRecordInvoker;

	/**
	 * Each config starts at its default until an observer update replaces it.
	 */
	QYPlayerControlConfig mControlConfig = QYPlayerControlConfig.getDefault();
	QYPlayerADConfig mADConfig = QYPlayerADConfig.getDefault();
	QYPlayerDownloadConfig mDownloadConfig = QYPlayerDownloadConfig.getDefault();
	QYPlayerRecordConfig mPlayerRecordConfig = QYPlayerRecordConfig.getDefault();

	private int mPlayType = 0;
	private SeekPositionHolder mCurrentState;

	private boolean mKeepVideoRatio;
	private String mSigt;
	private boolean mZoomAiStatus = false;
	private boolean mDegradeGpu = false;

	private String mSpeed = "1.0";
	private long mMaxProgress;

	/**
	 * invokerQYMediaPlayer must be non-null because its handler and status are read here. The
	 * VPlayHelper keeps the status as it was at construction.
	 */
	public QYMediaPlayerProxy(Context context, IQYAd ad, FullPlayerControl playerCore, PreloadController preload, PlayerControl statistics,
							  ContentBuy contentBuy, IPassportAdapter passportAdapter, IDoPlayInterceptor doPlayInterceptor,
							  VPlayInterceptor pridaViaVplayInterceptor, VPlayInterceptor systemCoreVplayInterceptor, AudioTrackInterceptor audioTrackInterceptor,
							  PlayerController2 invokerQYMediaPlayer, String instanceId, PlayerEventRecorder eventRecorder) {
		mInstanceId = instanceId;
		// The instance id in TAG separates log lines from several players.
		TAG = "{Id:" + instanceId + "} {QYMediaPlayerProxy}";
		mContext = context;
		mAd = ad;
		mPlayerCore = playerCore;
		mStatistics = statistics;
		mPreload = preload;
		mContentBuy = contentBuy;
		mTaskExecutor = invokerQYMediaPlayer.getHandler();
		mVPlayHelper = new VPlayHelper(invokerQYMediaPlayer.getStatus());
		mPassportAdapter = passportAdapter;
		mDoPlayInterceptor = doPlayInterceptor;

		mPlayerCore.setViewObserver(null);
		mPlayerEventRecorder = eventRecorder;
		mTrialWatchingManager = new TrialPlaybackManager(invokerQYMediaPlayer);
		mInvokerQYMediaPlayer = invokerQYMediaPlayer;
		// The watermark manager must exist before the record-number presenter, which is given it.
		mWaterMarkViewMgr = new WaterMarkManager(mInvokerQYMediaPlayer, mInstanceId);
		mRecordNumManager =  new RecordNumWaterMarkPresenter(mInvokerQYMediaPlayer, mWaterMarkViewMgr);
		mCurrentState = new SeekPositionHolder();
	}

	/**
	 * Builds the JSON for core command 4 from the track's fields. In audio-only mode (audio mode
	 * 1), extend_info is parsed, gets only_play_audio set to 1 and is written back as a string
	 * over the raw value put above. For example, {"a":1} becomes {"a":1,"only_play_audio":1}. If
	 * parsing fails, the command is still sent with the keys put before the failure.
	 */
	private void changeToNormalAudioTrack(AudioTrack audioTrack) {
		JSONObject jsonObject = new JSONObject();
		// The mode comes from the track now playing, not from the track passed in.
		boolean isOnlyAudioMode = getCurrentAudioMode() == 1;
		try {
			jsonObject.put("lang", audioTrack.getLanguage());
			jsonObject.put("type", audioTrack.getType());
			jsonObject.put("channel_type", audioTrack.getSoundChannel());
			jsonObject.put("extend_info", audioTrack.getExtendInfo());
			// 纯音频模式下在extend_info中标记只播放音频
			if (isOnlyAudioMode) {
				JSONObject extendInfo;
				if (TextUtils.isEmpty(audioTrack.getExtendInfo())) {
					extendInfo = new JSONObject();
				} else {
					extendInfo = new JSONObject(audioTrack.getExtendInfo());
				}
				extendInfo.put("only_play_audio", 1);
				jsonObject.put("extend_info", extendInfo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mPlayerCore.invokeCommand(4, jsonObject.toString());
	}

	/**
	 * Reports only when the main code is 32, 33 or 34 and the third segment is exactly "401". The
	 * error itself is left untouched.
	 */
	private void checkDrmError(PlayerError playerError) {
		String errorCode = playerError.getV2ErrorCode();
		int mainCode = PlayerErrorMessages.parseCode(errorCode);
		String subCode = PlayerErrorMessages.getThirdSegment(errorCode);

		if(mainCode == 32 ||
			mainCode == 33 ||
			mainCode == 34)  {
			if(TextUtils.equals("401", subCode)) {
				String reportTag = mInvokerQYMediaPlayer.getStatus() == 1 ?
						"drm_pridavia" : "drm_simple_pridavia";
				PlayerExceptionTools.report(
						0,
						1.0f,
						reportTag,
						"want to play drm rate video, but drm Sdk doesn't exist.");
			}
		}
	}

	/**
	 * Same rule as checkDrmError, with the code read from toCodeString.
	 */
	private void checkDrmErrorV2(PlayerError2 error) {
		String errorCode = error.toCodeString();
		int mainCode = PlayerErrorMessages.parseCode(errorCode);
		String subCode = PlayerErrorMessages.getThirdSegment(errorCode);
		if(mainCode == 32 ||
				mainCode == 33 ||
				mainCode == 34)  {
			if(TextUtils.equals("401", subCode)) {
				String reportTag = mInvokerQYMediaPlayer.getStatus() == 1 ?
						"drm_pridavia" : "drm_simple_pridavia";
				PlayerExceptionTools.report(
						0,
						1.0f,
						reportTag,
						"want to play drm rate video, but drm Sdk doesn't exist.");
			}
		}
	}

	/**
	 * When idle or stopped and isRenewPlay is set, loading is shown even if there is no PlayerInfo
	 * to restart. Otherwise, for VIP or silver VIP users, the ad is told only when the combined
	 * VIP types string differs from the last one seen. The stored value starts null, so the first
	 * non-null value always notifies.
	 */
	private void checkIsNeedReplayback(boolean isRenewPlay) {
		BaseState currentState = mInvokerQYMediaPlayer.getCurrentState();
		if (currentState.isOnIdle() || currentState.isOnOrAfterStopped()) {
			if(isRenewPlay) {
				mInvokerQYMediaPlayer.showOrHideLoading(true);
				if(mPlayerInfo != null) {
					mInvokerQYMediaPlayer.startPlay(mPlayerInfo);
				}
			}
		} else if (mPassportAdapter != null && (mPassportAdapter.isVip() || mPassportAdapter.isSilverVip())) {
			PlayerLogger.traceArgs("PLAY_SDK", TAG, "current user info is VIP.");
			if (mAd != null && !TextUtils.equals(mPreviousMemStatus, mPassportAdapter.getAllVipTypes())) {
				mPreviousMemStatus = mPassportAdapter.getAllVipTypes();
				mAd.onUserAuthCookieChanged();
			}
		}
	}

	/**
	 * Throws only in debug builds; release builds continue silently.
	 */
	private void checkNullPointException(Object invoker, String producerName) {
		if (PlayerLogger.isDebugBuild()) {
			if (invoker == null) {
				String name = producerName;
				throw new RuntimeException(name + " is null !");
			}
		}
	}

	private void checkPlayerCoreNullPointException() {
		checkNullPointException(mPlayerCore, "mPlayerCore");
	}

	/**
	 * Returns null when the core is released, no current rate matches the stream, or the rate list
	 * is empty. The open type is applied to the list before the current rate is looked up, so the
	 * matched rate carries it.
	 */
	private BitRateInfo constructBitRateInfo() {
		if (mPlayerCore == null) {
			PlayerLogger.warnArgs("PLAY_SDK", TAG, "; mPlayerCore has released; bitRateInfo = null.");
			return null;
		}
		List<PlayerRate> allRates = mPlayerCore.getRateList();
		int openZqyhSt = getOpenZqyhType();
		PlayerRateUtils.updateOpenZqyhType(allRates, openZqyhSt);
		int hdrType = 0;
		QYVideoInfo qyVideoInfo = mPlayerCore.getVideoInfo();
		if (qyVideoInfo != null) {
			hdrType = qyVideoInfo.getHdrType();
		}
		PlayerProxyHook.updatePlayRateVideoSize(mPlayerInfo, allRates);
		PlayerRate currentRate = PlayerRateUtils.retrievePlayerRate(mPlayerCore.getVideoStream(), allRates);
		// Only rate 2048 gets an HDR type. An HDR type of 100 is stored as 2, any other value is
		// copied as is, and a missing video info gives 0.
		if (currentRate != null && currentRate.getRate() == 2048) {
			currentRate.setHdrType(hdrType == 100 ? 2 : hdrType);
		}
		if (currentRate == null || allRates.isEmpty()) {
			PlayerLogger.warnArgs("PLAY_SDK", TAG, "; construct BitRateInfo, but currentRate ==null || allRates.isEmpty().");
			return null;
		}
		BitRateInfo bitRateInfo = new BitRateInfo(currentRate, allRates);
		if (mPlayerInfo != null) {
			// Dolby rates and Dolby support are added only for live content, meaning EPG data is
			// present.
			EPGLiveData mEPGLiveData = mPlayerInfo.getEPGLiveData();
			if (mEPGLiveData != null){
				bitRateInfo.setLiveDolbyRates(mPlayerCore.getAvailableRates());
                bitRateInfo.setSupportDolbyForLive(mPlayerCore.isInitialized());
			}
		}
		return bitRateInfo;
	}

	private void onCoreTypeChanged() {
		PlayerLogger.debugArgs("PLAY_SDK", TAG, " coreTypeChanged ", mInvokerQYMediaPlayer.getStatus());
		mPreload.recycle();
	}

	PlayerEventRecorder mPlayerEventRecorder;

	/**
	 * Playback starts first and the vplay request is posted to the UI thread afterwards. Without a
	 * task executor, no vplay request is made.
	 */
	private void doVPlayAfterPlay(PlayData playData) {
		performPridaViaPlayback(playData);

		// 播放开始后再发起vplay请求
		if (mTaskExecutor != null) {
			mTaskExecutor.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PlayerLogger.debugArgs("PLAY_SDK", TAG, " doVPlayAfterPlay ");
					QYMediaPlayerProxy.this.mPlayerEventRecorder.recordEvent(new PlayerEvent("SDK_doVPlayAfterPlay"));
					requestVplayInfo(playData);
				}
			});
		}
	}

	/**
	 * Any outstanding vplay request is cancelled before the new one is issued. mSigt is captured
	 * now so the callback can be checked against it later.
	 */
	private void doVPlayBeforePlay(PlayData playData, boolean needRequestFull) {
		VPlayParam vPlayParam = PlayDataUtils.constructVPlayParam(playData, "1,2", mPassportAdapter);
		mVPlayHelper.cancel();
		mVPlayHelper.requestVPlay(mContext, vPlayParam, new VPlayConditionCallback(this, playData, mSigt, needRequestFull), null, mInstanceId);
		sendVPlayRequestPingback(true, playData, mSigt);
		PlayPingback.sendVPlayBeforePlay(playData);
		PlayerLogger.debugArgs("PLAY_SDK", TAG, " doVPlayBeforePlay needRequestFull=", needRequestFull);
		mPlayerEventRecorder.recordEvent(new PlayerEvent("SDK_doVPlayBeforePlay"));
		mPlayerEventRecorder.addEvent(new PlayerEvent("vplayRequest"));
	}

	/**
	 * Same cancel-then-request order as doVPlayBeforePlay, with "1,2,3" instead of "1,2". This
	 * variant also stops statistics playback.
	 */
	private void doVPlayFullBeforePlay(PlayData playData) {
		mVPlayHelper.cancel();
		mVPlayHelper.requestVPlay(mContext, PlayDataUtils.constructVPlayParam(playData, "1,2,3", mPassportAdapter),
			new PlayAfterVPlayCallback(this, playData, mSigt), null, mInstanceId);
		if (mStatistics != null) {
			mStatistics.stopPlayback();
		}
		PlayerLogger.debugArgs("PLAY_SDK", TAG, " doVPlayFullBeforePlay ");
		mPlayerEventRecorder.recordEvent(new PlayerEvent("SDK_doVPlayFullBeforePlay"));
		PlayPingback.sendVPlayBeforePlay(playData);
		mPlayerEventRecorder.addEvent(new PlayerEvent("vplayRequest"));
	}

	/**
	 * Returns null without PlayerInfo. tvId needs video info. The from types, s2, s3, ve and
	 * timestamp are filled only when statistics exist, so a record may carry only tvId.
	 */
	private PlayerRecordManager.PlayRecord generateRecord() {
		if (mPlayerInfo != null) {
			PlayerRecordManager.PlayRecord record = new PlayerRecordManager.PlayRecord();
			PlayerVideoInfo videoInfo = mPlayerInfo.getVideoInfo();
			if (videoInfo != null) {
				record.tvId = videoInfo.getId();
			}
			PlayerStatistics statistics = mPlayerInfo.getStatistics();
			if (statistics != null) {
				record.fromType = "" + statistics.getFromType();
				record.fromSubType = "" + statistics.getFromSubType();
				Map vv2BizNewMap = statistics.getVV2BizNewMap();
				if (vv2BizNewMap != null && !vv2BizNewMap.isEmpty()) {
					record.s2 = (String) vv2BizNewMap.get("s2");
					record.s3 = (String) vv2BizNewMap.get("s3");
				}
				if (mStatistics != null) {
					record.ve = mStatistics.retrieveVV2VeString();
				}
				record.timestamp = "" + System.currentTimeMillis();
			}
			return record;
		}
		return null;
	}

	/**
	 * Returns the cached info unless forceRefresh is set. A rebuild replaces mPlayerInfo with a
	 * copy and notifies listeners even when the result is null. With no PlayerInfo nothing is
	 * cached, so every call rebuilds.
	 */
	private BitRateInfo getPridaViaBitRateInfo(boolean forceRefresh) {
		if (mPlayerInfo != null && mPlayerInfo.getBitRateInfo() != null && !forceRefresh) {
			return mPlayerInfo.getBitRateInfo();
		}
		BitRateInfo bitRateInfo = constructBitRateInfo();
		if (mPlayerInfo != null) {
			mPlayerInfo = new PlayerInfo.Builder().copyFrom(mPlayerInfo).bitRateInfo(bitRateInfo).build();
			notifyPlayerInfoChanged();
		}
		return bitRateInfo;
	}

	/**
	 * Returns 0 when there is no current track.
	 */
	private int getCurrentAudioMode() {
		int audioMode = 0;
		AudioTrack curAudioTrack = getCurrentAudioTrack();
		if (curAudioTrack != null) {
			audioMode = AudioTrackUtils.parseAudioMode(curAudioTrack);
		}
		return audioMode;
	}

	/**
	 * Falls back to version 2 when there is no control config.
	 */
	private int getErrorCodeVersion() {
		if (mControlConfig != null) {
			return mControlConfig.getErrorCodeVersion();
		} else {
			return 2;
		}
	}

	/**
	 * Same caching as the big-core path, but there is no way to force a refresh.
	 */
	private BitRateInfo getLocalBitRateInfo() {
		if (mPlayerInfo != null && mPlayerInfo.getBitRateInfo() != null) {
			return mPlayerInfo.getBitRateInfo();
		}
		BitRateInfo bitRateInfo = PlayerRateUtils.createLocalBitRateInfo(mContext);
		if (mPlayerInfo != null) {
			mPlayerInfo = new PlayerInfo.Builder().copyFrom(mPlayerInfo).bitRateInfo(bitRateInfo).build();
			notifyPlayerInfoChanged();
		}
		return bitRateInfo;
	}

	/**
	 * 通过QYPlayerCommand获取zqyh开启类型
	 *
	 * @return type
	 */
	private int getOpenZqyhType() {
		// Returns the zqyh_open_st value: 0 when the key is absent, -1 when the reply is not valid
		// JSON.
		String openZqyhSt = invokeQYPlayerCommand(49, new JSONObject().toString());
		int result = -1;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(openZqyhSt);
			result = jsonObject.optInt("zqyh_open_st", 0);
			PlayerLogger.debugArgs("PLAY_SDK", TAG, "getOpenZqyhType=" + result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Never builds anything; returns only what PlayerInfo already holds, or null.
	 */
	private BitRateInfo getSystemBitRateInfo() {
		if (mPlayerInfo != null) {
			return mPlayerInfo.getBitRateInfo();
		}
		return null;
	}

	/**
	 * Returns an empty map for null playData. key3 and key4 are added only when statistics exist.
	 */
	private Map<String, String> getVPlayPingbackParamsMap(PlayData playData, String sigt) {
		Map<String, String> value = new HashMap<String, String>(16);
		if (playData != null) {
			value.put("biztype", "102");

			if (playData.getPlayerStatistics() != null) {
				value.put("key3", playData.getPlayerStatistics().getFromType() + "");
				value.put("key4", playData.getPlayerStatistics().getFromSubType() + "");
			}
			value.put("key5", playData.getCtype() + "");
			value.put("key9", sigt);
			value.put("key10", playData.getTvId());
			value.put("key11", playData.getAlbumId());
		}
		return value;
	}

	/**
	 * Model names are compared case-insensitively against exactly three values.
	 */
	private boolean ignoreNetworkInterceptByUA() {
		String model = DeviceUtil2.getModelName();
		return "MI 5".equalsIgnoreCase(model) || "MIX 2S".equalsIgnoreCase(model) || "MI 5s Plus".equalsIgnoreCase(model);
	}

	private void initSubTitlePresenter(ViewGroup containerView) {
		if (mSubTitlePresenter == null) {
			mSubTitlePresenter = new SubTitlePresenterImpl(containerView, mTaskExecutor, mContext, mInvokerQYMediaPlayer);
		}
	}

	private void initSubTitleV2Presenter(ViewGroup containerView) {
		if (mSubTitleV2Presenter == null) {
			mSubTitleV2Presenter = new SubtitleManager(containerView, mTaskExecutor, mContext, mInvokerQYMediaPlayer);
		}
	}

	/**
	 * Needs a non-empty address and an address type of 9, 4 or 8.
	 */
	private boolean isCloudVideo(PlayerInfo playerInfo) {
		if (playerInfo != null && playerInfo.getExtraInfo() != null) {
			PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
			String path = extraInfo.getPlayAddress();
			int pathType = extraInfo.getPlayAddressType();
			if (!TextUtils.isEmpty(path) &&
					(pathType == 9 || pathType == 4 || pathType == 8)) {
				return true;
			}
		}
		return false;
	}

	private boolean isIgnoreFetchLastTimeSave() {
		return mADConfig.isIgnoreFetchLastTimeSave();
	}

	/**
	 * Returns true only after it has raised an error itself. That happens when the device is
	 * offline, the video is online and the error code version is 1 or 2. Any other version returns
	 * false without reporting.
	 */
	private boolean isNeedNetworkInterceptor(PlayerInfo playerInfo) {
		// The listed models skip the offline check entirely.
		if (ignoreNetworkInterceptByUA()) {
			PlayerLogger.debugArgs("PLAY_SDK", TAG, "ignoreNetworkInterceptByUA ");
			return false;
		}
		boolean isOffNetWork = NetworkUtils.isNetworkOffline(mContext);
		boolean isOnLineVideo = PlayerInfoUtils.isOnlineVideo(playerInfo);
		if (isOffNetWork && isOnLineVideo) {
			int errorCodeVer = getErrorCodeVersion();
			PlayerLogger.debugArgs("PLAY_SDK", TAG, "isNeedNetworkInterceptor isOffNetWork = ", isOffNetWork, " isOnLineVideo = ", isOnLineVideo,
				" errorCodeVer = " + errorCodeVer);
			if (errorCodeVer == 1) {
				PlayerError networkInterceptorError = PlayerError.createCustomError(900400,
					"current network is offline, but you want to play online video");
				mInvokerQYMediaPlayer.onError(networkInterceptorError);
				return true;
			} else if (errorCodeVer == 2) {
				PlayerError2 networkInterceptorError2 = PlayerError2.createDefault();
				networkInterceptorError2.setDetails(String.valueOf(900400));
				networkInterceptorError2.setDesc("current network is offline, but you want to play online video");
				mInvokerQYMediaPlayer.onErrorV2(networkInterceptorError2);
				return true;
			}
		}
		return false;
	}

	/**
	 * Address-based videos never request vplay, even when they also count as online. That check
	 * must stay first.
	 */
	private boolean isNeedRequestVPlaySystemCore() {
		if (PlayerInfoUtils.isPlayerAddressVideo(mPlayerInfo)) {
			return false;
		}
		if (PlayerInfoUtils.isOnlineVideo(mPlayerInfo)) {
			return true;
		}
		return false;
	}

	/**
	 * A match needs both the album id and the tv id to be equal. Returns false when there is no
	 * preload controller or nothing has been preloaded.
	 */
	private boolean isPreloadSuccessfully(PlayData playData) {
		if(mPreload == null) {
			return false;
		}
		PlayerInfo playerInfo = mPreload.getPlayerInfo();
		boolean result = false;
		if(playerInfo != null){
			String preloadAlbumId = PlayerInfoUtils.getAlbumId(playerInfo);
			String preloadTvId = PlayerInfoUtils.getTvId(playerInfo);
			if(preloadAlbumId.equals(playData.getAlbumId()) && preloadTvId.equals(playData.getTvId())) {
				result = true;
			}
		}
		PlayerLogger.debugArgs("PLAY_SDK", TAG, ", checkout preload successfully; success = ", result);
		return result;
	}

	/**
	 * An empty or null current sigt accepts any value. Otherwise the match must be exact, so "x"
	 * against "x" is true and "x" against "y" is false.
	 */
	private static boolean judgeSigtValid(String sigt, String currentSigt) {
		if (TextUtils.isEmpty(currentSigt)) {
			return true;
		}
		return TextUtils.equals(sigt, currentSigt);
	}
}
