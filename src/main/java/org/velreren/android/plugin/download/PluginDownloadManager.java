/*
 * Filters plugin download requests and turns what is left into download tasks, holding auto
 * downloads in three priority tiers. Requests enter through download or forceStartDownloadPlugin
 * and pass collectOrSeparatePlugins, which covers the strategy check, duplicates, local test
 * copies, already valid or pre-downloaded files and relied plugins; the remaining instances go to
 * a PluginDownloadAdapter built with this object as its IDownloadCallback. The adapter reports
 * back through onStart, onDownloading, onPause, onError and onComplete, and the last three look up
 * the live OnLineInstance in PluginController and advance the tier queues. Tier two is released
 * once tier one is empty, while tier three waits for downloadThirdPriorityPlugins; the screen-off
 * and home-key receiver asks PluginController to download third-priority plugins. A completed
 * patch is merged before the completion flow runs, and a failed patch download or failed merge
 * falls back to a full download.
 */
package org.velreren.android.plugin.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.patch.PluginPatchHelper;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.android.plugin.utils.PluginFileUtils;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/*  
 * 插件下载管理类 
 * 
 * 负责过滤下载对象和维护下载队列
*/  
public class PluginDownloadManager implements IDownloadCallback {
    private final static String TAG = "PluginDownloadManager";
    private final static int PLUGIN_DOWNLOAD_PRIORITY_DEFAULT = 0;//默认, 不自动下载
    private final static int PLUGIN_DOWNLOAD_PRIORITY_FIRST = 1;
    private final static int PLUGIN_DOWNLOAD_PRIORITY_SECOND = 2;
    private final static int PLUGIN_DOWNLOAD_PRIORITY_THIRD = 3;
    /**
     * Package names queued in each tier. Their sizes, not the list sizes, decide which tier may
     * run, and they are what marks a package as already queued.
     */
    private Set<String> firstPriorityDownloadPlugins = Collections.synchronizedSet(new HashSet());
    private Set<String> secondPriorityDownloadPlugins = Collections.synchronizedSet(new HashSet());
    private Set<String> thirdPriorityDownloadPlugins = Collections.synchronizedSet(new HashSet());

    /**
     * Instances queued in each tier in arrival order, handed to the adapter as one batch when
     * their tier is released. An entry leaves a list only when handleDownloadPriorityQueue finds
     * its package name in the matching set.
     */
    private List<OnLineInstance> firstPriority = Collections.synchronizedList(new ArrayList());
    private List<OnLineInstance> secondPriority = Collections.synchronizedList(new ArrayList());
    private List<OnLineInstance> thirdPriority = Collections.synchronizedList(new ArrayList());

    private final Context mContext;
    private PluginDownloadAdapter downloadManagerAdapter;

    private IDownloadStrategy downloadStrategy;

     /**
      * Builds the strategy and the adapter, wiring this object in as the adapter's callback, then
      * listens for screen-off and close-system-dialogs broadcasts. The application context is
      * used, so the receiver does not hold on to an activity. A failed registration is swallowed;
      * the manager still works, and only the broadcast trigger for tier three is lost.
      */
     public PluginDownloadManager(Context context) {
        this.mContext = context.getApplicationContext();

        // The same strategy instance decides the filtering in collectOrSeparatePlugins and is also
        // handed to the adapter.
        downloadStrategy = new PluginDownloadStrategyImpl(context);

        this.downloadManagerAdapter = new PluginDownloadAdapterImpl(this, downloadStrategy);

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        localIntentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        try {
            this.mContext.registerReceiver(new ScreenOffOrHomeKeyReceiver(), localIntentFilter);
        } catch (Exception localException) {
        }
    }

    /**
     * Removes a downloaded plugin by cancelling its task with an empty reason; doDownloadComplete
     * calls it when installation is refused.
     */
    public void deleteDownloadedPlugin(OnLineInstance onLineInstance) {
        downloadManagerAdapter.cancelDownload(onLineInstance, "");
    }

    /**
     * Goes straight to the adapter and leaves the priority queues untouched.
     */
    public void forcePauseDownload(OnLineInstance onLineInstance, String reason) {
        downloadManagerAdapter.forcePauseDownload(onLineInstance, reason);
    }

    /**
     * Continues the completion flow once PluginPatchHelper.mergePatch reports on a downloaded
     * patch. It carries the live instance and the completion reason that onComplete chose.
     */
    private class PluginPatchMergeCallbackImpl implements PluginPatchHelper.PatchMergeCallback {
        private OnLineInstance onLineInstance;
        private String reason;

        public PluginPatchMergeCallbackImpl(OnLineInstance onLineInstance, String reason) {
            this.onLineInstance = onLineInstance;
            this.reason = reason;
        }

        /**
         * Reports the merge, then reruns the completion path with a freshly built download object,
         * so the downloaded state and the install decision come only after a successful merge.
         */
        @Override
        public void onSuccess() {
            PluginDebugLog.log(TAG, "merge success, pkgName: " + onLineInstance.packageName);
            PluginPingbackUtils.deliverPatchMergeSuccess(onLineInstance);
            // 合并完成后再走一次下载完成流程
            doDownloadComplete(onLineInstance, reason,
                    createPluginDownloadObject(onLineInstance));
        }

        /**
         * Marks the state failed, using the download object the instance still holds. It then
         * resubmits the instance through download with the "auto download" reason, whatever the
         * original reason was, so the instance passes the strategy check and the priority tiers
         * again. Because the patch fields are cleared first, that second pass works with the full
         * package.
         */
        @Override
        public void onFailed(String failReason) {
            PluginDebugLog.formatLog(TAG, "merge failed, pkgName: %s, reason: %s",
                    onLineInstance.packageName, failReason);
            PluginDownloadObject downloadObject = onLineInstance.mPluginDownloadObject;
            PluginPingbackUtils.deliverPatchMergeFailed(onLineInstance, 3003);
            // 合并失败 删除patch_url，patch_md5清空, 失败原因改成plugin_patch_merge_failed
            onLineInstance.patch_url = "";
            onLineInstance.patch_md5 = "";
            onLineInstance.mergeFailedVer = "plugin_patch_merge_failed";
            onLineInstance.mPluginState
                    .downloadFailed("plugin_patch_merge_failed",
                            downloadObject);
            // 合并失败,走普通流程
            List<OnLineInstance> downloads = new ArrayList<>();
            downloads.add(onLineInstance);
            download(downloads, "auto download");
        }
    }

    /**
     * A forced start filters the list the same way download does, but skips the priority tiers and
     * starts each remaining task through adapter.forceStartDownload. An instance that has a local
     * test copy on the sdcard is instead marked downloading on both instances and completed at
     * once through onComplete. That completion uses a download object built from the sdcard copy.
     */
    public void forceStartDownloadPlugin(List<OnLineInstance> downloadList, String reason) {
        Set<OnLineInstance> toDownload = collectOrSeparatePlugins(downloadList, reason);
        for (OnLineInstance onLineInstance : toDownload) {
            // Sdcard上有本地测试插件时直接走下载完成流程
            SdcardInstance sdcardInstance = PluginConfig.getSdcardInstance(mContext, onLineInstance);
            if (sdcardInstance != null) {
                PluginDebugLog.downloadFormatLog(TAG,
                        "force Download step, use local test plugin on Sdcard. sdcardInstance: %s", sdcardInstance);
                onLineInstance.loadSdcardInstance(sdcardInstance);

                onLineInstance.mPluginState.downloading(reason, onLineInstance.mPluginDownloadObject);
                sdcardInstance.mPluginState.downloading(reason, onLineInstance.mPluginDownloadObject);
                PluginDownloadObject downloadObject = createPluginDownloadObject(sdcardInstance);
                onComplete(downloadObject);
                continue;
            }
            downloadManagerAdapter.forceStartDownload(onLineInstance, reason);
        }
    }

    /**
     * Filters the list, then submits tasks. For any reason other than "auto download", every
     * surviving instance is submitted in one batch. For auto download, instances with priority 0
     * and the single most-used plugin are submitted at once. The others are parked in their tier,
     * and only the first non-empty tier among tiers one and two is added to the batch.
     */
    public void download(List<OnLineInstance> toDownloadList, String reason) {
        Set<OnLineInstance> collectedPlugins = collectOrSeparatePlugins(toDownloadList, reason);
        Collection<OnLineInstance> toDownload = collectedPlugins;
        List<OnLineInstance> downloads = new java.util.ArrayList<OnLineInstance>();

        if ("auto download".equals(reason)) {
            // 如果是自动下载, 按照优先级分队列下载
            PluginController controller = PluginController.getInstance();
            // Example: the survivors are A (priority 0), B (priority 1), C (priority 2) and D
            // (priority 1, most used). A and D go to downloads, and D's local_priority is reset to
            // 0. B joins tier one and C joins tier two. Tier one is now non-empty, so the adapter
            // gets A, D and B, plus any tier-one entries queued earlier, and C waits until tier
            // one drains.
            List<String> highFreqPlugins = controller.getFreqTopNUsedPlugins(collectedPlugins, 1);
            for (OnLineInstance plugin : collectedPlugins) {
                // A priority outside 1 to 3 reaches the default branch of
                // separatePluginsByPriority. Such an instance is logged, and is neither queued nor
                // downloaded.
                if (plugin.priority != PLUGIN_DOWNLOAD_PRIORITY_DEFAULT) {
                    if (!highFreqPlugins.contains(plugin.packageName)) {
                        separatePluginsByPriority(plugin);
                        continue;
                    } else {
                        // 高频插件直接下载
                        plugin.local_priority = PLUGIN_DOWNLOAD_PRIORITY_DEFAULT;
                    }
                }
                downloads.add(plugin);
            }
            // Replaces the whole collected set with the released tier, so instances parked in a
            // tier that is not released are left out of this batch.
            toDownload = getProcessedPriorityPlugins();
        }
        downloads.addAll(toDownload);
        PluginDebugLog.downloadFormatLog(TAG, "toDownload plugin size=%d", downloads.size());
        //update download list
        downloadManagerAdapter.download(downloads, reason);


    }

    /**
     * Returns the instances that still need a network download and settles the others along the
     * way. An instance is skipped when the strategy refuses it or when an equal instance is
     * already in the set. An instance completes at once through onComplete, instead of being
     * returned, when it has an sdcard test copy or when its file on disk passes validation.
     * Otherwise a matching pre-downloaded file is moved into place and completed, and failing that
     * the instance is added to the result.
     */
    private Set<OnLineInstance> collectOrSeparatePlugins(List<OnLineInstance> toDownloadList, String reason) {
        Set<OnLineInstance> toDownload = new HashSet();
        for (OnLineInstance onLineInstance : toDownloadList) {
            //check download status, deal different maintain download queue
            PluginDebugLog.downloadFormatLog(TAG, "plugin %s", onLineInstance);
            // A refused instance is dropped before the relied-plugin step, so its dependencies are
            // not collected through it either.
            if (!downloadStrategy.canDownload(onLineInstance, reason)) {
                PluginDebugLog.runtimeFormatLog(TAG, "plugin cannot download according to downloadStrategy");
                continue;
            }
            if (toDownload.contains(onLineInstance)) {
                PluginDebugLog.downloadFormatLog(TAG, "onLineInstance is already in list toDownload, pkgName: %s",
                        onLineInstance.packageName);
                continue;
            }
            // The sdcard copy is loaded into the online instance, and below it is the copy used to
            // build the completion object, so the test build is what completes.
            SdcardInstance sdcardInstance = PluginConfig.getSdcardInstance(mContext, onLineInstance);
            OnLineInstance onlineInstance = sdcardInstance;
            if (onlineInstance != null) {
                PluginDebugLog.downloadFormatLog(TAG,
                        "download step: use local test plugin on Sdcard. sdcardInstance: %s", onlineInstance);
                onLineInstance.loadSdcardInstance((SdcardInstance) onlineInstance);
                ((SdcardInstance) onlineInstance).mPluginState.downloading(reason, onLineInstance.mPluginDownloadObject);
            }
            // validatePluginFile returns an empty string for a good file. A non-empty result with
            // no sdcard copy means a real download is still needed.
            if (!TextUtils.isEmpty(PluginFileUtils.validatePluginFile(onLineInstance.packageName,
                    onLineInstance.pluginTotalSize, onLineInstance.md5, onLineInstance.patch_md5))
                    && onlineInstance == null) {
                // A validated pre-download is reported with a pingback and completed here, so it
                // never reaches the adapter.
                if (PreDownloadManager.getInstance().validatePreDownloadAndMove(onLineInstance)) {
                    PluginDebugLog.downloadLog(TAG, "PreDownload PluginFile validate passed, enter download complete state");
                    // 提前下载下来,走下载完成的流程
                    PluginPingbackUtils.deliverPreDownloadQos(onLineInstance, 4);
                    PluginDownloadObject downloadObject = createPluginDownloadObject(onLineInstance);
                    onComplete(downloadObject);
                } else {
                    PluginDebugLog.downloadLog(TAG, "PluginFile validate not passed, start new download task");
                    toDownload.add(onLineInstance);
                }
            } else {
                //已经下载成功且校验成功了
                onLineInstance.mPluginState.downloading(reason,onLineInstance.mPluginDownloadObject);
                PluginDebugLog.downloadLog(TAG, "PluginFile validate passed, enter download complete state");

                // Without an sdcard copy the download object is built from the online instance,
                // otherwise from the sdcard copy. Either way onComplete runs synchronously here,
                // and that also updates the tier queues.
                if (onlineInstance == null) {
                    onlineInstance = onLineInstance;
                    PluginDownloadObject downloadObject = createPluginDownloadObject(onlineInstance);
                    onComplete(downloadObject);
                } else {
                    PluginDownloadObject downloadObject = createPluginDownloadObject(onlineInstance);
                    onComplete(downloadObject);
                }

            }
            // Relied plugins are gathered for every accepted RelyOnInstance, including one that
            // was just completed, and only when their own state allows the same reason. They go
            // through this method recursively, so their own dependencies, sdcard copies and valid
            // files are handled the same way.
            if (onLineInstance instanceof RelyOnInstance) {
                PluginDebugLog.downloadLog(TAG, "This is a RelyOnInstance");
                RelyOnInstance relyOnInstance = (RelyOnInstance) onLineInstance;
                List<OnLineInstance> innerList = new ArrayList<>();
                for (Map.Entry<String, CertainPlugin> entry : relyOnInstance.mReliedPlugins.entrySet()) {
                    CertainPlugin plugin = entry.getValue();
                    OnLineInstance relyOnline = plugin.getDisplayedInstance();
                    PluginDebugLog.downloadFormatLog(TAG, "Rely plugin: %s", relyOnline);
                    if (relyOnline.mPluginState.canDownload(reason)) {
                        innerList.add(relyOnline);
                    }
                }
                // Adding into the set drops a dependency that is already present in the result.
                toDownload.addAll(collectOrSeparatePlugins(innerList, reason));
            }
        }
        return toDownload;
    }

    /**
     * Hands a pre-download to the adapter directly, bypassing the filtering and the priority
     * tiers.
     */
    public void preDownload(OnLineInstance preDownloadInstance, String downloadExtra,
            PreDownloadCallback preDownloadCallback) {
        downloadManagerAdapter.preDownload(preDownloadInstance, downloadExtra, preDownloadCallback);
    }

    /**
     * Runs on every complete, error and pause callback. It first removes the plugin from the first
     * tier whose name set holds it. Then, if tier one is empty and tier two is not, each tier-two
     * instance is re-checked against "auto download" and the ones that pass are submitted. The
     * whole tier-two list is sent on every such call, not only when tier one first empties.
     */
    private synchronized void handleDownloadPriorityQueue(OnLineInstance onLineInstance) {
        if (firstPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
            firstPriorityDownloadPlugins.remove(onLineInstance.packageName);
            firstPriority.remove(onLineInstance);
        } else if (secondPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
            secondPriorityDownloadPlugins.remove(onLineInstance.packageName);
            secondPriority.remove(onLineInstance);
        } else if (thirdPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
            thirdPriorityDownloadPlugins.remove(onLineInstance.packageName);
            thirdPriority.remove(onLineInstance);
        }
        int firstPrioritySize = firstPriorityDownloadPlugins.size();
        int secondPrioritySize = secondPriorityDownloadPlugins.size();
        int thirdPrioritySize = thirdPriorityDownloadPlugins.size();
        PluginDebugLog.downloadFormatLog(TAG, "handleDownloadPriorityQueue bean=%s, queue size=(%d, %d, %d)",
                onLineInstance.packageName, firstPrioritySize, secondPrioritySize, thirdPrioritySize);
        // Example: the sizes are (1, 2, 0) and the last tier-one plugin completes, leaving (0, 2,
        // 0), so both tier-two instances are re-checked and submitted. When one of them completes
        // later, the sizes become (0, 1, 0) and the other one is submitted again.
        if (firstPrioritySize == 0 && secondPrioritySize > 0) {
            List<OnLineInstance> secondDownloads = new ArrayList<>();
            for (OnLineInstance instance : secondPriority) {
                //优先级2插件下载，需要重新走下auto download的下载判断规则
                if (instance.mPluginState.canDownload("auto download")) {
                    secondDownloads.add(instance);
                } else {
                    // Dropping the name lowers the tier-two count, so a refused instance no longer
                    // holds tier three back.
                    secondPriorityDownloadPlugins.remove(instance.packageName);
                }
            }
            //update download list
            downloadManagerAdapter.download(secondDownloads, "auto download");
        }
    }

    /**
     * Picks the batch that download releases. That is the whole tier-one list if any tier-one name
     * is queued, otherwise the tier-two list if any tier-two name is queued, otherwise nothing.
     * Tier three is never returned here.
     */
    private List<OnLineInstance> getProcessedPriorityPlugins() {
        List<OnLineInstance> priorityPlugins = new ArrayList<>();
        int firstPrioritySize = firstPriorityDownloadPlugins.size();
        int secondPrioritySize = secondPriorityDownloadPlugins.size();
        int thirdPrioritySize = thirdPriorityDownloadPlugins.size();
        PluginDebugLog.downloadFormatLog(TAG, "download queue size=(%d, %d, %d)", firstPrioritySize, secondPrioritySize,
                thirdPrioritySize);
        if (firstPrioritySize > 0) {
            priorityPlugins.addAll(firstPriority);
        } else if (secondPrioritySize > 0) {
            priorityPlugins.addAll(secondPriority);
        }
        return priorityPlugins;
    }

    /**
     * Adds an instance to its tier's list and name set. Entries are keyed by package name, so a
     * later instance of an already-queued package is ignored even if its version differs. Priority
     * 0 and unknown values leave every tier unchanged.
     */
    private void separatePluginsByPriority(OnLineInstance onLineInstance) {
        switch (onLineInstance.priority) {
            case PLUGIN_DOWNLOAD_PRIORITY_DEFAULT:
                break;
            case PLUGIN_DOWNLOAD_PRIORITY_FIRST:
                if (!firstPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
                    firstPriority.add(onLineInstance);
                    firstPriorityDownloadPlugins.add(onLineInstance.packageName);
                }
                break;
            case PLUGIN_DOWNLOAD_PRIORITY_SECOND:
                if (!secondPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
                    secondPriority.add(onLineInstance);
                    secondPriorityDownloadPlugins.add(onLineInstance.packageName);
                }
                break;
            case PLUGIN_DOWNLOAD_PRIORITY_THIRD:
                if (!thirdPriorityDownloadPlugins.contains(onLineInstance.packageName)) {
                    thirdPriority.add(onLineInstance);
                    thirdPriorityDownloadPlugins.add(onLineInstance.packageName);
                }
                break;
            default:
                PluginDebugLog.downloadFormatLog(TAG, "warning plugin %s priority not configured, wont auto download",
                        onLineInstance.packageName);
        }
    }

    /**
     * Releases tier three, but only when tiers one and two are both empty by name count. Each
     * tier-three instance is re-checked against "auto download", the ones that pass go to the
     * adapter in one batch, and the refused ones lose their name from the set. The method is
     * synchronized on this object, like handleDownloadPriorityQueue.
     */
    public synchronized void downloadThirdPriorityPlugins() {
        int firstPrioritySize = firstPriorityDownloadPlugins.size();
        int secondPrioritySize = secondPriorityDownloadPlugins.size();
        int thirdPrioritySize = thirdPriorityDownloadPlugins.size();
        PluginDebugLog
                .downloadFormatLog(TAG, "downloadThirdPriorityPlugins queue size=(%d, %d, %d)", firstPrioritySize,
                        secondPrioritySize, thirdPrioritySize);
        if (firstPrioritySize == 0 && secondPrioritySize == 0) {
            if (thirdPrioritySize > 0) {
                List<OnLineInstance> downloads = new ArrayList<>();
                for (OnLineInstance instance : thirdPriority) {
                    //优先级3插件下载，需要重新走下auto download的下载判断规则
                    if (instance.mPluginState.canDownload("auto download")) {
                        downloads.add(instance);
                    } else {
                        thirdPriorityDownloadPlugins.remove(instance.packageName);
                    }
                }
                downloadManagerAdapter.download(downloads, "auto download");
            }
        }
    }

    /**
     * Reports the start of a task. The live instance is looked up by package, version and gray
     * version, and a patch task is marked with "1" in the pingback.
     */
    @Override
    public void onStart(PluginDownloadObject bean) {
        if (bean != null && bean.onlineInstance != null) {
            PluginDebugLog.downloadFormatLog(TAG, "onStart bean %s", bean);
            PluginDownloadObject.TinyOnlineInstance instance = bean.onlineInstance;
            OnLineInstance onlineInstance = PluginController.getInstance()
                    .getPluginInstance(instance.pluginPkg, instance.pluginVersion, instance.pluginGrayVersion);
            if (onlineInstance != null) {
                //打点
                PluginPingbackUtils.deliverDownloadQos(onlineInstance, 3,
                        bean.isPatch ? String.valueOf(1) : "");
            }
        }
    }

    /**
     * Copies progress into the live instance's state. The state reason is the bean's errorCode
     * when one is present, otherwise the state's current reason is kept. In debug builds a bean
     * whose currentStatus is not 1 throws, so mismatched callbacks show up during development;
     * other builds ignore the status.
     */
    @Override
    public void onDownloading(PluginDownloadObject bean) {
        if (bean != null && bean.onlineInstance != null) {
            PluginDebugLog.downloadFormatLog(TAG, "onDownloading bean %s", bean);
            if (DebugLog.isDebug() && bean.currentStatus != 1) {
                throw new IllegalStateException(
                        "Universal downloading callback onDownloading, but download status is " + bean.currentStatus);
            }
            PluginDownloadObject.TinyOnlineInstance instance = bean.onlineInstance;
            OnLineInstance onlineInstance = PluginController.getInstance()
                    .getPluginInstance(instance.pluginPkg, instance.pluginVersion,
                            instance.pluginGrayVersion);
            if (onlineInstance != null) {
                String stateReason = TextUtils.isEmpty(bean.errorCode) ? onlineInstance.mPluginState.mStateReason : bean.errorCode;
                onlineInstance.mPluginState.downloading(stateReason, bean);
            }
        } else {
            PluginDebugLog.downloadLog(TAG, "onDownloading bean is null");
        }
    }

    /**
     * Handles every finished task, as well as the immediate completions started by the filtering
     * methods. The result record is built before the null checks, so the debug cache is written
     * even for a null bean. The live instance, not the bean's snapshot, drives the rest: the tiers
     * advance first, then a patch is merged before completion, while a full package completes at
     * once.
     */
    @Override
    public void onComplete(PluginDownloadObject fileDownloadObject) {
        PluginDebugLog.downloadLog(TAG, "download plugin onComplete");
        PluginDownloadResult result = new PluginDownloadResult(fileDownloadObject).complete();
        if (fileDownloadObject != null && fileDownloadObject.onlineInstance != null) {
            PluginDebugLog.downloadFormatLog(TAG, "onComplete bean %s", fileDownloadObject);

            PluginDownloadObject.TinyOnlineInstance instance = fileDownloadObject.onlineInstance;
            OnLineInstance onlineInstance = PluginController.getInstance()
                    .getPluginInstance(instance.pluginPkg, instance.pluginVersion,
                            instance.pluginGrayVersion);
            if (onlineInstance != null) {
                //更新下载优先级队列
                handleDownloadPriorityQueue(onlineInstance);
                PluginDebugLog.downloadFormatLog(TAG, "generateFileDownloadStatusObject onLineInstance %s",
                        onlineInstance);
                PluginDebugLog.downloadFormatLog(TAG, "onLineInstance %s", onlineInstance);
                // The reason becomes "manually install" only when the state still carries
                // "manually download". That reason is used for the install checks and passed to
                // the merge callback.
                String reason = "download completed";
                if ("manually download"
                        .equals(onlineInstance.mPluginState.mStateReason)) {
                    reason = "manually install";
                }
                PluginDebugLog.downloadFormatLog(TAG, "plugin %s download completed, "
                                + "filename:%s, version:%s, reason:%s", onlineInstance.packageName,
                        fileDownloadObject.fileName, onlineInstance.plugin_ver, reason);

                if (fileDownloadObject.isPatch) {
                    // 合并patch，合并成功再走下载完成流程
                    PluginPatchHelper patchHelper = new PluginPatchHelper();
                    PluginPatchMergeCallbackImpl callback =
                            new PluginPatchMergeCallbackImpl(onlineInstance, reason);
                    // The patch success pingback is sent right after mergePatch is called,
                    // whatever the merge's outcome; the callback carries the rest of the flow.
                    patchHelper.mergePatch(onlineInstance, callback);
                    // 完成下载 打点上报
                    PluginPingbackUtils.deliverPatchDownloadSuccess(onlineInstance);
                } else {
                    doDownloadComplete(onlineInstance, reason, fileDownloadObject);
                }
            } else {
                // With no live instance found, no state changes and the tiers stay as they are.
                PluginDebugLog.downloadFormatLog(TAG, "no instance from download status on onCompleted %s, %s",
                        fileDownloadObject.downloadPath,
                        fileDownloadObject.fileName);
            }
        } else {
            PluginDebugLog.downloadLog(TAG, "fileDownloadStatus is null");
        }
        PluginDebugCacheProxy.getInstance().savePluginDownloadState(mContext, result.toJsonStr());
    }

    /**
     * Builds a download object for the plugin's file in the plugin download directory. The file
     * name is the package name plus ".apk.patch" when PluginPatchHelper reports a patch ready,
     * otherwise ".apk.dl"; package a.b gives a.b.apk.dl. The instance url serves as both the
     * original and the download url, and the total and downloaded byte counts come from the
     * instance.
     */
    private static PluginDownloadObject createPluginDownloadObject(OnLineInstance onlineInstance) {
        boolean isPatch = PluginPatchHelper.isPatchReady(onlineInstance.packageName);
        String fileName = onlineInstance.packageName + ".apk" +
                (isPatch ? ".patch" : ".dl");
        String savePath = PluginConfig.getPluginDownloadPath() + fileName;
        PluginDownloadObject fileDownloadObject = new PluginDownloadObject.Builder()
                .onLineInstance(new PluginDownloadObject.TinyOnlineInstance(onlineInstance))
                .originalUrl(onlineInstance.url)
                .downloadUrl(onlineInstance.url)
                .fileName(fileName)
                .isPatch(isPatch)
                .savePath(savePath)
                .totalSizeBytes(onlineInstance.getDownloadTotalBytes())
                .downloadedBytes(onlineInstance.getDownloadedBytes())
                .build();
        return fileDownloadObject;
    }

    /**
     * Moves the state to downloaded and asks canInstallExt what to do next. A result of 1 installs
     * through PluginController, unless type is 2, in which case the file is kept without
     * installing. A result of 2 cancels the task if one exists, reports an error and returns
     * before the success pingback. Any other value reports success without installing.
     */
    private void doDownloadComplete(OnLineInstance onlineInstance, String reason,
            PluginDownloadObject fileDownloadObject) {
        onlineInstance.mPluginState.downloaded(reason, fileDownloadObject);
        int installPermission = onlineInstance.mPluginState.canInstallExt(reason);
        PluginDebugLog.installFormatLog(TAG, "doDownloadComplete plugin %s canInstall:%d",
                onlineInstance.packageName, installPermission);
        if (installPermission == 1) {
            if (2 == onlineInstance.type) {
                PluginDebugLog.downloadFormatLog(TAG, "plugin just download not auto install, plugin:%s version:%s",
                        onlineInstance.packageName, onlineInstance.plugin_ver);
            } else {
                PluginDebugLog.installFormatLog(TAG, "begin to install plugin:%s version:%s", onlineInstance.packageName,
                        onlineInstance.plugin_ver);
                // 自动安装
                PluginController.getInstance().installPlugin(onlineInstance, reason);
            }
        } else if (installPermission == 2) {
            // 删除插件
            if (onlineInstance.mPluginDownloadObject != null) {
                deleteDownloadedPlugin(onlineInstance);
            }
            // 下载完成, 不执行安装操作
            PluginPingbackUtils.deliverDownloadError(onlineInstance, 2003);
            return;
        }
        // 完成下载 打点上报
        PluginPingbackUtils.deliverDownloadSuccess(onlineInstance);
    }

    /**
     * Records the failure with a reason built from the current state reason, shaped like "auto
     * download, code:" followed by the error reason. A failed patch download clears the patch
     * fields and is resubmitted through download, using the state reason as read after
     * downloadFailed. It therefore goes through the filtering again, and for "auto download"
     * through the tiers too. A failed full download is only reported. The debug cache is written
     * even for a null bean.
     */
    @Override
    public void onError(PluginDownloadObject bean) {
        PluginDebugLog.downloadLog(TAG, "download plugin error");
        PluginDownloadResult result = new PluginDownloadResult(bean).error();
        if (bean != null && bean.onlineInstance != null) {
            PluginDebugLog.downloadFormatLog(TAG, "onError bean %s", bean);

            PluginDownloadObject.TinyOnlineInstance instance = bean.onlineInstance;
            OnLineInstance onlineInstance = PluginController.getInstance()
                    .getPluginInstance(instance.pluginPkg, instance.pluginVersion,
                            instance.pluginGrayVersion);
            if (onlineInstance != null) {
                handleDownloadPriorityQueue(onlineInstance);
                PluginDebugLog
                        .downloadFormatLog(TAG, "plugin %s download failed,and version is %s,fail reason %s",
                                onlineInstance.packageName, onlineInstance.plugin_ver,
                                bean.errorCode);
                // The numeric code goes to the pingbacks, while the text reason goes into the
                // state reason.
                int errorCode = bean.getErrorCode();
                String errorReason = bean.getErrorReason();
                String failedReason = onlineInstance.mPluginState.mStateReason + ", code:" + errorReason;
                onlineInstance.mPluginState.downloadFailed(failedReason, bean);
                // patch下载失败后,回退普通下载流程
                if (bean.isPatch) {
                    onlineInstance.patch_md5 = "";
                    onlineInstance.patch_url = "";
                    onlineInstance.mergeFailedVer = "plugin_patch_download_failed";
                    PluginPingbackUtils.deliverPatchDownloadError(onlineInstance, errorCode);
                    List<OnLineInstance> downloads = new ArrayList<>();
                    downloads.add(onlineInstance);
                    download(downloads, onlineInstance.mPluginState.mStateReason);
                } else {
                    PluginPingbackUtils.deliverDownloadError(onlineInstance, errorCode);
                }
            }
        } else {
            PluginDebugLog.downloadLog(TAG, "download plugin error, bean is null");
        }
        PluginDebugCacheProxy.getInstance().savePluginDownloadState(mContext, result.toJsonStr());
    }

    /**
     * Handles a pause. It advances the tiers, so a paused tier-one plugin frees tier two, then
     * marks the state paused. The reason comes from the error code on the instance's own stored
     * download object rather than the bean's, so the instance must already hold one. The pingback
     * marks a patch task with "1".
     */
    @Override
    public void onPause(PluginDownloadObject bean) {
        PluginDebugLog.downloadLog(TAG, "download plugin onPause");
        if (bean != null && bean.onlineInstance != null) {
            PluginDownloadObject.TinyOnlineInstance instance = bean.onlineInstance;
            OnLineInstance onlineInstance = PluginController.getInstance()
                    .getPluginInstance(instance.pluginPkg, instance.pluginVersion,
                            instance.pluginGrayVersion);

            if (onlineInstance != null) {
                PluginDebugLog
                        .downloadFormatLog(TAG, "plugin %s download pause,and version is %s",
                                onlineInstance.packageName, onlineInstance.plugin_ver);
                //update download queue
                handleDownloadPriorityQueue(onlineInstance);

                String reason = TextUtils.isEmpty(onlineInstance.mPluginDownloadObject.errorCode) ? onlineInstance.mPluginState.mStateReason :
                        onlineInstance.mPluginDownloadObject.errorCode;
                onlineInstance.mPluginState.downloadPaused(reason, bean);
                // For qos
                PluginPingbackUtils.deliverDownloadQos(onlineInstance,
                        4,
                        bean.isPatch ? String.valueOf(1) : "");
            }
        }
    }

    // 锁屏或者点击了home按钮的广播监听器
    public class ScreenOffOrHomeKeyReceiver extends BroadcastReceiver {
        /**
         * Reacts to screen off, and to close-system-dialogs only when the "reason" extra is
         * "homekey". Any other dialog-close reason or action returns without doing anything. Both
         * accepted cases ask PluginController to download third-priority plugins, passing the
         * application context.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = "Screen Off broadcast received";
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                reason = "Screen Off broadcast received";
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String key = intent.getStringExtra("reason");
                if ("homekey".equals(key)) {
                    reason = "Home key is pressed";
                } else {
                    return;
                }
            } else {
                return;
            }
            PluginDebugLog.downloadLog(TAG, reason);
            PluginController.getInstance().downloadThirdPriorityPlugins(mContext);
        }
    }
}
