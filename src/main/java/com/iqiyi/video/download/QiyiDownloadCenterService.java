/*
 * Hosts the download engine as an Android service: its binder forwards client calls to the
 * DownloadCenterService singleton, and a static listener reacts to engine events by holding or
 * freeing a Wi-Fi lock and a wake lock. Those two locks and a main-looper Handler are static, so
 * the static listener can reach them without a service instance; onCreate must build them before
 * the engine is initialised. The handler turns messages into foreground changes (1 shows a
 * per-task notification, 2 drops it) and runs an hourly report cycle (10 starts it, 11 repeats
 * it). Before N the service goes foreground once at creation with a placeholder notification
 * instead.
 */
package com.iqiyi.video.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.AndroidRuntimeException;

import app.download.task.DownloadTaskListener;
import app.download4.BiPluginLauncher;
import app.download4.DownloadExternalHelper;
import device.RomInfo;
import download.notify.DownloadNotificationManager;
import download.stats.NightQosReporter;

import com.iqiyi.video.download.ipc.aidl.IDownloadAidl;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.notification.NotificationService;
import com.iqiyi.video.download.utils.ExceptionPrinter;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

import logging.Logger2;

/**
 * Lifecycle entry point; onCreate sets context first because the lock, notification and job
 * helpers all read it.
 */
public class QiyiDownloadCenterService extends Service {

    private static final String TAG = "QiyiDownloadCenterService";

    /**
     * Shared between the static listener, the lock helpers and onDestroy; null until initHandler
     * runs, which is why posting code checks it first.
     */
    private static Handler handler;
    /**
     * Volatile because listener callbacks and the main thread both read these fields; each stays
     * null if the system service was unavailable, and every use skips a null lock.
     */
    private static volatile WifiManager.WifiLock wifiLock;
    private static volatile PowerManager.WakeLock wakeLock;

    private Context context;

    /**
     * Engine callback set; most methods only log, and just onTaskFailed, pause, resume and start
     * change service state.
     */
    public static class ServiceInnerListener implements DownloadTaskListener {

        @Override
        public void onTaskAdded(XTaskBean task) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onPause");
        }

        @Override
        public void onTaskPaused(XTaskBean task) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onError");
        }

        @Override
        public void onTaskResumed(XTaskBean task) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onDownloading");
        }

        @Override
        public void onTaskSuccess(XTaskBean task) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onComplete");
        }

        @Override
        public void onTaskFailed(XTaskBean task) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onStart");
            // Holds both locks and asks the handler to put this task's notification in the
            // foreground.
            acquireLocksAndNotify(task);
        }

        @Override
        public void onNetworkWifi() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onNetworkWifi");
        }

        @Override
        public void onTaskRemoved2(XTaskBean task) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onSDFull");
        }

        @Override
        public void onTasksAdded(List list, int code) {
            DebugLog.log(TAG, "ServiceInnerListener onUpdate");
        }

        @Override
        public void onTasksProgress(List list, int code) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onDelete");
        }

        @Override
        public void onTasksRemoved(List list) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onAdd");
        }

        @Override
        public void clear() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onNoNetwork");
        }

        @Override
        public void onPrepare() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onPrepare");
        }

        @Override
        public void onAllTasksDone() {
        }

        @Override
        public void cancel() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onMountedSdCard");
        }

        @Override
        public void pause() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onNoDowningTask");
            // pause, resume and start all route to onDownloadsIdle, which frees the locks and
            // posts message 2.
            onDownloadsIdle();
        }


        @Override
        public void release() {
        }

        @Override
        public void resume() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onFinishAll");
            onDownloadsIdle();
        }

        @Override
        public void retry() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onNetworkNotWifi");
        }

        @Override
        public void stopAll() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onLoad");
        }

        @Override
        public void start() {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onPauseAll");
            onDownloadsIdle();
        }

        @Override
        public void setWifiOnly(boolean wifiOnly) {
            Logger2.log("ADD_DOWNLOAD", TAG, "ServiceInnerListener onUnmountedSdCard");
        }
    }

    /**
     * Package-private hook so code outside the listener can free the locks the same way.
     */
    static void onDownloadsIdle() {
        releaseLocks();
    }

    /**
     * Each lock is acquired independently, so a missing or refused Wi-Fi lock does not stop the
     * wake lock. Both locks were made non-reference-counted, so repeated acquires are undone by a
     * single releaseLocks call.
     */
    private static void acquireLocksAndNotify(XTaskBean task) {
        if (wakeLock != null) {
            Logger2.log("ADD_DOWNLOAD", TAG, "acquire power lock");
            try {
                wakeLock.acquire();
            } catch (SecurityException e) {
                ExceptionPrinter.printException(e);
            }
        }
        if (wifiLock != null) {
            Logger2.log("ADD_DOWNLOAD", TAG, "acquire wifi lock");
            try {
                wifiLock.acquire();
            } catch (SecurityException e) {
                ExceptionPrinter.printException(e);
            }
        }
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            // The id's hash doubles as the notification id; a hash of 0 is later skipped by
            // showForegroundFromMessage, so such a task never makes the service foreground.
            msg.arg1 = task.getId().hashCode();
            msg.obj = task;
            // Posting to the main-looper handler moves startForeground onto the main thread
            // whatever thread reported the failure.
            handler.sendMessage(msg);
        }
    }

    /**
     * A new stub is built per onBind; all four calls delegate to the same singleton, so the binder
     * itself holds no state.
     */
    private IDownloadAidl.Stub createBinder() {
        return new IDownloadAidl.Stub() {
            @Override
            public void addTask(DownloadExBean bean) {
                DownloadCenterService.getInstance(context).dispatchMessage(bean);
            }

            @Override
            public void unregisterCallback(IDownloadCallback callback) {
                DownloadCenterService.getInstance(QiyiDownloadCenterService.this).unregisterCallback(callback);
            }

            @Override
            public void registerCallback(IDownloadCallback callback) {
                DownloadCenterService.getInstance(context).registerCallback(callback);
            }

            @Override
            public DownloadExBean requestInfo(DownloadExBean msg) {
                // Synchronous query: the reply bean is returned straight to the remote caller.
                return DownloadCenterService.getInstance(context).sendBizMessage(msg);
            }
        };
    }

    /**
     * The handler is static but captures this service instance; a later onCreate replaces it with
     * one bound to the new instance.
     */
    private static void initHandler(final Service service) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        showForegroundFromMessage(service, message);
                        return;
                    case 2:
                        stopForegroundService(service, false);
                        return;
                    case 10:
                        NightQosReporter.resetNightCount(service);
                        // Clearing a pending 11 before rescheduling keeps exactly one hourly
                        // report queued even if 10 arrives again.
                        handler.removeMessages(11);
                        // 60 * 60 * 1000 ms is one hour; case 11 reposts itself with the same
                        // delay, giving an hourly loop until onDestroy removes 10 and 11.
                        handler.sendEmptyMessageDelayed(11, 60 * 60 * 1000);
                        // The boolean passed here is true only on the starting message 10 and
                        // false on each hourly tick.
                        BiPluginLauncher.scheduleBiPluginLaunch(service,true);
                        return;
                    case 11:
                        NightQosReporter.reportNightCount(service);
                        handler.sendEmptyMessageDelayed(11, 60 * 60 * 1000);

                        BiPluginLauncher.scheduleBiPluginLaunch(service,false);
                        return;
                    default:
                        Logger2.log("ADD_DOWNLOAD", TAG, "illegal message:" + message.what);
                        return;
                }
            }
        };
        // Kicks off the hourly cycle immediately on creation.
        handler.sendEmptyMessage(10);
    }

    @SuppressLint("WrongConstant")
    private void createWakeLocks() {
        PowerManager pow;
        if (context != null) {
            WifiManager wm = null;
            try {
                wm = (WifiManager) context.getSystemService("wifi");
            } catch (SecurityException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (wm != null) {
                setWifiLock(wm.createWifiLock("qiyi_download"));
                try {
                    // Non-reference-counted so one release frees the lock no matter how many
                    // acquires came first; NoSuchMethodError is caught so a missing method only
                    // logs.
                    wifiLock.setReferenceCounted(false);
                } catch (NoSuchMethodError e2) {
                    ExceptionUtils.printStackTrace(e2);
                }
            }
            pow = (PowerManager) context.getSystemService("power");
            if (pow != null) {
                // Both locks share one tag string; the numeric level is passed as is to
                // PowerManager.
                setWakeLock(pow.newWakeLock(1, "qiyi_download"));
                try {
                    wakeLock.setReferenceCounted(false);
                } catch (NoSuchMethodError e22) {
                    ExceptionUtils.printStackTrace(e22);
                }
            }
        }
    }

    private static boolean isNougatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * RuntimeException is caught as well, so releasing a lock that is not held only logs. Message
     * 2 is posted even when both locks are null.
     */
    private static void releaseLocks() {
        if (wifiLock != null) {
            Logger2.log("ADD_DOWNLOAD", TAG, "release wifi lock");
            try {
                wifiLock.release();
            } catch (SecurityException e) {
                ExceptionPrinter.printException(e);
            } catch (RuntimeException e2) {
                ExceptionPrinter.printException(e2);
            }
        }
        if (wakeLock != null) {
            Logger2.log("ADD_DOWNLOAD", TAG, "release power lock");
            try {
                wakeLock.release();
            } catch (SecurityException e3) {
                ExceptionPrinter.printException(e3);
            } catch (RuntimeException e22) {
                ExceptionPrinter.printException(e22);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    private static void setWakeLock(PowerManager.WakeLock wakeLock) {
        QiyiDownloadCenterService.wakeLock = wakeLock;
    }

    private static void setWifiLock(WifiManager.WifiLock wifiLock) {
        QiyiDownloadCenterService.wifiLock = wifiLock;
    }

    /**
     * Runs only on N or higher; older versions rely on the placeholder notification from
     * startForegroundIfNeeded. Any RuntimeException raised inside the block is logged and the
     * service keeps its current foreground state.
     */
    private static void showForegroundFromMessage(Service service, Message msg) {
        try {
            if(isNougatOrHigher()) {
                if (msg.arg1 != 0 && msg.obj != null) {
                    Logger2.logValues("ADD_DOWNLOAD", TAG, "Service become Foreground:", String.valueOf(msg.arg1));
                    // The notification comes from the shared notification manager; a null result
                    // means no foreground call is made.
                    Notification notice = DownloadNotificationManager.getInstance(service).showDownloading((DownloadObject) msg.obj);
                    if (notice != null) {
                        // From Q the three-argument overload also passes a foreground service
                        // type.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            service.startForeground(msg.arg1, notice, 1);
                        } else {
                            service.startForeground(msg.arg1, notice);
                        }
                    }
                }
            }
        }catch (RuntimeException e){
            ExceptionPrinter.printException(e);
        }
    }

    /**
     * Placeholder foreground with fixed id 0x457 (1111 decimal), used only when
     * needsForegroundService holds; failures from startForeground are logged so onCreate carries
     * on.
     */
    private void startForegroundIfNeeded() {
        if (needsForegroundService()) {
            DownloadNotificationManager notificationManager = DownloadNotificationManager.getInstance(context);

            Notification notification = notificationManager.createPlaceholderNotification();
            if (notification != null) {
                Logger2.log("ADD_DOWNLOAD", TAG, "start foreground service");
                try {
                    this.startForeground(0x457, notification);
                } catch (NullPointerException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (AndroidRuntimeException e2) {
                    ExceptionUtils.printStackTrace(e2);
                }
            }
        }

    }

    /**
     * True only below N on a ROM where RomInfo.isMiuiVersionAtLeast(10) is false; the same test
     * gates both the placeholder foreground and NotificationService.
     */
    private boolean needsForegroundService() {
        // 小于N版本且不是miui10，就需要启动notificatinservice
        return !isNougatOrHigher() && !RomInfo.isMiuiVersionAtLeast(10);
    }

    /**
     * Launch refusals (SecurityException or IllegalStateException) are logged rather than failing
     * onCreate.
     */
    private void startNotificationService() {
        try {
            if (needsForegroundService()) {
                Logger2.log("ADD_DOWNLOAD", TAG, "start notification service");
                startService(new Intent(this, NotificationService.class));
            }
        } catch (SecurityException e) {
            ExceptionPrinter.printException(e);
        } catch (IllegalStateException e2) {
            ExceptionPrinter.printException(e2);
        }
    }

    /**
     * Skipped for one specific package name and on O or higher; otherwise the job is scheduled
     * after 8000 ms through JobManagerUtils, off the onCreate path.
     */
    @SuppressLint("WrongConstant")
    private void startJobService() {
        if ("com.iqiyi.paopao".equals(getPackageName())) {
            DebugLog.d(TAG, "paopao dont startJobService");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        JobManagerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ComponentName jobService = new ComponentName(QiyiDownloadCenterService.this, DownloadJobService.class);
                    // Job id 1111 targets DownloadJobService; scheduling again under the same id
                    // replaces the earlier job rather than adding one.
                    JobInfo.Builder builder = new JobInfo.Builder(1111, jobService);
                    builder.setRequiredNetworkType(2);
                    DebugLog.d(TAG, "DownloadJobService Scheduling job:" + builder.build().toString());
                    // build() runs twice, so the logged JobInfo and the scheduled one are separate
                    // but equal objects; the logged value is the scheduler's result code.
                    DebugLog.d(TAG, "DownloadJobService Scheduling jobStatus:" + ((JobScheduler) QiyiDownloadCenterService.this.getSystemService("jobscheduler")).schedule(builder.build()));
                } catch (SecurityException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }, 8000, "startJobService");

    }

    /**
     * isForceStop drops the foreground state on any version, which removes a pre-N placeholder
     * too; the non-forced path (message 2) acts only on N or higher.
     */
    private static void stopForegroundService(Service service, boolean isForceStop) {
        try {
            if (isForceStop) {
                Logger2.log("ADD_DOWNLOAD", TAG, "forceStop stopForeground");
                service.stopForeground(true);
                return;
            }
            if (isNougatOrHigher()) {
                Logger2.log("ADD_DOWNLOAD", TAG, "isNougatOrHigh stopForeground");
                service.stopForeground(true);
            }
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (SecurityException e2) {
            ExceptionUtils.printStackTrace(e2);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.log("ADD_DOWNLOAD", TAG, "onBind");
        // Every bind returns a fresh stub over the same singleton.
        return createBinder();
    }

    @Override
    public void onCreate() {
        Logger2.log("ADD_DOWNLOAD", TAG, "onCreate().." );
        this.context = this;
        createWakeLocks();
        startNotificationService();
        startForegroundIfNeeded();
        // Created before the engine init below, so engine events fired during init already find a
        // handler to post to.
        initHandler(this);
        DownloadCenterService.getInstance(this).init();

        startJobService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("ADD_DOWNLOAD", TAG, "onDestroy");
        // The hourly messages are always cancelled, even when the flag below keeps the engine and
        // locks alive.
        handler.removeMessages(10);
        handler.removeMessages(11);
        // Only when DownloadExternalHelper allows it are the locks freed, foreground forcibly
        // dropped and the engine destroyed.
        if (DownloadExternalHelper.isServiceDestroyEnabled(context)) {
            releaseLocks();
            stopForegroundService(this, true);
            DownloadCenterService.getInstance(this).destroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("ADD_DOWNLOAD", TAG,"onStartCommand");
        if (intent != null) {
            Bundle bundles = intent.getExtras();
            if (bundles != null) {
                // Missing keys read as false, so an intent without these extras only logs.
                boolean initDl = bundles.getBoolean("initDownloader");
                boolean fromJob = bundles.getBoolean("fromJobService");
                boolean finishAll = bundles.getBoolean("FLAG_STOP_DOWNLOAD_SERVICE");
                Logger2.logValues("ADD_DOWNLOAD", TAG, "initDownloader:", initDl);
                Logger2.logValues("ADD_DOWNLOAD", TAG, "fromJobService:", fromJob);
                if (initDl) {
                    // Runs before the stop check, so an intent carrying both flags re-initialises
                    // and then asks the service to stop.
                    DownloadCenterService.getInstance(this).initDownloader(false);
                }
                if (finishAll) {
                    stopSelf();
                }
            }
        }
        // Returns the platform default start mode rather than choosing one here.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger2.log("ADD_DOWNLOAD", TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        // After the app's task is removed from recents, the engine is asked to resume downloading.
        DownloadCenterService.getInstance(this).resumeDownload();
    }

    /**
     * When the system reports a foreground-service timeout, the service stops itself; the second
     * overload handles the variant that also passes the service type.
     */
    @Override
    public void onTimeout(int startId) {
        super.onTimeout(startId);
        stopSelf();
    }

    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.log("ADD_DOWNLOAD", TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
