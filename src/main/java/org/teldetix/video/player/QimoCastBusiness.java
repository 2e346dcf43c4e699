package org.teldetix.video.player;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import app.cast.PlayerUtils;
import app.device2.Logger2;
import app.player2.DlanPlayDataCenter;
import cast2.DeviceTypes;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.plugin.qimo.QimoDevicesDescInPlugin;
import com.velreren.plugin.qimo.QimoService;

import hessian.Qimo;

import java.util.concurrent.TimeUnit;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.qimo.parameterdata.QimoPushData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class QimoCastBusiness extends CastBusiness {

    /**
     * Shared by all instances. The release helpers act only when it is non-null and currently
     * held.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Pending delayed release. scheduleRelease cancels the previous job before posting, so only
     * the latest timer can fire.
     */
    private static AsyncJob releaseJob;
    /**
     * Overwritten by each category query with the device connected at that moment.
     */
    private QimoDevicesDesc devicesDesc;


    public static void init(Context context) {

    }

    private static void cancelReleaseJob() {
        if (releaseJob != null) {
            releaseJob.cancel();
            releaseJob = null;
        }
    }

    /**
     * Releases at once and cancels any pending delayed release, so no job fires afterwards.
     */
    public static void release() {
        releaseWakeLock(true);
    }

    /**
     * 释放锁，需要时同时取消延迟释放的job
     */
    private static void releaseWakeLock(boolean fromScript) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (fromScript) {
            cancelReleaseJob();
        }
    }

    /**
     * 延迟释放锁
     */
    public static void scheduleRelease(int timeout, TimeUnit unit) {
        // Cancelling first makes repeated calls restart the timer rather than stack jobs. For
        // example, scheduleRelease(30, TimeUnit.SECONDS) posts a job due in 30000 ms.
        cancelReleaseJob();
        DebugLog.i("QimoCastBusiness", "ReleaseDelayed ", timeout, " ", unit, " current ", System.currentTimeMillis() + " if " + (wakeLock != null && wakeLock.isHeld()));
        // Without a held lock nothing is posted, though any earlier job has already been
        // cancelled.
        if (wakeLock != null && wakeLock.isHeld()) {
            releaseJob = JobManagerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DebugLog.i("QimoCastBusiness", "ReleaseDelayed execute ", System.currentTimeMillis());
                    releaseWakeLock(false);
                }
            }, unit.toMillis(timeout), "QimoCastBusiness");
        }
    }

    /**
     * 播放本地视频投屏
     */
    private void pushLocalVideo(Qimo qimo, IQimoResultListener callback) {
        try {
            String udid = QyContext.getQiyiId();
            String auth = null;
            ICommunication mPassportModule = ModuleManager.getInstance().getPassportModule();

            // auth stays null when the user has no login response. The returned UserInfo must be
            // non-null, or the catch below handles the exception.
            UserInfo user = (UserInfo) mPassportModule.getDataFromModule(PassportExBean.obtain(101));

            if (user.getLoginResponse() != null) {
                auth = user.getLoginResponse().cookie_qencry;
            }
            int passCopyright = CommonParamsBuilder.passCopyright;
            long begTimestamp = qimo.getBegTimeStamp();
            String albumId = qimo.album_id;
            String tvId = qimo.tv_id;
            int seekTime = qimo.getSeekTime();
            // 转成dlna的码率
            int rate = DlanPlayDataCenter.mapVutToDlanCode(qimo.getResolution());
            // The mapped resolution is written back into qimo, so the caller's object keeps the
            // DLNA code after this push.
            qimo.setResolution(rate);
            String title = qimo.getVideoName();
            String collectionId = qimo.getChannel_id();
            String programId = qimo.getProgram_id();
            String boss = qimo.getBoss();
            String ctype = qimo.getCtype();
            String localUrl = qimo.getLocalPath();
            // Milliseconds since the begin timestamp, used only in the log below. It is 0 when no
            // positive timestamp is set; a timestamp 1500 ms old gives 1500.
            long sendBefore = begTimestamp > 0 ? System.currentTimeMillis() - begTimestamp : 0;
            // A non-empty auth is logged as "***", while null or empty is logged as is.
            DebugLog.i("QimoCastBusiness", "pushLocalVideo # aid=", albumId, ", tvid=", tvId, ", seek=", seekTime, ", res=", rate,
                    ", title=", title, ", collectoin=", "", ", program=", programId, ", boss=", boss, ", ctype=", ctype, ", begTimestamp=", begTimestamp,
                    "(bef ", sendBefore, "ms)", ", channelId=", collectionId, ", key(qyid)=", udid, ", auth=", TextUtils.isEmpty(auth) ? auth : "***",
                    ", passCopyright=", passCopyright, ", localVideoUrl=", localUrl);
            // The passport flag is unboxed from the returned Object and turned into 1 or 0. A null
            // result would throw and land in the catch.
            boolean isJustLikeAppDirector = (boolean) mPassportModule.getDataFromModule(PassportExBean.obtain(107));
            int v = isJustLikeAppDirector == true ? 1 : 0;

            String platform = PlayerUtils.getChannelId();
            QimoPushData pushData = new QimoPushData(qimo, "", udid, auth, passCopyright, v, platform);
            dispatchPush(pushData, callback);
        } catch (Exception e) {
            // Debug builds rethrow. Other builds print the trace and skip the push, so the
            // callback is never called.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在线视频投屏
     */
    private void pushOnlineVideo(Qimo qimo, IQimoResultListener callback) {
        // Gathers the same fields as pushLocalVideo but leaves the resolution unmapped. It has no
        // catch, so passport failures reach the caller.
        String udid = QyContext.getQiyiId(QyContext.getAppContext());

        String auth = null;
        ICommunication mPassportModule = ModuleManager.getInstance().getPassportModule();

        UserInfo user = (UserInfo) mPassportModule.getDataFromModule(PassportExBean.obtain(101));

        if (user.getLoginResponse() != null) {
            auth = user.getLoginResponse().cookie_qencry;
        }
        int passCopyright = CommonParamsBuilder.passCopyright;

        boolean v = (boolean) mPassportModule.getDataFromModule(PassportExBean.obtain(107));
        int directorFlag = v ? 1 : 0;
        String platform = PlayerUtils.getChannelId();
        QimoPushData pushData = new QimoPushData(qimo, "", udid, auth, passCopyright, directorFlag, platform);
        dispatchPush(pushData, callback);
    }

    private void dispatchPush(QimoPushData pushData, IQimoResultListener callback) {
        Logger2.info("QimoCastBusiness", "handlerToPluginMessage #  push");
        // service must be non-null here; castPush checks it before either push route.
        QimoDevicesDescInPlugin connected = this.service.getConnectedDevice();
        Logger2.info("QimoCastBusiness", "handlerToPluginMessage #  push empty:"
                + TextUtils.isEmpty(pushData.getLocalVideoPath()) + " null ? " + (connected == null)
                + " can't ? " + (connected == null ? "null" : !connected.canPushOffline()));
        // A local push needs a local path, a connected device and canPushOffline true. Otherwise
        // the full field list goes to pushVideo, so a local file on a device that cannot push
        // offline is sent through pushVideo.
        if (TextUtils.isEmpty(pushData.getLocalVideoPath()) || connected == null || !connected.canPushOffline()) {
            this
                    .service
                    .pushVideo(pushData.getAlbumId(), pushData.getTvId(), pushData.getSeekMs(), pushData.getResolution(),
                            pushData.getTitle(), pushData.getCollectionId(), pushData.getChannelId(), pushData.getProgramId(),
                            pushData.getBoss(), pushData.getCtype(), pushData.getKey(), pushData.getAuth(), pushData.getpassCopyright(), pushData.getV(),
                            pushData.getTimestamp(), pushData.getPlatform(), pushData.getAudioTrack(), callback);
        } else {
            this.service.pushLocalVideo(pushData, callback);
        }
    }

    @Override
    public void castPush(Qimo qimo, IQimoResultListener callback) {
        // A null qimo or service drops the request without calling the callback.
        if (this.service != null && qimo != null) {
            DebugLog.i("QimoCastBusiness", "QimoCastBusiness castPush # castVideo ", qimo);
            if (!TextUtils.isEmpty(qimo.getLocalPath())) {
                this.pushLocalVideo(qimo, callback);
            } else {
                this.pushOnlineVideo(qimo, callback);
            }
        }
    }

    @Override
    void castStop(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("QimoCastBusiness", "QimoCastBusiness castStop # ");
            // The callback is not used. New devices in the legacy category get both the new-TV
            // stop and goBack, and other new devices get only the new-TV stop. Any other device
            // gets two goBack calls.
            if (isNewDevice()) {
                if (isLegacyTv()) {
                    goBackNewTv();
                    goBack();
                } else {
                    goBackNewTv();
                    DebugLog.i("QimoCastBusiness", "new TV quit . current device is new device : ", isNewDevice(), "  is TV : ", isTv());
                }
            } else {
                DebugLog.i("QimoCastBusiness", "not new TV quit!");
                goBack();
                try {
                    // Blocks the calling thread for 500 ms between the two goBack calls. An
                    // interrupt skips the second one.
                    Thread.sleep(500);
                    goBack();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Old-category devices are also disconnected after the stop sequence. Each check
            // queries the connected device again.
            if (this.isOldDevice() && this.service != null) {
                this.service.disconnect();
            }
        }
    }

    @Override
    void castPause(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("QimoCastBusiness", "QimoCastBusiness castPause # ");
            // Pause and play both send the same actionClick to the service, and neither uses the
            // callback.
            this.service.actionClick();
        }
    }

    @Override
    public void castPlay(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("QimoCastBusiness", "QimoCastBusiness castPlay # ");
            this.service.actionClick();
        }
    }

    @Override
    public void castGetPlayState(IQimoResultListener callback) {
    }

    @Override
    public void castGetPosition(IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("QimoCastBusiness", "QimoCastBusiness castGetPosition # ");
            this.service.getPosition(callback);
        }
    }

    @Override
    void castSeek(int mSeekTime, IQimoResultListener callback) {
        if (this.service != null) {
            // New devices get an absolute seek to mSeekTime with the callback. Others get a
            // relative seek from DlanPlayDataCenter's current play time, with the magnitude times
            // 1000 as a float and the direction set by the sign. Example: mSeekTime 120 at current
            // time 100 gives actionSeek(20000F, true), and equal values give actionSeek(0F,
            // false).
            if (isNewDevice()) {
                DebugLog.i("QimoCastBusiness", "QimoCastBusiness castSeek # ms ", mSeekTime, "");
                this.service.seekAccurate(mSeekTime, callback);
            } else {
                int touchDistance = mSeekTime - DlanPlayDataCenter.getInstance().getCurrentPlayTime();
                DebugLog.i("QimoCastBusiness", "actionProgress touchDis", touchDistance, "");
                if (this.service != null) {
                    float absDis = Math.abs(touchDistance) * 1000F;
                    this.service.actionSeek(absDis, touchDistance > 0);
                }
                DebugLog.i("QimoCastBusiness", "current device is old device actionProgress is used!! distance=", touchDistance, "");
            }
        }
    }

    @Override
    void castSetVolume(int volume, boolean isUpdateMute, IQimoResultListener callback) {
        if (this.service != null) {
            DebugLog.i("QimoCastBusiness", "QimoCastBusiness castSetVolume # ");
            this.service.actionVolume(isUpdateMute);
        }
    }

    /**
     * Returns false when there is no service or connected device. Like the other category checks,
     * it stores the device it read in devicesDesc.
     */
    public boolean isLegacyTv() {
        if (this.service != null) {
            this.devicesDesc = this.service.getConnectedDevice();
            if (this.devicesDesc != null) {
                return DeviceTypes.isCategoryOneTwoNine(this.devicesDesc.type);
            }
        }
        return false;
    }


    public boolean isNewDevice() {
        boolean r = false;
        if (this.service != null) {
            this.devicesDesc = this.service.getConnectedDevice();
            if (this.devicesDesc != null) {
                DebugLog.i("QimoCastBusiness", "isNewDevice  Device Type = ", this.devicesDesc.type, "");
                r = DeviceTypes.isCategoryOneFiveSixNine(this.devicesDesc.type);
            }
        }
        return r;
    }

    public boolean isOldDevice() {
        boolean r = false;
        if (this.service != null) {
            this.devicesDesc = this.service.getConnectedDevice();
            if (this.devicesDesc != null) {
                DebugLog.i("QimoCastBusiness", "isOldDevice  Device Type = ", this.devicesDesc.type, "");
                r = DeviceTypes.isCategoryTwoThreeFour(this.devicesDesc.type);
            }
        }
        return r;
    }

    public boolean isTv() {
        // Unlike the other category checks, this defaults to true when no service or device is
        // available.
        boolean r = true;
        if (this.service != null) {
            this.devicesDesc = this.service.getConnectedDevice();
            if (this.devicesDesc != null) {
                DebugLog.i("QimoCastBusiness", "isTV  device type = ", this.devicesDesc.type, "");
                r = DeviceTypes.isCategoryFour(this.devicesDesc.type);
            }
        }
        return r;
    }


    public void goBack() {
        if (this.service != null) {
            this.service.goBack();
            DebugLog.i("QimoCastBusiness", "goback : not new TV go back!");
        }
    }

    public void goBackNewTv() {
        if (this.service != null) {
            this.service.stopPlayingForNewTV();
            DebugLog.i("QimoCastBusiness", "goback : new TV go back! in onStopPlayingForNewTV method!");
        }
    }
}
