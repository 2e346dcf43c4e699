/*
 * Casts the current video to a remote device and keeps the player's cast panels in step with it. A
 * DlanPlayBusiness talks to the cast service, the shared DlanPlayDataCenter holds the playback
 * state, and one portrait and one landscape panel controller are rebuilt for the current
 * orientation. Requests come in three ways: from the player through public methods, from EventBus2
 * subscriptions, and from the business through the CastCallback methods. The nested
 * ControllerCallback gives the panels a route back into the business. A PlayerHandler runs the
 * delayed work: progress updates, closing the guide, polling the offline download and waiting for
 * the service to connect. A push asked for before the service is ready is kept in pendingPush and
 * pendingFrom, and onServiceConnected replays it.
 */
package cast.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import callback.VipTypeCallback;
import cast2.CastServiceInfo;
import cast2.DeviceTypes;
import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PassportUtils;
import app.cast.PlayerUtils;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.plugin.qimo.event.QimoDeviceListEvent;
import app.device2.DeviceMatcher;
import app.dialog2.ConfirmDialog;
import app.dialog2.ToastHelper;
import app.player2.BitStreamType;
import app.player2.DlanPlayDataCenter;
import app.player2.ErrorCodeMessage;
import app.player2.SeekPositionChecker;
import dlan.module.DlanSessionHolder;
import dlan.module.ActionHandler;
import app.dlna.PanelLandDlanPlayController;
import app.dlna.PortraitDlanPanelController;
import eventbus.EventBus2;
import hessian.Qimo;
import app.galroto.GalroToProvider;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent;
import org.teldetix.video.event.UpdateCurrentDevicePlayStatusEvent;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.player.CastCallback;
import org.teldetix.video.player.DlanPlayBusiness;
import org.teldetix.video.player.QimoCastBusiness;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionOfflineQueryResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStateResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.VoiceBaseActivity;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.video.module.icommunication.ModuleManager;
import app.device3.QimoPingbackManager;
import app.data.Invoker;
import res.StringRes;
import app.log4.LogWriter;
import app.log4.SpeakerLog;
import player.module.DeferredQueue;
import player.module.SpeakerPlayerDataCenter;
import voice.VoiceActions;
import cast.VPlayRequester;

public class PlayerDlanController implements CastCallback {
    private static final String TAG = "PlayerDlanController";
    /**
     * Message codes handled by PlayerHandler. Each kind is scheduled and removed on its own, so
     * the values must stay distinct.
     */
    private static final int MSG_DISMISS_FEEDBACK_TIP = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;
    private static final int MSG_OFFLINE_QUERY_ROUTINE = 3;
    private static final int MSG_CHECK_SERVICE_CONNECTION = 4;
    /**
     * Source value set on a video that was waiting for VIP when onActivityStart pushes it again.
     */
    private static int defaultFromSource = 70;
    /**
     * Built with the no-argument Handler constructor, so its messages and posted runnables run on
     * the looper of the thread that built the controller.
     */
    private Handler handler = new PlayerHandler(this);
    private ViewGroup landContainer;
    private ViewGroup portraitContainer;
    private DlanPlayBusiness qimoBusiness;
    private PortraitDlanPanelController portraitController;
    private PanelLandDlanPlayController landController;
    /**
     * Held weakly so the controller does not keep a destroyed activity reachable. Most uses go
     * through getActivity or getContext and check for null.
     */
    private WeakReference<Activity> activityRef;
    private Invoker playerCallback;
    /**
     * Set together with pendingFrom when a push is asked for before the cast service is connected.
     * onServiceConnected clears it and replays the push through pushToDlan.
     */
    private boolean pendingPush;
    private int displayMode;
    /**
     * Set to false by resetPushState and written by the panels through
     * ControllerCallback.setCastMode. The panels read it back through
     * ControllerCallback.isConnected.
     */
    private boolean inPlayback = false;
    /**
     * Set in onActivityPause so the next service connection takes the background reconnect path.
     * onServiceConnected clears it at its end, whichever path ran.
     */
    private boolean fromBackground = false;
    private int playerType = 0;
    /**
     * Remaining amount from the offline-download query while its state is 1. release uses it to
     * size the delayed release of QimoCastBusiness. The constructor and each download outcome
     * handler set it back to 0.
     */
    private int offlineRemain;
    /**
     * Guards the offline-download state machine. Only state 1 sets it, and only while it is set do
     * states 0, 2 and 3 report an outcome and the polling loop reschedule itself.
     * stopOfflineDownload clears it, both from the constructor and through onCompleted.
     */
    private boolean offlineStarted = false;
    /**
     * One callback object that is handed to every panel controller this class builds.
     */
    private ControllerCallback controllerCallback;
    private CastServiceInfo deviceManager;
    private String pendingFrom = null;
    /**
     * Set by markResumed on start or resume, and cleared in onActivityStopped. Together with a
     * rate still pending on the business, it makes onServiceConnected reconnect the device and
     * check the VIP rate again.
     */
    private boolean backFromCheckout = false;
    private final DlanPlayDataCenter dlanState;
    /**
     * Built the first time it is needed and reused by every later showBuyVipPanel call.
     */
    ConfirmDialog buyVipPanel;
    /**
     * True from onActivityPause until the next markResumed. Both isPaused and isCasting report
     * this flag.
     */
    private boolean paused = false;
    /**
     * Static, so every instance shares it. It counts the 200 ms connection polls and is reset by
     * the constructor and by onServiceConnected.
     */
    private static int retryCount = 0;
    /**
     * Set when a push through pushToSelectedDevice succeeds. The next onPushResult consumes it and
     * skips its onPushStart call that one time.
     */
    private boolean skipNextCallback = false;

    /**
     * The order matters. The business must exist before its device manager is read and published
     * to DlanSessionHolder, and both must be in place before registering for events, because the
     * event handlers use them. retryCount is static, so building a controller restarts the
     * connection-poll budget for every instance.
     */
    public PlayerDlanController(Activity activity,
                                Invoker invoker, int playerType) {
        DebugLog.i(TAG, "PlayerDlanController init");
        WeakReference<Activity> activityRef = this.activityRef = new WeakReference<>(activity);
        this.playerType = playerType;
        playerCallback = invoker;
        // The business is built from the activity just wrapped, and it calls back into this class
        // as its CastCallback.
        qimoBusiness = new DlanPlayBusiness(activityRef.get(), this, playerType);
        qimoBusiness.setPlaylistSource(new GalroToProvider());
        deviceManager = qimoBusiness.getDeviceManager();
        DlanSessionHolder.getInstance().setDeviceInfo(deviceManager);
        DlanSessionHolder.getInstance().setPlayerCore(qimoBusiness);
        controllerCallback = new ControllerCallback(deviceManager);
        this.dlanState = DlanPlayDataCenter.getInstance();
        pendingPush = false;
        // Clears the static retry count and any offline state an earlier instance left.
        // stopOfflineDownload(false) only clears the flag and does not release QimoCastBusiness.
        retryCount = 0;
        resetOfflineRemain();
        stopOfflineDownload(false);
        // Registers the Subscribe handlers below. release and onActivityDestroy unregister them.
        EventBus2.getDefault().register(this);
        DeferredQueue.enqueue(this);
    }

    /**
     * Replaces the portrait panel with a new one bound to the current activity and
     * portraitContainer. The old panel's views are released first. setContainers must have run
     * beforehand, or the panel is given a null container.
     */
    private void initPortraitController() {
        if (portraitController != null) {
            portraitController.releaseViews();
        }

        DebugLog.i(TAG, "in initPortraitController");
        Activity activity = getActivity();
        if (activity != null) {
            portraitController = new PortraitDlanPanelController(activity, portraitContainer, controllerCallback, playerCallback, playerType);
        } else {
            DebugLog.i(TAG, "in initPortraitController mActivityRef is null");
        }
    }

    /**
     * Puts both panels into their finished state. onQimoVideoChanged does this when status 3
     * arrives, and onActivityStart does it after a pending seek.
     */
    private void resetControllers() {
        if (portraitController != null)
            portraitController.showFinished();
        if (landController != null)
            landController.showFinished();
    }

    /**
     * Passes the paused flag to each panel that exists. onQimoVideoChanged passes true for every
     * sub state except 1.
     */
    private void applyControllerState(boolean paused) {
        if (portraitController != null) {
            portraitController.showPlayingOrPaused(paused);
        }
        if (landController != null) {
            landController.showPlayingOrPaused(paused);
        }
    }

    /**
     * Decides whether the service is ready for onServiceConnected. It needs a connected business
     * and a device manager, and then either a connected device or, when the business's service
     * name is empty, at least one available device. For example, a connected service with a
     * non-empty name and no connected device returns false even when devices are listed.
     */
    private boolean hasDeviceConnected() {
        if (qimoBusiness != null && deviceManager != null && qimoBusiness.isQimoConnected()) {
            if (deviceManager.getConnectedDevice() != null) return true;
            if (StringUtils2.isEmpty(qimoBusiness.getServiceName())) {
                List<QimoDevicesDesc> deviceList = deviceManager.getAvailableDeviceList();
                if (deviceList != null && deviceList.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the activity's loading message while the service connects, and hideLoading2 in
     * onServiceConnected removes it. The cast assumes the activity is a VoiceBaseActivity.
     */
    private void showScanningLoading() {
        if (activityRef != null && activityRef.get() != null) {
            ((VoiceBaseActivity) activityRef.get()).showLoading("正在扫描投屏设备，请稍后");
        }
    }

    /**
     * Shows the stopped state on both panels. Used for status 4 when the cast mode is 0 or pushing
     * is disabled.
     */
    private void notifyControllersStop() {
        if (portraitController != null) {
            portraitController.showStopped();
        }
        if (landController != null) {
            landController.showStopped();
        }
    }

    /**
     * Shows the transitioned state on both panels. Used for status 5 when onQimoVideoChanged finds
     * an album id.
     */
    private void notifyControllersExit() {
        if (portraitController != null) {
            portraitController.showTransitioned();
        }
        if (landController != null) {
            landController.showTransitioned();
        }
    }

    /**
     * Shows the unconnected state on both panels. Used for play status 100 and when
     * onDeviceChanged finds no connected device.
     */
    private void notifyControllersPlaybackEnd() {
        if (portraitController != null) {
            portraitController.showUnConnected();
        }
        if (landController != null) {
            landController.showUnConnected();
        }
    }

    /**
     * Acts only during an active cast session. At any other time a mute request from voice event
     * 10 is dropped.
     */
    private void setMuted(boolean mute) {
        if (DlanSessionHolder.isDlanActive() && qimoBusiness != null) {
            qimoBusiness.setSpeakerMode(mute);
        }
    }

    /**
     * The offline-download outcome handlers share one pattern: clear offlineRemain first, then
     * update the panels only while the device is playing or paused (status 1, 2 or 5).
     */
    private void onOfflineNotStart() {
        resetOfflineRemain();
        if (!isPlayingOrPaused()) {
            DebugLog.i(TAG, "onOfflineFinishDownload # not playing or pause.");
            return;
        }

        if (portraitController != null) {
            portraitController.showRetryTip();
        }
        if (landController != null) {
            landController.showHalfScreenTip();
        }
    }

    /**
     * Called from the polling callback with the query's values. Only state 1 changes anything: it
     * stores the remaining amount for release, then passes donePercent to the data center's fake
     * rate and to both panels.
     */
    private void onOfflineDownloadUpdate(final int state, final int remain,
                                         final int donePercent) {
        // QimoCastBusiness is initialized with the context before the status check, so this
        // happens even when the panels are left unchanged.
        QimoCastBusiness.init(this.getContext());
        if (!isPlayingOrPaused()) {
            DebugLog
                    .i(TAG,
                            "onOfflineDownloadUpdate # not playing or pause.");
            return;
        }
        DebugLog.i(TAG, "onOfflineDownloadUpdate # state = ", state,
                " remain = ", remain, " donePercent = ", donePercent);
        // state 1: downloading
        if (state == 1) {
            this.offlineRemain = remain;
            dlanState.setFakeRate(donePercent);
            if (portraitController != null) {
                portraitController.onPlayerStatus(donePercent);
            }
            if (landController != null) {
                landController.onPlayerStatus(donePercent);
            }
        }
    }

    private void onOfflineDownloadFailed() {
        resetOfflineRemain();
        if (!isPlayingOrPaused()) {
            DebugLog.i(TAG, "onOfflineFinishDownload # not playing or pause.");
            return;
        }

        if (portraitController != null) {
            portraitController.showErrorTip();
        }
        if (landController != null) {
            landController.showFullScreenTip();
        }
    }

    private void onOfflineDownloadFinished() {
        this.resetOfflineRemain();
        // The toast is shown whatever the play status. Only the panel tips below depend on it.
        ToastHelper.showResToast(getContext(), StringRes.OFFLINE_DOWNLOAD_FINISHED);
        if (!isPlayingOrPaused()) {
            DebugLog.i(TAG, "onOfflineFinishDownload # not playing or pause.");
            return;
        }

        if (portraitController != null) {
            portraitController.showConnectTip();
        }
        if (landController != null) {
            landController.showReconnectTip();
        }
    }

    /**
     * Runs once per download, when onOfflineStateChanged first sees state 1, just before polling
     * starts.
     */
    private void onOfflineDownloadStarted() {
        QimoCastBusiness.init(this.getContext());
        if (!isPlayingOrPaused()) {
            DebugLog.i(TAG, "onOfflineStartDownload # not playing or pause.");
            return;
        }
        if (portraitController != null) {
            portraitController.showDownloadTip();
        }
        if (landController != null) {
            landController.showDownloadProgress();
        }
    }

    /**
     * Pushes the video to the device that is already connected. The result arrives later in the
     * callback. The lines after the push run at once: they switch the UI to the cast panel through
     * resetPushState and schedule the first-use guide to close after 2000 ms. On success the
     * callback asks the local player to release and sets skipNextCallback.
     */
    private void pushToSelectedDevice(Qimo qimo) {
        dlanState.setSwitching(false);
        qimoBusiness.pushVideoToDevice(qimo, new IQimoResultListener() {
            @Override
            public void onQimoResult(QimoActionBaseResult qimoActionBaseResult) {
                boolean result = qimoActionBaseResult != null && qimoActionBaseResult.isSuccess();
                if (result) {
                    PlayerUtils.requestRelease(playerType);
                    skipNextCallback = true;
                    PlayerCallbackEvent.postIfEnabled(2, 1010);
                }
                // A second event is posted for every result, success or failure, and its second
                // argument differs between the two cases.
                PlayerCallbackEvent.postIfEnabled(3, result ? 5 : 6);
            }
        });

        if (playerCallback != null) {
            playerCallback.invoke(40001, -1);
        }
        resetPushState();
        handler.sendEmptyMessageDelayed(MSG_DISMISS_FEEDBACK_TIP, 2000);
    }

    /**
     * Drives the offline download from the sub state that onQimoVideoChanged passes in. State 1
     * starts it only once: it shows the download UI, sets offlineStarted and starts polling.
     * States 0, 2 and 3 end it only if it had started, and then onCompleted clears offlineStarted
     * and releases QimoCastBusiness. Example: the sequence 1, 1, 2 gives one start, one polling
     * loop and one finish. A lone 2 does nothing.
     */
    private void onOfflineStateChanged(int state) {
        DebugLog.i(TAG, "onOfflineStateChanged: if started ol download : ", offlineStarted, "");
        switch (state) {
            case 0:
                DebugLog.i(TAG, "onOfflineStateChanged: OFFLINE_STATE_NOT_START_DOWNLOAD");
                if (offlineStarted) {
                    onOfflineNotStart();
                    onCompleted();
                }
                return;
            case 1:
                DebugLog.i(TAG, "onOfflineStateChanged: OFFLINE_STATE_DOWNLOADING");
                if (!offlineStarted) {
                    onOfflineDownloadStarted();
                    offlineStarted = true;
                    scheduleOfflineQuery();
                }
                return;
            case 2:
                DebugLog.i(TAG, "onOfflineStateChanged: OFFLINE_STATE_FINISH_DOWNLOAD");
                if (offlineStarted) {
                    onOfflineDownloadFinished();
                    onCompleted();
                }
                return;
            case 3:
                DebugLog.i(TAG, "onOfflineStateChanged: OFFLINE_STATE_FAIL_DOWNLOAD");
                if (offlineStarted) {
                    onOfflineDownloadFailed();
                    onCompleted();
                }
                return;
            default:
                DebugLog.i(TAG, "onOfflineStateChanged: OFFLINE_STATE_UNKNOWN : ", state, "");
                return;
        }
    }

    /**
     * Picks the panel by the orientation at call time. In landscape the land panel switches
     * device; in portrait the portrait panel's returnToLocalPlayback runs.
     */
    private void refreshDeviceList() {
        try {
            if (CastUtils.isLandscape(getActivity())) {
                if (landController != null) {
                    landController.switchDevice();
                }
            } else if (portraitController != null) {
                portraitController.returnToLocalPlayback();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Resumes local playback where the cast left off. The data center's current play time becomes
     * the Qimo's seek time, and then the Qimo is handed to the player callback. A null Qimo is
     * still passed on.
     */
    private void onStartVideoAfterQimoStop() {
        DebugLog.i(TAG, "onStartVideoPlayerAfterQimoStop");
        Qimo qimo = dlanState.getQimo();
        if (qimo != null) {
            qimo.setSeekTime(dlanState.getCurrentPlayTime());
        }
        notifyPlayVideo(qimo);
    }

    /**
     * Loads the data center from the local player before a push. The invoker returns the Qimo for
     * the current video and its duration as a Long. With no Qimo the method returns early and the
     * data center is left as it was.
     */
    private void pushOfflineCast() {
        Qimo qimo = (Qimo) playerCallback
                .invoke(32769);
        if (qimo == null) {
            return;
        }

        DebugLog.i(TAG, "offlineCast Path : " + qimo.getLocalPath()
                + " localRes : " + qimo.getResolution());
        int duration = ((Long) playerCallback
                .invoke(28673)).intValue();
        // The duration is written unless the connected device is a box device. It goes into both
        // the volume and duration fields, and getTotalDuration later reads it from the volume
        // field.
        if (deviceManager == null || !deviceManager.isBoxDevice()) {
            dlanState.setVolume(duration);
            dlanState.setDuration(duration);
        }

        // The start position comes from the local player, so the cast begins where local playback
        // stopped.
        int curPos = PlayerUtils.getPlayerStatus(playerType);
        dlanState.setCurrentPlayTime(curPos);
        dlanState.setQimo(qimo, "constructQimoToDataCenter");
        dlanState.applyFromSource();
        DebugLog.i(TAG, "onPushDlan ==> pushVideo # ", qimo);
    }

    /**
     * Moves the UI into cast mode after a push. Voice actions are reset, the local playback state
     * is cleared through the invoker, inPlayback becomes false and the play status 0. Then
     * showDlan runs for the current orientation, which rebuilds that panel and marks the session
     * active.
     */
    private void resetPushState() {
        VoiceActions.reset();
        if (playerCallback != null) {
            playerCallback.invoke(24577);
            playerCallback.invoke(20481);
        }
        setInPlayback(false);
        dlanState.setPlayStatus(0);
        showDlan(CastUtils.isLandscape(getActivity()));
        if (playerCallback != null) {
            playerCallback.invoke(327682, -1);
            playerCallback.invoke(327683, -1);
        }
    }

    /**
     * Uses the land panel whenever it exists, whatever the orientation. The portrait panel is used
     * only when no land panel has been built.
     */
    private void playOrPause() {
        if (DlanSessionHolder.isDlanActive()) {
            if (landController != null) {
                landController.toggleVideoMode();
            } else if (portraitController != null) {
                portraitController.toggleVideoMode();
            }
        }
    }

    private void notifyPlayVideo(Qimo qimo) {
        if (playerCallback != null) playerCallback.invoke(28674, qimo);
    }

    /**
     * One round of offline polling. The callback clears any queued query before it decides. While
     * offlineStarted is set: a successful query in state 1 polls again after 5000 ms and updates
     * the progress; a failed or null result retries after 500 ms; a successful query in any other
     * state stops polling. A successful result that is not an offline query result keeps state -1,
     * so it also stops polling.
     */
    private void queryOfflineState() {
        DebugLog.i(TAG, "onOfflineStateChanged: start OFFLINE_QUERY_ROUTINE");
        if (qimoBusiness == null) {
            DebugLog.w(TAG, "onOfflineStateChanged: start OFFLINE_QUERY_ROUTINE failed with null");
            return;
        }
        qimoBusiness.queryDeviceState(new IQimoResultListener() {
            @Override
            public void onQimoResult(QimoActionBaseResult baseResult) {
                boolean result;
                int state = -1;
                int remain;
                int donePercent;
                if (baseResult != null) {
                    result = baseResult.isSuccess();
                    if (baseResult instanceof QimoActionOfflineQueryResult) {
                        QimoActionOfflineQueryResult queryResult = (QimoActionOfflineQueryResult) baseResult;
                        state = queryResult.getState();
                        remain = queryResult.getRemain();
                        donePercent = queryResult.getDonePercent();
                    } else {
                        remain = 0;
                        donePercent = 0;
                    }
                } else {
                    result = false;
                    remain = 0;
                    donePercent = 0;
                }

                DebugLog.i(TAG, "onOfflineStateChanged: offline query result # ok : ",
                        result, " state: ", state, " remain: ", remain, " donePercent: ", donePercent, " hasStarted: ", offlineStarted);

                if (handler == null) return;
                handler.removeMessages(MSG_OFFLINE_QUERY_ROUTINE);
                if (offlineStarted) {
                    if (result) {
                        if (state == 1) {
                            handler.sendEmptyMessageDelayed(MSG_OFFLINE_QUERY_ROUTINE, 5000);
                            onOfflineDownloadUpdate(state, remain, donePercent);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_OFFLINE_QUERY_ROUTINE, 500);
                    }
                }
            }
        });
    }

    /**
     * Runs once the cast service is usable, or after the poll budget is spent. It first replays a
     * push held in pendingPush, then refreshes the device lists on visible panels. Then it takes
     * at most one reconnect path: back from checkout with a pending rate; a prepared push, or a
     * background return by a logged-in buyer; or a session that is busy pushing or resumed from
     * background.
     */
    private void onServiceConnected() {
        SpeakerLog.instance.printLog(TAG, "doWorkAfterQimoServiceConnect", true);
        retryCount = 0;
        hideLoading2();
        DebugLog.i(TAG, "PlayerDlanController onServiceConnectSucc # mIsPushing = ",
                DlanSessionHolder.isDlanActive());
        if (qimoBusiness != null) {
            qimoBusiness.registerEventReceiver();
        }

        if (!DlanSessionHolder.isDlanActive()) {
            DebugLog.i(TAG, "PlayerDlanController onServiceConnectSucc # send to update QIMO icon");
            if (playerCallback != null)
                playerCallback.invoke(327682, -1);
        }
        // pendingPush is cleared before the push, so a push that again finds the service down can
        // set it once more through setPendingFrom.
        if (pendingPush) {
            pendingPush = false;
            pushToDlan(TextUtils.isEmpty(pendingFrom) ? "pushAssistant" : pendingFrom);
            pendingFrom = null;
        }
        if (landController != null && landController.isShown()) {
            landController.updateDeviceListOnConnect();
        }
        if (portraitController != null && portraitController.isShown()) {
            portraitController.updateDeviceListOnConnect();
        }
        // user and buyVip feed the second condition below. There && binds tighter than ||, so the
        // branch runs either for a prepared push with no tip showing, or for a background return
        // with pushing enabled, a login response present and the invoker returning true for 20486.
        UserInfo user = PassportUtils.getUserInfo();
        boolean buyVip = playerCallback != null && (Boolean) playerCallback.invoke(20486);
        // Reconnects to the remembered device before checking the VIP rate again. Without a
        // connected device, only the rate check runs.
        if (backFromCheckout && qimoBusiness != null && qimoBusiness.isRatePending()) {
            DebugLog.i(TAG, "PlayerDlanController onServiceConnectSucc # is backFromCheckout ");
            if ((deviceManager != null ? deviceManager.getConnectedDevice() : null) != null) {
                qimoBusiness.connectDevice(deviceManager.getConnectedDevice(), new IQimoResultListener() {
                    @Override
                    public void onQimoResult(QimoActionBaseResult qimoActionBaseResult) {
                        if (qimoActionBaseResult != null)
                            qimoActionBaseResult.isSuccess();
                        if (qimoBusiness != null) {
                            qimoBusiness.initCastProtocol();
                            qimoBusiness.checkVipRate();
                            qimoBusiness.onUpdateVideo();
                        }
                    }
                });
            } else {
                DebugLog.i(TAG, "PlayerDlanController onServiceConnectSucc # is backFromCheckout null ci or cd");
                qimoBusiness.checkVipRate();
            }
        } else if (!dlanState.getShowingTip() && dlanState.getPreparing()
                || fromBackground && PassportUtils.isPushEnabled() && user.getLoginResponse() != null && buyVip) {
            DebugLog.i(TAG, "PlayerDlanController onServiceConnectSucc # is now prepare pushing");
            // With no connected device the user must pick one, so the device list opens. Otherwise
            // the stored Qimo goes straight to the connected device.
            if (deviceManager != null && deviceManager.getConnectedDevice() == null) {
                startPushingToDevice();
            } else {
                dlanState.setSwitching(false);
                Qimo qimo = dlanState.getQimo();
                if (qimo != null) {
                    DebugLog.i(TAG, "PlayerDlanController onServiceConnectSucc Qimo data :  aid = "
                            + qimo.getAlbum_id() + " tvid = "
                            + qimo.getTv_id() + " videoName = "
                            + qimo.getVideoName() + " boss =" + qimo.getBoss());
                }
                qimoBusiness.pushVideoToDevice(qimo, new IQimoResultListener() {
                    @Override
                    public void onQimoResult(QimoActionBaseResult qimoActionBaseResult) {
                        if (qimoActionBaseResult != null && qimoActionBaseResult.isSuccess()) {
                            DebugLog.i(TAG, "PlayerDlanController onServiceConnectSucc # pushVideoToDlan");
                            PlayerUtils.requestRelease(playerType);
                            dlanState.getQimo();
                        }
                    }
                });
            }
        } else if (qimoBusiness != null && deviceManager != null && (dlanState.getPushBusy() || fromBackground)) {
            DebugLog.i(TAG, "PlayerDlanController onServiceConnectSucc # is IconPlay or FromBack ");
            qimoBusiness.connectDevice(deviceManager.getConnectedDevice(), new IQimoResultListener() {
                @Override
                public void onQimoResult(QimoActionBaseResult qimoActionBaseResult) {
                    if (qimoActionBaseResult != null) {
                        qimoActionBaseResult.isSuccess();
                    }
                    if (qimoBusiness != null) {
                        qimoBusiness.initCastProtocol();
                        qimoBusiness.onUpdateVideo();
                        qimoBusiness.judgeEarphoneStatusAndRequestAudioFocus();
                    }
                }
            });
            PlayerUtils.requestRelease(playerType);
        }
        fromBackground = false;
    }

    /**
     * Acts only during an active session. The flag goes to the exit method of the panel for the
     * current orientation. Voice events 6 and 12 pass true, event 13 passes false, and the buy
     * dialog's negative button passes true.
     */
    private void setControlPanelVisible(boolean visible) {
        if (DlanSessionHolder.isDlanActive()) {
            try {
                if (CastUtils.isLandscape(getActivity())) {
                    if (landController != null) {
                        landController.exitCastWithCallback(visible);
                    }
                } else if (portraitController != null) {
                    portraitController.exitCasting(visible);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null once release has cleared activityRef or the activity has been collected.
     */
    final Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Asks QimoCastBusiness to release after twice offlineRemain minutes, capped at 30. Nothing is
     * scheduled when offlineRemain is 0. Example: a remain of 10 gives 20 minutes, and a remain of
     * 20 gives 30. If the doubling overflows to a negative value, the delay is 30.
     */
    private void scheduleOfflineRecheck() {
        if (offlineRemain > 0) {
            int delay = 2 * offlineRemain > 0 ? Math.min(2 * offlineRemain, 30) : 30;
            QimoCastBusiness.scheduleRelease(delay, TimeUnit.MINUTES);
        }
    }

    /**
     * Sets the source index back to 0, so a "vipMask" push does not make later pushes require a
     * VIP device.
     */
    private void resetVipType() {
        dlanState.setSourceIndex(0);
    }

    private void stopOfflineDownload(boolean release) {
        offlineStarted = false;
        if (release) {
            QimoCastBusiness.release();
        }
    }

    /**
     * Asks for the video's name and its cast VIP type, and the success callback writes them into
     * the same Qimo object. pushVideoToDlan goes on without waiting, so later steps may still see
     * the old values. A failure is only logged.
     */
    private void fetchVipTypeByVideo(final Qimo video) {
        DebugLog.w(TAG, " getContentCastVipTypeByVideoInfo # fromWhere:");
        if (video == null) {
            DebugLog.w(TAG, " getContentCastVipTypeByVideoInfo # video is null");
            return;
        }
        VPlayRequester.getInstance().requestVPlayData(video.album_id, video.tv_id, video.getResolution(), new VipTypeCallback() {
            @Override
            public void onSuccess(Qimo qimo) {
                video.setVideoName(qimo.getVideoName());
                video.setContentCastVipType(qimo.getContentCastVipType());
                return;
            }

            @Override
            public void onFailed(String errorCode) {
                DebugLog.w(TAG, " getContentCastVipTypeByVideoInfo # errorCode is ", errorCode);
            }
        });
    }

    private void resetOfflineRemain() {
        this.offlineRemain = 0;
    }

    /**
     * Falls back to the application context only when activityRef itself is null. If the activity
     * has been collected, the weak reference gives null and so does this method.
     */
    private Context getContext() {
        if (activityRef != null) return activityRef.get();
        return QyContext.getAppContext();
    }

    private int getCurrentPosition() {
        return dlanState != null ? dlanState.getCurrentPlayTime() : 0;
    }

    /**
     * Reads the duration back from the volume field, where pushOfflineCast stores it for non-box
     * devices.
     */
    private int getTotalDuration() {
        return dlanState != null ? dlanState.getVolume() : 0;
    }

    /**
     * Reached from ControllerCallback.clearConnection. It only puts the UI back into the state it
     * has after a push.
     */
    private void retryPush() {
        resetPushState();
    }

    /**
     * True when the manager's full device list has any entry, supported or not. hasCastDevice
     * checks the device types instead.
     */
    public boolean hasDeviceList() {
        if (deviceManager != null) {
            List<QimoDevicesDesc> list = deviceManager.getDeviceList();
            return list != null && !list.isEmpty();
        }
        return false;
    }

    private void dismissDevicePanels() {
        try {
            if (CastUtils.isLandscape(getActivity())) {
                if (landController != null) {
                    landController.dismissSubMenu();
                }
            } else if (portraitController != null) {
                portraitController.dismissSubMenu();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    private void setControlsHidden() {
        if (portraitController != null) {
            portraitController.setVisible(false);
        }
        if (landController != null) {
            landController.setVisible(false);
        }
    }

    /**
     * Opens the device picker: the panel for the current orientation is rebuilt and asked to list
     * devices. seek is true only when a "vipMask" push has set source index 1.
     */
    private void startPushingToDevice() {
        try {
            boolean seek = dlanState.getSourceIndex() == 1;
            if (CastUtils.isLandscape(getActivity())) {
                initLandController();
                landController.updateDeviceList(seek);
            } else {
                initPortraitController();
                portraitController.updateDeviceList(seek);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    private void hideLoading2() {
        if (activityRef != null && activityRef.get() != null) {
            ((VoiceBaseActivity) activityRef.get()).hideLoading();
        }
    }

    /**
     * Same replacement as initPortraitController, for the land panel and landContainer, wrapped in
     * the debug-rethrow handler.
     */
    private void initLandController() {
        try {
            if (landController != null) {
                landController.releaseViews();
            }

            DebugLog.i(TAG, "in initLandController");
            Activity activity = getActivity();
            if (activity != null) {
                landController = new PanelLandDlanPlayController(activity, landContainer, controllerCallback, playerCallback, playerType);
            } else {
                DebugLog.i(TAG, "in initLandController mActivityRef is null");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Voice event 21 reaches here. It acts only for an active session in landscape with a land
     * panel built.
     */
    private void refreshLandView() {
        if (DlanSessionHolder.isDlanActive() && CastUtils.isLandscape(getActivity()) && landController != null) {
            landController.showEpisodeOrRecommend();
        }
    }

    /**
     * Statuses 1, 2 and 5 count as an active cast. The offline-download handlers skip their UI
     * updates for any other status.
     */
    public boolean isPlayingOrPaused() {
        int state = dlanState.getPlayStatus();
        DebugLog.i(TAG, "isCurrentPlayingOrPause # state : ",
                state, "");
        return state == 1 || state == 2 || state == 5;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Tears down through release first, then runs the panels' own release calls and flushes the
     * log cache.
     */
    public void onActivityDestroy() {
        DebugLog.i(TAG, "onActivityDestroy");
        this.release();
        LogWriter.log(TAG, " onActivityDestroy # ");
        if (portraitController != null) {
            portraitController.release();
        }
        if (landController != null) {
            landController.release();
        }
        SpeakerLog.instance.flushLastCache();
        EventBus2.getDefault().unregister(this);
    }

    /**
     * Saves the cast record, then sets fromBackground and paused and clears pushBusy and
     * preparing. The next service connection therefore takes the background path and does not
     * repeat an old push.
     */
    public void onActivityPause() {
        DebugLog.i(TAG, "PlayerDlanController onActivityPause mIsPushing = ",
                DlanSessionHolder.isDlanActive());

        // The same rule appears in several methods: a box device with a duration of 0 or less gets
        // no cast record, and every other case saves one.
        if (dlanState.getDuration() <= 0 && this.deviceManager != null && this.deviceManager.isBoxDevice()) {
            DebugLog.i(TAG, "PlayerDlanController onActivityPause # not upload qimo rc");
        } else {
            DebugLog.i(TAG, "PlayerDlanController onActivityPause # upload qimo rc");
            if (this.qimoBusiness != null) {
                this.qimoBusiness.saveCastRecord();
            }
        }
        this.fromBackground = true;
        this.paused = true;
        dlanState.setPushBusy(false);
        dlanState.setPreparing(false);
        if (portraitController != null) {
            portraitController.onStop();
        }
        if (landController != null) {
            landController.onStop();
        }
    }

    /**
     * markResumed clears paused and sets backFromCheckout before the business and the panels
     * resume.
     */
    public void onActivityResume() {
        DebugLog.i(TAG, "PlayerDlanController onActivityResume # ");
        markResumed();

        if (qimoBusiness != null) {
            qimoBusiness.onActivityResumed();
        }
        if (portraitController != null) {
            portraitController.startProgressUpdates();
        }
        if (landController != null) {
            landController.updateEarphoneVisibility();
        }
    }

    /**
     * markResumed clears paused and sets backFromCheckout. A pending seek cuts the method short:
     * the panels are reset, seeking and waitingVip are cleared, and nothing else runs.
     */
    public void onActivityStart() {
        markResumed();
        LogWriter.log(TAG, " onActivityStart # ");
        if (DlanPlayDataCenter.getInstance().getSeeking()) {
            resetControllers();
            DlanPlayDataCenter.getInstance().setSeeking(false);
            DlanPlayDataCenter.getInstance().setWaitingVip(false);
            return;
        }
        if (this.qimoBusiness != null) {
            DebugLog.i(TAG, "PlayerDlanController onActivityStart connectDlanService #");
        }

        // A video that was waiting for VIP is evaluated again and pushed once more with
        // defaultFromSource as its source, and then the flag is cleared.
        if (DlanPlayDataCenter.getInstance().getWaitingVip()) {
            onQimoVideoChanged("onActivityStart");
            Qimo qimo = DlanPlayDataCenter.getInstance().getQimo();
            if (qimo != null) {
                qimo.setFromSource(defaultFromSource);
                onPushStart(qimo);
            }
            DlanPlayDataCenter.getInstance().setWaitingVip(false);
        }
        // Only in the host process do the business and the panels resume here, the same way as in
        // onActivityResume.
        if (ModuleManager.getInstance().isHostProcess()) {
            if (qimoBusiness != null) {
                qimoBusiness.onActivityResumed();
            }
            if (portraitController != null) {
                portraitController.startProgressUpdates();
            }
            if (landController != null) {
                landController.updateEarphoneVisibility();
            }
        }
    }

    /**
     * Clears backFromCheckout, so only a later start or resume can turn on the checkout path in
     * onServiceConnected.
     */
    public void onActivityStopped() {
        backFromCheckout = false;
        DebugLog.i(TAG, "PlayerDlanController onActivityStopped #");
        if (portraitController != null) {
            portraitController.onStop();
        }
        if (landController != null) {
            landController.onStop();
        }
    }

    /**
     * Sends a stop command to the device. ControllerCallback.stopPlayback comes here.
     */
    public void pausePlayback() {
        if (qimoBusiness != null) {
            qimoBusiness.sendStopCommand();
        }
    }

    /**
     * Binds to a new activity. A null callback keeps the current invoker, and the business and any
     * panels already built are reattached with the new player type. qimoBusiness must not have
     * been released yet.
     */
    public void updateActivity(Activity newActivity, Invoker callback, int playerType) {
        activityRef = new WeakReference<>(newActivity);
        if (callback != null) {
            playerCallback = callback;
        }
        this.playerType = playerType;
        qimoBusiness.reattach(newActivity, this, playerType);
        if (landController != null)
            landController.attachActivity(newActivity, playerType);
        if (portraitController != null)
            portraitController.attachActivity(newActivity, playerType);
    }

    public void notifyLandLayoutChanged() {
        if (landController != null) {
            landController.updateEpisodeButton();
        }
    }

    public void initBusiness() {
        DebugLog.i(TAG, "PlayerDlanController init #");
        if (qimoBusiness != null) qimoBusiness.onControllerInit();
    }

    /**
     * Holds the controller weakly, so queued messages do not keep it reachable. Once the
     * controller has been collected, its messages are ignored.
     */
    private static class PlayerHandler extends Handler {

        private WeakReference<PlayerDlanController> controllerRef;

        PlayerHandler(PlayerDlanController dlanController) {
            controllerRef = new WeakReference<>(dlanController);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerDlanController controller = controllerRef.get();
            if (controller != null) {
                switch (msg.what) {
                    case MSG_DISMISS_FEEDBACK_TIP:
                        if (controller.landController != null) {
                            controller.landController.toggleGuide(false);
                        }
                        if (controller.portraitController != null) {
                            controller.portraitController.showVolumeGuide(false);
                        }
                        break;
                    case MSG_UPDATE_PROGRESS:
                        // A panel whose seek panel is showing is skipped, so the device position
                        // does not overwrite what the user is dragging.
                        if (controller.portraitController != null && !controller.portraitController.isSeekPanelShowing()) {
                            controller.portraitController.updateSeekFromQimo(msg.arg1, msg.arg2);
                        }
                        if (controller.landController != null && !controller.landController.isSeekPanelShowing()) {
                            controller.landController.showSeekTime(msg.arg1, msg.arg2);
                        }
                        break;
                    case MSG_OFFLINE_QUERY_ROUTINE:
                        controller.queryOfflineState();
                        break;
                    case MSG_CHECK_SERVICE_CONNECTION:
                        // poll every 200 ms, at most 20 times, before giving up and continuing anyway
                        if (controller.hasDeviceConnected()) {
                            controller.onServiceConnected();
                        } else if (getRetryCount() < 20) {
                            retryCount++;
                            controller.handler.sendMessageDelayed(controller.handler.obtainMessage(MSG_CHECK_SERVICE_CONNECTION), 200);
                        } else {
                            controller.onServiceConnected();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Gives PlayerHandler access to the shared static poll counter.
     */
    static int getRetryCount() {
        return retryCount;
    }

    /**
     * Passes the Qimo to the local player for this player type. onPushStart calls this before
     * reporting the ids.
     */
    public void saveQimoData(Qimo info) {
        PlayerUtils.notifyQimo(playerType, info);
    }

    /**
     * Ends the cast session in a fixed order. Voice actions are released, the business is told,
     * any offline download ends and the local player is notified. Then the record is saved, a stop
     * is sent unless the status is 100 or 3, push flags are cleared, panel resources released and
     * the business stops listening. Holding, loaded and the session flag are cleared last. After
     * release the method returns early.
     */
    public void onExitQimoPlay() {
        PlayerCallbackEvent.postIfEnabled(2, 1011);
        DebugLog.i(TAG, TAG, " PlayerDlanController onExitQimoPlay # ");
        if (qimoBusiness == null) {
            DebugLog.w(TAG, "mCancleBtn mListener is null");
            return;
        }
        VoiceActions.release();

        qimoBusiness.onExitQimo();

        onCompleted();

        PlayerUtils.notifyFinish(playerType);
        DebugLog.i(TAG, "PlayerDlanController onExitQimoPlay # total time is ", dlanState.getDuration(), "");
        if (dlanState.getDuration() <= 0 && this.deviceManager != null && this.deviceManager.isBoxDevice()) {
            DebugLog.i(TAG, "onExitQimoPlay # do not upload qimo rc");
        } else {
            DebugLog.i(TAG, "onExitQimoPlay # upload qimo rc");
            qimoBusiness.saveCastRecord();
        }
        dlanState.setActive(true);

        // Statuses 100 and 3 skip the stop command. onDeviceChanged sets 100 when no device is
        // connected, and onQimoVideoChanged treats 3 as finished.
        if (dlanState.getPlayStatus() != 100 && dlanState.getPlayStatus() != 3) {
            if (qimoBusiness != null)
                qimoBusiness.sendStopCommand();
        }

        Qimo qimo = dlanState.getQimo();
        if (qimo != null) {
            DebugLog.i(TAG, "exit Dlan in initLandController , but Qimo data : ", qimo.toString());
        }

        dlanState.setPushBusy(false);
        dlanState.setPreparing(false);

        if (landController != null) {
            landController.releaseResources();
        }
        if (portraitController != null) {
            portraitController.onInterrupted();
        }
        qimoBusiness.onIdleCheck();
        qimoBusiness.unregisterEventReceiver();

        dlanState.setHolding(false);
        dlanState.setLoaded(false);
        DlanSessionHolder.setDlanActive(false);
    }

    public void updateQimoSource() {
        if (qimoBusiness != null && dlanState != null) {
            qimoBusiness.buildPlaylist(dlanState.getQimo());
        }
    }

    public void exitDlan() {
        exitDlanWithState(true);
    }

    /**
     * Hides both panels. With normal true it also resumes local playback from the cast position.
     * ControllerCallback.setPaused calls this right after onExitQimoPlay.
     */
    public void exitDlanWithState(boolean normal) {

        if (playerCallback != null)
            playerCallback.invoke(20488);

        setControlsHidden();
        if (normal) onStartVideoAfterQimoStop();
        if (this.playerCallback != null) {
            playerCallback.invoke(327683, -1);
        }
    }

    /**
     * Sends the key to the panel for the current orientation. It returns false when that panel has
     * not been built, so the caller keeps the key.
     */
    public boolean onKeyBack() {
        DebugLog.i(TAG, "PlayerDlanContraller onKeyBackEvent #");
        if (CastUtils.isLandscape(getActivity())) {
            return landController != null && landController.handleBackPressed();
        }
        return portraitController != null && portraitController.handleBackPressed();
    }

    /**
     * A volume key seeks on whichever panel is visible, checking portrait first. If neither panel
     * is visible, the call only logs.
     */
    public void onKeyVolumeChange(boolean isUp) {
        DebugLog.i(TAG, "onKeyVolumeChange change isUp = ", isUp);
        if (portraitController != null && portraitController.isShown()) {
            portraitController.seekByStep(isUp);
            return;
        }
        if (landController != null && landController.isShown()) {
            landController.seekByStep(isUp);
            return;
        }
        boolean exP = portraitController != null;
        boolean exL = landController != null;
        DebugLog.i(TAG, "shouldn't exist nP : ", exP, " nP show : ", (exP ? Boolean.valueOf(portraitController.isShown()) : "null"), " nL : ", exL, " nL show : ", (exL ? Boolean.valueOf(landController.isShown()) : "null"));
    }

    public void changeResolution(int rate) {
        if (qimoBusiness != null) {
            qimoBusiness.onBroadcastEvent(rate, null, playerType);
        }
    }

    /**
     * Always pushes the current video through the business; the extra arguments are ignored.
     */
    public void pushVideoDirect(Qimo qimo, Object... objArr) {
        if (this.qimoBusiness != null) {
            this.qimoBusiness.pushCurrentVideo(true, qimo, null);
        }
    }

    /**
     * Takes the first push item whose message contains selectedTrack and sends its code as the
     * audio track. With no match the track stays as it was. Example: with items "zh" and "en" and
     * selectedTrack "en", the second item's code is sent.
     */
    public void selectAudioTrack(String selectedTrack) {
        try {
            if (dlanState != null) {
                List<ErrorCodeMessage> sourceList = dlanState.getPushItems();
                if (!CollectionUtils.isCollectionEmpty(sourceList)) {
                    for (ErrorCodeMessage msg : sourceList) {
                        if (!TextUtils.isEmpty(msg.getMessage()) && msg.getMessage().contains(selectedTrack)) {
                            if (qimoBusiness != null) {
                                qimoBusiness.changeAudioTrack(msg.getCode());
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Starts a push once the service is connected. "vipMask" sets source index 1, which makes
     * pushVideoToDlan require a VIP device, and resetVipType sets it back to 0 at the end, so this
     * lasts for one push only. pushOfflineCast refreshes the data center from the local player,
     * and any offline download in progress is ended before the new push.
     */
    public void pushToDlan(String fromWhere) {
        if (qimoBusiness == null) {
            DebugLog.e(TAG, "mBusiness is null when onPushDlan");
            return;
        }

        qimoBusiness.registerEventReceiver();
        // The source index has to be set before pushVideoToDlan runs, because that method reads it
        // to choose between the VIP and the normal device check.
        if ("vipMask".equals(fromWhere)) {
            dlanState.setSourceIndex(1);
        }

        dlanState.setPushSource(fromWhere);
        qimoBusiness.onStateMessage(fromWhere);
        pushOfflineCast();

        Qimo qimo = dlanState.getQimo();
        if (qimo != null) {
            onCompleted();
            pushVideoToDlan(qimo, false);
        }
        resetVipType();
    }

    public void refreshLandPanel() {
        if (landController != null) {
            landController.refreshListener();
        }
    }

    /**
     * Turns a label into an index through the data center. Empty labels and labels with a negative
     * index are ignored.
     */
    public void selectEpisode(String key) {
        try {
            if (!TextUtils.isEmpty(key)) {
                int index = DlanPlayDataCenter.getInstance().findRateByLabel(key);
                if (index >= 0) {
                    setEpisodeIndex(index);
                    return;
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onMuteChanged(boolean state) {
        if (portraitController != null) {
            portraitController.onCastStateChanged(state);
        }
        if (landController != null) {
            landController.onEarphoneStatusSwitch(state);
        }
    }

    /**
     * Changes speed only while a DLNA device is connected; otherwise the request is dropped.
     */
    public void changePlaySpeed(int index) {
        try {
            if (deviceManager != null && deviceManager.isDlnaConnected()) {
                if (qimoBusiness != null) {
                    qimoBusiness.changePlaySpeed(index);
                    return;
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Pushes at once when the service is connected. Otherwise it records the request as pending
     * and binds the service, and onServiceConnected replays it. After release the business is null
     * and the call only logs.
     */
    public void checkPushDlan(String fromWhere) {
        LogWriter.log(TAG, " fromWhere : " + fromWhere);
        if (qimoBusiness != null) {
            if (qimoBusiness.isQimoConnected()) {
                pushToDlan(fromWhere);
                return;
            }
            setPendingFrom(fromWhere);
            qimoBusiness.bindQimoService();
            return;
        }
        DebugLog.e(TAG, "checkPushDlan(): mBusiness is null! ", "Means checkPushDlan() called after release()!");
    }

    /**
     * The landscape panel takes the event when both panels are visible. When neither is visible it
     * returns false, so the event goes on to other views.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (landController != null && landController.isShown()) {
            return landController.onTouchEvent(event);
        }
        if (portraitController != null && portraitController.isShown()) {
            return portraitController.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Reports the activity-paused flag through isPaused.
     */
    @Override
    public boolean isCasting() {
        return isPaused();
    }

    @Override
    public boolean isPlaying() {
        // Asks the local player through the invoker. It returns false once release has cleared the
        // invoker.
        return playerCallback != null && (Boolean) this.playerCallback.invoke(40002);
    }

    public CastServiceInfo getDeviceManager() {
        return deviceManager;
    }

    /**
     * The position goes through SeekPositionChecker before it is stored, and the panels receive
     * the filtered value. The update is posted to the handler with the position in arg1 and the
     * total duration in arg2, so the panels are updated on the handler's thread.
     */
    @Override
    public void onProgressChanged(boolean enabled, long position) {
        if (enabled) {
            int totalTime = dlanState.getDuration();
            DebugLog.i(TAG, "onCallbackGetPositionV2 toataltime : ", totalTime, "  ms: ", position);

            SeekPositionChecker.getInstance().pushPosition((int) position);
            dlanState.setCurrentPlayTime(SeekPositionChecker.getInstance().getCurrentPosition());
            if (handler != null) {
                handler.obtainMessage(MSG_UPDATE_PROGRESS, SeekPositionChecker.getInstance().getCurrentPosition(), totalTime).sendToTarget();
            }
        }
    }

    /**
     * Returns the same data center field that getCastVolume reads.
     */
    public int getPlayingIndex() {
        return dlanState != null ? dlanState.getTimeout() : 0;
    }

    /**
     * Acts only during an active session, and the value goes to playQimoAtIndex. Voice event 19
     * subtracts 1 from its content first, so content "3" gives 2.
     */
    public void setVolumeLevel(int volume) {
        if (DlanSessionHolder.isDlanActive()) {
            try {
                if (qimoBusiness != null) {
                    qimoBusiness.playQimoAtIndex(volume);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the two 1080 stream codes send a pingback. The control label depends on the
     * orientation.
     */
    @Override
    public void onVolumeChanged(int rate) {
        if (rate != BitStreamType.BS_1080.getCode() && rate != BitStreamType.BS_H265_1080P.getCode()) {
            return;
        }
        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 20, null, CastUtils.isLandscape(getActivity()) ? "cast_f_control" : "cast_h_control", null, "cast_qxd_1080p_buy");
    }

    /**
     * Runs on the main thread. A show event refreshes the device panel during a session, opens the
     * picker when no device is connected, and otherwise pushes at once with source "video". A hide
     * event closes the sub menu of the panel for the current orientation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListEvent(QimoDeviceListEvent event) {
        if (event == null) {
            return;
        }
        if (event.isShow()) {
            if (DlanSessionHolder.isDlanActive()) {
                refreshDeviceList();
                return;
            }
            if (deviceManager != null && deviceManager.getConnectedDevice() == null) {
                startPushingToDevice();
                return;
            }
            pushToDlan("video");
            return;
        }
        dismissDevicePanels();
    }

    protected void setEpisodeIndex(int index) {
        if (DlanSessionHolder.isDlanActive()) {
            try {
                if (CastUtils.isLandscape(getActivity())) {
                    if (landController != null) {
                        landController.onRateSelected(index);
                    }
                } else if (portraitController != null) {
                    portraitController.onRateSelected(index);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    public PlayData getPlayData() {
        if (qimoBusiness != null) {
            return qimoBusiness.playNextToQimo();
        }
        return null;
    }

    @Override
    public void onSeekEnabled(boolean state) {
        if (portraitController != null) {
            portraitController.resetSubPanel(state);
        }
        if (landController != null) {
            landController.onEarphoneStatusTick(state);
        }
    }

    /**
     * The land panel is told about every Qimo, even null. The portrait path needs a non-null Qimo:
     * it saves it to the player and reports the album id, tv id and source through the invoker.
     */
    @Override
    public void onPushStart(Qimo qimo) {
        if (landController != null) {
            landController.onQimoSwitched(qimo);
        }
        if (portraitController != null && qimo != null) {
            saveQimoData(qimo);
            if (playerCallback != null) {
                playerCallback.invoke(20485, qimo.getAlbum_id(), qimo.getTv_id(), qimo.getFromSource());
                DebugLog.i(TAG, "onPortraitReflaction FromSource = ", qimo.getFromSource(), "");
            }
        }
    }

    /**
     * The panel work is posted to the handler instead of running in the caller's thread.
     */
    @Override
    public void onPushResult(final Qimo qimo, final boolean success, final int errorCode) {
        if (qimo != null) {
            DebugLog.i(TAG, "PlayerDlanController onVideoPushBack # Qimo : ", qimo.toString(), "errorCode : ", errorCode);
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (portraitController != null) {
                        portraitController.onPushResult(qimo, success, errorCode);
                    }
                    if (landController != null) {
                        landController.handleConnectFailure(qimo, success, errorCode);
                    }
                    // skipNextCallback is read inside the posted runnable. A push that just
                    // succeeded through pushToSelectedDevice therefore does not trigger
                    // onPushStart, and the flag is cleared for the next result.
                    if (!skipNextCallback) {
                        onPushStart(qimo);
                        return;
                    }
                    skipNextCallback = false;
                }
            });
        }
    }

    @Override
    public void onDeviceSelected(QimoDevicesDesc desc) {
        if (portraitController != null) {
            portraitController.onDeviceChanged(desc);
        }
        if (landController != null) {
            landController.onDeviceChanged(desc);
        }
    }

    public void playNextVideo() {
        if (DlanSessionHolder.isDlanActive()) {
            try {
                if (CastUtils.isLandscape(getActivity())) {
                    if (landController != null) {
                        landController.resumePlayback();
                    }
                } else if (portraitController != null) {
                    portraitController.resumePlayback();
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    public void playPreviousVideo() {
        if (DlanSessionHolder.isDlanActive()) {
            try {
                if (CastUtils.isLandscape(getActivity())) {
                    if (landController != null) {
                        landController.pausePlayback();
                    }
                } else if (portraitController != null) {
                    portraitController.pausePlayback();
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoChanged(Qimo qimo) {
        if (portraitController != null) {
            portraitController.onQimoUpdate(qimo);
        }
        if (landController != null) {
            landController.onQimoUpdate(qimo);
        }
    }

    /**
     * Decides how a push proceeds. After storing the video and saving a record, it stops at the
     * first case that matches. A busy push only fetches the URL and resets the UI. A service that
     * is not ready is connected, with the push kept pending. A local descriptor makes the land
     * panel exit the cast. Otherwise the device checks below choose between the picker and sending
     * the video to the connected device.
     */
    public void pushVideoToDlan(final Qimo videoData, final boolean beg) {

        if (videoData == null) {
            DebugLog.e(TAG, " pushVideo2Dlan videoData is null");
            return;
        }
        if (qimoBusiness != null) {
            // Cancels any state query still running before the data center's Qimo is replaced.
            qimoBusiness.cancelGetState();
        }

        fetchVipTypeByVideo(videoData);

        DebugLog.i(TAG, TAG, "PlayerDlanController pushVideo2Dlan # ", videoData.toString());

        dlanState.setQimo(videoData, "pushVideo2Dlan");
        DebugLog.i(TAG, TAG, "pushVideo2Dlan # total time is ", dlanState.getDuration(), "");
        if (dlanState.getDuration() <= 0
                && this.deviceManager != null
                && this.deviceManager.isBoxDevice()) {
            DebugLog.i(TAG, TAG, "pushVideo2Dlan # do not upload qimo rc");
        } else {
            DebugLog.i(TAG, TAG, " pushVideo2Dlan # upload qimo rc");
            if (this.qimoBusiness != null) {
                this.qimoBusiness.saveCastRecord();
            }
        }
        // A push is already in progress: the new video's URL is fetched and the cast state set to
        // 2, with no device check.
        if (dlanState.getPushBusy()) {
            if (this.qimoBusiness != null) {
                this.qimoBusiness.fetchVideoUrl(videoData, null);
            }
            dlanState.setCastState(2);
            if (playerCallback != null)
                playerCallback.invoke(40001, -1);
            resetPushState();
            return;
        }
        // The service is not ready. The pending source becomes "video" unless one is already set,
        // and the loading message stays until onServiceConnected hides it.
        if (qimoBusiness == null || this.deviceManager == null || !qimoBusiness.isQimoConnected()) {
            if (qimoBusiness != null) {
                setPendingFrom(StringUtils2.isEmpty(pendingFrom) ? "video" : pendingFrom);
                qimoBusiness.connectService();
                showScanningLoading();
            }

            return;
        }
        QimoDevicesDesc connectedDevice = this.deviceManager.getConnectedDevice();
        // A local descriptor as the connected device means there is nothing remote to push to, so
        // the land panel exits the cast and the push ends.
        if (DeviceMatcher.isLocalDescriptor(connectedDevice)) {
            if (landController != null) {
                landController.exitCast();
            }
            return;
        }
        if (dlanState.getSourceIndex() != 1) {
            // Example: with a category-seven device connected while the local player is playing, a
            // push with beg false opens the picker, but retryPush calls with beg true and the
            // video is sent. A missing device always opens the picker.
            if (connectedDevice == null || (DeviceTypes.isCategorySeven(connectedDevice.type)
                    && !beg && PlayerUtils.isPlaying(this.playerType))) {
                DebugLog.i(TAG, TAG, " pushVideo2Dlan # connect device is null ");
                if ("searchVoice".equals(DlanPlayDataCenter.getInstance().getPushSource())) {
                    sendVoiceCastPingback(true);
                }
                startPushingToDevice();
                return;
            }
            DebugLog.i(TAG, TAG, " pushVideo2Dlan # has connect device!");
            if ("searchVoice".equals(DlanPlayDataCenter.getInstance().getPushSource())) {
                sendVoiceCastPingback(false);
            }
            pushToSelectedDevice(videoData);
            return;
        }
        // For a "vipMask" push only a connected VIP device gets the video. Any other device, or
        // none, opens the picker.
        if (connectedDevice == null || !connectedDevice.isDeviceVip()) {
            startPushingToDevice();
            return;
        }
        DebugLog.i(TAG, TAG, " pushVideo2Dlan # has connect VIP device!");
        pushToSelectedDevice(videoData);
    }

    /**
     * Used only for pushes whose source is "searchVoice". The seat tells whether the picker opened
     * or the video went to a connected device.
     */
    public void sendVoiceCastPingback(boolean isDeviceEmpty) {
        String rseat;
        if (isDeviceEmpty) {
            rseat = "cast_list";
        } else {
            rseat = "cast_on";
        }
        DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT
                , 20
                , null, "voice_cast", null, rseat);
    }

    /**
     * Main-thread handler that maps voice control types to actions. The content strings are parsed
     * as integers or booleans, and a parse failure ends up in the catch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayerControlEvent(PlayerControlEvent event) {
        try {
            if (event != null || DlanSessionHolder.isDlanActive()) {
                DebugLog.e(TAG, "handlePlayerControlEvent, event = " + event.toString());
                switch (event.getType()) {
                    case 1:
                        playNextVideo();
                        break;
                    case 2:
                        playPreviousVideo();
                        break;
                    case 3:
                        // Seek forward. When the step would reach the end, the position becomes 10
                        // s before the end instead. Example: with a total of 100000, position
                        // 60000 plus 15000 gives 75000, and position 95000 plus 15000 gives 90000.
                        // With a total of 8000 the result is 0.
                        int stepForward = Integer.valueOf(event.getContent());
                        int targetPosition;
                        if (getCurrentPosition() + stepForward < getTotalDuration()) {
                            targetPosition = getCurrentPosition() + stepForward;
                        } else if (getTotalDuration() - 10 * 1000 > 0) {
                            targetPosition = getTotalDuration() - 10 * 1000;
                        } else {
                            targetPosition = 0;
                        }
                        seekTo(targetPosition);
                        break;
                    case 4:
                        // Seek back adds the content value, so the content is expected to be
                        // negative. The result is clamped at 0: 5000 plus -10000 gives 0.
                        int stepBackward = Integer.valueOf(event.getContent());
                        targetPosition = Math.max(getCurrentPosition() + stepBackward, 0);
                        seekTo(targetPosition);
                        break;
                    case 5:
                        playOrPause();
                        break;
                    case 6:
                    case 12:
                        setControlPanelVisible(true);
                        break;
                    case 7:
                        seekTo(Integer.valueOf(event.getContent()));
                        break;
                    case 9:
                        setEpisodeIndex(Integer.valueOf(event.getContent()));
                        break;
                    case 10:
                        setMuted(Boolean.valueOf(event.getContent()));
                        break;
                    case 11:
                        QimoPingbackManager.setOpType("2");
                        pushToDlan("video");
                        break;
                    case 13:
                        setControlPanelVisible(false);
                        break;
                    case 17:
                        setBrightnessLevel(Integer.valueOf(event.getContent()));
                        break;
                    case 19:
                        setVolumeLevel(Integer.valueOf(event.getContent()) - 1);
                        break;
                    case 21:
                        this.refreshLandView();
                        break;
                    default:
                        break;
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
     * Runs on a background thread and answers with a CurrentDevicePlayStatusChangedEvent. With no
     * connected device it sends null and false.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleUpdateCurrentDevicePlayStatusEvent(UpdateCurrentDevicePlayStatusEvent event) {
        if (event != null) {
            try {
                final QimoDevicesDesc desc = deviceManager.getConnectedDevice();
                if (desc == null) {
                    CurrentDevicePlayStatusChangedEvent playStatusChangedEvent = new CurrentDevicePlayStatusChangedEvent(null, false);
                    EventBus2.getDefault().post(playStatusChangedEvent);
                    return;
                }
                // For supported types the data center's play status decides. For other types the
                // device is asked through a listener, and any result that is not a state result
                // reports false.
                if (DeviceTypes.isSupportedType(desc.type)) {

                    boolean isPlaying = DlanPlayDataCenter.isPlayingState(dlanState.getPlayStatus());
                    CurrentDevicePlayStatusChangedEvent playStatusChangedEvent = new CurrentDevicePlayStatusChangedEvent(desc, isPlaying);
                    EventBus2.getDefault().post(playStatusChangedEvent);

                } else {
                    deviceManager.addResultListener(new IQimoResultListener() {
                        @Override
                        public void onQimoResult(QimoActionBaseResult baseResult) {
                            CurrentDevicePlayStatusChangedEvent playStatusChangedEvent;
                            if (baseResult instanceof QimoActionStateResult) {
                                QimoActionStateResult stateResult = (QimoActionStateResult) baseResult;
                                boolean isPlaying = DlanPlayDataCenter.isPlayingState(stateResult.getState().state);
                                playStatusChangedEvent = new CurrentDevicePlayStatusChangedEvent(desc, isPlaying);
                            } else {
                                playStatusChangedEvent = new CurrentDevicePlayStatusChangedEvent(desc, false);
                            }
                            EventBus2.getDefault().post(playStatusChangedEvent);
                        }
                    });
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoUpdated(Qimo qimo) {
        DebugLog.i(TAG, "onPlayVideoChanged #");
        if (landController != null && landController.isShown()) {
            landController.onQimoUpdated(qimo);
        }
        if (portraitController != null && portraitController.isShown()) {
            portraitController.onQimoUpdate2(qimo);
        }
        onQimoVideoChanged("onPlayVideoChanged");
    }

    @Override
    public void onRetry() {
        if (landController != null) {
            landController.updateNextButton();
        }
    }

    @Override
    public void onPlayPaused() {
        showBuyVipPanel();
    }

    @Override
    public void onPlayResumed() {
        DebugLog.i(TAG, "PlayerDlanController onDisConnectService #");
        if (portraitController != null) {
            portraitController.onServiceDisconnected();
        }
        if (landController != null) {
            landController.toggleControlHint();
        }
    }

    /**
     * Puts both panels into cast mode and the device-disconnected state. If the data center is
     * holding a session, onDeviceChanged syncs it again. Then the player's cast icon is refreshed
     * through the invoker.
     */
    @Override
    public void onConnected() {
        if (landController != null) {
            landController.onEnterCast();
            landController.onDeviceDisconnect();
        }
        if (portraitController != null) {
            portraitController.onEnterCast();
            portraitController.onDeviceDisconnect();
        }
        if (DlanPlayDataCenter.getInstance().getHolding()) {
            onDeviceChanged();
        }
        DebugLog.i(TAG, "Device changed to update qimo icon !");
        if (playerCallback != null) {
            playerCallback.invoke(327682, -1);
            playerCallback.invoke(20484);
        }
    }

    /**
     * Starts the connection poll. PlayerHandler calls onServiceConnected once a device is ready,
     * or after 20 retries.
     */
    @Override
    public void onDisconnected() {
        SpeakerLog.instance.printLog(TAG, "onServiceConnectSucc", true);
        handler.obtainMessage(MSG_CHECK_SERVICE_CONNECTION).sendToTarget();
    }

    @Override
    public void onStopped() {
        DebugLog.i(TAG, "PlayerDlanContraller onPushSuccessOnStartUpdateSeek");
        if (landController != null) {
            landController.startSeekTimer();
        }
        if (portraitController != null) {
            portraitController.restartSeekUpdate();
        }
    }

    @Override
    public void onError() {
        DebugLog.i(TAG, "onVideoDurationOrRateChange #");
        onQimoVideoChanged("onVideoDurationOrRateChange");
    }

    @Override
    public void onDeviceStateChanged(QimoDevicesDesc desc, boolean show) {
        if (portraitController != null) {
            portraitController.onDeviceConnected(desc, show);
        }
        if (landController != null) {
            landController.onDeviceConnected(desc, show);
        }
    }

    public void clearPanelState() {
        if (landController != null) {
            landController.onDeviceDisconnect();
        }
        if (portraitController != null) {
            portraitController.onDeviceDisconnect();
        }
    }

    /**
     * Tears down in order. Events are unregistered first so no handler runs on half-released
     * state. Then the panels are hidden, the activity dropped, queued messages cleared, panel
     * views released, and callbacks and containers dropped. Next the delayed QimoCastBusiness
     * release is scheduled from offlineRemain, and last the business is released and set to null.
     * Methods that check qimoBusiness do nothing afterwards.
     */
    public void release() {
        EventBus2.getDefault().unregister(this);
        LogWriter.log(TAG, " release # ");
        setControlsHidden();
        activityRef = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (portraitController != null) {
            portraitController.releaseViews();
            portraitController = null;
        }
        if (landController != null) {
            landController.releaseViews();
            landController = null;
        }
        playerCallback = null;
        landContainer = null;
        portraitContainer = null;
        scheduleOfflineRecheck();
        if (qimoBusiness != null) {
            qimoBusiness.onIdleCheck();
            qimoBusiness.unregisterEventReceiver();
            qimoBusiness.release();
            qimoBusiness = null;
        }
        dlanState.setHolding(false);
        PlayerUtils.removeListener(playerType);
    }

    /**
     * Ends any offline download: the fake rate goes back to 0, offlineStarted is cleared and
     * QimoCastBusiness is released. pushToDlan also calls this before each new push.
     */
    @Override
    public void onCompleted() {
        dlanState.setFakeRate(0);
        stopOfflineDownload(true);
    }

    public void seekTo(int time) {
        if (DlanSessionHolder.isDlanActive() && qimoBusiness != null) {
            qimoBusiness.seekTo(time);
        }
    }

    /**
     * Called on start and resume. It clears paused and turns on the checkout path for the next
     * service connection.
     */
    public void markResumed() {
        this.backFromCheckout = true;
        this.paused = false;
    }

    @Override
    public void onBufferStart() {
        if (playerCallback != null) {
            playerCallback.invoke(32785);
        }
    }

    public void setActionHandler(ActionHandler callback) {
        if (playerCallback != null) {
            playerCallback.invoke(32784, callback);
        }
    }

    @Override
    public void onLoadingChanged(boolean state) {
        if (portraitController != null) {
            portraitController.refreshSubPanel(state);
        }
        if (landController != null) {
            landController.onEarphoneStatusTick(state);
        }
    }

    @Override
    public void onBufferEnd() {
        if (portraitController != null && portraitController.isShown()) {
            portraitController.updateDeviceListOnConnect();
        }
        if (landController != null && landController.isShown()) {
            landController.updateDeviceListOnConnect();
        }
    }

    @Override
    public void onFullScreenChanged(boolean state) {
        if (landController != null && landController.isShown()) {
            landController.setHintVisible(state);
        }
        if (portraitController != null && portraitController.isShown()) {
            portraitController.setHintVisible(state);
        }
    }

    /**
     * The panels' route back into the controller. As an inner class it reads the outer
     * qimoBusiness, dlanState and playerCallback at call time, so it sees null after release. Its
     * own deviceManager is the object passed in at construction. Each method hands a panel request
     * to the business or to an outer method, and most of them check for a released business first.
     */
    public class ControllerCallback implements AbstractDlanController.CastPlayer {
        /**
         * Time of the last back action that was accepted, used for the 2 s debounce in setMuted.
         */
        private long lastBackTime = 0;
        private CastServiceInfo deviceManager;

        public ControllerCallback(CastServiceInfo deviceManager) {
            this.deviceManager = deviceManager;
        }

        private void pushToDevice(QimoDevicesDesc desc, IQimoResultListener listener) {
            if (qimoBusiness != null) {
                qimoBusiness.connectDevice(desc, listener);
            }
        }

        @Override
        public void setVideoMode(boolean enabled) {
            setCastEnabled(enabled);
        }

        /**
         * True when there is no device manager or when the device is a box device.
         */
        @Override
        public boolean isLoading() {
            return deviceManager == null || deviceManager.isBoxDevice();
        }

        /**
         * Tells the business to run its onStopped and always returns false.
         */
        @Override
        public boolean isPaused() {
            if (qimoBusiness != null) {
                qimoBusiness.onStopped();
            }
            return false;
        }

        @Override
        public void stopPlayback() {
            pausePlayback();
        }

        @Override
        public void startPlayback() {
            if (qimoBusiness != null) {
                qimoBusiness.queryPosition();
            }
        }

        @Override
        public boolean isConnected() {
            return inPlayback;
        }

        /**
         * Evaluates the play state again unless the status is 6, the status for which
         * onQimoVideoChanged shows the buy panel.
         */
        @Override
        public void disconnect() {
            if (dlanState.getPlayStatus() != 6) {
                onQimoVideoChanged("onUpdateStateUI");
            }
        }

        @Override
        public QimoDevicesDesc getCurrentDevice() {
            return deviceManager != null ? deviceManager.getConnectedDevice() : null;
        }

        public void initProtocol() {
            if (qimoBusiness != null) {
                qimoBusiness.initCastProtocol();
            }
        }

        /**
         * Clears busy and preparing so pushVideoToDlan does not take its busy path, sets the beg
         * timestamp to 0, and pushes with beg true.
         */
        public void retryPush(Qimo qimo) {
            DebugLog.i(TAG, "qimo connect fail repush!");
            dlanState.setPushBusy(false);
            dlanState.setPreparing(false);
            if (qimo != null) {
                qimo.setBegTimeStamp(0);
            }
            PlayerDlanController.this.pushVideoToDlan(qimo, true);
        }

        @Override
        public void pause() {
            onDeviceChanged();
        }

        /**
         * Connects to the chosen device. On success it sets up the protocol again and then, on the
         * UI thread, pushes the Qimo again through retryPush. A failure, a null Qimo or an
         * activity that is gone leaves the push undone.
         */
        @Override
        public void connectDevice(QimoDevicesDesc desc, final Qimo qimo) {
            pushToDevice(desc, new IQimoResultListener() {
                @Override
                public void onQimoResult(QimoActionBaseResult qimoActionBaseResult) {
                    boolean result = qimoActionBaseResult != null && qimoActionBaseResult.isSuccess();
                    DebugLog.i(TAG, "onPushToSelectedDevice result", result);
                    if (result) {
                        DebugLog.i(TAG, "onPushToSelectedDevice # initProtocolUsed");
                        initProtocol();
                        if (qimo != null && getActivity() != null) {
                            DebugLog.i(TAG, "onPushToSelectedDevice seekTime=", qimo.getSeekTime(), " aid=", qimo.getAlbum_id(), " tvid=", qimo.getTv_id());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DebugLog.i(TAG, "onPushToSelectedDevice actual push");
                                    retryPush(qimo);
                                }
                            });
                        }
                    }
                }
            });
        }

        @Override
        public void seekTo(int milliseconds) {
            PlayerDlanController.this.seekTo(milliseconds);
        }

        @Override
        public boolean canPlaySpeed() {
            return deviceManager != null && deviceManager.isDlnaConnected();
        }

        @Override
        public void resume() {
            getPlayData();
        }

        @Override
        public void playNext() {
            dlanState.getHolding();
        }

        @Override
        public void selectAudioTrack(int index) {
            if (qimoBusiness != null) {
                qimoBusiness.changeAudioTrack(index);
            }
        }

        @Override
        public boolean isCasting() {
            return dlanState != null && dlanState.getShowingTip();
        }

        /**
         * Returns the available device list, which may be null. A non-empty list posts a callback
         * event first.
         */
        @Override
        public List<QimoDevicesDesc> getDeviceList() {
            DebugLog.i(TAG, "updateDLP lGDL", deviceManager == null);
            List<QimoDevicesDesc> list;
            if (deviceManager != null) {
                list = deviceManager.getAvailableDeviceList();
            } else {
                list = null;
            }
            if (!CollectionUtils.isCollectionEmpty(list)) {
                PlayerCallbackEvent.postIfEnabled(3, 13);
            }
            return list;
        }

        @Override
        public void addResultListener(IQimoResultListener listener) {
            if (qimoBusiness != null) {
                qimoBusiness.startEarphone(listener);
            }
        }

        @Override
        public boolean isReady() {
            if (qimoBusiness != null) {
                return qimoBusiness.isUnsupported();
            }
            return false;
        }

        /**
         * Handles the panels' back action. It saves the cast record unless a box device has no
         * duration, hides the panels when mute is false, and notifies the player through the
         * invoker.
         */
        @Override
        public void setMuted(boolean mute) {
            // ignore repeated back presses within 2 seconds
            if (System.currentTimeMillis() - lastBackTime < 2000) {
                DebugLog.i(TAG, "qimo onback ingore");
                return;
            }
            // The time is recorded only after the debounce check passes. Presses at 0, 1.5 and 2.1
            // s therefore accept the first and the third.
            lastBackTime = System.currentTimeMillis();
            DebugLog.i(TAG, "onBack # total time is ", dlanState.getDuration(), "");
            if (dlanState.getDuration() <= 0 && this.deviceManager != null && this.deviceManager.isBoxDevice()) {
                DebugLog.i(TAG, "onBack # do not upload qimo rc");
            } else {
                DebugLog.i(TAG, "onBack # upload qimo rc");
                qimoBusiness.saveCastRecord();
            }
            if (!mute) {
                PlayerDlanController.this.setControlsHidden();
            }
            if (playerCallback != null) {
                playerCallback.invoke(20489, 1);
                DebugLog.i(TAG, "mQYPlayerUIEventListener back");
            }

            Qimo qimo = dlanState.getQimo();
            if (qimo != null) {
                DebugLog.i(TAG, "PlayerDlanController # onBack qimo data is ", qimo.toString());
            }
        }

        @Override
        public void setMuteState(boolean mute) {
            if (qimoBusiness != null) {
                qimoBusiness.adjustVolume(mute);
            }
        }

        /**
         * The value set here is what isConnected returns, and resetPushState sets it back to
         * false.
         */
        @Override
        public void setCastMode(boolean enabled) {
            inPlayback = enabled;
        }

        @Override
        public void selectPlaySpeedItem(int index) {
            if (qimoBusiness != null) {
                qimoBusiness.changePlaySpeed(index);
            }
        }

        @Override
        public boolean isEarphoneConnected() {
            return deviceManager != null && deviceManager.isDlnaPlaying();
        }

        @Override
        public boolean isSeekable() {
            return deviceManager != null && deviceManager.isOldDevice();
        }

        @Override
        public void removeResultListener(IQimoResultListener listener) {
            if (qimoBusiness != null) {
                qimoBusiness.stopEarphone(listener);
            }
        }

        @Override
        public void selectRate(int index) {
            if (qimoBusiness != null) {
                qimoBusiness.changeRate(index);
            }
        }

        @Override
        public void refreshDevices() {
            if (qimoBusiness != null) {
                qimoBusiness.initCastProtocol();
                qimoBusiness.onUpdateVideo();
            }
        }

        @Override
        public void setVolume(int volume) {
            if (qimoBusiness != null) {
                qimoBusiness.setVolume(volume);
            }
        }

        /**
         * Runs a full exit through setPaused(true), which also resumes local playback.
         */
        @Override
        public void clearDevice() {
            setPaused(true);
        }

        @Override
        public boolean isDeviceSelected() {
            return deviceManager != null && deviceManager.isNewDevice();
        }

        @Override
        public boolean isVolumeAvailable() {
            return qimoBusiness != null && qimoBusiness.hasMultipleRates();
        }

        @Override
        public void clearConnection() {
            PlayerDlanController.this.retryPush();
        }

        @Override
        public void refreshInfo() {
            if (qimoBusiness != null) {
                qimoBusiness.onStopped();
            }
        }

        /**
         * Full exit: it ends the cast session and then hides the panels. With stopVideo true it
         * also resumes local playback from the cast position.
         */
        @Override
        public void setPaused(boolean stopVideo) {
            onExitQimoPlay();
            exitDlanWithState(stopVideo);
            DebugLog.i(TAG, "onExitDlan for land or cancel");
        }

        @Override
        public boolean isCastReady() {
            return deviceManager == null || deviceManager.isTvDevice();
        }
    }

    /**
     * Reacts to a change in the device status. Callbacks and panels call it with a tag that is
     * only logged. Statuses 100, 6, 4, 5 and 3 act only when the status differs from the last one
     * the data center recorded, so a repeated report does nothing. Statuses 1 and 2 run on every
     * call because they carry the offline sub state and the paused flag.
     */
    private void onQimoVideoChanged(String from) {
        int qimoStatus = dlanState.getPlayStatus();
        DebugLog.i(TAG, "onDisposeQimoVideoChange from ", from, " QimoVideoState = ", qimoStatus);

        int subState = dlanState.getPushIndex();
        boolean stateChanged = dlanState.getLastPlayStatus() != dlanState.getPlayStatus();

        switch (dlanState.getPlayStatus()) {
            case 100:
                if (stateChanged) notifyControllersPlaybackEnd();
                break;
            case 6:
                if (stateChanged) showBuyVipPanel();
                break;
            case 1:
            case 2:
                // pushIndex also serves as the offline download state: 1 is downloading, and 0, 2
                // and 3 end the download. The same value gives the paused flag: sub state 1 shows
                // playing and 2 shows paused.
                onOfflineStateChanged(subState);
                applyControllerState(subState != 1);
                // When the invoker returns true for 20486, it is invoked with 20487 and the land
                // panel's cast-active flag is cleared.
                if (PlayerDlanController.this.playerCallback != null && ((Boolean) PlayerDlanController.this.playerCallback.invoke(20486)).booleanValue()) {
                    PlayerDlanController.this.playerCallback.invoke(20487);
                    if (landController != null) {
                        landController.setCastActive(false);
                        break;
                    }
                }
                break;
            case 4:
                if (!stateChanged) {
                    break;
                }
                // Status 4 with cast mode 0, or with pushing disabled, shows the stopped UI;
                // otherwise the buy panel is shown. In both cases any offline download is ended.
                if (dlanState.getCastMode() == 0 || !dlanState.getPushEnabled()) {
                    notifyControllersStop();
                } else {
                    DebugLog.i(TAG, "onDisposeQimoVideoChange # SHOW BUY PANEL");
                    showBuyVipPanel();
                }
                onCompleted();
                break;
            case 5:
                if (!stateChanged) {
                    break;
                }
                // Status 5 shows the transitioned UI only when the cast mode is not 0 and the Qimo
                // has a non-empty album id.
                Qimo qimoData = dlanState.getQimo();
                if (dlanState.getCastMode() != 0 && qimoData != null && !StringUtils2.isEmpty(qimoData.getAlbum_id())) {
                    notifyControllersExit();
                }
                break;
            case 3:
                if (stateChanged) {
                    onCompleted();
                    resetControllers();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the panel for the given orientation. The other panel is hidden and its voice commands
     * removed, and the target panel is rebuilt, shown and given voice commands. A busy push also
     * rebuilds the land panel's source. The first-use guide shows only until the FIRST_USE_DLAN
     * preference is set to false, which happens the first time it appears. The session flag is set
     * last.
     */
    public void showDlan(boolean isLandscape) {
        DebugLog.i(TAG, "showDlan!! isLandscape=", isLandscape);
        this.displayMode = 1;
        dlanState.setHolding(true);
        dlanState.setLoaded(true);
        PlayerUtils.notifyAbandon(playerType, false);

        if (isLandscape) {
            initLandController();
            if (portraitController != null) {
                portraitController.setVisible(false);
                portraitController.unregisterVoiceCommands();
            }
            if (landController != null) {
                if (dlanState.getPushBusy()) {
                    updateQimoSource();
                }
                landController.setVisible(true);
                if (SharedPreferencesFactory.get(getContext(), "FIRST_USE_DLAN", true)) {
                    landController.toggleGuide(true);
                    SharedPreferencesFactory.set(getContext(), "FIRST_USE_DLAN", false);
                }

                landController.registerVoiceActions();
            }
        } else {
            initPortraitController();
            if (landController != null) {
                landController.setVisible(false);
                landController.unregisterVoiceActions();
            }
            if (portraitController != null) {
                portraitController.setVisible(true);
                if (SharedPreferencesFactory.get(getContext(), "FIRST_USE_DLAN", true)) {
                    portraitController.showVolumeGuide(true);
                    SharedPreferencesFactory.set(getContext(), "FIRST_USE_DLAN", false);
                }
                portraitController.registerVoiceCommands();
            }
        }
        DlanSessionHolder.setDlanActive(true);
    }

    /** The cast device's volume as last set; the data center keeps it in its timeout field. */
    public int getCastVolume() {
        return dlanState != null ? dlanState.getTimeout() : 0;
    }

    /** Sets the cast device's volume while casting: the same as setBrightnessLevel. */
    public void setCastVolume(int volume) {
        setBrightnessLevel(volume);
    }

    /**
     * Passes the value to the business's setVolume during an active session. Voice event 17 and
     * setCastVolume both come here.
     */
    public void setBrightnessLevel(int brightness) {
        if (DlanSessionHolder.isDlanActive() && qimoBusiness != null) {
            qimoBusiness.setVolume(brightness);
        }
    }

    /**
     * With no connected device it sets status 100 and shows the unconnected UI. With a connected
     * device it sets up the protocol again and refreshes the video. Without a device manager
     * nothing happens.
     */
    private void onDeviceChanged() {
        if (deviceManager != null && deviceManager.getConnectedDevice() == null) {
            dlanState.setPlayStatus(100);
            notifyControllersPlaybackEnd();
            DebugLog.i(TAG, "device changed and get connected devices null");
        } else if (deviceManager != null && deviceManager.getConnectedDevice() != null) {
            if (qimoBusiness != null) {
                qimoBusiness.initCastProtocol();
                qimoBusiness.onUpdateVideo();
            }
            DebugLog.i(TAG, "device is changed!!");
        }
    }

    /**
     * Marks a push as pending, and the next onServiceConnected replays it with this source.
     */
    public void setPendingFrom(String src) {
        pendingPush = true;
        pendingFrom = src;
    }

    /**
     * When the platinum flag is 1, a ConfirmDialog built on first use from activityRef is shown,
     * and shown only if it is not already showing. Its negative button exits the cast through
     * setControlPanelVisible(true). For any other flag, each built panel that is not already
     * cast-active reports that a purchase is needed.
     */
    public void showBuyVipPanel() {
        DebugLog.i(TAG, "PlayerDlanController onShowBuyVip #，is platinum:" + SpeakerPlayerDataCenter.getInstance(playerType).getPlatinumCast2());
        if (SpeakerPlayerDataCenter.getInstance(playerType).getPlatinumCast2() == 1) {
            if (buyVipPanel == null) {
                buyVipPanel = new ConfirmDialog.Builder()
                        .setContent("当前内容需白金、星钻会员投屏\n请在手机端购买星影白金会员后使用")
                        .setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setControlPanelVisible(true);
                            }
                        }).setNegativeText("退出投屏").setLeftAligned(true).build(activityRef.get());
            }
            if (!buyVipPanel.isShowing()) {
                buyVipPanel.show();
            }
        } else {
            // Each panel is checked on its own, so both report when neither is cast-active.
            if (landController != null && !landController.isCastActive()) {
                DebugLog.i(TAG, "Land mBuyVipPanelIsShow #");
                landController.reportPurchaseNeed();
            }
            if (portraitController != null && !portraitController.isCastActive()) {
                DebugLog.i(TAG, "Portrait mBuyVipPanelIsShow #");
                portraitController.reportPurchaseNeed();
            }
        }
    }

    public void setCastEnabled(boolean enabled) {
        if (qimoBusiness != null) {
            qimoBusiness.setPausedState(enabled);
        }
    }

    /**
     * Removes any queued query before sending a new one, so only one polling loop runs.
     */
    private void scheduleOfflineQuery() {
        if (handler != null) {
            handler.removeMessages(MSG_OFFLINE_QUERY_ROUTINE);
            handler.sendEmptyMessage(MSG_OFFLINE_QUERY_ROUTINE);
        }
    }

    public void setInPlayback(boolean inPlayback) {
        this.inPlayback = inPlayback;
    }

    public void setPendingPush(boolean pending) {
        this.pendingPush = pending;
    }

    /**
     * True when any listed device has a supported type. An empty or missing list gives false.
     */
    public boolean hasCastDevice() {
        if (deviceManager != null) {
            List<QimoDevicesDesc> list = deviceManager.getDeviceList();
            if (list == null || list.isEmpty()) return false;
            for (QimoDevicesDesc desc : list) {
                if (DeviceTypes.isSupportedType(desc.type)) return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True when any listed device is a VIP device. This is the device kind a "vipMask" push
     * requires.
     */
    public boolean hasVipDevice() {
        if (deviceManager != null) {
            List<QimoDevicesDesc> list = deviceManager.getDeviceList();
            if (list == null || list.isEmpty()) return false;
            for (QimoDevicesDesc desc : list) {
                if (desc.isDeviceVip()) return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Must be called before a panel is built. Panels built earlier keep the containers they were
     * given.
     */
    public void setContainers(ViewGroup portraitContainer, ViewGroup landContainer) {
        this.portraitContainer = portraitContainer;
        this.landContainer = landContainer;
    }

}
