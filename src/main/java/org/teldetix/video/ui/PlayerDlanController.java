/*
 * Coordinates casting the host player's current video to a remote device. It owns a
 * DlanPlayBusiness that talks to the cast service, receives that business's callbacks through the
 * IDlanBussinessListener methods, and passes each one on to whichever landscape and portrait panel
 * controllers exist. Shared state lives in the DlanPlayDataCenter singleton (current video, play
 * state, durations, cast page) and in flags here such as mIsPushing, which showDlan sets and
 * hideDlan clears. A push runs checkPushDlan → onPushDlan → pushVideo2Dlan, ending in a cast, the
 * device picker, or the control panel; release() must be the last call.
 */
package org.teldetix.video.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qyplayercardview.event.DlanDataLogicImpl;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.plugin.qimo.event.QimoDeviceListEvent;
import com.velreren.video.qidlan.R;

import landario.utils.DlanPassportUtils;
import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import hessian.Qimo;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.data.BitStream;
import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent;
import org.teldetix.video.event.UpdateCurrentDevicePlayStatusEvent;
import org.teldetix.video.player.DlanPlayBusiness;
import org.teldetix.video.player.IDlanBussinessListener;
import org.teldetix.video.player.QimoCastBusiness;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionOfflineQueryResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStateResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.ui.portrait.PanelLandDlanPlayController;
import org.teldetix.video.ui.portrait.PanelPortraitDlanPlayController;
import org.teldetix.video.utils.DlnaVoiceUtil;
import org.teldetix.video.utils.QYDlanModuleUtil;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.qimo.CastDeviceInfo;
import org.velreren.android.corejar.qimo.CastServiceInfo;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.video.dlanmodule.IDlanCallBack;
import org.velreren.video.dlanmodule.IPlayerCallBack;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Lifecycle calls mirror the host activity: onActivityStart, onActivityResume, onActivityPause,
 * onActivityStop, then onActivityDestroy, which releases everything and undoes the event-bus
 * registration made in the constructor. The panels call back in through UIDlanControllerListener.
 */
public class PlayerDlanController implements IDlanBussinessListener {
    /**
     * What-codes handled by InnerHandler. The first hides the first-use guide 2000 ms after a cast
     * starts. The second carries a polled position (arg1) and total duration (arg2) to the seek
     * bars. The third re-runs the offline detail query.
     */
    private static final int EVENT_HIDE_USER_GUID = 1;
    private static final int EVENT_UPDATE_CURRENT_POSITION = 2;
    private static final int EVENT_OFFLINE_DETAIL_QUERY = 3;
    private static final String TAG = "PlayerDlanController";
    /**
     * Source tag written onto the current video when the activity starts again after a screen
     * lock. onUpdatePortraitAndRightLand then passes it to the host with callback 20485.
     */
    private static int FROM_TYPE_CAST_LOCK_SCREEN = 70;
    private final DlanPlayDataCenter mDataCenter;
    private PanelLandDlanPlayController mLandScapeDlanPlayController;
    private PanelPortraitDlanPlayController mPortraitDlanPlayController;
    private DlanPlayBusiness mBusiness;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the controller, so
     * construction needs a Looper thread. Position updates, onVideoPushBack and the offline poll
     * all reach the panels on that thread through it.
     */
    private Handler mHandler = new InnerHandler(this);
    private CastServiceInfo mCastInfo;
    private UIDlanControllerListener mUIDlanControllerListener;
    /**
     * Read by the panels through iSNeedUpdateStateUI and written by setNeedUpdateStateUI or
     * setmIsNeedUpdateUI. destroyPlayerAndShowCastControl sets it to false before showing the
     * control panel.
     */
    private boolean mIsNeedUpdateUI = false;
    private IDlanCallBack mDlanCallback;
    /**
     * Set in onActivityPause. onServiceConnectSucc clears it only on its pushing path, so a return
     * from the background can trigger a VIP push or a reconnect on the next connect.
     */
    private boolean mIsQimoGotoBackground = false;
    /**
     * True from showDlan until hideDlan. doPlay, doPause, exitDLAN, doChooseACodeRate and
     * showEpisodeView do nothing while it is false, and onServiceConnectSucc chooses its branch by
     * it.
     */
    private boolean mIsPushing = false;
    /**
     * Key passed to DlanPlayerUtils and to the business to identify the host player instance this
     * controller serves.
     */
    private int hashCode = 0;
    private int mUpdatePortraitNum;

    private ViewGroup mLandAnchorView;
    private ViewGroup mPortratiAnchorView;

    /**
     * Deferred-push request together with mFirstPushFromWhere. waitQimoServiceToPush sets both
     * when the cast service is not yet bound, and onServiceConnectSucc uses and clears them once
     * the connection arrives.
     */
    private boolean mNeedPushDlanWhenStart;

    /**
     * Set only when onOfflineStateChanged first sees the downloading state. The finish, reset and
     * fail handlers, and the poll loop in queryOfflineDetailImpl, act only while it is true.
     */
    private boolean mHasStartedOfflineDownload = false; //  hasnot start or finished with all done.
    /**
     * Last remaining-minutes value reported by the offline poll. release() reads it through
     * releaseScreenOnDelayed to choose how long the screen stays on.
     */
    private int mOfflineRemainMinutes;
    private Activity mActivity;
    /**
     * True between onActivityStart and onActivityStop. onServiceConnectSucc checks a pending VIP
     * purchase only while it is true.
     */
    private boolean mActivityStarted = false;
    private String mFirstPushFromWhere = null;

    /**
     * True from onActivityPause until the next onActivityStart. The business reads it through
     * isDlnaModuleInBackground.
     */
    private boolean mIsInBackground = false;

    /**
     * Set when actualCastVideo's push succeeds. The next onVideoPushBack consumes it and skips one
     * onUpdatePortraitAndRightLand call.
     */
    private boolean mIsFirstPush = false;

    /**
     * The business is built first because the cast info comes from it and the UI listener wraps
     * that same cast info. The event-bus registration comes last, so subscribers only fire on a
     * fully built object. resetOfflineDownloadState(false) clears the download flag without
     * releasing the screen-on hold.
     */
    public PlayerDlanController(Activity activity, IDlanCallBack dlanCallBack, int hashcode) {
        mActivity = activity;
        this.hashCode = hashcode;

        mDlanCallback = dlanCallBack;
        mBusiness = new DlanPlayBusiness(mActivity, this, hashCode);
        mBusiness.setDlanDataLogic(new DlanDataLogicImpl());
        mCastInfo = mBusiness.getCastInfo();
        mUIDlanControllerListener = new UIDlanControllerListener(mCastInfo);
        mDataCenter = DlanPlayDataCenter.getInstance();
        mNeedPushDlanWhenStart = false;

        resetOfflineRemainMinutes();
        resetOfflineDownloadState(false);

        MessageEventBusManager.getInstance().register(this);
    }

    /**
     * Forwards a raw key event code to the business with a null payload. After release() mBusiness
     * is null and the call does nothing.
     */
    public void broadcastEvent(int keyDownEvent) {
        if (null != mBusiness) {
            mBusiness.onDataEvent(keyDownEvent, (Object) null, hashCode);
        }
    }

    /**
     * When the service is already bound, the push happens at once. Otherwise the source is
     * remembered and the service is bound, and onServiceConnectSucc performs the push later. After
     * release() this only logs an error.
     */
    public void checkPushDlan(String fromWhere) {
        QYDlanModuleUtil.print(TAG, " fromWhere : " + fromWhere);

        if (mBusiness != null) {
            if (mBusiness.hasConnectService()) {
                onPushDlan(fromWhere);

            } else {
                // The request is recorded before binding starts, so a connect callback that
                // arrives quickly still finds mNeedPushDlanWhenStart set.
                waitQimoServiceToPush(fromWhere);
                // to connect qimo service.
                mBusiness.bindQimoService();
            }
        } else {
            DebugLog.e(TAG, "checkPushDlan(): mBusiness is null! ", "Means checkPushDlan() called after release()!");
        }
    }

    /**
     * Routes a bitrate choice to the panel matching the current orientation, only while casting.
     * Exceptions from the panel are printed and dropped.
     */
    protected void doChooseACodeRate(int AMaxBitRateStream) {
        if (!isPushing()) {
            return;
        }
        try {
            if (DlanScreenCompat.isLandScape(mActivity)) {
                if (mLandScapeDlanPlayController != null) {
                    mLandScapeDlanPlayController.doChooseACodeRate(AMaxBitRateStream);
                }
            } else {
                if (mPortraitDlanPlayController != null) {
                    mPortraitDlanPlayController.doChooseACodeRate(AMaxBitRateStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the video, which may be null, to the host with callback code 28674.
     * onStartVideoPlayerAfterQimoStop uses it to resume local playback.
     */
    private void doPlayFromDlan(Qimo data) {
        if (mDlanCallback != null) {
            mDlanCallback.onDlanCallback(28674, data);
        }
    }

    public CastServiceInfo getCastInfo() {
        return mCastInfo;
    }

    /**
     * Runs on the main thread. It maps the event type to a cast action: 1 plays, 2 pauses, 9
     * parses the content as a bitrate, 6 and 12 both exit, 11 pushes with source "video", and 20
     * opens the episode view. Non-numeric content makes Integer.valueOf throw, and the catch
     * prints the exception.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayerControlEvent(PlayerControlEvent event) {
        if (null == event) {
            return;
        }
        try {
            DebugLog.e(TAG, "handlePlayerControlEvent, event = " + event.toString());
            switch (event.getType()) {
                case 1:
                    doPlay();
                    break;
                case 2:
                    doPause();
                    break;
                case 3:
                    if (isPushing()) {
                        // content is parsed but not applied
                        int value = Integer.valueOf(event.getContent());
                    }
                    break;
                case 7:
                    if (isPushing()) {
                        // content is parsed but not applied
                        int value = Integer.valueOf(event.getContent());
                    }
                    break;
                case 9:
                    doChooseACodeRate(Integer.valueOf(event.getContent()));
                    break;
                case 6:
                case 12:
                    exitDLAN();
                    break;
                case 11:
                    onPushDlan("video");
                    break;
                case 20:
                    showEpisodeView();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a background thread and answers with a CurrentDevicePlayStatusChangedEvent. With no
     * connected device it posts a null device and false. For a Qimo device it reads the cached
     * state in the data center. For any other device it asks the device through dlnaGetState and
     * posts the answer from that callback.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleUpdateCurrentDevicePlayStatusEvent(UpdateCurrentDevicePlayStatusEvent event) {
        if (null == event) {
            return;
        }
        try {
            final QimoDevicesDesc device = mCastInfo.getConnectedDev();
            if (device == null) {
                CurrentDevicePlayStatusChangedEvent e = new CurrentDevicePlayStatusChangedEvent(null, false);
                MessageEventBusManager.getInstance().post(e);
                return;
            }

            if (CastDeviceInfo.isQimoDevice(device.type)) {
                boolean isPlaying = DlanPlayDataCenter.isPlayingState(mDataCenter.getmCurrentVideoState());
                CurrentDevicePlayStatusChangedEvent e = new CurrentDevicePlayStatusChangedEvent(device, isPlaying);
                MessageEventBusManager.getInstance().post(e);
            } else {
                mCastInfo.dlnaGetState(new IQimoResultListener() {
                    @Override
                    public void onQimoResult(QimoActionBaseResult result) {
                        CurrentDevicePlayStatusChangedEvent e;
                        // Any result that is not a QimoActionStateResult, including null, is
                        // reported as not playing.
                        if (result instanceof QimoActionStateResult) {
                            QimoActionStateResult stateResult = (QimoActionStateResult) result;
                            boolean isPlaying = DlanPlayDataCenter.isPlayingState(stateResult.getState().state);
                            e = new CurrentDevicePlayStatusChangedEvent(device, isPlaying);
                        } else {
                            e = new CurrentDevicePlayStatusChangedEvent(device, false);
                        }
                        MessageEventBusManager.getInstance().post(e);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the cast info lists at least one device of any kind. A null cast info or an empty
     * list gives false.
     */
    public boolean hasDlanDevices() {
        boolean hasDevices = false;
        if (mCastInfo != null) {
            List<QimoDevicesDesc> deviceList = mCastInfo.getDeviceList();
            if (deviceList != null && !deviceList.isEmpty()) {
                hasDevices = true;
            }
        }
        return hasDevices;
    }

    /**
     * Returns true at the first listed device whose type CastDeviceInfo classes as Qimo. False
     * when the list is null, empty or has none.
     */
    public boolean hasQimoDevices() {
        if (mCastInfo != null) {
            List<QimoDevicesDesc> deviceList = mCastInfo.getDeviceList();
            if (deviceList != null && !deviceList.isEmpty()) {
                for (QimoDevicesDesc device : deviceList) {
                    if (CastDeviceInfo.isQimoDevice(device.type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasQimoDevices, but it matches on each device's isDeviceVip().
     */
    public boolean hasVipCastDevices() {
        if (mCastInfo != null) {
            List<QimoDevicesDesc> deviceList = mCastInfo.getDeviceList();
            if (deviceList != null && !deviceList.isEmpty()) {
                for (QimoDevicesDesc device : deviceList) {
                    if (device.isDeviceVip()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Closes the right-side area of the panel for the current orientation. It does nothing when
     * that panel has not been created.
     */
    private void hideDevice() {
        try {
            if (DlanScreenCompat.isLandScape(mActivity)) {
                if (mLandScapeDlanPlayController == null) {
                    return;
                }
                mLandScapeDlanPlayController.hideRightAreaIfShowing();
            } else {
                if (mPortraitDlanPlayController == null) {
                    return;
                }
                mPortraitDlanPlayController.hideRightAreaIfShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both panels but keeps them, so a later showDlan can show them again, and marks casting
     * as stopped.
     */
    private void hideDlan() {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.show(false);
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.show(false);
        }
        mIsPushing = false;
    }

    @Override
    public boolean isDlnaModuleInBackground() {
        return isInBackground();
    }

    public boolean isInBackground() {
        return mIsInBackground;
    }

    public boolean isPushing() {
        return mIsPushing;
    }

    /**
     * Everything, including the event-bus unregistration, happens in release(). The log line runs
     * after it.
     */
    public void onActivityDestroy() {
        release();
        QYDlanModuleUtil.print(TAG, " onActivityDestroy # ");
    }

    /**
     * Saves the cast play record unless the device is a box and the shown duration is 0 or less.
     * It then marks the module as in the background and clears the icon-play and push-assistant
     * flags.
     */
    public void onActivityPause() {
        DebugLog.d(TAG, "PlayerDlanController onActivityPause mIsPushing = ", mIsPushing);

        // This save rule appears four times in this class. A box with a non-positive shown
        // duration skips the save. Every other case saves, including a null cast info, because the
        // null check stops the condition. For example, box with duration 0 → skip; box with
        // 3600000 → save; non-box with 0 → save.
        if (mDataCenter.getShowTotalDuration() <= 0 && mCastInfo != null && mCastInfo.isBox()) {
            DebugLog.d(TAG, "PlayerDlanController onActivityPause # not upload qimo rc");
        } else {
            DebugLog.d(TAG, "PlayerDlanController onActivityPause # upload qimo rc");
            if (null != mBusiness) {
                mBusiness.saveCastPlayRecord(); // save cast play record
            }
        }
        mIsQimoGotoBackground = true;
        mIsInBackground = true;
        mDataCenter.setIconPlay(false);
        mDataCenter.setIsPushAsistant(false);
    }

    /**
     * The business resumes first, then each panel that exists.
     */
    public void onActivityResume() {
        DebugLog.d(TAG, "PlayerDlanController onActivityResume # ");
        if (null != mBusiness) {
            mBusiness.onActivityResume();
        }

        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onActivityResume();
        }

        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onActivityResume();
        }
    }

    /**
     * Two lock-screen cases come before the normal start. If the cast was quit from the lock
     * screen, the finished view is shown, both lock flags are cleared, and the method returns
     * without connecting the service. Otherwise the service is connected; if the screen was
     * locked, the state dispatch runs again and the panels refresh with the lock-screen source.
     */
    public void onActivityStart() {
        mActivityStarted = true;
        mIsInBackground = false;
        QYDlanModuleUtil.print(TAG, " onActivityStart # ");
        if (DlanPlayDataCenter.getInstance().isQuitFromLockScreen()) {
            showFinished();
            DlanPlayDataCenter.getInstance().setIsQuitFromLockScreen(false);
            DlanPlayDataCenter.getInstance().setIsScreenLock(false);
            return;
        }
        if (mBusiness != null) {
            mBusiness.connectDlanService();
            DebugLog.d(TAG, "PlayerDlanController onActivityStart connectDlanService #");
        }

        // The state may have changed while the screen was locked, so the dispatch runs again
        // before the lock-screen source tag is applied and the flag is cleared.
        if (DlanPlayDataCenter.getInstance().isScreenLock()) {
            onDisposeQimoVideoChange("onActivityStart");
            Qimo data = DlanPlayDataCenter.getInstance().getCurrentDlanVideo();
            if (data != null) {
                data.setFromSource(FROM_TYPE_CAST_LOCK_SCREEN);
                onUpdatePortraitAndRightLand(data);
            }
            DlanPlayDataCenter.getInstance().setIsScreenLock(false);
        }

        // In the host process the same resume work as onActivityResume runs here as well.
        if (ModuleManager.getInstance().isHostProcess()) {
            // in the host process, resume the business and the panels as well
            if (mBusiness != null) {
                mBusiness.onActivityResume();
            }

            if (mPortraitDlanPlayController != null) {
                mPortraitDlanPlayController.onActivityResume();
            }

            if (mLandScapeDlanPlayController != null) {
                mLandScapeDlanPlayController.onActivityResume();
            }
        }
    }

    /**
     * Only clears mActivityStarted. That turns off the VIP-purchase branch in
     * onServiceConnectSucc.
     */
    public void onActivityStop() {
        mActivityStarted = false;
        DebugLog.d(TAG, "PlayerDlanController onActivityStopped #");
    }

    /**
     * Stores the reported position, then posts it with the shown total duration through the
     * handler, so the seek bars update on the handler's thread. For example, ms=65000 with a total
     * of 3600000 sends arg1=65000 and arg2=3600000. A failed query changes nothing.
     */
    @Override
    public void onCallbackGetPositionV2(boolean bSuccess, long ms) {
        if (bSuccess) {
            int totalTimeMs = mDataCenter.getShowTotalDuration();
            DebugLog.d(TAG, "onCallbackGetPositionV2 toataltime : ", totalTimeMs, "  ms: ", ms);
            mDataCenter.setCurrentPlayTime((int) ms);
            if (null != mHandler) {
                mHandler.obtainMessage(EVENT_UPDATE_CURRENT_POSITION, (int) ms, totalTimeMs).sendToTarget();
            }
        }
    }

    /**
     * Updates each panel's seek bar directly, but skips a panel whose seek popup is open. The
     * current play time is stored only when at least one panel was updated, so with no panels, or
     * both popups open, the data center keeps its old time.
     */
    @Override
    public void onCallbackseekAccurateV2(boolean bSuccess, int ms) {
        if (bSuccess) {
            if (mPortraitDlanPlayController != null && !mPortraitDlanPlayController.isSeekPopWindowShown()) {
                int totalTimeMs = mDataCenter.getShowTotalDuration();
                mPortraitDlanPlayController.UpDateSeekBarProcess(ms, totalTimeMs);
                mDataCenter.setCurrentPlayTime(ms);
                DebugLog.d(TAG, "mPortraitDlanPlayController onCallbackseekAccurateV2 callback onResult ms = ", ms, "");
            }

            if (mLandScapeDlanPlayController != null && !mLandScapeDlanPlayController.isSeekPopWindowShown()) {
                int totalTimeMs = mDataCenter.getShowTotalDuration();
                mLandScapeDlanPlayController.UpDateSeekBarProcess(ms, totalTimeMs);
                mDataCenter.setCurrentPlayTime(ms);
                DebugLog.d(TAG, "mLandScapeDlanPlayController onCallbackseekAccurateV2 callback onResult ms=", ms, "");
            }
        }
    }

    /**
     * Result forwarding to both panels. The play-speed and resolution handlers below work the same
     * way.
     */
    @Override
    public void onChangeAudioTrackResult(boolean ret) {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onChangeAudioTrackResult(ret);
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onChangeAudioTrackResult(ret);
        }
    }

    @Override
    public void onChangePlaySpeedResult(boolean ret) {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onChangePlaySpeedResult(ret);
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onChangePlaySpeedResult(ret);
        }
    }

    @Override
    public void onChangeResolutionResult(boolean ret) {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onChangeReslutionResult(ret);
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onChangeReslutionResult(ret);
        }
    }

    /**
     * Only visible panels are told, unlike most forwarding methods here, which notify every panel
     * that exists.
     */
    @Override
    public void onConnectStatusChanged(boolean isConnected) {
        if (mLandScapeDlanPlayController != null && mLandScapeDlanPlayController.isShow()) {
            mLandScapeDlanPlayController.onConStatusChanged(isConnected);
        }

        if (mPortraitDlanPlayController != null && mPortraitDlanPlayController.isShow()) {
            mPortraitDlanPlayController.onConStausChanged(isConnected);
        }
    }

    /**
     * Both panels rebuild their control and device-list views. While in cast mode,
     * onDeviceChangeForTips then checks whether a device is still connected. Finally the host
     * refreshes its top-bar icon through callbacks 327682 (with -1) and 20484.
     */
    @Override
    public void onDeviceChanged() {
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.refreshControlPanelDueToDeviceChanged();
            mLandScapeDlanPlayController.refreshDeviceListPanel();
        }

        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.refreshControlPanelDueToDeviceChanged();
            mPortraitDlanPlayController.refreshDeviceListPanel();
        }

        if (mDataCenter.isDlanModel()) {
            onDeviceChangeForTips();
        }
        DebugLog.d(TAG, "Device changed to update qimo icon !");
        if (mDlanCallback != null) {
            // update top bar qimo icon
            mDlanCallback.onDlanCallback(327682, -1);
            mDlanCallback.onDlanCallback(20484);
        }
    }

    /**
     * Connection results go to both panels whether visible or not. onDeviceConnecting below does
     * the same.
     */
    @Override
    public void onDeviceConnected(QimoDevicesDesc device, boolean isSucc) {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onDeviceConnected(device, isSucc);
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onDeviceConnected(device, isSucc);
        }
    }

    @Override
    public void onDeviceConnecting(QimoDevicesDesc device) {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onDeviceConnecting(device);
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onDeviceConnecting(device);
        }
    }

    /**
     * A show request while casting switches the device in the current panel. When not casting, it
     * opens the picker if no device is connected, and otherwise pushes with source "video". A null
     * cast info also leads to the push. A hide request closes the open right-side area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListEvent(QimoDeviceListEvent event) {
        if (null == event) {
            return;
        }
        if (event.isShow()) {
            if (isPushing()) {
                changeDevice();
            } else {
                if (mCastInfo != null && mCastInfo.getConnectedDev() == null) {
                    showDevSelect();
                } else {
                    onPushDlan("video");
                }
            }
        } else {
            hideDevice();
        }
    }

    /**
     * Each existing panel is told the service connection was lost. This controller keeps its own
     * flags.
     */
    @Override
    public void onDisConnectService() {
        DebugLog.d(TAG, "PlayerDlanController onDisConnectService #");
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onDisConnentService();
        }

        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onDisConnentService();
        }
    }

    public void onDlnaControllerInit() {
        DebugLog.d(TAG, "PlayerDlanController init #");
        if (null != mBusiness) {
            mBusiness.onDlnaControllerInit();
        }
    }

    /**
     * Exit order: post player event (2, 1011), unbind voice, let the business leave cast mode,
     * drop offline state and screen-on, take back local audio focus, save the play record, stop
     * remote playback, clear flags, tell the panels, clear the order and receiver, and leave DLAN
     * mode. Hiding the UI is left to onExitQimoPlayUi.
     */
    public void onExitQimoPlay() {
        PlayerCallbackEvent.postIfEnabled(2, 1011);
        DebugLog.d(TAG, TAG, " PlayerDlanController onExitQimoPlay # ");
        if (mBusiness == null) {
            DebugLog.w(TAG, "mCancleBtn mListener is null");
            return;
        }

        DlnaVoiceUtil.unBindInstance();

        mBusiness.onExitFromQimo();

        resetOfflineDownloadState();

        DlanPlayerUtils.requestAudioFocus(hashCode);

        DebugLog.d(TAG, "PlayerDlanController onExitQimoPlay # total time is ", mDataCenter.getShowTotalDuration(), "");
        if (mDataCenter.getShowTotalDuration() <= 0 && mCastInfo != null && mCastInfo.isBox()) {
            DebugLog.d(TAG, "onExitQimoPlay # do not upload qimo rc");
        } else {
            DebugLog.d(TAG, "onExitQimoPlay # upload qimo rc");
            mBusiness.saveCastPlayRecord();
        }
        mDataCenter.setGoodConnStats(true);

        // States 100 and 3 are the ones onDisposeQimoVideoChange maps to the unconnected and
        // finished views, so no stop command is sent then.
        if (mDataCenter.getmCurrentVideoState() != 100 && mDataCenter.getmCurrentVideoState() != 3) {
            if (mBusiness != null) {
                mBusiness.dlanStop();
            }
        }
        Qimo qimoData = mDataCenter.getCurrentDlanVideo();
        if (qimoData != null) {
            DebugLog.d(TAG, "exit Dlan in initLandController , but Qimo data : ", qimoData.toString());
        }

        mDataCenter.setIconPlay(false);
        mDataCenter.setIsPushAsistant(false);

        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onExitQimoPlay();
        }

        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onExitQimoPlay();
        }
        mBusiness.onClearQimoOrder();
        mBusiness.unregisterBroadcastEventRecevier();

        mDataCenter.setDlanModel(false);
        mDataCenter.setDlnaInUse(false);
    }

    /**
     * Callback 20488 comes first. The panels are then hidden and local playback restarts from the
     * last cast position. Callback 327683 with -1 runs last.
     */
    public void onExitQimoPlayUi() {
        if (mDlanCallback != null) {
            mDlanCallback.onDlanCallback(20488);
        }
        hideDlan();
        onStartVideoPlayerAfterQimoStop();
        if (mDlanCallback != null) {
            mDlanCallback.onDlanCallback(327683, -1);
        }
    }

    /**
     * The panel for the current orientation decides whether it uses the back key. With no such
     * panel the result is false, and the host handles back.
     */
    public boolean onKeyBackEvent() {
        DebugLog.d(TAG, "PlayerDlanContraller onKeyBackEvent #");
        if (DlanScreenCompat.isLandScape(mActivity)) {
            return mLandScapeDlanPlayController != null && mLandScapeDlanPlayController.onKeyBackEvent();
        } else {
            return mPortraitDlanPlayController != null && mPortraitDlanPlayController.onKeyBackEvent();
        }
    }

    /**
     * A visible portrait panel takes the volume change first, then a visible landscape one. If
     * neither is visible, only the state of both is logged.
     */
    public void onKeyVolumeChange(boolean isUp) {
        DebugLog.d(TAG, "onKeyVolumeChange change isUp = ", isUp);
        if (mPortraitDlanPlayController != null && mPortraitDlanPlayController.isShow()) {
            mPortraitDlanPlayController.adjustVolumeAndShowTips(isUp);
        } else if (mLandScapeDlanPlayController != null && mLandScapeDlanPlayController.isShow()) {
            mLandScapeDlanPlayController.adjustVolumeAndShowTips(isUp);
        } else {
            boolean nP = mPortraitDlanPlayController != null;
            boolean nL = mLandScapeDlanPlayController != null;
            DebugLog.d(TAG, "shouldn't exist nP : ", nP, " nP show : ", nP ? mPortraitDlanPlayController.isShow() : "null", " nL : ", nL, " nL show : ", nL ? mLandScapeDlanPlayController.isShow() : "null");
        }
    }

    /**
     * Visible panels show the new video first. The state dispatch then updates their views for the
     * current play state.
     */
    @Override
    public void onPlayVideoChanged(Qimo data) {
        DebugLog.d(TAG, "onPlayVideoChanged #");
        if (mLandScapeDlanPlayController != null && mLandScapeDlanPlayController.isShow()) {
            mLandScapeDlanPlayController.onPlayVideoChanged(data);
        }

        if (mPortraitDlanPlayController != null && mPortraitDlanPlayController.isShow()) {
            mPortraitDlanPlayController.onPlayVideoChanged(data);
        }
        onDisposeQimoVideoChange("onPlayVideoChanged");
    }

    @Override
    public void onPrepareVideoPush(Qimo data) {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onPrepareVideoPush(data);
        }

        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onPrepareVideoPush(data);
        }
    }

    /**
     * Only the video is used. The extra arguments are ignored, and the business gets true and a
     * null listener.
     */
    public void onPushCurrentVideoToQimo(Qimo qimoData, Object... args) {
        if (mBusiness != null) {
            mBusiness.onPushCurrentVideotoQimo(true, qimoData, null);
        }
    }

    /**
     * Dereferences mBusiness without a check, so it must not run after release(). Source "vipMask"
     * selects cast page 1, which makes pushVideo2Dlan accept only VIP devices. The current video
     * is rebuilt from the host before pushing, so a null video from the data center skips the
     * push.
     */
    public void onPushDlan(String pushSource) {
        mBusiness.registerBroadcastEventRecevier();
        if ("vipMask".equals(pushSource)) {
            mDataCenter.setCastPage(1);
        }

        mDataCenter.setPushSource(pushSource);
        mBusiness.setPushSource(pushSource);
        constructQimoToDataCenter();
        Qimo qimoData = mDataCenter.getCurrentDlanVideo();
        if (qimoData != null) {
            resetOfflineDownloadState();
            pushVideo2Dlan(qimoData, false);
        }
        // Resetting the page to 0 after the push limits the VIP-only page to this one push.
        resetCastPage();
    }

    /**
     * Both panels restart their seek-bar polling after a successful push.
     */
    @Override
    public void onPushSuccessOnStartUpdateSeek() {
        DebugLog.d(TAG, "PlayerDlanContraller onPushSuccessOnStartUpdateSeek");
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onRestartSeekUpdate();
        }

        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.onRestartSeekUpdate();
        }
    }

    /**
     * Not casting: the host icon is refreshed and any push deferred by checkPushDlan runs, with
     * source "pushAssistant" when none was stored. Casting: visible panels are told, then at most
     * one of three branches runs: a pending VIP purchase check, a push of the current video, or a
     * reconnect to the connected device.
     */
    @Override
    public void onServiceConnectSucc() {
        DebugLog.d(TAG, "PlayerDlanController onServiceConnectSucc # mIsPushing = ", mIsPushing);
        if (null != mBusiness) {
            mBusiness.registerBroadcastEventRecevier();
        }
        if (!mIsPushing) {
            DebugLog.d(TAG, "PlayerDlanController onServiceConnectSucc # send to update QIMO icon");
            if (mDlanCallback != null) {
                // update top bar qimo icon
                mDlanCallback.onDlanCallback(327682, -1);
                mDlanCallback.onDlanCallback(20484);
            }
            if (mNeedPushDlanWhenStart) {
                mNeedPushDlanWhenStart = false;
                onPushDlan(TextUtils.isEmpty(mFirstPushFromWhere) ? "pushAssistant" : mFirstPushFromWhere);
                mFirstPushFromWhere = null;
            }
            return;
        } else {
            if (mLandScapeDlanPlayController != null && mLandScapeDlanPlayController.isShow()) {
                mLandScapeDlanPlayController.onServiceConnectSucc();
            }

            if (mPortraitDlanPlayController != null && mPortraitDlanPlayController.isShow()) {
                mPortraitDlanPlayController.onServiceConnectSucc();
            }

            UserInfo userInfo = DlanPassportUtils.getUserInfo();
            boolean isNormalType = mDlanCallback != null && (boolean) mDlanCallback.onDlanCallback(20486);

            // A pending VIP purchase check needs a started activity. A device that is known but
            // not connected is reconnected first; the protocol is set up, the purchase is checked
            // and the video refreshed in the reconnect callback. With a connected device, or no
            // device, only the purchase check runs.
            if (mActivityStarted && mBusiness != null && mBusiness.needCheckVIPPurchase()) {
                DebugLog.d(TAG, "PlayerDlanController onServiceConnectSucc # is backFromCheckout ");
                final QimoDevicesDesc ci = mCastInfo != null ? mCastInfo.getConnectedDev() : null;
                if (ci != null) {
                    if (!ci.connected) {
                        mBusiness.connectByUUID(mCastInfo.getConnectedDev(), new IQimoResultListener() {
                            @Override
                            public void onQimoResult(QimoActionBaseResult result) {
                                if (result != null) {
                                    boolean isSuccess = result.isSuccess();
                                }

                                if (mBusiness != null) {
                                    mBusiness.initWhichProtocalUsed();
                                    mBusiness.checkVIPPurchaseResult();
                                    mBusiness.onUpdateVideo();
                                }
                            }
                        });
                    } else {
                        mBusiness.checkVIPPurchaseResult();
                    }
                } else {
                    DebugLog.d(TAG, "PlayerDlanController onServiceConnectSucc # is backFromCheckout null ci or cd");
                    mBusiness.checkVIPPurchaseResult();
                }

            } else if ((!mDataCenter.isOperateDevice()) && mDataCenter.isPushAsistant()
                    || (mIsQimoGotoBackground && DlanPassportUtils.isGoldVip() && userInfo.getLoginResponse() != null && isNormalType)) {
                // && binds tighter than ||, so this branch runs for (not operating a device and
                // push-assistant set) or (back from background and gold VIP and logged in and
                // callback 20486 true). Without a connected device it opens the picker; otherwise
                // it pushes the current video.
                DebugLog.d(TAG, "PlayerDlanController onServiceConnectSucc # is now prepare pushing");
                if (mCastInfo != null && mCastInfo.getConnectedDev() == null) {
                    showDevSelect();
                } else {
                    mDataCenter.setmIsFromDlanButton(false);
                    Qimo data = mDataCenter.getCurrentDlanVideo();
                    if (data != null) {
                        DebugLog.d(TAG, "PlayerDlanController onServiceConnectSucc Qimo data : "
                                + " aid = " + data.getAlbum_id()
                                + " tvid = " + data.getTv_id()
                                + " videoName = " + data.getVideoName()
                                + " boss =" + data.getBoss());
                    }
                    mBusiness.pushVideoToDlan(data, new IQimoResultListener() {
                        @Override
                        public void onQimoResult(QimoActionBaseResult result) {
                            boolean success = result != null && result.isSuccess();
                            if (success) {
                                DebugLog.d(TAG, "PlayerDlanController onServiceConnectSucc # pushVideoToDlan");
                                // On success, the host player's own video object for this hashCode
                                // is cleared through DlanPlayerUtils.
                                DlanPlayerUtils.setQimoNull(PlayerDlanController.this.hashCode);
                                mDataCenter.getCurrentDlanVideo();
                            }
                        }
                    });
                }
            } else if (mBusiness != null && mCastInfo != null && (mDataCenter.isIconPlay() || mIsQimoGotoBackground)) {
                // Icon play or a return from the background reconnects to the connected device,
                // which may be null here. The callback then sets up the protocol, refreshes the
                // video and checks earphone and audio focus. The host video object is cleared at
                // once, without waiting for the reconnect.
                DebugLog.d(TAG, "PlayerDlanController onServiceConnectSucc # is IconPlay or FromBack ");
                mBusiness.connectByUUID(mCastInfo.getConnectedDev(), new IQimoResultListener() {

                    @Override
                    public void onQimoResult(QimoActionBaseResult result) {
                        if (result != null) {
                            boolean isSuccess = result.isSuccess();
                        }

                        if (mBusiness != null) {
                            mBusiness.initWhichProtocalUsed();
                            mBusiness.onUpdateVideo();
                            mBusiness.judgeEarphoneStatusAndRequestAudioFocus();
                        }
                    }
                });
                DlanPlayerUtils.setQimoNull(hashCode);
            }
        }
        // The not-casting path returns before this line, so there the flag stays set until a
        // connect that happens while casting.
        mIsQimoGotoBackground = false;
    }

    /**
     * Opens the buy-VIP panel on each panel that exists and is not already showing it, so repeated
     * calls do not stack panels.
     */
    public void onShowBuyVip() {
        DebugLog.d(TAG, "PlayerDlanController onShowBuyVip #");
        if (mLandScapeDlanPlayController != null) {
            if (!mLandScapeDlanPlayController.isBuyVipPanelIsShow()) {
                DebugLog.d(TAG, "Land mBuyVipPanelIsShow #");
                mLandScapeDlanPlayController.onBuyVipPanel();
            }
        }
        if (mPortraitDlanPlayController != null) {
            if (!mPortraitDlanPlayController.isBuyVipPanelIsShow()) {
                DebugLog.d(TAG, "Portrait mBuyVipPanelIsShow #");
                mPortraitDlanPlayController.onBuyVipPanel();
            }
        }
    }

    /**
     * A visible landscape panel gets the touch first, then a visible portrait one. With neither
     * visible, false leaves the touch to the host.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLandScapeDlanPlayController != null && mLandScapeDlanPlayController.isShow()) {
            return mLandScapeDlanPlayController.onTouchEvent(ev);
        } else if (mPortraitDlanPlayController != null && mPortraitDlanPlayController.isShow()) {
            return mPortraitDlanPlayController.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * Only the landscape panel shows a next-episode button, so the portrait panel is not told.
     */
    @Override
    public void onUpdateNextTvIcon() {
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.updatePlayNextBtn();
        }
    }

    /**
     * The landscape panel is refreshed even when data is null. The portrait branch needs non-null
     * data and an existing portrait panel. It updates the host player's data object and reports
     * album id, tv id and source through callback 20485, and does not call the portrait panel
     * itself.
     */
    @Override
    public void onUpdatePortraitAndRightLand(Qimo data) {
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.onUpdateRightLand(data);
        }

        if (mPortraitDlanPlayController != null && data != null) {
            updatePlayDataCenterObject(data);
            if (mDlanCallback != null) {
                mDlanCallback.onDlanCallback(20485, data.getAlbum_id(), data.getTv_id(), data.getFromSource());
                DebugLog.d(TAG, "onPortraitReflaction FromSource = ", data.getFromSource(), "");
            }
        }
    }

    @Override
    public void onVideoDurationOrRateChange() {
        DebugLog.d(TAG, "onVideoDurationOrRateChange #");
        onDisposeQimoVideoChange("onVideoDurationOrRateChange");
    }

    /**
     * Callers may be on any thread, so the panel updates are posted to the handler. After both
     * panels are told, the detail refresh is skipped once if mIsFirstPush is set, and the flag is
     * cleared.
     */
    @Override
    public void onVideoPushBack(final Qimo data, final boolean bSuccess, final int errorCode) {
        if (null != data) {
            DebugLog.d(TAG, "PlayerDlanController onVideoPushBack # Qimo : ", data.toString(), "errorCode : ", errorCode);
        }

        if (null != mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPortraitDlanPlayController != null) {
                        mPortraitDlanPlayController.onVideoPushBack(data, bSuccess, errorCode);
                    }

                    if (mLandScapeDlanPlayController != null) {
                        mLandScapeDlanPlayController.onVideoPushBack(data, bSuccess, errorCode);
                    }

                    if (!mIsFirstPush) {
                        onUpdatePortraitAndRightLand(data);
                    } else {
                        mIsFirstPush = false;
                    }
                }
            });
        }
    }

    public void playNextVideo() {
        if (mBusiness != null) {
            mBusiness.onPlayNextVideotoQimo();
        }
    }

    /**
     * isPlay is passed straight to the business's actionPause, which plays or pauses according to
     * it.
     */
    public void playOrPause(boolean isPlay) {
        if (null != mBusiness) {
            mBusiness.actionPause(isPlay);
        }
    }

    /**
     * Stops state polling, makes data the current video and applies the record-save rule. Icon
     * play fetches the m3u8 URL and then falls through to the control panel. Without a bound
     * service it also shows the control panel with cast state 2. With a bound service it casts or
     * opens the device picker.
     */
    public void pushVideo2Dlan(Qimo data, boolean sureToTrans2QiYiCdn) {
        if (data == null) {
            DebugLog.e(TAG, " pushVideo2Dlan videoData is null");
            return;
        }

        if (mBusiness != null) {
            mBusiness.shutDownGetDlanState();
        }
        DebugLog.d(TAG, TAG, "PlayerDlanController pushVideo2Dlan # ", data.toString());
        mDataCenter.setCurrentVideo(data, "pushVideo2Dlan");
        DebugLog.d(TAG, "PlayerDlanController", "pushVideo2Dlan # total time is ", mDataCenter.getShowTotalDuration(), "");
        if (mDataCenter.getShowTotalDuration() <= 0 && mCastInfo != null && mCastInfo.isBox()) {
            DebugLog.d(TAG, TAG, "pushVideo2Dlan # do not upload qimo rc");
        } else {
            DebugLog.d(TAG, TAG, " pushVideo2Dlan # upload qimo rc");
            if (mBusiness != null) {
                // save cast play record
                mBusiness.saveCastPlayRecord();
            }
        }

        if (mDataCenter.isIconPlay()) {
            if (mBusiness != null) {
                mBusiness.getM3u8VideoUrl(data, null);
            }
        } else if (null != mBusiness && null != mCastInfo && mBusiness.hasConnectService()) {
            QimoDevicesDesc connectedDevice = mCastInfo.getConnectedDev();
            boolean isVipCastPage = mDataCenter.getCastPage() == 1;
            if (!isVipCastPage) {
                if (connectedDevice != null && (!CastDeviceInfo.isDLNADevice(connectedDevice.type)
                        || sureToTrans2QiYiCdn || !DlanPlayerUtils.isPlayerPlayingAd(hashCode))) {
                    DebugLog.d(TAG, TAG, " pushVideo2Dlan # has connect device!");
                    // For a voice-search push, a pingback records whether casting started
                    // ("cast_on") or fell back to the picker ("cast_list").
                    if ("searchVoice".equals(DlanPlayDataCenter.getInstance().getPushSource())) {
                        sendSearchVoicePushPingback(false);
                    }
                    actualCastVideo(data);
                    return;
                } else {
                    DebugLog.d(TAG, TAG, " pushVideo2Dlan # connect device is null ");
                    if ("searchVoice".equals(DlanPlayDataCenter.getInstance().getPushSource())) {
                        sendSearchVoicePushPingback(true);
                    }
                }
            } else if (connectedDevice != null && connectedDevice.isDeviceVip()) {
                DebugLog.d(TAG, TAG, " pushVideo2Dlan # has connect VIP device!");
                actualCastVideo(data);
                return;
            }
            // Both unmatched cases (page 0 without a usable device, page 1 without a VIP device)
            // end in the picker.
            showDevSelect();
            return;
        }
        // Reached for icon play, or when the business, the cast info or the service binding is
        // missing.
        mDataCenter.setCastState(2);
        destroyPlayerAndShowCastControl();
    }

    /**
     * Both existing panels refresh their device lists, visible or not.
     */
    public void refreshDeviceListPanel() {
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.refreshDeviceListPanel();
        }

        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.refreshDeviceListPanel();
        }
    }

    /**
     * Unregistering from the event bus comes first, so no subscriber runs during teardown. The
     * screen-on release is scheduled from the remaining offline minutes before the business is
     * dropped. After this, mBusiness and both panels are null, most calls do nothing, and
     * checkPushDlan only logs.
     */
    public void release() {
        MessageEventBusManager.getInstance().unregister(this);
        QYDlanModuleUtil.print(TAG, " release # ");

        hideDlan();
        mActivity = null;
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.release();
            mPortraitDlanPlayController = null;
        }

        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.release();
            mLandScapeDlanPlayController = null;
        }
        mDlanCallback = null;
        mLandAnchorView = null;
        mPortratiAnchorView = null;
        releaseScreenOnDelayed();

        if (mBusiness != null) {
            mBusiness.onClearQimoOrder();
            mBusiness.unregisterBroadcastEventRecevier();
            mBusiness.release();
            mBusiness = null;
        }

        mDataCenter.setDlanModel(false);

        DlanPlayerUtils.release(hashCode);
    }

    /**
     * Zeroes the shown offline percent, clears the download flag so the poll loop stops, and
     * releases the screen-on hold.
     */
    @Override
    public void resetOfflineDownloadState() {
        mDataCenter.setCurrentOfflinePercent(0);
        resetOfflineDownloadState(true);
    }

    /**
     * Does nothing while a small window exists; otherwise the business handles the lock with the
     * film flag.
     */
    public void screenLock(boolean film) {
        if (DlanPlayDataCenter.getInstance().isSmallWindowExist()) {
            return;
        }

        if (null != mBusiness) {
            mBusiness.screenLock(film);
        }
    }

    public void seek(int progress) {
        if (mBusiness != null) {
            mBusiness.seekAccurate_V2(progress);
        }
    }

    @Override
    public void sendHasDevicesToPlayer() {
        if (mDlanCallback != null) {
            mDlanCallback.onDlanCallback(32785);
        }
    }

    /**
     * Sends the buy-VIP pingback only for the 1080 bitstreams, BS_1080 and BS_H265_1080P, tagging
     * the full-screen or half-screen control page by the current orientation.
     */
    @Override
    public void sendNormalUserBuyVIPPingbackOnChangeRate(int rateOfBSType) {
        if (rateOfBSType == BitStream.BS_1080.getValue() || rateOfBSType == BitStream.BS_H265_1080P.getValue()) {
            boolean isLand = DlanScreenCompat.isLandScape(mActivity);
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT
                    , 20, null, isLand ? "cast_f_control" : "cast_h_control", null, "cast_qxd_1080p_buy");
        }
    }

    /**
     * idel true means no usable device was found and the picker was shown ("cast_list"); false
     * means the cast started ("cast_on").
     */
    public void sendSearchVoicePushPingback(boolean idel) {
        String type = idel ? "cast_list" : "cast_on";
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT
                , 20, null, "voice_cast", null, type);
    }

    /**
     * Hands the player callback to the host through callback code 32784. Without a host callback
     * nothing happens.
     */
    public void setCallbackToPlayerModule(IPlayerCallBack callback) {
        if (mDlanCallback != null) {
            mDlanCallback.onDlanCallback(32784, callback);
        }
    }

    public void setDlanCallback(IDlanCallBack careCallBack) {
        mDlanCallback = careCallBack;
    }

    /**
     * When set before the service connects, onServiceConnectSucc performs a push with the default
     * "pushAssistant" source.
     */
    public void setNeedPushDlanWhenStart(boolean needPushWhenStartAction) {
        mNeedPushDlanWhenStart = needPushWhenStartAction;
    }

    /**
     * Both anchors must be set before showDlan or showDevSelect, because each panel is built with
     * its anchor at creation time.
     */
    public void setPortraitAndLandAnchor(ViewGroup portraitAnchor, ViewGroup landscapeAnchor) {
        mPortratiAnchorView = portraitAnchor;
        mLandAnchorView = landscapeAnchor;
    }

    public void setmIsNeedUpdateUI(boolean isUpdateUi) {
        mIsNeedUpdateUI = isUpdateUi;
    }

    /**
     * Enters cast mode and gives up local audio focus. A fresh panel is built for the chosen
     * orientation, replacing any old one; the other panel is hidden and loses voice binding. The
     * chosen panel is shown, shows the first-use guide once, and binds voice. mIsPushing becomes
     * true even when no panel could be built.
     */
    public void showDlan(boolean hasLand) {
        DebugLog.d(TAG, "showDlan!! isLandscape=", hasLand);
        mUpdatePortraitNum = 1;
        mDataCenter.setDlanModel(true);
        mDataCenter.setDlnaInUse(true);
        DlanPlayerUtils.abandonAudioFocus(hashCode, false);
        if (hasLand) {
            initLandController();
            if (mPortraitDlanPlayController != null) {
                mPortraitDlanPlayController.show(false);
                mPortraitDlanPlayController.unbindAIVoice();
            }

            if (mLandScapeDlanPlayController != null) {
                // In icon play the landscape panel needs the episode list, so it is loaded before
                // the panel is shown.
                if (mDataCenter.isIconPlay() && mBusiness != null) { // get episode data for icon click
                    mBusiness.updateVideoListForCast(mDataCenter.getCurrentDlanVideo());
                }
                mLandScapeDlanPlayController.show(true);
                // The preference defaults to true, so the guide appears once per install and the
                // flag is then stored as false. EVENT_HIDE_USER_GUID later hides the guide.
                if (SharedPreferencesFactory.get(mActivity, "FIRST_USE_DLAN", true)) {
                    mLandScapeDlanPlayController.showGuide(true);
                    SharedPreferencesFactory.set(mActivity, "FIRST_USE_DLAN", false);
                }
                mLandScapeDlanPlayController.bindAIVoice();
            }
        } else {
            initPortraitController();
            if (mLandScapeDlanPlayController != null) {
                mLandScapeDlanPlayController.show(false);
                mLandScapeDlanPlayController.unbindAIVoice();
            }

            if (mPortraitDlanPlayController != null) {
                mPortraitDlanPlayController.show(true);
                if (SharedPreferencesFactory.get(mActivity, "FIRST_USE_DLAN", true)) {
                    mPortraitDlanPlayController.showGuide(true);
                    SharedPreferencesFactory.set(mActivity, "FIRST_USE_DLAN", false);
                }
                mPortraitDlanPlayController.bindAIVoice();
            }
        }
        mIsPushing = true;
    }

    /**
     * Only visible panels show the starting state.
     */
    @Override
    public void showStarting() {
        if (mPortraitDlanPlayController != null && mPortraitDlanPlayController.isShow()) {
            mPortraitDlanPlayController.showStarting();
        }

        if (mLandScapeDlanPlayController != null && mLandScapeDlanPlayController.isShow()) {
            mLandScapeDlanPlayController.showStarting();
        }
    }

    @Override
    public void showVipLayer() {
        onShowBuyVip();
    }

    public void stopPlayVideo() {
        if (mBusiness != null) {
            mBusiness.dlanStop();
        }
    }

    @Override
    public void updateEarphoneSwitch(boolean isOpen) {
        if (null != mPortraitDlanPlayController) {
            mPortraitDlanPlayController.updateEarPhoneSwitch(isOpen);
        }

        if (null != mLandScapeDlanPlayController) {
            mLandScapeDlanPlayController.updateEarPhoneSwitch(isOpen);
        }
    }

    public void updatePlayDataCenterObject(Qimo data) {
        DlanPlayerUtils.updatePlayDataCenterObject(hashCode, data);
    }

    /**
     * The push is asynchronous, and the control panel is shown at once without waiting for it. On
     * success the host video object is cleared, mIsFirstPush is set and player event (2, 1010) is
     * posted. Every result posts (3, 5) on success or (3, 6) on failure. The guide is hidden 2000
     * ms later.
     */
    private void actualCastVideo(Qimo data) {
        mDataCenter.setmIsFromDlanButton(false); // reset flag from Dlan Btn
        mBusiness.pushVideoToDlan(data, new IQimoResultListener() {
            @Override
            public void onQimoResult(QimoActionBaseResult result) {
                boolean success = result != null && result.isSuccess();
                if (success) {
                    DlanPlayerUtils.setQimoNull(PlayerDlanController.this.hashCode);
                    mIsFirstPush = true;
                    PlayerCallbackEvent.postIfEnabled(2, 1010);
                }
                PlayerCallbackEvent.postIfEnabled(3, success ? 5 : 6);
            }
        });
        destroyPlayerAndShowCastControl();
        mHandler.sendEmptyMessageDelayed(EVENT_HIDE_USER_GUID, 2000L);
    }

    /**
     * Opens device switching in the panel for the current orientation. Exceptions are printed and
     * dropped.
     */
    private void changeDevice() {
        try {
            if (DlanScreenCompat.isLandScape(mActivity)) {
                if (mLandScapeDlanPlayController != null) {
                    mLandScapeDlanPlayController.changeDevice();
                }
            } else {
                if (mPortraitDlanPlayController != null) {
                    mPortraitDlanPlayController.changeDevice();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a host callback that returns a Qimo for 32769 and a Long duration for 28673. The total
     * and shown durations are set only when the cast info is null or not a box. For a box they
     * keep their earlier values, possibly 0, which is what the record-save rule tests. The current
     * position comes from the host player.
     */
    private void constructQimoToDataCenter() {
        Qimo data = (Qimo) mDlanCallback.onDlanCallback(32769);
        DebugLog.d(TAG, "offlineCast Path : " + data.getLocalPath() + " localRes : " + data.getResolution());
        int toatalTime = ((Long) mDlanCallback.onDlanCallback(28673)).intValue();
        if (mCastInfo == null || !mCastInfo.isBox()) {
            mDataCenter.setTotalPlayTime(toatalTime);
            mDataCenter.setShowTotalDuration(toatalTime);
        }
        int currentPosition = DlanPlayerUtils.getCurrentPlayPosition(hashCode);
        mDataCenter.setCurrentPlayTime(currentPosition);
        mDataCenter.setCurrentVideo(data, "constructQimoToDataCenter");
        mDataCenter.reviseFromSource();
        DebugLog.d(TAG, "onPushDlan ==> pushVideo # ", data);
    }

    /**
     * Voice is bound and the host is told through 24577 then 20481. The UI-update flag is cleared
     * and the video state reset to 0 before showDlan builds the panel for the current orientation.
     * Callbacks 327682 and 327683, each with -1, follow.
     */
    private void destroyPlayerAndShowCastControl() {
        DlnaVoiceUtil.bindInstance();
        if (mDlanCallback != null) {
            mDlanCallback.onDlanCallback(24577);
            mDlanCallback.onDlanCallback(20481);
        }
        setmIsNeedUpdateUI(false);
        mDataCenter.setCurrentVideoState(0); // reset video state
        showDlan(DlanScreenCompat.isLandScape(mActivity));
        if (mDlanCallback != null) {
            mDlanCallback.onDlanCallback(327682, -1);
            mDlanCallback.onDlanCallback(327683, -1);
        }
    }

    /**
     * Only while casting, pause goes to the current orientation's panel. doPlay and exitDLAN below
     * route the same way.
     */
    private void doPause() {
        if (!isPushing()) {
            return;
        }
        try {
            if (DlanScreenCompat.isLandScape(mActivity)) {
                if (mLandScapeDlanPlayController != null) {
                    mLandScapeDlanPlayController.doPause();
                }
            } else {
                if (mPortraitDlanPlayController != null) {
                    mPortraitDlanPlayController.doPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doPlay() {
        if (!isPushing()) {
            return;
        }
        try {
            if (DlanScreenCompat.isLandScape(mActivity)) {
                if (mLandScapeDlanPlayController != null) {
                    mLandScapeDlanPlayController.doPlay();
                }
            } else {
                if (mPortraitDlanPlayController != null) {
                    mPortraitDlanPlayController.doPlay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitDLAN() {
        if (!isPushing()) {
            return;
        }
        try {
            if (DlanScreenCompat.isLandScape(mActivity)) {
                if (mLandScapeDlanPlayController != null) {
                    mLandScapeDlanPlayController.exitDLAN();
                }
            } else {
                if (mPortraitDlanPlayController != null) {
                    mPortraitDlanPlayController.exitDLAN();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotDeviceSelectedMsg() {
        destroyPlayerAndShowCastControl();
    }

    /**
     * Each call releases any existing landscape panel and builds a new one on mLandAnchorView.
     * With no activity, no new panel is built and the field keeps the released one.
     */
    private void initLandController() {
        if (null != mLandScapeDlanPlayController) {
            mLandScapeDlanPlayController.release();
        }

        DebugLog.d(TAG, "in initLandController");
        if (mActivity != null) {
            mLandScapeDlanPlayController = new PanelLandDlanPlayController(mActivity, mLandAnchorView, mUIDlanControllerListener, mDlanCallback, hashCode);
        } else {
            DebugLog.d(TAG, "in initLandController mActivity is null");
        }
    }

    /**
     * The portrait counterpart of initLandController, built on mPortratiAnchorView.
     */
    private void initPortraitController() {
        if (null != mPortraitDlanPlayController) {
            mPortraitDlanPlayController.release();
        }

        DebugLog.d(TAG, "in initPortraitController");
        if (mActivity != null) {
            mPortraitDlanPlayController = new PanelPortraitDlanPlayController(mActivity, mPortratiAnchorView, mUIDlanControllerListener, mDlanCallback, hashCode);
        } else {
            DebugLog.d(TAG, "in initPortraitController mActivity is null");
        }
    }

    /**
     * The offline handlers act only in video states 1, 2 or 5.
     */
    private boolean isCurrentPlayingOrPause() {
        int state = mDataCenter.getmCurrentVideoState();
        DebugLog.d(TAG, "isCurrentPlayingOrPause # state : ", state, "");
        return state == 1 || state == 2 || state == 5;
    }

    /**
     * With cast info present and no connected device, the state becomes 100 and both panels show
     * the unconnected view. With a connected device, the protocol is set up again and the video
     * refreshed. With a null cast info nothing happens.
     */
    private void onDeviceChangeForTips() {
        if (mCastInfo != null && mCastInfo.getConnectedDev() == null) {
            mDataCenter.setCurrentVideoState(100);
            showUnConnected();
            DebugLog.d(TAG, "device changed and get connected devices null");
        } else if (mCastInfo != null && mCastInfo.getConnectedDev() != null) {
            if (mBusiness != null) {
                mBusiness.initWhichProtocalUsed();
                mBusiness.onUpdateVideo();
            }
            DebugLog.d(TAG, "device is changed!!");
        }
    }

    /**
     * Maps the data center's video state to panel views. States 1 and 2 act on every call. The
     * others act only when the state differs from the last recorded one: last 1, new 3 → offline
     * reset plus finished view; last 3, new 3 → nothing.
     */
    private void onDisposeQimoVideoChange(String from) {
        DebugLog.d(TAG, "onDisposeQimoVideoChange from ", from, " QimoVideoState = ", mDataCenter.getmCurrentVideoState());

        int offlineState = mDataCenter.getCurrentOfflineState();
        int newState = mDataCenter.getmCurrentVideoState();
        boolean isNeedUpdate = mDataCenter.getLastVideoState() != newState;
        switch (newState) {
            case 1:
            case 2:
                // Offline transitions are handled first. The left controls are hidden while the
                // offline state is 1. Callback 20487 fires only when 20486 returns true and no
                // purchase is needed.
                onOfflineStateChanged(offlineState);
                showPlayingOrPaused(offlineState != 1);
                if (mDlanCallback != null && (boolean) mDlanCallback.onDlanCallback(20486)) {
                    if (!mDataCenter.isNeedPurchase()) {
                        mDlanCallback.onDlanCallback(20487);
                    }
                }
                break;
            case 3:
                if (isNeedUpdate) {
                    resetOfflineDownloadState();
                    showFinished();
                }
                break;
            case 4:
                if (isNeedUpdate) {
                    // A stop shows the buy panel instead of the stopped view when a non-zero
                    // protocol is in use and a purchase is needed.
                    if (mDataCenter.isWhichProtocal() != 0 && mDataCenter.isNeedPurchase()) {
                        DebugLog.d(TAG, "onDisposeQimoVideoChange # SHOW BUY PANEL");
                        onShowBuyVip();
                    } else {
                        showStopped();
                    }
                    resetOfflineDownloadState();
                }
                break;
            case 5:
                if (isNeedUpdate) {
                    Qimo data = mDataCenter.getCurrentDlanVideo();
                    // The transition view needs a non-zero protocol and a current video with an
                    // album id.
                    if (mDataCenter.isWhichProtocal() != 0 && data != null && !StringUtils.isEmpty(data.getAlbum_id())) {
                        showTransitioned();
                    }
                }
                break;
            case 6:
                if (isNeedUpdate) {
                    onShowBuyVip();
                }
                break;
            case 100:
                if (isNeedUpdate) {
                    showUnConnected();
                }
                break;
            default:
                break;
        }
    }

    //------------------------------------------------ offline cast begin ------------------------------------------------
    private void onOfflineDownloadReset() {
        // The remaining minutes are cleared before the state check, so they are reset even when
        // the panels are not told.
        resetOfflineRemainMinutes();
        // ignore if not play or pause.
        if (!isCurrentPlayingOrPause()) {
            DebugLog.d(TAG, "onOfflineFinishDownload # not playing or pause.");
            return;
        }

        if (null != mPortraitDlanPlayController) {
            mPortraitDlanPlayController.onOfflineDownloadReset();
        }
        if (null != mLandScapeDlanPlayController) {
            mLandScapeDlanPlayController.onOfflineDownloadReset();
        }
    }

    /**
     * The screen-on hold is taken before the state check. Only a downloading state (1) stores the
     * remaining minutes and the percent and updates the panels.
     */
    private void onOfflineDownloadUpdate(int state, int remainMinutes, int donePercent) {
        QimoCastBusiness.AcquireScreenOn(mActivity);

        // ignore if not play or pause.
        if (!isCurrentPlayingOrPause()) {
            DebugLog.d(TAG, "onOfflineDownloadUpdate # not playing or pause.");
            return;
        }

        DebugLog.d(TAG, "onOfflineDownloadUpdate # state = ", state, " remain = ", remainMinutes, " donePercent = ", donePercent);
        if (state == 1) {
            mOfflineRemainMinutes = remainMinutes;
            mDataCenter.setCurrentOfflinePercent(donePercent);

            if (null != mPortraitDlanPlayController) {
                mPortraitDlanPlayController.onOfflineDonePercentUpdate(donePercent);
            }

            if (null != mLandScapeDlanPlayController) {
                mLandScapeDlanPlayController.onOfflineDonePercentUpdate(donePercent);
            }
        }
    }

    private void onOfflineFailDownload() {
        resetOfflineRemainMinutes();
        // ignore if not play or pause.
        if (!isCurrentPlayingOrPause()) {
            DebugLog.d(TAG, "onOfflineFinishDownload # not playing or pause.");
            return;
        }

        if (null != mPortraitDlanPlayController) {
            mPortraitDlanPlayController.onOfflineFailDownload();
        }
        if (null != mLandScapeDlanPlayController) {
            mLandScapeDlanPlayController.onOfflineFailDownload();
        }
    }

    /**
     * The completion toast shows whatever the play state is. Only the panel updates depend on the
     * state check.
     */
    private void onOfflineFinishDownload() {
        resetOfflineRemainMinutes();
        ToastUtils.defaultToast(mActivity, R.string.player_dlna_offline_done);
        // ignore if not play or pause.
        if (!isCurrentPlayingOrPause()) {
            DebugLog.d(TAG, "onOfflineFinishDownload # not playing or pause.");
            return;
        }
        if (null != mPortraitDlanPlayController) {
            mPortraitDlanPlayController.onOfflineFinishDownload();
        }
        if (null != mLandScapeDlanPlayController) {
            mLandScapeDlanPlayController.onOfflineFinishDownload();
        }
    }

    private void onOfflineStartDownload() {
        QimoCastBusiness.AcquireScreenOn(mActivity);

        // ignore if not play or pause.
        if (!isCurrentPlayingOrPause()) {
            DebugLog.d(TAG, "onOfflineStartDownload # not playing or pause.");
            return;
        }

        if (null != mPortraitDlanPlayController) {
            mPortraitDlanPlayController.onOfflineStartDownload();
        }

        if (null != mLandScapeDlanPlayController) {
            mLandScapeDlanPlayController.onOfflineStartDownload();
        }
    }

    /**
     * Offline transitions act on the started flag. Downloading (1) acts once: notify, set the
     * flag, start polling. Finish (2), not-started (0) and fail (3) act only after a start, then
     * reset the state. For example, 0,1,1,2 ignores the first 0, starts on the first 1, ignores
     * the second 1 (the poll reports progress) and finishes on 2.
     */
    private void onOfflineStateChanged(int state) {
        DebugLog.d(TAG, "onOfflineStateChanged: if started ol download : ", mHasStartedOfflineDownload, "");
        switch (state) {
            case 1:
                DebugLog.d(TAG, "onOfflineStateChanged: OFFLINE_STATE_DOWNLOADING");
                if (!mHasStartedOfflineDownload) {
                    onOfflineStartDownload();
                    mHasStartedOfflineDownload = true;
                    startOfflineDetailQueryRoutine();
                }
                break;
            case 2:
                DebugLog.d(TAG, "onOfflineStateChanged: OFFLINE_STATE_FINISH_DOWNLOAD");
                if (mHasStartedOfflineDownload) {
                    onOfflineFinishDownload();
                    resetOfflineDownloadState();
                }
                break;
            case 0:
                DebugLog.d(TAG, "onOfflineStateChanged: OFFLINE_STATE_NOT_START_DOWNLOAD");
                if (mHasStartedOfflineDownload) {
                    onOfflineDownloadReset();
                    resetOfflineDownloadState();
                }
                break;
            case 3:
                DebugLog.d(TAG, "onOfflineStateChanged: OFFLINE_STATE_FAIL_DOWNLOAD");
                if (mHasStartedOfflineDownload) {
                    onOfflineFailDownload();
                    resetOfflineDownloadState();
                }
                break;
            default:
                DebugLog.d(TAG, "onOfflineStateChanged: OFFLINE_STATE_UNKNOWN : ", state, "");
                break;
        }
    }

    // when the cast is exited, restart the local player from the current position.
    private void onStartVideoPlayerAfterQimoStop() {
        DebugLog.d(TAG, "onStartVideoPlayerAfterQimoStop");
        Qimo data = mDataCenter.getCurrentDlanVideo();
        if (null != data) {
            // Local playback resumes where the cast was. A null video is still passed on to the
            // host.
            data.setSeekTime(mDataCenter.getCurrentPlayTime());
        }
        doPlayFromDlan(data);
    }

    /**
     * One poll of the offline detail. Without a QimoActionOfflineQueryResult the state stays -1.
     * Any queued poll is removed first, so at most one stays pending. While a download is active,
     * success in state 1 schedules the next poll in 5000 ms and updates progress, and failure
     * retries in 500 ms. Success in another state, or a cleared flag, ends the loop.
     */
    private void queryOfflineDetailImpl() {
        DebugLog.d(TAG, "onOfflineStateChanged: start OFFLINE_QUERY_ROUTINE");
        if (mBusiness == null) {
            DebugLog.w(TAG, "onOfflineStateChanged: start OFFLINE_QUERY_ROUTINE failed with null");
            return;
        }

        mBusiness.queryOfflineDetail(new IQimoResultListener() {
            @Override
            public void onQimoResult(QimoActionBaseResult result) {
                int state = -1, remain = 0, donePercent = 0;
                boolean ok = false;
                if (result != null) {
                    ok = result.isSuccess();
                    if (result instanceof QimoActionOfflineQueryResult) {
                        QimoActionOfflineQueryResult offRes = (QimoActionOfflineQueryResult) result;
                        state = offRes.getState();
                        remain = offRes.getRemain();
                        donePercent = offRes.getDonePercent();
                    }
                }

                DebugLog.d(TAG, "onOfflineStateChanged: offline query result # "
                        , "ok : ", ok, " state: ", state, " remain: ", remain
                        , " donePercent: ", donePercent, " hasStarted: ", mHasStartedOfflineDownload);

                if (mHandler != null) {
                    mHandler.removeMessages(EVENT_OFFLINE_DETAIL_QUERY);
                    if (mHasStartedOfflineDownload) {
                        if (ok) {
                            if (state == 1) {
                                mHandler.sendEmptyMessageDelayed(EVENT_OFFLINE_DETAIL_QUERY, 5000L);
                                onOfflineDownloadUpdate(state, remain, donePercent);
                            }
                        } else {
                            mHandler.sendEmptyMessageDelayed(EVENT_OFFLINE_DETAIL_QUERY, 500L);
                        }
                    }
                }
            }
        });
    }
    //------------------------------------------------ offline cast end ------------------------------------------------

    private void releaseScreenOnDelayed() {
        // Keeps the screen on for twice the remaining minutes, capped at 30. For example, 10 → 20
        // minutes and 20 → 30. If doubling overflows to a non-positive value, 30 is used. At 0
        // remaining minutes nothing is scheduled.
        if (mOfflineRemainMinutes > 0) {
            int delayPollTime = (mOfflineRemainMinutes * 2) > 0 ? Math.min(mOfflineRemainMinutes * 2, 30) : 30;
            QimoCastBusiness.ReleaseScreenOnDelayed(delayPollTime, TimeUnit.MINUTES);
        }
    }

    private void resetCastPage() {
        mDataCenter.setCastPage(0);
    }

    /**
     * The constructor passes false, so startup releases no screen-on hold it never took.
     */
    private void resetOfflineDownloadState(boolean andReleaseScreenKeep) {
        mHasStartedOfflineDownload = false;
        // change to false then release the keep
        if (andReleaseScreenKeep) {
            QimoCastBusiness.ReleaseScreenOn();
        }
    }

    private void resetOfflineRemainMinutes() {
        mOfflineRemainMinutes = 0;
    }

    /**
     * A fresh panel for the current orientation shows the device list, limited to VIP devices when
     * the cast page is 1. Exceptions, including a missing panel when no activity exists, are
     * printed and dropped.
     */
    private void showDevSelect() {
        try {
            boolean isVipCastPage = mDataCenter.getCastPage() == 1;
            if (DlanScreenCompat.isLandScape(mActivity)) {
                initLandController();
                mLandScapeDlanPlayController.showDeviceListPanel(isVipCastPage);
            } else {
                initPortraitController();
                mPortraitDlanPlayController.showDeviceListPanel(isVipCastPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the landscape panel shows an episode view, and only while casting.
     */
    private void showEpisodeView() {
        if (!isPushing()) {
            return;
        }
        if (DlanScreenCompat.isLandScape(mActivity)) {
            if (mLandScapeDlanPlayController != null) {
                mLandScapeDlanPlayController.showEpisodeView();
            }
        }
    }

    /**
     * Like the other show helpers below, the finished view goes to every existing panel, visible
     * or not.
     */
    private void showFinished() {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.showFinished();
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.showFinished();
        }
    }

    private void showPlayingOrPaused(boolean showLeftControls) {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.showPlayingOrPaused(showLeftControls);
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.showPlayingOrPaused(showLeftControls);
        }
    }

    private void showStopped() {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.showStopped();
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.showStopped();
        }
    }

    private void showTransitioned() {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.showTransitioned();
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.showTransitioned();
        }
    }

    private void showUnConnected() {
        if (mPortraitDlanPlayController != null) {
            mPortraitDlanPlayController.showUnConnected();
        }
        if (mLandScapeDlanPlayController != null) {
            mLandScapeDlanPlayController.showUnConnected();
        }
    }

    /**
     * Drops any pending poll and polls at once. queryOfflineDetailImpl then schedules the
     * following polls itself.
     */
    private void startOfflineDetailQueryRoutine() {
        if (mHandler != null) {
            mHandler.removeMessages(EVENT_OFFLINE_DETAIL_QUERY);
            mHandler.sendEmptyMessage(EVENT_OFFLINE_DETAIL_QUERY);
        }
    }

    /**
     * The source is kept for onServiceConnectSucc, which falls back to "pushAssistant" when it is
     * empty.
     */
    private void waitQimoServiceToPush(String fromWhere) {
        mNeedPushDlanWhenStart = true;
        mFirstPushFromWhere = fromWhere;
    }

    /**
     * Holds the controller through a WeakReference, so a pending delayed message does not keep it
     * reachable. Messages that arrive after the controller is collected are dropped.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<PlayerDlanController> outObject;

        InnerHandler(PlayerDlanController obj) {
            outObject = new WeakReference<PlayerDlanController>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerDlanController source = outObject.get();
            if (source == null) {
                return;
            }
            int type = msg.what;
            switch (type) {
                case EVENT_HIDE_USER_GUID:
                    if (source.mLandScapeDlanPlayController != null) {
                        source.mLandScapeDlanPlayController.showGuide(false);
                    }
                    if (source.mPortraitDlanPlayController != null) {
                        source.mPortraitDlanPlayController.showGuide(false);
                    }
                    break;
                case EVENT_UPDATE_CURRENT_POSITION:
                    if (source.mPortraitDlanPlayController != null && !source.mPortraitDlanPlayController.isSeekPopWindowShown()) {
                        source.mPortraitDlanPlayController.UpDateSeekBarProcess(msg.arg1, msg.arg2);
                    }

                    if (source.mLandScapeDlanPlayController != null && !source.mLandScapeDlanPlayController.isSeekPopWindowShown()) {
                        source.mLandScapeDlanPlayController.UpDateSeekBarProcess(msg.arg1, msg.arg2);
                    }
                    break;
                case EVENT_OFFLINE_DETAIL_QUERY:
                    source.queryOfflineDetailImpl();
                    break;
            }
        }
    }

    /**
     * Callback object handed to both panels. Device queries go to the cast info captured at
     * construction, and actions go to the outer controller's business, which may be null after
     * release().
     */
    public class UIDlanControllerListener implements AbstractDlanController.IDlanControllerListener {
        private CastServiceInfo castInfo;
        /**
         * Time of the last accepted back press, used by onBack's 2000 ms throttle.
         */
        private long mFirstClickBack = 0L;

        public UIDlanControllerListener(CastServiceInfo cases) {
            this.castInfo = cases;
        }

        private void connectByUUID(QimoDevicesDesc device, IQimoResultListener listener) {
            if (null != mBusiness) {
                mBusiness.connectByUUID(device, listener);
            }
        }

        @Override
        public void actionPause(boolean shouldPlay) {
            PlayerDlanController.this.playOrPause(shouldPlay);
        }

        @Override
        public void actionUpOrDownVolumn(boolean isUP) {
            if (null != mBusiness) {
                mBusiness.actionUpOrDownVolumn(isUP);
            }
        }

        @Override
        public boolean canEarphone() {
            return castInfo != null && castInfo.currentDevCanEarphone();
        }

        @Override
        public boolean canPlaySpeed() {
            return castInfo != null && castInfo.currentDevCanPlaySpeed();
        }

        /**
         * Skip head/tail is allowed with a non-zero protocol, a dongle that is not a TV, or a TV
         * app.
         */
        @Override
        public boolean canTurnSkipHeadTail() {
            return mDataCenter.isWhichProtocal() != 0
                    || (castInfo != null && ((castInfo.isDongleDevice() && !castInfo.isTV()) || castInfo.isTVApp()));
        }

        @Override
        public void closeOrOpenDanmaku(boolean isOpen) {
            if (null != mBusiness) {
                mBusiness.judgeSwitchDanmaku(isOpen);
            }
        }

        @Override
        public void dlanStopPlay() {
            stopPlayVideo();
        }

        @Override
        public void getCastVideoPosition() {
            if (null != mBusiness) {
                mBusiness.getCastVideoPosition();
            }
        }

        @Override
        public QimoDevicesDesc getConnectedDev() {
            return castInfo != null ? castInfo.getConnectedDev() : null;
        }

        @Override
        public List<QimoDevicesDesc> getDeviceList() {
            DebugLog.d(TAG, "updateDLP lGDL", castInfo == null);

            // Returns the available devices, which may be null. Player event (3, 13) is posted
            // when the list is non-empty.
            List<QimoDevicesDesc> devs = castInfo != null ? castInfo.getAvailableDeviceList() : null;
            if (!CollectionUtils.isNullOrEmpty(devs)) {
                // 当前存在设备
                PlayerCallbackEvent.postIfEnabled(3, 13);
            }
            return devs;
        }

        @Override
        public boolean getSkipHeadTailSwitch() {
            // Reports the switch as on when no business exists.
            return mBusiness == null || mBusiness.isSkipHeadTailEnable();
        }

        @Override
        public float getYunosApkUploadPercent() {
            if (mBusiness != null) {
                return mBusiness.getYunosApkUploadPercent();
            } else {
                return 0;
            }
        }

        @Override
        public boolean iSNeedUpdateStateUI() {
            return mIsNeedUpdateUI;
        }

        @Override
        public void initProtocalUsed() {
            if (null != mBusiness) {
                mBusiness.initWhichProtocalUsed();
            }
        }

        @Override
        public boolean isBox() {
            // A null cast info counts as a box here and in isTV. isNewDevice and isOldDevice treat
            // null as false.
            return castInfo == null || castInfo.isBox();
        }

        @Override
        public boolean isNewDevice() {
            return castInfo != null && castInfo.isNewDevice();
        }

        @Override
        public boolean isOldDevice() {
            return castInfo != null && castInfo.isOldDevice();
        }

        @Override
        public boolean isOperateDevice() {
            return mDataCenter.isOperateDevice();
        }

        @Override
        public boolean isQimoServiceNull() {
            // With no business the service is reported as not null.
            if (null != mBusiness) {
                return mBusiness.isQimoServiceNull();
            }
            return false;
        }

        @Override
        public boolean isRateListNotEmpty() {
            return mBusiness != null && mBusiness.isRateListNotEmpty();
        }

        @Override
        public boolean isTV() {
            return castInfo == null || castInfo.isTV();
        }

        @Override
        public boolean isYunosDevice() {
            if (mBusiness != null) {
                return mBusiness.isYunosDevice();
            } else {
                return false;
            }
        }

        /**
         * Presses within 2000 ms of the last accepted one are ignored and do not move the
         * timestamp: presses at 10000, 11500 and 12100 ms → the second is dropped, the third
         * accepted. The record-save rule runs next. Panels stay shown only when a VIP guide was
         * opened, and the host is told with callback 20489 and argument 1.
         */
        @Override
        public void onBack(boolean hasGotoVipGuide) {
            //暂时屏蔽过快的back操作
            if (System.currentTimeMillis() - mFirstClickBack < 2000) {
                DebugLog.d(TAG, "qimo onback ingore");
                return;
            }
            mFirstClickBack = System.currentTimeMillis();

            DebugLog.i(TAG, "onBack # total time is ", mDataCenter.getShowTotalDuration(), "");
            if (mDataCenter.getShowTotalDuration() <= 0 && castInfo != null && castInfo.isBox()) {
                DebugLog.d(TAG, "onBack # do not upload qimo rc");
            } else {
                DebugLog.d(TAG, "onBack # upload qimo rc");
                mBusiness.saveCastPlayRecord();
            }

            if (!hasGotoVipGuide) {
                hideDlan();
            }

            if (mDlanCallback != null) {
                mDlanCallback.onDlanCallback(20489, 1);
                DebugLog.d(TAG, "mQYPlayerUIEventListener back");
            }
            Qimo data = mDataCenter.getCurrentDlanVideo();
            if (data != null) {
                DebugLog.d(TAG, "PlayerDlanController # onBack qimo data is ", data.toString());
            }
        }

        @Override
        public void onChangeAudioTrack(int audioTrackPosition) {
            if (mBusiness != null) {
                mBusiness.onChangeAudioTrack(audioTrackPosition);
            }
        }

        @Override
        public void onChangePlaySpeed(int playSpeed) {
            if (mBusiness != null) {
                mBusiness.onChangePlaySpeed(playSpeed);
            }
        }

        @Override
        public void onChangeRate(int rate) {
            if (null != mBusiness) {
                mBusiness.onChangeRate(rate);
            }
        }

        /**
         * Same connection check that onDeviceChanged runs when the device list changes while in
         * cast mode.
         */
        @Override
        public void onDeviceChanged() {
            onDeviceChangeForTips();
        }

        /**
         * A device choice in the picker switches the host from local playback to the cast control
         * panel.
         */
        @Override
        public void onDeviceSelected() {
            gotDeviceSelectedMsg();
        }

        @Override
        public void onDevicesListDismiss() {
            mDataCenter.isDlanModel();
        }

        /**
         * Business teardown runs before the UI exit, so the restarted local player reads the last
         * cast position.
         */
        @Override
        public void onExitDlan() {
            onExitQimoPlay();
            onExitQimoPlayUi();
            DebugLog.d(TAG, "onExitDlan for land or cancel");
        }

        @Override
        public void onPlayNextVideotoQimo() {
            playNextVideo();
        }

        /**
         * Clears the icon-play and push-assistant flags and resets the begin timestamp to 0.
         * Pushing with sureToTrans2QiYiCdn true casts to a connected DLNA device even while the
         * host plays an ad.
         */
        @Override
        public void onRePush(Qimo qimo) {
            DebugLog.d(TAG, "qimo connect fail repush!");
            mDataCenter.setIconPlay(false);
            mDataCenter.setIsPushAsistant(false);
            if (qimo != null) {
                qimo.setBegTimeStamp(0);
            }
            pushVideo2Dlan(qimo, true);
        }

        @Override
        public void onStartEarphone(IQimoResultListener listener) {
            if (null != mBusiness) {
                mBusiness.onStartEarphone(listener);
            }
        }

        @Override
        public void onStopEarphone(IQimoResultListener listener) {
            if (null != mBusiness) {
                mBusiness.onStopEarphone(listener);
            }
        }

        @Override
        public void onSyncEarphone() {
            if (null != mBusiness) {
                mBusiness.onSyncEarphone();
            }
        }

        @Override
        public void onUpdateStateUI() {
            // State 6 is skipped, so the buy panel it opens in onDisposeQimoVideoChange is not
            // reopened by UI refreshes.
            if (mDataCenter.getmCurrentVideoState() != 6) {
                onDisposeQimoVideoChange("onUpdateStateUI");
            }
        }

        @Override
        public void onUpdateVideo() {
            if (null != mBusiness) {
                mBusiness.initWhichProtocalUsed();
                mBusiness.onUpdateVideo();
            }
        }

        /**
         * Connects to the chosen device, then sets up the protocol. The repush runs on the UI
         * thread because the connect callback may come on another thread. It needs a non-null
         * video and a live activity. A failed connect does nothing here.
         */
        @Override
        public void pushQimoToDevice(final QimoDevicesDesc device, final Qimo qimo) {
            connectByUUID(device, new IQimoResultListener() {
                @Override
                public void onQimoResult(QimoActionBaseResult result) {
                    boolean isOk = result != null && result.isSuccess();
                    DebugLog.d(TAG, "onPushToSelectedDevice result", isOk);
                    if (isOk) {
                        DebugLog.d(TAG, "onPushToSelectedDevice # initProtocolUsed");
                        initProtocalUsed();
                        if (null == qimo) {
                            return;
                        }

                        if (mActivity != null) {
                            DebugLog.d(TAG, "onPushToSelectedDevice seekTime=", qimo.getSeekTime(),
                                    " aid=", qimo.getAlbum_id(), " tvid=", qimo.getTv_id());
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    DebugLog.d(TAG, "onPushToSelectedDevice actual push");
                                    onRePush(qimo);
                                }
                            });
                        }
                    }
                }
            });
        }

        @Override
        public void readJsonFromUrl(IQimoResultListener listener) {
            if (null != mBusiness) {
                mBusiness.readJsonFromUrl(listener);
            }
        }

        @Override
        public void seekAccurate_V2(int progress) {
            seek(progress);
        }

        @Override
        public void setNeedUpdateStateUI(boolean isUpdate) {
            // Same flag that setmIsNeedUpdateUI writes and iSNeedUpdateStateUI reads.
            mIsNeedUpdateUI = isUpdate;
        }

        @Override
        public void stopUploadApkToYunos(String pushFilePath, IQimoResultListener listener) {
            if (mBusiness != null) {
                mBusiness.stopUploadApkToYunos(pushFilePath, listener);
            }
        }

        @Override
        public void uploadApkToYunos(final String pushFilePath, final IQimoResultListener listener) {
            // Passes the file path and listener to the business. Nothing happens after release().
            if (mBusiness != null) {
                mBusiness.uploadApkToYunos(pushFilePath, listener);
            }
        }
    }


}
