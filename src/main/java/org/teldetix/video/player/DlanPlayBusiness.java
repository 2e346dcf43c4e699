/*
 * Drives casting of a video from the phone to a TV-side device through a bound QimoService. It
 * binds the service, picks a DlnaCastBusiness or QimoCastBusiness controller by the connected
 * device's type, connects, and pushes the video and its playlist. It then tracks playback and
 * forwards results to a CastCallback. Shared playback data lives in the DlanPlayDataCenter
 * singleton, which every step reads and writes. WorkerHandler, on the main looper, dispatches
 * update, device, state, polling, init-check and record-save messages, while DLNA state polls run
 * on a separate HandlerThread and feed stateResultListener. The service must be attached before a
 * push, since most commands do nothing while qimoService is null.
 */
package org.teldetix.video.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.plugin.qimo.QimoDevicesDescInPlugin;
import com.velreren.plugin.qimo.QimoService;
import com.velreren.video.speaker.galroto.v2.bean._B;

import hessian.Qimo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.qimo.businessdata.CastVideoState;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionPositionResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStateResult;
import org.teldetix.video.qimo.eventdata.QimoBroadcastData;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.RC;

import app.log4.LogWriter;
import app.player2.BitStreamType;
import app.player2.DlanPlayDataCenter;
import app.player2.PlayerInfo2;
import app.player2.SeekPositionChecker;
import app.cast.PassportUtils;
import app.cast.DlanPingback;
import app.cast.PlayRecordUtils;
import dlan.module.DlanSessionHolder;
import app.dialog2.ToastHelper;
import cast.LiveUrlRequest;
import cast.CastM3u8Request;
import cast2.CastServiceInfo;
import cast2.DeviceTypes;
import playlist.PlaylistSource;

/**
 * Holds the Activity only through a WeakReference, and release() drops the callback, handler and
 * poll thread. State is split between fields here and the DlanPlayDataCenter singleton, so two
 * instances alive at once would share the singleton's values.
 */
public class DlanPlayBusiness {

	/**
	 * Result of asking for the play address (m3u8) of a video to cast: success (with whatever
	 * the request hands on), failure with its code, or a failed authorization.
	 */
	public interface GetM3u8UrlCallback {
		void onSuccess(Object... args);

		void onFailtrue(String code);

		void onAuthenFailed();
	}

	private static final String TAG = "DlanPlayBusiness";

	public static boolean sEnabled;

	/**
	 * Process-wide singleton shared with the controllers and listeners. Cast mode, current Qimo,
	 * play status, times and lists written here are what later steps read, so the order of writes
	 * within a method matters.
	 */
	final DlanPlayDataCenter dataCenter;
	private WeakReference<Activity> activityRef;
	private int sourceType;
	/**
	 * Receives every UI notification. It is set to null in release(), so most uses check it first.
	 */
	CastCallback viewCallback;
	private PlaylistSource playlistSource;
	/**
	 * Gates the DLNA state poll loop: MSG_ON_RECEIVED_PLAY_STATE only polls and reschedules itself
	 * while this is true. Pushing a video and onExitQimo set it false; onActivityResumed and
	 * onUpdateVideo set it back to true in cast mode 1.
	 */
	boolean pollingEnabled = true;

	/**
	 * Message codes handled by WorkerHandler.handleMessage. Each comes from a different entry
	 * point: broadcast events, state transitions, resume or update calls, controller init and the
	 * save timer.
	 */
	private static final int MSG_ON_DEVICE_CHANGE = 0;
	private static final int MSG_ON_UPDATE_CURRENT_VIDEO = 1;
	private static final int MSG_ON_RECV_STATE_MSG = 2;
	private static final int MSG_ON_RECEIVED_PLAY_STATE = 3;
	private static final int MSG_INIT_CHECK = 4;
	private static final int MSG_ON_SAVE_CAST_RECORD = 5;
	/**
	 * MSG_INIT_CHECK repeats every INIT_CHECK_TIME ms for at most INIT_CHECK_TIMES runs.
	 * initCheckCount only ever grows, so those ten runs are shared by all onControllerInit calls
	 * on this instance.
	 */
	private static final int INIT_CHECK_TIME = 1000;
	private static final int INIT_CHECK_TIMES = 10;
	/**
	 * Delay in ms between two DLNA state polls. Each poll message schedules the next one, so
	 * polling continues until pollingEnabled turns false or the message is removed.
	 */
	private static final int DLNA_POLL_INTERVAL = 1000;
	/**
	 * Record-save period. scheduleSaveTimer re-arms MSG_ON_SAVE_CAST_RECORD every 15000 ms, and
	 * each firing saves a record only while isCastActive holds.
	 */
	private static final int SAVE_REC_INTERVAL = 15000;
	/**
	 * Compared with the current process name in connectService; the service is bound only when the
	 * code runs in that process.
	 */
	private static final String COMPATIBLE_SERVICE = "com.velreren.video.speaker";
	/**
	 * Preference key read by isSkipEnabled. The stored value "-1" turns skipping off, and the
	 * default "0" leaves the decision to isDeviceReady.
	 */
	private static final String KEY_SETTING_SKIP = "KEY_SETTING_SKIP";

	/**
	 * Minimum gap in ms between automatic restore seeks. stateResultListener compares it with
	 * lastSeekTime, which seekAfterDlnaPush stamps when it schedules a seek.
	 */
	private static final int SEEK_INTERVAL= 3000;

	/**
	 * Created with this instance but holds it only weakly. It becomes null in release(), and most
	 * posts check for null, so they are skipped after release.
	 */
	WorkerHandler workerHandler = new WorkerHandler(this);
	/**
	 * Created on the first poll in pollPlayState. The thread runs castGetPlayState off the main
	 * thread and is quit in release().
	 */
	private HandlerThread workerThread;
	private Handler threadHandler;
	/**
	 * Rate kept while a VIP purchase prompt is pending; checkVipRate applies it and resets it to
	 * the 720 code.
	 */
	private int targetRate = BitStreamType.BS_720.getCode();
	QimoService qimoService;
	/**
	 * onServiceConnected and onBinderReceived both go to attachService, so the service can arrive
	 * either by binding or as a binder passed in. A disconnect clears qimoService, the bound flag
	 * and the device manager's service, which lets connectService bind again.
	 */
	private QimoServiceConnector.QimoConnectionListener serviceConnection = new QimoServiceConnector.QimoConnectionListener() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			attachService(service);
		}

		@Override
		public void onBinderReceived(IBinder service) {
			attachService(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogWriter.log(TAG, " onQimoServiceDisconnected # ");
			if (viewCallback != null)
				viewCallback.onPlayResumed();
			serviceBound = false;
			clearService();
			deviceManager.setQimoService(null);
		}
	};

	/**
	 * Posted to workerHandler, which runs on the main looper, from stateResultListener, which runs
	 * on the poll thread. The UI callback therefore runs on the main thread.
	 */
	private Runnable rateChangedRunnable = new Runnable() {
		/**
		 * 播放过程中，码率发生变化
		 */
		@Override
		public void run() {
			DebugLog.i(TAG, "onVideoDurationOrRateChange # rate change");
			if (viewCallback != null) {
				viewCallback.onError();
			}
		}
	};

	/**
	 * Set by initCastProtocol from the connected device's type and replaced on every call there.
	 * It is null until the first call, and each cast command checks it.
	 */
	CastBusiness castController;
	/**
	 * resolutionChanged, durationChanged and titleChanged are OR-ed in by every state result and
	 * cleared only through resetDlnaChangeMarks, called from setSeekDest and resetSeekDest. While
	 * any of them is set, a playing state with a known position leads to the restore seek.
	 */
	private boolean resolutionChanged = false;
	/**
	 * True only for the one state result in which the status turns to 1; every other result sets
	 * it back to false.
	 */
	private boolean playStartedFlag = false;
	boolean awaitingPlayStart = false;
	/**
	 * Latched to true when a playing state arrives while awaitingPlayStart is set; nothing in this
	 * class clears it.
	 */
	boolean playStartedAfterWait = false;

	/**
	 * Handles the answer to each castGetPlayState poll, on the poll thread. On success it updates
	 * status and duration, detects rate, duration and title changes, restores the seek position,
	 * handles the finish and skip-tail cases, and remembers the rate and title. On failure it only
	 * logs.
	 */
	private IQimoResultListener stateResultListener = new IQimoResultListener() {
		@Override
		public void onQimoResult(QimoActionBaseResult result) {
			DebugLog.i(TAG, " getDlnaState ", " mGotDlnaPlayStateResult got result");
			// The error code stays -1 when no result arrives, so a null result is treated as a
			// failed poll.
			int errorCode = -1;
			CastVideoState state = null;
			if (result != null) {
				errorCode = result.getErrorCode();
				if (result instanceof QimoActionStateResult) {
					state = ((QimoActionStateResult) result).getState();
				}
			}
			DebugLog.i(TAG, "send dlan get state command # errorCode " + errorCode
					+ " state " + state);
			if (errorCode == 0 && state != null) {
				// Old values are read before the new state overwrites them, so the comparisons
				// below see the previous poll's status, duration and position.
				long oldDuration = dataCenter.getStartTime();
				int oldVideoState = dataCenter.getPlayStatus();
				int lastPlayTime = dataCenter.getCurrentPlayTime();
				dataCenter.setPlayStatus(state.state);
				// A zero or negative duration leaves the stored start time unchanged. thisDc still
				// compares against it, so a stored 5400 with a reported 0 marks a duration change.
				if (state.duration > 0) {
					dataCenter.setStartTime(state.duration);
				}
				Qimo dlanVideo = dataCenter.getQimo();
				// Concatenated onto "" so the current video's resolution becomes text. Without a
				// current video it stays empty, and any reported rate then counts as changed.
				String oldRc ="";
				if (dlanVideo != null) {
					oldRc += dataCenter.getQimo().getResolution();
				}
				DebugLog.i(TAG, "video changed : oldRc is ", oldRc," or ", lastRate);

				boolean thisRc = false;
				// A rate that differs from either the video's resolution or the last poll's rate
				// counts as a change. For example, a reported "4" with oldRc "4" and lastRate "5"
				// still sets thisRc.
				if (state.rate != null){
					if(!state.rate.equals(oldRc) || !state.rate
							.equals(lastRate)) {
						thisRc = true;
					}
				}
				boolean thisDc = state.duration!= oldDuration ? true : false;
				boolean thisTc = false;
				// A title change is either a missing title after a known one or any title that
				// differs from the last one. lastTitle is reset to "" on push and exit, so the
				// first title reported afterwards counts as a change.
				if(state.title == null && lastTitle != null) {
					thisTc = true;
				} else if (state.title != null) {
					if (!state.title.equals(lastTitle)) {
						thisTc = true;
					}
				}
				DebugLog.i(TAG, "video changed : thisRc ", thisRc," thisDc ", thisDc," thisTc ",
						thisTc," rc ", resolutionChanged, " dc ",
						durationChanged, " tc ", titleChanged);
				// the change marks stay set until they are reset explicitly
				resolutionChanged |= thisRc;
				durationChanged |= thisDc;
				titleChanged |= thisTc;
				if (state.state == 1 && oldVideoState != state.state) {
					playStartedFlag = true;
				} else {
					playStartedFlag = false;
				}
				// Any change in this poll stores the reported rate on the current video and posts
				// rateChangedRunnable. Integer.parseInt throws on a non-numeric rate, and nothing
				// in this listener catches it.
				if (thisRc || thisDc || thisTc) {
					if (!TextUtils.isEmpty(state.rate) && dataCenter.getQimo() != null) {
						dataCenter.getQimo().setResolution(Integer.parseInt(state.rate));
					}
					if (workerHandler != null) {
						workerHandler.post(rateChangedRunnable);
					}
				}
				boolean isPlaying = state.state == 1;
				if (awaitingPlayStart && isPlaying) {
					playStartedAfterWait = true;
				}
				// episodeChanged is cleared by playSpecificQimo and set again here once a title
				// change is seen while playing. Position queries in queryPosition and the
				// skip-tail check below depend on it.
				if (!episodeChanged && titleChanged && isPlaying) {
					episodeChanged = true;
					DebugLog.i(TAG, "mark DLNA episodeChanged!");
				}
				if (oldVideoState != state.state) {
					LogWriter.log(TAG, "mGotDlnaPlayStateResult oldVideoState = " + oldVideoState
							+ " newVideoState = " + state.state);
				}
				DebugLog.i(TAG, "stateCd : ovs ", oldVideoState, " cvs ", state.state);
				// On a status transition, the current video is refreshed through the handler, and
				// finishedFlag records whether playback went from 1 to 4. tryPlayNext then plays
				// on only if updateCanPlayNext has also seen the position near the end.
				if (oldVideoState != state.state) {
					DebugLog.i(TAG, "send dlan get state command success2 :", state.toString());
					if (workerHandler != null) {
						workerHandler.removeMessages(MSG_ON_UPDATE_CURRENT_VIDEO);
						workerHandler.sendEmptyMessage(MSG_ON_UPDATE_CURRENT_VIDEO);
					}
					finishedFlag = (oldVideoState == 1 && state.state == 4);
					tryPlayNext();
				}
				DebugLog.i(TAG, "seek reqs : rc ",resolutionChanged," dc ",durationChanged," tc ",
						titleChanged," dur ",state.duration, " st ", state.state, " seekD ",
						seekDestination, " cpt ", lastPlayTime);
				// Restore seek: after a change mark, once the device plays with a known position,
				// a destination above 0 and below getPushState is sent if SEEK_INTERVAL has passed
				// and the device is not matched by DeviceTypes.isTclDevice. For example,
				// destination 120000 with a push state of 2500000 and the last seek 5 s ago is
				// sent. A zero destination only clears the marks.
				if ((resolutionChanged || durationChanged || titleChanged) && lastPlayTime > 0
						&& isPlaying
						) {
					if (seekDestination != 0) {
						// qimoService is read without a null check here, so this path relies on
						// the service still being attached while polls arrive.
						QimoDevicesDescInPlugin connectedDevice = qimoService.getConnectedDevice();
						if((seekDestination > 0 && seekDestination < dataCenter.getPushState()) &&
								(System.currentTimeMillis() - lastSeekTime > SEEK_INTERVAL)
								&& !DeviceTypes.isTclDevice(connectedDevice)
							){
							seekAfterDlnaPush(seekDestination);
						}
					} else {
						resetSeekDest("send seek after push");
					}
				}
				DebugLog.i(TAG, "need play Next ? ", isSkipEnabled(), " cpt : ", lastPlayTime,
						" tail: ", dataCenter.getPushState(), " cd : ", episodeChanged);
				// Skip tail: while playing with skipping on, a position past a positive
				// getPushState on a changed episode, with SeekPositionChecker allowing it, calls
				// autoPlayNextQimo. For example, a push state of 2400000 and a position of 2410000
				// qualify. Status 3 calls autoPlayNextQimo regardless of skipping.
				if (state.state == 1 && isSkipEnabled()) {
					if (lastPlayTime > dataCenter.getPushState()
							&& dataCenter.getPushState() > 0 && episodeChanged
							&& SeekPositionChecker.getInstance().canSeek()) {
						autoPlayNextQimo();
						LogWriter.log(TAG,
								"mGotDlnaPlayStateResult cpt : " + lastPlayTime + " tail: "
										+ dataCenter.getPushState() + " cd : " + episodeChanged);
						DebugLog.i(TAG, "onPlayNextVideoToQimo # play next because skip head and tail!");
					}
				} else if(state.state == 3){
					DebugLog.i(TAG, "dlanVideo state is finished! ");
					autoPlayNextQimo();
				}
				// Stored last, so the next poll compares against this poll's rate and title.
				lastRate = state.rate;
				lastTitle = state.title;
			} else {
				DebugLog.w(TAG, "send dlan get state command failed");
			}
		}
	};
	/**
	 * Position to restore after a push or rate change; 0 means none. It is set through setSeekDest
	 * and cleared through resetSeekDest, including after each restore attempt.
	 */
	private int seekDestination = 0;
	private boolean durationChanged = false;
	private boolean titleChanged = false;
	private String lastRate = String.valueOf(BitStreamType.BS_720.getCode());
	private String lastTitle = "";
	private long lastSeekTime = 0;
	/**
	 * Number of seekTo commands still awaiting an answer. queryPosition reports nothing while it
	 * is nonzero, any seek answer sets it to 0, and each push resets it to 0.
	 */
	private int seekCount = 0;
	/**
	 * Runs on the poll thread that pollPlayState creates, and does nothing until initCastProtocol
	 * has set a controller.
	 */
	private Runnable getPlayStateRunnable = new Runnable() {
		@Override
		public void run() {
			DebugLog.i(TAG, " getDlnaState ", " mGetDlnaPlayStateRunnable running");
			if (castController != null) {
				DebugLog.i(TAG, " getDlnaState ", " castGetPlayState running");
				castController.castGetPlayState(stateResultListener);
			}
		}
	};
	/**
	 * Lists devices and reports the connected one. It receives the service in attachService, loses
	 * it on disconnect, and isDeviceReady and the record logic query its device kind.
	 */
	private CastServiceInfo deviceManager = new CastServiceInfo();
	/**
	 * Device that the next connect uses and that pingbacks report. Each push refreshes it from the
	 * service and falls back to the first online device when none is connected.
	 */
	QimoDevicesDesc currentDevice;

	/**
	 * Keeps registerEventReceiver and unregisterEventReceiver idempotent, so the subscriber is
	 * registered at most once.
	 */
	private boolean receiverRegistered = false;
	/**
	 * True between a DLNA rate change that needs a purchase and the next checkVipRate call.
	 */
	private boolean ratePending = false;
	/**
	 * Starts true so that position queries and the skip-tail check work for the first pushed
	 * video.
	 */
	private boolean episodeChanged = true;
	private boolean serviceBound = false;
	/**
	 * Set by onControllerInit and cleared by checkHasDevices once devices are found; the init
	 * check only repeats while it is true.
	 */
	private boolean controllerReady = false;
	private int initCheckCount = 0;

	/**
	 * Also stores the source type in PlayerInfo2; reattach updates the other three fields but not
	 * that one.
	 */
	public DlanPlayBusiness(Activity activity, CastCallback callback, int type) {
		activityRef = new WeakReference<>(activity);
		this.sourceType = type;
		this.viewCallback = callback;
		dataCenter = DlanPlayDataCenter.getInstance();
		PlayerInfo2.getInstance().setType(type);
	}

	/**
	 * Both flags must be true for tryPlayNext to act. finishedFlag is recomputed at every status
	 * transition, while canPlayNext only accumulates until resetPlayNextFlags clears it.
	 */
	private boolean finishedFlag = false;
	private boolean canPlayNext = false;

	private void resetPlayNextFlags() {
		finishedFlag = false;
		canPlayNext = false;
	}

	/**
	 * Returns null after release(), and also once the referenced Activity has been collected.
	 */
	private Activity getActivity() {
		if (activityRef != null) {
			return activityRef.get();
		}
		return null;
	}

	/**
	 * Builds a play record only in holding mode, with a positive play time and a current video
	 * whose ctype is not "3". The record must have a non-empty name and tv id; otherwise the
	 * method returns null. A non-numeric channel id or boss text lands in the
	 * NumberFormatException catch and also yields null.
	 */
	private RC buildQimoRecord(int playSource) {
		try {
			if (dataCenter.getHolding()) {
				DebugLog.i(TAG, "saveQimoRc # isDlanModel");
				ICommunication passportCommunication = ModuleManager.getInstance().getPassportModule();
				boolean isLogined = (Boolean) passportCommunication.getDataFromModule
						(PassportExBean.obtain(100));
				// The user id is read only when the login query returns true; otherwise the record
				// carries an empty user id.
				String uidStr = isLogined
						? ((UserInfo) passportCommunication.getDataFromModule(PassportExBean.obtain(101)))
						.getLoginResponse().getUserId() : "";
				long currentPositionLong = dataCenter.getCurrentPlayTime();
				boolean isTailSet = dataCenter.getPushEnabled();
				if (currentPositionLong <= 0 ) {
					DebugLog.w(TAG, "saveQimoRc # ERROR # not playing !!!");
					return null;
				}
				if (dataCenter.getQimo() == null) {
					DebugLog.w(TAG, "saveQimoRc # ERROR # getCurrentDlanVideo is null !!!");
					return null;
				}
				if ("3".equals(dataCenter.getQimo().getCtype())) {
					DebugLog.w(TAG, "saveQimoRc # IGNORE # 直播类型 !!!");
					return null;
				}
				RC rcObj = new RC();
				rcObj.addTime = System.currentTimeMillis() / 1000;
				rcObj.tvId = dataCenter.getQimo().getTv_id();
				rcObj.videoName = dataCenter.getQimo().getVideoName();
				rcObj.videoDuration = dataCenter.getDuration() / 1000;
				rcObj.albumId = dataCenter.getQimo().getAlbum_id();
				rcObj.terminalId = 51;
				rcObj.userId = uidStr;
				// With getPushEnabled set, the play time is recorded as 1. Otherwise it is whole
				// thousands of the position with a floor of 1: 125400 gives 125, and 800 gives 1.
				if (isTailSet) {
					rcObj.videoPlayTime = 1;
				} else {
					rcObj.videoPlayTime = currentPositionLong > 1000 ? currentPositionLong / 1000 : 1;
				}
				String channelId = dataCenter.getQimo().getChannel_id();
				if (channelId != null && channelId.length() > 0) {
					rcObj.channelId = Integer.parseInt(channelId);
				}
				rcObj.tvYear = dataCenter.getRemoteTitle();
				String sinl = dataCenter.getQimo().getBoss();
				if (sinl != null && sinl.length() > 0)
					rcObj.payMark = Integer.parseInt(sinl);
				rcObj.videoOrder = "" + dataCenter.getPushRate();
				rcObj.ctype = dataCenter.getQimo().getCtype();
				rcObj.nextTvid = dataCenter.getPushName();

				if (rcObj.channelId == 9 || rcObj.channelId == 11 || rcObj.channelId == 12) {
					rcObj.specialChannel = 1;
				} else {
					rcObj.specialChannel = 0;
				}
				DebugLog.i(TAG, "saveQimoRc # rcObj.videoName=", StringUtils2
						.isEmpty(rcObj.videoName) ? "" : rcObj.videoName);

				// Returns null when the name or tv id is empty, so callers must handle null even
				// when every other check passed.
				if (!StringUtils2.isEmpty(rcObj.videoName) && !StringUtils2.isEmpty(rcObj.tvId)) {
					DebugLog.i(TAG, "saveQimoRc # ", rcObj);
					return rcObj;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the job queue rather than the main thread, and saves only if the play status is
	 * still 1 or 2 when the job runs.
	 */
	private void scheduleSaveRecord() {
		JobManagerUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (isCastActive()) {
					saveCastRecord();
				}
			}
		}, "saveRC");
	}

	/**
	 * Picks the seek target after a rate change. With skipping on, it takes the later of the two
	 * values, so 5000 and 90000 give 90000; with skipping off, it returns the position unchanged.
	 */
	final int pickSkipTime(int oldCurrentPlayTime, int destRate) {
		if (isSkipEnabled()) {
			return Math.max(oldCurrentPlayTime, destRate);
		} else {
			return oldCurrentPlayTime;
		}
	}

	/**
	 * Falls back to the app context only when activityRef itself is null, which happens after
	 * release(). A collected weak reference returns null instead.
	 */
	private Context getContext() {
		if (activityRef != null) {
			return activityRef.get();
		}
		return QyContext.getAppContext();
	}

	/**
	 * 投屏推送后，需要对上一个视频的播放进度进行还原
	 */
	private void seekAfterDlnaPush(int oldCurrentPlayTime) {
		if (workerHandler != null) {
			DebugLog.i(TAG, "seek after dlna push post, oldCurrentPlayTime = "
					+ oldCurrentPlayTime);
			// Waits 2 s for DLNA devices and 1 s for others before seeking. lastSeekTime is
			// stamped when the seek is scheduled, so the state listener cannot schedule another
			// one within SEEK_INTERVAL.
			int delayMillis = isDlnaDevice() ? 2000 : 1000;
			this.lastSeekTime = System.currentTimeMillis();
			workerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DebugLog.i(TAG, "seek after dlna push actual start, oldCurrentPlayTime = "
							+ oldCurrentPlayTime);
					LogWriter.log(TAG, "seek after dlna push actual start, oldCurrentPlayTime = "
							+ oldCurrentPlayTime);
					castController.castSeek(oldCurrentPlayTime, new IQimoResultListener() {
						@Override
						public void onQimoResult(QimoActionBaseResult result) {
							int errorCode = -1;
							if (result != null) {
								errorCode = result.getErrorCode();
							}
							// Records the position and clears the destination whether or not the
							// seek worked, so each destination is restored at most once.
							SeekPositionChecker.getInstance().pushPosition(oldCurrentPlayTime);
							resetSeekDest("send seek after push");
							DebugLog.i(TAG, "seek after dlna push actual back ", errorCode, "");
							LogWriter.log(TAG, "seek after dlna push actual back result code = "
									+ errorCode);
							if (errorCode == 0) {
								DebugLog.i(TAG, " restoreDlnaPlayTime # seek OK!");
							} else {
								DebugLog.i(TAG, " restoreDlnaPlayTime # seek failed!");
								PlayerCallbackEvent.postIfEnabled(3, 19);
							}
						}
					});
				}
			}, delayMillis);
		}
	}

	/**
	 * 更新播放列表
	 */
	private List<QimoVideoListItem> buildVideoList() {
		// Turns the playlist source's cards for sourceType into list items, skipping cards without
		// click data or extra fields. Output stops at 1000 items. The card list is copied first,
		// so the loop works on a snapshot.
		List<QimoVideoListItem> dataList = new ArrayList<>();
		List<_B> cardList = playlistSource == null ? null : playlistSource.getCardList(sourceType);
		List<_B> episodelist = new ArrayList<>();
		if (cardList != null && !cardList.isEmpty()) {
			episodelist = new ArrayList<>(cardList);
		}
		QimoVideoListItem qimoVideoItem;
		String videoIndex;

		try {
			if (!episodelist.isEmpty()) {
				int max = 1000;
				int num = 0;
				int i = 0;
				for (_B videoData : episodelist) {
					i++;

					if (videoData == null || videoData.click_event == null
							|| videoData.other == null) {
						DebugLog.i(TAG,
								"updateVideoListForCast() called, i = [", i, "] first null content");
						continue;
					}
					if (videoData.click_event == null || videoData.click_event.data == null) {
						DebugLog.i(TAG,
								"updateVideoListForCast() called , i = [", i, "] second null content");
						continue;
					}
					String aid = videoData.click_event.data.album_id;
					String tvid = videoData.click_event.data.tv_id;
					String title = videoData.other.get("_t");
					String ctype = videoData.other.get("ctype");
					String channel_id = videoData.other.get("_cid");
					videoIndex = videoData.other.get("_pc");
					DebugLog.i(TAG, "updateVideoListForCast all episodelist aid = ", aid,
							" tid = ", tvid, "  title = ", title);

					qimoVideoItem = new QimoVideoListItem();
					qimoVideoItem.aid = aid;
					qimoVideoItem.tvid = tvid;
					qimoVideoItem.title = title;
					// boss becomes "1" when the "_pc" field parses to a number above 0 and "0"
					// otherwise; for example, "2" gives "1".
					qimoVideoItem.boss = StringUtils2.parseIntOrDefault(videoIndex, -1) > 0 ? "1" : "0";
					qimoVideoItem.ctype = ctype;
					qimoVideoItem.channel_id = channel_id;
					DebugLog.i(TAG, "updateVideoListForCast  episodelist = ", qimoVideoItem
							, ",  _pc=", videoIndex, " ctype = ", ctype);
					dataList.add(qimoVideoItem);
					num++;
					if (num == max) {
						DebugLog.i(TAG, "updateVideoListForCast dlandatalist num = ",
								dataList.size());
						break;
					}
				}
				DebugLog.i(TAG, "updateVideoListForCast qimo video list num = "
						, dataList.size(), "");
			} else {
				DebugLog.w(TAG, "updateVideoListForCast episodelist is null");
			}
			return dataList;
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				throw e;
			} else {
				e.printStackTrace();
				return dataList;
			}
		}
	}

	private void notifyRateChanged(int rate) {
		CastCallback cb = viewCallback;
		if (cb != null) {
			cb.onVolumeChanged(rate);
		}
	}

	/**
	 * Only rates that DlanPlayDataCenter.isVipVut rejects become the cast version and set casting.
	 * Every rate is written to the current video, which must not be null here.
	 */
	private void applyResolution(int rate) {
		if (!DlanPlayDataCenter.isVipVut(rate)) {
			dataCenter.setCastVersion(rate);
			dataCenter.setCasting(true);
		}
		dataCenter.getQimo().setResolution(rate);
	}

	private void setTargetRate(int rate) {
		targetRate = rate;
	}

	/**
	 * Clears the change marks before storing the destination, so only changes seen after this call
	 * trigger the restore seek in stateResultListener.
	 */
	final void setSeekDest(int dest, String methodName) {
		DebugLog.i(TAG, "setDLNASeekDest to : ", dest, " from ", methodName);
		LogWriter.log(TAG, "setDLNASeekDest to : " + dest + " from " + methodName);
		resetDlnaChangeMarks("setDLNASeekDest");
		seekDestination = dest;
    }

	private void fetchDefaultDevice() {
		// Used when the service reports no connected device; it may still be null, and push
		// methods then stop.
		currentDevice = deviceManager.getFirstOnlineDevice();
	}

	/**
	 * True only for a DlnaCastBusiness controller; any other class, or null, is logged by its
	 * simple name and gives false.
	 */
	final boolean isDlnaProtocol(CastBusiness castBusiness, String methodName) {
		if (castBusiness instanceof DlnaCastBusiness) {
			DebugLog.i(TAG, methodName, " and in DLNA work mode");
			return true;
		} else {
			DebugLog.i(TAG, methodName, " and in ", castBusiness != null ? castBusiness.getClass
					().getSimpleName() : "null", " work mode");
		}
		return false;
	}

	/**
	 * Sets cast state 2 on success and 3 on failure. Success also restarts the periodic record
	 * save, which therefore runs only after a push has worked.
	 */
	private void setPushState(boolean isSuccess) {
		DebugLog.i("DPBCannotStart", "setEdS = ", Integer.toHexString(hashCode()));
		if (isSuccess) {
			dataCenter.setCastState(2);
		} else {
			dataCenter.setCastState(3);
		}
		DebugLog.i("DPBCannotStart", "setEdE = ", Integer.toHexString(hashCode()));
		if (isSuccess) {
			scheduleSaveTimer();
		}
	}

	/**
	 * Treats play status 1 or 2 as active. Debug builds rethrow an exception from the data center,
	 * and other builds return false.
	 */
	private boolean isCastActive() {
		try {
			if (dataCenter != null) {

				return 1 == dataCenter
						.getPlayStatus() || 2 == dataCenter
						.getPlayStatus();
			}
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				throw e;
			} else {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Shows the device tip for any status except 3, 4 and 100, and only while the device manager
	 * reports a connected device.
	 */
	private void updateDeviceTag(int status) {
		if (status != 3 && status != 4 && status != 100 && deviceManager.getConnectedDevice() != null) {
			dataCenter.setShowingTip(true);
			DebugLog.i(TAG, "Operate Device Tag = ", true);
		} else {
			dataCenter.setShowingTip(false);
			DebugLog.i(TAG, "Operate Device Tag = ", false);
		}
	}

	/**
	 * Compares ids captured before an update with the current video's ids. Any empty id or any
	 * difference counts as a new video and sends onPushStart with the current Qimo.
	 */
	private void checkSameVideo(String oldAid, String oldTvid) {
		DebugLog.i(TAG, "isSameVideo set old aid = ", oldAid, " tvid = ", oldTvid);
		String newAid = "", newTvid = "";
		if (dataCenter.getQimo() != null) {
			newAid = dataCenter.getQimo().getAlbum_id();
			newTvid = dataCenter.getQimo().getTv_id();
			DebugLog.i(TAG, "isSameVideo new aid = ", newAid, " tvid = ", newTvid);
		}
		if (!StringUtils2.isEmpty(oldAid) && !StringUtils2.isEmpty(oldTvid)
				&& !StringUtils2.isEmpty(newAid) && !StringUtils2.isEmpty(newTvid)
				&& newAid.equals(oldAid) && newTvid.equals(oldTvid)) {
			DebugLog.i(TAG, "isSameVideo = true");
		} else {
			DebugLog.i(TAG, "isSameVideo = false");
			if (viewCallback != null) {
				viewCallback.onPushStart(dataCenter.getQimo());
			}
		}
	}

	/**
	 * Chooses a purchase path from the first vut of the rate item. Values 7, 13 and 58 each use
	 * their own call, 14 shows a message instead, and any other value, or no vut at all, uses the
	 * default payment. The current Qimo must not be null.
	 */
	private void promptVipForRate(DlanPlayDataCenter.RateItem videoRate) {
		if (videoRate == null) {
			DebugLog.w(TAG, " toBuyVipForDlnaChangeRate videoRate is null ");
			return;
		}
		int[] vuts = videoRate.getVuts();
		DebugLog.i(TAG, " vut is : ", vuts);
		String activityId = "a0226bd958843452";
		String pageType = "P-VIP-0004";
		String templeSt = "b5ed5bc3ccb0e264";
		String mPlayerId = dataCenter.getQimo().getAlbum_id();

		int vut = (vuts != null && vuts.length > 0) ? vuts[0] : 0;
		if (vut == 7) {
			PassportUtils.startPaymentAlt(activityId, "lyksc7aq36aedndk", mPlayerId, "", "9b878799cab86963");
		} else if (vut == 13) {
			PassportUtils.startSinglePay(activityId, "lyksc7aq36aedndk", mPlayerId, "", "b692a6a1f3f28093");
		} else if (vut == 14) {
			ToastHelper.showCustomToast(activityRef.get(),
					"暂不支持体育会员售卖，请到示例影音手机端APP购买后使用", 0);
		} else if (vut == 58) {
			activityId = "82f288fc119015a7";
			PassportUtils.startPayment(activityId, "lyksc7aq36aedndk", mPlayerId, pageType, templeSt);
		} else {
			PassportUtils.startPayment(activityId, "lyksc7aq36aedndk", mPlayerId, pageType, templeSt);
		}
	}

	/**
	 * Clears both flags before playing, so one finish triggers at most one next play.
	 */
	private void tryPlayNext() {
		if (finishedFlag && canPlayNext) {
			LogWriter.log(TAG, "tryTriggerPlayNextForDlna");
			resetPlayNextFlags();
			autoPlayNextQimo();
		}
	}

	/**
	 * canPlayNext becomes true when the reported position is within 10000 of the total, or when
	 * the device reports 0 and the last stored position was that close. For example, a total of
	 * 3600000 with a position of 3595000 qualifies, as does a stored 3592000 followed by a
	 * reported 0. A zero total leaves the flag unchanged.
	 */
	private void updateCanPlayNext(int oldTotalTime, int lastPlayTime, int currentPlayTime) {
		String debugStr = " updateCanPlayNext : oldTotalTime = [" + oldTotalTime + "], lastPlayTime = [" + lastPlayTime +
				"], currentPlayTime = [" + currentPlayTime + "], lastStatus = [" + canPlayNext + "]";
		DebugLog.i("PLAYER_CAST", TAG, debugStr);
		if (oldTotalTime > 0) {
			// close to the end, judged by the reported or the last known position
			boolean result0 = Math.abs(oldTotalTime - currentPlayTime) < 10000;
			boolean result0Alt = Math.abs(oldTotalTime - lastPlayTime) < 10000 && currentPlayTime == 0;
			canPlayNext |= result0 || result0Alt;
		}
	}

	/**
	 * Creates the poll thread on first use and posts one state query to it. Without a service it
	 * only logs, and the handler's loop still reschedules the next poll.
	 */
	private void pollPlayState() {
		DebugLog.i(TAG, " getDlnaState ", "updateDlnaPlayState");
		if (qimoService != null) {
			if (threadHandler == null) {
				workerThread = new HandlerThread("DLNA_GET_PLAY_STATE", 10);
				workerThread.start();
				threadHandler = new Handler(workerThread.getLooper());
			}
			threadHandler.post(getPlayStateRunnable);
		} else {
			DebugLog.w(TAG, " getDlnaState ", "updateDlnaPlayState mQimoService is null");
		}
	}

	/**
	 * Runs a DmrStateRunnable on the job queue 10000 ms later with the given controller and video.
	 */
	final void scheduleStateJudge(CastBusiness castBusiness, Qimo dlanVideo) {
		JobManagerUtils.postDelay(new DmrStateRunnable(this, castBusiness, dlanVideo), 10000L,
						"JudgeDlnaStateAndSendPingback");
	}

	/**
	 * Stores the pushed video, sets the cast state, and notifies the UI. On success it also resets
	 * SeekPositionChecker, shows the device tip and requests a preview image for the video's ids.
	 * A null video returns before anything changes.
	 */
	final void onPushResult(Qimo dlanVideo, boolean success, int code) {
		try {
			if (dlanVideo == null) {
				DebugLog.w(TAG, "onDlanVideoPushCallBack # null data");
				return;
			}
			dataCenter.setQimo(dlanVideo, "onDlanVideoPushCallBack");
			setPushState(success);
			if (viewCallback != null) {
				viewCallback.onPushResult(dlanVideo, success, code);
			}
			int state = dataCenter.getCastState();
			DebugLog.i(TAG, "push callback ok set castState = ", state, "");
			LogWriter.log(TAG, "push callback ok set castState = " + state);
			if (success) {
				SeekPositionChecker.getInstance().reset();
				dataCenter.setShowingTip(true);
				dataCenter.requestPreviewImage(dlanVideo.album_id, dlanVideo.tv_id, null);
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
	 * In cast mode 0 the video is pushed through pushCurrentVideo right away. In other modes,
	 * pending polls are cancelled and a play address is fetched first, with the push following
	 * only on success. episodeChanged is false during the push; mode 0 restores it at once, while
	 * other modes restore it on failure or later through the title check in stateResultListener.
	 */
	private void playSpecificQimo(final Qimo nextQimo) {
		DebugLog.i(TAG, "onPlaySpecificQimo ====== ");
		episodeChanged = false;
		// Clears the position so that record saving and the skip-tail check do not use the
		// previous item's time.
		dataCenter.setCurrentPlayTime(0);
		DebugLog.i("DPBCannotStart", "setIngPNVS = ", Integer.toHexString(hashCode()));
		dataCenter.setCastState(1);
		DebugLog.i("DPBCannotStart", "setIngPNVE = ", Integer.toHexString(hashCode()));
		if (nextQimo != null) {
			LogWriter.log(TAG, "onPlaySpecificQimo qimo = " + nextQimo);
		}
		if (dataCenter.getCastMode() == 0) {
			episodeChanged = true;
			boolean pushSuccess = pushCurrentVideo(true, nextQimo, new IQimoResultListener() {
				@Override
				public void onQimoResult(QimoActionBaseResult result) {
					if (result != null && result.isSuccess()) {
						return;
					}
					PlayerCallbackEvent.postIfEnabled(3, 20);
				}
			});
			if (!pushSuccess) {
				setPushState(false);
				PlayerCallbackEvent.postIfEnabled(3, 20);
			}
		} else {
			// Removes any queued poll message so no state poll runs while the address is fetched.
			cancelGetState();
			fetchVideoUrl(nextQimo, new M3u8Callback() {
				@Override
				public void onSuccess(Object... cookies) {
					DebugLog.i(TAG, "next cast callback onsucess");
					LogWriter.log(TAG, "onPlaySpecificQimo  getM3u8VideoUrl onSuccess");
					boolean isSuccess = pushCurrentVideo(true, nextQimo,
							new IQimoResultListener() {
						@Override
						public void onQimoResult(QimoActionBaseResult result) {
							if (result != null && result.isSuccess()) {
								return;
							}
							PlayerCallbackEvent.postIfEnabled(3, 20);
						}
					});
					if (!isSuccess) {
						setPushState(false);
						episodeChanged = true;
					}
				}
				@Override
				public void onFailure(String errorInfo) {
					DebugLog.w(TAG, "next cast get m3u8 url failed ", errorInfo);
					LogWriter.log(TAG, "onPlaySpecificQimo  getM3u8VideoUrl failed code = "
							+ errorInfo);
					onPushResult(nextQimo, false, PlayErrorUtils.parseCastCode(errorInfo));
					episodeChanged = true;
					PlayerCallbackEvent.postIfEnabled(3, 20);
				}
			});
		}
	}

	/**
	 * Sends a record for the video still stored locally when the device reports different
	 * non-empty ids. The handler calls it before updateLocalQimo replaces that video. On box
	 * devices the upload is skipped while the duration is unknown.
	 */
	private void saveRecordOnChange(String aid, String tid) {
		if (dataCenter.getQimo() != null) {
			String newAid = dataCenter.getQimo().getAlbum_id();
			String newTid = dataCenter.getQimo().getTv_id();
			if (!StringUtils2
					.isEmpty(newAid) && !StringUtils2.isEmpty(newTid)
					&& !StringUtils2.isEmpty(aid) && !StringUtils2.isEmpty(tid)
					&& (!newAid.equals(aid) || !newTid.equals(tid))) {
				RC playRC = buildQimoRecord(sourceType);
				if (playRC != null) {
					DebugLog.i(TAG, "onQimoTvVideoChangeToSaveRecord # total time is ",
							dataCenter.getDuration(), "");
					if (dataCenter.getDuration() <= 0 && deviceManager.isBoxDevice()) {
						DebugLog.i(TAG, "onQimoTvVideoChangeToSaveRecord # do not upload qimo rc");
					} else {
						DebugLog.i(TAG, "onQimoTvVideoChangeToSaveRecord # upload qimo rc");
						PlayRecordUtils.sendPlayRecord(playRC, QyContext.getAppContext());
					}
				}
			}
		}
	}

	/**
	 * Returns a new list in reverse order: [1, 2, 4] gives [4, 2, 1]. A null or empty input gives
	 * an empty list.
	 */
	private List<Integer> reverseList(List<Integer> rateIds) {
		LinkedList<Integer> newRateList = new LinkedList<>();
		if (rateIds != null && !rateIds.isEmpty()) {
			for (int i = rateIds.size() -1; i >= 0; i--) {
				newRateList.add(rateIds.get(i));
			}
		}
		return newRateList;
	}

	private void attachService(IBinder service) {
		// The cast assumes a QimoService.LocalBinder; any other binder throws ClassCastException
		// here.
		this.qimoService = ((QimoService.LocalBinder) service).getService();
		LogWriter.log(TAG, " onQimoServiceConnected # ");
		deviceManager.setQimoService(qimoService);
		serviceBound = true;
		if (viewCallback != null) {
			viewCallback.onDisconnected();
		}
	}

	/**
	 * Finds the card matching the given ids and copies its year, order and channel into the data
	 * center. The next card's tv id becomes the push name; for example, a match at the third card
	 * of five takes the fourth card's tv id, since num counts from 1. An exception goes to the
	 * catch below, which rethrows only in debug builds.
	 */
	private void setCurrentRecord(String aid, String tid) {
		try {
			if (dataCenter.getQimo() == null) {
				DebugLog.w(TAG, " onSetCurrentPlayRcordMsg getCurrentDlanVideo is null ");
				return;
			}
			List<_B> episodelist = playlistSource == null ? null : playlistSource.getCardList
			 (sourceType);
			if(episodelist == null){
				DebugLog.w(TAG, " onSetCurrentPlayRcordMsg episodelist is null ");
				return;
			}
			int num = 0;
			for (_B data : episodelist) {
				num++;
				if (data == null || data.click_event == null || data.other == null) {
					DebugLog.i(TAG,
							"onSetCurrentPlayRcordMsg() called with: aid = [", aid, "], tvid = [",
							tid, "], i = [" + num + "] first null content");
					continue;
				}
				if(data.click_event == null || data.click_event.data == null){
					DebugLog.i(TAG,
							"onSetCurrentPlayRcordMsg() called with: aid = [", aid, "], tvid = [",
							tid, "], i = [" + num + "] second null content");
					continue;
				}
				String aid1 = data.click_event.data.album_id;
				String tid1 = data.click_event.data.tv_id;
				String year = data.other.get("year");
				String channel_id = data.other.get("_cid");
				int videoOrder = StringUtils2.toIntOrDefault(data.other.get("_od"), 0);
				if (aid1.equals(aid) && tid1.equals(tid)) {
					dataCenter.setRemoteTitle(year);
					dataCenter.setPushRate(videoOrder);
					dataCenter.getQimo().setChannel_id(channel_id);

				 	if(num < episodelist.size()) {
						try {
							dataCenter.setPushName(episodelist.get(num).click_event.data.tv_id);
						} catch (Exception e) {
							if (DebugLog.isDebug()) {
								throw e;
							} else {
								e.printStackTrace();
							}
						}
					}
					DebugLog.i(TAG, "current play video : TvYear=", dataCenter
								.getRemoteTitle(),
							" VideoOrder=", dataCenter.getPushRate(),
							" pc = ",dataCenter.getQimo().getBoss(),
							" channel_id=", dataCenter.getQimo().getChannel_id(),
							" next tvid=", dataCenter.getPushName());
					return;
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
	 * While the UI reports playing, the current video is pushed again as a fresh Qimo holding only
	 * its ids and name, after its times are cleared. Otherwise playback moves on to the next list
	 * item through playNextToQimo.
	 */
	private void autoPlayNextQimo() {
		DebugLog.i(TAG, "autoPlayNextVideoQimo  ====== ");
		if (viewCallback != null && dataCenter != null && viewCallback.isPlaying()) {
			Qimo currentVideo = dataCenter.getQimo();
			if (currentVideo != null) {
				Qimo nextVideo = new Qimo.Builder(currentVideo.album_id, currentVideo.tv_id)
						.build();
				nextVideo.setVideoName(currentVideo.getVideoName());
				// 在这里对状态进行一些重置
				dataCenter.setVolume(0);
				dataCenter.setCurrentPlayTime(0);
				dataCenter.setDuration(0);
				pushVideoToDevice(nextVideo, new IQimoResultListener() {
					@Override
					public void onQimoResult(QimoActionBaseResult result) {
						DebugLog.i(TAG, "autoPlayNextVideoQimo # auto replay current video result = "
								+ (result != null && result.isSuccess()));
					}
				});
				DebugLog.i(TAG, "autoPlayNextVideoQimo # auto replay current video");
				return;
			}
		}
		playNextToQimo();
	}

	final void resetPlayNext() {
		resetPlayNextFlags();
		cancelSaveTimer();
	}

	/**
	 * Merges the device's current-video description into the local Qimo. States 3 and 100 only
	 * log, state 5 adopts the device's ids, and matching ids refresh the details. Anything else
	 * builds and stores a new Qimo. Returns that new Qimo, or null when the existing one was kept;
	 * rate, audio, state and timing fields below are overwritten in every case.
	 */
	private Qimo updateLocalQimo(QimoVideoDesc desc) {
		Qimo localQimo = dataCenter.getQimo();
		Qimo newQimo = null;
		if (localQimo != null && !TextUtils.isEmpty(desc.tvId) && !TextUtils.isEmpty(desc.albumId)
				&& (!desc.tvId
				.equals(localQimo.getTv_id()) || !desc.albumId.equals(localQimo.getAlbum_id())) ) {
			// A change of ids against the stored video sends onCompleted before the merge;
			// viewCallback must be set here.
			viewCallback.onCompleted();
		}
		DebugLog.i(TAG, "onUCVD new qimo video state = ",
				desc.state, " localQimo is null ", localQimo);
		if ((desc.state == 3 || desc.state == 100) && localQimo != null) {
			String aid = localQimo.getAlbum_id();
			String tid = localQimo.getTv_id();
			String vname = localQimo.getVideoName();
			String sinl = localQimo.getBoss();
			String ctype = localQimo.getCtype();
			int cid = localQimo.getCid();
			int rat = localQimo.getResolution();
			DebugLog.i(TAG,"onUCVD when state = 3 , local qimo data aid = ", aid, " tvid = ", tid, " name = ", vname,
					" boss = ", sinl,  " ctype = ", ctype," cid = ", cid,  " resolution = ", rat);
		} else if (desc.state == 5 && localQimo != null) {
			localQimo.setAlbum_id(desc.albumId);
			localQimo.setTv_id(desc.tvId);
			dataCenter.updatePlayerInfo();
			DebugLog.i(TAG, "onUCVD when state = 5 , local qimo data  ", localQimo.toString());
		} else if (localQimo != null && desc.albumId != null && desc.tvId != null && desc.albumId
				.equals(localQimo.getAlbum_id()) && desc.tvId.equals(localQimo.getTv_id())) {
			DebugLog.i(TAG, "onUCVD not null local");
			localQimo.setResolution(desc.resolution);
			localQimo.setAudioTrack(desc.audio_track);
			localQimo.setVideoName(desc.name);
			localQimo.setCid(desc.category);
			localQimo.setBoss("" + desc.boss);
			localQimo.setCtype("" + desc.ctype);
		} else {
			DebugLog.i(TAG, "onUCVD null local");
			newQimo = new Qimo.Builder(desc.albumId, desc.tvId)
					.videoName(desc.name)
					.cid(desc.category)
					.resolution(desc.resolution)
					.audioTracker(desc.audio_track)
					.build();
			newQimo.setBoss("" + desc.boss);
			newQimo.setCtype("" + desc.ctype);
			dataCenter.setQimo(newQimo,
                    "onUpdateCacheVideoDate");
		}

		// 重置视频码率及视频声道列表
		dataCenter.setRateIds(reverseList(desc.allResolution));
		dataCenter.setPushItems(desc.allAudioTracks);

		dataCenter.setPlayStatus(desc.state);

		dataCenter.setPushIndex(desc.offlineState);

		dataCenter.applyFromSource();
		// player_rate is scaled by 100 and truncated, so 1.25 becomes 125.
		dataCenter.setMaxBitrate((int)(desc.player_rate * 100.0));
		dataCenter.setFlags(desc.feature_bitmap);
		dataCenter.setPushEnabled(desc.needPurchase);
		dataCenter.setVolume(desc.duration);
		dataCenter.setDuration(desc.duration);
		return newQimo;
	}

	/**
	 * Always true outside cast mode 0. In mode 0 it is true only when the device manager reports a
	 * TV app device, or a dongle that is not a TV device.
	 */
	final boolean isDeviceReady() {

		if (dataCenter.getCastMode() == 0) {
			CastServiceInfo kdm = deviceManager;
			if (kdm == null || ((
					!kdm.isDongleDevice() || deviceManager.isTvDevice()
					) && !deviceManager.isTvAppDevice())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the items after the current video and pushes them to the service. While dataCenter
	 * reports the push as pending, the same listener sends the list again; success clears the
	 * pending count and failure counts it down. With an empty list or no service, havePushList is
	 * set false.
	 */
	final void pushVideoList(Qimo qimo, final String workName) {
		DebugLog.i("PLAYER_CAST", TAG, " push list from ", workName, " start");
		LogWriter.log(TAG, " push list from " + workName + " start");
		final List<QimoVideoListItem> videoList = buildPlaylist(qimo);
		if (videoList != null && !videoList.isEmpty()) {
			if (this.qimoService != null) {
				dataCenter.setHavePushList(true);
				dataCenter.setNeedRePushList();
				this.qimoService.pushPlaylist(videoList, new IQimoResultListener() {
					@Override
					public void onQimoResult(QimoActionBaseResult result) {
						boolean isOk = false;
						if (result != null) {
							isOk = result.isSuccess();
						}
						DebugLog.i("PLAYER_CAST", TAG, " push list from ",
								workName, " result = ", isOk);
						LogWriter.log(TAG, " push list from " + workName + " result = " + isOk);
						if (isOk) {
							dataCenter.clearPushList();
						} else {
							dataCenter.countDownPushList();
						}
						if (dataCenter.isPushListPending()) {
							qimoService.pushPlaylist(videoList, this);
						}
						if (viewCallback != null) {
							viewCallback.onRetry();
						}
						PlayerCallbackEvent.postIfEnabled(3, isOk ? 7 : 8);
					}
				});

				return;
			}
		}
		dataCenter.setHavePushList(false);
	}

	/**
	 * Fetches a play address for the current video at the new rate. It then sets the seek
	 * destination, clears play-next state, pushes and sends play. A failed push only clears the
	 * destination, and a failed address request is reported as a failed push.
	 */
	private void changeRateOnDevice() {
		final Qimo qimo = dataCenter.getQimo();
			fetchVideoUrl(qimo, new M3u8Callback() {
				@Override
				public void onFailure(String errorInfo) {
					DebugLog.w(TAG, "onchange rate cast get m3u8 url failed ", errorInfo);
					LogWriter.log(TAG, "onchange rate cast get m3u8 url failed " + errorInfo);
					onPushResult(qimo, false, PlayErrorUtils.parseCastCode(errorInfo));
				}

				@Override
				public void onSuccess(Object... cookies) {
					DebugLog.i(TAG, "onChangeRate:getM3u8VideoUrl success");
					LogWriter.log(TAG, "onChangeRate:getM3u8VideoUrl success");
					int currentPlayTime = dataCenter.getCurrentPlayTime();
					// Without a controller nothing is pushed, but the address request has already
					// been made.
					if (castController != null) {
						int seekDest = pickSkipTime(currentPlayTime, dataCenter
								.getSelectedRate());
						setSeekDest(seekDest, "change rate");
						resetPlayNext();
						castController.castPush(qimo, new IQimoResultListener() {
							@Override
							public void onQimoResult(QimoActionBaseResult result) {
								int ec = -1;
								if (result != null) {
									ec = result.getErrorCode();
								}
								DebugLog.i(TAG, "change rate dlan push start ", ec,
										" ot:",currentPlayTime);
								LogWriter.log(TAG, "changeDLNAResolution change rate dlan push start " + ec);
								if (ec == 0) {
									castController.castPlay(new IQimoResultListener() {
										@Override
										public void onQimoResult(QimoActionBaseResult QimoActionBaseResult) {
											int code = -1;
											if (QimoActionBaseResult != null) {
												code = QimoActionBaseResult.getErrorCode();
											}
											DebugLog.i(TAG, "change rate dlan push play back ec: "
													, code, "");
											LogWriter.log(TAG, "changeDLNAResolution change rate dlan push play back ec: "
													+ code);
											if (code != 0) {
												PlayerCallbackEvent.postIfEnabled(3, 17);
											}
										}
									});
									DebugLog.i(TAG, "change rate dlan push successs");
									LogWriter.log(TAG, "change rate dlan push successs");
								} else {
									resetSeekDest("failed change rate code : " + ec);
								}
							}
						});
					}
				}
			});
	}

	private void clearService() {
		qimoService = null;
	}

	private void resetTargetRate() {
		targetRate = BitStreamType.BS_720.getCode();
	}

	/**
	 * Builds the Qimo for list position pos, carrying the current rate. That rate is the cast
	 * version outside mode 0, the current video's resolution in mode 0, or 1 without a current
	 * video. The new Qimo is stored as the current video and returned. Null ids give null, and pos
	 * must lie within the list.
	 */
	private Qimo buildNextQimo(List<QimoVideoListItem> currentlist, int pos) {
		Qimo qimovideo = null;
		if (currentlist != null && !currentlist.isEmpty()) {
			// 由于播放列表存在空的可能，先取出数据判断完整性
			String newAid = currentlist.get(pos).aid;
			String newTid = currentlist.get(pos).tvid;
			String title = currentlist.get(pos).title;
			String boss = currentlist.get(pos).boss;
			String ctype = currentlist.get(pos).ctype;

			int currentrate = 1;
			if (dataCenter.getCastMode() != 0) {
				currentrate = dataCenter.getCastVersion();
			} else {
				currentrate = dataCenter.getQimo() != null ? dataCenter.getQimo().getResolution() : 1;
			}
			DebugLog.i(TAG, "constructQimoForPlayNextVideo first video  currentrate=", currentrate, "");

			// aid和tid不可为空
			if (newAid != null && newTid != null) {
				qimovideo = new Qimo.Builder(newAid, newTid).playTime(0L)
						.resolution(currentrate).videoName(title).build();
				qimovideo.setCtype(ctype);
				qimovideo.setBoss(boss);
				dataCenter.setQimo(qimovideo, "constructQimoForPlayNextVideo");
				dataCenter.applyFromSource();
				LogWriter.log(TAG, "constructQimoForPlayNextVideo have next video(first) aid=" + qimovideo.getAlbum_id() + " tid=" + qimovideo.getTv_id());
			}

		} else {
			DebugLog.w(TAG, " constructQimoForPlayNextVideo currentlist is null ");
		}
		return qimovideo;
	}

	private void resetDlnaChangeMarks(String methodName) {
		DebugLog.i(TAG, "resetDLNAChangeMarks from ", methodName);
		durationChanged = false;
		resolutionChanged = false;
		titleChanged = false;
	}

	/**
	 * Reports "noConnected" for both fields when there is no device, and uses the device name when
	 * the model name is empty.
	 */
	final void reportPlayEvent(String event, String status, Qimo info,
										  String playTime) {
		String manuf;
		String model;
		if (currentDevice == null) {
			manuf = "noConnected";
			model = "noConnected";
		} else {
			manuf = currentDevice.manufacturer;
			if (TextUtils.isEmpty(currentDevice.modelname)) {
				model = currentDevice.name;
			} else {
				model = currentDevice.modelname;
			}
		}
		DlanPingback.sendCastPingback(sourceType, event, status, manuf, model, info,
				"1000", playTime);
	}

	/**
	 * Clears the destination and the change marks, so no restore seek follows until setSeekDest is
	 * called again.
	 */
	final void resetSeekDest(String methodName) {
		LogWriter.log(TAG, "resetDLNASeekDest from " + methodName);
		DebugLog.i(TAG, "resetDLNASeekDest from ", methodName);
		seekDestination = 0;
		resetDlnaChangeMarks("resetDLNASeekDest");
	}

	/**
	 * Without a controller no stop is sent, and no result event is posted.
	 */
	public void sendStopCommand() {
		if (castController != null) {
			castController.castStop(new IQimoResultListener() {
				@Override
				public void onQimoResult(QimoActionBaseResult result) {
					int errorCode = -1;
					if (result != null) {
						errorCode = result.getErrorCode();
					}
					PlayerCallbackEvent.postIfEnabled(3, errorCode == 0 ? 11 : 12);
					DebugLog.i(TAG, "dlan video send dlan stop command back ", errorCode);
				}
			});
		}
	}

	/**
	 * Sends a record for the current video when it has both ids and buildQimoRecord accepts it;
	 * otherwise it returns quietly.
	 */
	public void saveCastRecord() {
		Qimo qimo = dataCenter.getQimo();
		if (qimo == null) {
			DebugLog.w(TAG, "saveCastPlayRecord # video is null ");
			return;
		}
		String aid = qimo.getAlbum_id();
		String tvid = qimo.getTv_id();
		if (StringUtils2.isEmpty(aid) || StringUtils2.isEmpty(tvid)) {
			return;
		}
		RC playRc = buildQimoRecord(sourceType);
		if (playRc != null) {
			PlayRecordUtils.sendPlayRecord(playRc, QyContext.getAppContext());
			DebugLog.i(TAG, " save video record msg for dlan : new aid = ", aid, " tid = ", tvid);

		}
	}

	public CastServiceInfo getDeviceManager() {
		return deviceManager;
	}

	/**
	 * Asks for the position only when no seek is pending, the push is done (cast state 2 or 0),
	 * play status is 1, and episodeChanged is set. The seek and push conditions are checked again
	 * in the answer, since they may have changed in the meantime. In cast mode 1 the answer also
	 * feeds updateCanPlayNext.
	 */
	public void queryPosition() {
		if (castController != null) {
			boolean canSeek = seekCount == 0;
			int state = dataCenter.getCastState();
			boolean pushDone = state == 2 || state == 0;
			boolean isPlaying = dataCenter.getPlayStatus() == 1;
			if (canSeek && pushDone && isPlaying && episodeChanged) {
				DebugLog.i("PLAYER_CAST", TAG, " getCVP inside ", dataCenter.getCurrentPlayTime(), "");
				castController.castGetPosition(new IQimoResultListener() {
					@Override
					public void onQimoResult(QimoActionBaseResult QimoActionBaseResult) {
						DebugLog.i(TAG, "castGetPosition onQimoResult");
						int errorCode = -1;
						long position = 0;
						if (QimoActionBaseResult != null) {
							errorCode = QimoActionBaseResult.getErrorCode();
							if (QimoActionBaseResult instanceof QimoActionPositionResult) {
								position = ((QimoActionPositionResult) QimoActionBaseResult)
										.getPosition();
								DebugLog.i(TAG, "castGetPosition position = " + position + "  Duration: " + dataCenter.getDuration());
							}
						}
						if (dataCenter.getCastMode() == 1) {
							int oldTotalTime = dataCenter.getVolume();
							int currentPlayTime = dataCenter.getCurrentPlayTime();
							updateCanPlayNext(oldTotalTime, currentPlayTime, (int) position);
						}
						boolean canSeek = seekCount == 0;
						int state = dataCenter.getCastState();
						boolean pushDone = state == 2 || state == 0;

						if (canSeek && pushDone && viewCallback != null) {
							if (errorCode == 0) {
								viewCallback.onProgressChanged(true, position);
							} else {
								viewCallback.onProgressChanged(false, position);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Stores the target position at once and counts the seek, and the answer resets the counter to
	 * 0. Without a controller the counter stays raised, so queryPosition stays silent until the
	 * next push resets it.
	 */
	public void seekTo(int pos) {
		DebugLog.i(TAG, "seekAccurate_V2 valueMs ", pos, "");
		dataCenter.setCurrentPlayTime(pos);
		seekCount++;
		if (castController == null) {
			return;
		}
		castController.castSeek(pos, new IQimoResultListener() {
			@Override
			public void onQimoResult(QimoActionBaseResult result) {
				if (seekCount > 0) {
					seekCount = 0;
				}
				int errorCode = -1;
				if (result != null) {
					errorCode = result.getErrorCode();
				}
				DebugLog.i(TAG, "send dlan seek time back, code ", errorCode, "");
				if (errorCode != 0) {
					PlayerCallbackEvent.postIfEnabled(3, 19);
				}
			}
		});
	}

	/**
	 * Videos with ctype "3" use LiveUrlRequest through a wrapper that pauses the UI on prepare and
	 * forwards the result. All others use CastM3u8Request on the job queue, which passes the
	 * connected device and whether DeviceTypes.isLgDevice matches it.
	 */
	public void fetchVideoUrl(final Qimo videoData, final M3u8Callback callback) {
		DebugLog.i(TAG, "enter into getM3u8VideoUrl function ,video is : ", videoData);
		if (videoData != null && "3".equals(videoData.getCtype())) {
			LiveUrlRequest liveUrlRequest = new LiveUrlRequest(getContext(), sourceType);
			final M3u8Callback outerCallback = callback;
			M3u8Callback innerCallback = new M3u8Callback() {
				@Override
				public void onPrepare() {
					if (viewCallback != null) {
						viewCallback.onPlayPaused();
					}
				}

				@Override
				public void onSuccess(Object... cookies) {
					if (outerCallback != null) {
						// The wrapper drops its success arguments, so the caller's onSuccess
						// receives none for this path.
						outerCallback.onSuccess();
					}
				}

				@Override
				public void onFailure(String errorInfo) {
					if (outerCallback != null) {
						outerCallback.onFailure(errorInfo);
					}
				}
			};

			CastServiceInfo kdm = deviceManager;
			liveUrlRequest.requestLiveUrl(videoData, innerCallback,
					kdm == null ? null : kdm.getConnectedDevice());
		} else {
			final CastM3u8Request request = new CastM3u8Request(getContext(), sourceType);
			JobManagerUtils.postPriority(new Runnable() {
				@Override
				public void run() {
					// Runs later on a job thread and reads qimoService there, so the service must
					// still be attached when the job runs.
					QimoDevicesDescInPlugin connectedQimoDevice = qimoService.getConnectedDevice();
					request.getDlnaVideoUrl(videoData, callback,
							deviceManager == null ? null : deviceManager.getConnectedDevice(),
							false, "", DeviceTypes.isLgDevice(connectedQimoDevice));
				}
			}, 502, 0L, "", "DlanPlayBusiness.getDlnaVideoUrl");
		}
	}

	/**
	 * Returns the plugin version as text, or an empty string without a service.
	 */
	public String getServiceName() {
		if (qimoService != null) {
			return String.valueOf(qimoService.getPluginVersion());
		}
		return "";
	}

	public boolean isQimoConnected() {
		return qimoService != null;
	}

	/**
	 * Creates a new controller on every call, choosing DLNA for device types that
	 * DeviceTypes.isCategorySeven accepts, and records cast mode 1 or 0. With no service or no
	 * connected device it returns 0 and leaves the previous controller and mode unchanged.
	 */
	public int initCastProtocol() {
		if (qimoService != null) {
			QimoDevicesDesc qd = qimoService.getConnectedDevice();
			if (qd != null) {
				if (DeviceTypes.isCategorySeven(qd.type)) {
					castController = new DlnaCastBusiness();
					castController.setService(qimoService);
					castController.setSourceType(sourceType);
					dataCenter.setCastMode(1);
					DebugLog.i(TAG, "initWhichProtocalUsed # is dlna device");
				} else {
					castController = new QimoCastBusiness();
					castController.setService(qimoService);
					castController.setSourceType(sourceType);
					dataCenter.setCastMode(0);
					DebugLog.i(TAG, "initWhichProtocalUsed # is qimo device");
				}
				return dataCenter.getCastMode();
			}
		}
		return 0;
	}

	public void setPlaylistSource(PlaylistSource playlist) {
		this.playlistSource = playlist;
	}

	public boolean isDlnaDevice() {
		if (qimoService != null) {
			QimoDevicesDesc qd = qimoService.getConnectedDevice();
			if (qd != null) {
				return QimoService.isDlnaType(qd.type);
			}
		}
		return false;
	}

	public boolean isServiceUnbound() {
		return qimoService == null;
	}

	public void onStateMessage(String stateMessage) {}

	/**
	 * In cast mode 0 it counts the rate ids, and otherwise the rate items; more than one entry is
	 * required.
	 */
	public boolean hasMultipleRates() {
		if (dataCenter.getCastMode() == 0) {
			List<Integer> rates = dataCenter.getRateIds();
			return rates != null && rates.size() > 1;
		} else {
			List<DlanPlayDataCenter.RateItem> items = dataCenter.getRateItems();
			return items != null && items.size() > 1;
		}
	}

	public void setSpeakerMode(boolean active) {
		QimoService qs = qimoService;
		if (qs != null) {
			qs.setSkipEnable(active);
		}
	}

	public void cancelGetState() {
		if (workerHandler != null) {
			workerHandler.removeMessages(MSG_ON_RECEIVED_PLAY_STATE);
		}
	}

	/**
	 * Skipping is off for devices matched by DeviceTypes.isTclDevice and when the preference holds
	 * "-1". Otherwise it follows isDeviceReady, which is always true outside cast mode 0.
	 */
	public boolean isSkipEnabled() {
		if (qimoService != null
				&& DeviceTypes.isTclDevice(qimoService.getConnectedDevice())) {
			return false;
		}
		return !"-1".equals(SharedPreferencesFactory.get(QyContext
				.getAppContext(), KEY_SETTING_SKIP, "0")) && isDeviceReady();
	}

	/**
	 * Cancels any pending save first, so at most one save message waits at a time.
	 */
	public void scheduleSaveTimer() {
		cancelSaveTimer();
		WorkerHandler h = workerHandler;
		if (h == null) {
			return;
		}
		Message msg = h.obtainMessage(MSG_ON_SAVE_CAST_RECORD);
		h.sendMessageDelayed(msg, SAVE_REC_INTERVAL);
	}

	public boolean isUnsupported() {
		return false;
	}

	public void cancelSaveTimer() {
		WorkerHandler h = workerHandler;
		if (h != null) {
			h.removeMessages(MSG_ON_SAVE_CAST_RECORD);
		}
	}

	public void judgeEarphoneStatusAndRequestAudioFocus() {
		DebugLog.i(TAG, "judgeEarphoneStatusAndRequestAudioFocus ");
		if (qimoService != null) {
			qimoService.requestEarphoneAudio();
		}
	}

	public boolean isRatePending() {
		return ratePending;
	}

	/**
	 * Restarts polling only in holding mode with cast mode 1, and only if polling had been
	 * stopped, so a resume does not start a second poll loop.
	 */
	public void onActivityResumed() {
		DebugLog.i(TAG, "DlanPlayBusiness # onActivityResume notnull Worker ? ",
				workerHandler != null, " isDlnaModel ? ", dataCenter.getHolding());
		if (!pollingEnabled && dataCenter.getHolding() && dataCenter.getCastMode() == 1) {
			pollingEnabled = true;
			if (workerHandler != null) {
				workerHandler.sendEmptyMessage(MSG_ON_RECEIVED_PLAY_STATE);
			}
		}
	}

	public void unbindQimoService() {

		LogWriter.log(TAG, "unbindQimoService");
		QimoServiceConnector.unbind(serviceConnection);
	}

	/**
	 * Audio tracks can be changed only in cast mode 0; in other modes the call only logs.
	 */
	public void changeAudioTrack(int index) {
		if (qimoService != null) {
			if (dataCenter.getCastMode() != 0) {
				DebugLog.i("PLAYER_CAST", TAG, " onChangeAudioTrack:DLNA ",
						index);
				return;
			}
			DebugLog.i(TAG, "onChangeAudioTrack:Qimo");
			qimoService.changeAudioTrack(index,
					new IQimoResultListener() {
						@Override
						public void onQimoResult(QimoActionBaseResult result) {
							boolean recResult = false;

							if (result != null) {
								recResult = result.isSuccess();
							}
							DebugLog.i(TAG, "onChangePlaySpeed  result = ", recResult);

							if (viewCallback != null) {
								viewCallback.onLoadingChanged(recResult);
							}
						}
					});
			DebugLog.i(TAG, "onChangePlaySpeed  speed=", String.valueOf(index));
		}
	}

	public void unregisterEventReceiver() {
		DebugLog.i(TAG, "unregisterBroadcastEventRecevier # mark is ", receiverRegistered);
		if (!receiverRegistered) {
			return;
		}
		org.velreren.video.module.v2.ModuleManager.unregisterEventSubscriber(this);
		receiverRegistered = false;
	}

	/**
	 * Speed changes only in cast mode 0, and the data center records the new speed only after the
	 * device confirms it.
	 */
	public void changePlaySpeed(int speed) {
		if (qimoService != null) {
			if (dataCenter.getCastMode() != 0) {
				DebugLog.i("PLAYER_CAST", TAG, " onChangePlaySpeed:DLNA ",
						speed);
				return;
			}
			DebugLog.i(TAG, "onChangePlaySpeed:Qimo");
			qimoService.changePlaySpeed(speed,
					new IQimoResultListener() {
						@Override
						public void onQimoResult(QimoActionBaseResult result) {
							boolean recResult = false;

							if (result != null) {
								recResult = result.isSuccess();
							}
							DebugLog.i(TAG, "onChangePlaySpeed  result = ", recResult);
							if (recResult) {
								dataCenter.setPlaySpeed(speed);
							}

							if (viewCallback != null) {
								viewCallback.onSeekEnabled(recResult);
							}

						}
					});
			DebugLog.i(TAG, "onChangePlaySpeed  speed=", String.valueOf(speed));
		}
	}

	/**
	 * Points this instance at a new screen and callback without touching service, controller or
	 * handler state.
	 */
	public void reattach(Activity activity, CastCallback callback, int type) {
		activityRef = new WeakReference<>(activity);
		sourceType = type;
		viewCallback = callback;
	}

	/**
	 * In DLNA mode with a current video, a rate whose item passes PassportUtils.isNotInBlockList
	 * is held pending while the purchase prompt shows. Any other rate is applied and the video is
	 * pushed again. In cast mode 0 the service changes resolution directly. Nothing happens
	 * without the service.
	 */
	public void changeRate(int rate) {
		if (qimoService != null) {
			if (dataCenter.getCastMode() != 0 && dataCenter
					.getQimo() != null) {
				boolean retainIt = false;
				List<DlanPlayDataCenter.RateItem> rates = dataCenter.getRateItems();
				DlanPlayDataCenter.RateItem videoRate = null;
				if (rates != null) {
					for (DlanPlayDataCenter.RateItem item : rates) {
						if (item.rate == rate) {
							retainIt = PassportUtils.isNotInBlockList(item);
							videoRate = item;
							break;
						}
					}
				}
				DebugLog.i("PLAYER_CAST", TAG, " onChangeRate:DLNA ", retainIt);
				if (retainIt) {
					ratePending = true;
					setTargetRate(rate);
					promptVipForRate(videoRate);
					notifyRateChanged(rate);
				} else {
					applyResolution(rate);
					changeRateOnDevice();
				}
			} else if (dataCenter.getCastMode() == 0) {
				changeQimoRate(rate);
			}
		}
	}

	public void onIdleCheck() {
	}

	/**
	 * Ignores events meant for another source type. In holding mode, cast mode 0 pushes the
	 * playlist unless it was already pushed, other modes only rebuild the stored list, and the UI
	 * is told to refresh either way.
	 */
	public void onBroadcastEvent(int eventType, Object data, int invoker) {
		if (invoker != sourceType) {
			return;
		}
		if (dataCenter.getHolding()) {
			Qimo qimo = dataCenter.getQimo();
			if (dataCenter.getCastMode() == 0) {
				if (!dataCenter.getHavePushList()) {
					pushVideoList(qimo, "event");
				}
			} else {
				buildPlaylist(qimo);
			}
			if (viewCallback != null) {
				viewCallback.onRetry();
			}
		}
	}

	/**
	 * Returns the stored list unchanged while the UI reports isCasting. Otherwise it rebuilds the
	 * list of items after the current video, stores it, and asks the UI on its thread to refresh.
	 * A null video gives null.
	 */
	public List<QimoVideoListItem> buildPlaylist(final Qimo inCurrentQimo) {
		if (inCurrentQimo == null) {
			DebugLog.w(TAG, "get data list inCurrentQimo is null ");
			return null;
		}
		if (viewCallback != null && viewCallback.isCasting()) {
			DebugLog.i(TAG, " updateVideoListForCast DlnaModule is in background ");
			return dataCenter.getQimoVideoList();
		}
		DebugLog.i(TAG, "updateVideoListForCast current video ", inCurrentQimo);
		List<QimoVideoListItem> dataList = new ArrayList<>();

		try {
					List<QimoVideoListItem> episodelist = buildVideoList();
					int position = 0;
					int listSize = episodelist.size();
					if (listSize > 0) {
						// Example: with five items and the current video at index 2, indices 3 and
						// 4 remain. If the current video is not found, position stays 0 and the
						// list starts at index 1.
						for (int index = 0; index < episodelist.size(); index++) {
							QimoVideoListItem item = episodelist.get(index);
							if (inCurrentQimo.tv_id.equals(item.tvid) && inCurrentQimo
									.album_id.equals(item.aid)) {
								position = index;
								break;
							}
						}
						// only the videos after the current one are kept
						dataList = episodelist.subList(position + 1, listSize);
					}
					dataCenter.setQimoVideoList(dataList);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (viewCallback != null) {
									viewCallback.onRetry();
								}
							}
						});
					}
				} catch (Exception e) {
					if (DebugLog.isDebug())
						throw e;
					else
						e.printStackTrace();
				}
		return dataList;
	}

	/**
	 * Starts the repeating device check; it runs while controllerReady stays true, for at most
	 * INIT_CHECK_TIMES runs in total.
	 */
	public void onControllerInit() {
		controllerReady = true;
		if (workerHandler != null) {
			DebugLog.i(TAG, "onDlnaControllerInit # sendEmptyMessage ");
			workerHandler.sendEmptyMessage(MSG_INIT_CHECK);
		}
	}

	/**
	 * Stops polling and clears the seek destination and last title, so the next session starts
	 * without a restore seek or a stale title comparison.
	 */
	public void onExitQimo() {
		pollingEnabled = false;
		LogWriter.log(TAG, "onExitFromQimo");
		resetSeekDest("exitQimo");
		lastTitle = "";
		if (workerHandler != null) {
			workerHandler.removeMessages(MSG_ON_RECEIVED_PLAY_STATE);
		}
	}

	/**
	 * index counts in the full card list rather than in the remaining-items list; an index past
	 * the end plays nothing.
	 */
	public void playQimoAtIndex(int index) {
		Qimo qimo = null;
		List<QimoVideoListItem> dataList = buildVideoList();
		if (!CollectionUtils.isCollectionEmpty(dataList) && index < dataList.size()) {
			qimo = buildNextQimo(dataList, index);
		}
		if (qimo != null) {
			playSpecificQimo(qimo);
		}
	}

	/**
	 * Finds the current video in the stored list and plays the item after it. If the current video
	 * is last, nothing plays; if it is absent, play starts over at the first item. For example,
	 * with three items and the current one at index 1, index 2 plays. Lists that
	 * StringUtils2.isSizeAtMost accepts at size 1 play nothing. Returns the played item's data, or
	 * null.
	 */
	public PlayData playNextToQimo() {
		boolean playBoss = false;
		try {
			DebugLog.i(TAG, "onPlayNextVideotoQimo  ====== ");
			final Qimo qimovideo = dataCenter.getQimo();
			final List<QimoVideoListItem> currentlist = dataCenter.getQimoVideoList();
			Qimo nextVideo = null;
			if (qimovideo == null) {
				PlayerCallbackEvent.postIfEnabled(3, 20);
				return null;
			}
			String currentTvid = qimovideo.album_id == null ? "" : qimovideo.tv_id;
			DebugLog.i(TAG, "onPlayNextVideotoQimo currentlist size = ",
					currentlist != null ? currentlist.size() : 0, "currentqimovideo aid = ", currentTvid);
			if (StringUtils2.isSizeAtMost(currentlist, 1)) {
				playBoss = false;
			} else {
				for (int i = 0; i < currentlist.size(); i++) {
					DebugLog.i(TAG, "onPlayNextVideotoQimo currentlist aid=",
							currentlist.get(i).aid, "tid = ", currentlist.get(i).tvid);
					if (currentlist.get(i).aid.equals(qimovideo.album_id) && currentlist.get(i).tvid
							.equals(qimovideo.tv_id)) {
						if (i < currentlist.size() - 1) {
							nextVideo = buildNextQimo(currentlist, i + 1);
							if (nextVideo != null) {
								playBoss = true;
							}
							break;
						}
					} else if (i == currentlist.size() - 1) {
						// current video not found: start over from the first one
						nextVideo = buildNextQimo(currentlist, 0);
						if (nextVideo != null) {
							playBoss = true;
						}
					}
				}
			}

			if (playBoss) {
				playSpecificQimo(nextVideo);
				return PlayDataUtils.create(nextVideo.getAlbum_id(), nextVideo.getTv_id(), 0);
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
	 * Clears the seek count, stops polling and refreshes the device, then selects the controller
	 * and connects. The push itself runs in CurrentVideoPushListener after the connect answer.
	 * Returns false without service, video, ids or device; true only means the connect was sent.
	 */
	public boolean pushCurrentVideo(boolean changeSeek, Qimo qimovideoData,
									final IQimoResultListener listener) {
		seekCount = 0;
		QimoService service = qimoService;
		if (service == null) {
			DebugLog.w(TAG, "onPushCurrentVideotoQimo mQimoService is null ");
			LogWriter.log(TAG, "onPushCurrentVideotoQimo mQimoService is null");
			return false;
		}
		if (qimovideoData == null) {
			DebugLog.w(TAG, "onPushCurrentVideotoQimo qimovideoData is null ");
			LogWriter.log(TAG, "onPushCurrentVideotoQimo qimovideoData is null ");
			return false;
		}
		pollingEnabled = false;
		currentDevice = service.getConnectedDevice();
		if (currentDevice == null) {
			fetchDefaultDevice();
			DebugLog.w(TAG, "onPushCurrentVideotoQimo connect a default device!");
			LogWriter.log(TAG, "onPushCurrentVideotoQimo connect a default device!");
		}
		String aid = qimovideoData.getAlbum_id();
		String tid = qimovideoData.getTv_id();

		if (StringUtils2.isEmpty(aid) && StringUtils2.isEmpty(tid)) {
			DebugLog.w(TAG, "onPushCurrentVideotoQimo aid is null and tid is null");
			LogWriter.log(TAG, "onPushCurrentVideotoQimo aid is null and tid is null");
			return false;
		}
		if (currentDevice == null) {
			DebugLog.w(TAG, "onPushCurrentVideotoQimo mCurrentDevice is null");
			LogWriter.log(TAG, "onPushCurrentVideotoQimo mCurrentDevice is null");
			return false;
		}
		initCastProtocol();
		LogWriter.log(TAG, "mCurrentDevice " + currentDevice.toString());

		connectDevice(currentDevice, new CurrentVideoPushListener(this,

				qimovideoData, listener, changeSeek));
		return true;
	}

	/**
	 * true sends play and false sends pause; failures post different event codes.
	 */
	public void setPausedState(boolean isPlay) {
		DebugLog.i(TAG, "actionPause bPause", Boolean.valueOf(isPlay));
		if (castController != null) {
			if (isPlay) {
				castController.castPlay(new IQimoResultListener() {
					@Override
					public void onQimoResult(QimoActionBaseResult QimoActionBaseResult) {
						int code = -1;
						if (QimoActionBaseResult != null) {
							code = QimoActionBaseResult.getErrorCode();
						}
						DebugLog.i(TAG, "send cast play back ", code, "");
						if (code != 0) {
							PlayerCallbackEvent.postIfEnabled(3, 17);
						}
					}
				});
			} else {
				castController.castPause(new IQimoResultListener() {
					@Override
					public void onQimoResult(QimoActionBaseResult QimoActionBaseResult) {
						int code = -1;
						if (QimoActionBaseResult != null) {
							code = QimoActionBaseResult.getErrorCode();
						}
						DebugLog.i(TAG, "send cast pause back ", code, "");
						if (code != 0) {
							PlayerCallbackEvent.postIfEnabled(3, 18);
						}
					}
				});
			}
		}
	}

	/**
	 * Skips the command when the level equals the one last stored through dataCenter.getTimeout.
	 * The direction compares new with old, so 40 after 30 counts as up.
	 */
	public void setVolume(int vol) {
		DebugLog.i(TAG, "actionUpOrDownVolume vol = ", vol);
		if (castController != null) {
			int volume = dataCenter.getTimeout();
			if (vol == volume) {
				return;
			}
			boolean isUp = vol > volume;
			volume = vol;
			dataCenter.setTimeout(volume);
			castController.castSetVolume(volume, isUp, new IQimoResultListener() {
				@Override
				public void onQimoResult(QimoActionBaseResult QimoActionBaseResult) {
					DebugLog.i(TAG, "action volume is back ", QimoActionBaseResult != null
							? QimoActionBaseResult.getErrorCode() : -1, "");
				}
			});
		}
	}

	/** Whether the earphone mode (TV sound played on the phone) is on: set by start/stopEarphone. */
	public static volatile boolean isEarphoneOn;

	/**
	 * The static flag changes only if the service reports success, through earphoneStateListener.
	 */
	public void startEarphone(IQimoResultListener listener) {
		DebugLog.i(TAG, " DlanPlayBusiness # onStartEarphone #");
		if (qimoService != null) {
			qimoService.startEarphone(earphoneStateListener(true, listener));
		}
	}

	/** Passes the result on, after noting the earphone state when the command succeeded. */
	private static IQimoResultListener earphoneStateListener(final boolean on, final IQimoResultListener listener) {
		return new IQimoResultListener() {
			@Override
			public void onQimoResult(QimoActionBaseResult result) {
				if (result != null && result.isSuccess()) {
					isEarphoneOn = on;
				}
				if (listener != null) {
					listener.onQimoResult(result);
				}
			}
		};
	}

	/**
	 * Steps by 10 within 0..100: up from 95 gives 100, while down from 5 stays at 5, since only
	 * levels of 10 or more go down.
	 */
	public void adjustVolume(boolean isUp) {
		DebugLog.i(TAG, "actionUpOrDownVolume isUp", Boolean.valueOf(isUp));
		if (castController != null) {
			int volume = dataCenter.getTimeout();
			if (isUp && volume < 100) {
				volume += 10;
				if (volume > 100) {
					volume = 100;
				}
			} else if (!isUp && volume >= 10) {
				volume -= 10;
			}
			dataCenter.setTimeout(volume);
			castController.castSetVolume(volume, isUp, new IQimoResultListener() {
				@Override
				public void onQimoResult(QimoActionBaseResult QimoActionBaseResult) {
					DebugLog.i(TAG, "action volume is back ", QimoActionBaseResult != null
							? QimoActionBaseResult.getErrorCode() : -1, "");
				}
			});
		}
	}

	public void stopEarphone(IQimoResultListener listener) {
		DebugLog.i(TAG, " DlanPlayBusiness # onStopEarphone #");
		if (qimoService != null) {
			qimoService.stopEarphone(earphoneStateListener(false, listener));
		}
	}

	public void onStopped() {
	}

	/**
	 * Runs on an EventBus background thread and only forwards to workerHandler, so the handling
	 * happens on the main thread. Type 2 in holding mode refreshes the video, type 1 reports a
	 * device change, and type 3 in holding mode passes the content parsed as a Boolean. Other
	 * types are dropped.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onUserEvent(QimoBroadcastData eventData) {
		if (eventData == null) {
			DebugLog.w(TAG, "onUserEvent # QimoBroadcastData # eventData is null!");
			return;
		}
		int actionType = eventData.getType();
		Boolean isForeground = Boolean.valueOf(eventData.getContent());
		DebugLog.i(TAG, "receive broadcast event from Qimo plugin, actionType = " + actionType);
		Message msg = new Message();
		if (workerHandler != null) {
			if (actionType == 2 && dataCenter.getHolding()) {
				msg.what = MSG_ON_UPDATE_CURRENT_VIDEO;
				workerHandler.sendMessage(msg);
				return;
			}
			if (actionType == 1) {
				msg.what = MSG_ON_DEVICE_CHANGE;
				workerHandler.sendMessage(msg);
				return;
			}
			if (actionType == 3 && dataCenter.getHolding()) {
				msg.what = MSG_ON_RECV_STATE_MSG;
				msg.obj = isForeground;
				workerHandler.sendMessage(msg);
			}
		}
	}

	public void bindQimoService() {
		DebugLog.i(TAG, "bindQimoService");
		LogWriter.log(TAG, "bindQimoService");
		QimoServiceConnector.bind(serviceConnection);
	}

	/**
	 * In holding mode it refreshes the current video and, in cast mode 1, also restarts polling;
	 * an extra poll message may then overlap a running loop until the loop removes duplicates.
	 */
	public void onUpdateVideo() {
		if (dataCenter.getHolding() && workerHandler != null) {
			DebugLog.i(TAG, "onUpdateVideo # update qimo video");
			workerHandler.sendEmptyMessage(MSG_ON_UPDATE_CURRENT_VIDEO);
			if (dataCenter.getCastMode() == 1) {
				pollingEnabled = true;
				workerHandler.sendEmptyMessage(MSG_ON_RECEIVED_PLAY_STATE);
			}
		}
	}

	/**
	 * Stores the video and clears durations, list and title before checking the service, so even a
	 * failed call leaves them cleared. Cast state becomes 1, the controller is chosen, and the
	 * connect listener is picked by cast mode. viewCallback must be set here.
	 */
	public boolean pushVideoToDevice(Qimo dlanVideoData, IQimoResultListener listener) {

		seekCount = 0;
		if (dlanVideoData == null) {
			DebugLog.w(TAG, "pushVideToDlan dlanVideoData is null ");
			return false;
		}
		DebugLog.i(TAG, "pushVideToDlan push video: ", dlanVideoData);
		dataCenter.setQimo(dlanVideoData, "pushVideoToDlan");
		dataCenter.setVolume(0);
		dataCenter.setDuration(0);
		dataCenter.setQimoVideoList(null);
		dataCenter.setStartTime(0L);
		lastTitle = "";
		QimoService service = qimoService;
		if (service == null) {
			DebugLog.w(TAG, "pushVideToDlan mQimoService is null ");
			return false;
		}
		currentDevice = service.getConnectedDevice();
		if (currentDevice == null) {
			fetchDefaultDevice();
			DebugLog.w(TAG, "pushVideoToDlan connect a default device!");
		}

		LogWriter.log(TAG, "pushVideoToDlan aid=" + dlanVideoData.getAlbum_id() + " tid=" + dlanVideoData.getTv_id());
		DebugLog.i("DPBCannotStart", "setIngPTDS = ", Integer.toHexString(hashCode()));
		dataCenter.setCastState(1);
		DebugLog.i("DPBCannotStart", "setIngPTDE = ", Integer.toHexString(hashCode()));

		initCastProtocol();

		IQimoResultListener connectListener;
		if (dataCenter.getCastMode() == 0) {
			connectListener = new QimoConnectListener(this, dlanVideoData, listener);
		} else {
			connectListener = new DlnaConnectListener(this, dlanVideoData, listener);
		}
		viewCallback.onBufferEnd();
		connectDevice(currentDevice, connectListener);
		return true;
	}

	/**
	 * Maps the rate to its vut through DlanPlayDataCenter.mapRateToVutDefault and sends it as
	 * text; qimoService must be non-null, which changeRate checks.
	 */
	public void changeQimoRate(int rate) {
		applyResolution(rate);
		DebugLog.i(TAG, "onChangeRate:Qimo");
		int vut = DlanPlayDataCenter.mapRateToVutDefault(rate);
		qimoService.changeResolution(String.valueOf(vut), new IQimoResultListener() {
			@Override
			public void onQimoResult(QimoActionBaseResult result) {
				boolean recResult = false;

				if (result != null) {
					recResult = result.isSuccess();
				}
				DebugLog.i(TAG, "onChangeRate  result = ", recResult);

				if (viewCallback != null) {
					viewCallback.onMuteChanged(recResult);
				}
			}
		});
		DebugLog.i(TAG, "onChangeRate rate=", String.valueOf(rate));
	}

	public void queryDeviceState(IQimoResultListener listener) {
		if (qimoService != null) {
			qimoService.queryOfflineDetail(listener);
		}
	}

	/**
	 * Once the device manager lists any device, controllerReady is cleared so the repeating init
	 * check stops at its next run.
	 */
	public void checkHasDevices() {
		if (deviceManager != null) {
			List<QimoDevicesDesc> deviceList = deviceManager.getDeviceList();
			if (deviceList != null && !deviceList.isEmpty()) {
				controllerReady = false;
				if (viewCallback != null) {
					viewCallback.onBufferStart();
					DebugLog.i(TAG, " checkHasDevices has devices ");
				}
			}
		}
	}

	public void registerEventReceiver() {
		DebugLog.i(TAG, "registerBroadcastEventRecevier # mark is ", receiverRegistered);
		if (receiverRegistered) {
			return;
		}
		org.velreren.video.module.v2.ModuleManager.registerEventSubscriber(this);
		receiverRegistered = true;
	}

	/**
	 * Resolves a pending rate. In cast mode 1 it applies and pushes the rate only if one of the
	 * PassportUtils checks passes, and in every case it resets the target and clears the pending
	 * flag.
	 */
	public void checkVipRate() {
		if (ratePending) {
			if (dataCenter.getCastMode() == 1) {
				if (PassportUtils.isPushEnabled() || PassportUtils.isChildModeEnabled() || PassportUtils.isKidsMode() ||
						PassportUtils.isAutoRenewEnabled() || PassportUtils.isTeenMode()) {
					DebugLog.i("PLAYER_CAST", TAG, " chVIPPR # actualLogic start");
					applyResolution(targetRate);
					changeRateOnDevice();
				}
			}
			resetTargetRate();
			ratePending = false;
		}
	}

	/**
	 * Keeps the service bound while DlanSessionHolder reports an active session, but always drops
	 * this instance's service reference. The worker handler is used without a null check here, so
	 * release() expects to run while the handler still exists.
	 */
	public void release() {
		DebugLog.i(TAG, "DlaPlayBusiness release");
		LogWriter.log(TAG, "DlaPlayBusiness release");
		if (!DlanSessionHolder.isDlanActive()) {
			unbindQimoService();
		}
		clearService();
		activityRef = null;
		cancelGetState();
		workerHandler.removeCallbacksAndMessages(null);
		if (workerThread != null) {
			try {
				workerThread.quit();
				threadHandler.removeCallbacksAndMessages(null);
				threadHandler = null;
			} catch (Exception e) {
			}
		}
		viewCallback = null;
		workerHandler = null;
	}

	/**
	 * Does nothing without a device or service, and the listener is then never called. Otherwise
	 * the UI hears of the selection and the connect result before the listener does.
	 */
	public void connectDevice(final QimoDevicesDesc device, final IQimoResultListener listener) {

		if (device != null && qimoService != null) {
			if (viewCallback != null) {
				viewCallback.onDeviceSelected(device);
			}
			DebugLog.i(TAG, "connectByUUID  dev.uuid = ", device.uuid, "  name = ", device.name);
			qimoService.connectByUuid4Host(device.uuid, new IQimoResultListener() {
				@Override
				public void onQimoResult(QimoActionBaseResult result) {
					boolean isOk = false;
					if (result != null) {
						isOk = result.isSuccess();
					}
					if (viewCallback != null) {
						viewCallback.onDeviceStateChanged(device, isOk);
					}
					if (listener != null) {
						listener.onQimoResult(result);
					}
				}
			});

		}
	}

	/**
	 * An already bound service only re-notifies the UI. Otherwise it binds only when the current
	 * process name equals COMPATIBLE_SERVICE, and does nothing in any other process.
	 */
	public void connectService() {
		// 检查已连接
		if (serviceBound && viewCallback != null) {
			viewCallback.onDisconnected();
			LogWriter.log(TAG, " connectDlanService QimoService has connected ");
			return;
		}
		if (activityRef != null && COMPATIBLE_SERVICE.equals(QyContext
				.getCurrentProcessName(getContext()))) {
			LogWriter.log(TAG, " connectDlanService is in hostProcess ");
			bindQimoService();
		} else {
			LogWriter.log(TAG, " connectDlanService is in pluginProcess ");
		}
	}

	/**
	 * Runs on the main looper and holds its owner weakly. Every message is dropped once the owner
	 * is gone or its activity is null or destroyed.
	 */
	static class WorkerHandler extends Handler {
		final WeakReference<DlanPlayBusiness> ownerRef;

		WorkerHandler(DlanPlayBusiness owner) {
			super(Looper.getMainLooper());
			ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			if (ownerRef == null || ownerRef.get() == null) {
				LogWriter.log(TAG, "WorkerHandler's ref is null.");
				DebugLog.w(TAG, "WorkerHandler's ref is null.");
				return;
			}
			DlanPlayBusiness owner = ownerRef.get();
			if (owner == null) {
				LogWriter.log(TAG, "WorkerHandler mDlanPlayBusiness is null");
				DebugLog.w(TAG, " WorkerHandler mDlanPlayBusiness is null ");
				return;
			}
			Activity activity = owner.getActivity();
			if (activity == null || activity.isDestroyed()) {
				LogWriter.log(TAG, "WorkerHandler activity is null");
				DebugLog.w(TAG, " WorkerHandler activity is null ");
				return;
			}

			DlanPlayBusiness handler = owner;
			DlanPlayDataCenter center = handler.dataCenter;
			switch (msg.what) {
				// In cast mode 1 only the device tip is updated. In mode 0 the service's current
				// video is merged in this order: old ids read, tip set, record lookup, record
				// saved for the previous video, merge, comparison. A description with empty ids
				// and state 5 is ignored.
				case MSG_ON_UPDATE_CURRENT_VIDEO:
					if (handler.viewCallback == null) {
						return;
					}
					Qimo changedNext = null;
					if (center.getCastMode() != 0) {
						handler.updateDeviceTag(center.getPlayStatus());
					} else if (handler.qimoService != null) {
						QimoVideoDesc currentVideo = QimoService.getCurrentVideo();
						List<Integer> rate_list;
						if (currentVideo != null) {
							DebugLog.i(TAG, new Object[]{"Receive from QimoService : ",
									currentVideo});
							rate_list = currentVideo.allResolution;
							if (!rate_list.isEmpty()) {
								for (Integer value : rate_list) {
									DebugLog.i(TAG,
											"Receive from QimoService ! rate list  rate value = ",
											value, "");
								}
							}
							if (TextUtils.isEmpty(currentVideo.tvId) && TextUtils.isEmpty
									(currentVideo.albumId) && currentVideo.state == 5) {
								return;
							}
							String oldAid = "";
							String oldTvid = "";

							if (center.getQimo() != null) {
								oldAid = center.getQimo().getAlbum_id();
								oldTvid = center.getQimo().getTv_id();
								DebugLog.i(TAG, "isSameVideo set old aid = ", oldAid, " tvid = "
										, oldTvid);
							}

							handler.updateDeviceTag(currentVideo.state);
							handler.setCurrentRecord(currentVideo.albumId, currentVideo.tvId);
							handler.saveRecordOnChange(currentVideo.albumId, currentVideo.tvId);
							changedNext = handler.updateLocalQimo(currentVideo);

							handler.checkSameVideo(oldAid, oldTvid);
						}
					}
					int castState = handler.dataCenter.getCastState();
					DebugLog.i(TAG, "cast state: ", castState, "");
					DebugLog.i("DPBCannotStart", "isIng = ", Integer.toHexString(handler
							.hashCode()));
					// The UI gets onVideoUpdated only when the push is done (cast state 2 or 0),
					// so a push in progress is not overwritten.
					if (castState == 2 || castState == 0) {
						handler.viewCallback.onVideoUpdated(changedNext);
					}
					break;
				case MSG_ON_DEVICE_CHANGE:
					if (handler.viewCallback != null) {
						handler.viewCallback.onConnected();
						DebugLog.i(TAG, "send device changed msg ", System.currentTimeMillis(), "");
					}
					break;
				// Passes the Boolean to the UI and stores it as the active flag; any other payload
				// is ignored.
				case MSG_ON_RECV_STATE_MSG:
					if (msg.obj instanceof Boolean) {
						if (handler.viewCallback != null) {
							boolean huPing = (boolean) msg.obj;
							handler.viewCallback.onFullScreenChanged(huPing);
							center.setActive(huPing);
						}
					}
					break;
				// Polls once and queues the next poll after DLNA_POLL_INTERVAL, removing any
				// queued duplicate first, so only one poll loop runs.
				case MSG_ON_RECEIVED_PLAY_STATE:
					if (handler.pollingEnabled) {
						DebugLog.i(TAG, " getDlnaState ", "start to get dlan play state");
						handler.pollPlayState();
						if (handler.workerHandler != null) {
							handler.workerHandler.removeMessages(MSG_ON_RECEIVED_PLAY_STATE);
							handler.workerHandler.sendEmptyMessageDelayed
									(MSG_ON_RECEIVED_PLAY_STATE, DLNA_POLL_INTERVAL);
						}
					}
					break;
				case MSG_INIT_CHECK:
					// The count goes up only while controllerReady is true, so the check runs at
					// most ten times over the instance's life.
					if (handler.controllerReady && handler.initCheckCount++ < INIT_CHECK_TIMES) {
						DebugLog.i(TAG, " check qimoservice has devices");
						handler.checkHasDevices();
						if (handler.workerHandler != null) {
							handler.workerHandler.removeMessages(MSG_INIT_CHECK);
							handler.workerHandler.sendEmptyMessageDelayed(MSG_INIT_CHECK,
									INIT_CHECK_TIME);
						}
					}
					break;
				// Saves a record on the job queue and re-arms the timer, so saving repeats every
				// SAVE_REC_INTERVAL until cancelSaveTimer removes the message.
				case MSG_ON_SAVE_CAST_RECORD:
					handler.scheduleSaveRecord();
					handler.scheduleSaveTimer();
			}
		}
	}

	/**
	 * Subclasses may leave onPrepare empty but must implement onSuccess and onFailure.
	 */
	public abstract static class M3u8Callback implements PlayerCallbacks.M3u8Callback {
		public void onPrepare() {
		}

		public abstract void onSuccess(Object... cookies);

		public abstract void onFailure(String errorInfo);
	}
}
