/*
 * Runs the app's download center as a process-wide singleton. It builds the download managers,
 * task queues and controllers, routes download messages, and reacts to system and app broadcasts.
 * `init()` must run first: it builds the task manager, the video and cube task queues (which share
 * one listener), their controllers and the message hub. It then starts the cube loader, whose
 * callback starts idle downloads, and registers the receiver. Messages enter through
 * `dispatchMessage` or `sendBizMessage`, and broadcasts enter through
 * `DownloadReceiver.onReceive`. `destroy()` stops tasks, unregisters the receiver and handles cube
 * exit last.
 */
package com.iqiyi.video.download;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.utils.MemoryInfo2;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.hcdndownloader.CheckQSV;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import download.asyncdb.DbTaskScheduler;

import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import download.message.MessageProcesser;

import app.download4.DownloadExternalHelper;
import app.download4.DownloadService;

import autodownload.AutoDownloadConfig;
import autodownload.AutoDownloadController;
import autodownload.AutoDownloadController2;
import hcdn.DownloaderCreatedListener;
import app.download.cube.CubeFlags;
import app.download.cube.CubeState;
import app.download.controller.CubeDownloadController;
import app.download.controller.VideoDownloadController;
import app.res2.CubeLoadManager;
import app.download2.CubeFileDownloader;
import downloader.QueueableTaskQueueJobManager;
import app.download2.VideoDownloader;
import app.lookup.IntentExtras;
import zalmelio.ZalmeLioHelper;
import logging.Logger2;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import download.notify.DownloadNotificationManager;
import download.stats.NightQosReporter;
import download3.DownloadRecordHelper;
import k20.AppDirectory;
import taskmanager.DownloadManager;
import taskmanager.DownloadManagerImpl;
import toast.ToastManager;

public class DownloadCenterService
{

    /**
     * Holds the application context taken in the constructor, so the singleton never keeps a
     * shorter-lived component such as an Activity.
     */
    private Context context;
    /**
     * Created in `initBiz`; the receiver passes it to the auto-download requests, so it stays null
     * until `init()` has run.
     */
    private AutoDownloadListener autoDownloadListener;
    /**
     * Both this field and `hcdnCreator` are set only in the cube loader callback, so their getters
     * return null until that callback fires.
     */
    private CheckQSV checkQsv;
    private MessageProcesser bizHub;
    private RemoteCallbackList<IDownloadCallback> callbacks;
    public AudioManager audioManager;
    /**
     * One scheduler is started in `initDownloadCenter` and shared by both the video and the cube
     * downloaders.
     */
    private DbTaskScheduler cubeConfig;
    private DownloadReceiver receiver;
    private DownloadManager bizManager;
    private CubeDownloadController cubeController;
    private QueueableTaskQueueJobManager<DownloadFileObjForCube> cubeTaskQueue;
    private VideoDownloadController downloadController;
    private QueueableTaskQueueJobManager<DownloadObject> objectTaskQueue;
    private HCDNDownloaderCreator hcdnCreator;
    /**
     * Guards `initDownloader` so the controller setup and its background job run once unless a
     * forced init is asked for.
     */
    boolean initialized;

    public DownloadCenterService (Context context)
    {
        // These callbacks are handed to the message hub in `initDownloadCenter`, which is where
        // download events reach remote clients.
        this.callbacks = new RemoteCallbackList<IDownloadCallback> ();
        this.receiver = null;
        this.initialized = false;
        this.context = context.getApplicationContext ();
        this.audioManager = (AudioManager) context.getApplicationContext ().getSystemService (Context.AUDIO_SERVICE);
    }

    /**
     * Handles the few actions that belong to the service itself and returns true when the message
     * was consumed. A null bean is logged and also reported as handled, so `dispatchMessage` never
     * forwards null to the hub. Any other action returns false and goes to the hub.
     */
    private boolean handleBizMessage (DownloadExBean paramDownloadExBean)
    {
        boolean result = true;
        if (paramDownloadExBean == null)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "QiyiDownloadCenterService>>processMessage");
        }
        else if (paramDownloadExBean.getAction () == 59)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "QiyiDownloadCenterService>>ACTION_DOWNLOAD_DESTROY");
            exitDownload ();
        }
        else if (paramDownloadExBean.getAction () == 90)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "QiyiDownloadCenterService>>ACTION_DOWNLOAD_COLLECT_DEBUG");
            CubeLoadManager.getInstance (this.context).onDownloadEvent (paramDownloadExBean);
        }
        else if (paramDownloadExBean.getAction () == 2)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "QiyiDownloadCenterService>>ACTION_DOWNLOADER_INIT");
            initDownloader (true);
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Registers one shared receiver instance under eight filters. The instance is created only
     * once and reused on later calls, so a single `unregisterReceiver` call removes it from every
     * filter.
     */
    private void registerReceivers ()
    {
        if (this.receiver == null)
        {
            this.receiver = new DownloadReceiver ();
        }
        IntentFilter localIntentFilter1 = new IntentFilter ();
        localIntentFilter1.addAction ("AUTO_DOWNLOAD_NEXT_REQUEST");
        localIntentFilter1.addAction ("AUTO_DOWNLOAD_NEXT_RETRY");
        IntentFilter localIntentFilter2 = new IntentFilter ();
        localIntentFilter2.addAction ("qy.player.core.type");
        IntentFilter localIntentFilter3 = new IntentFilter ();
        localIntentFilter3.addAction ("android.intent.action.SCREEN_ON");
        localIntentFilter3.addAction ("android.intent.action.SCREEN_OFF");
        IntentFilter localIntentFilter4 = new IntentFilter ();
        localIntentFilter4.addAction ("org.velreren.videotransfer.download.broadcast");
        IntentFilter localIntentFilter5 = new IntentFilter ();
        localIntentFilter5.addAction ("action_liantong_flow_pesudocode_changed");
        IntentFilter localIntentFilter6 = new IntentFilter ();
        localIntentFilter6.addAction ("org.velreren.video.download.passdata.todownloader");
        IntentFilter localIntentFilter7 = new IntentFilter ();
        localIntentFilter7.addAction ("android.media.VOLUME_CHANGED_ACTION");
        IntentFilter localIntentFilter8 = new IntentFilter ();
        localIntentFilter8.addAction ("org.velreren.video.action.ENTER_BACKGROUND");
        localIntentFilter8.addAction ("org.velreren.video.action.ENTER_FOREGROUND");
        // All registrations sit in one try block, so a `SecurityException` on one filter skips
        // every filter after it.
        try {
            // Android 13+ needs an explicit export flag for runtime receivers
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver (this.receiver, localIntentFilter1, Context.RECEIVER_NOT_EXPORTED);
                this.context.registerReceiver (this.receiver, localIntentFilter2, Context.RECEIVER_NOT_EXPORTED);
                this.context.registerReceiver (this.receiver, localIntentFilter3, Context.RECEIVER_NOT_EXPORTED);
                this.context.registerReceiver (this.receiver, localIntentFilter4, Context.RECEIVER_NOT_EXPORTED);
                this.context.registerReceiver (this.receiver, localIntentFilter5, Context.RECEIVER_NOT_EXPORTED);
                this.context.registerReceiver (this.receiver, localIntentFilter6, Context.RECEIVER_NOT_EXPORTED);
                this.context.registerReceiver (this.receiver, localIntentFilter7, Context.RECEIVER_NOT_EXPORTED);
                this.context.registerReceiver (this.receiver, localIntentFilter8, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                this.context.registerReceiver (this.receiver, localIntentFilter1);
                this.context.registerReceiver (this.receiver, localIntentFilter2);
                this.context.registerReceiver (this.receiver, localIntentFilter3);
                this.context.registerReceiver (this.receiver, localIntentFilter4);
                this.context.registerReceiver (this.receiver, localIntentFilter5);
                this.context.registerReceiver (this.receiver, localIntentFilter6);
                this.context.registerReceiver (this.receiver, localIntentFilter7);
                this.context.registerReceiver (this.receiver, localIntentFilter8);
            }
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace (e);
        }
    }

    /**
     * Opens the lock-screen activity only below Android 10. It also requires that the app is not
     * in special language mode and is not the PPS package, that the cloud setting equals 1 and
     * that the user switch is on. The client module in the host process must then report readiness
     * as a Boolean true. A missing module or a non-Boolean answer leaves readiness false and
     * returns without starting anything.
     */
    private void launchLockScreen (Context context, String action) {
        int lockScreenProjectionCloud;
        ICommunication localICommunication;
        boolean lockScreenProjectionSupport = false;
        boolean isLockScreenReady = false;
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            lockScreenProjectionCloud = SharedPreferencesFactory.get (context, "SP_KEY_LOCK_SCREEN_PROJECTION", 0);
            lockScreenProjectionSupport = SharedPreferencesFactory.get (context, "lock_screen_projection_switcher", false);
            DebugLog.log ("LockScreen_", "lockScreenProjectionCloud:" + lockScreenProjectionCloud + ";userSwitcher:" + lockScreenProjectionSupport);
            if (!LanguageMode.isSpecialMode () && !ApkInfoUtil.isPpsPackage (QyContext.getAppContext ()) && lockScreenProjectionCloud == 1 && lockScreenProjectionSupport) {
                try {
                    localICommunication = ModuleManager.getInstance ().getClientModule ();
                    if (localICommunication != null) {
                        Object localObject = localICommunication.getDataFromHostProcessModule (new ClientExBean (1047));
                        DebugLog.log ("LockScreen_", "ACTION_IS_LOCKSCREEN_READY:", localObject);
                        if ((localObject instanceof Boolean))
                            isLockScreenReady = ((Boolean) localObject).booleanValue ();
                    } else {
                        DebugLog.e ("LockScreen_", "ClientExBean=null");
                    }
                    if (!isLockScreenReady) {
                        DebugLog.log ("LockScreen_", "isLockScreenReady:", Boolean.valueOf (isLockScreenReady));
                        return;
                    }
                    // `FLAG_ACTIVITY_NEW_TASK` is needed because the start comes from a receiver
                    // or application context rather than an Activity. On screen off, `CLEAR_TASK`
                    // is added as well, so the activity starts in a fresh task.
                    Intent intent = new Intent ();
                    intent.setAction ("com.velreren.video.lockscreen");
                    if ("android.intent.action.SCREEN_OFF".equals (action))
                    {
                        DebugLog.log ("LockScreen_", "start Activity screen off");
                        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        DebugLog.log ("LockScreen_", "start Activity screen on");
                        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity (intent);

                } catch (ActivityNotFoundException e)
                {
                    ExceptionUtils.printStackTrace (e);
                }
                return;
            }
        }
    }

    /**
     * Chooses between a normal cube shutdown and ending the process. An exit state of 0 destroys
     * the cube loader. Any other state kills this process, but only when the kill switch is
     * enabled; otherwise nothing happens.
     */
    private void handleCubeExit ()
    {
        int cubeExitState = DownloadExternalHelper.getCubeExitState (this.context);
        Logger2.logValue ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "download cubeExit:", Integer.valueOf (cubeExitState));
        if (cubeExitState == 0)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "exit cube normal");
            CubeLoadManager.getInstance (this.context).destroy ();
        }
        else if (DownloadExternalHelper.isKillProcessEnabled (this.context))
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "kill process");
            Process.killProcess (Process.myPid ());
        }
    }

    private static DownloadCenterService instance;

    /**
     * Lazily creates the single instance under the class lock. Only the context from the first
     * call is used, and contexts passed on later calls are ignored.
     */
    public static synchronized DownloadCenterService getInstance (Context context)
    {
        if (instance == null)
        {
            instance = new DownloadCenterService (context);
        }
        return instance;
    }

    /**
     * Gives the ceiling used by `onVolumeChanged` to treat "already at maximum" as a volume-up
     * event.
     */
    private int getMaxVolume (int streamType)
    {
        return this.audioManager.getStreamMaxVolume (streamType);
    }

    /**
     * The listener is created before the receivers are registered because the auto-download
     * broadcasts pass it straight to `AutoDownloadController2`. Reddot loading, scheduling the
     * next auto-download request and setting the cube state from the low-memory check all run on a
     * background job.
     */
    private void initBiz ()
    {
        this.autoDownloadListener = new AutoDownloadListener ();
        registerReceivers ();
        JobManagerUtils.postRunnable (new Runnable ()
        {
            public void run ()
            {
                ReddotHelper.loadVideoReddot (DownloadCenterService.this.context);
                AutoDownloadController.getInstance ().scheduleNextRequest (true);
                CubeState.setEnabled (MemoryInfo2.isLowMemory ());
            }
        }, "initDownloadBiz");
    }

    /**
     * The order of these steps matters. The scheduler is started before both downloaders receive
     * it. Both queues get one shared listener and are registered with the manager by the object
     * class they download. This happens before `init()` and `loadTasks()`, so loaded tasks find
     * their downloader. The controllers are then built on those queues and handed to the message
     * hub and `DownloadService`.
     */
    private void initDownloadCenter ()
    {
        if (ApkInfoUtil.isGlayPackage (this.context))
        {
            NightQosReporter.useIntlServer ();
        }
        DownloadRecordHelper.getInstance ().init ();
        this.cubeConfig = new DbTaskScheduler ();
        this.cubeConfig.start ();
        this.bizManager = new DownloadManagerImpl (this.context);
        // Reads the number of parallel downloads from preferences; when the key is unset, the
        // value defaults to 1.
        CubeState.setMaxTasks (SharedPreferencesFactory.get (this.context, "SP_KEY_DOWNLOAD_PARALLE_NUM", 1));
        this.objectTaskQueue = new VideoDownloader (this.context, this.cubeConfig);
        QiyiDownloadCenterService.ServiceInnerListener localServiceInnerListener = new QiyiDownloadCenterService.ServiceInnerListener ();
        this.objectTaskQueue.setTaskListener (localServiceInnerListener);
        this.cubeTaskQueue = new CubeFileDownloader (this.context, this.cubeConfig);
        this.cubeTaskQueue.setTaskListener (localServiceInnerListener);
        this.bizManager.registerDownloader (DownloadObject.class, this.objectTaskQueue);
        this.bizManager.registerDownloader (DownloadFileObjForCube.class, this.cubeTaskQueue);
        this.bizManager.init ();
        this.bizManager.loadTasks ();
        this.downloadController = new VideoDownloadController (this.objectTaskQueue, this.context);
        this.cubeController = new CubeDownloadController (this.context, this.cubeTaskQueue);
        this.bizHub = MessageProcesser.getInstance ();
        this.bizHub.setVideoController (this.downloadController);
        this.bizHub.setTaskManager (this.bizManager);
        this.bizHub.setDownloadCallbacks (this.callbacks);
        DownloadService.getInstance ().setVideoDownloadController (this.downloadController);
        DownloadService.getInstance ().setFileDownloadController (this.cubeController);
        AppDirectory.getCurrentCard (this.context);
    }

    /**
     * Reloads tasks from the manager, then starts the video controller and attaches the cube
     * controller's listener. It is called from `initDownloader` and again on every auto-download
     * event.
     */
    private void initController ()
    {
        Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloadController");
        this.bizManager.loadTasks ();
        this.downloadController.initController ();
        this.cubeController.attachListener ();
    }

    /**
     * Delegates to the controller's `onDownloadDeleted`, which is the same call made for the
     * transfer broadcast.
     */
    public void resumeDownload ()
    {
        this.downloadController.onDownloadDeleted ();
    }

    public void registerCallback (IDownloadCallback paramIDownloadCallback)
    {
        if (this.callbacks != null)
        {
            this.callbacks.register (paramIDownloadCallback);
        }
    }

    /**
     * Local actions are tried first; everything else goes to the hub, and only once the hub
     * exists. Before `init()` has run, unhandled messages are dropped silently.
     */
    public void dispatchMessage (DownloadExBean paramDownloadExBean)
    {
        if (!handleBizMessage (paramDownloadExBean))
        {
            if (this.bizHub != null)
            {
                this.bizHub.processMessage (paramDownloadExBean);
            }
        }
    }

    /**
     * Starts queued video tasks and returns true only when the controller exists, it has a
     * download list and the current network is Wi-Fi. In every other case nothing starts and it
     * returns false.
     */
    public boolean resumeOnWifi ()
    {
        boolean result = false;
        if ((this.downloadController != null) && (this.downloadController.hasDownloadList ()) && (NetworkTypeUtils.getNetworkType (this.context) == NetworkType.WIFI))
        {
            this.downloadController.startQueuedTasks ();
            result = true;
        }
        return result;
    }

    public void unregisterCallback (IDownloadCallback paramIDownloadCallback)
    {
        if ((this.callbacks != null) && (paramIDownloadCallback != null))
        {
            this.callbacks.unregister (paramIDownloadCallback);
        }
    }

    /**
     * The field is not cleared after unregistering, so a later `registerReceivers` reuses the same
     * instance.
     */
    public void unregisterReceivers ()
    {
        if ((this.receiver != null) && (this.context != null))
        {
            this.context.unregisterReceiver (this.receiver);
        }
    }

    /**
     * The first log gives the time for `initDownloadCenter` alone. The second is measured from the
     * same start, so it covers all three steps. The download center is built first so the
     * controllers exist by the time the cube callback checks them.
     */
    public void init ()
    {
        long l = System.currentTimeMillis ();
        initDownloadCenter ();
        Logger2.logValue ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloadCenter cost time:", Long.valueOf (System.currentTimeMillis () - l));
        initCube ();
        initBiz ();
        Logger2.logValue ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloadBiz cost time:", Long.valueOf (System.currentTimeMillis () - l));
    }

    /**
     * Downloads are stopped before the manager is destroyed. Cube exit comes last because it may
     * kill the process, and ending the process earlier would skip unregistering the receivers and
     * saving the reddots.
     */
    public void destroy ()
    {
        exitDownload ();
        this.bizManager.destroy ();
        unregisterReceivers ();
        ReddotHelper.saveAllReddot (this.context);
        handleCubeExit ();
    }

    /**
     * Stops and clears both controllers and all manager tasks, then cancels every download
     * notification. It dereferences the controllers directly, so it needs `init()` to have run. It
     * is also reached through action 59.
     */
    public void exitDownload ()
    {
        Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "exitDownload");
        this.cubeController.stopAndClear ();
        this.downloadController.stopAndClear ();
        this.bizManager.stopAll ();
        DownloadNotificationManager.getInstance (this.context).cancelAllNotifications ();
    }

    public AutoDownloadListener getAutoDownloadListener ()
    {
        return autoDownloadListener;
    }

    public CheckQSV getCheckQsv ()
    {
        return checkQsv;
    }

    public HCDNDownloaderCreator getHcdnCreator ()
    {
        return hcdnCreator;
    }

    /**
     * Unlike `dispatchMessage`, this skips `handleBizMessage` and returns the hub's reply. It
     * returns null when the hub has not been set yet.
     */
    public DownloadExBean sendBizMessage (DownloadExBean paramDownloadExBean)
    {
        if (this.bizHub != null)
        {
            return this.bizHub.processMessage (paramDownloadExBean);
        }
        return null;
    }

    /**
     * Passes -1 as the request argument, while the next-request broadcast passes 0.
     */
    public void restartAutoDownload ()
    {
        AutoDownloadController2.requestNextEpisodes (this.context, this.autoDownloadListener, -1);
    }

    /**
     * Reads which visibility flag the sender is reporting; a missing type extra becomes -1 and
     * ends in the default branch. Types 1 and 2 call `resumeOnWifi` when the flag turns true, and
     * type 3 never does. For example, type 2 with `KEY_DOWNLOAD_CENTER_VISIBLE` true on Wi-Fi with
     * a non-empty list sets the ready flag and starts the queued tasks.
     */
    public void handlePassData (Intent paramIntent)
    {
        if (paramIntent == null)
            return;
        int paramType = IntentExtras.getSafeIntExtra (paramIntent, "DOWNLOAD_PARAM_TYPE", -1);
        DebugLog.log ("DownloadParamReceiver", "paramType:", Integer.valueOf (paramType));
        boolean flg;
        switch (paramType)
        {
            case 1:
                flg = IntentExtras.getSafeBooleanExtra (paramIntent, "KEY_DOWNLOAD_VIEW_VISIBLE", false);
                CubeFlags.setRunning (flg);
                if (flg) {
                    resumeOnWifi ();
                }
                DebugLog.log ("DownloadParamReceiver", "DownloadCommon.downloadViewVisible:", Boolean.valueOf (CubeFlags.isRunning ()));
                break;
            case 2:
                flg = IntentExtras.getSafeBooleanExtra (paramIntent, "KEY_DOWNLOAD_CENTER_VISIBLE", false);
                CubeFlags.setReady (flg);
                if (flg) {
                    resumeOnWifi ();
                }
                DebugLog.log ("DownloadParamReceiver", "DownloadCommon.downloadCenterVisible:", Boolean.valueOf (CubeFlags.isReady ()));
                break;
            case 3:
                flg = IntentExtras.getSafeBooleanExtra (paramIntent, "KEY_MYMAIN_VIEW_VISIBLE", false);
                CubeFlags.setCancelled (flg);
                DebugLog.log ("DownloadParamReceiver", "DownloadCommon.myMainViewVisible:", Boolean.valueOf (CubeFlags.isCancelled ()));
                break;
            default:
                DebugLog.log ("DownloadParamReceiver", "illegal paramType:", Integer.valueOf (paramType));
                break;
        }
    }

    /**
     * Starts loading the cube module. Its callback stores the downloader creator and a new
     * `CheckQSV`. It restarts video downloads only if the controller has already finished loading,
     * and in that case also shows the offline dialog asynchronously. The cube controller is asked
     * to start idle downloads whenever it exists, loaded or not.
     */
    public void initCube ()
    {
        DebugLog.d ("QiyiDownloadCenterService", "initCube");
        CubeLoadManager.getInstance (this.context).init (new DownloaderCreatedListener ()
        {

            @Override
            public void onCreated (HCDNDownloaderCreator paramHCDNDownloaderCreator)
            {
                DownloadCenterService.this.hcdnCreator = paramHCDNDownloaderCreator;
                DownloadCenterService.this.checkQsv = new CheckQSV ();
                if ((DownloadCenterService.this.downloadController != null) && (DownloadCenterService.this.downloadController.isLoaded ()))
                {
                    DownloadCenterService.this.downloadController.downloadIfIdle (null);
                    DownloadCenterService.this.downloadController.showOfflineDialogAsync ();
                    DebugLog.d ("QiyiDownloadCenterService", "loadSuccess auto start download");
                }
                else
                {
                    DebugLog.d ("QiyiDownloadCenterService", "loadSuccess not auto start download");
                }
                if (DownloadCenterService.this.cubeController != null)
                {
                    DownloadCenterService.this.cubeController.downloadIfIdle (null);
                }
            }
        });
    }

    /**
     * `initialized` is set before the setup so a repeated unforced call returns at once. The
     * background job updates play records from the controller, restarts auto download, schedules
     * the next request and sends the daily statistics.
     */
    public void initDownloader (boolean paramBoolean)
    {
        Logger2.logValue ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "forceInit:", Boolean.valueOf (paramBoolean));
        if ((!this.initialized) || (paramBoolean))
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloader");
            this.initialized = true;
            initController ();
            JobManagerUtils.postRunnable (new Runnable ()
            {
                public void run ()
                {
                    DownloadExternalHelper.updatePlayRecords (DownloadCenterService.this.downloadController);
                    DownloadCenterService.this.restartAutoDownload ();
                    AutoDownloadController.getInstance ().scheduleNextRequest (true);
                    AutoDownloadController2.sendDailyStatistics (DownloadCenterService.this.context);
                }
            }, "initDownloader");
        }
        else
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "initDownloader has inited");
        }
    }
    /**
     * Auto download listener
     */
    public class AutoDownloadListener
            implements AutoDownloadController.AutoDownloadListener
    {
        /**
         * The private constructor means only the enclosing service creates this listener, in
         * `initBiz`.
         */
        private AutoDownloadListener ()
        {
        }

        /**
         * Reads the configured download rate and reloads the controller state. It then adds the
         * episode as a download task after a 1000 ms delay on a job queue. The `videoImg` entry of
         * the map supplies the image; if it is absent, null is passed. Nothing happens when the
         * video controller has not been built yet.
         */
        @Override
        public void onDownloadEvent (final String tvId, final String albumId, final Map map, final String title, final int position, final String playId, final int albumOrder, final int payType, final int serverOrder)
        {
            if (DownloadCenterService.this.downloadController != null)
            {
                int i = AutoDownloadConfig.getInstance ().getDownloadRate ();
                Logger2.logValue ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "当前自动下载码率:", Integer.valueOf (i));
                AutoDownloadController2.logDebug ("当前自动下载码率：" + i);
                final int downloadRate = i;
                DownloadCenterService.this.initController ();
                JobManagerUtils.postDelayed (new Runnable ()
                {
                    public void run ()
                    {
                        DownloadCenterService.this.downloadController.addDownloadTaskForBiz (tvId, albumId, (String) map.get ("videoImg"), title, "", position, playId, albumOrder, payType, downloadRate, "", "", 0, "", "", serverOrder, map);
                    }
                }, 1000L, "autoAddDownloadTask");
            }
        }
    }

    /**
     * Download receiver
     */
    private class DownloadReceiver extends BroadcastReceiver
    {
        private DownloadReceiver ()
        {
        }
        /**
         * Ignores a missing or empty core value and writes the config only when the value differs
         * from the stored one.
         */
        private void onPlayCoreChanged (Intent intent)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:PLAY_CORE_ACTION");
            String playCore = intent.getStringExtra ("current_play_core");
            if (!TextUtils.isEmpty (playCore))
            {
                Logger2.logValue ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "playCore:", playCore);
                if (!AutoDownloadConfig.getInstance ().getPlayCore ().equals (playCore))
                {
                    AutoDownloadConfig.getInstance ().setPlayCore (playCore);
                }
            }
        }

        /**
         * Shows the pending toast when the toast type is 1, then always resets the type to 0, so
         * one setting yields at most one toast. It then checks whether to open the lock screen.
         */
        private void onScreenOn (Context context)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:ACTION_SCREEN_ON");
            if (AutoDownloadConfig.getInstance ().getToastType () == 1)
            {
                ToastManager.getInstance ().showToast (DownloadCenterService.this.context);
            }
            AutoDownloadConfig.getInstance ().setToastType (0);
            DebugLog.e ("LockScreen_", "---SCREEN_ON");
            DownloadCenterService.this.launchLockScreen (context, Intent.ACTION_SCREEN_ON);
        }

        private void onUnicomUserChanged (Intent intent)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:ACTION_UNICOM_USER_ID_CHANGE");
            IntentExtras.getSafeBundleString (intent.getExtras (), "key_wo_flow_userid");
            ZalmeLioHelper.getDirectParams2 ();
        }

        /**
         * Reacts only to `STREAM_RING` (2) and `STREAM_MUSIC` (3), and forwards the change as a
         * `qy.audio.change` broadcast with `volume_up` set to +1 or -1. The same values at neither
         * bound send nothing. For example, with a maximum of 15, previous 14 and new 15 it sends
         * +1; with previous 3 and new 2 it sends -1.
         */
        private void onVolumeChanged (Intent intent)
        {
            Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:VOLUME_CHANGED_ACTION");
            try
            {
                int currentStreamType = intent.getIntExtra ("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if ((currentStreamType == 2 || currentStreamType == 3))
                {
                    int volume = intent.getIntExtra ("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                    int preVolume = intent.getIntExtra ("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                    Intent intent3 = new Intent ("qy.audio.change");
                    // Reaching the maximum also counts as up, so pressing up while already at the
                    // top still sends +1.
                    if ((volume > preVolume) || (volume == DownloadCenterService.this.getMaxVolume (currentStreamType)))
                    {
                        Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "audiomanager: UP");
                        intent3.putExtra ("volume_up", 1);
                        if (DownloadCenterService.this.context != null)
                        {
                            DownloadCenterService.this.context.sendBroadcast (intent3);
                        }
                    }
                    // Reaching 0 also counts as down, so pressing down while already silent still
                    // sends -1.
                    if ((volume < preVolume) || (volume == 0))
                    {
                        Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "audiomanager: DOWN");
                        intent3.putExtra ("volume_up", -1);
                        if (DownloadCenterService.this.context != null)
                        {
                            DownloadCenterService.this.context.sendBroadcast (intent3);
                        }
                    }
                }
            } catch (IllegalArgumentException ex) {
                ExceptionUtils.printStackTrace (ex);
            }
        }

        /**
         * A null action becomes an empty string, which matches no branch, so such intents are
         * ignored.
         */
        public void onReceive (Context context, Intent intent)
        {
            String type = StringUtils2.getOrDefault (intent.getAction (), "");
            Logger2.logValue ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:", type);
            if (type.equals ("AUTO_DOWNLOAD_NEXT_REQUEST"))
            {
                Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:AUTO_DOWNLOAD_NEXT_REQUEST");
                AutoDownloadController2.requestNextEpisodes (DownloadCenterService.this.context, DownloadCenterService.this.autoDownloadListener, 0);
            }
            else if (type.equals ("AUTO_DOWNLOAD_NEXT_RETRY"))
            {
                AutoDownloadController2.retryNextRequest (DownloadCenterService.this.context, DownloadCenterService.this.autoDownloadListener);
            }
            else if (type.equals ("qy.player.core.type"))
            {
                onPlayCoreChanged (intent);
            }
            else if (type.equals ("android.intent.action.SCREEN_ON"))
            {
                onScreenOn (context);
            }
            else if (type.equals ("android.intent.action.SCREEN_OFF"))
            {
                DebugLog.e ("LockScreen_", "---SCREEN_OFF");
                DownloadCenterService.this.launchLockScreen (context, Intent.ACTION_SCREEN_OFF);
            }
            else if (type.equals ("org.velreren.videotransfer.download.broadcast"))
            {

                Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:ACTION_TRANSFER");
                DownloadCenterService.this.downloadController.onDownloadDeleted ();
            }
            else if (type.equals ("action_liantong_flow_pesudocode_changed"))
            {
                onUnicomUserChanged (intent);
            }
            else if (type.equals ("org.velreren.video.download.passdata.todownloader"))
            {
                Logger2.log ("ADD_DOWNLOAD", "QiyiDownloadCenterService", "downloadBizReceiver type:ACTION_PASS_DATA_TO_DOWNLOADER");
                DownloadCenterService.this.handlePassData (intent);
            }
            else if (type.equals ("android.media.VOLUME_CHANGED_ACTION"))
            {
                onVolumeChanged (intent);
            }
            else if ("org.velreren.video.action.ENTER_BACKGROUND".equals (type))
            {
                DownloadCenterService.this.downloadController.setAllowMobileDownload (true);
                DownloadService.getInstance ().setCubeParam ("background", "1");
            }
            else if ("org.velreren.video.action.ENTER_FOREGROUND".equals (type))
            {
                DownloadCenterService.this.downloadController.setAllowMobileDownload (false);
                DownloadService.getInstance ().setCubeParam ("background", "0");
            }
        }
    }

}
