/*
 * Runs a bound Android service through which another process drives and queries the video player
 * over a binder stub. Most remote commands become PlayerControlEvent objects posted on the app's
 * message bus, where player screens act on them, while queries read login, casting, device and
 * playback state directly. In the other direction, the service subscribes to PlayerCallbackEvent
 * on the same bus and relays each one to the one callback a client has registered. Bus
 * registration is made in onCreate and removed in onDestroy, so relaying only happens while the
 * service instance is alive. Casting helpers resume or leave a cast using the video held by the
 * cast device manager.
 */
package com.velreren.video.pad.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.passportclient.passport.PassportUtils;
import com.iqiyi.passportclient.utils.RouterUtils;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.pay.qrcode.utils.PlayerUtil;
import com.iqiyi.video.download.filedownload.QiyiDownloadCoreService;
import com.velreren.plugin.qimo.QimoEventSender;
import com.velreren.plugin.qimo.QimoService;
import com.velreren.video.pad.service.utils.QYDataConvertUtils;
import com.velreren.video.pad.service.utils.QYPlayerInfoUtils;
import com.velreren.video.speaker.SpeakerApplication;

import landario.DlanDataManager;

import hessian.Qimo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.speaker.util.VersionUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.activity.PlayerActivity;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.speaker.util.BuildConfigUtils;

public class QYPlayerService extends Service {
    private final static String TAG = "QYPlayerService";

    public final static String BROADCAST_ACTION_APP_BACKGROUND = "com.velreren.video.dueros.App.BACKGROUND";
    public final static String BROADCAST_ACTION_APP_FOREGROUND = "com.velreren.video.dueros.App.FOREGROUND";
    /**
     * Permission passed to sendBroadcast, so only receivers holding it get the creation broadcast.
     */
    public final static String BROADCAST_PERMISSON = "com.velreren.video.speaker.permission.RECEIVE_PLAYER_STATE";
    /**
     * Action of the broadcast sent from onCreate to announce that the service has been created.
     */
    public final static String BROADCAST_ACTION_SERVICE_ONCREATE = "com.velreren.video.dueros.QYPlayerService.ONCREATE";

    /**
     * Binder stub returned to every client from onBind. Its methods run on binder threads rather
     * than the main thread, so anything touching an Activity or showing UI is handed to the main
     * thread explicitly. Each playback command maps to a fixed PlayerControlEvent type code, and
     * any argument travels as its String form.
     */
    private IQYPlayerService.Stub mBinder = new IQYPlayerService.Stub() {

        @Override
        public void shakeExtBtn() throws RemoteException {
            Log.e(TAG, "shakeExtBtn");
            PlayerControlEvent event = new PlayerControlEvent(23, null);
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void showExtBtnOnControls(String jsonString) throws RemoteException {
            Log.e(TAG, "showExtBtnOnControls, text = " + jsonString);
            PlayerControlEvent event = new PlayerControlEvent(21, String.valueOf(jsonString));
            // Uses postSticky rather than post, so the bus keeps this event and a subscriber that
            // registers later, such as a player screen opened afterwards, still receives the
            // button text; the other commands are plain posts and reach only current subscribers.
            MessageEventBusManager.getInstance().postSticky(event);
        }

        @Override
        public void hideExtBtn() throws RemoteException {
            Log.e(TAG, "hideExtBtn");
            PlayerControlEvent event = new PlayerControlEvent(22, null);
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void hideStatusBar() throws RemoteException {
            Log.e(TAG, "hideStatusBar");
        }

        @Override
        public QYPlayerInfo getPlayerInfo() throws RemoteException {
            return QYPlayerInfoUtils.getCommonPlayerInfo(getApplicationContext());
        }

        @Override
        public QYPlayerInfo getDetailedPlayerInfo() throws RemoteException {
            return QYPlayerInfoUtils.getDetailPlayerInfo(getApplicationContext());
        }

        @Override
        public QYResult startScan(int interval, boolean autoStopScan) throws RemoteException {
            Log.e(TAG, "startScan, duration = " + interval + ", autoConnect = " + autoStopScan);
            return null;
        }

        @Override
        public void refreshDlnaDeviceList() throws RemoteException {
            Log.e(TAG, "refreshDlnaDeviceList");
        }

        @Override
        public void showDlnaDeviceList(boolean isShow) throws RemoteException {
            Log.e(TAG, "showDlnaDeviceList, isShow = " + isShow);
            // Only forwards the request; whatever listens to QimoEventSender shows or hides the
            // list.
            QimoEventSender.sendQimoDeviceListShowEvent(isShow);
        }

        @Override
        public void selectDlnaDevice(String deviceId) throws RemoteException {
            Log.e(TAG, "selectDlnaDevice, uuid = " + deviceId);
            // The first argument tells the receiver how to read the second: 1 with a device id, 2
            // with the index converted to text, 3 with a device name, as the three select methods
            // show.
            QimoEventSender.sendQimoDeviceSelectEvent(1, deviceId);
        }

        @Override
        public void selectDlnaDeviceByIndex(int index) throws RemoteException {
            Log.e(TAG, "selectDlnaDeviceByIndex, index = " + index);
            QimoEventSender.sendQimoDeviceSelectEvent(2, String.valueOf(index));
        }

        @Override
        public void selectDlnaDeviceByName(String name) throws RemoteException {
            Log.e(TAG, "selectDlnaDeviceByName, name = " + name);
            QimoEventSender.sendQimoDeviceSelectEvent(3, name);
        }

        @Override
        public void endCast() throws RemoteException {
            Log.e(TAG, "endCast");
            realEndCast();
        }

        @Override
        public boolean backToCast() throws RemoteException {
            Log.e(TAG, "backToCast");
            return doBackToCast();
        }

        @Override
        public boolean buyVip() throws RemoteException {
            Log.e(TAG, "buyVip");
            try {
                // Returns true whenever the user is logged in, whether or not the purchase flow
                // was opened; returns false when not logged in or when the check throws.
                if (PassportUtils.isLogin()) {
                    if (!PassportUtil.isVipValid()) {
                        // The purchase flow is opened only for a logged-in user without a valid
                        // VIP; a user who already has one gets true and nothing opens.
                        RouterUtils.onClickBuyVip();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean logout() throws RemoteException {
            Log.e(TAG, "logout");
            try {
                // Succeeds even when nobody is logged in: the logout route is simply skipped and
                // true is still returned.
                if (PassportUtils.isLogin()) {
                    RouterUtils.onClickLogout();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean exitCast() throws RemoteException {
            Log.e(TAG, "exitCast");
            return doExitCast();
        }

        @Override
        public void pause() throws RemoteException {
            Log.e(TAG, "pause");
            PlayerControlEvent event = new PlayerControlEvent(2, null);
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void play() throws RemoteException {
            Log.e(TAG, "play");
            PlayerControlEvent event = new PlayerControlEvent(1, null);
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void fastForward(int seconds) throws RemoteException {
            Log.e(TAG, "fastForward, ms = " + seconds);
            PlayerControlEvent event = new PlayerControlEvent(3, String.valueOf(seconds));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void fastBackward(int seconds) throws RemoteException {
            Log.e(TAG, "fastBackward, ms = " + seconds);
            PlayerControlEvent event = new PlayerControlEvent(4, String.valueOf(seconds));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void next() throws RemoteException {
            Log.e(TAG, "next");
            PlayerControlEvent event = new PlayerControlEvent(5, null);
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void stop() throws RemoteException {
            Log.e(TAG, "stop");
            PlayerControlEvent event = new PlayerControlEvent(6, null);
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void seek(int position) throws RemoteException {
            Log.e(TAG, "seek, ms = " + position);
            PlayerControlEvent event = new PlayerControlEvent(7, String.valueOf(position));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void speed(int speed) throws RemoteException {
            Log.e(TAG, "speed, value = " + speed);
            PlayerControlEvent event = new PlayerControlEvent(8, String.valueOf(speed));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void stream(int stream) throws RemoteException {
            Log.e(TAG, "stream, rate = " + stream);
            PlayerControlEvent event = new PlayerControlEvent(9, String.valueOf(stream));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void skip(boolean skip) throws RemoteException {
            Log.e(TAG, "skip, isSkip = " + skip);
            PlayerControlEvent event = new PlayerControlEvent(10, String.valueOf(skip));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public boolean isForeground() throws RemoteException {
            // Reads the application-wide foreground flag kept by SpeakerApplication.
            boolean isForeground = SpeakerApplication.getInstance().isForeground();
            Log.e(TAG, "isForeground, isCast = " + isForeground);
            return isForeground;
        }

        @Override
        public QYResult bringToForeground() throws RemoteException {
            Log.e(TAG, "bringToForeground");
            try {
                // Result codes: 0 when the player was started, -1 when the app was already in the
                // foreground or the start threw.
                if (!SpeakerApplication.getInstance().isForeground()) {
                    Intent intent = new Intent(QyContext.sAppContext, PlayerActivity.class);
                    // REORDER_TO_FRONT brings an existing PlayerActivity instance to the front
                    // instead of stacking a new one, and NEW_TASK is required when starting an
                    // activity from an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    QyContext.sAppContext.startActivity(intent);
                    return new QYResult().setSuccess(true).setCode(0).setMsg("返回前台成功");
                } else {
                    return new QYResult().setSuccess(false).setCode(-1).setMsg("已经在前台");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new QYResult().setSuccess(false).setCode(-1).setMsg("返回前台失败");
        }

        @Override
        public boolean login() throws RemoteException {
            Log.e(TAG, "login");
            try {
                // Trace: logged out opens the login route and returns true; logged in with a valid
                // VIP delegates to buyVip, which returns true without opening anything; logged in
                // without a valid VIP falls through to false.
                if (!PassportUtils.isLogin()) {
                    RouterUtils.onClickLogin();
                    return true;
                } else if (PassportUtil.isVipValid()) {
                    return buyVip();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void showControls(boolean showOrHide) throws RemoteException {
            Log.e(TAG, "showControls, isShow = " + showOrHide);
            PlayerControlEvent event = new PlayerControlEvent(19, String.valueOf(showOrHide));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public int getLoginStatus() throws RemoteException {
            // 0 means not logged in or the check threw, 1 logged in without a valid VIP, 2 logged
            // in with a valid VIP.
            int loginStatus = 0;
            try {
                if (PassportUtils.isLogin()) {
                    if (PassportUtil.isVipValid()) {
                        loginStatus = 2;
                    } else {
                        loginStatus = 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "getLoginStatus, loginStatus = " + loginStatus);
            return loginStatus;
        }

        @Override
        public String getExtData(int index) throws RemoteException {
            Log.e(TAG, "getExtData, dataType = " + index);
            String result = null;
            // Any index other than 1 or 2 leaves result as null.
            switch (index) {
                case 1: // getExtDevices
                    try {
                        List<QimoDevicesDesc> list = DlanDataManager.getInstance().getPlayerDlanController().getDeviceManager()
                            .getDeviceList();
                        // A null or empty device list yields null rather than an empty JSON list.
                        if (list != null && list.size() != 0) {
                            QYDlnaDeviceList deviceList = new QYDlnaDeviceList();
                            deviceList.code = 0;
                            deviceList.data = new ArrayList<QYDlnaDevice>();
                            for (QimoDevicesDesc temp : list) {
                                // Devices whose conversion yields null are skipped, so data can be
                                // shorter than the scanned list.
                                QYDlnaDevice device = QYDataConvertUtils.convertDlnaDevice(temp);
                                if (device != null) {
                                    deviceList.data.add(device);
                                }
                            }
                            return deviceList.toJsonStr();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: // getExtDevice
                    try {
                        QimoDevicesDesc devicesDesc = DlanDataManager.getInstance().getPlayerDlanController().getDeviceManager()
                            .getConnectedDevice();
                        if (devicesDesc != null) {
                            QYDlnaDevice dlnaDevice = QYDataConvertUtils.convertDlnaDevice(devicesDesc);
                            // Returns the connected device as a single JSON object string; with no
                            // connected device the case breaks and null is returned.
                            return dlnaDevice.toJsonObject().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return result;
        }

        @Override
        public boolean openEpisode() throws RemoteException {
            Log.e(TAG, "openEpisode");
            try {
                PlayerControlEvent event = new PlayerControlEvent(20, null);
                MessageEventBusManager.getInstance().post(event);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void playEpisode(int index) throws RemoteException {
            Log.e(TAG, "playEpisode, episode = " + index);
            PlayerControlEvent event = new PlayerControlEvent(18, String.valueOf(index));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void startCast() throws RemoteException {
            Log.e(TAG, "startCast");
            PlayerControlEvent event = new PlayerControlEvent(11, null);
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void volume(int value) throws RemoteException {
            Log.e(TAG, "volume, vol = " + value);
            PlayerControlEvent event = new PlayerControlEvent(15, String.valueOf(value));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void setCastVolume(int volume) throws RemoteException {
            Log.e(TAG, "setCastVolume, vol = " + volume);
            PlayerControlEvent event = new PlayerControlEvent(16, String.valueOf(volume));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void changeSize(int size) throws RemoteException {
            Log.e(TAG, "changeSize, size = " + size);
            PlayerControlEvent event = new PlayerControlEvent(14, String.valueOf(size));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public void brightness(int value) throws RemoteException {
            Log.e(TAG, "brightness, value = " + value);
            PlayerControlEvent event = new PlayerControlEvent(17, String.valueOf(value));
            MessageEventBusManager.getInstance().post(event);
        }

        @Override
        public QYResult action(int action) throws RemoteException {
            Log.e(TAG, "action, actionId = " + action);
            return null;
        }

        @Override
        public void exit() throws RemoteException {
            Log.e(TAG, "exit");
            exitApp();
        }

        @Override
        public QYResult back() throws RemoteException {
            Log.e(TAG, "back");
            try {
                if (SpeakerApplication.getInstance().getCurrentActivity() != null) {
                    // Activity calls must run on the main thread, so the work is queued there
                    // while the binder call returns at once.
                    SpeakerApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The current activity is read again inside the runnable because
                                // it can change between queueing and running. While a cast is
                                // pushing, the player screen is finished outright instead of going
                                // through onBackPressed.
                                if (SpeakerApplication.getInstance().getCurrentActivity() instanceof BasePlayerActivity) {
                                    if (DlanDataManager.isPushing()) {
                                        SpeakerApplication.getInstance().getCurrentActivity().finish();
                                    } else {
                                        SpeakerApplication.getInstance().getCurrentActivity().onBackPressed();
                                    }
                                } else {
                                    SpeakerApplication.getInstance().getCurrentActivity().finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Success only means the runnable was queued, not that the activity has
                    // already closed; with no current activity the result is false.
                    return new QYResult().setSuccess(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new QYResult().setSuccess(false);
        }

        @Override
        public void registerPlayerCallback(IQYPlayerCallback cb) throws RemoteException {
            Log.e(TAG, "registerPlayerCallback, callback = " + cb);
            // Only one callback is kept: each registration replaces the previous one, and passing
            // null stops all relaying from handlePlayerCallbackEvent.
            mPlayerCallback = cb;
        }

        @Override
        public boolean isCast() throws RemoteException {
            boolean isCasting;
            try {
                // Any exception while checking the push state is reported as not casting.
                isCasting = DlanDataManager.isPushing();
            } catch (Exception e) {
                e.printStackTrace();
                isCasting = false;
            }
            Log.e(TAG, "getPlayPosition, isCast = " + isCasting);
            return isCasting;
        }

        @Override
        public int getPlayPosition() throws RemoteException {
            int position = QYPlayerInfoUtils.getCurrentPlayPosition();
            Log.e(TAG, "getPlayPosition, position = " + position);
            return position;
        }
    };

    /**
     * 退出应用
     */
    private void exitApp() {
        // Ends the whole app: clears its tasks, stops its services, then kills the process in the
        // finally block, so the process is killed even if an earlier step throws.
        try {
            Log.e(TAG, "QYPlayerService - exitApp");
            // ActivityManager.getAppTasks exists only from API 21, so on older versions the task
            // clearing is skipped and only the services are stopped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
                for (ActivityManager.AppTask appTask : appTaskList) {
                    appTask.finishAndRemoveTask();
                }
            }
            
            // The download and cast services are stopped before this one so they do not keep
            // running on their own.
            stopService(new Intent(getApplicationContext(), QiyiDownloadCoreService.class));
            stopService(new Intent(getApplicationContext(), QimoService.class));
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e(TAG, "QYPlayerService - kill process");
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Leaves casting and returns to local playback. The album and tv ids are captured first,
     * before any end-cast event is posted.
     */
    private boolean doExitCast() {
        String albumId = "";
        String tvId = "";

        QimoVideoDesc videoDesc = null;
        try {
            videoDesc = DlanDataManager.getInstance().getPlayerDlanController().getDeviceManager().getVideoOfDevices();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoDesc != null) {
            albumId = videoDesc.albumId;
            tvId = videoDesc.tvId;
        }
        // Both branches end the same way, except that an active push is ended first with
        // realEndCast. An existing player screen returns true as is; otherwise the captured video
        // is played locally when both ids are non-empty. Example: not pushing, no player screen,
        // albumId empty gives false.
        if (DlanDataManager.isPushing()) {
            realEndCast();
            if (SpeakerApplication.getInstance().getPlayerActivity() != null) {
                return true;
            } else if (!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(tvId)) {
                PlayerUtil.doPlay(this, albumId, tvId);
                return true;
            }
        } else {
            if (SpeakerApplication.getInstance().getPlayerActivity() != null) {
                return true;
            } else if (!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(tvId)) {
                PlayerUtil.doPlay(this, albumId, tvId);
                return true;
            }
        }
        return false;
    }

    /**
     * Resumes the cast screen for the video the cast device is showing, returning showPlayer's
     * result, or false when there is no network, no video id, or any exception.
     */
    private boolean doBackToCast() {
        try {
            if (!NetWorkTypeUtils.isNetAvailable(QyContext.sAppContext)) {
                toast("当前未联网，无法返回投屏。\n请检查网络设置然后重试。");
                return false;
            }
            QimoVideoDesc videoDesc = null;
            try {
                videoDesc = DlanDataManager.getInstance().getPlayerDlanController().getDeviceManager().getVideoOfDevices();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a toast: the method goes on, and with a null videoDesc the id stays empty, so
            // it ends at false.
            if (videoDesc == null) {
                toast("投屏设备已断开，无法返回投屏。\n请重新连接投屏设备。");
            }
            // Also only a toast; when a video id is present, showPlayer is still called.
            if (isPlayerActivityTop()) {
                toast("已经在投屏界面");
            }
            String aid = "";
            String vid = "";
            String collection = "";
            if (videoDesc != null) {
                aid = videoDesc.albumId;
                vid = videoDesc.tvId;
                collection = videoDesc.collectionId;
            }
            if (!TextUtils.isEmpty(vid)) {
                DebugLog.i("PLAYER_CAST", TAG, " onClick # video info: ", aid, "/", vid, "/", collection);
                return showPlayer(aid, vid, collection);
            } else {
                DebugLog.i("PLAYER_CAST", TAG, " onClick # video info is null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the top activity of the most recent task with PlayerActivity. A SecurityException
     * yields false, while other exceptions, such as an empty task list, propagate to
     * doBackToCast's catch, which also returns false.
     */
    private boolean isPlayerActivityTop() {
        String topActivity = "";
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Asks for at most one task; on newer API levels getRunningTasks reports only the
            // caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            topActivity = taskInfo.get(0).topActivity.getClassName();
            Log.e(TAG, "topActivity = " + topActivity);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        return PlayerActivity.class.getName().equals(topActivity);
    }

    /**
     * Callers run on binder threads, so the single emitted item is observed on the main thread,
     * where the toast is shown.
     */
    private void toast(final String message) {
        Observable.just(0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                ToastUtils.defaultToast(QyContext.sAppContext, message);
            }
        });
    }

    /**
     * Starts cast playback of the given album and video, with collection used as the playlist id.
     * Returns true only if every step, including the pingback, completes without throwing.
     */
    public boolean showPlayer(String aid, String tvid, String collection) {
        boolean result = false;
        try {
            DebugLog.i("Qimo.PlayerAgent4Qimo", "showPlayer # aid=", aid, ", tvid=", tvid, ", collection=", collection);
            Qimo qimoVideo = new Qimo.Builder(aid, tvid).build();
            // The from-where value and the playlist id are set on the video before it is stored
            // and played.
            qimoVideo.setFrom_where(1);
            qimoVideo.setpListId(collection);
            DlanPlayDataCenter.getInstance().setIconPlay(true);
            // The video is stored in DlanPlayDataCenter before PlayerUtil.doPlayQimo starts
            // playback.
            DlanPlayDataCenter.getInstance().setCurrentVideo(qimoVideo, TAG);
            PlayerUtil.doPlayQimo(this, qimoVideo);
            // Reports the cast-control action through the shared pingback controller.
            ControllerManager.sPingbackController.qimoSettingsPingback("cast_control");
            result = true;
        } catch (Exception e) {
            DebugLog.i("Qimo.PlayerAgent4Qimo", "showPlayer # aid=", aid, ", tvid=", tvid, ", catch Exception: ", e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Posts event type 12; endCast and doExitCast both end a cast through here.
     */
    private void realEndCast() {
        PlayerControlEvent event = new PlayerControlEvent(12, null);
        MessageEventBusManager.getInstance().post(event);
    }

    /**
     * Receives player notifications from the bus and relays them to the registered client
     * callback. With BACKGROUND mode, EventBus delivers on a background thread, not the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handlePlayerCallbackEvent(PlayerCallbackEvent event) {
        if (event == null) {
            return;
        }
        try {
            // Content is parsed by type: 1, 2 and 3 as integers, 4 and 5 as booleans, and 6 and 7
            // carry none. Unknown types are ignored, and with no registered callback the event is
            // dropped after parsing.
            switch (event.getType()) {
                case 1:
                    // Non-numeric content throws NumberFormatException, which the outer catch
                    // absorbs, so that event is not relayed.
                    int status = Integer.valueOf(event.getContent());
                    if (mPlayerCallback != null) {
                        DebugLog.e(TAG, "onPlayerStatusChanged, status = ", status);
                        mPlayerCallback.onPlayerStatusChanged(status);
                    }
                    break;
                case 3:
                    int eventId = Integer.valueOf(event.getContent());
                    if (mPlayerCallback != null) {
                        DebugLog.e(TAG, "onPlayerEvent, eventId = ", eventId);
                        mPlayerCallback.onPlayerEvent(eventId);
                    }
                    break;
                case 5:
                    // Boolean.valueOf gives true only for "true", ignoring case; any other text,
                    // including null, gives false.
                    boolean isShow = Boolean.valueOf(event.getContent());
                    if (mPlayerCallback != null) {
                        DebugLog.e(TAG, "onPlayerEvent, onToggleBottomBarVisibility, isShow = ", isShow);
                        mPlayerCallback.onToggleBottomBarVisibility(isShow);
                    }
                    break;
                case 4:
                    boolean isPlayNextVideo = Boolean.valueOf(event.getContent());
                    if (mPlayerCallback != null) {
                        DebugLog.e(TAG, "onPlayerEvent, onCompletion");
                        mPlayerCallback.onCompletion(isPlayNextVideo);
                    }
                    break;
                case 6:
                    if (mPlayerCallback != null) {
                        DebugLog.e(TAG, "onPlayerEvent, onExtBtnClicked");
                        mPlayerCallback.onExtBtnClicked();
                    }
                    break;
                case 7:
                    if (mPlayerCallback != null) {
                        DebugLog.e(TAG, "onPlayerEvent, onPlayerActivityExit");
                        // Passes true when no main activity exists, letting the client know the
                        // player was the app's last screen.
                        mPlayerCallback.onPlayerActivityExit(SpeakerApplication.getInstance().getMainActivity() == null);
                    }
                    break;
                case 2:
                    int state = Integer.valueOf(event.getContent());
                    if (mPlayerCallback != null) {
                        DebugLog.e(TAG, "onPlayerUIStateChanged, state = ", state);
                        mPlayerCallback.onPlayerUIStateChanged(state);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Announces creation only for the build that BuildConfigUtils.isDuerOS reports; other builds
     * send nothing.
     */
    private void sendBroadcastToDuerOS() {
        if (BuildConfigUtils.isDuerOS()) {
            Log.e(TAG, "sendBroadcastToDuerOS");
            Intent intent = new Intent();
            intent.setAction(BROADCAST_ACTION_SERVICE_ONCREATE);
            sendBroadcast(intent, BROADCAST_PERMISSON);
        }
    }

    /**
     * Callback of the single registered client; null until registerPlayerCallback is called, and
     * then checked before every relay.
     */
    private IQYPlayerCallback mPlayerCallback;

    /**
     * Every client binds to the same stub instance, so they share the one callback slot.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "QYPlayerService onBind");
        return mBinder;
    }

    /**
     * The broadcast goes out before bus registration. Registration is what lets
     * handlePlayerCallbackEvent receive events.
     */
    @Override
    public void onCreate() {
        Log.e(TAG, "QYPlayerService onCreate");
        super.onCreate();
        sendBroadcastToDuerOS();
        MessageEventBusManager.getInstance().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "QYPlayerService onStartCommand, VersionName = " + VersionUtils.getVersionName(QyContext.sAppContext)
            + ", VersionCode = " + VersionUtils.getVersionCode(QyContext.sAppContext));
        // START_NOT_STICKY: if the system kills the service after a start request, it is not
        // recreated until it is started or bound again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "QYPlayerService onDestroy");
        // Unregistering stops delivery to this destroyed instance, so the bus no longer holds a
        // reference to it.
        MessageEventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }
}
