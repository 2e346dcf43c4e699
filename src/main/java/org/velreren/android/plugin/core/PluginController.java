/*
 * Keeps the in-memory registry of plugins, one CertainPlugin per package name holding its
 * OnLineInstance versions, and drives their download, install, uninstall and online/offline
 * changes. Data enters through mergeIntoPlugins from three sources. During initInside it merges
 * persisted local records and then built-in packages; later, fetchPluginList merges network lists.
 * Each merge collects the instances that changed, persists them, notifies observers and ends in
 * startProcessing, which queues downloads and installs. Nearly all mutation is posted to one
 * worker Handler, and the install and uninstall binder callbacks re-post themselves there, so
 * state changes run one after another on that thread. Readers on other threads that find the map
 * empty block on its monitor for up to 500 ms, and observers are wrapped so their callbacks run on
 * the Looper of the thread that registered them.
 */
package org.velreren.android.plugin.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.velreren.baselib.callback.Callback;
import com.velreren.baselib.utils.app.ApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.cache.PluginCacheManager;
import org.velreren.android.plugin.cache.PluginQosCache;
import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.download.PluginDownloadManager;
import org.velreren.android.plugin.download.PreDownloadManager;
import org.velreren.android.plugin.download.PriorityOnLineInstance;
import org.velreren.android.plugin.download.UniversalDownloadWrapper;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.observer.EmptyPluginObserver;
import org.velreren.android.plugin.patch.PluginPatchHelper;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.android.plugin.plugins.bi.BIPluginAction;
import org.velreren.android.plugin.plugins.dementor.QiyiDementorPluginAction;
import org.velreren.android.plugin.plugins.traffic.QiyiTrafficPluginAction;
import org.velreren.android.plugin.utils.PluginSizeFetcher;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.WorkHandler;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.pluginlibrary.install.IInstallCallBack;
import org.velreren.pluginlibrary.install.IUninstallCallBack;
import org.velreren.pluginlibrary.install.PluginInstaller;
import org.velreren.pluginlibrary.install.PluginUninstaller;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugin.utils.PluginLocalPolicy;
import org.velreren.video.module.plugin.utils.VersionUtils;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginAppProxy;
import org.velreren.video.module.plugincenter.exbean.IPluginObservable;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;

/**
 * Extends EmptyPluginObserver so each OnLineInstance can report its own state changes back through
 * onPluginStateChanged. It implements IPluginObservable so outside code can subscribe to list and
 * state events.
 */
public final class PluginController extends EmptyPluginObserver implements IPluginObservable {

    private static final String TAG = "PluginController";

    /**
     * Delay between automatic retries of startProcessing: 30 × 60 × 1000 = 1,800,000 ms, that is
     * 30 minutes. onInitOver also uses it as the delay before the first retry.
     */
    private static final long RETRY_DOWNLOAD_PLUGINS_INTERVAL = 30 * 60 * 1000L;

    /**
     * Five days in milliseconds (5 × 24 × 3600 × 1000 = 432,000,000). In
     * handleAutoUninstallPlugins, the last install, the last launch and the host app install must
     * each be older than this before a plugin is uninstalled.
     */
    private static final long MIN_AUTOUNINSTALL_INTERVAL = 5 * 24 * 3600 * 1000L;

    /**
     * SharedPreferences key for the auto-uninstall switch. handleAutoUninstallPlugins reads it
     * with default false, so auto uninstall stays off until the key is set to true.
     */
    public static final String PLUGIN_AUTOUNISTALL_SWITCH = "plugin_uninstall_switch";

    /**
     * Longest time, in ms, that waitPluginMerge blocks a reader on the mPlugins monitor while the
     * map is still empty.
     */
    private static final int WAIT_PLUGINS_MERGE_TIME = 500;

    /**
     * Same value as the -1 that onPluginStateChanged passes to notifyPluginChanged, where a single
     * instance changed rather than a list being merged.
     */
    private static final int CHANGE_FROM_UNKNOWN = -1;

    /**
     * Source tags for mergeIntoPlugins. LOCAL skips rewriting persisted keys and runs onRestore,
     * BUILT_IN records package names for isBuiltIn, and NET turns on online/offline handling,
     * offline-data cleanup and pre-download cleanup.
     */
    private static final int CHANGE_FROM_LOCAL = 0;

    private static final int CHANGE_FROM_CM = 1;

    private static final int CHANGE_FROM_BUILT_IN = 2;

    private static final int CHANGE_FROM_NET = 3;

    /**
     * Staleness limit for the plugin list: 12 × 3600 × 1000 = 43,200,000 ms, that is 12 hours.
     * registerPluginObserver starts a refetch when the last successful fetch is older than this.
     */
    private static final long UPDATE_INTERVAL = 12 * 3600 * 1000L;

    /**
     * SharedPreferences key that getPluginLibPath reads with default true. When it is false, the
     * live base package reports no library path.
     */
    public static final String LIVENET_PLUGIN_MODE = "livenet_plugin";

    /**
     * Application context, set once in initInside. It is null until the first posted init has run.
     */
    private Context mContext;

    /**
     * Source of the built-in plugin list, merged with CHANGE_FROM_BUILT_IN during initInside.
     */
    private BuiltInManager mBuiltInManager;

    /**
     * Performs installs and uninstalls. Results come back through InstallCallback and
     * PackageDeleteObserver.
     */
    private PluginInstallationBridge mPluginInstallationBridge;
    /**
     * Download engine, also handed to PreDownloadManager. It is null before initInside, which is
     * why downloadThirdPriorityPlugins and InstallCallback check it before use.
     */
    private PluginDownloadManager mPluginDownloadManager;

    /**
     * Registry keyed by package name. It is also the monitor that readers wait on while the map is
     * empty and that initInside notifies after the first merges. Writes happen on the worker
     * thread; reads come from any thread, and the concurrent map lets them run without locking.
     */
    private final Map<String, CertainPlugin> mPlugins = new CloneableMap();
    /**
     * Requests the network plugin list for fetchPluginList.
     */
    private PluginListFetcher mPluginListFetcher;

    /**
     * Owns the single worker thread. Every Runnable this class posts runs there, in posting order.
     */
    private WorkHandler mWorkerHandler;
    /**
     * Handler on the worker thread. The binder callbacks compare its Looper with Looper.myLooper()
     * to decide whether to re-post themselves.
     */
    private Handler mHandler;
    /**
     * Copy-on-write, so the notify loops iterate a snapshot while observers are added or removed
     * from other threads without a ConcurrentModificationException. It holds BackToRegisterThread
     * wrappers, plus RelyOnInstance objects that notifyPluginListChanged adds directly.
     */
    private List<IPluginObserver> mObservers;
    /**
     * Package names seen in the built-in merge, filled by mergeIntoPlugins. It is null until then,
     * so isBuiltIn answers false before init.
     */
    private List<String> mBuiltInPackages;
    /**
     * Volatile so threads calling hasInitialized see the value written at the end of initInside,
     * after both initial merges.
     */
    private volatile boolean mIsInit = false;
    /**
     * Cleared by the first startProcessing, so only that pass installs with the reason "the first
     * time auto install".
     */
    private boolean isFirstTimeAutoInstall = true;
    /**
     * True while a network fetch is outstanding. It stops fetchPluginList from starting a second
     * request before the callback resets it.
     */
    private boolean duringFetching;
    /**
     * Time of the last fetch that returned a non-null list. It stays zero until then, and zero
     * stops registerPluginObserver from triggering a refetch.
     */
    private long lastFetchTime;
    /**
     * Starts true, so readers of an empty map wait in waitPluginMerge. The first fetch callback
     * sets it to false, after which those readers return at once.
     */
    private volatile boolean mShouldWaitMerge = true;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the controller, only on
     * the first getInstance call. Class initialization makes that construction happen once even
     * when several threads call getInstance together.
     */
    private static class SingletonHolder {
        /**
         * The static instance keeps mContext, which initInside sets to the application context.
         */
        @SuppressLint("StaticFieldLeak")
        static PluginController controllerInstance = new PluginController();
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static PluginController getInstance() {
        return SingletonHolder.controllerInstance;
    }

    private PluginController() {
        // Starts a dedicated worker thread named after this class. The constructor does no plugin
        // work; that is left to init.
        mWorkerHandler = new WorkHandler(PluginController.class.getName(), null);
        mHandler = mWorkerHandler.getWorkHandler();
        mObservers = new CopyOnWriteArrayList<>();
    }

    /**
     * 初始化插件控制器
     *
     * @param context 上下文参数
     */
    public void init(final Context context) {
        // Runs initInside on the worker thread and returns at once. Callers that need data must
        // check hasInitialized or wait for the init-over broadcast.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initInside(context);
            }
        });
    }

    private void initInside(Context context) {
        // 确保仅仅初始化一次
        if (mIsInit) {
            return;
        }
        // Stores the application context, so the process-wide singleton never holds on to an
        // Activity passed in by a caller.
        mContext = context.getApplicationContext();
        // Managers are built before any merge because mergeIntoPlugins and startProcessing use
        // mPluginInstallationBridge and mPluginDownloadManager.
        PluginCacheManager.getInstance().init();
        mBuiltInManager = new BuiltInManager(mContext);
        mPluginInstallationBridge = new PluginInstallationBridge(mContext);
        mPluginDownloadManager = new PluginDownloadManager(mContext);
        mPluginListFetcher = new PluginListFetcher(mContext);
        PreDownloadManager.getInstance().setPluginDownloadManager(mPluginDownloadManager);
        // Persisted records are first stripped of old installed versions and merged with
        // CHANGE_FROM_LOCAL, so their states are restored. Only then are built-in packages merged,
        // on top of that restored state.
        List<CertainPlugin> localPlugins = PersistentManager.getPlugins(mContext);
        deleteOldInstalledPackages(localPlugins);
        mergeIntoPlugins(localPlugins, CHANGE_FROM_LOCAL);
        mergeIntoPlugins(mBuiltInManager.getPlugins(), CHANGE_FROM_BUILT_IN);
        // Wakes every reader blocked in waitPluginMerge. notifyAll requires owning the monitor,
        // hence the synchronized block.
        synchronized (mPlugins) {
            mPlugins.notifyAll();
        }
        // Set only after the merges, so hasInitialized returning true implies mPlugins already
        // holds the local and built-in data.
        mIsInit = true;
        PluginDebugLog.runtimeLog(TAG, "PluginController initInside over and ready to send broadcast");
        // The broadcast goes out first. Then onInitOver starts the critical plugins and schedules
        // the retry loop and the delayed tasks.
        sendInitOverBroadcast();
        onInitOver();
    }

    private void sendInitOverBroadcast() {
        // Implicit broadcast with no extras; receivers learn only that init has finished.
        Intent intent = new Intent("plugincenter_module_init_over");
        mContext.sendBroadcast(intent);
    }

    /**
     * 确保旧版本插件原有数据的删除
     *
     * @param localPlugins
     */
    private void deleteOldInstalledPackages(List<CertainPlugin> localPlugins) {
        // Groups, by package name, every persisted instance whose state level equals 7.
        ArrayMap<String, List<OnLineInstance>> oldPkgInstances = new ArrayMap<>();
        //按包名收集已安装的插件实例
        for (CertainPlugin certainPlugin : localPlugins) {
            for (OnLineInstance onLineInstance : certainPlugin.mCertainInstances) {
                if (onLineInstance.mPluginState.mStateLevel == 7) {
                    List<OnLineInstance> instances = oldPkgInstances.get(onLineInstance.packageName);
                    if (instances == null) {
                        instances = new ArrayList<>();
                        oldPkgInstances.put(onLineInstance.packageName, instances);
                    }
                    instances.add(onLineInstance);
                }
            }
        }
        //删除非最高版本的旧插件实例
        for (List<OnLineInstance> instances : oldPkgInstances.values()) {
            // For each package, finds the highest version by VersionUtils.comparePluginVersion and
            // removes it from the list, leaving only the lower versions. Versions 1, 3, 2 leave 1,
            // 2, and a one-element list becomes empty.
            int maxIndex = -1;
            OnLineInstance maxVersion = null;
            for (int i = 0; i < instances.size(); i++) {
                OnLineInstance tempInstance = instances.get(i);
                if (maxVersion == null || VersionUtils.comparePluginVersion(maxVersion, tempInstance) < 0) {
                    maxIndex = i;
                    maxVersion = tempInstance;
                }
            }
            //删除除了最高版本的其它旧版插件
            if (maxIndex >= 0) {
                instances.remove(maxIndex);
            }
        }

        //删除全部旧版android.app.fw的插件包
        List<OnLineInstance> oldFwInstances = oldPkgInstances.get("android.app.fw");
        // Only the lower-version packages collected for this one package name are acted on. Each
        // is removed with PluginUninstaller.deleteInstallerPackage; lists for other package names
        // are built and pruned above but not deleted here.
        if (oldFwInstances != null) {
            for (OnLineInstance instance : oldFwInstances) {
                PluginUninstaller.deleteInstallerPackage(mContext, instance.toPackageInfo(), false);
            }
        }
    }

    private void handleDelayTasks() {
        // Five minutes after init (5 × 60 × 1000 = 300,000 ms), on the worker thread, sends
        // batched state pingbacks, computes and reports plugin sizes, and deletes the whole trash
        // directory.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PluginPingbackUtils.deliverPluginStateBatch();
                PluginSizeFetcher.getInstance().calculateAndDeliver();
                emptyTrash();
            }
        }, 5 * 60 * 1000);


    }

    /**
     * Runs on the worker thread at the end of initInside. The retry loop started here first fires
     * after 30 minutes and then keeps rescheduling itself.
     */
    private void onInitOver() {

        // 先启动关键插件
        startCriticalPluginsASAP();

        // 延时检测失败任务并重新下载
        retryDownloadPlugins(RETRY_DOWNLOAD_PLUGINS_INTERVAL);

        // 调用插件业务Action的初始化方法
        dispatchPluginInit();

        // 延时任务处理
        handleDelayTasks();

    }

    /**
     * 分发插件相关的初始化，各自插件只负责管理自己插件所负责的初始化内容。
     */
    private void dispatchPluginInit() {
        // Only this one package id is dispatched. The factory may return null, in which case
        // nothing is initialized.
        String[] pkgIds = {"tv.pps.bi.biplugin"};
        for (String pkgId : pkgIds) {
            PluginBaseAction action = PluginActionFactory.getInstance().createPluginAction(pkgId);
            if (action != null) {
                action.init(mContext);
            }
        }
    }

    public boolean hasInitialized() {
        return mIsInit;
    }

    /**
     * 通知注册的插件监听者有关插件的信息改动
     *
     * @param onLineInstance
     * @param from
     */
    private void notifyPluginChanged(OnLineInstance onLineInstance, int from) {
        // Persists the instance before notifying anyone. Only observers whose careAbout returns
        // true are called, and a BackToRegisterThread wrapper then moves the call onto its
        // registering thread.
        PersistentManager.updateOnLineInstance(mContext, onLineInstance);
        for (IPluginObserver action : mObservers) {
            // 只通知关注该插件的观察者
            if (action.careAbout(onLineInstance)) {
                action.onPluginStateChanged(onLineInstance);
            }
        }
    }

    private void notifyLivenetStateChanged(OnLineInstance changedInstance) {
        // A null instance is logged by onPluginStateChanged and then ignored here.
        if (changedInstance == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("plugin_id", changedInstance.packageName);
        // Only the live base package gets broadcasts. Installed, downloaded, download-failed and
        // install-failed states each map to an action; any other state leaves the action null, so
        // nothing is sent. The intent carries the package name under plugin_id.
        if (TextUtils.equals("com.velreren.live.base", changedInstance.packageName)) {
            if (changedInstance.mPluginState instanceof InstalledState) {
                intent.setAction("com.velreren.plugin.installed");
            } else if (changedInstance.mPluginState instanceof DownloadedState) {
                intent.setAction("com.velreren.pluign.downloaded");
            } else if (changedInstance.mPluginState instanceof DownloadFailedState) {
                intent.setAction("com.velreren.plugin.downloadfail");
            } else if (changedInstance.mPluginState instanceof InstallFailedState) {
                intent.setAction("com.velreren.plugin.installfail");
            }
            if (!TextUtils.isEmpty(intent.getAction())) {
                mContext.sendBroadcast(intent);
            }
        }
    }

    private void notifyPluginInstalled(OnLineInstance changedInstance, String reason) {
        // The install time feeds getFreqTopNUsedPlugins and handleAutoUninstallPlugins. A manual
        // install also records a separate manual-install time.
        if (changedInstance != null) {
            PluginQosCache.updateInstallTime(mContext, changedInstance.packageName, System.currentTimeMillis());
            if ("manually install".equals(reason)) {
                PluginQosCache.updateManualInstallTime(mContext, changedInstance.packageName,
                        System.currentTimeMillis());
            }
        }
    }

    /**
     * 获取指定插件的当前状态
     *
     * @param pkgName 插件包名
     */
    public BasePluginState getPluginCurrentState(String pkgName) {
        // Goes through getPluginInstance, so it can block up to 500 ms while the map is empty. It
        // returns null for an unknown package.
        OnLineInstance onLineInstance = getPluginInstance(pkgName);
        return onLineInstance != null ? onLineInstance.mPluginState : null;
    }

    /**
     * 获取当前插件状态分析，并返回Json字符串，用来分析一个插件的各个版本的状态
     *
     * @return
     */
    public String getAllPluginState() {
        // Serializes a clone made by CloneableMap.clone, so worker-thread changes during the loop
        // do not alter the output. The result has the form {package: [instance json, ...]}; a
        // JSONException discards everything and the method returns an empty string.
        Map<String, CertainPlugin> plugins = ((CloneableMap) mPlugins).clone();
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, CertainPlugin> entry : plugins.entrySet()) {
                JSONArray arrayJson = new JSONArray();
                CertainPlugin certainPlugin = entry.getValue();
                for (OnLineInstance onLineInstance : certainPlugin.mCertainInstances) {
                    JSONObject childJson = new JSONObject(onLineInstance.toJsonStr());
                    arrayJson.put(childJson);
                }
                jsonObject.put(entry.getKey(), arrayJson);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            DebugLog.e(TAG, e);
        }
        return "";
    }

    /**
     * 下载指定的绑定插件
     *
     * @param appPackageName 插件包名
     */
    public void downloadPlugin(final String appPackageName, final String reason) {
        // Resolves the instance on the calling thread, which may wait on an empty map, then hands
        // it to the posted overload, which resolves it again on the worker.
        OnLineInstance onLineInstance = getInstance().getPluginInstance(appPackageName);
        downloadPlugin(onLineInstance, reason);
    }

    /**
     * 下载指定的绑定插件
     *
     * @param onLineInstance 插件实例
     */
    public void downloadPlugin(final OnLineInstance onLineInstance, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //更换实例
                OnLineInstance downloadInstance = getCorrespondingInstance(onLineInstance);
                // Maps the caller's instance onto the one the controller tracks, then lets that
                // instance's state decide through canDownload whether this reason allows a
                // download. No match, or a refusal, does nothing.
                if (downloadInstance != null && downloadInstance.mPluginState.canDownload(reason)) {
                    PluginDebugLog.downloadFormatLog(TAG, "download plugin %s,version:%s,downloadPlugin reason:%s",
                            downloadInstance.packageName, downloadInstance.plugin_ver, reason);
                    List<OnLineInstance> list = new ArrayList<>();
                    list.add(downloadInstance);
                    // Wraps the single instance in a list because the download manager takes
                    // batches.
                    mPluginDownloadManager.download(list, reason);
                }
            }
        });
    }

    /**
     * 下载第三梯队的插件
     *
     * @param context
     */
    public void downloadThirdPriorityPlugins(Context context) {
        // init posts initInside to the same Handler first, so the Runnable queued below runs after
        // it and normally finds the download manager built.
        if (!hasInitialized()) {
            init(context);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPluginDownloadManager != null) {
                    mPluginDownloadManager.downloadThirdPriorityPlugins();
                }
            }
        });
    }

    /**
     * 取得插件的安装实例
     *
     * @param appPackageName
     * @return
     */
    public OnLineInstance getInstalledInstance(String appPackageName) {
        // Reads the live map without waiting, so before init it returns null.
        CertainPlugin certainPlugin = mPlugins.get(appPackageName);
        return certainPlugin != null ? certainPlugin.getInstalledInstance() : null;
    }

    /**
     * 获取所有已经进行过下载器任务的插件，将优先级排序的前Num个插件返回
     *
     * @param onLineInstances
     * @param Num
     * @return 插件包名
     */
    public List<String> getFreqTopNUsedPlugins(Set<OnLineInstance> onLineInstances, int Num) {
        // Keeps visible instances (invisible == 0) that have a recorded launch time above zero,
        // skipping the listed container packages. It sorts them with PriorityOnLineInstance's
        // ordering and returns the first Num package names. With 5 eligible instances and Num = 3
        // the result holds 3 names; a Num of 0 or less yields an empty list.
        List<PriorityOnLineInstance> sortedList = new ArrayList<>();
        for (OnLineInstance onLineInstance : onLineInstances) {
            if (onLineInstance != null && onLineInstance.invisible == 0) {
                // 过滤容器插件
                if ("com.velreren.passport.plugin".equals(onLineInstance.packageName)
                        || "com.iqiyi.share".equals(onLineInstance.packageName)
                        || "com.velreren.routerplugin".equals(onLineInstance.packageName)
                        || "tv.pps.appstore".equals(onLineInstance.packageName)) {
                    continue;
                }

                // Attaches the last launch, install and manual-install times from PluginQosCache
                // to the wrapper that gets sorted.
                PriorityOnLineInstance priorityOnLineInstance = new PriorityOnLineInstance(onLineInstance);
                priorityOnLineInstance.lastLaunchTime = PluginQosCache.getLastLaunchTime(mContext,
                        onLineInstance.packageName);
                priorityOnLineInstance.lastInstallTime = PluginQosCache.getLastInstallTime(mContext,
                        onLineInstance.packageName);
                priorityOnLineInstance.lastManualInstallTime = PluginQosCache.getLastMaualInstallTime(mContext,
                        onLineInstance.packageName);
                // Instances never launched are left out, however recently they were installed.
                if (priorityOnLineInstance.lastLaunchTime > 0) {
                    sortedList.add(priorityOnLineInstance);
                }
            }
        }

        Collections.sort(sortedList);

        List<String> packageNames = new ArrayList<>();
        // Bounded by both Num and the list size, so a Num larger than the list returns every
        // sorted entry.
        for (int i = 0; i < Num && i < sortedList.size(); i++) {
            packageNames.add(sortedList.get(i).getPackageName());
        }
        return packageNames;
    }

    /**
     * 获取当前插件信息
     *
     * @return 插件信息字符串
     */
    public String getPluginList() {
        // For each package, writes the installed instance's version followed by the first
        // instance's state. Any exception stops the loop and returns the entries written so far.
        JSONObject jsonObject = new JSONObject();

        try {
            Map<String, CertainPlugin> plugins = ((CloneableMap) mPlugins).clone();
            StringBuilder states = new StringBuilder();

            for (Map.Entry<String, CertainPlugin> entry : plugins.entrySet()) {
                // One builder is reused across entries by clearing it first.
                states.delete(0, states.length());
                states.append(entry.getValue().getInstalledInstance().plugin_ver);
                states.append("----state = ");
                states.append(entry.getValue().mCertainInstances.get(0).mPluginState);

                jsonObject.put(entry.getKey(), states.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 获取全部已经安装的插件实例
     *
     * @return 插件实例列表
     */
    public List<CertainPlugin> getInstalledPlugins() {
        // Iterates the live map directly. A plugin counts as installed when its displayed instance
        // passes isPackageInstalled(OnLineInstance): it supports the minimum version and is in
        // InstalledState.
        List<CertainPlugin> installedPlugin = new ArrayList<>();
        for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
            CertainPlugin certainPlugin = entry.getValue();
            if (certainPlugin != null) {
                OnLineInstance onLineInstance = certainPlugin.getDisplayedInstance();
                if (onLineInstance != null) {
                    if (isPackageInstalled(onLineInstance)) {
                        installedPlugin.add(certainPlugin);
                    }
                }
            }
        }
        return installedPlugin;
    }

    /**
     * 获取插件so库路径
     *
     * @param appPackageName 指定包名
     * @param pluginVer      指定插件版本
     * @return 如果指定路径下有对应的插件包，则直接返回具体路径。 如果没有路径，不直接返回路径
     */
    public String getPluginLibPath(String appPackageName, String pluginVer) {
        // The preference defaults to true. When it has been set to false, the live base package
        // gets an empty path even if it is installed.
        boolean alloLivenetPlugin = SharedPreferencesFactory.get(QyContext.sAppContext, LIVENET_PLUGIN_MODE, true);
        if ("com.velreren.live.base".equals(appPackageName) && !alloLivenetPlugin) {
            return "";
        }
        //未安装时直接返回
        if (!isPackageInstalled(appPackageName)) {
            return "";
        }
        String libPath = PluginConfig.getPluginLibsPath(appPackageName, pluginVer);
        // PluginConfig#getPluginLibsPath()会返回so文件解压路径，该路径不存在时返回空
        if (!new File(libPath).exists()) {
            return "";
        }
        return libPath;
    }

    private void clearOffLinePluginData() {
        // Runs after a network merge. By then, packages taken offline have already been removed
        // from mPlugins, so their files fall outside the keep list built below.
        List<String> allOnLinePluginPkgList = getAllPluginPkgs();
        File pluginappRootPath = PluginInstaller.getPluginappRootPath(mContext);
        if (!pluginappRootPath.exists()) {
            PluginDebugLog.runtimeFormatLog(TAG, "clearOffLinePluginData, %s not exist",
                    pluginappRootPath.getAbsolutePath());
            return;
        }
        PluginDebugLog.runtimeLog(TAG, "clearOffLinePluginData, all plugin pkg size: " + allOnLinePluginPkgList.size());
        List<File> offLinePluginLists = new ArrayList<>();
        // A file in the root is kept when its name starts with any known package name. This is a
        // prefix test, so a package com.a.b keeps both com.a.b.apk and com.a.bc.apk. A directory
        // is kept only on an exact package-name match or when named dex, oat, predownload or
        // trash. Everything else is deleted recursively.
        File[] files = pluginappRootPath.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                String fileName = file.getName();
                if (!file.isDirectory()) {
                    boolean needDeleteFile = true;
                    for (String onlinePluginPkg : allOnLinePluginPkgList) {
                        if (fileName.startsWith(onlinePluginPkg)) {
                            needDeleteFile = false;
                            break;
                        }
                    }
                    if (!needDeleteFile) {
                        continue;
                    }
                } else {
                    // 保留在线插件目录和插件相关的缓存目录
                    List<String> otherDirList = Arrays.asList("dex", "oat", "predownload", "trash");
                    if (allOnLinePluginPkgList.contains(fileName) || otherDirList.contains(fileName)) {
                        continue;
                    }
                }
                offLinePluginLists.add(file);
            }
        }

        for (File offLinefile : offLinePluginLists) {
            PluginDebugLog.runtimeLog(TAG, "clearOffLinePluginData delete file: " + offLinefile.getAbsolutePath());
            FileUtils.deleteFiles(offLinefile);
        }
    }

    /**
     * 取得插件的最新在线的实例
     *
     * @param appPackageName
     * @return
     */
    public OnLineInstance getHighestVersionInstance(String appPackageName) {
        // When the map is empty, waits on its monitor for at most 500 ms before the lookup;
        // otherwise it reads without locking. Returns the last element of the instance list, or
        // null for an unknown package.
        if (mPlugins.size() == 0) {
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(appPackageName);
                if (certainPlugin != null && certainPlugin.mCertainInstances != null) {
                    return certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 1);
                }
            }
        } else {
            CertainPlugin certainPlugin = mPlugins.get(appPackageName);
            if (certainPlugin != null && certainPlugin.mCertainInstances != null) {
                return certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 1);
            }
        }
        return null;
    }

    private void waitPluginMerge() {
        // Must be called while holding the mPlugins monitor, as every caller here does; otherwise
        // Object.wait throws IllegalMonitorStateException. The wait ends on notifyAll from
        // initInside, after 500 ms, or on a spurious wakeup, and callers then read whatever the
        // map holds.
        if (mShouldWaitMerge) {
            try {
                mPlugins.wait(WAIT_PLUGINS_MERGE_TIME);
            } catch (InterruptedException e) {
                PluginDebugLog.log(TAG, "wait plugin merge " + WAIT_PLUGINS_MERGE_TIME + " ms");
                // Restores the interrupt flag that InterruptedException cleared, so code further
                // up can still see it.
                Thread.currentThread().interrupt();
            }
        } else {
            PluginDebugLog.log(TAG, "no need to wait, plugin size=" + mPlugins.size());
        }
    }

    /**
     * 获取插件启用的实例，一般来说是最高版本且可用的实例
     *
     * @param appPackageName
     * @return
     */
    public OnLineInstance getPluginInstance(String appPackageName) {
        // The emptiness check is made without the lock, so once the map has any entry, lookups
        // never block. If the map is still empty after init because neither source had plugins,
        // each call may wait up to 500 ms until the first network fetch clears mShouldWaitMerge.
        PluginDebugLog.log(TAG, "mPlugins size : " + mPlugins.size());
        if (mPlugins.size() == 0) {
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(appPackageName);
                return certainPlugin != null ? certainPlugin.getDisplayedInstance() : null;
            }
        } else {
            CertainPlugin certainPlugin = mPlugins.get(appPackageName);
            return certainPlugin != null ? certainPlugin.getDisplayedInstance() : null;
        }
    }

    /**
     * 取得指定插件的指定版本的实例
     *
     * @param appPackageName
     * @param grayVer
     * @return
     */
    public OnLineInstance getPluginInstance(String appPackageName, String pluginVer, String grayVer) {

        // Scans from the end of the list and returns the first instance whose non-empty version
        // equals pluginVer and whose gray version equals grayVer. TextUtils.equals treats two
        // nulls as equal, so a null grayVer matches instances without a gray version.
        CertainPlugin certainPlugin = mPlugins.get(appPackageName);
        if (certainPlugin != null) {
            for (int i = certainPlugin.mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance tempInstance = certainPlugin.mCertainInstances.get(i);
                if (!TextUtils.isEmpty(tempInstance.plugin_ver)
                        && TextUtils.equals(tempInstance.plugin_ver, pluginVer)
                        && TextUtils.equals(tempInstance.plugin_gray_ver, grayVer)) {
                    return tempInstance;
                }
            }
        }
        return null;
    }

    /**
     * 获取插件的次最新安装实例，用于查询低版本插件信息
     *
     * @param appPackageName
     * @return
     */
    public OnLineInstance getSecondHighestVersionInstance(String appPackageName) {
        // Same wait rule as getHighestVersionInstance, but returns the next-to-last element. It
        // needs at least two instances; with one it returns null.
        if (mPlugins.size() == 0) {
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(appPackageName);
                if (certainPlugin != null && certainPlugin.mCertainInstances != null
                        && certainPlugin.mCertainInstances.size() > 1) {
                    return certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 2);
                }
            }
        } else {
            CertainPlugin certainPlugin = mPlugins.get(appPackageName);
            if (certainPlugin != null && certainPlugin.mCertainInstances != null
                    && certainPlugin.mCertainInstances.size() > 1) {
                return certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 2);
            }
        }
        return null;
    }

    /**
     * 取得插件指定版本的实例
     *
     * @param appPackageName
     * @param version
     * @return
     */
    public OnLineInstance getPluginInstance(String appPackageName, String version) {
        // Like the three-argument overload but ignores the gray version. Among several gray builds
        // of one version, the one latest in the list wins.
        CertainPlugin certainPlugin = mPlugins.get(appPackageName);
        if (certainPlugin != null) {
            for (int i = certainPlugin.mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
                if (!TextUtils.isEmpty(instance.plugin_ver) && TextUtils.equals(instance.plugin_ver, version)) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * 是否离线插件，指不在在线插件列表中的插件，均视为离线插件
     *
     * @param packageName
     * @return
     */
    public boolean isPluginOffline(String packageName) {
        // Offline here means the controller has no displayed instance, or one with an empty
        // package name. getPluginInstance may wait, so this may too.
        OnLineInstance instance = getPluginInstance(packageName);
        return instance == null || TextUtils.isEmpty(instance.packageName);
    }

    /**
     * 获取指定插件实例当前正在安装的条目
     *
     * @param appPackageName
     * @return
     */
    public OnLineInstance getInstallingInstance(String appPackageName) {
        PluginDebugLog.log(TAG, "getInstallingInstance mPlugins size : " + mPlugins.size());

        // Looks from the end of the list for an instance in InstallingState. When the map starts
        // empty, it first waits and searches under the lock; if that finds nothing, it searches
        // the map again without the lock.
        if (mPlugins.size() == 0) {
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(appPackageName);
                if (certainPlugin != null && certainPlugin.mCertainInstances.size() > 0) {
                    for (int i = certainPlugin.mCertainInstances.size() - 1; i >= 0; i--) {
                        OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
                        if (instance.mPluginState instanceof InstallingState) {
                            return instance;
                        }
                    }
                }
            }
        }
        CertainPlugin certainPlugin = mPlugins.get(appPackageName);
        if (certainPlugin != null && certainPlugin.mCertainInstances.size() > 0) {
            for (int i = certainPlugin.mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
                if (instance.mPluginState instanceof InstallingState) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * 根据插件包名及安装状态来获取指定的插件
     *
     * @param appPackageName
     * @param reason
     * @return
     */
    public OnLineInstance getNeedToInstallInstance(String appPackageName, String reason) {
        // An empty reason is treated as a manual install, and
        // CertainPlugin.getNeedToInstallInstance uses it to choose the instance.
        if (TextUtils.isEmpty(reason)) {
            reason = "manually install";
        }
        PluginDebugLog.log(TAG, "getNeedToInstallInstance mPlugins size : " + mPlugins.size());
        if (mPlugins.size() == 0) {
            synchronized (mPlugins) {
                waitPluginMerge();
                CertainPlugin certainPlugin = mPlugins.get(appPackageName);
                return certainPlugin != null ? certainPlugin.getNeedToInstallInstance(reason) : null;
            }
        } else {
            CertainPlugin certainPlugin = mPlugins.get(appPackageName);
            return certainPlugin != null ? certainPlugin.getNeedToInstallInstance(reason) : null;
        }
    }

    /**
     * 判断对应包名的插件是否以及安装好、可以使用
     *
     * @param packageName
     * @return
     */
    public boolean isPackageInstalled(String packageName) {
        // Null or empty names answer false without touching the map.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        OnLineInstance onLineInstance = getPluginInstance(packageName);
        if (onLineInstance != null) {
            PluginDebugLog.log(TAG, "isPackageInstalled, onLineInstance is not null : " + packageName);
            return isPackageInstalled(onLineInstance);
        }
        PluginDebugLog.log(TAG, "isPackageInstalled, onLineInstance is null : " + packageName);
        return false;
    }

    /**
     * 判断对应包名的插件是否已经下载
     *
     * @param packageName
     * @return
     */
    public boolean isPackageDownloaded(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Mirrors isPackageInstalled, but tests the displayed instance for DownloadedState.
        OnLineInstance onLineInstance = getPluginInstance(packageName);
        if (onLineInstance != null) {
            PluginDebugLog.log(TAG, "isPackageDownloaded, onLineInstance is not null : " + packageName);
            return isPackageDownloaded(onLineInstance);
        }
        PluginDebugLog.log(TAG, "isPackageDownloaded, onLineInstance is null : " + packageName);
        return false;
    }

    /**
     * 快速检查，不进行全部数据进行一次判断，不阻塞
     *
     * @param packageName
     * @return
     */
    public boolean isPackageInstalledFast(String packageName) {
        OnLineInstance onLineInstance;
        // Never waits. With an empty map, or no entry for the package, it falls back to
        // PersistentManager.isPluginInstalledLocal, so it can answer before the registry is
        // filled.
        if (mPlugins.size() > 0) {
            CertainPlugin certainPlugin = mPlugins.get(packageName);
            onLineInstance = certainPlugin != null ? certainPlugin.getDisplayedInstance() : null;
        } else {
            PluginDebugLog.runtimeLog(TAG, "isPackageInstalledFast data is not ready, plugin size is empty");
            onLineInstance = null;
        }
        if (onLineInstance == null) {
            PluginDebugLog.runtimeLog(TAG, "isPackageInstalledFast, onLineInstance is null, "
                    + "try to read status from sp file");
            return PersistentManager.isPluginInstalledLocal(mContext, packageName, "");
        }
        return isPackageInstalled(onLineInstance);
    }

    /**
     * 判断对应包名的插件是否以及安装好、可以使用
     *
     * @param onLineInstance
     * @return
     */
    public boolean isPackageInstalled(OnLineInstance onLineInstance) {
        // An instance counts as installed only if it supports the minimum version and its state
        // object is an InstalledState. Every other state, installing included, answers false.
        if (onLineInstance != null && onLineInstance.isSupportMinVersion()) {
            BasePluginState pluginState = onLineInstance.mPluginState;
            PluginDebugLog.log(TAG, "isPackageInstalled pluginState : " + pluginState.toString());
            if (pluginState instanceof InstalledState) {
                PluginDebugLog.log(TAG, "isPackageInstalled  true");
                return true;
            }
        }
        PluginDebugLog.log(TAG, "isPackageInstalled  false");
        return false;
    }

    /**
     * 判断对应包名的插件是否已经下载
     *
     * @param onLineInstance
     * @return
     */
    public boolean isPackageDownloaded(OnLineInstance onLineInstance) {
        // Same test with DownloadedState, so an instance already installed answers false here.
        if (onLineInstance != null && onLineInstance.isSupportMinVersion()) {
            BasePluginState pluginState = onLineInstance.mPluginState;
            PluginDebugLog.log(TAG, "isPackageDownloaded pluginState : " + pluginState.toString());
            if (pluginState instanceof DownloadedState) {
                PluginDebugLog.log(TAG, "isPackageDownloaded  true");
                return true;
            }
        }
        PluginDebugLog.log(TAG, "isPackageDownloaded  false");
        return false;
    }

    /**
     * 获取全部插件包名列表
     *
     * @return
     */
    public List<String> getAllPluginPkgs() {
        // Copies the keys of the live map at call time, so callers get their own list.
        List<String> appPkgNames = new ArrayList<>();
        for (Map.Entry<String, CertainPlugin> stringCertainPluginEntry : mPlugins.entrySet()) {
            appPkgNames.add(stringCertainPluginEntry.getKey());
        }
        return appPkgNames;
    }

    /**
     * 插件列表本地缓存
     *
     * @return
     */
    public HashMap<String, OnLineInstance> getPluginListMap() {
        HashMap<String, OnLineInstance> hashMap = new HashMap<>();
        // Built from a cloned snapshot. Each entry is keyed by its first instance's package name
        // and maps to the displayed instance; packages without instances are skipped.
        Map<String, CertainPlugin> plugins = ((CloneableMap) mPlugins).clone();
        for (Map.Entry<String, CertainPlugin> entry : plugins.entrySet()) {
            if (entry.getValue().mCertainInstances != null && entry.getValue().mCertainInstances.size() > 0) {
                hashMap.put(entry.getValue().mCertainInstances.get(0).packageName, entry.getValue().getDisplayedInstance());
            }
        }
        return hashMap;
    }

    @Override
    public String toString() {
        return "PluginController{mPlugins=" + mPlugins + '}';
    }

    /**
     * 获取指定插件的安装文件大小
     *
     * @param appPackageName
     * @return
     */
    public long getPluginPackageSize(String appPackageName) {
        // Returns 0 for an unknown package.
        OnLineInstance onLineInstance = getPluginInstance(appPackageName);
        return onLineInstance != null ? onLineInstance.pluginTotalSize : 0;
    }

    /**
     * 处理插件异常，刷新插件状态
     *
     * @param appPackageName 插件包名
     * @param reason         安装状态变更原因
     */
    public void handlePluginException(final String appPackageName, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker. The state object reacts to the reason, and PersistentManager
                // records the exception even when the package is unknown.
                OnLineInstance onLineInstance = getPluginInstance(appPackageName);
                //change plugin state
                if (onLineInstance != null) {
                    onLineInstance.mPluginState.handlePluginException(reason);
                }
                PersistentManager.savePluginException(mContext, appPackageName, reason);
            }
        });
    }

    /**
     * 通知安装插件
     *
     * @param onLineInstance
     * @param reason 　安装插件原因
     */
    public void installPlugin(final OnLineInstance onLineInstance, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resolves the instance the controller tracks, logs the request, then installs
                // only when canInstall accepts the reason and the instance type is not 2. The
                // result comes back through InstallCallback.
                OnLineInstance correspondingInstance = getCorrespondingInstance(onLineInstance);
                if (correspondingInstance != null) {
                    PluginDebugLog.installFormatLog(TAG, "install plugin %s,version:%s,install plugin reason:%s",
                            correspondingInstance.packageName, correspondingInstance.plugin_ver, reason);
                    if (correspondingInstance.mPluginState.canInstall(reason)) {
                        if (correspondingInstance.type != 2) {
                            mPluginInstallationBridge.install(correspondingInstance, reason,
                                    new InstallCallback(correspondingInstance, reason));
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取对应的instance
     *
     * @param onLineInstance
     * @return
     */
    public OnLineInstance getCorrespondingInstance(OnLineInstance onLineInstance) {
        // Walks the instances in list order and returns the first whose compareTo against the
        // given instance is zero or greater. This lets callers pass any copy of an instance and
        // still act on the object the controller tracks. Returns null for a null argument, an
        // empty package name or an unknown package.
        OnLineInstance matchedInstance = null;
        if (onLineInstance != null && !TextUtils.isEmpty(onLineInstance.packageName)) {
            CertainPlugin certainPlugin = mPlugins.get(onLineInstance.packageName);
            if (certainPlugin != null) {
                for (OnLineInstance instance : certainPlugin.mCertainInstances) {
                    if (instance.compareTo(onLineInstance) >= 0) {
                        matchedInstance = instance;
                        break;
                    }
                }
            }
        }
        if (matchedInstance == null && onLineInstance != null) {
            PluginDebugLog.formatLog(TAG, "getCorrespondingInstance miss, plugin packageName:%s,version:%s",
                    onLineInstance.packageName, onLineInstance.plugin_ver);
        }
        return matchedInstance;
    }

    /**
     * 强制开始下载插件
     *
     * @param onLineInstance
     */
    public void forceStartDownload(final OnLineInstance onLineInstance, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the canDownload check that downloadPlugin makes and asks the manager to
                // force-start the matched instance.
                OnLineInstance correspondingInstance = PluginController.getInstance().getCorrespondingInstance(onLineInstance);
                if (correspondingInstance != null) {
                    List<OnLineInstance> list = new ArrayList<>();
                    list.add(correspondingInstance);
                    mPluginDownloadManager.forceStartDownloadPlugin(list, reason);
                }
            }
        });
    }

    /**
     * 通知卸载插件
     *
     * @param onLineInstance
     * @param reason         卸载原因
     */
    public void unInstallPlugin(final OnLineInstance onLineInstance, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Uninstalls only when the state's canUninstall accepts the reason. Mode 1 is
                // recorded in the uninstall pingback for this path.
                OnLineInstance correspondingInstance = getCorrespondingInstance(onLineInstance);
                if (correspondingInstance != null && correspondingInstance.mPluginState.canUninstall(reason)) {
                    PluginDebugLog.installFormatLog(TAG, "uninstall plugin %s,version:%s,uninstall reason:%s",
                            correspondingInstance.packageName, correspondingInstance.plugin_ver, reason);
                    mPluginInstallationBridge.uninstall(correspondingInstance, reason,
                            new PackageDeleteObserver(correspondingInstance, reason, 1));
                }
            }
        });
    }

    /**
     * 进入后台处理正常的插件列表
     * 进行插件的下载更新
     * 进行插件的安装
     */
    private void startProcessing() {
        // A distinct install reason is used only on the first pass after process start. Later
        // passes, from merges or the 30-minute retry, use "auto install".
        String installReason;
        if (isFirstTimeAutoInstall) {
            installReason = "the first time auto install";
        } else {
            installReason = "auto install";
        }
        isFirstTimeAutoInstall = false;
        List<OnLineInstance> onLineInstances = new ArrayList<>();
        // Each plugin may contribute both a download candidate and an install candidate. Installs
        // start immediately, plugin by plugin; downloads are collected and sent as one batch at
        // the end.
        for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
            OnLineInstance needDownloadInstance = entry.getValue().getNeedToDownloadInstance("auto download");
            if (needDownloadInstance != null) {
                onLineInstances.add(needDownloadInstance);
            }
            final OnLineInstance needInstallInstance = entry.getValue().getNeedToInstallInstance(installReason);
            if (needInstallInstance != null) {
                PluginDebugLog.installFormatLog(TAG, "startProcessing start install plugin packageName:%s, version:%s",
                        needInstallInstance.packageName, needInstallInstance.plugin_ver);

                // Instances of type 2 are never installed from here.
                if (2 != needInstallInstance.type) {
                    // A ready patch is merged first. PatchMergeCallbackImplForInstall then either
                    // installs the merged package or falls back to a full download.
                    if (PluginPatchHelper.isPatchReady(needInstallInstance.packageName)) {
                        PluginPatchHelper helper = new PluginPatchHelper();
                        helper.mergePatch(needInstallInstance,
                                new PatchMergeCallbackImplForInstall(needInstallInstance, installReason));
                    } else {
                        mPluginInstallationBridge
                                .install(needInstallInstance, installReason,
                                        new InstallCallback(needInstallInstance, installReason));
                    }

                }

            }
        }
        if (!onLineInstances.isEmpty()) {
            if (DebugLog.isDebug()) {
                for (OnLineInstance onLineInstance : onLineInstances) {
                    PluginDebugLog.downloadFormatLog(TAG,
                            "startProcessing start download plugin " + "packageName:%s,version:%s",
                            onLineInstance.packageName, onLineInstance.plugin_ver);
                }
            }
            // Sent with the reason "auto download", the same reason used to pick each candidate.
            mPluginDownloadManager.download(onLineInstances, "auto download");
        }
    }

    /**
     * 保存插件变动到文件
     *
     * @param currentPlugins
     * @param from           数据来源
     */
    private void notifyPluginListChanged(List<OnLineInstance> currentPlugins, int from) {
        PluginDebugLog.runtimeFormatLog(TAG, "notifyPluginListChanged, changedInstances size: %d, from: %d",
                currentPlugins.size(), from);

        // Local data was just read from persistence, so its keys are not written back. Every other
        // source updates the stored keys from the whole map.
        if (from != CHANGE_FROM_LOCAL) {
            PersistentManager.updatePluginKeys(mContext, mPlugins);
        }

        //通知注册观察者
        for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
            for (OnLineInstance onLineInstance : entry.getValue().mCertainInstances) {
                // Every instance in the map, not only the changed ones, gets the controller as its
                // state observer and a fresh OnLineInstanceProxy. RelyOnInstance objects are also
                // added to mObservers, unwrapped, so they receive list and state events
                // themselves.
                onLineInstance.registerPluginObserver(this);
                if (onLineInstance instanceof RelyOnInstance) {
                    PluginDebugLog.runtimeFormatLog(TAG, "registerInside observer for RelyOnInstance %s",
                            onLineInstance.packageName);
                    registerInside((RelyOnInstance) onLineInstance);
                }
                onLineInstance.setAppProxy(new OnLineInstanceProxy());
            }
        }
        // List observers receive the whole live map; wrappers clone it before crossing threads.
        for (IPluginObserver action : mObservers) {
            action.onPluginListChanged(mPlugins);
        }
        // Each changed instance is persisted and sent to the observers that care about it.
        // startProcessing then acts on the new states.
        for (OnLineInstance onLineInstance : currentPlugins) {
            notifyPluginChanged(onLineInstance, from);
        }
        startProcessing();
    }

    private void notifyPluginListFetched(boolean succ) {
        for (IPluginObserver action : mObservers) {
            // Called after every fetch attempt. succ is false when the fetcher returned null.
            action.onPluginListFetched(succ, mPlugins);
        }
    }

    private void backup2Trash(OnLineInstance onLineInstance) {
        // Copies the installed package to its trash path, creating parent directories first. It
        // runs before a below-minimum uninstall; after a later successful install of the package,
        // emptyTrash(String) removes the copy.
        String installedPath = PluginConfig.getInstalledPluginPath(onLineInstance.packageName,
                onLineInstance.plugin_ver);
        String backUpParh = PluginConfig.getTrashPluginPath(onLineInstance.packageName, onLineInstance.plugin_ver);
        File backupFile = new File(installedPath);
        File targetFile = new File(backUpParh);
        targetFile.getParentFile().mkdirs();
        FileUtils.copyToFile(backupFile, targetFile);
    }

    private boolean canOnLine(OnLineInstance onLineInstance) {
        // Allows going online when the instance supports the minimum version, unless it is offline
        // with the exact reason set by the same-version force update in mergeCertainPlugin. That
        // reason keeps the replaced local copy offline.
        if (onLineInstance.isSupportMinVersion()
                && (!(onLineInstance.mPluginState instanceof OffLineState)
                || !TextUtils.equals("offline local plugin from force update when same version",
                onLineInstance.mPluginState.mStateReason))) {
            return true;
        }
        return false;
    }

    private boolean canForceUpdateSameVersion(OnLineInstance localInstance, OnLineInstance onlineInstance) {
        if (!TextUtils.isEmpty("")) {
            return false;
        }
        // Applies only to the live base package. The versions must compare equal, the online data
        // must have fromSource 4, and the md5 values must differ.
        return TextUtils.equals(onlineInstance.packageName, "com.velreren.live.base")
                && localInstance.compareTo(onlineInstance) == 0
                && onlineInstance.fromSource == 4
                && !TextUtils.equals(localInstance.md5, onlineInstance.md5);
    }

    /**
     * 合并新数据到插件对象
     *
     * @param certainPluginNew 新的插件数据
     * @param currentPlugins   合并后，当前的插件变动结果
     */
    private void mergeCertainPlugin(
            CertainPlugin certainPlugin,
            CertainPlugin certainPluginNew,
            List<OnLineInstance> currentPlugins) {
        // For each incoming instance, looks for a local one that compares equal. A normal match
        // lets the local state absorb the new data through update, which returns the instance to
        // report, or null.
        for (OnLineInstance onLineInstanceNew : certainPluginNew.mCertainInstances) {
            boolean matched = false;
            for (OnLineInstance onLineInstanceLocal : certainPlugin.mCertainInstances) {
                if (onLineInstanceLocal.compareTo(onLineInstanceNew) == 0) {
                    // On a same-version force update, the local copy is taken offline when allowed
                    // and both copies are reported. matched stays false, so the new instance is
                    // appended as a separate entry.
                    if (canForceUpdateSameVersion(onLineInstanceLocal, onLineInstanceNew)) {
                        PluginDebugLog.runtimeFormatLog(TAG, "force update same version for plugin %s, version %s, local md5:%s, online md5:%s",
                                onLineInstanceNew.packageName, onLineInstanceNew.plugin_ver, onLineInstanceLocal.md5, onLineInstanceNew.md5);
                        if (onLineInstanceLocal.canOffLine("offline local plugin from force update when same version")) {
                            onLineInstanceLocal.switchToOffLineState("offline local plugin from force update when same version");
                            currentPlugins.add(onLineInstanceLocal);
                        }
                        currentPlugins.add(onLineInstanceNew);
                        // Goes on scanning the remaining local instances instead of leaving the
                        // loop.
                        continue;
                    }
                    matched = true;
                    OnLineInstance changedInstances = onLineInstanceLocal.mPluginState.update(onLineInstanceNew);
                    if (changedInstances != null) {
                        currentPlugins.add(changedInstances);
                    }
                    break;
                }
            }
            // An unmatched instance is attached to this CertainPlugin and appended to its list.
            if (!matched) {
                onLineInstanceNew.certainPlugin = certainPlugin;
                certainPlugin.mCertainInstances.add(onLineInstanceNew);
                // If the entry just before the new one was uninstalled with a reason containing
                // "manually uninstall", a new instance still in OriginalState is marked
                // uninstalled with that reason too.
                int index = certainPlugin.mCertainInstances.indexOf(onLineInstanceNew);
                if (index > 0) {
                    OnLineInstance previousInstance = certainPlugin.mCertainInstances.get(index - 1);
                    if (previousInstance.mPluginState instanceof UninstalledState
                            && previousInstance.mPluginState.mStateReason != null
                            && previousInstance.mPluginState.mStateReason.contains("manually uninstall")) {
                        if (onLineInstanceNew.mPluginState instanceof OriginalState) {
                            onLineInstanceNew.switchToUninstalledState("manually uninstall");
                        }
                    }
                }
                currentPlugins.add(onLineInstanceNew);
            }
        }
    }

    /**
     * ConcurrentHashMap whose clone builds a new map from the controller's mPlugins, whatever the
     * receiver is, and replaces each CertainPlugin with its clone().
     */
    private class CloneableMap extends ConcurrentHashMap<String, CertainPlugin> {

        @Override
        public Map<String, CertainPlugin> clone() {
            CloneableMap cloneableMap = new CloneableMap();
            for (Map.Entry<String, CertainPlugin> stringCertainPluginEntry : mPlugins.entrySet()) {
                cloneableMap.put(stringCertainPluginEntry.getKey(),
                        stringCertainPluginEntry.getValue().clone());
            }
            return cloneableMap;
        }
    }

    private void emptyTrash(final String pkgName) {
        // Deletes at most one file: the first .apk in the trash directory whose name starts with
        // the package name. A missing directory gives a null listing, and nothing happens.
        File trash = new File(PluginConfig.getPluginTrashPath());
        File[] listFiles = trash.listFiles();
        if (listFiles != null) {
            for (File f : listFiles) {
                if (f.getName().startsWith(pkgName) && f.getName().endsWith(".apk")) {
                    f.delete();
                    break;
                }
            }
        }
    }

    private void emptyTrash() {
        // Removes the whole trash directory with FileUtils.deleteFiles. It is scheduled five
        // minutes after init.
        String trashPath = PluginConfig.getPluginTrashPath();
        File f = new File(trashPath);
        FileUtils.deleteFiles(f);
    }

    private void mergeIntoPlugins(List<CertainPlugin> certainPluginsNew, final int from) {
        PluginDebugLog.formatLog(TAG, "mergeIntoPlugins from: %d,and data size:%d", from, certainPluginsNew.size());
        if (DebugLog.isDebug()) {
            for (CertainPlugin certainPlugin : certainPluginsNew) {
                for (OnLineInstance onLineInstance : certainPlugin.mCertainInstances) {
                    PluginDebugLog.formatLog(TAG, "mergeIntoPlugins packageName:%s,plugin_ver:%s",
                            onLineInstance.packageName, onLineInstance.plugin_ver);
                }
            }
        }
        // Collects the instances that changed during this merge. add refuses an instance already
        // in the list, compared by equals, so an instance reported by several steps is notified
        // once.
        List<OnLineInstance> currentPlugins = new ArrayList<OnLineInstance>() {
            @Override
            public boolean add(OnLineInstance onLineInstance) {
                return !contains(onLineInstance) && super.add(onLineInstance);
            }
        };
        Map<CertainPlugin, Boolean> flags = null;
        // For network data, every plugin already known starts flagged for offline, and packages
        // found in the new data are set back to false in the loop below. In debug builds, packages
        // in PluginConfigNew.sOfflineWhiteList start at false, so a network merge never takes them
        // offline.
        if (from == CHANGE_FROM_NET) {
            flags = new HashMap<>();
            for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
                if (DebugLog.isDebug()) {
                    String appPackageName = entry.getValue().getPackageName();
                    if (PluginConfigNew.sOfflineWhiteList.contains(appPackageName)) {
                        flags.put(entry.getValue(), false);
                    } else {
                        // 默认标记为待离线，新数据中存在时再改为false
                        flags.put(entry.getValue(), true);
                    }
                } else {
                    // 默认标记为待离线，新数据中存在时再改为false
                    flags.put(entry.getValue(), true);
                }
            }
        } else if (from == PluginController.CHANGE_FROM_LOCAL) {
            // Restored local instances whose onRestore returns true are treated as changed, so
            // they get persisted and notified.
            for (final CertainPlugin certainPlugin : certainPluginsNew) {
                for (final OnLineInstance onLineInstance : certainPlugin.mCertainInstances) {
                    if (onLineInstance.mPluginState.onRestore()) {
                        PluginDebugLog
                                .runtimeLog(PluginController.TAG, "onLineInstance state restore to " + onLineInstance.mPluginState);
                        currentPlugins.add(onLineInstance);
                    }
                }
            }
        } else if (from == PluginController.CHANGE_FROM_BUILT_IN) {
            // Records built-in package names for isBuiltIn.
            if (mBuiltInPackages == null) {
                mBuiltInPackages = new ArrayList<>(2);
            }
            for (CertainPlugin certainPlugin : certainPluginsNew) {
                mBuiltInPackages.add(certainPlugin.getPackageName());
            }
        }
        // A package not yet in the map is inserted whole, and all its instances count as changed.
        // A known package is merged instance by instance.
        for (CertainPlugin certainPluginNew : certainPluginsNew) {
            CertainPlugin certainPlugin = mPlugins.get(certainPluginNew.getPackageName());
            if (certainPlugin == null) {
                mPlugins.put(certainPluginNew.getPackageName(), certainPluginNew);
                currentPlugins.addAll(certainPluginNew.mCertainInstances);
            } else {
                if (flags != null) {
                    // Marks the existing plugin as present in the network data, so it is not taken
                    // offline.
                    flags.put(certainPlugin, false);
                }
                mergeCertainPlugin(certainPlugin, certainPluginNew, currentPlugins);
            }
        }
        // Only network merges reach the online/offline step, after every package in the new data
        // has cleared its flag.
        if (flags != null) {
            handlePluginOnlineAndOffline(certainPluginsNew, currentPlugins, flags);
        }

        // Both checks run on the updated map after the merge, and each may add instances to the
        // changed list before it is notified.
        handleNotSupportedPlugins(currentPlugins);
        handleAutoUninstallPlugins(currentPlugins);

        //clear offline plugin data
        if (from == CHANGE_FROM_NET) {
            clearOffLinePluginData();
        }

        // When the merge changed nothing, nothing is persisted or notified and startProcessing
        // does not run.
        if (!currentPlugins.isEmpty()) {
            notifyPluginListChanged(currentPlugins, from);
        }

        // Pre-downloads are cleaned after each network merge, once the new list is in place.
        if (from == CHANGE_FROM_NET) {
            PreDownloadManager.getInstance().cleanPreDownload();
        }
    }

    private void handleAutoUninstallPlugins(List<OnLineInstance> changedInstances) {
        // Stays off unless the preference is set. Each changed instance is checked against its
        // plugin's highest version, which must allow auto uninstall, and against its installed
        // instance, which must accept the uninstall reason.
        boolean autoUninstallSwitch = SharedPreferencesFactory.get(mContext, PLUGIN_AUTOUNISTALL_SWITCH, false);
        if (!autoUninstallSwitch) {
            PluginDebugLog.runtimeLog(TAG, "fusion switch config not allow auto uninstall");
            return;
        }
        PluginDebugLog.installFormatLog(TAG,
                "handleAutoUninstallPlugins start, changedInstances size: " + changedInstances.size());
        for (OnLineInstance onLineInstance : changedInstances) {
            String packageName = onLineInstance.packageName;
            CertainPlugin plugin = mPlugins.get(packageName);
            if (plugin == null) {
                continue;
            }
            OnLineInstance instance = plugin.getHighestVersionInstance();
            boolean notAllowAutoUninstall = instance == null || !instance.shouldAutoUninstall();
            if (notAllowAutoUninstall) {
                continue;
            }
            OnLineInstance installedInstance = plugin.getInstalledInstance();
            // Without an installed instance that accepts "uninstall from cloud config", there is
            // nothing to uninstall.
            if (installedInstance == null
                    || !installedInstance.mPluginState.canUninstall("uninstall from cloud config")) {
                PluginDebugLog.installFormatLog(TAG,
                        "handleAutoUninstallPlugins not found installed plugin for %s",
                        onLineInstance.packageName);
                continue;
            }
            // Example: install 6 days ago, launch 7 days ago and app installed 30 days ago all
            // differ from now by more than 432,000,000 ms, so the plugin is uninstalled with mode
            // 2. A launch 4 days ago blocks it. A stored time of 0 gives a difference far above
            // the limit, so it counts as overdue.
            long lastInstallTime = PluginQosCache.getLastInstallTime(mContext, packageName);
            long lastLaunchTime = PluginQosCache.getLastLaunchTime(mContext, packageName);
            long appInstallTime = ApkUtil.getAppInstallTime(mContext);
            long now = System.currentTimeMillis();
            boolean overdueInstall = now - lastInstallTime > MIN_AUTOUNINSTALL_INTERVAL;
            boolean overdueLaunch = now - lastLaunchTime > MIN_AUTOUNINSTALL_INTERVAL;
            boolean shouldDelete = overdueInstall && overdueLaunch && (now - appInstallTime > MIN_AUTOUNINSTALL_INTERVAL);

            if (shouldDelete) {
                PluginPingbackUtils.deliverClickPingback(installedInstance.packageName, "plugin_status",
                        "plugin_delete", "plugin_center", null);
                PluginDebugLog.installFormatLog(TAG,
                        "handleAutoUninstallPlugins plugin %s with version %s need to be uninstalled",
                        installedInstance.packageName, installedInstance.plugin_ver);
                mPluginInstallationBridge.uninstall(installedInstance,
                        "uninstall from cloud config",
                        new PackageDeleteObserver(installedInstance, "uninstall from cloud config", 2));
            } else {
                PluginDebugLog.installFormatLog(TAG,
                        "handleAutoUninstallPlugins plugin %s, condition not meet when install/launch time not meet, appInstall: %d, install: %d, launch: %d, current: %d",
                        packageName, appInstallTime, lastInstallTime, lastLaunchTime, now);
            }


        }
    }

    private void handleNotSupportedPlugins(List<OnLineInstance> changedInstances) {
        // Scans every instance in the map, not only the changed ones, and checks its version
        // against the plugin's supported minimum through PluginLocalPolicy.
        PluginDebugLog.installFormatLog(TAG, "handleNotSupportedPlugins start, changedInstances size: %s",
                changedInstances.size());
        for (Map.Entry<String, CertainPlugin> entry : mPlugins.entrySet()) {
            for (OnLineInstance onLineInstance : entry.getValue().mCertainInstances) {
                if (!PluginLocalPolicy
                        .isSupportVersion(onLineInstance.packageName, onLineInstance.plugin_ver, entry.getValue().getSupportMinVersion())) {
                    PluginDebugLog.installFormatLog(TAG,
                            "handleNotSupportedPlugins not support version," + "packageName:%s,support_min:%s,plugin_version:%s",
                            onLineInstance.packageName, entry.getValue().getSupportMinVersion(), onLineInstance.plugin_ver);
                    // Instances already offline or uninstalled are only logged. Others are
                    // switched offline, backed up to trash and uninstalled with mode 3; if offLine
                    // refuses, only the pingback is sent.
                    if (onLineInstance.mPluginState instanceof OffLineState) {
                        PluginDebugLog.installFormatLog(TAG,
                                "handleNotSupportedPlugins, plugin %s already in offline state", onLineInstance.packageName);
                    } else if (onLineInstance.mPluginState instanceof UninstalledState) {
                        PluginDebugLog.installFormatLog(TAG,
                                "handleNotSupportedPlugins, plugin %s is uninstalled", onLineInstance.packageName);
                    } else {
                        if (onLineInstance.mPluginState.offLine("offline plugin below min")) {
                            PluginPingbackUtils.deliverOffline(onLineInstance, 2,
                                    "offline plugin below min");
                            backup2Trash(onLineInstance);
                            mPluginInstallationBridge.uninstall(onLineInstance,
                                    "below minimum version",
                                    new PackageDeleteObserver(onLineInstance,
                                            "below minimum version", 3));
                            PluginDebugLog.installFormatLog(TAG,
                                    "handleNotSupportedPlugins offline plugin %s for blow min!", onLineInstance.packageName);
                        } else {
                            PluginPingbackUtils.deliverOffline(onLineInstance, 2,
                                    "offline plugin below min");
                        }
                    }
                    // Every below-minimum instance is reported as changed, whichever branch it
                    // took.
                    changedInstances.add(onLineInstance);
                }
            }
        }
    }

    /**
     * 处理插件上下线
     *
     * @param certainPluginsNew
     * @param currentPlugins
     * @param flags
     */
    private void handlePluginOnlineAndOffline(List<CertainPlugin> certainPluginsNew, List<OnLineInstance> currentPlugins, Map<CertainPlugin, Boolean> flags) {
        // Flag true: the package is removed from mPlugins, and each instance allowed to go offline
        // is switched offline, reported and, if the switch succeeded, uninstalled with mode 4.
        // Flag false: an instance allowed to go online is brought online only if the new data
        // holds an equal-comparing version and canOnLine agrees. Instances skipped by continue are
        // not reported.
        for (Map.Entry<CertainPlugin, Boolean> entry : flags.entrySet()) {
            for (OnLineInstance onLineInstance : entry.getKey().mCertainInstances) {
                if (entry.getValue()) {
                    // 离线标记，仅仅处理mPlugins中的离线插件
                    mPlugins.remove(entry.getKey().getPackageName());
                    if (onLineInstance.mPluginState.canOffLine("offline plugin by no network data")) {
                        boolean offlineSucceed = onLineInstance.mPluginState.offLine("offline plugin by no network data");
                        PluginPingbackUtils.deliverOffline(onLineInstance, 1,
                                "offline plugin by no network data");
                        if (offlineSucceed) {
                            mPluginInstallationBridge.uninstall(onLineInstance,
                                    "offline plugin by no network data",
                                    new PackageDeleteObserver(onLineInstance,
                                            "offline plugin by no network data", 4));
                            PluginDebugLog.installFormatLog(TAG,
                                    "mergeIntoPlugins offline plugin and packageName:%s,plugin_ver:%s,plugin_grey_ver:%s,"
                                            + "offlineReason:%s", onLineInstance.packageName, onLineInstance.plugin_ver,
                                    onLineInstance.plugin_gray_ver, "offline plugin by no network data");
                        }
                    } else {
                        continue;
                    }
                } else {
                    if (onLineInstance.mPluginState.canOnLine()) {
                        boolean hasFind = false;
                        // Looks in the new data for the same package and an instance that compares
                        // equal; the inner breaks stop at the first match.
                        for (CertainPlugin certainPlugin : certainPluginsNew) {
                            if (TextUtils.equals(onLineInstance.packageName, certainPlugin.getPackageName())) {
                                for (OnLineInstance certainInstance : certainPlugin.mCertainInstances) {
                                    if (onLineInstance.compareTo(certainInstance) == 0) {
                                        hasFind = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        if (hasFind && canOnLine(onLineInstance)) {
                            onLineInstance.mPluginState.onLine("online plugin by network data");
                            PluginDebugLog.installFormatLog(TAG,
                                    "mergeIntoPlugins online plugin " + "and packageName:%s,plugin_ver:%s,plugin_grey_ver"
                                            + ":%s,onlineReason:%s",
                                    onLineInstance.packageName, onLineInstance.plugin_ver,
                                    onLineInstance.plugin_gray_ver, "online plugin by network data");
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                currentPlugins.add(onLineInstance);
            }
        }
    }

    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> certainPlugins) {
        // Delegates to EmptyPluginObserver. The controller's own list events reach mObservers
        // through notifyPluginListChanged instead.
        super.onPluginListChanged(certainPlugins);
    }

    @Override
    public void onPluginStateChanged(OnLineInstance changedInstance) {
        // Called by an instance whose observer is this controller whenever its state changes. The
        // change is persisted and passed to observers, then the live base broadcast is considered.
        PluginDebugLog.installLog(TAG, "onPluginStateChange===>msg: "
                + (changedInstance == null ? "changedInstance is null"
                : "changedInstance plugin: " + changedInstance.packageName + ", "
                + "state: " + changedInstance.mPluginState.toString()));
        notifyPluginChanged(changedInstance, -1);
        notifyLivenetStateChanged(changedInstance);
    }

    private void registerInside(IPluginObserver onLineInstance) {
        // Duplicates are found with equals, which BackToRegisterThread delegates to the wrapped
        // observer, so registering the same observer twice keeps one entry.
        if (!mObservers.contains(onLineInstance)) {
            mObservers.add(onLineInstance);
        }
    }

    @Override
    public void registerPluginObserver(IPluginObserver action) {
        // Looper.myLooper() is null on a thread without a Looper; the wrapper then falls back to
        // the main Looper.
        Looper looper = Looper.myLooper();
        registerInside(new BackToRegisterThread(action, looper));
        // Registration also triggers a refetch when an earlier fetch succeeded, none is running,
        // and the last success is older than 12 hours. The fetch itself is posted to the worker.
        if (!duringFetching && lastFetchTime != 0
                && System.currentTimeMillis() - lastFetchTime > UPDATE_INTERVAL) {
            fetchPluginList();
        }
    }

    @Override
    public void unRegisterPluginObserver(IPluginObserver action) {
        // A wrapper with no Looper is enough to remove the registered one, because equality
        // compares only the wrapped observer.
        BackToRegisterThread unRegisterThread = new BackToRegisterThread(action, null);
        mObservers.remove(unRegisterThread);
    }

    /**
     * 手动暂停插件下载
     *
     * @param onLineInstance
     * @param reason
     */
    public void pauseDownload(final OnLineInstance onLineInstance, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnLineInstance correspondingInstance = getCorrespondingInstance(onLineInstance);
                // Pauses only when the state's canPauseDownload accepts the reason.
                if (correspondingInstance != null && correspondingInstance.mPluginState.canPauseDownload(reason)) {
                    mPluginDownloadManager.forcePauseDownload(correspondingInstance, reason);
                }
            }
        });
    }

    public int queryDownloadStatus(OnLineInstance onLineInstance) {
        if (onLineInstance != null) {
            // Prefers the download object's original URL when it is non-empty, otherwise the
            // instance URL, and asks the universal downloader for that task's status. A null
            // instance gives -1.
            String downloadUrl = onLineInstance.mPluginDownloadObject != null
                    && !TextUtils.isEmpty(onLineInstance.mPluginDownloadObject.originalUrl)
                    ? onLineInstance.mPluginDownloadObject.originalUrl : onLineInstance.url;
            return UniversalDownloadWrapper.queryDownloadTaskStatus(downloadUrl);
        }
        return -1;
    }

    /**
     * 拉取插件信息
     */
    public void fetchPluginList() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dropped, not queued, before init, because mPluginListFetcher and the merge
                // depend on initInside's setup.
                if (!mIsInit) {
                    return;
                }
                // While a request is outstanding, later calls are dropped until the callback
                // clears the flag.
                if (!duringFetching) {
                    duringFetching = true;
                    mPluginListFetcher.getPluginList(new Callback<List<CertainPlugin>>() {
                        @Override
                        public void onCallback(List<CertainPlugin> certainPlugins) {
                            if (PluginDebugLog.isDebug() && certainPlugins != null) {
                                for (CertainPlugin certainPlugin : certainPlugins) {
                                    for (OnLineInstance onLineInstance : certainPlugin.mCertainInstances) {
                                        PluginDebugLog.formatLog(TAG, "fetchPluginList packageName:%s,version:%s",
                                                onLineInstance.packageName, onLineInstance.plugin_ver);
                                    }
                                }
                            }
                            // Cleared before the merge, so the flag is reset even when the list is
                            // null.
                            duringFetching = false;
                            // A null list means the fetch failed: no merge, no lastFetchTime
                            // update, and observers get succ=false. An empty list is still merged
                            // under CHANGE_FROM_NET, which leaves every known plugin flagged for
                            // offline; it is not persisted and is reported as a fetch failure with
                            // code 50.
                            if (certainPlugins != null) {
                                lastFetchTime = System.currentTimeMillis();
                                mergeIntoPlugins(certainPlugins, CHANGE_FROM_NET);
                            }
                            notifyPluginListFetched(certainPlugins != null);

                            if (certainPlugins != null && (!certainPlugins.isEmpty())) {
                                // Only a non-empty list is written as the stored plugin JSON.
                                PersistentManager.updatePluginJson(mContext, certainPlugins);
                            } else {
                                PluginPingbackUtils
                                        .deliverFetchPluginsFailed(PluginConfigNew.getConfigLastUpdateTimeTemp(mContext),
                                                50);
                            }
                            // 标记已经完成获取插件列表，不再需要等待合并
                            mShouldWaitMerge = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 定时重试插件的下载和安装
     */
    public void retryDownloadPlugins(long interval) {
        // Reschedules itself after each run with the fixed 30-minute interval, whatever interval
        // started it, so one call sets up an endless loop on the worker.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startProcessing();
                retryDownloadPlugins(RETRY_DOWNLOAD_PLUGINS_INTERVAL);
            }
        }, interval);
    }

    public boolean isBuiltIn(String packageName) {
        boolean isBuiltIn = false;
        // Linear scan of the built-in names; answers false before the built-in merge has run.
        if (mBuiltInPackages != null) {
            for (String pkg : mBuiltInPackages) {
                if (TextUtils.equals(packageName, pkg)) {
                    isBuiltIn = true;
                    break;
                }
            }
        }
        PluginDebugLog.log(TAG, "isBuiltIn: " + packageName + "; " + isBuiltIn + " - " + mBuiltInPackages);
        return isBuiltIn;
    }

    public String dumpAllPluginData() {
        // Builds a text report from a cloned snapshot: each package followed by its instances'
        // JSON, then the last stored network response and the stored exception log, each only when
        // present.
        Map<String, CertainPlugin> localPlugins = ((CloneableMap) mPlugins).clone();
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, CertainPlugin> entry : localPlugins.entrySet()) {
            builder.append(entry.getKey() + " : \n");
            for (OnLineInstance instance : entry.getValue().mCertainInstances) {
                builder.append(instance.toJsonStr() + "\n\n");
            }
        }

        // 最后一次网络请求的数据内容
        String netContent = SPBigStringFileFactory.getInstance(mContext).getKeyMergeFromSPSync("SP_KEY_FOR_PLUGIN_JSON", null, "SP_KEY_FOR_PLUGIN_JSON");
        if (netContent != null) {
            builder.append("最近一次网络请求数据：");
            builder.append("\n");
            builder.append(netContent);
            builder.append("\n");
        }


        // 插件异常日志
        String exceptionLog = PersistentManager.getPluginSP(mContext, "SP_KEY_FOR_PLUGIN_EXCEPTION");
        if (exceptionLog != null) {
            builder.append("插件异常日志：");
            builder.append("\n");
            builder.append(exceptionLog);
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Stateless adapter attached to every instance by notifyPluginListChanged. Instances use it to
     * request installs, unregister themselves, and query or stop running plugins through the
     * singleton and IPCPlugNative.
     */
    private static class OnLineInstanceProxy implements IPluginAppProxy {

        @Override
        public void installPlugin(OnLineInstance instance, String reason) {
            // Goes through the posted installPlugin, so the request is resolved and checked on the
            // worker.
            PluginController.getInstance().installPlugin(instance, reason);
        }

        @Override
        public void unregisterObserver(RelyOnInstance relyOnInstance) {
            PluginController.getInstance().unRegisterPluginObserver(relyOnInstance);
        }

        @Override
        public boolean isPluginRunning(OnLineInstance instance) {
            return IPCPlugNative.isPluginRunning(instance.packageName);
        }

        @Override
        public boolean canKillBackgroundPlugin(OnLineInstance instance) {
            // Returns whatever killBackgroundPlugin reports for the package.
            return IPCPlugNative.getInstance().killBackgroundPlugin(instance.packageName);
        }

    }

    /**
     * Continuation for startProcessing's patch merge; it holds the instance and the install reason
     * to carry on with.
     */
    private class PatchMergeCallbackImplForInstall implements PluginPatchHelper.PatchMergeCallback {

        private OnLineInstance toInstallInstance;
        private String installReason;

        public PatchMergeCallbackImplForInstall(OnLineInstance toInstallInstance,
                                                String installReason) {
            this.toInstallInstance = toInstallInstance;
            this.installReason = installReason;
        }

        @Override
        public void onFailed(String reason) {
            // Clears the patch URL and md5, marks mergeFailedVer and moves the instance to
            // DownloadFailedState. It then reports code 3003 and requests a download with "auto
            // download".
            PluginDebugLog.formatLog(TAG, "toInstallInstance merge failed, pkgName: %s, reason: %s ",
                    toInstallInstance.packageName, reason);
            toInstallInstance.patch_url = "";
            toInstallInstance.patch_md5 = "";
            toInstallInstance.mergeFailedVer = "plugin_patch_merge_failed";
            toInstallInstance.switchToDownloadFailedState("plugin_patch_merge_failed",
                    toInstallInstance.mPluginDownloadObject);
            PluginPingbackUtils.deliverPatchMergeFailed(toInstallInstance, 3003);
            List<OnLineInstance> list = new ArrayList<>();
            list.add(toInstallInstance);
            mPluginDownloadManager.download(list, "auto download");
        }

        @Override
        public void onSuccess() {
            PluginDebugLog.log(TAG, "toInstallInstance merge success, pkgName: "
                    + toInstallInstance.packageName);
            PluginPingbackUtils.deliverPatchMergeSuccess(toInstallInstance);
            // Installs through the posted installPlugin, which resolves the instance again and
            // re-checks canInstall.
            installPlugin(toInstallInstance, installReason);
        }
    }

    /**
     * Binder stub passed to the installer. Its results may arrive on another thread, so each
     * callback re-posts itself to the worker Handler, keeping state changes in line with the
     * controller's other work.
     */
    public class InstallCallback extends IInstallCallBack.Stub {

        public OnLineInstance mOnLineInstance;
        private final String mReason;
        private final boolean isUpdate;

        public InstallCallback(OnLineInstance onLineInstance, String reason) {
            mOnLineInstance = onLineInstance;
            mReason = reason;
            // isUpdate is fixed at construction: true when a lower version was installed at that
            // moment. It is sent with the success or error pingback.
            final OnLineInstance installedInstance = mOnLineInstance.getLowerVersionInstalledInstance();
            isUpdate = installedInstance != null;
        }

        @Override
        public void onPackageInstalled(final PluginLiteInfo pluginLiteInfo) throws RemoteException {
            // If not already on the worker Looper, posts the same call there and returns; the
            // posted run then takes the else branch.
            if (Looper.myLooper() != mHandler.getLooper()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPackageInstalled(pluginLiteInfo);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Stores the installer's info with failReason 0 for debug inspection.
                PluginDebugCacheProxy.getInstance()
                        .savePluginInstallState(mContext, getInstallState(pluginLiteInfo, 0));
                if (mOnLineInstance != null) {
                    // 设置为自己处理插件状态变更
                    mOnLineInstance.mPluginObserver = PluginController.this;
                    // Copies the installer's info into the instance before its state is set to
                    // installed.
                    mOnLineInstance.combine(pluginLiteInfo);
                    if (!TextUtils.isEmpty(mOnLineInstance.patch_url)) {
                        // 安装成功并上报后清空补丁信息
                        mOnLineInstance.patch_url = "";
                        mOnLineInstance.patch_md5 = "";
                        mOnLineInstance.mergeFailedVer = "";
                        PluginPingbackUtils.deliverPatchInstallSuccess(mOnLineInstance);
                    }
                    // After the state change, the downloaded file is deleted, a success pingback
                    // is sent and the install times are recorded. A self-launching plugin is
                    // started, and the trash copy backup2Trash made for this package is removed.
                    mOnLineInstance.mPluginState.installed(mReason);
                    if (mPluginDownloadManager != null) {
                        mPluginDownloadManager.deleteDownloadedPlugin(mOnLineInstance);
                    }
                    PluginPingbackUtils.deliverInstallSuccess(mOnLineInstance, isUpdate);
                    notifyPluginInstalled(mOnLineInstance, mReason);
                    startSelfLaunchPlugin(mOnLineInstance);
                    emptyTrash(mOnLineInstance.packageName);
                    PluginDebugLog.installFormatLog(TAG,
                            "plugin %s onPackageInstalled,version:%s", mOnLineInstance.packageName,
                            mOnLineInstance.plugin_ver);
                }
            }
        }

        private String getInstallState(PluginLiteInfo pluginLiteInfo, int failReason) {
            // Serializes the info and adds failReason to it. A null info gives an empty string; a
            // parse failure gives the unmodified JSON.
            if (pluginLiteInfo == null) {
                return "";
            }
            String result = pluginLiteInfo.toJson();
            try {
                JSONObject jsonObject = new JSONObject(result);
                jsonObject.put("failReason", failReason);// 添加失败原因
                return jsonObject.toString();
            } catch (Exception e) {
                return result;
            }
        }

        @Override
        public void onPackageInstallFail(final PluginLiteInfo pluginLiteInfo, final int failReason) throws RemoteException {
            // Same re-post rule as onPackageInstalled.
            if (Looper.myLooper() != mHandler.getLooper()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPackageInstallFail(pluginLiteInfo, failReason);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                String packageName = pluginLiteInfo.packageName;
                PluginDebugCacheProxy.getInstance()
                        .savePluginInstallState(mContext, getInstallState(pluginLiteInfo, failReason));
                if (mOnLineInstance != null) {
                    // 设置为自己处理插件状态变更
                    mOnLineInstance.mPluginObserver = PluginController.this;
                    // On failure, as on success, the patch URL and md5 are cleared, and the patch
                    // failure is reported with the installer's code.
                    if (!TextUtils.isEmpty(mOnLineInstance.patch_url)) {
                        // patch插件合并时，安装失败，需要上报，也要重置
                        mOnLineInstance.patch_url = "";
                        mOnLineInstance.patch_md5 = "";
                        PluginPingbackUtils.deliverPatchInstallFailed(mOnLineInstance, failReason);
                    }
                    // The stored reason appends the code: reason "auto install" with code 3
                    // becomes "auto install, code:3".
                    mOnLineInstance.mPluginState.installFailed(mReason + ", code:" + failReason);
                    PluginPingbackUtils.deliverInstallError(mOnLineInstance, isUpdate, failReason);
                    // startSelfLaunchPlugin runs after a failed install as well.
                    startSelfLaunchPlugin(mOnLineInstance);
                    PluginDebugLog.installFormatLog(TAG,
                            "plugin %s onPackageInstallFail,version:%s,fail reason:%s", packageName,
                            mOnLineInstance.plugin_ver, failReason);
                }
            }
        }
    }

    //完成业务插件启动
    private void startSelfLaunchPlugin(OnLineInstance onLineInstance) {
        // Starts specific plugins right after their install result: the traffic plugin, the
        // dementor plugin in debug builds only, and the BI plugin.
        if (onLineInstance != null) {
            if ("com.velreren.traffic".equals(onLineInstance.packageName)) {
                QiyiTrafficPluginAction.startTrafficPlugin();
            }
            if (DebugLog.isDebug() && "domain.qiyi.dementor"
                    .equals(onLineInstance.packageName)) {
                QiyiDementorPluginAction.startDementorPlugin();
            }
            if ("tv.pps.bi.biplugin".equals(onLineInstance.packageName)) {
                BIPluginAction.tryStartBiPlugin(QyContext.sAppContext);
            }
        }
    }

    private void startCriticalPluginsASAP() {
        // Called first in onInitOver; each starter checks availability on its own.
        startTrafficPlugin();
        startDementorPlugin();
    }

    private void startTrafficPlugin() {
        // Starts only when its action class reports it available; otherwise startSelfLaunchPlugin
        // starts it once installed.
        if (QiyiTrafficPluginAction.isTrafficPluginAvailable()) {
            QiyiTrafficPluginAction.startTrafficPlugin();
        }
    }

    private void startDementorPlugin() {
        // Debug builds only. If it is not installed yet, startSelfLaunchPlugin starts it after its
        // install.
        if (DebugLog.isDebug() && QiyiDementorPluginAction.isDementorPluginInstalled()) {
            DebugLog.d(TAG, "Dementor is install,start is directly!");
            QiyiDementorPluginAction.startDementorPlugin();
        } else {
            DebugLog.d(TAG, "Dementor is not install,start it when installed!");
        }
    }

    /**
     * Uninstall result handler. mUninstallMode goes to the uninstall pingback: 1 from
     * unInstallPlugin, 2 from handleAutoUninstallPlugins, 3 from handleNotSupportedPlugins and 4
     * from handlePluginOnlineAndOffline.
     */
    private class PackageDeleteObserver extends IUninstallCallBack.Stub {
        private final OnLineInstance mOnLineInstance;
        private final String mReason;
        private int mUninstallMode;

        public PackageDeleteObserver(OnLineInstance instance, String reason, int uninstallMode) {
            mOnLineInstance = instance;
            mReason = reason;
            this.mUninstallMode = uninstallMode;
        }

        @Override
        public void onPackageUninstalled(final PluginLiteInfo pluginLiteInfo, final int code) throws RemoteException {
            // Re-posts to the worker like InstallCallback does.
            if (Looper.myLooper() != mHandler.getLooper()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPackageUninstalled(pluginLiteInfo, code);
                        } catch (RemoteException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                });
            } else {
                mOnLineInstance.mPluginObserver = PluginController.this;
                if (mOnLineInstance.mPluginDownloadObject != null) {
                    // Resets the download object's byte count on every outcome.
                    mOnLineInstance.mPluginDownloadObject.downloadedBytes = 0;
                }
                // Codes 1 and 3 count as success; any other code moves the state to
                // uninstall-failed with the code appended to the reason.
                if (code == 1 || code == 3) {
                    PluginDebugLog.installFormatLog(TAG, "%s uninstall success reason:%s,code:%d",
                            mOnLineInstance.packageName, mReason, code);
                    mOnLineInstance.mPluginState.uninstalled(mReason);
                } else {
                    PluginDebugLog.installFormatLog(TAG, "%s,uninstall fail reason:%s,code %d",
                            mOnLineInstance.packageName, mReason, code);
                    mOnLineInstance.mPluginState.uninstallFailed(mReason + ", code: " + code);
                }
                PluginPingbackUtils.deliverUninstall(mOnLineInstance, mUninstallMode, mReason);
                // When the resulting state reason is exactly "manually uninstall", every instance
                // of the package with a lower version is also marked uninstalled.
                if ("manually uninstall".equals(mOnLineInstance.mPluginState.mStateReason)) {
                    CertainPlugin certainPlugin = mPlugins.get(mOnLineInstance.packageName);
                    if (certainPlugin != null) {
                        for (OnLineInstance tempInstance : certainPlugin.mCertainInstances) {
                            if (VersionUtils.comparePluginVersion(tempInstance, mOnLineInstance) < 0) {
                                tempInstance.switchToUninstalledState("higher version plugin has been uninstalled, "
                                        + mReason);
                            }
                        }
                    }
                }
                // For an instance loaded from sdcard whose apk is gone, unloadSdcardInstance
                // returns it to the network data.
                if (mOnLineInstance.isFromSdcard()) {
                    boolean sdcardApkExist = PluginConfig
                            .isInstallLocalPlugin(mContext, mOnLineInstance.packageName);
                    if (!sdcardApkExist) {
                        PluginDebugLog.installFormatLog(TAG,
                                "%s sdcard apk not found, restore to network onlineInstance", mOnLineInstance.packageName);
                        mOnLineInstance.unloadSdcardInstance();
                    }
                }
            }
        }
    }

    /**
     * 代理模型，将回调切换回注册时的线程
     */
    private static class BackToRegisterThread implements IPluginObserver {

        private final IPluginObserver iPluginObserver;
        private Handler mHandler;

        /**
         * A null Looper falls back to the main Looper.
         */
        public BackToRegisterThread(@NonNull IPluginObserver pluginObserver, Looper looper) {
            iPluginObserver = pluginObserver;
            mHandler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        }

        @Override
        public boolean careAbout(OnLineInstance onLineInstance) {
            return iPluginObserver.careAbout(onLineInstance);
        }

        @Override
        public void onPluginStateChanged(final OnLineInstance onLineInstance) {
            // careAbout is checked before changing threads, so observers that don't care cause no
            // post; the posted call checks it again on the target thread.
            if (careAbout(onLineInstance)) {
                if (Looper.myLooper() != mHandler.getLooper()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginStateChanged(onLineInstance);
                        }
                    });
                } else {
                    iPluginObserver.onPluginStateChanged(onLineInstance);
                }
            }
        }

        @Override
        public void onPluginListFetched(final boolean isSuccess, Map<String, CertainPlugin> certainPlugins) {
            if (Looper.myLooper() != mHandler.getLooper()) {
                // When crossing threads, a clone is posted so the observer reads a snapshot; on
                // the registering thread it gets the live map. The cast requires a CloneableMap,
                // which mPlugins is.
                final Map<String, CertainPlugin> clone = ((CloneableMap) certainPlugins).clone();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPluginListFetched(isSuccess, clone);
                    }
                });
            } else {
                iPluginObserver.onPluginListFetched(isSuccess, certainPlugins);
            }
        }

        @Override
        public void onPluginListChanged(final Map<String, CertainPlugin> certainPlugins) {
            if (Looper.myLooper() != mHandler.getLooper()) {
                // Same snapshot rule as onPluginListFetched.
                final Map<String, CertainPlugin> clone = ((CloneableMap) certainPlugins).clone();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPluginListChanged(clone);
                    }
                });
            } else {
                iPluginObserver.onPluginListChanged(certainPlugins);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            BackToRegisterThread that = (BackToRegisterThread) o;
            return iPluginObserver.equals(that.iPluginObserver);
        }

        @Override
        public int hashCode() {
            return iPluginObserver.hashCode();
        }
    }
}
