/*
 * Sits between the SDK-facing controller (PlayerController2) and the playback core
 * (FullPlayerControl), turning play requests into core calls and fanning player events out to the
 * ad, statistics, preload, trial, watermark, subtitle and record helpers. playback() normalizes
 * the PlayData, builds a PlayerInfo and mints a fresh sigt token, then takes either the
 * system-core path (status 4) or the PridaVia path, which may issue vplay requests before or after
 * the core starts. The vplay and address callbacks are nested classes that hold the proxy weakly
 * and drop responses whose captured sigt no longer matches the current one. mPlayerInfo is
 * replaced through Builder copies, and most replacements are followed by notifyPlayerInfoChanged.
 * release() nulls most collaborators, which is why nearly every method null-checks them first.
 */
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
import playback.duration.PlayerControl;
import subtitle.SubTitlePresenter;
import subtitle.SubTitlePresenterImpl;
import player.subtitle2.SubtitleController;
import player.subtitle2.SubtitleManager;
import player.watermark.RecordNumWaterMarkPresenter;
import player.watermark.WaterMarkManager;
import address.AddressParser;
import adstats.AdStatistics;
import adswitch.AdSwitchHelper;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.parser.EpgLiveDataParser;
import app.player.PlayerState;
import app.player.bridge.DeviceInfoHelper;
import app.player.bridge.DownloadAdapterHelper;
import app.player.bridge.PluginCenterHelper;
import app.player.bridge.WidgetBridge;
import app.playerparams.MovieParamsBuilder;
import appconfig.AppConfigManager;
import bitrate.BitRateChanger;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidVvParams;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexUtils;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.util.SgtiGenerator;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.StringUtils2;
import debug.DebugFlags;
import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import monitor.VPlayRequestMonitor;
import network2.NetworkType;
import org.json.JSONArray;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.playrecord.exbean.RC;
import pingback.PingbackBuilder;
import playback.duration.StatisticsBizInjector;
import player.core.WaterMarkController;
import player.model.PlayParams;
import player.model.PlaybackRequest;
import player.model.RenderConfig;
import player.movie.MovieBuilder;
import player.preload.PreloadConfig;
import player.surface.PlayerSurface;
import player.vv.PlayVVSource;
import player.vv.VVCollector;
import android.os.Trace;
import trial.TrialWatchingReporter;
import passport.VipStatus;

/**
 * Implements the four config observer interfaces; each notifyConfigChanged overload stores the new
 * config only when it differs from the held one by equals.
 */
public class QYMediaPlayerProxy implements AdConfigObserver, ControlConfigObserver, DownloadConfigObserver, RecordConfigObserver {
	/**
	 * Used in TAG and passed to the watermark manager, the VPlay requests, the debug flags and the
	 * play-record notifications, so all output of one player instance carries the same id.
	 */
	private String mInstanceId;
	/**
	 * Built once in the constructor from the instance id; the static callbacks read it through the
	 * proxy reference for their log lines.
	 */
	private final String TAG;
	private Context mContext;
	private IQYAd mAd;
	/**
	 * Swapped by updatePlayerCoreInternal and set to null by release(), so most methods check it
	 * before use; a few dereference it directly and must not run after release.
	 */
	private FullPlayerControl mPlayerCore;
	/**
	 * Receives playback, error, progress and QoS statistics; nulled by release(), and the
	 * retrieve* helpers fall back to "", 0 or null when it is gone.
	 */
	private PlayerControl mStatistics;
	/**
	 * Holds the preloaded next item; its PlayerInfo, PlayData, album id and config are adopted in
	 * onPrepareNextVideoStart and prepareSystemCorePlaybackInternal.
	 */
	private PreloadController mPreload;
	private ContentBuy mContentBuy;
	private WaterMarkManager mWaterMarkViewMgr;
	private RecordNumWaterMarkPresenter mRecordNumManager;
	/**
	 * Handler taken from the invoker; used to post work (vplay-after-play, async record saving,
	 * watermark size changes, tryReloadCupid) and quit in release().
	 */
	private PlayerHandler mTaskExecutor;
	final IPassportAdapter mPassportAdapter;
	/**
	 * Last PlayData in use, written by playback(), the preload switch, doReplayLive and
	 * updateUgPlayData; its audio language is read when saving records and when setting the next
	 * movie.
	 */
	private PlayData mPlayData;
	private VPlayHelper mVPlayHelper;
	IDeviceInfoAdapter mDeviceInfoAdapter;
	IDoPlayInterceptor mDoPlayInterceptor;
	VPlayInterceptor mPridaviaVplayInterceptor;
	VPlayInterceptor mSystemCoreVplayInterceptor;
	AudioTrackInterceptor mAudioTrackInterceptor;
	IFeedPreloadListener mFeedPreloadListener;
	IPlayerRecordAdapter mPlayerRecordAdapter;
	/**
	 * VIP types string captured at the last playback(); checkIsNeedReplayback notifies the ad of
	 * an auth change only when the current string differs from this value.
	 */
	private String mPreviousMemStatus;
	/**
	 * Current play information; replaced wholesale through PlayerInfo.Builder copies rather than
	 * edited, and most replacements are followed by notifyPlayerInfoChanged (updateQYVideoInfo is
	 * one that is not).
	 */
	private PlayerInfo mPlayerInfo;
	private PlayerController2 mInvokerQYMediaPlayer;
	private SubTitlePresenter mSubTitlePresenter;
	private SubtitleController mSubTitleV2Presenter;
	private DebugPresenter mDebugPresenter;
	/**
	 * Written by setOperatingInZoomMode and read by isOperatingInZoomMode; volatile, so a write on
	 * one thread is seen by a read on another.
	 */
	private volatile boolean mIsOperatingInZoomMode;
	/**
	 * Last parsed EPG live message; when present and the ctype is 3, getCurrentPosition,
	 * getDuration and seekTo translate positions relative to its start time.
	 */
	private EPGLiveData mEPGLiveData;
	/**
	 * Created in the constructor and never reassigned; tracks trial-watching state, trial end time
	 * and tip text.
	 */
	final TrialPlaybackManager mTrialWatchingManager;
	private IPlayerRecordInvoker mPlayerRecordInvoker;

	/**
	 * Defaults until an observer pushes a different config through notifyConfigChanged.
	 */
	QYPlayerControlConfig mControlConfig = QYPlayerControlConfig.getDefault();
	QYPlayerADConfig mADConfig = QYPlayerADConfig.getDefault();
	QYPlayerDownloadConfig mDownloadConfig = QYPlayerDownloadConfig.getDefault();
	QYPlayerRecordConfig mPlayerRecordConfig = QYPlayerRecordConfig.getDefault();

	/**
	 * 0 at construction, copied from PlayData in playback() and forced to 1 on the preload switch;
	 * passed to isSaveRC when deciding whether to keep a play record.
	 */
	private int mPlayType = 0;
	/**
	 * Holds a seek position to replay once a surface exists; dispatchOnSurfaceCreate treats values
	 * above -2 as pending and stores -2 after replaying.
	 */
	private SeekPositionHolder mCurrentState;

	/**
	 * One-shot flag: onPreviousVideoCompletion consumes it, skipping dismissLoading once and then
	 * clearing it.
	 */
	private boolean mKeepVideoRatio;
	/**
	 * Token for the current playback, new on each playback(), taken from the preload album id on
	 * preload paths and cleared by stopPlayback; vplay callbacks compare their captured copy with
	 * it.
	 */
	private String mSigt;
	/**
	 * Set only by command 2022 in invokeQYPlayerCommand.
	 */
	private boolean mZoomAiStatus = false;
	private boolean mDegradeGpu = false;

	/**
	 * Display speed string such as "1.0" or "freebeisu_1.5", rebuilt by changeVideoSpeed only
	 * while statistics exist.
	 */
	private String mSpeed = "1.0";
	/**
	 * Furthest position reached in milliseconds, from progress updates or seeks; reset on
	 * playback, on the preload switch and by dispatchBeginLoop, and saved in records as whole
	 * seconds under maxpt.
	 */
	private long mMaxProgress;

	/**
	 * Stores the injected collaborators, takes the handler and core status from the invoker, and
	 * builds the trial manager, the watermark manager and the record-number presenter that draws
	 * through that same watermark manager.
	 */
	public QYMediaPlayerProxy(Context context, IQYAd ad, FullPlayerControl playerCore, PreloadController preload, PlayerControl statistics,
							  ContentBuy contentBuy, IPassportAdapter passportAdapter, IDoPlayInterceptor doPlayInterceptor,
							  VPlayInterceptor pridaViaVplayInterceptor, VPlayInterceptor systemCoreVplayInterceptor, AudioTrackInterceptor audioTrackInterceptor,
							  PlayerController2 invokerQYMediaPlayer, String instanceId, PlayerEventRecorder eventRecorder) {
		mInstanceId = instanceId;
		TAG = "{Id:" + instanceId + "} {QYMediaPlayerProxy}";
		mContext = context;
		mAd = ad;
		mPlayerCore = playerCore;
		mStatistics = statistics;
		mPreload = preload;
		mContentBuy = contentBuy;
		// The invoker's handler is shared, so tasks posted here run on the same queue as the
		// invoker's own work.
		mTaskExecutor = invokerQYMediaPlayer.getHandler();
		// The helper is built with the core status at construction time; updatePlayerCoreInternal
		// rebuilds it when the core type changes to 0.
		mVPlayHelper = new VPlayHelper(invokerQYMediaPlayer.getStatus());
		mPassportAdapter = passportAdapter;
		mDoPlayInterceptor = doPlayInterceptor;

		mPlayerCore.setViewObserver(null);
		mPlayerEventRecorder = eventRecorder;
		// Built around the invoker so trial events can reach the controller directly.
		mTrialWatchingManager = new TrialPlaybackManager(invokerQYMediaPlayer);
		mInvokerQYMediaPlayer = invokerQYMediaPlayer;
		mWaterMarkViewMgr = new WaterMarkManager(mInvokerQYMediaPlayer, mInstanceId);
		// Shares mWaterMarkViewMgr, so the record-number view follows the watermark manager's view
		// setup.
		mRecordNumManager =  new RecordNumWaterMarkPresenter(mInvokerQYMediaPlayer, mWaterMarkViewMgr);
		mCurrentState = new SeekPositionHolder();
	}

	/**
	 * Sends command 4 to the core with the track's language, type, channel and extend info; in
	 * audio-only mode it merges only_play_audio=1 into extend_info, e.g. an empty extend_info
	 * becomes {"only_play_audio":1}.
	 */
	private void changeToNormalAudioTrack(AudioTrack audioTrack) {
		JSONObject jsonObject = new JSONObject();
		// Audio mode is read from the track playing before the switch, so the audio-only flag
		// carries over to the new track.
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
					// Existing extend_info is parsed so its other keys survive the merge; a parse
					// failure jumps to the catch and leaves the plain extend_info already put.
					extendInfo = new JSONObject(audioTrack.getExtendInfo());
				}
				extendInfo.put("only_play_audio", 1);
				jsonObject.put("extend_info", extendInfo.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even after a JSONException, with whatever fields were put before the failure.
		mPlayerCore.invokeCommand(4, jsonObject.toString());
	}

	/**
	 * Reports a missing-DRM-SDK exception only when the V2 code's main part is 32, 33 or 34 and
	 * its third segment is "401"; every other code passes silently.
	 */
	private void checkDrmError(PlayerError playerError) {
		String errorCode = playerError.getV2ErrorCode();
		int mainCode = PlayerErrorMessages.parseCode(errorCode);
		String subCode = PlayerErrorMessages.getThirdSegment(errorCode);

		if(mainCode == 32 ||
			mainCode == 33 ||
			mainCode == 34)  {
			if(TextUtils.equals("401", subCode)) {
				// The report tag distinguishes invoker status 1 from every other status.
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
	 * Same rule as checkDrmError, applied to the code string of a PlayerError2.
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
	 * When idle or stopped, restarts only if isRenewPlay is set and a PlayerInfo exists, showing
	 * loading first; otherwise, for VIP or silver VIP users, tells the ad about the auth change
	 * when the VIP types string differs from the stored one.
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
			// TextUtils.equals treats two nulls as equal, and the stored string is refreshed here
			// so the ad is told once per change.
			if (mAd != null && !TextUtils.equals(mPreviousMemStatus, mPassportAdapter.getAllVipTypes())) {
				mPreviousMemStatus = mPassportAdapter.getAllVipTypes();
				mAd.onUserAuthCookieChanged();
			}
		}
	}

	/**
	 * Throws only in debug builds; in release builds it does nothing, so callers still null-check
	 * afterwards.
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
	 * Gets the rate list from the core, tags it with the zqyh open type and data sizes, finds the
	 * current rate from the video stream and wraps both; returns null when the core is released,
	 * no current rate matches or the list is empty.
	 */
	private BitRateInfo constructBitRateInfo() {
		if (mPlayerCore == null) {
			PlayerLogger.warnArgs("PLAY_SDK", TAG, "; mPlayerCore has released; bitRateInfo = null.");
			return null;
		}
		List<PlayerRate> allRates = mPlayerCore.getRateList();
		int openZqyhSt = getOpenZqyhType();
		// The zqyh type comes from command 49 and is -1 when the reply cannot be parsed.
		PlayerRateUtils.updateOpenZqyhType(allRates, openZqyhSt);
		int hdrType = 0;
		QYVideoInfo qyVideoInfo = mPlayerCore.getVideoInfo();
		if (qyVideoInfo != null) {
			hdrType = qyVideoInfo.getHdrType();
		}
		PlayerProxyHook.updatePlayRateVideoSize(mPlayerInfo, allRates);
		PlayerRate currentRate = PlayerRateUtils.retrievePlayerRate(mPlayerCore.getVideoStream(), allRates);
		// For rate 2048 the video's HDR type is copied onto the rate, with 100 mapped to 2 (e.g.
		// 100 becomes 2, 3 stays 3).
		if (currentRate != null && currentRate.getRate() == 2048) {
			currentRate.setHdrType(hdrType == 100 ? 2 : hdrType);
		}
		if (currentRate == null || allRates.isEmpty()) {
			PlayerLogger.warnArgs("PLAY_SDK", TAG, "; construct BitRateInfo, but currentRate ==null || allRates.isEmpty().");
			return null;
		}
		BitRateInfo bitRateInfo = new BitRateInfo(currentRate, allRates);
		if (mPlayerInfo != null) {
			// Reads the EPG data held in PlayerInfo, not the mEPGLiveData field, which this local
			// variable shadows.
			EPGLiveData mEPGLiveData = mPlayerInfo.getEPGLiveData();
			if (mEPGLiveData != null){
				// Live-only fields: the dolby rates and support flag are added only when the
				// PlayerInfo carries EPG data.
				bitRateInfo.setLiveDolbyRates(mPlayerCore.getAvailableRates());
                bitRateInfo.setSupportDolbyForLive(mPlayerCore.isInitialized());
			}
		}
		return bitRateInfo;
	}

	/**
	 * Reached through PlayerProxyHook.hookCoreTypeChanged; recycles the preload so nothing
	 * prepared for the old core is reused.
	 */
	private void onCoreTypeChanged() {
		PlayerLogger.debugArgs("PLAY_SDK", TAG, " coreTypeChanged ", mInvokerQYMediaPlayer.getStatus());
		mPreload.recycle();
	}

	/**
	 * Receives timeline events such as vplayRequest and vplayResponse; assigned in the constructor
	 * after most fields.
	 */
	PlayerEventRecorder mPlayerEventRecorder;

	/**
	 * Starts the core first with the PlayerInfo already held, then posts the vplay request to the
	 * UI thread so it is issued after playback has begun; with no handler (after release) no
	 * request is made.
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
	 * Requests vplay with param "1,2" and hands the response to VPlayConditionCallback, which
	 * starts playback and, when needRequestFull is true, issues a second "1,2,3" request; strategy
	 * 2 passes true and strategy 6 false.
	 */
	private void doVPlayBeforePlay(PlayData playData, boolean needRequestFull) {
		VPlayParam vPlayParam = PlayDataUtils.constructVPlayParam(playData, "1,2", mPassportAdapter);
		// Cancelling first drops the previous in-flight request, and the callback also carries
		// mSigt, so a late response for an older playback is ignored.
		mVPlayHelper.cancel();
		mVPlayHelper.requestVPlay(mContext, vPlayParam, new VPlayConditionCallback(this, playData, mSigt, needRequestFull), null, mInstanceId);
		// mSigt is passed where the pingback map expects a load type; it ends up under key9.
		sendVPlayRequestPingback(true, playData, mSigt);
		PlayPingback.sendVPlayBeforePlay(playData);
		PlayerLogger.debugArgs("PLAY_SDK", TAG, " doVPlayBeforePlay needRequestFull=", needRequestFull);
		mPlayerEventRecorder.recordEvent(new PlayerEvent("SDK_doVPlayBeforePlay"));
		mPlayerEventRecorder.addEvent(new PlayerEvent("vplayRequest"));
	}

	/**
	 * Requests vplay with "1,2,3" before starting the core; PlayAfterVPlayCallback plays with the
	 * response and falls back to doVPlayAfterPlay on failure.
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
	 * Builds a snapshot of the current item for PlayerRecordManager; returns null without a
	 * PlayerInfo, and fills source and timestamp fields only when statistics are present.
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
				// Concatenating with "" turns the int source type into its decimal string, e.g. 27
				// becomes "27".
				record.fromType = "" + statistics.getFromType();
				record.fromSubType = "" + statistics.getFromSubType();
				Map vv2BizNewMap = statistics.getVV2BizNewMap();
				if (vv2BizNewMap != null && !vv2BizNewMap.isEmpty()) {
					// s2 and s3 come from the VV2 biz map only when that map is non-empty;
					// otherwise they stay unset.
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
	 * Returns the cached bit rate info unless forceRefresh is set; otherwise rebuilds it from the
	 * core and, when a PlayerInfo exists, stores it there (even if null) and notifies.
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
	 * 0 when there is no current track; callers treat 1 as audio-only (changeToNormalAudioTrack)
	 * and require 0 before keeping a pending seek.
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
	 * Falls back to version 2 without a control config; isNeedNetworkInterceptor acts only on
	 * versions 1 and 2.
	 */
	private int getErrorCodeVersion() {
		if (mControlConfig != null) {
			return mControlConfig.getErrorCodeVersion();
		} else {
			return 2;
		}
	}

	/**
	 * Local videos build their bit rate info from the context once, cache it in PlayerInfo and
	 * return the cached value afterwards.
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
		// Sends command 49 with an empty object and reads zqyh_open_st from the reply; a missing
		// key gives 0 and an unparsable reply, including the "" returned without a core, gives -1.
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
	 * System-core info is only ever read from PlayerInfo, never built here, so it is null until
	 * something stores it.
	 */
	private BitRateInfo getSystemBitRateInfo() {
		if (mPlayerInfo != null) {
			return mPlayerInfo.getBitRateInfo();
		}
		return null;
	}

	/**
	 * Builds the fixed plycomm pingback fields from the play data; a null playData yields an empty
	 * map, and the caller adds key1 and key2.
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
	 * True for three listed device models, matched case-insensitively; isNeedNetworkInterceptor
	 * returns false for them without checking the network.
	 */
	private boolean ignoreNetworkInterceptByUA() {
		String model = DeviceUtil2.getModelName();
		return "MI 5".equalsIgnoreCase(model) || "MIX 2S".equalsIgnoreCase(model) || "MI 5s Plus".equalsIgnoreCase(model);
	}

	/**
	 * Created lazily on first show with the given container; releaseSubTitlePresenter nulls it so
	 * the next show builds a new one, possibly on another container.
	 */
	private void initSubTitlePresenter(ViewGroup containerView) {
		if (mSubTitlePresenter == null) {
			mSubTitlePresenter = new SubTitlePresenterImpl(containerView, mTaskExecutor, mContext, mInvokerQYMediaPlayer);
		}
	}

	/**
	 * Same lazy rule for the V2 subtitle presenter.
	 */
	private void initSubTitleV2Presenter(ViewGroup containerView) {
		if (mSubTitleV2Presenter == null) {
			mSubTitleV2Presenter = new SubtitleManager(containerView, mTaskExecutor, mContext, mInvokerQYMediaPlayer);
		}
	}

	/**
	 * Cloud video means a non-empty play address with address type 4, 8 or 9; setVvId returns 0
	 * for such items.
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
	 * Returns true after reporting an error when the device is offline and the item is online:
	 * version 1 sends PlayerError 900400, version 2 sends PlayerError2 with details "900400"; any
	 * other version returns false with no error.
	 */
	private boolean isNeedNetworkInterceptor(PlayerInfo playerInfo) {
		if (ignoreNetworkInterceptByUA()) {
			PlayerLogger.debugArgs("PLAY_SDK", TAG, "ignoreNetworkInterceptByUA ");
			return false;
		}
		boolean isOffNetWork = NetworkUtils.isOffNetwork(mContext);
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
	 * Address-based items never need vplay on the system core; online items do; everything else is
	 * played as is.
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
	 * Preload counts as a hit for this data only when both the album id and the tv id of the
	 * preloaded PlayerInfo equal those of playData.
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
	 * An empty current sigt accepts any response; otherwise the captured and current tokens must
	 * match exactly, e.g. ("a", null) is true but ("a", "b") is false.
	 */
	private static boolean judgeSigtValid(String sigt, String currentSigt) {
		if (TextUtils.isEmpty(currentSigt)) {
			return true;
		}
		return TextUtils.equals(sigt, currentSigt);
	}

    /**
     * Copies the logo-hidden list, watermark, pro and exclusive flags from the current album info
     * into the incoming info, so the values already held win over the response's; local items and
     * missing album info return the input unchanged.
     */
    private PlayerInfo mergeWaterMarkInfo(PlayerInfo info) {
        if (info != null && mPlayerInfo != null && mPlayerInfo.getAlbumInfo() != null) {
            // 本地视频不需要获取logo_hidden, isShowWaterMark, isQiyiPro参数
            if (!PlayerInfoUtils.isOnlineVideo(mPlayerInfo)) return info;
            PlayerInfo.Builder piBuilder = new PlayerInfo.Builder().copyFrom(info);
            PlayerAlbumInfo.Builder aiBuilder = new PlayerAlbumInfo.Builder().from(info.getAlbumInfo());
            aiBuilder.logoHiddenList(mPlayerInfo.getAlbumInfo().getLogo_hidden());
            aiBuilder.isShowWaterMark(mPlayerInfo.getAlbumInfo().isShowWaterMark());
            aiBuilder.isQiyiPro(mPlayerInfo.getAlbumInfo().isQiyiPro());
            aiBuilder.isExclusivePlay(mPlayerInfo.getAlbumInfo().isExclusivePlay());
            piBuilder.albumInfo(aiBuilder.build());
            return piBuilder.build();
        } else {
            return info;
        }
    }

    /**
     * Signals the invoker through reset() after each PlayerInfo replacement.
     */
    private void notifyPlayerInfoChanged() {
        if (mInvokerQYMediaPlayer != null) mInvokerQYMediaPlayer.reset();
    }

    /**
     * Reports a failed condition request as an error to the invoker and passes the code to
     * statistics.
     */
    private void onFetchVPlayConditionFail(int errorCode, String msg) {
        if (mInvokerQYMediaPlayer != null) mInvokerQYMediaPlayer.notifyError(errorCode, msg);
        if (mStatistics != null) mStatistics.setVolume(errorCode);
    }

    /**
     * Stores the condition response as current info before asking the invoker to switch videos to
     * it.
     */
    private void onFetchVPlayConditionSuccess(PlayerInfo info) {
        mPlayerInfo = info;
        notifyPlayerInfoChanged();

        if (mInvokerQYMediaPlayer != null) mInvokerQYMediaPlayer.switchVideo(info);
    }

    /**
     * An info-request failure reaches the invoker only as a warning, not an error.
     */
    private void onFetchVPlayInfoFail(int errorCode, String msg) {
        if (mInvokerQYMediaPlayer != null) mInvokerQYMediaPlayer.notifyWarning(errorCode, msg);
    }

    /**
     * Merges the held watermark flags, reapplies the stored EPG data, then pushes the result to
     * the invoker and statistics; merging comes first because the EPG update copies mPlayerInfo.
     */
    private void onFetchVPlayInfoSuccess(PlayerInfo info) {
        mPlayerInfo = mergeWaterMarkInfo(info);
        notifyPlayerInfoChanged();
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " onFetchVPlayInfoSuccess ",
                "tvId:", PlayerInfoUtils.getTvId(info),
                "; aid:", PlayerInfoUtils.getAlbumId(info),
                "; mainTitle:", PlayerInfoUtils.getDisplayMainTitle(info),
                "; subTitle:", PlayerInfoUtils.getDisplaySubTitle(info));

        updateEPGLiveData2PlayerInfo(mEPGLiveData);
        mInvokerQYMediaPlayer.setPlayerInfo(mPlayerInfo);

        if (mStatistics != null) mStatistics.updatePlayerInfo(mPlayerInfo);
    }

    /**
     * Second half of onPreloadSuccess: adopts the preloaded item as current, refreshes it through
     * reFetch, pushes its config, restarts statistics for it and sends the preload-hit pingback.
     */
    private void onPrepareNextVideoStart() {
        if (mPreload == null) return;
        // Reset before adopting the next item so its maxpt and pending seek start fresh.
        mMaxProgress = 0;
        mCurrentState.resetSeekPosition();
        final PlayerInfo nextPlayerInfo = mPreload.getPlayerInfo();
        final PlayData data = mPreload.getPlayData();
        mPlayerInfo =nextPlayerInfo;
        mPlayData =data;
        // Preload paths use the preload's album id as the sigt instead of a newly generated token.
        mSigt = mPreload.getAlbumId();
        // Play type 1 marks the item as started from the preload; it is read by isSaveRC.
        mPlayType = 1;

        // VPlayUpdateCallback later updates only the ht value, and only while the tv id still
        // matches.
        mPreload.reFetch(mPlayerInfo, new VPlayUpdateCallback());

        notifyPlayerInfoChanged();
        mInvokerQYMediaPlayer.setPlayerConfig(mPreload.getConfig());

        // 给开发者显示一些toast提示信息
        if (PlayerLogger.isDebugBuild()) {
            mTaskExecutor.postDelayedOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "无缝续播, tvid=" + PlayerInfoUtils.getTvId(nextPlayerInfo);
                    WidgetBridge.showToastWithDuration(mContext, message, Toast.LENGTH_SHORT);
                }
            }, 0L);
        }

        if (mStatistics != null) {
            // The true flag marks this statistics run as coming from the preload switch;
            // playback() passes false.
            mStatistics.startPlayData(data, true, mSigt);
            mStatistics.updatePlayerInfo(mPlayerInfo);
        }

        sendPreloadHitOnNextMovieStart(nextPlayerInfo, data);
    }

    /**
     * First half of onPreloadSuccess: releases subtitles, saves a record for the outgoing item,
     * refreshes layout and loading, resets the record-number view and reloads Cupid without a new
     * vvId.
     */
    private void onPreviousVideoCompletion() {
        releaseSubTitlePresenter();
        releaseSubTitleV2Presenter();
        if (mStatistics != null) mStatistics.onPlayerAttached();
        // savePlayerRecordAsyn snapshots mPlayerInfo and the position synchronously, so this must
        // run before onPrepareNextVideoStart replaces them.
        savePlayerRecordAsyn(false);
        if (mPlayerCore != null) {
            mPlayerCore.refreshLayout();
            // Keeping the ratio skips dismissLoading once; the flag is cleared so the next
            // completion behaves normally.
            if (mKeepVideoRatio) {
                mKeepVideoRatio = false;
            } else {
                mPlayerCore.dismissLoading();
            }
        }

        if (mRecordNumManager != null) mRecordNumManager.reset();

        tryReloadCupid(false);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " onPreviousVideoCompletion tryReloadCupid");
    }

    /**
     * Builds a movie with vvId 0 and an empty bit-rate extra for the system core and hands it to
     * the core.
     */
    private void performSystemCorePlayback(PlayData data) {
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " performSystemCorePlayback PlayData=", data);
        PlayParams movie = MovieBuilder.buildPlayerMovie(mSigt, 0, data, mPlayerInfo, "", mControlConfig);
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " performSystemCorePlayback QYPlayerMovie=", movie);
        if (mPlayerCore != null) {
            mPlayerCore.setEventListener(movie);
            mPlayerCore.destroyView();
        }
    }

    /**
     * Plays with the PlayerInfo already held and then clears any pending surface seek, so an old
     * position is not replayed on the new item.
     */
    private void performPridaViaPlayback(PlayData data) {
        performPridaViaPlayback(data, mPlayerInfo, "");
        if (mCurrentState != null) mCurrentState.resetSeekPosition();
    }

    /**
     * Cancels the preload, asks PlayerInfoUtils for a vplay strategy and dispatches: 1 plays
     * directly, 2 and 6 request conditions first (with and without a follow-up full request), 3
     * requests full info first, 4 plays then requests, 5 is the missing address/tvid/ctype case.
     */
    private void preparePridaViaPlayback(PlayData data) {
        Trace.beginSection(TAG + ".preparePridaViaPlayback");
        if (mPreload != null) {
            PlayerLogger.traceArgs("PLAY_SDK", TAG, " preparePridaViaPlayback clearNextVideoInfo ");
            mPreload.cancel();
        }
        int strategy = PlayerInfoUtils.confirmVPlayStrategyPridaVia(data, mContext, mControlConfig);
        PlayerLogger.errorArgs("PLAY_SDK", TAG, " vplay strategy : " + strategy);
        // The chosen strategy is recorded as the diy_vplay_type extra on the event recorder.
        mPlayerEventRecorder.putExtra("diy_vplay_type", strategy + "");
        switch (strategy) {
            case 1:
                performPridaViaPlayback(data);
                break;
            case 2:
                doVPlayBeforePlay(data, true);
                break;
            case 3:
                doVPlayFullBeforePlay(data);
                break;
            case 4:
                doVPlayAfterPlay(data);
                break;
            case 5:
                if (PlayerLogger.isDebugBuild()) { // 调试模式下抛出异常
                    throw new RuntimeException("address & tvid & ctype are null");
                }
                PlayerLogger.error("PLAY_SDK", "address & tvid & ctype are null");
                break;
            case 6:
                doVPlayBeforePlay(data, false);
                break;
            default:
                break;
        }
        Trace.endSection();
    }

    /**
     * If the preload matches this data, adopts it and requests a real address for the chosen rate;
     * otherwise cancels the preload and either plays directly (no vplay needed) or requests full
     * vplay info, with playback started from the callbacks.
     */
    private void prepareSystemCorePlaybackInternal(PlayData data) {
        if (isPreloadSuccessfully(data)) {
            // The preloaded info is copied into a new PlayerInfo before the preload is cancelled
            // below.
            mPlayerInfo = new PlayerInfo.Builder().copyFrom(mPreload.getPlayerInfo()).build();
            mSigt = mPreload.getAlbumId();
            notifyPlayerInfoChanged();
            mInvokerQYMediaPlayer.setPlayerConfig(mPreload.getConfig());
            mPreload.cancel();

            //大内核预加载成功，系统内核需要重新请求播放地址
            BitRateChanger changer = new BitRateChanger();
            PlayerRate rate = changer.getPlayerRate(mPlayerInfo.getVideoInfo(), data);
            // SystemCoreRequestCallback plays once the address arrives; rate comes from
            // BitRateChanger and must be non-null here.
            changer.requestPlayAddress(PlayerInfoUtils.getTvId(mPlayerInfo), rate.getVid(), rate.getRate(),
                    new SystemCoreRequestCallback(QYMediaPlayerProxy.this, data));
            if (mStatistics != null) mStatistics.onPlayerReady();
            return;
        }

        if (mPreload != null) mPreload.cancel();

        if (!isNeedRequestVPlaySystemCore()) {
            performSystemCorePlayback(data);
            return;
        }

        mVPlayHelper.cancel();
        // VPlayAllInfoCallback selects a rate, requests its address and publishes the merged info.
        mVPlayHelper.requestVPlay(mContext,
                PlayDataUtils.constructVPlayParam(data, "1,2,3", mPassportAdapter),
                new VPlayAllInfoCallback(QYMediaPlayerProxy.this, data, mSigt), null, mInstanceId);

        if (mStatistics != null) mStatistics.stopPlayback();
    }

    /**
     * Issues a "1,2,3" vplay request answered by PridaViaVPlayCallback; statistics playback is
     * stopped unless an ad is playing, and the request is recorded with the monitor and event
     * recorder.
     */
    private void requestVplayInfo(PlayData data) {
        if (mVPlayHelper == null) return;

        mVPlayHelper.cancel();
        mVPlayHelper.requestVPlay(mContext,
                PlayDataUtils.constructVPlayParam(data, "1,2,3", mPassportAdapter),
                new PridaViaVPlayCallback(QYMediaPlayerProxy.this, data, mSigt), null, mInstanceId);

        if (mStatistics != null && !mStatistics.isPlayingAd()) mStatistics.stopPlayback();

        VPlayRequestMonitor.onVPlayRequest(data);
        mPlayerEventRecorder.recordEvent(new PlayerEvent("vplayRequest"));
    }

    /**
     * Clearing the sigt makes judgeSigtValid accept any later response, while callbacks that
     * compare with TextUtils.equals reject theirs, e.g. captured "abc" against null.
     */
    private void resetData() {
        mSigt = null;
    }

    /**
     * Fills ps2, ps3 and ps4 in the VV2 map once, taking values from the statistics' PlayVVSource,
     * then from the map's s2/s3/s4, then from the card info; returns a rebuilt PlayData only when
     * an s2 value was found.
     */
    private PlayData processVVSource(PlayData data) {
        PlayerStatistics statistics = data.getPlayerStatistics();
        if (statistics == null) return data;

        HashMap<String, String> m = statistics.getVV2Map();
        // A present ps2 key means the data was already processed, so repeated calls return it
        // unchanged.
        if (m == null || m.containsKey("ps2")) return data;

        PlayVVSource source = retrievePlayVVSource();
        String s2 = (source != null && !TextUtils.isEmpty(source.getS2())) ? source.getS2() : "";
        String s3 = (source != null && !TextUtils.isEmpty(source.getS3())) ? source.getS3() : "";
        String s4 = (source != null && !TextUtils.isEmpty(source.getS4())) ? source.getS4() : "";

        // The map's values are used only when the source gave no s2; s3 and s4 are taken from it
        // only where still empty.
        if (TextUtils.isEmpty(s2)) {
            if (m.containsKey("s2")) {
                s2 = m.get("s2");
            }
            if (TextUtils.isEmpty(s3) && m.containsKey("s3")) {
                s3 = m.get("s3");
            }
            if (TextUtils.isEmpty(s4) && m.containsKey("s4")) {
                s4 = m.get("s4");
            }
        }

        // cardInfo 形如 "s2,s3:s4"
        if (TextUtils.isEmpty(s2)) {
            String cardInfo = statistics.getCardInfo();
            if (!TextUtils.isEmpty(cardInfo)) {
                // Examples: "a,b:c" gives s2 a, s3 b, s4 c; "a,b" gives s3 b and s4 ""; "a,b:"
                // keeps the earlier s3/s4 because the colon is the last character; "a" sets only
                // s2.
                String[] strings = cardInfo.split(",");
                if (strings.length > 0 && !TextUtils.isEmpty(strings[0])) {
                    s2 = strings[0];
                }
                if (strings.length >= 2 && !TextUtils.isEmpty(strings[1])) {
                    int index = strings[1].lastIndexOf(":");
                    if (index == -1) {
                        s3 = strings[1];
                        s4 = "";
                    } else if (index + 1 < strings[1].length()) {
                        s3 = strings[1].substring(0, index);
                        s4 = strings[1].substring(index + 1);
                    }
                }
            }
        }

        // Without an s2 the map is left untouched and the original data returned.
        if (!TextUtils.isEmpty(s2)) {
            m.put("ps2", s2);
            m.put("ps3", s3);
            m.put("ps4", s4);
            PlayerStatistics pl = new PlayerStatistics.Builder().copyFrom(statistics).vv2Map(m).build();
            return new PlayData.Builder().copyFrom(data).playerStatistics(pl).build();
        }
        return data;
    }

    /**
     * Released and nulled so the next showSubTitle creates a fresh presenter.
     */
    private void releaseSubTitlePresenter() {
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.release();
            mSubTitlePresenter = null;
        }
    }

    private void releaseSubTitleV2Presenter() {
        if (mSubTitleV2Presenter != null) {
            mSubTitleV2Presenter.release();
            mSubTitleV2Presenter = null;
        }
    }

    /**
     * Skips IMAX-DTS tracks, then needs a record adapter, no pre-roll ad and an active playback;
     * isSaveRC decides next, then the record invoker may veto unless isLowQualityCache is set, and
     * finally the adapter saves with user id, uvt and audio language.
     */
    private void savePlayerRecord(boolean isLocalSave, long currentPosition, PlayerInfo playerInfo,
                                  String albumId, boolean isPlayingPreAd, boolean isPlaying, QYPlayerRecordConfig config,
                                  String bizRelatedInfo, String ext, boolean isHistoryConfigPlay,
                                  QYVideoInfo videoInfo, boolean isLowQualityCache) {
        if (isImaxDts()) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, "is Imax-Dts video, don't save record");
            return;
        }
        // Each field is read once into a local so the checks and the save below use the same
        // references.
        IPlayerRecordAdapter adapter = mPlayerRecordAdapter;
        TrialPlaybackManager manager = mTrialWatchingManager;
        IPassportAdapter pl = mPassportAdapter;
        IPlayerRecordInvoker recordInvoker = mPlayerRecordInvoker;

        if (mInvokerQYMediaPlayer != null) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG,
                    "; begin to retrieve real time from save player record. baseState : " + mInvokerQYMediaPlayer.getDuration(),
                    " currentState: " + mInvokerQYMediaPlayer.getCurrentState());
        } else {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG,
                    "; begin to retrieve real time from save player record. mInvokerQYMediaPlayer = null");
        }

        // Returns silently: no adapter, a pre-roll ad, or a state before playing means no record.
        if (adapter == null || isPlayingPreAd || !isPlaying) return;

        boolean isSaveRc = adapter.isSaveRC(playerInfo, currentPosition, albumId,
                manager != null && manager.getTrialWatching() != null ? manager.getTrialWatching().solvevia_endtime : 0,
                config, mPlayType, isHistoryConfigPlay, isLowQualityCache);
        // No record invoker means no veto.
        boolean isCanSaveRc = recordInvoker != null ? recordInvoker.canSavePlayRecord(currentPosition) : true;

        if (!isSaveRc) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG,
                    "; isSaveRC() = ", isSaveRc, " tvid : ", PlayerInfoUtils.getTvId(mPlayerInfo));
            return;
        }

        // isLowQualityCache bypasses the invoker's veto; the async path passes false and the sync
        // path passes its syncPersisted flag.
        if (!isCanSaveRc && !isLowQualityCache) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG,
                    " canSavePlayRecord() = ", isCanSaveRc, " tvid : ", PlayerInfoUtils.getTvId(mPlayerInfo));
            return;
        }

        // An empty string stands in for the user id when no passport or id is available.
        final String userId = (pl != null && pl.getUserId() != null) ? pl.getUserId() : "";
        MovieJsonEntity movieEntity = getMovieJsonEntity();
        int uvType = movieEntity != null ? movieEntity.getUvt() : 0;
        // Audio language 0 is used when no PlayData is held.
        int audioLang = mPlayData == null ? 0 : mPlayData.getAudioLang();
        adapter.savePlayerRecord(isLocalSave, userId, playerInfo, currentPosition, videoInfo, bizRelatedInfo,
                audioLang, ext, uvType, config.isSaveLivePlayRecord());

        PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " savePlayerRecord do save history record params : ",
                " isLocalSave : ", isLocalSave, " tvid : ", PlayerInfoUtils.getTvId(mPlayerInfo),
                " currentPosition : ", currentPosition / 1000L + "s", " isPlayingPreAd: ",
                isPlayingPreAd, " isPlaying: " + isPlaying, " ext = ", ext);
    }

    /**
     * Snapshots the fields, statistics, flags and position on the calling thread, then builds the
     * messagext payload and saves on the UI thread, so later field changes (such as the preload
     * switch) do not affect this record.
     */
    private void savePlayerRecordAsyn(final boolean isLocalSave) {
        if (mTaskExecutor == null) {
            return;
        }

        final PlayerInfo realPlayerInfo = mPlayerInfo;
        final QYPlayerRecordConfig realRecordConfig = mPlayerRecordConfig;
        final PlayerControl realPlayerStatistics = mStatistics;
        final PreloadController realNextMovieController = mPreload;
        // This tv id is the preload's next item, passed as the bizRelatedInfo argument.
        final String tvId = realNextMovieController == null ? "" : realNextMovieController.getTvId();
        final String statistics43 = realPlayerStatistics == null ? "0" : realPlayerStatistics
                .retrieveStatistics(43);

        final String bizS2_new = retrieveStatistics2BizNew("s2");
        final String bizS3_new = retrieveStatistics2BizNew("s3");
        final String bizR_area_new = retrieveStatistics2BizNew("r_area");
        final String tm = String.valueOf(retrievePlayDuration());
        final String ve = retrieveStatistics2("ve");


        final boolean isPlayingPreAd = (mInvokerQYMediaPlayer != null && mInvokerQYMediaPlayer
                .getDuration() == 1);

        final boolean isPlaying = mInvokerQYMediaPlayer != null
                && mInvokerQYMediaPlayer.getCurrentState() != null
                && mInvokerQYMediaPlayer.getCurrentState().isOnOrAfterPlaying();

        final boolean hangUpCallBack = mControlConfig.isHangUpCallback();
        final QYVideoInfo realVideoInfo = getVideoInfo();
        final long realMaxProgress = mMaxProgress;
        // A non-positive core position falls back to the play duration parsed from tm, e.g.
        // position 0 and tm "42" gives 42; with no statistics it becomes 0.
        long currentPosition = getCurrentPosition();
        if (currentPosition <= 0) {
            currentPosition = realPlayerStatistics != null ? StringUtils2.toLong(tm, 0L) : 0L;
        }
        final long realCurrentPosition = currentPosition;
        final String vvauto_before = retrieveStatistics2("vvauto");
        final String statistics_61_before = retrieveStatistics(61);

        PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC",
                TAG, " savePlayerRecordAsyn save history record params : ",
                " isLocalSave : ", isLocalSave,
                " tvid : ", PlayerInfoUtils.getTvId(realPlayerInfo),
                " currentPosition : ", currentPosition,
                " isPlayingPreAd: ", isPlayingPreAd,
                " isPlaying: " + isPlaying);

        mTaskExecutor.runOnUiThread(() -> {
            String vvauto = vvauto_before;
            String statistics_61 = statistics_61_before;
            // Without a direct vvauto value, it is read from the statistics-61 JSON, defaulting to
            // "2" when that JSON lacks the key.
            if (TextUtils.isEmpty(vvauto) && !TextUtils.isEmpty(statistics_61)) {
                try {
                    vvauto = new JSONObject(statistics_61).optString("vvauto", "2");
                } catch (JSONException e) {
                    if (PlayerLogger.isDebugBuild()) {
                        e.printStackTrace();
                    }
                }
            }
            JSONObject parametersInfoObj = new JSONObject();
            JSONObject messageExtInfoObj = new JSONObject();
            try {
                messageExtInfoObj.put("s2", bizS2_new);
                messageExtInfoObj.put("s3", bizS3_new);
                messageExtInfoObj.put("tm", tm);
                messageExtInfoObj.put("vvauto", vvauto);

                messageExtInfoObj.put("r_area", bizR_area_new);
                messageExtInfoObj.put("ve", ve);

                // maxpt is stored in whole seconds, e.g. 65432 ms becomes "65".
                messageExtInfoObj.put("maxpt", realMaxProgress / 1000 + "");
                // The inner object is stored as a string under messagext, so the payload is JSON
                // carrying an encoded JSON string.
                parametersInfoObj.put("messagext", messageExtInfoObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String messageExtInfo = parametersInfoObj.toString();

            savePlayerRecord(isLocalSave, realCurrentPosition, realPlayerInfo,
                    statistics43, isPlayingPreAd, isPlaying,
                    realRecordConfig, tvId, messageExtInfo,
                    hangUpCallBack, realVideoInfo, false);
        });
    }

    /**
     * Needs play data, play info, statistics and a VV2 map; sends an ad pingback of type 101 with
     * the next item's tv id and the map's s2 and s3.
     */
    private void sendPreloadHitOnNextMovieStart(PlayerInfo playerInfo, PlayData playData) {
        if (playData == null || playerInfo == null) {
            return;
        }
        PlayerStatistics playerStatistics = playData.getPlayerStatistics();
        if (playerStatistics == null) {
            return;
        }

        HashMap<String, String> vv2Map = playerStatistics.getVV2Map();
        if (vv2Map == null) {
            return;
        }
        String s2 = vv2Map.get("s2");
        String s3 = vv2Map.get("s3");

        AdStatistics.sendPingback(0, 0,
                PlayerInfoUtils.getTvId(playerInfo),
                "", s2, s3, 101, -1, 0L, 0L, 0, "");

    }

    /**
     * key1 is "1" when a request starts and "2" when it returns; key2 is fixed at "1"; the
     * pingback is sent as guaranteed.
     */
    private void sendVPlayRequestPingback(boolean isStart, PlayData playData, String loadType) {
        Map<String, String> params = getVPlayPingbackParamsMap(playData, loadType);
        if (params == null) {
            return;
        }

        //V-Play请求和V-Play返回埋点
        params.put("key1", isStart ? "1" : "2");
        params.put("key2", "1");
        PingbackBuilder.create("plycomm", params, 3000L).setGuaranteed(true).send();
    }

    /**
     * Returns 0 for cloud videos or null data; otherwise derives a vvId from the converted ad
     * parameters and play scene, hands it to the ad, then sets the ad strategy order from a
     * play-record lookup.
     */
    private int setVvId(PlayData playData, PlayerInfo playerInfo) {
        if (isCloudVideo(playerInfo) || playData == null) {
            return 0;
        }

        CupidVvParams cupidVvParams = PriveMexUtils.convert(playData, playerInfo, false,
                mPlayerRecordAdapter, 0, mADConfig);
        // The ignore-last-save flag comes from the ad config.
        cupidVvParams.setIgnoreLastTimeSave(isIgnoreFetchLastTimeSave());
        int vvId = PriveMexUtils.generateCupidVvId(cupidVvParams, playData.getPlayScene());

        if (mAd != null) {
            mAd.updateCurrentVvId(vvId);
        }

        //广告无广AB测信息的覆盖
        AdSwitchHelper.prepare();
        // The strategy flag defaults to false when the preference is absent.
        boolean adStrategy = SharedPreferencesFactory.get(QyContext.getAppContext(), "ad_info.ad_strategy", false);
        String order;
        if (adStrategy) {
            PlayData playData1 = new PlayData
                    .Builder()
                    .copyFrom(playData)
                    .rcCheckPolicy(1)
                    .build();
            // The lookup copies the data with rcCheckPolicy 1; a found record's e field becomes
            // the order, otherwise "" is used.
            RC tvRec = mPlayerRecordAdapter.retrievePlayerRecord(playData1);
            if (tvRec != null) {
                order = tvRec.e;
                PlayerLogger.debug(TAG, "checkAndSetNoAdAB  tvRec!=null & order=" + order);
            } else {
                order = "";
                PlayerLogger.debug(TAG, "checkAndSetNoAdAB  tvRec==null & order=" + "tempty string");
            }
        } else {
            order = "";
        }
        AdSwitchHelper.setAdStrategy(adStrategy, order);

        return vvId;
    }


    /**
     * Seeks to the title end time when auto-skip is configured; onMovieStart calls it only when
     * the core status is 4.
     */
    private void skipTitleIfUserSetted() {
        if (mControlConfig.isAutoSkipTitleAndTrailer()) {
            long titleTime = PlayerInfoUtils.getTitleTime(null, mPlayerInfo);
            seekTo(titleTime);
        }
    }

    /**
     * No-op without a PlayerInfo; a null argument clears the EPG data stored in it.
     */
    private void updateEPGLiveData2PlayerInfo(final EPGLiveData epgLiveData) {
        if (mPlayerInfo == null) {
            return;
        }
        PlayerInfo.Builder builder = new PlayerInfo.Builder().copyFrom(mPlayerInfo).epgLiveData(epgLiveData);
        this.mPlayerInfo = builder.build();
        notifyPlayerInfoChanged();
    }

    /**
     * Swaps in the new core, keeping the old core's type for comparison; mPlayerCore must be
     * non-null on entry. When the type changes to 0 the VPlay helper is cancelled and rebuilt with
     * the invoker's status.
     */
    private void updatePlayerCoreInternal(FullPlayerControl playerCore) {

        int previousCoreType = mPlayerCore.getRotation();
        PlayerLogger.debugArgs("PLAY_SDK", TAG,
                " updatePlayerCore previousCoreType=", previousCoreType,
                ", currentCoreType=", playerCore.getRotation());
        mPlayerCore = playerCore;
        mPlayerCore.setViewObserver(null);

        //播放器核心切换
        if (previousCoreType != mPlayerCore.getRotation()) {
            //先销毁V-Play预加载，再启动新的（mPlayerCore的状态已是更新后的核心）
            if (mPlayerCore.getRotation() == 0) {
                mVPlayHelper.cancel();
                mVPlayHelper = new VPlayHelper(mInvokerQYMediaPlayer.getStatus());
            }
        }
    }

    /**
     * Refreshes the QY video info from the core into PlayerInfo without notifying; callers notify
     * later if they replace PlayerInfo again.
     */
    private void updateQYVideoInfo() {
        if (mPlayerCore == null) {
            return;
        }
        QYVideoInfo info = mPlayerCore.getVideoInfo();
        if (mPlayerInfo != null && info != null) {
            mPlayerInfo = new PlayerInfo.Builder()
                    .copyFrom(mPlayerInfo)
                    .qyVideoInfo(info)
                    .build();
        }
    }

    /**
     * A positive tkCloud language overrides the audio language, e.g. 3 gives audioLang 3; 0 or
     * less leaves the data unchanged.
     */
    private PlayData updateTKCloudAudioLang(PlayData playData) {
        if (playData == null) {
            PlayerLogger.debugArgs("PLAY_SDK", TAG, " updateTKCloudAudioLang data is null ");
            return null;
        }

        int tkCloudAudioLang = playData.getTkCloudAudioLang();
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " updateTKCloudAudioLang tkCloudAudioLang = ", String.valueOf(tkCloudAudioLang));
        if (tkCloudAudioLang <= 0) {
            return playData;
        } else {
            return new PlayData.Builder().copyFrom(playData).audioLang(tkCloudAudioLang).build();
        }
    }

    /**
     * Rewrites only the tv id inside the video info, keeping every other field, then notifies.
     */
    private void updateTvIdToPlayerInfo(final String tvId) {
        if (mPlayerInfo == null) {
            return;
        }

        PlayerVideoInfo currentVideoInfo = mPlayerInfo.getVideoInfo();
        PlayerVideoInfo newVideoInfo = new PlayerVideoInfo.Builder()
                .copyFrom(currentVideoInfo)
                .tvId(tvId)
                .build();
        this.mPlayerInfo = new PlayerInfo.Builder()
                .copyFrom(mPlayerInfo)
                .videoInfo(newVideoInfo)
                .build();
        notifyPlayerInfoChanged();
    }

    /**
     * UG items get their VV source processed and statistics started here, after vplay, since
     * playback() skips both for ugType 1.
     */
    private void updateUgPlayData(PlayData playData) {
        if (playData == null) {
            return;
        }

        this.mPlayData = processVVSource(playData);

        if (this.mPlayData != null && mStatistics != null) {
            mStatistics.startPlayData(mPlayData, false, mSigt);
        }
    }

    /**
     * Applies the core's watermark info to the album info of the given PlayerInfo, only for online
     * items with album info and only when the core reports watermark info.
     */
    private void updateWaterMarkInfoInternal(PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.getAlbumInfo() != null && PlayerInfoUtils.isOnlineVideo(mPlayerInfo)) {
            PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
            PlayerAlbumInfo.Builder albumInfoBuilder = new PlayerAlbumInfo.Builder().from(albumInfo);
            if (mPlayerCore != null && mPlayerCore.getWaterMarkInfo() != null) {
                albumInfoBuilder.logoHiddenList(mPlayerCore.getWaterMarkInfo().getLogoHiddenList());
                // Position -1 means no watermark, so isShowWaterMark becomes false; any other
                // position turns it on.
                albumInfoBuilder.isShowWaterMark(mPlayerCore.getWaterMarkInfo().getWMarkPos() != -1);
                albumInfoBuilder.isQiyiPro(mPlayerCore.getWaterMarkInfo().isQiyiPro());
                albumInfoBuilder.isExclusivePlay(mPlayerCore.getWaterMarkInfo().isExclusivePlay());
                updateAlbumInfoAndVideoInfo(albumInfoBuilder.build(), null);
            }
        }
    }

    public void Zoom(int zoom, String zoomMode) {
        if (mPlayerCore != null) {
            mPlayerCore.Zoom(zoom, zoomMode);
        }
    }

    void addCustomView(int gravity, View customView, RelativeLayout.LayoutParams layoutParams) {
        if (mAd != null) {
            mAd.addCustomView(gravity, customView, layoutParams);
        }
    }

    void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        if (mAd != null) {
            mAd.addEmbeddedView(view, params);
        }
    }

    public void addViewAboveRenderView(final View view, final ViewGroup.LayoutParams lp) {
        if (mPlayerCore != null) {
            mPlayerCore.addView(view, lp);
        }
    }

    /**
     * Shows loading and drops the preloaded next item.
     */
    public void cancelSetNextMovie() {
        if (mPlayerCore != null) {
            mPlayerCore.showLoading();
        }
        if (mPreload != null) {
            PlayerLogger.traceArgs("PLAY_SDK", TAG, " cancelSetNextMovie clearNextVideoInfo ");
            mPreload.cancel();
        }
    }


    void capturePicture(int shotType) {
        if (mPlayerCore != null) {
            mPlayerCore.selectAudioTrack(shotType);
        }
    }

    void changeAudioTrack(AudioTrack audioTrack) {
        if (mPlayerCore != null) {
            mPlayerCore.setAudioTrack(audioTrack);
        }
    }

    /**
     * A null rate is ignored; with a core the switch is followed by an async record save so the
     * record reflects the new rate.
     */
    void changePridaViaBitRate(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }
        if (mPlayerCore != null) {
            mPlayerCore.switchRate(playerRate);
            savePlayerRecordAsyn(false);
        }
    }

    @Deprecated
    void changeSubtite(Subtitle subtitle) {
        if (mPlayerCore != null) {
            mPlayerCore.setSubtitle(subtitle);
        }
        //统计收集
        if (mStatistics != null) {
            mStatistics.selectSubtitle(subtitle);
        }

    }

    /**
     * rate is a speed in hundredths; the statistics speed string is rate/100.0, e.g. 150 gives
     * "1.5", and a value above the current bit rate's supported maximum is prefixed, e.g.
     * "freebeisu_1.5" when the maximum is 125.
     */
    public void changeVideoSpeed(int rate) {
        if (mPlayerCore != null) {
            mPlayerCore.setCurrentRate(rate);
        }
        if (mStatistics != null) {
            mStatistics.seekToPosition(rate);
            String speed = rate / 100.0 + "";
            // true forces a fresh bit rate build on the PridaVia path, which replaces PlayerInfo.
            BitRateInfo rateInfo = getNullableBitRateInfo(true);
            if (rateInfo != null) {
                PlayerRate currRate = rateInfo.getCurrentBitRate();
                if (currRate != null) {
                    int maxRate = querySupportMaxSpeed(currRate);
                    if (rate > maxRate) {
                        // 超过了当前码率最大可用倍速
                        speed = "freebeisu_" + speed;
                        mStatistics.updateStatisticsPair("speed",speed);
                        mStatistics.addPlayerStatistic("speed",speed);
                        // Both branches write the same two statistics keys and mSpeed; they differ
                        // only in the prefix.
                        mSpeed = speed;
                        return;
                    }
                }
            }
            mStatistics.updateStatisticsPair("speed",speed);
            mStatistics.addPlayerStatistic("speed",speed);
            mSpeed = speed;
        }
    }

    /**
     * Same rule as changePridaViaBitRate, with the audio track passed along.
     */
    void changeZqyhRateAndAudioTrack(PlayerRate playerRate, AudioTrack audioTrack) {
        if (playerRate == null) {
            return;
        }
        if (mPlayerCore != null) {
            mPlayerCore.switchRateWithTrack(playerRate, audioTrack);
            savePlayerRecordAsyn(false);
        }
    }

    void clearEmbeddedView() {
        if (mAd != null) {
            mAd.clearEmbeddedView();
        }
    }

    public void clearFullScreenTopBottomMargin() {
        if (mPlayerCore != null) {
            mPlayerCore.refreshView();
        }
    }

    public void clearSubTitle() {
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.clear();
        }
    }

    /**
     * 清楚字幕V2显示的字幕
     */
    public void clearSubTitleV2() {
        if (mSubTitleV2Presenter != null) {
            mSubTitleV2Presenter.clearSubTitle();
        }
    }

    /**
     * Recreates the surface, surfaceHolder and watermark.
     */
    public void createSurfaceAndWaterMark() {
        if (mPlayerCore != null) {
            mPlayerCore.initContext(mContext);
        }
    }


    /**
     * True only when the core supports ABS and the user's saved auto-rate mode for this player
     * type is on.
     */
    @Deprecated
    boolean currentIsAutoRate() {
        return isSupportAutoRate() && PlayerSPUtility.getAutoRateMode(mControlConfig.getPlayerType());
    }

    public void dispatchBeginLoop() {
        // Resetting here makes a looped replay track maxpt from its start again.
        mMaxProgress = 0;
    }

    public void dispatchBitInfoConstruction() {
        // Uses mPlayerCore without a null check, so it must not run after release; rebuilds bit
        // rate info and passes the current rate to statistics.
        mPlayerCore.resetPlayback();
        mPlayerCore.resetVideoView();
        final BitRateInfo rateInfo = getPridaViaBitRateInfo(true);
        if (rateInfo == null) {
            return;
        }
        PlayerRate currentRate = rateInfo.getCurrentBitRate();
        if (mStatistics != null) {
            mStatistics.switchBitRate(currentRate);
        }
    }

    public void dispatchOnSurfaceChanged(Rect region) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.onSurfaceChanged(region);
        }
    }

    /**
     * Sets up the watermark, applies the size only when both sides exceed 1, binds the
     * record-number view, and replays a pending seek when PridaVia is unavailable.
     */
    public void dispatchOnSurfaceCreate(int currentWidth, int currentHeight) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.initPrimaryView();
            if (currentWidth > 1 && currentHeight > 1) {
                mWaterMarkViewMgr.onPlayerSizeChanged(currentWidth, currentHeight);
            }
        }
        if (mRecordNumManager != null) {
            mRecordNumManager.bindView();
        }

        if (!PridaViaManager.getInstance().isPridaViaAvailable()) {
            if (mCurrentState.getSeekPosition() > -2) {
                seekTo(mCurrentState.getSeekPosition());
                // Storing -2 after seekTo clears the holder even if seekTo stored the position
                // again.
                mCurrentState.setSeekPosition(-2);
            }
        }
        if (mStatistics != null) {
            mStatistics.onPlayerResumed();
        }
    }

    public void dispatchOnSurfaceDestroy() {
        if (mStatistics != null) {
            mStatistics.onSurfaceDestroy();
        }
    }

    public void doPreload(PlayData playData, QYPlayerConfig qyPlayerConfig, IVPlay.IVPlayCallback vPlayCallback) {
        if (mPreload != null) {
            mPreload.preload(playData, qyPlayerConfig, vPlayCallback);
        }
    }

    /**
     * Replays live content only when PlayerInfo (dereferenced directly) has EPG data; an EPG end
     * time of 0 adds the "playback=1" extra.
     */
    void doReplayLive(PlayData currentData) {
        if (mPlayerInfo.getEPGLiveData() == null) {
            return;
        }
        this.mPlayData = currentData;
        String s = mPlayerInfo.getEPGLiveData().getEndTime() == 0 ? "playback=1" : "";
        performPridaViaPlayback(currentData, mPlayerInfo, s);
    }

    public void dynamicReplaceWaterMarkResoure(Drawable[] seats, Drawable[] wordDrawable) {
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.applyDrawables(seats, wordDrawable);
        }
    }

    /**
     * Returns "" without a core; otherwise forwards to the core, tells statistics, and applies
     * side effects for key 2002 (render effect) and key 2022 (zoom AI).
     */
    String invokeQYPlayerCommand(int key, String value) {
        if (mPlayerCore == null) {
            return "";
        }

        String result = mPlayerCore.queryExtra(key, value);

        if (mStatistics != null) {
            mStatistics.onPlayerCallback(key, value);
        }

        if (key == 2002) {
            JSONObject jsonObject = null;
            try {
                // An unparsable value leaves jsonObject null and skips the VR handling, but the
                // core's result is still returned.
                jsonObject = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                // render effects 2 and 4 switch the player into VR mode
                int renderEffect = jsonObject.optInt("render_effect");
                boolean isVR = (renderEffect == 2 || renderEffect == 4);

                if (mStatistics != null) {
                    mStatistics.setLooping(isVR);
                }

                if (mAd != null) {
                    mAd.changeToVrMode(isVR);
                }

                // The secondary watermark view is prepared only when entering VR; setVRMode runs
                // on entry and exit, and only when watermarks are configured.
                if (mWaterMarkViewMgr != null && mControlConfig.isShowWaterMark()) {
                    if (isVR) {
                        mWaterMarkViewMgr.initSecondaryView(true);
                    }

                    mWaterMarkViewMgr.setVRMode(isVR);
                }

                if (mRecordNumManager != null) {
                    mRecordNumManager.setVrMode(isVR);
                }
            }
        }

        if (key == 2022) {
            // Exact string comparison: only the value {"enabled":1, "type":2} with this spacing
            // sets the flag; any other value, including the same JSON spaced differently, clears
            // it.
            mZoomAiStatus = StringUtils.equals("{\"enabled\":1, \"type\":" + 2 + "}", value);
            if (PlayerLogger.isDebugBuild()) {
                // The zoom debug flag follows the zoom state only in debug builds.
                DebugFlags.getInstance(mInstanceId).setZoomAiEnabled(mZoomAiStatus);
            }
        }
        return result;
    }

    /**
     * Ad commands go to a different core query and skip the statistics callback.
     */
    String invokeQYPlayerAdCommand(int key, String value) {
        if (mPlayerCore == null) {
            return "";
        }
        return mPlayerCore.queryValue(key, value);
    }

    /**
     * Builds the playback request from control config fields and user info from the passport, then
     * hands both to the core; the user-info build time is logged.
     */
    public void init() {
        PlayerLogger.traceArgs("PLAY_SDK", this.TAG, " begin init");
        PlaybackRequest.PlaybackRequestBuilder playerInfoBuilder = new PlaybackRequest.PlaybackRequestBuilder(mControlConfig.getCodecType())
                .setSecure(mControlConfig.isAutoSkipTitle())
                .setCacheEnabled(mControlConfig.isAutoSkipTrailer())
                .setTimeout(mControlConfig.getColorBlindnessType())
                .setUrl(mControlConfig.getExtendInfo())
                .setToken(mControlConfig.getExtraDecoderInfo());

        long userInitTime = System.currentTimeMillis();
        MctoPlayerUserInfo userInfo = MovieParamsBuilder.buildUserInfoLegacy(mPassportAdapter);
        final long userFinishedTime = System.currentTimeMillis();
        PlayerLogger.traceArgs("PLAY_SDK", this.TAG, " QYPlayerInfoTools.builderUserInfo use time:", (userFinishedTime - userInitTime), "");
        if (mPlayerCore != null) {
            mPlayerCore.setMediaSource(playerInfoBuilder.build(), userInfo);
        }
    }

    QYPlayerADConfig getADConfig() {
        return mADConfig;
    }

    @Override
    public void notifyConfigChanged(QYPlayerADConfig adConfig) {
        // With no ad object the new config is not stored at all; otherwise it is stored and pushed
        // to the ad only when it differs.
        if (mAd != null && !mADConfig.equals(adConfig)) {
            this.mADConfig = adConfig;
            mAd.onQYPlayerConfigChanged(adConfig);
        }
    }

    int getAdUIStrategy() {
        return mADConfig.getAdUIStrategy();
    }

    int getAdDuration() {
        if (mPlayerCore == null) {
            return 0;
        }
        return mPlayerCore.getCurrentRateIndex();
    }

    int getAdDurationMillions() {
        if (mPlayerCore == null) {
            return 0;
        }
        return mPlayerCore.getPlayerState();
    }

    int getCurrentVvId() {
        // Debug builds throw on a missing ad; release builds return 0.
        checkNullPointException(mAd, "mAd");
        if (mAd == null) {
            return 0;
        }
        return mAd.getCurrentVvId();
    }

    PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public void notifyAdViewVisible() {
        if (mAd != null) {
            mAd.notifyAdViewVisible();
        }
    }

    public void notifyAdViewInvisible() {
        if (mAd != null) {
            mAd.notifyAdViewInvisible();
        }
    }

    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        if (mPlayerCore != null) {
            return mPlayerCore.getFullScrrenSurfaceLayoutParameter();
        }
        return null;
    }

    void login() {
        // Rebuilds user info from the passport and pushes it to the core; nothing happens without
        // a passport.
        if (mPassportAdapter != null) {
            MctoPlayerUserInfo userInfo = MovieParamsBuilder.buildUserInfoLegacy(mPassportAdapter);

            if (mPlayerCore != null) {
                mPlayerCore.setUserInfo(userInfo);
            }
        }
    }

    public String getSpeed() {
        return mSpeed;
    }

    PlayData getPlayData() {
        return mPlayData;
    }

    public void initMovieJson() {
        if (mPlayerCore != null) {
            mPlayerCore.resetVideoView();
        }
    }

    public boolean isHdcpLimit() {
        checkPlayerCoreNullPointException();

        if (mPlayerCore != null) {
            return mPlayerCore.isMovieLoaded();
        }

        return false;
    }


    public boolean isShowWaterMark() {
        return mControlConfig.isShowWaterMark();
    }

    public TitleTailInfo getTitleTailInfo() {
        if (mPlayerCore != null) {
            return mPlayerCore.getTitleTailInfo();
        }
        return null;
    }

    public VideoWaterMarkInfo getNullableCurrentWaterMarkInfo() {
        if (mPlayerCore != null) {
            return mPlayerCore.getWaterMarkInfo();
        }
        return null;
    }

    public View getWaterMarkLy() {
        return mPlayerCore == null ? null : mPlayerCore.getVideoView();
    }

    public Rect getVideoRealRect() {
        return mPlayerCore == null ? null : mPlayerCore.getVideoRealRect();
    }

    public VPlayInterceptor getVPlayInterceptor() {
        if (!mControlConfig.isForceUseSystemCore() && !PridaViaManager.getInstance().isInitialized()) {
            // Initializes the PridaVia manager lazily unless the config forces the system core.
            PridaViaManager.getInstance().initialize();
        }

        return null;
    }

    public QYVideoInfo getVideoInfo() {
        // Cached QY video info wins; otherwise it is read from the core and cached in PlayerInfo,
        // with a notify, only when both exist.
        if (mPlayerInfo != null && mPlayerInfo.getQYVideoInfo() != null) {
            return mPlayerInfo.getQYVideoInfo();
        }

        QYVideoInfo qyVideoInfo = null;
        if (mPlayerCore != null) {
            qyVideoInfo = mPlayerCore.getVideoInfo();
        }

        if (mPlayerInfo != null && qyVideoInfo != null) {
            mPlayerInfo = new PlayerInfo.Builder().copyFrom(mPlayerInfo).qyVideoInfo(qyVideoInfo).build();
            notifyPlayerInfoChanged();
        }

        return qyVideoInfo;
    }

    String getMovieJson() {
        return mPlayerCore.getSessionId();
    }

    public MovieJsonEntity getMovieJsonEntity() {
        return mPlayerCore != null ? mPlayerCore.getMovieInfo() : null;
    }

    public List<PlayerRate> getRestrictedRates() {
        // Null for no invoker, local videos, core status 4 or a missing core; otherwise the core's
        // supported rates.
        if (mInvokerQYMediaPlayer == null) {
            return null;
        }
        if (PlayerInfoUtils.isLocalVideo(mPlayerInfo)) {
            return null;
        }
        if (mPlayerCore != null && mInvokerQYMediaPlayer.getStatus() != 4) {
            return (mPlayerCore.getSupportedRates());
        }
        return null;
    }

    public boolean isSupportAutoRate() {
        // Queries command 18 with get_abs_type; a reply with a non-zero abs_type, e.g.
        // {"abs_type":1}, means supported, and an empty or unparsable reply means not.
        String originResult = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("get_abs_type", "");
            originResult = invokeQYPlayerCommand(18, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlayerLogger.debugArgs("PLAY_SDK", TAG, "from pridavia is support auto rate result = ", originResult);
        if (!StringUtils.isEmpty(originResult)) {
            try {
                JSONObject rateJson = new JSONObject(originResult);

                int abs_type = rateJson.optInt("abs_type", 0);

                if (abs_type != 0) {
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, "--isSupportAutoRate-- result = true");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        PlayerLogger.debugArgs("PLAY_SDK", TAG, "--isSupportAutoRate-- result = false");

        return false;
    }


    public PlayerSurface getRenderView() {
        return mPlayerCore != null ? mPlayerCore.getPlayerConfig() : null;
    }

    public AudioTrack getCurrentAudioTrack() {
        return mPlayerCore != null ? mPlayerCore.getCurrentAudioTrack() : null;
    }

    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        if (mPlayerCore != null) {
            return mPlayerCore.getCurrentVideoWidthHeight();
        } else {
            return null;
        }
    }


    /**
     * For ctype 3 with EPG data, returns the core position minus the EPG start, capped at a
     * positive live duration and floored at 0, e.g. core 5000, start 2000, duration 2500 gives
     * 2500.
     */
    public long getCurrentPosition() {
        if (mPlayerCore == null) {
            return 0;
        }

        // ctype 3: live period, the position is relative to the EPG start time
        if (mPlayerInfo != null && PlayerInfoUtils.getCtype(mPlayerInfo) == 3 && mEPGLiveData != null) {
            long realCurrentTime = 0;
            long currentPosition = mPlayerCore.getCurrentPosition();
            realCurrentTime = currentPosition - mEPGLiveData.getStartTime();
            if (PlayerLogger.isDebugBuild()) {
                PlayerLogger.debugArgs("PLAY_SDK", TAG, " getTime form PlayCore :" + mPlayerCore.getCurrentPosition() + " getStartTime from EPGLiveData :" + mEPGLiveData
                        .getStartTime() + "; position = " + StringUtils.formatTime(realCurrentTime));
            }

            long liveDuration = mEPGLiveData.getLiveDuration();
            // The cap applies only when the live duration is positive; a non-positive duration
            // leaves the offset uncapped.
            realCurrentTime = liveDuration > 0 && realCurrentTime > liveDuration ? mEPGLiveData.getLiveDuration() : realCurrentTime;
            return realCurrentTime >= 0 ? realCurrentTime : 0;
        }

        long currentPositon = mPlayerCore.getCurrentPosition();
        PlayerLogger.infoArgsLegacy("PLAY_SDK", TAG, " getCurrentPositon = ", StringUtils.formatTime(currentPositon));
        return currentPositon;
    }

    public long getDuration() {
        // Live items with EPG data report the EPG live duration instead of the core's duration.
        if (mPlayerInfo != null && PlayerInfoUtils.getCtype(mPlayerInfo) == 3 && mEPGLiveData != null) {
            return mEPGLiveData.getLiveDuration();
        }
        return mPlayerCore == null ? 0 : mPlayerCore.getDuration();
    }

    public PlayerRate getCurrentRateFromCore() {
        // Status 4 reads the current rate from cached PlayerInfo; other statuses ask the core.
        if (mInvokerQYMediaPlayer == null) {
            return null;
        }
        if (mInvokerQYMediaPlayer.getStatus() == 4) {
            BitRateInfo bitRateInfo = getSystemBitRateInfo();
            if (bitRateInfo != null) {
                return bitRateInfo.getCurrentBitRate();
            }
        } else if (mPlayerCore != null) {
            return mPlayerCore.getCurrentRate();
        }
        return null;
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        return mPlayerCore != null ? mPlayerCore.getAudioTrackInfo() : null;
    }

    public boolean isSupportAudioMode() {
        // Debug builds throw without a core; release builds return false, as they do when the core
        // lacks audio mode support.
        checkPlayerCoreNullPointException();
        if (mPlayerCore != null ? !mPlayerCore.isSupportAudioMode() : true) {
            return false;
        }

        return AudioTrackUtils.isSupportAudioMode(getNullableAudioTrackInfo());
    }

    /**
     * 获取音轨列表
     */
    public List<String> getAllVidList() {
        if (mPlayerCore != null) {
            return mPlayerCore.getLanguageList();
        }

        return null;
    }

    public SubtitleInfo getNullableSubtitleInfo() {
        return mPlayerCore != null ? mPlayerCore.getSubtitleInfo() : null;
    }


    public JSONArray getLanneDorJson() {
        return mPlayerCore != null ? mPlayerCore.getJsonArrayData() : null;
    }

    public JSONArray getNotSeeYouJson() {
        return mPlayerCore != null ? mPlayerCore.getJsonArrayExtra() : null;
    }

    public String getTitleTailJson() {
        return mPlayerCore != null ? mPlayerCore.getTitleTailJson() : null;
    }

    /**
     * 获取当前视频的清晰度
     */
    public BitRateInfo getNullableBitRateInfo(boolean isSupportPreviewToFluecll) {
        // Routes by source: no invoker gives null, local items use getLocalBitRateInfo, status 4
        // uses the cached system info, and others rebuild through getPridaViaBitRateInfo with the
        // flag passed as forceRefresh.
        if (mInvokerQYMediaPlayer == null) {
            return null;
        }

        if (PlayerInfoUtils.isLocalVideo(mPlayerInfo)) {
            return getLocalBitRateInfo();
        }

        if (mInvokerQYMediaPlayer.getStatus() == 4) {
            return getSystemBitRateInfo();
        }

        return getPridaViaBitRateInfo(isSupportPreviewToFluecll);
    }


    long getEPGServerTime() {
        // seekTo uses this value as the upper bound for EPG live seeks.
        return mPlayerCore == null ? 0 : mPlayerCore.getBufferedPosition();
    }

    boolean ignoreThisTime(final TrialWatchingData trialWatchingData) {
        return mTrialWatchingManager.shouldSkipTrial(trialWatchingData);
    }

    long getDolbyTrialWatchingEndTime() {
        return mTrialWatchingManager.getTryListenEndTime();
    }

    /**
     * 获取Surface的paramers
     */
    public ViewGroup.LayoutParams getSurfaceLayoutParams() {
        return mPlayerCore != null ? mPlayerCore.getLayoutParams() : null;
    }

    /**
     * 获取真实高度
     */
    int getRenderHeight() {
        return mPlayerCore == null ? 0 : mPlayerCore.getRenderHeight();
    }

    /**
     * 获取真实宽度
     */
    int getRenderWidth() {
        return mPlayerCore == null ? 0 : mPlayerCore.getRenderWidth();
    }

    int getFixedWidth() {
        return mPlayerCore == null ? 0 : mPlayerCore.getFixedWidth();
    }

    int getFixedHeight() {
        return mPlayerCore == null ? 0 : mPlayerCore.getFixedHeight();
    }

    int getBufferLength() {
        return mPlayerCore == null ? 0 : mPlayerCore.getBufferLength();
    }

    int getScaleType() {
        return mPlayerCore != null ? mPlayerCore.getScaleType() : 0;
    }

    RenderConfig getRenderAndPanoramaInfo() {
        // Command 2010 with an empty object; without a core RenderConfig receives an empty string.
        String infoString = "";

        if (mPlayerCore != null) {
            infoString = mPlayerCore.queryExtra(2010, "{}");
        }

        return new RenderConfig(infoString);
    }

    public String getMultiViewUrl() {
        return mPlayerCore != null ? mPlayerCore.getCurrentUrl() : null;
    }

    public boolean isImaxDts() {
        // savePlayerRecord skips saving whenever this returns true.
        AudioTrack track = getCurrentAudioTrack();
        return AudioTrackUtils.isImaxDts(track);
    }

    public boolean isPlayBackground() {
        return mPlayerCore != null ? mPlayerCore.isPaused() : false;
    }

    public String getSigt() {
        return mSigt;
    }

    boolean isZoomAiStatusOpen() {
        return mZoomAiStatus;
    }

    boolean isZoomAiDegradeGpu() {
        return mDegradeGpu;
    }

    public boolean isOperatingInZoomMode() {
        return mIsOperatingInZoomMode;
    }

    public boolean isCloseSubTitleShow() {
        // Subtitle strategy 2 means subtitles are closed.
        return mControlConfig.getSubtitleStrategy() == 2;
    }

    public boolean isVRSrouce() {
        // Panorama types 0 and 1 are treated as non-VR, e.g. 2 gives true; getVideoInfo may cache
        // the info as a side effect.
        QYVideoInfo videoInfo = getVideoInfo();
        if (videoInfo == null) {
            return false;
        }
        int panoramaType = videoInfo.getPanoramaType();
        return panoramaType != 1 && panoramaType != 0;
    } // Player 类型

    void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
        // Statistics key 58 is set to "1" whenever trial watching starts.
        mTrialWatchingManager.startTrialWatching(trialWatchingData);
        if (mStatistics != null) {
            mStatistics.updateStatistics(58, "1");
        }
    }

    void onTrialWatchingEnd() {
        if (mContentBuy != null) {
            mContentBuy.onTrialWatchingEnd();
        }
    }

    /**
     * Skips the title for status 4, resets the core, fills a missing duration, refreshes watermark
     * info and shows the watermark and record number.
     */
    void onMovieStart() {
        if (mInvokerQYMediaPlayer.getStatus() == 4) {
            skipTitleIfUserSetted();
        }

        if (mPlayerCore != null) {
            mPlayerCore.resetPlayback();
        }

        // A local snapshot is used because updateAlbumInfoAndVideoInfo below replaces mPlayerInfo.
        PlayerInfo playerInfo = mPlayerInfo;
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
            PlayerVideoInfo.Builder videoInfoBuilder = new PlayerVideoInfo.Builder().copyFrom(videoInfo);

            //update duration
            String duration = playerInfo.getVideoInfo().getDuration();
            // An empty or "0" duration is replaced by the core's duration in seconds, e.g. 125000
            // ms gives "125".
            if (TextUtils.isEmpty(duration) || "0".equals(duration)) {
                duration = getDuration() / 1000L + "";
                videoInfoBuilder.duration(duration);
            }

            PlayerVideoInfo destVideoInfo = videoInfoBuilder.build();
            updateAlbumInfoAndVideoInfo(null, destVideoInfo);
        }
        this.updateWaterMarkInfo(playerInfo);
        showOrHideWatermark(true);
        if (mRecordNumManager != null) {
            mRecordNumManager.setVisible(true);
        }
    }

    void onPreloadFeedHit(String qipuId) {
        if (mFeedPreloadListener != null) {
            mFeedPreloadListener.onFeedCacheHit(qipuId);
        }
    }

    void onPreloadFeedDelete(String qipuId) {
        if (mFeedPreloadListener != null) {
            mFeedPreloadListener.onFeedDeletByPridaVia(qipuId);
        }
    }

    void onUserInfoChanged() {
        // Refreshes core user info, then the member status.
        this.login();
        PlayerProxyHook.updateCupidMemberStatus();
    }

    /**
     * When the decoding mode in jsonStr ends the current track's kind (mode 0 with type 1, mode 1
     * with channel 7, mode 6 with type 6), switches to the first track in the same language that
     * is none of those kinds.
     */
    void onPlayDoblyEndCallback(String jsonStr) {
        AudioTrackInfo info = getNullableAudioTrackInfo();
        if (info == null) {
            return;
        }
        AudioTrack currentTrack = info.getCurrentAudioTrack();
        List<AudioTrack> alltracks = info.getAllAudioTracks();
        if (alltracks == null || alltracks.isEmpty()) {
            return;
        }
        int decodingMode = -1;
        try {
            // A missing or unparsable type gives -1, which matches no case.
            decodingMode = new JSONObject(jsonStr).optInt("type", -1);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        boolean discard = decodingMode == 0 && currentTrack.getType() == 1;
        boolean spatialAudio = decodingMode == 1 && currentTrack.getSoundChannel() == 7;
        boolean movingImage = decodingMode == 6 && currentTrack.getType() == 6;
        if (discard || spatialAudio || movingImage) {
            AudioTrack tempTrack;
            for (int i = 0, len = alltracks.size(); i < len; i++) {
                tempTrack = alltracks.get(i);
                if (tempTrack == null) {
                    continue;
                }
                // Tracks are scanned in list order, so the first same-language normal track wins;
                // if none exists nothing changes.
                if (tempTrack.getLanguage() == currentTrack.getLanguage()) {
                    if (tempTrack.getType() != 1 && tempTrack.getSoundChannel() != 7
                            && tempTrack.getType() != 6) {
                        changeToNormalAudioTrack(tempTrack);
                        return;
                    }
                }
            }
        }
    }

    void onPrepared() {
        if (mPlayerCore != null) {
            mPlayerCore.onPrepared();
        }
    }

    /**
     * Statistics see only alert types 7 and 60; type 63 stores the second argument as the trial
     * tip; type 7 also notifies a play record with kind 3 (playback() uses 1).
     */
    void onBusinessLogicEvent(int alertType, String gatewayIP) {

		if (mStatistics != null) {
            if (alertType == 7 ||
                    alertType == 60) {
                mStatistics.onBusinessLogicEvent(alertType, gatewayIP);
            }
        }

        if (alertType == 63) {
            mTrialWatchingManager.setTrialTip(gatewayIP);
        }

        if (alertType == 7) {
            PlayerRecordManager.PlayRecord record = generateRecord();
            PlayerRecordManager.notifyPlayRecord(mInstanceId, record, 3);
        }
    }

    /**
     * Raises maxpt when passed, then forwards the position to trial, record number, statistics and
     * ad, in that order.
     */
    void onVideoProgressChanged(long currentPosition) {
        if(currentPosition > mMaxProgress) {
            mMaxProgress = currentPosition;
            updateStatistics2BizData("maxpt", "" + mMaxProgress);
        }

        if (mTrialWatchingManager != null) {
            mTrialWatchingManager.onPlaybackProgress(currentPosition);

        }

        if (mRecordNumManager != null) {
            mRecordNumManager.onTimeChanged(currentPosition);

        }

        if (mStatistics != null) {
            mStatistics.onVideoProgressChanged(currentPosition);
        }

        if (mAd != null) {
            mAd.onVideoProgressChanged(currentPosition);
        }
    }

    public void onActivityStart() {
        if (mPlayerCore != null) {
            mPlayerCore.onActivityStart();
        }
    }

    void onActivityResume(boolean isOpenResume) {
        // Refreshes user and member status before deciding whether to restart playback.
        this.login();

        PlayerProxyHook.updateCupidMemberStatus();

        this.checkIsNeedReplayback(isOpenResume);
    }

    void onActivityPause() {
        // Saves synchronously only while playback is before the stopped state and the video type
        // is 3; getCurrentState must be non-null here.
        if(mInvokerQYMediaPlayer.getCurrentState().isBeforeStopped()
                && mInvokerQYMediaPlayer.getVideoType() == 3){
            //update history record.
            savePlayerRecordSync(this.getCurrentPosition());
        }
    }

    public void onActivityStop() {
        if (mPlayerCore != null) {
            mPlayerCore.onActivityStop();
        }
    }

    public void onForceUseSoftWare() {
        // The first QoS code is always sent; the second only when PridaVia is loaded and no ffmpeg
        // path is available.
        DownloadAdapterHelper.deliverDownloadQosForErrorCode("ply_ffmpeg_retry");
        if (PridaViaManager.getInstance().isPridaViaLoaded() && TextUtils.isEmpty(PluginCenterHelper.getFfmpegPathFromPluginCenter())) {
            DownloadAdapterHelper.deliverDownloadQosForErrorCode("ply_ffmpeg_simple_kernel");
        }
    }

    /**
     * Stops the core, marks statistics key 24 as "0", passes the error to statistics, checks for
     * DRM errors and reloads Cupid without a new vvId.
     */
    void onErrorV2(PlayerError2 error) {
        if (mPlayerCore != null) {
            mPlayerCore.stop();
        }
        if (mStatistics != null) {
            mStatistics.updateStatistics(24, "0");
            mStatistics.onError(error);
        }
        checkDrmErrorV2(error);
        tryReloadCupid(false);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " onErrorV2 tryReloadCupid");
    }

    /**
     * Stops the core, marks statistics key 24 as "0" and checks for DRM errors.
     */
    void onError(PlayerError error) {
        if (mPlayerCore != null) {
            mPlayerCore.stop();
        }

        if (mStatistics != null) {
            mStatistics.updateStatistics(24, "0");
        }

        checkDrmError(error);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " onError tryReloadCupid");
    }

    /**
     * Normalizes PlayData (rate, record recovery, tkCloud audio language, downloads, VV source),
     * stores it with a new PlayerInfo and sigt, refreshes login, starts the system-core or
     * PridaVia path, then resets trial and buy state and notifies a play record.
     */
    public void playback(PlayData playData) {
        Trace.beginSection(TAG + ".playback");
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " playback(); SDK user playData=", playData);

        // The original data is kept because playData is reassigned below and the statistics start
        // checks the caller's ugType.
        final PlayData userPlayData = playData;
        // maxpt starts at 0 for every new playback.
        mMaxProgress = 0;

        if (mDeviceInfoAdapter == null) {
            mDeviceInfoAdapter = DeviceInfoHelper.getDeviceInfoAdapter();
        }
        //1.rate check.
        playData = PlayDataUtils.updatePlayDataRate(playData, mControlConfig.getPlayerType());
        if (playData != null) {
            PlayerLogger.debugArgs("PLAY_SDK", TAG, " rcCheckPolicy " + playData.getRCCheckPolicy());
        }

        if (mPlayerRecordAdapter == null) {
            mPlayerRecordAdapter = new PlayerRecordAdapter();
        }
        //2. rc recover
        playData = PlayDataUtils.checkRcIfRcStrategyNeeded(playData, mPlayerRecordAdapter);
        //3.update audioLang for TKCloud
        playData = updateTKCloudAudioLang(playData);
        //4.check offline download
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " isCheckDownload " + mDownloadConfig.isCheckDownload());
        if (mDownloadConfig.isCheckDownload()) {
            playData = PlayDataUtils.checkDownloadAndUpdate(playData);
        }
        //5. process VV source
        if (playData.getUgType() != 1) {
            playData = processVVSource(playData);
        }

        mPlayData = playData;
        PlayerLogger.debugArgs("PLAY_SDK", TAG, " playback(); after check download and RC, playData=", playData);
        // PlayerInfo is built from the processed data before any vplay response arrives.
        mPlayerInfo = PlayerInfoUtils.createFrom(playData);

        if (playData != null && mAd != null) {
            mAd.setCupidPlayData(playData.getCupidPlayData());
        }
        // A new token per playback makes responses to earlier requests fail the sigt checks.
        mSigt = SgtiGenerator.buildSgtiToken();

        int playType = playData.getPlayType();
        mPlayType = playType;
        this.notifyPlayerInfoChanged();

        this.login();
        PlayerProxyHook.updateCupidMemberStatus();
        if (mPassportAdapter != null) {
            // Baseline VIP types for checkIsNeedReplayback.
            mPreviousMemStatus = mPassportAdapter.getAllVipTypes();
        }

        // playback
        int coreType = mInvokerQYMediaPlayer.getStatus();
        // Status 4 takes the system-core path; every other status goes through the PridaVia
        // strategy switch.
        if (coreType == 4) {
            prepareSystemCorePlayback(playData);
        } else {
            preparePridaViaPlayback(playData);
        }

        if (mStatistics != null) {

            mStatistics.onPlayerPaused();

            // UG items start statistics after vplay instead, in updateUgPlayData.
            if (userPlayData.getUgType() != 1) {
                mStatistics.startPlayData(playData, false, mSigt);
            }
        }
        if (mTrialWatchingManager != null) {
            mTrialWatchingManager.resetTrialEnded();
        }

        if (mContentBuy != null) {
            mContentBuy.clearBuyInfo();
        }

        if (mTrialWatchingManager != null) {
            mTrialWatchingManager.reset();
        }
        // Kind 1 marks a play start; onBusinessLogicEvent sends kind 3 for alert 7.
        PlayerRecordManager.PlayRecord record = generateRecord();
        PlayerRecordManager.notifyPlayRecord(mInstanceId, record, 1);
        Trace.endSection();
    }

    /**
     * Requests the new rate's address from the current info and position (cast to int), with
     * SystemCoreRequestCallback playing the result; onBitRateChange runs immediately, before the
     * response.
     */
    void rePlaybackCauseBySystemCoreChangeBitRate(PlayerRate rate) {
        if (rate == null) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK", TAG, " ; replayback because user want to change system core bit rate, but rate == null.");
            return;
        }
        SystemCoreRequestCallback callback = new SystemCoreRequestCallback(this, PlayDataUtils.convert(mPlayerInfo, (int) getCurrentPosition()));
        final String tvId = PlayerInfoUtils.getTvId(mPlayerInfo);
        BitRateChanger changer = new BitRateChanger();
        changer.requestChangeBitRate(tvId, rate.getVid(), rate.getRate(), callback);

        this.onBitRateChange(true, null, rate);
    }


    /**
     * Pauses the core, records a traffic event and saves the record asynchronously unless the
     * video type is 1; statistics are told even without a core.
     */
    public void pause() {
        checkPlayerCoreNullPointException();
        if (mPlayerCore != null) {
            mPlayerCore.pause();

            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(
                    PlayerInfoUtils.getTvId(this.mPlayerInfo),
                    "pause");

            if (mInvokerQYMediaPlayer.getVideoType() != 1) {
                PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC",
                        TAG, " pause request save history record ....... ");
                savePlayerRecordAsyn(false);
            }
        }
        if (mStatistics != null) {
            mStatistics.onPlayerStopped();
        }
    }

    /**
     * Parses the live message; a stop message merges its type and qd into the held EPG data (or is
     * stored as is when none), while any other message replaces it and pushes its tv id into
     * PlayerInfo.
     */
    EPGLiveData parseEpisodeMessage(String livePlayMessage) {
        EPGLiveData result = new EpgLiveDataParser().parse(livePlayMessage);
        if (result == null) {
            return null;
        }

        EPGLiveData current = mEPGLiveData;
        EPGLiveData.Builder builder;
        if ("eposideStopPlay".equals(result.getMsgType())) {
            if (current == null) {
                current = result;
            } else {
                builder = new EPGLiveData.Builder().copyFrom(current).msgType("eposideStopPlay").qd(result.getQd());
                current = builder.build();
            }
            this.mEPGLiveData = current;

        } else {
            current = result;
            this.mEPGLiveData = current;
            final String newTvId = current.getTvId();
            updateTvIdToPlayerInfo(newTvId);
        }

        // PlayerInfo receives the parsed message, not the merged value kept in mEPGLiveData.
        this.updateEPGLiveData2PlayerInfo(result);

        return result;
    }

    /**
     * Returns 100 on the simplified core or for a null rate; otherwise asks the native player with
     * a QUERY_SPEED command and parses the reply, e.g. "200" gives 200 and a non-number gives 100.
     */
    public int querySupportMaxSpeed(PlayerRate rate) {
        if (PridaViaManager.getInstance().isSimplifiedCore()) {
            return 100;
        }

        if (rate == null) {
            return 100;
        }

        int calculationResult = 100;

        // The rate is mapped through RateConstants before being sent as the bitstream.
        int bitStream = RateConstants.CONSTRUCTIONCORE_TO_PRIDAVIA.get(rate.getRate());

        JSONObject paramsJson = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            paramsJson.put("bitstream", bitStream);
            paramsJson.put("frame_rate", rate.getFrameRate());
            paramsJson.put("hdr_type", rate.getHdrType());

            jsonObject.put("cmd", "QUERY_SPEED");
            jsonObject.put("params", paramsJson);
        } catch (JSONException e) {
            // A JSONException here is rethrown unchecked rather than swallowed.
            throw new RuntimeException(e);
        }

        String json = PumaPlayer.GetMctoPlayerInfo(jsonObject.toString());
        PlayerLogger.debugArgs(TAG, "querySupportMaxSpeed playerRate = ", paramsJson.toString(), ", speed = ", json);
        calculationResult = NumberUtils.parseInt(json, 100);
        return calculationResult;
    }

    void notifyWaterMarkVideoSizeChanged(int width, int height) {

        if (mTaskExecutor != null) {
            // The size update is posted to the handler, so the watermark changes on the handler's
            // thread.
            mTaskExecutor.post(new Runnable() {
                @Override
                public void run() {

                    if (mWaterMarkViewMgr != null) {
                        mWaterMarkViewMgr.onVideoSizeChanged(width, height);
                    }
                }
            });
        }
    }

    /**
     * Only when changed: resets the core, refreshes video info, replaces the current rate in
     * PlayerInfo while keeping the full list and live dolby fields, refreshes watermark flags from
     * the core and tells statistics.
     */
    void onBitRateChange(boolean changed, PlayerRate before, PlayerRate after) {
        // Uses mPlayerCore without a null check, so it must not run after release.
        if (changed) {
            mPlayerCore.resetPlayback();
            mPlayerCore.resetVideoView();
            updateQYVideoInfo();
            if (mPlayerInfo != null && mPlayerInfo.getBitRateInfo() != null) {
                BitRateInfo oldRateInfo = mPlayerInfo.getBitRateInfo();
                BitRateInfo newRateInfo = new BitRateInfo(after, oldRateInfo.getAllBitRates());
                newRateInfo.setLiveDolbyRates(oldRateInfo.getLiveDolbyRates()).
                        setSupportDolbyForLive(oldRateInfo.isSupportDolbyForLive());
                mPlayerInfo = new PlayerInfo.Builder().copyFrom(mPlayerInfo).bitRateInfo(newRateInfo).build();

                notifyPlayerInfoChanged();
            }
            if (mPlayerInfo != null && mPlayerInfo.getAlbumInfo() != null && mPlayerCore.getWaterMarkInfo() != null) {
                PlayerAlbumInfo oldPlayerAlbumInfo = mPlayerInfo.getAlbumInfo();
                PlayerAlbumInfo.Builder playerAlbumInfoBuilder = new PlayerAlbumInfo.Builder().from(oldPlayerAlbumInfo);
                playerAlbumInfoBuilder.logoHiddenList(mPlayerCore.getWaterMarkInfo().getLogoHiddenList());
                playerAlbumInfoBuilder.isShowWaterMark(mPlayerCore.getWaterMarkInfo().getWMarkPos() != -1);
                playerAlbumInfoBuilder.isQiyiPro(mPlayerCore.getWaterMarkInfo().isQiyiPro());
                playerAlbumInfoBuilder.isExclusivePlay(mPlayerCore.getWaterMarkInfo().isExclusivePlay());
                updateAlbumInfoAndVideoInfo(playerAlbumInfoBuilder.build(), null);
            }

            if (mStatistics != null) {
                mStatistics.switchBitRate(after);
            }
        }
    }

    /**
     * Only when changed: resets the core, refreshes video info, writes the new language into the
     * held PlayData in place and tells statistics; destAudioTrack must be non-null.
     */
    void onAudioTrackChange(boolean changed, AudioTrack destAudioTrack) {
        if (changed) {
            mPlayerCore.resetPlayback();
            mPlayerCore.resetVideoView();
            updateQYVideoInfo();
            if (mPlayData != null) {
                mPlayData.updateAudioLang(destAudioTrack.getLanguage());
            }
            if (mStatistics != null) {
                mStatistics.switchAudioTrack(destAudioTrack);
            }
        }
    }

    /**
     * {@link #onPrepareNextVideoStart()}
     * {@link #onPreviousVideoCompletion()}
     */
    void onPreloadSuccess() {
        // Completion must run first: it saves the outgoing item's record from the fields that
        // onPrepareNextVideoStart then replaces.
        onPreviousVideoCompletion();
        onPrepareNextVideoStart();
    }

    void onAdCallback(int adEvent, String adData) {
        if (mAd != null) {
            mAd.onAdCallBack(adEvent, adData);
        }

        if (mStatistics != null) {
            mStatistics.onAdCallback(adEvent, adData);
        }
    }

    public void onIQHimeroModeChanged(boolean enabled) {
        if (mStatistics != null) {
            mStatistics.onIQHimeroModeChanged(enabled);
        }
    }

    public void onNetWorkStatusChange(NetworkType networkType) {
        if (mStatistics != null) {
            mStatistics.onNetWorkStatusChange(networkType);
        }
    }

    /**
     * Ad type 32 in state 101 limits the watermark to one corner chosen by wholeAdPosition (4
     * bottom-right, 3 top-right) and state 102 removes that limit; ad types 0, 2, 4, 5 and 9 hide
     * watermark and record number on 101 and restore them on 102.
     */
    public void playerPriveMexStateChange(PriveMexState priveMexState) {
        if (mWaterMarkViewMgr == null || priveMexState == null) {
            return;
        }
        int adType = priveMexState.getAdType();
        if (adType == 32) {
            if (priveMexState.getAdState() == 101) {
                int wholeAdPosition = -1;
                if (priveMexState.getAdExtra() != null) {
                    wholeAdPosition = (Integer) priveMexState.getAdExtra().get("wholeAdPosition");
                }
                if (wholeAdPosition == 4) {
                    mWaterMarkViewMgr.showOnlyRightBottom(1);
                } else if (wholeAdPosition == 3) {
                    mWaterMarkViewMgr.showOnlyRightTop(1);
                }
            } else if (priveMexState.getAdState() == 102) {
                mWaterMarkViewMgr.onFromTypeRemoved(1);
            }
            return;
        }
        // ad types that hide the watermark while they play
        boolean hidesWaterMark = adType == 0 || adType == 2 || adType == 4 || adType == 5 || adType == 9;
        if (hidesWaterMark && priveMexState.getAdState() == 101) {
            mWaterMarkViewMgr.showOrHideWaterMark(false);
            if (mRecordNumManager != null) {
                mRecordNumManager.setVisible(false);
            }
        } else if (hidesWaterMark && priveMexState.getAdState() == 102) {
            // Restoring goes through showOrHideWatermark so the config can still keep the
            // watermark hidden.
            showOrHideWatermark(true);
            if (mRecordNumManager != null) {
                mRecordNumManager.setVisible(true);
            }
        }
    }

    public void postEvent(int eventType, int eventValue, Bundle bundle) {
        if (mAd != null) {
            mAd.postEvent(eventType, eventValue, bundle);
        }
    }

    public void rePreloadNextVideo(){
        if (mPreload != null) {
            mPreload.reset();
        }
    }

    /**
     * Releases and nulls the core, ad, preload, statistics and buy helpers, clears context,
     * adapters and info, stops the handler and debug presenter; later calls to methods that use
     * mPlayerCore unchecked will throw.
     */
    void release() {
        PlayerLogger.debugArgs("PLAY_SDK",TAG," release ");
        if(mPlayerCore!=null){
            mPlayerCore.release();
            mPlayerCore = null;
        }

        if(mAd!=null){
            mAd.release();
            mAd = null;
        }

        if(mPreload!=null){
            mPreload.release();
            mPreload = null;
        }

        if(mStatistics!=null){
            mStatistics.release();
            mStatistics = null;
        }

        if(mContentBuy!=null){
            mContentBuy.release();
            mContentBuy = null;
        }
        mContext = null;
        mPlayerRecordAdapter = null;
        mDeviceInfoAdapter = null;
        mPlayerInfo = null;
        if (mTaskExecutor != null) {
            // The handler is paused before it is quit.
            mTaskExecutor.pause();
            mTaskExecutor.quit();
        }
        if (mDebugPresenter != null) {
            mDebugPresenter.release();
            mDebugPresenter = null;
        }

        mTaskExecutor = null;
        mFeedPreloadListener = null;
        if (mRecordNumManager != null) {
            mRecordNumManager.reset();
        }
    }

    public void releaseCoreCallback() {
        // Watermark views are reset before the core prepares to release.
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.reset();
        }
        FullPlayerControl core = mPlayerCore;
        if (core != null) {
            core.prepareRelease();
        }
    }

    public void releasePlayerCore() {
        if (mPlayerCore != null) {
            mPlayerCore.release();
        }
    }

    public void releaseRenderView() {
        if (mPlayerCore != null) {
            mPlayerCore.showController();
        }
    }

    public void removeViewAboveRenderView(View coverView) {
        if (mPlayerCore != null) {
            mPlayerCore.setCoverView(coverView);
        }
    }

    public void resetBufferInterceptor() {
        if (mPlayerCore != null) {
            mPlayerCore.clearViews();
        }
    }

    public void resetPlayerInfo() {
        // Many paths check mPlayerInfo for null, so clearing it disables info-based work until the
        // next playback.
        this.mPlayerInfo = null;
    }

    int retrievePlayDuration() {
        if(mStatistics!=null){
            return mStatistics.retrievePlayDuration();
        }
        return 0;
    }

    public PlayVVSource retrievePlayVVSource() {
        if(mStatistics !=null){
            return mStatistics.retrievePlayVVSource();
        }
        return null;
    }

    /**
     * Each retrieve* helper returns a neutral value ("" or 0, null for the VV sources) once
     * statistics are released.
     */
    String retrieveStatistics(int type) {
        if(mStatistics == null){
            return "";
        }
        return mStatistics.retrieveStatistics(type);
    }

    String retrieveStatistics2(String key) {
        if(mStatistics == null){
            return "";
        }
        return mStatistics.retrieveStatistics2(key);
    }

    String retrieveStatistics2BizNew(String key) {
        if(mStatistics == null){
            return "";
        }
        return mStatistics.retrieveStatistics2BizNew(key);
    }

    String retrieveStatisticsBiz2(String key) {
        if(mStatistics == null){
            return "";
        }
        return mStatistics.retrieveStatisticsBiz2(key);
    }

    public String retrieveVV2VeString(){
        if(mStatistics !=null){
            return mStatistics.retrieveVV2VeString();
        }
        return null;
    }

    public void savePlayerRecordLocal() {
        // true marks a local-only save.
        this.savePlayerRecordAsyn(true);
    }

    public void savePlayerRecordSync(long currentTime) {
        // Defaults to a non-local save that keeps the record invoker's veto.
        this.savePlayerRecordSync(currentTime, false, false);
    }

    /**
     * Raises maxpt, then maps EPG live positions onto absolute time or enforces the trial limit,
     * seeks the core and may keep the position for replay once a surface exists; returns false
     * only when the trial limit stops the seek.
     */
    boolean seekTo(long whereto) {
        // maxpt is raised before the trial check, so a rejected seek still moves it.
        if(whereto > mMaxProgress){
            mMaxProgress = whereto;
            updateStatistics2BizData("maxpt", "" + mMaxProgress);
        }
        int ctype = PlayerInfoUtils.getCtype(mPlayerInfo);
        if(ctype == 3 && mEPGLiveData != null){
            // EPG live: shift the position by the programme start, capped at the server time
            if (whereto != -1) {
                long time = getEPGServerTime();
                if (whereto > time) {
                    whereto = mEPGLiveData.getStartTime() + time;
                } else {
                    whereto = mEPGLiveData.getStartTime() + whereto;
                }
            }
        }else {
            TrialWatchingData trialWatching = mTrialWatchingManager.getTrialWatching();

            // Seeking to or past the trial end finishes the trial instead of seeking.
            if(mTrialWatchingManager.isTrialActive() && trialWatching != null && whereto >= trialWatching.solvevia_endtime){
                mTrialWatchingManager.endTrialWatching();
                return false;
            }
        }
        if (mPlayerCore != null) {
            mPlayerCore.seekTo(whereto);
            // The position is kept for replay only when PridaVia is not loaded, the core has no
            // window, neither backstage flag is set and the audio mode is 0.
            if (!PridaViaManager.getInstance().isPridaViaLoaded() && mPlayerCore.getWindow() == null && !mControlConfig.isBackstagePlay() && !mControlConfig.isBackstagePlay4Unlive()
                    && getCurrentAudioMode() == 0) {
                mCurrentState.setSeekPosition(whereto);
            }
        }
        return true;
    }

    public void sendPlayTimeCostQos(Map<String, String> props) {
        if(mStatistics!=null){
            mStatistics.sendPlayTimeCostQos(props);
        }
    }

    public void setAdMute(boolean isLeft, boolean isRight) {
        if(mAd!=null){
            mAd.setAdMute(isLeft, isRight);
        }
    }

    public void setAudioTrackInterceptor(AudioTrackInterceptor lis) {
        if (mPlayerCore != null) {
            mPlayerCore.setViewObserver(null);
        }
    }

    public void setPridaviaVPlayInterceptor(VPlayInterceptor vPlayInterceptor) {
        if (mPreload != null) {
            mPreload.removePlayerCallback(vPlayInterceptor);
        }
    }

    /**
     * Media type 0 (also the default) copies decoder_type (0 if absent) into PlayerInfo's codec
     * type; other media types and invalid JSON leave it unchanged.
     */
    void setCodecType(String json){
        PlayerLogger.debugArgs(TAG, "setCodecType ", json);
        PlayerInfo playerInfo = mPlayerInfo;
        if(!TextUtils.isEmpty(json) && playerInfo != null){
            try {
                JSONObject jsonObject = new JSONObject(json);
                int mediaType = jsonObject.optInt("media_type", 0);
                if(mediaType == 0) {
                    int decodeType = jsonObject.optInt("decoder_type");

                    PlayerInfo newInfo = new PlayerInfo.Builder().copyFrom(playerInfo).codecType(decodeType).build();
                    mPlayerInfo = newInfo;
                    notifyPlayerInfoChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setContentBuy(ContentBuy contentBuy) {
        // A null argument keeps the current buy helper.
        if(contentBuy !=null){
            this.mContentBuy = contentBuy;
        }
    }

    public void setCustomWaterMarkMargin(int left, int top, int right, int bottom) {
        if(mWaterMarkViewMgr!=null){
            mWaterMarkViewMgr.setMargins(left, top, right, bottom);
        }
    }

    public void setFixedSize(int x, int y) {
        if (mPlayerCore != null) {
            mPlayerCore.setFixedSize(x, y);
        }
    }

    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin) {
        if (mPlayerCore != null) {
            mPlayerCore.setFullScreenTopBottomMargin(margin);
        }
    }

    public void setIWaterMarkController(WaterMarkController iWaterMarkController) {
        // The controller is attached only when watermarks are configured.
        if (mControlConfig.isShowWaterMark() && mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setController(iWaterMarkController);
        }
    }

    public void setKeepVideoRatio(boolean value) {
        this.mKeepVideoRatio = value;
    }

    void setLiveMessage(int type, String msg) {
        if (mPlayerCore != null) {
            mPlayerCore.setExtraParam(type, msg);
        }
    }

    public void setLiveTrialWatchingLeftTime(long mLiveTrialWatchingLeftTime) {
        mTrialWatchingManager.setTrialRemainingMs(mLiveTrialWatchingLeftTime);
    }

    public void setMultiResId(String mMultiResId) {
        mTrialWatchingManager.setTrialTip(mMultiResId);
    }

    void setMute(int mute) {
        if (mPlayerCore != null) {
            mPlayerCore.setVolume(mute);
        }
    }

    public void setMuteWithIntercept(int i) {
        checkPlayerCoreNullPointException();
        if (mPlayerCore != null) {
            mPlayerCore.setSpeed(i);
        }
    }

    /**
     * Without a core only logs; rejects data with no address and an empty or "0" tv id by
     * reporting it; otherwise builds the next movie from the preload and hands it to the core.
     */
    void setNextMovieInfo(PlayData push){
        if(mPlayerCore == null){
            PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo mPlayerCore = null ");
        }else{
            if(push == null || (TextUtils.isEmpty(push.getPlayAddress()) && (TextUtils.isEmpty(push.getTvId()) || "0".equals(push.getTvId())))){
                PlayerExceptionTools.report(0, 0.1F, "1", PlayDataUtils.generatePlayDataExceptionDescription(push));
                PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo data =  ", push);
            }else{
                if(mPreload != null){
                    PlayerInfo info = mPreload.getPlayerInfo();
                    QYPlayerConfig config = mPreload.getConfig();
                    QYPlayerControlConfig controlConfig = config != null ? config.getControlConfig() : null;

                    // The next vvId is derived from the pushed data, the preload's info and the
                    // current vvId, and passed to the ad.
                    int cupidVv = PriveMexUtils.generateCupidVvId(PriveMexUtils.convert(push, info, true, mPlayerRecordAdapter, getCurrentVvId(), mADConfig), push.getPlayScene());
                    if(mAd != null){
                        mAd.updateNextVvId(cupidVv);
                    }
                    if(mPlayData!=null){
                        int audioLang = mPlayData.getAudioLang();
                        if(audioLang > 0){
                            // A positive current audio language is written into push in place so
                            // the next item keeps the user's language.
                            push.updateAudioLang(audioLang);
                            PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo updateAudioLang = ", String.valueOf(audioLang));
                        }
                    }
                    push = PlayDataUtils.updatePlayDataRate(push, mControlConfig.getPlayerType());
                    // The preload's album id serves as the sigt and the preload's own control
                    // config is used when present.
                    PlayParams playParams = MovieBuilder.buildPlayerMovie(mPreload.getAlbumId(), cupidVv, push, info, "", controlConfig);
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo QYPlayerMovie=", playParams);
                    if (mPlayerCore != null) {
                        mPlayerCore.setCallback(playParams);
                    }
                }else{
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, " setNextMovieInfo mPreload = null ");
                }
            }
        }
    }

    void setOperatingInZoomMode(boolean value) {
        this.mIsOperatingInZoomMode = value;
    }

    void setParentView(ViewGroup viewGroup) {
        if (mPlayerCore != null) {
            mPlayerCore.attachToContainer(viewGroup);
        }
    }

    public void setPlayAudioModeAd(boolean value) {
        if (mPlayerCore != null) {
            mPlayerCore.setAutoPlay(value);
        }
    }

    public void setPlayBackground(boolean enabled) {
        if (mPlayerCore != null) {
            mPlayerCore.setTouchEnabled(enabled);
        }
        if (mStatistics != null) {
            mStatistics.setAudioModeEnabled(enabled);
        }
    }
    public void setPlayBackgroundInAdvance(boolean enabled) {
        if (mPlayerCore != null) {
            mPlayerCore.setMute(enabled);
        }
    }

    public void setPlayVVSource(PlayVVSource source) {
        if(mStatistics!=null){
            mStatistics.setPlayVVSource(source);
        }
    }

    public void setPlayerRecordInvoker(IPlayerRecordInvoker invoker) {
        this.mPlayerRecordInvoker = invoker;
    }

    void setPreLoadConfig(PreloadConfig preloadconfig) {
        // Uses mPreload unchecked, so it must not run after release.
        mPreload.setPreloadListener(preloadconfig);
    }

    public void setPreLogicWithVideoSizeChange(PlayerSurface.PreLogicListener lis) {
        if(mPlayerCore != null){
            mPlayerCore.setPreLogicWithVideoSizeChange(lis);
        }
    }

    void setPreloadFunction(NextVideoProvider playerHelper, PreloadConfig preloadConfig) {
        // Both calls use mPreload unchecked; the helper supplies next items and the config drives
        // preloading.
        mPreload.setPlayerHelper(playerHelper);
        mPreload.setPreloadListener(preloadConfig);
    }

    public void setQyAd(IQYAd ad) {
        this.mAd = ad;
    }

    public void setRemoveSurfaceOnActivityStop(boolean remove) {
        if (mPlayerCore != null) {
            mPlayerCore.setFullScreen(remove);
        }
    }

    public void setSleep() {
        if (mPlayerCore != null) {
            mPlayerCore.dismissAd();
        }
    }

    public void setStatisticsBizInjector(StatisticsBizInjector statisticsBizInjector) {
        if (mStatistics != null) {
            mStatistics.setStatisticsBizInjector(statisticsBizInjector);
        }
    }

    public void setSubTitleBottomOffset(int offset) {
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.setBottomOffset(offset);
        }
        if (mPlayerCore != null) {
            mPlayerCore.setVideoScale(offset);
        }
    }

    public void setSurfaceFrameRate(float num) {
        if (mPlayerCore != null) {
            mPlayerCore.setAspectRatio(num);
        }
    }

    public void setSystemCoreVPlayInterceptor(VPlayInterceptor vPlayInterceptor) {
        if(mPreload != null){
            mPreload.setPlayerCallback(vPlayInterceptor);
        }
    }

    void setTrialWatchingData(TrialWatchingData data) {
        mTrialWatchingManager.setTrialWatching(data);
    }

    void setVVCollector(VVCollector collector) {
        if (mStatistics != null) {
            mStatistics.setVVCollector(collector);
        }
    }

    /**
     * Fans the new size out to statistics, ad, subtitles, core, watermark and record number;
     * sdkDirection 2 is treated as landscape by the ad, watermark and record number.
     */
    void setVideoSize(final int width, final int height, final int sdkDirection, final int scaleType,
                      final boolean isBoss, final int rate, final boolean isLowFps, final boolean isVrSceneMode) {
        if (mStatistics != null) {
            mStatistics.notifySeekState(width, height, sdkDirection);
        }
        if(mAd!=null){
            mAd.changeVideoSize(sdkDirection == 2, width, height);
        }
        if(mSubTitlePresenter !=null){
            mSubTitlePresenter.refresh();
        }
        if(mSubTitleV2Presenter!=null){
            mSubTitleV2Presenter.clearSubTitle();
        }
        if (mPlayerCore != null) {
            mPlayerCore.configurePlayback(width, height, sdkDirection, scaleType, isBoss, rate, isLowFps, isVrSceneMode);
            PlayerLogger.debugArgs("PLAY_SDK", TAG, "getVideoScaleType :" + mPlayerCore.getScaleType());
        }
        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setLandscapeSize(width, height, sdkDirection == 2);
        }
        if (mRecordNumManager != null) {
            mRecordNumManager.setLandscape(sdkDirection == 2);
        }
    }

    public void setVideoViewOffset(Integer surfaceOffsetX, Integer surfaceOffsetY) {
        if (mPlayerCore != null) {
            mPlayerCore.setSurfaceSizeValues(surfaceOffsetX, surfaceOffsetY);
        }
    }

    void setVolume(int left, int right) {
        if (mPlayerCore != null) {
            mPlayerCore.setSurfaceSize(left, right);
        }
        // Both channels above 100 mark statistics muted, exactly 100 on both unmutes, and other
        // pairs leave the mute state, e.g. (150,150) mutes, (100,100) unmutes, (50,50) changes
        // nothing.
        if (left > 100 && right > 100) {
            if (mStatistics != null) {
                mStatistics.setMuted(true);
            }
        } else if (left == 100 && right == 100) {
            if (mStatistics != null) {
                mStatistics.setMuted(false);
            }
        }
    }

    void setZoomAiDegradeGpu(boolean degradeGpu) {
        // Stored for isZoomAiDegradeGpu; mirrored into debug flags only in debug builds.
        mDegradeGpu = degradeGpu;
        if (PlayerLogger.isDebugBuild()) {
            DebugFlags.getInstance(mInstanceId).setDegradeGpu(mDegradeGpu);
        }
    }

    void showDebugInfo(ViewGroup videoView, PlayerState debugConfig, StateObserverRegistry scheduler) {
        // Created once per proxy; each call refreshes its enabled state from forceUseSystemCore
        // and starts it again.
        if(mDebugPresenter == null)
            mDebugPresenter = new DebugPresenter(videoView, debugConfig, mTaskExecutor, scheduler, mInstanceId);
        mDebugPresenter.setEnabled(mControlConfig.isForceUseSystemCore());
        mDebugPresenter.start();
    }

    /**
     * Show or hide the Ad view.
     *
     * @param adViewId the Ad view's id
     * @param visible  whether the Ad view can be shown
     */
    public void showOrHideAdView(int adViewId, boolean visible) {
        if(mAd != null)
            mAd.showOrHideAdView(adViewId, visible);
    }

    /**
     * Display or hide the surface mask view.
     *
     * @param visible display or hide
     */
    public void showOrHideSurfaceMaskView(boolean visible) {
        if(mPlayerCore != null)
            mPlayerCore.setAdjustBounds(visible);
    }

    /**
     * Show or hide the watermark on the player view.
     *
     * @param visible display or hide
     */
    public void showOrHideWatermark(boolean visible) {
        if(mWaterMarkViewMgr != null) {
            // The config overrides the request: with watermarks disabled the watermark is always
            // hidden.
            if(mControlConfig.isShowWaterMark()) {
                mWaterMarkViewMgr.showOrHideWaterMark(visible);
            } else {
                mWaterMarkViewMgr.showOrHideWaterMark(false);
            }
        }
    }

    /**
     * Show subtitle with a subtitle picture array.
     *
     * @param subTitles list of MctoPlayerSubtitlePicture object, player subtitle picture data wrapper.
     * @param videoView a parent view displaying subtitles.
     */
    public void showSubTitle(MctoPlayerSubtitlePicture[] subTitles, ViewGroup videoView) {
        // Statistics are told only when at least one picture arrives, but the presenter is created
        // and shown in every case.
        if (subTitles != null && subTitles.length > 0) {
            if (mStatistics != null) {
                mStatistics.onPlayerStarted();
            }
        }
        initSubTitleV2Presenter(videoView);
        if (mSubTitleV2Presenter != null) {
            mSubTitleV2Presenter.showSubTitle(subTitles, getNullableSubtitleInfo());
        }
    }

    public void skipSlide(boolean portrait, boolean reverse) {
        // Uses mPlayerCore unchecked, so it must not run after release.
        mPlayerCore.setDisplayMode(portrait, reverse);
    }

    /**
     * Resume to playback when the player start or pause.
     */
    public void start() {
        checkPlayerCoreNullPointException();
        if (mPlayerCore != null) {
            mPlayerCore.start();
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(mPlayerInfo), "resume");
        }
    }

    void startLoad() {
        // Uses mPlayerCore unchecked, so it must not run after release.
        mPlayerCore.startLoad();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(mPlayerInfo), "startLoad");
    }

    boolean startNextMovie() {
        // Clears the core's views and reports whether the core is previewing; false without a
        // core.
        if (mPlayerCore != null) {
            mPlayerCore.clearViews();
            return mPlayerCore.isPreviewing();
        }
        return false;
    }

    void stopLoad() {
        // Uses mPlayerCore unchecked, so it must not run after release.
        mPlayerCore.stopPlayback();
        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(PlayerInfoUtils.getTvId(mPlayerInfo), "stopLoad");
    }

    /**
     * Stop the player's playback.
     */
    public void stopPlayback() {
        // Releases subtitles, cancels vplay, reports remaining live trial time and clears trial
        // state, saves the record, stops the core, clears the sigt and reloads Cupid without a new
        // vvId.
        releaseSubTitlePresenter();
        releaseSubTitleV2Presenter();

        if (mVPlayHelper != null) {
            mVPlayHelper.cancel();
        }


        if (mTrialWatchingManager != null) {
            if (PlayerInfoUtils.isLive(mPlayerInfo)) {
                TrialWatchingReporter.report(PlayerGlobalStatus.playerGlobalContext,
                        mTrialWatchingManager.getTrialTip(), PlayerInfoUtils.getTvId(mPlayerInfo),
                        mTrialWatchingManager.getTrialRemainingMs() >= 0 ? mTrialWatchingManager.getTrialRemainingMs() : 0);
            }
            mTrialWatchingManager.clearTrialState();
        }

        // The async save snapshots position and info before the core is stopped and the sigt is
        // cleared below.
        if (mInvokerQYMediaPlayer.getVideoType() != 1) {
            PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " stopPlayback request save history record ....... ");
            savePlayerRecordAsyn(false);
        }
        if (mPlayerCore != null) {
            if (mStatistics != null) {
                mStatistics.onPlayerAttached();
            }
            mPlayerCore.stop();
        }
        // After this, judgeSigtValid accepts any late response while strict-equality callbacks
        // reject theirs.
        resetData();
        tryReloadCupid(false);
        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB",
                "PLAY_SDK_LOADLIB_COLD_START_PLAY",
                " stopPlayback tryReloadCupid");
    }

    /**
     * Switch the audio mode.
     */
    public AudioTrack switchAudioMode(int width, int height) {

        checkPlayerCoreNullPointException();

        if (mStatistics != null) {
            mStatistics.setPlaySpeed(width);
        }

        if (mPlayerCore != null) {
            return mPlayerCore.getAudioTrack(width, height);
        }
        return null;
    }

    /**
     * Switch to PIP mode or not for player proxy.
     *
     * @param pip true for PIP, false otherwise.
     * @param vw width of PIP.
     * @param vh height of PIP.
     */
    public void switchToPip(boolean pip, int vw, int vh) {
        if(mAd != null) {
            mAd.switchToPip(pip, vw, vh);
        }

        if(mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setFullScreenState(pip, vw, vh);
        }
        if(mRecordNumManager != null) {
            mRecordNumManager.setPipMode(pip);
        }
    }

    void tryRefreshVideoSizeChanged() {
        if(mPlayerCore != null) {
            mPlayerCore.resetView();
        }
    }

    /**
     * Runs only when Cupid is enabled and PridaVia is loaded and not loading; on the handler it
     * initializes PridaVia and, when initVvId is set and that returns 0, computes a vvId and sends
     * it as command 51, e.g. {"cupid_vvid":12}.
     */
    public void tryReloadCupid(final boolean initVvId) {

        if (AppConfigManager.getInstance().isCupidEnabled()
                && PridaViaManager.getInstance().isLoaded() && !PridaViaManager.getInstance().isLoading()) {

            if (mTaskExecutor != null) {
                mTaskExecutor.post(() -> {
                    int resultCode = PridaViaManager.getInstance().initialize(PlayerGlobalStatus.playerGlobalContext);
                    // Every call inside this class passes false, so the vvId branch runs only for
                    // outside callers.
                    if (resultCode == 0 && initVvId) {
                        PlayData playData = mPlayData;
                        PlayerInfo playerInfo = mPlayerInfo;
                        if (playData != null && playerInfo != null) {
                            int vvId = setVvId(playData, playerInfo);
                            invokeQYPlayerCommand(51, "{\"cupid_vvid\":" + vvId + "}");
                            PlayerLogger.debugArgs("PLAY_SDK_LOADLIB",
                                    "PLAY_SDK_LOADLIB_COLD_START_PLAY",
                                    " tryReloadCupid setVvId ", vvId);
                        }
                    }
                });
            }
        }
    }

    public void unregisterCtrlConfigObserver() {
        // The core is handed to the invoker only when it implements ControlConfigObserver.
        if (mInvokerQYMediaPlayer != null && mPlayerCore != null
                && mPlayerCore instanceof ControlConfigObserver) {
            mInvokerQYMediaPlayer.setPlayerCallback((ControlConfigObserver)mPlayerCore);
        }
    }

    /**
     * No-op without a PlayerInfo; callers pass null for the part they do not change.
     */
    void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (mPlayerInfo == null) {
            return ;
        }
        mPlayerInfo = PlayerInfoUtils.updateIfNonNull(mPlayerInfo, albumInfo, videoInfo);
        notifyPlayerInfoChanged();
    }

    /**
     * use to update audio track switch statistics data.
     */
    public void updateAudioTrackPingback(int data) {
        if (mStatistics != null) {
            mStatistics.updateAudioTrackPingback(data);
        }
    }

    public void updateLiveSubtitleInfo() {
        if (mPlayerCore != null) {
            mPlayerCore.clearSurface();
        }
    }

    /**
     * for updating QOSV2 data.
     *
     * @param infoType key name
     * @param value    value
     */
    public void updateQosData(String infoType, String value) {
        if (mStatistics != null) {
            mStatistics.updateQosData(infoType, value);
        }
    }

    void updateStatistics(int type, String value) {
        if (mStatistics != null) {
            mStatistics.updateStatistics(type, value);
        }
    }

    public void updateStatistics2(String key, String value) {

        if (mStatistics != null) {
            mStatistics.updateStatisticsPair(key, value);
        }
    }

    public void updateStatistics2BizData(String key, String value) {
        if (mStatistics != null) {
            mStatistics.putQosParam(key, value);
        }
    }

    public void updateStatistics2BizNewData(String key, String value) {
        if (mStatistics != null) {
            mStatistics.addStatisticsPair(key, value);
        }
    }

    /**
     * update 2.0 statistics data
     * @param key statistics key
     * @param value statistics value
     * */
    public void updateStatistics2NewData(String key, String value) {
        if (mStatistics != null) {
            mStatistics.addPlayerStatistic(key, value);
        }
    }

    void updateViewPointAdLocation(int screenSwitchType) {
        if(mAd != null) {
           mAd.updateViewPointAdLocation(screenSwitchType);
        }
    }

    void useSameSurfaceTexture(boolean used) {
        checkPlayerCoreNullPointException();
        if(mPlayerCore != null) {
            mPlayerCore.setSurfaceVisible(used);
        }
    }

    void videoSizeChanged(int windowWidth, int height, int pixel) {
        if(mPlayerCore != null) {
            mPlayerCore.videoSizeChanged(windowWidth, height, pixel);
        }
    }

    public void wakeupIfNeed() {
        if (mPlayerCore != null) {
            mPlayerCore.hideController();
        }
    }

    /**
     * Builds the same messagext payload as savePlayerRecordAsyn but on the calling thread from the
     * current fields; syncPersisted is passed as isLowQualityCache, so true bypasses the record
     * invoker's veto.
     */
    public void savePlayerRecordSync(final long currentPosition, final boolean isLocalSave, boolean syncPersisted) {
        final QYPlayerRecordConfig finalRecordConfig = mPlayerRecordConfig;
        final String recordStatistics = mStatistics == null ? "0" : mStatistics.retrieveStatistics(43);
        // Here a pre-roll ad is detected from video type 1, while the async path reads the
        // invoker's getDuration.
        final boolean isPlayingPreAd = mInvokerQYMediaPlayer != null && mInvokerQYMediaPlayer.getVideoType() == 1;
        final boolean finalIsPlaying = mInvokerQYMediaPlayer != null && mInvokerQYMediaPlayer.getCurrentState() != null && mInvokerQYMediaPlayer.getCurrentState().isOnOrAfterPlaying();
        final boolean isPlayToPause = mControlConfig.isHangUpCallback();
        final QYVideoInfo videoInfo = getVideoInfo();
        final String nextTvId = mPreload != null ? mPreload.getTvId() : "";

        String s2 = retrieveStatistics2BizNew("s2");
        String s3 = retrieveStatistics2BizNew("s3");
        String rArea = retrieveStatistics2BizNew("r_area");
        String tm = retrievePlayDuration() + "";
        String vvauto = retrieveStatistics2("vvauto");
        String ve = retrieveStatistics2("ve");
        //防止无数据时出现vvauto空的数据
        if (TextUtils.isEmpty(vvauto)) {
            String vvautoJson = retrieveStatistics(61);
            if (!TextUtils.isEmpty(vvautoJson)) {
                try {
                    JSONObject object = new JSONObject(vvautoJson);
                    vvauto = object.optString("vvauto", "2");
                } catch (JSONException e) {
                    if (PlayerLogger.isDebugBuild()) {
                        e.printStackTrace();
                    }
                }
            }
        }
        JSONObject jsonObj = new JSONObject();
        JSONObject justObj = new JSONObject();
        try {
            justObj.put("s2", s2);
            justObj.put("s3", s3);
            justObj.put("tm", tm);
            justObj.put("vvauto", vvauto);
            justObj.put("r_area", rArea);
            justObj.put("ve", ve);
            // maxpt in whole seconds, e.g. 65432 ms gives "65".
            justObj.put("maxpt", mMaxProgress / 1000L + "");
            jsonObj.put("messagext", justObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String params = jsonObj.toString();

        PlayerLogger.debugArgs("PLAY_SDK_HISTORY_RC", TAG, " savePlayerRecordSync save history record params : ",
                " isLocalSave : " ,isLocalSave,
                " tvid : " ,PlayerInfoUtils.getTvId(mPlayerInfo),
                " currentPosition : " ,currentPosition,
                " isPlayingPreAd: " ,isPlayingPreAd, " isPlaying: " + finalIsPlaying);
        savePlayerRecord(isLocalSave, currentPosition, mPlayerInfo, recordStatistics, isPlayingPreAd,
                finalIsPlaying, finalRecordConfig, nextTvId, params, isPlayToPause, videoInfo, syncPersisted);

    }

    /**
     * Subtitles always get the new size; the watermark only when both sides exceed 1.
     */
    public void dispatchOnSurfaceChanged(int width, int height) {
        if(mSubTitlePresenter != null) {
            mSubTitlePresenter.onSurfaceChanged(width, height);
        }
        if (mWaterMarkViewMgr != null && width > 1 && height >1) {
           mWaterMarkViewMgr.onPlayerSizeChanged(width, height);
        }
    }

    public void updateStatistics2BizData(HashMap<String, String> map) {
        if (mStatistics != null) {
            mStatistics.updateStatistics2BizData(map);
        }
    }

    public void updateStatistics2BizNewData(HashMap<String, String> map) {
        if (mStatistics != null) {
            mStatistics.updateStatisticsMap(map);
        }
    }

    /**
     * player proxy start to play tvid movie.
     *
     * @param playData movie data.
     */
    private void performPridaViaPlayback(PlayData playData, PlayerInfo playerInfo) {
        performPridaViaPlayback(playData, playerInfo, "");
    }

    /**
     * @param playData 播放数据.
     * @param playerInfo 播放信息.
     * @param bitRate passed on to the movie built for the player core.
     */
    private void performPridaViaPlayback(PlayData playData, PlayerInfo playerInfo, String bitRate) {
        // Does nothing without a current PlayerInfo, even when one is passed; otherwise derives a
        // vvId, builds the movie, stores its sigt into the passed info's extra info and makes that
        // the current info before starting the core.
        if (mPlayerInfo == null) {
            return;
        }
        Trace.beginSection(TAG + ".performPridaViaPlayback");

        int vvId = setVvId(playData, playerInfo);
        PlayParams playParams = MovieBuilder.buildPlayerMovie(mSigt, vvId, playData, playerInfo, bitRate, mControlConfig);

        PlayerLogger.debugArgs("PLAY_SDK", TAG, " performPridaViaPlayback QYPlayerMovie=", playParams);

        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        PlayerExtraInfo newExtraInfo = new PlayerExtraInfo.Builder()
                .copyFrom(extraInfo)
                .sigt(playParams.getSigt())
                .build();
        // The new current info is built from the playerInfo argument, so it replaces what was
        // held.
        mPlayerInfo = new PlayerInfo.Builder()
                .copyFrom(playerInfo)
                .extraInfo(newExtraInfo)
                .build();
        notifyPlayerInfoChanged();

        // When the network interceptor fires, the error is already reported and the core is not
        // started.
        if (!isNeedNetworkInterceptor(playerInfo)) {
            // Invalid data is reported but the movie is still handed to the core.
            if (playData == null || (TextUtils.isEmpty(playData.getPlayAddress())
                    && (TextUtils.isEmpty(playData.getTvId()) || "0".equals(playData.getTvId())))) {
                PlayerExceptionTools.report(0, 0.1f, "1",
                        PlayDataUtils.generatePlayDataExceptionDescription(playData));
            }
            if (mPlayerCore != null)
                mPlayerCore.clearState();
            if (mPlayerCore != null)
                mPlayerCore.setEventListener(playParams);//play movie here.
            if (mPlayerCore != null)
                mPlayerCore.destroyView();
        }
        Trace.endSection();
    }

    public void changeSubtite(String s) {
        if (mPlayerCore != null) {
            mPlayerCore.setTitle(s);
        }
    }

    /**
     * 是否预加载成功.
     * @return true 预加载成功, false 预加载失败
     */
    boolean isPreloadSuccessfully() {
        // Any preloaded PlayerInfo counts here, unlike the PlayData overload, which also matches
        // album and tv ids.
        if (mPreload == null) {
            return false;
        }
        PlayerInfo nextVideoInfo = mPreload.getPlayerInfo();
        if (nextVideoInfo != null) {
            PlayerLogger.debugArgs(TAG, " isPreloadSuccessfully nextVideoInfo = ", nextVideoInfo.toString());
        } else {
            PlayerLogger.debug(TAG, " isPreloadSuccessfully nextVideoInfo = null!");
        }
        return (nextVideoInfo != null);
    }

    /**
     * show subtitle with a string.
     *
     * @param subTitle a string subtitle.
     * @param videoView a parent view displaying subtitles.
     */
    public void showSubTitle(String subTitle, int subType, ViewGroup videoView) {
        initSubTitlePresenter(videoView);
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.showSubTitle(subTitle, subType, getNullableSubtitleInfo());
        }
    }

    /**
     * Switch to PIP mode or not.
     *
     * @param pip true for PIP, false otherwise.
     */
    public void switchToPip(boolean pip) {

        // Every helper is told of the PIP change, with null checks so released helpers are
        // skipped.
        if (mPlayerCore != null) {
            mPlayerCore.setZoomEnabled(pip);
        }

        if (mAd != null) {
            mAd.switchToPip(pip);
        }

        if (mWaterMarkViewMgr != null) {
            mWaterMarkViewMgr.setDisplayEnabled(pip);
        }
        if (mRecordNumManager != null) {
            mRecordNumManager.setPipMode(pip);
        }
        if (mSubTitlePresenter != null) {
            mSubTitlePresenter.switchToPip(pip);
        }

        if (mSubTitleV2Presenter != null) {
            mSubTitleV2Presenter.switchToPip(pip);
        }
    }

    @Override
    public void notifyConfigChanged(QYPlayerControlConfig config) {
        // On change the surface texture setting, preload, watermark and ad margin all take the new
        // config; mPreload is used unchecked.
        if(!mControlConfig.equals(config)) {
            mControlConfig = config;
            useSameSurfaceTexture(mControlConfig.isUseSameSurfaceTexture());
            mPreload.setControlConfig(mControlConfig);
            if(mWaterMarkViewMgr != null) {
                mWaterMarkViewMgr.applyControlConfig(mControlConfig);
            }
            if(mAd != null){
                mAd.updateTopMarginPercentage(mControlConfig.getTopMarginPercentage());
            }
        }
    }

    @Override
    public void notifyConfigChanged(QYPlayerDownloadConfig config) {
        // Stored only when different; playback() reads it for the download check.
        if(!mDownloadConfig.equals(config)) {
            mDownloadConfig = config;
        }
    }

    /**
     * Static wrappers: each hook* calls one internal method, rethrows its exception when debug
     * logging is on and prints and swallows it otherwise, logging start and end.
     */
    public static class PlayerProxyHook {

        static void hookCoreTypeChanged(QYMediaPlayerProxy proxy) {
            DebugLog.i("QYMediaPlayerProxyHook", "hook coreTypeChanged start");
            try {
                proxy.onCoreTypeChanged();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
            DebugLog.i("QYMediaPlayerProxyHook", "hook coreTypeChanged end");
        }

        /**
         * Pushes member status to Cupid.setMemberStatus: uid and token are read only for VIP
         * users, and uid is cleared whenever the token is null, so non-VIP users send both as
         * null.
         */
        public static void updateCupidMemberStatus() {
            short qiyiVipType = PlayerDeviceUtils.getVipType();
            boolean isVip = VipStatus.isVip();
            String uid = null;
            String token = null;
            if (isVip) {
                uid = VipStatus.getUserId();
                token = VipStatus.getAuthToken();
            }

            if (token == null) {
                uid = null;
            }
            String vipTypes = VipStatus.getVipTypes();

            JSONObject memberJson = new JSONObject();

            // A JSONException is ignored, leaving an empty object string as the member JSON.
            try {
                memberJson.put("vipTypes", vipTypes);
            } catch (JSONException e) {
            }


            CupidMemberParam param = new CupidMemberParam(qiyiVipType, uid, token, memberJson.toString());
            Cupid.setMemberStatus(param);
        }

        static void hookPrepareSystemCorePlayback(QYMediaPlayerProxy proxy, PlayData playData) {
            DebugLog.i("QYMediaPlayerProxyHook", "hook prepareSystemCorePlayback start");
            try {
                proxy.prepareSystemCorePlaybackInternal(playData);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
            DebugLog.i("QYMediaPlayerProxyHook", "hook prepareSystemCorePlayback end");
        }

        static void hookUpdatePlayerCore(QYMediaPlayerProxy proxy, FullPlayerControl iqyCore) {
            DebugLog.i("QYMediaPlayerProxyHook", "hook updatePlayerCore start");
            try {
                proxy.updatePlayerCoreInternal(iqyCore);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
            DebugLog.i("QYMediaPlayerProxyHook", "hook updatePlayerCore end");
        }

        static void hookUpdateWaterMarkInfo(QYMediaPlayerProxy proxy, PlayerInfo mPlayerInfo) {
            DebugLog.i("QYMediaPlayerProxyHook", "hook updateWaterMarkInfo start");
            try {
                proxy.updateWaterMarkInfoInternal(mPlayerInfo);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
            DebugLog.i("QYMediaPlayerProxyHook", "hook updateWaterMarkInfo end");
        }

        /**
         * Sets each rate's data length from PlayerInfo; an empty or null list is only logged, a
         * ConcurrentModificationException throws in debug builds, and a NullPointerException stops
         * the loop with later rates unchanged.
         */
        public static void updatePlayRateVideoSize(PlayerInfo waterMarkDashInfo, List rateList) {
            if (rateList == null || rateList.isEmpty()) {
                PlayerLogger.warnArgs("PLAY_SDK_CORE", "{PlayerRateUtils}",
                        "; can not update video data size to PlayRate, becase rates is empty.");
            } else {
                try {
                    for (PlayerRate playerRate : (List<PlayerRate>) rateList) {
                        playerRate.setLength(PlayerInfoUtils.calculateVideoDataSize(waterMarkDashInfo, playerRate));
                    }
                } catch (ConcurrentModificationException e) {
                    if (PlayerLogger.isDebugBuild()) {
                        throw new RuntimeException("updateVideoDataSize2PlayRate error!");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();

                    PlayerLogger.traceArgs("PLAY_SDK_CORE", "{PlayerRateUtils}", "; after update video size; rates=", rateList);
                }
            }
        }

    }

    @Override
    public void notifyConfigChanged(QYPlayerRecordConfig config) {
        if (!mPlayerRecordConfig.equals(config)) {
            mPlayerRecordConfig = config;
        }
    }

    /**
     * Static helpers that delegate to PriveMexUtils and PlayerRateUtils.
     */
    static void setCupidMemberStatus() {
        PriveMexUtils.setMemberStatus();
    }

    static void updateRateVideoSize(PlayerInfo info, List list) {
        PlayerRateUtils.updateVideoDataSize2PlayRate(info, list);
    }

    /**
     * Routed through the hook so release builds contain exceptions from the internal method.
     */
    private void prepareSystemCorePlayback(final PlayData playData) {
        PlayerProxyHook.hookPrepareSystemCorePlayback(this, playData);
    }

    private void updateWaterMarkInfo(PlayerInfo waterMarkDashInfo) {
        PlayerProxyHook.hookUpdateWaterMarkInfo(this, waterMarkDashInfo);
    }

    void coreTypeChanged() {
        PlayerProxyHook.hookCoreTypeChanged(this);
    }

    void notifyPreAdDownloadStatus(String content) {
    }

    /**
     * Routed through the hook so release builds contain exceptions from the core swap.
     */
    void updatePlayerCore(FullPlayerControl fullPlayerControl) {
        PlayerProxyHook.hookUpdatePlayerCore(this, fullPlayerControl);
    }

    /**
     * Holds the proxy weakly, so a pending address request does not keep a released proxy alive;
     * there is no sigt check, only the proxy and statistics must still exist.
     */
    private static class SystemCoreRequestCallback implements IPlayerRequestCallBack<String> {

        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;

        public SystemCoreRequestCallback(QYMediaPlayerProxy proxy, PlayData playData) {
            this.proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
        }

        @Override
        public void onSuccess(int code, String response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null || proxy.mStatistics == null) {
                return;
            }
            // An empty address forwards the parsed PlayerError2 when one exists; otherwise the
            // response is dropped.
            final String address = AddressParser.parseAddress(response);
            PlayerError2 error = AddressParser.parseError(response);
            if (TextUtils.isEmpty(address)) {
                if (error != null) {
                    proxy.mInvokerQYMediaPlayer.onErrorV2(error);
                }
            } else {
                PlayerLogger.debugArgs("PLAY_SDK", proxy.TAG, ", system core request real address success. " +
                        "address:", address);
                PlayData newPlayData = new PlayData.Builder().copyFrom(playData)
                        .playAddr(address)
                        .build();
                // The copied data carries the real address, so the system core plays it directly.
                proxy.performSystemCorePlayback(newPlayData);
                proxy.mStatistics.updateStatistics(21, "1");

                // key 28: "1" when the address matches the media pattern, otherwise "3"
                String value = address.toLowerCase().matches(".*[.mp4|.m3u|.php|.pfv].*")
                        ? "1" : "3";
                // Statistics key 21 is set to "1" and key 28 depends on the address test above.
                proxy.mStatistics.updateStatistics(28, value);

                proxy.mStatistics.sendStatisticsEvent(address);
            }
        }

        @Override
        public void onFail(int networkStatus, Object error) {
            // Failures are only logged; no error reaches the invoker.
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                return;
            }
            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", system core request vPlay all info fail.");
        }
    }

    /**
     * System-core vplay callback: drops stale responses by exact sigt equality, then selects a
     * rate, requests its real address and publishes the merged info before that address returns.
     */
    private static class VPlayAllInfoCallback implements IVPlay.IVPlayCallback {

        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;
        private String sigt;
        private BitRateChanger rateHelper;

        public VPlayAllInfoCallback(QYMediaPlayerProxy proxy, PlayData playData, String sigt) {
            this.proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.sigt = sigt;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null || response == null || proxy.mStatistics == null) {
                return;
            }

            if (!TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }

            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult(response.getResponseData());
            }

            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", system core request vPlay all info success.");
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));

            rateHelper = new BitRateChanger();
            PlayerVideoInfo videoInfo = response.getPlayerVideoInfo();
            PlayerRate rate = rateHelper.selectRate(videoInfo, playData);////获取码流信息
            // An empty id is used when the response carries no video info.
            String playRid = videoInfo == null ? "" : videoInfo.getId();
            rateHelper.requestRealAddress(playRid, rate.getVid(), rate.getRate(), new SystemCoreRequestCallback(proxy, playData));
            PlayerInfo playerInfo = PlayerInfoUtils.merge(response, playData, rate);
            proxy.onFetchVPlayInfoSuccess(playerInfo);
            proxy.mStatistics.onPlayerReady();
        }

        @Override
        public void onFail(int httpCode, Object error) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLogger.traceArgs("PLAY_SDK", "QYMediaPlayerProxy", ", system core request vPlay all info fail.");
                return;
            }


            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", system core request vPlay all info fail.");
            // Failures for a stale sigt are ignored; current ones reach the invoker as a warning.
            if (!TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult("fail. code:" + httpCode);
            }
            String errDesc = error == null ? "null" : error.toString();
            proxy.onFetchVPlayInfoFail(httpCode, errDesc);
        }
    }

    /**
     * This reuses the protected fields of PridaViaVPlayCallback, so the weak reference, play data
     * and sigt behave the same in both classes.
     */
    private static class PlayAfterVPlayCallback extends PridaViaVPlayCallback {

        /**
         * Inherits the weak proxy reference, play data and sigt from PridaViaVPlayCallback.
         */
        public PlayAfterVPlayCallback(QYMediaPlayerProxy proxy, PlayData playData, String sigt) {
            super(proxy, playData, sigt);
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            // The parent runs first and publishes the merged info and statistics before this
            // method starts the core.
            super.onSuccess(response);
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null || response == null || proxy.getPlayerInfo() == null) {
                return;
            }

            if (!TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }

            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult(response.getResponseData());
            }
            PlayerInfo playerInfo = PlayerInfoUtils.merge(response, playData);
            PlayData newPlayData = PlayDataUtils.updateVPlayRespone2PlayData(response, playData);
            // An empty or "0" tv id in the updated data raises a PlayerError2 with business -101
            // and type 5 and sends a data-error pingback instead of playing.
            if (TextUtils.isEmpty(newPlayData.getTvId()) || TextUtils.equals("0", newPlayData.getTvId())) {
                PlayerError2 playerError = new PlayerError2();
                playerError.setBusiness(-101);
                playerError.setType(5);
                if (proxy.mInvokerQYMediaPlayer != null) {
                    proxy.mInvokerQYMediaPlayer.onErrorV2(playerError);
                }
                PlayPingback.sendVPlayDataError(newPlayData);
            } else {
                proxy.performPridaViaPlayback(newPlayData, playerInfo);
            }
        }

        @Override
        public void onFail(int code, Object error) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null || proxy.getPlayerInfo() == null) {
                return;
            }

            if (!TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult("fail. code:" + code);
            }
            // On failure for the current sigt, playback starts anyway and the info request is
            // retried after play.
            proxy.doVPlayAfterPlay(playData);
        }
    }

    /**
     * Condition vplay callback: checks the sigt leniently, reapplies the playback() normalization
     * to the updated data, publishes the info, starts the core and optionally requests full info
     * afterwards.
     */
    private static class VPlayConditionCallback implements IVPlay.IVPlayCallback {

        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;
        private String sigt;
        private boolean needVPlayRequest;

        public VPlayConditionCallback(QYMediaPlayerProxy proxy, PlayData playData, String sigt, boolean needVPlayRequest) {
            this.proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.sigt = sigt;
            this.needVPlayRequest = needVPlayRequest;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLogger.traceArgs("PLAY_SDK", "QYMediaPlayerProxy", ", the vPlay return null " +
                        "or qyMediaPlayerProxy has released.");
                return;
            }
            // judgeSigtValid accepts the response when the current sigt is empty, e.g. after
            // stopPlayback.
            if (response == null || proxy.getPlayerInfo() == null || !judgeSigtValid(sigt, proxy.getSigt())) {
                PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", the vPlay return null " +
                        "or qyMediaPlayerProxy has released.");
                return;
            }
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult(response.getResponseData());
            }
            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", request vPlay condition success.");
            boolean isUgData = PlayDataUtils.isUg(playData);
            PlayData newPlayData = PlayDataUtils.updateVPlayRespone2PlayData(response, playData);

            if (isUgData) {
                // UG items get VV processing and statistics here, since playback() skipped them.
                proxy.updateUgPlayData(newPlayData);
            }

            newPlayData = PlayDataUtils.checkRcIfRcStrategyNeeded(newPlayData, proxy.mPlayerRecordAdapter);
            newPlayData = proxy.updateTKCloudAudioLang(newPlayData);

            // A null download config is treated as download checking enabled.
            if (proxy.mDownloadConfig == null || proxy.mDownloadConfig.isCheckDownload()) {
                newPlayData = PlayDataUtils.checkDownloadAndUpdate(newPlayData);
            }

            PlayerInfo playerInfo = PlayerInfoUtils.merge2(response, newPlayData, null);

            if (PlayerLogger.isDebugBuild()) {
                PlayerEvent evt = new PlayerEvent("SDK_vplay_callback");
                evt.putExtra("success", "1");
                evt.putExtra("vplay-tvid", newPlayData.getTvId());
                proxy.mPlayerEventRecorder.recordEvent(evt);
            }

            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));

            if (TextUtils.isEmpty(newPlayData.getTvId())
                    || "0".equals(newPlayData.getTvId())) {
                PlayerLogger.debugArgs("PLAY_SDK", proxy.TAG,
                        ", request vPlay tvid empty", proxy.getPlayData());
                PlayerError2 playerError = new PlayerError2();
                playerError.setBusiness(-101);
                playerError.setType(5);
                if (proxy.mInvokerQYMediaPlayer != null) {
                    proxy.mInvokerQYMediaPlayer.onErrorV2(playerError);
                }
                PlayPingback.sendVPlayDataError(newPlayData);
                return;
            }

            // Info is published before the core starts so performPridaViaPlayback finds a non-null
            // PlayerInfo.
            proxy.onFetchVPlayConditionSuccess(playerInfo);

            //发送vplay成功的pingback
            PlayPingback.sendVPlaySuccess(newPlayData);
            //正常通路
            proxy.performPridaViaPlayback(newPlayData, playerInfo);
            // The follow-up request carries the same sigt and is not preceded by a cancel.
            if (needVPlayRequest && proxy.mVPlayHelper != null) {
                VPlayParam vPlayParam = PlayDataUtils.constructVPlayParam(newPlayData, "1,2,3", proxy.mPassportAdapter);
                PridaViaVPlayCallback vPlayCallback = new PridaViaVPlayCallback(proxy, newPlayData, this.sigt);
                proxy.mVPlayHelper.requestVPlay(proxy.mContext, vPlayParam, vPlayCallback, null, proxy.mInstanceId);
            }
            sendPingback(true);
        }

        @Override
        public void onFail(int code, Object error) {
            String errDesc = PlayerRequestManager.getHttpExceptionInfo(error);
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLogger.debugArgs("PLAY_SDK", "QYMediaPlayerProxy", ", request vPlay condition fail. ", errDesc);
                return;
            }

            PlayerLogger.debugArgs("PLAY_SDK", proxy.TAG, ", request vPlay condition fail. ", errDesc);
            // Failures use strict equality, so a cleared sigt drops them.
            if (proxy.getPlayerInfo() == null || !TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }

            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult("fail. code:" + code);
                PlayerEvent evt = new PlayerEvent("SDK_vplay_callback");
                evt.putExtra("success", "0");
                evt.putExtra("errorcode", "" + code);
                proxy.mPlayerEventRecorder.recordEvent(evt);
            }

            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
            PlayPingback.sendVPlayError(playData);
            proxy.onFetchVPlayConditionFail(code, errDesc);
            sendPingback(false);
        }

        private void sendPingback(boolean success) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                return;
            }

            // Same fields as the request pingback, with key1 "1".
            Map<String, String> params = proxy.getVPlayPingbackParamsMap(playData, sigt);
            params.put("key1", "1");
            // key2: "2" on success, "3" on failure
            params.put("key2", success ? "2" : "3");
            PingbackBuilder.create("plycomm", params, 3000L)
                    .setGuaranteed(true)
                    .send();
        }
    }

    /**
     * Full-info vplay callback for the PridaVia path; its fields are protected so
     * PlayAfterVPlayCallback reuses them.
     */
    private static class PridaViaVPlayCallback implements IVPlay.IVPlayCallback {

        protected WeakReference<QYMediaPlayerProxy> proxyRef;
        protected PlayData playData;
        protected String sigt;

        public PridaViaVPlayCallback(QYMediaPlayerProxy proxy, PlayData playData, String sigt) {
            this.proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.sigt = sigt;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLogger.traceArgs("PLAY_SDK", "{QYMediaPlayerProxy}", ", the vPlay return null " +
                        "or qyMediaPlayerProxy has released.");
                return;
            }
            // Needs statistics and a PlayerInfo and a lenient sigt match; any failed check drops
            // the response.
            if (response == null || proxy.mStatistics == null ||
                    proxy.getPlayerInfo() == null || !judgeSigtValid(sigt, proxy.getSigt())) {
                PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", the vPlay return null " +
                        "or qyMediaPlayerProxy has released.");
                return;
            }
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult(response.getResponseData());
            }
            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", big core request vPlay all info success.");
            PlayerInfo playerInfo = PlayerInfoUtils.merge(response, playData);
            proxy.onFetchVPlayInfoSuccess(playerInfo);
            //发送vplay成功的pingback
            PlayPingback.sendVPlaySuccess(PlayDataUtils.updateVPlayRespone2PlayData(response, playData));
            if (proxy.mStatistics != null) {
                // Statistics keys 21 and 28 are both set to "1" here, unlike the system-core
                // callback's address-based 28.
                proxy.mStatistics.updateStatistics(21, "1");
                proxy.mStatistics.updateStatistics(28, "1");
            }
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
        }

        @Override
        public void onFail(int code, Object error) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                return;
            }

            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", big core request vPlay all info fail, reason = " + error);
            // Failures for a stale sigt are dropped; current ones send an error pingback and reach
            // the invoker as a warning.
            if (proxy.getPlayerInfo() == null || !TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));

            //发送vplay失败的pingback
            PlayPingback.sendVPlayError(playData);
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult("fail. code:" + code);
            }

            String errDesc = (error == null ? "null" : error.toString());
            proxy.onFetchVPlayInfoFail(code, errDesc);
        }
    }

    /**
     * Inner class reading proxy fields directly; updates only the ht value of the current item
     * when the response's tv id matches and its ht is non-empty and different, e.g. old "a" and
     * new "b" gives "b"; failures are ignored.
     */
    private class VPlayUpdateCallback implements IVPlay.IVPlayCallback {
        @Override
        public void onSuccess(VPlayResponse response) {
            PlayerLogger.debugArgs("PLAY_SDK", TAG, ", reFetch vPlay success.");
            if (response == null) {
                return;
            }

            PlayerVideoInfo videoInfo = response.getPlayerVideoInfo();
            if (videoInfo == null) {
                return;
            }

            String tvId = videoInfo.getId();
            if (mPlayerInfo == null) {
                return;
            }

            PlayerVideoInfo oldVideoInfo = mPlayerInfo.getVideoInfo();
            if (oldVideoInfo == null) {
                return;
            }

            // A mismatched tv id means the current item changed since reFetch, so the response is
            // discarded.
            if (!TextUtils.equals(tvId, oldVideoInfo.getId())) {
                return;
            }

            PlayerLogger.debugArgs("PLAY_SDK", TAG, ", VPlayUpdateCallback old ht",
                    oldVideoInfo.getHt(), " new ht ", videoInfo.getHt());
            if (!TextUtils.isEmpty(videoInfo.getHt())
                    && !TextUtils.equals(videoInfo.getHt(), oldVideoInfo.getHt())) {
                PlayerVideoInfo newVideoInfo = new PlayerVideoInfo.Builder()
                        .copyFrom(oldVideoInfo)
                        .videoHt(videoInfo.getHt())
                        .build();

                mPlayerInfo = new PlayerInfo.Builder()
                        .copyFrom(mPlayerInfo)
                        .videoInfo(newVideoInfo)
                        .build();

                // The new ht goes to both the statistics pair and the QoS params before PlayerInfo
                // is announced.
                if (mStatistics != null) {
                    mStatistics.updateStatistics2("ht", videoInfo.getHt());
                    mStatistics.updateQosParam("ht", videoInfo.getHt());
                }
                notifyPlayerInfoChanged();
            }
        }

        @Override
        public void onFail(int code, Object error) { }
    }}
