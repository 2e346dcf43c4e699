/*
 * Drives a DownloadQueue of cube file downloads. attachListener registers an inner listener and
 * loads the queue; stopAndClear unregisters it and empties the cached list. addTasksAsync filters
 * incoming tasks, adds the survivors to the queue, then refreshes the cached list and hands the
 * caller one BaseViewHolder per accepted task. checkAndDownload starts work only when the queue
 * exists, CubeState is active, getHcdnCreator() is non-null, a network is up and, for a specific
 * task, mobile data is allowed or the network is Wi-Fi. Listener callbacks publish status changes
 * through CallbackActionUtils, report QoS codes, and post handler messages that retry a failed
 * task or move on.
 */
package app.download.controller;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.download.cube.CubeState;
import app.download.task.DownloadTaskListener;
import app.download2.DownloadQueue;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.BaseViewHolder;
import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.utils.BaseAsyncTask;
import com.iqiyi.video.download.utils.DownloadException;
import download.message.CallbackActionUtils;
import download.stats.DownloadQosHelper;

/**
 * 文件下载控制器
 */
public class CubeDownloadController extends BaseDownloadController<DownloadFileObjForCube> {


    /**
     * True between attachListener and stopAndClear.
     */
    private boolean suspended;
    /**
     * Volatile so that a write from another thread is seen by the filter loop. It is reset at the
     * start of each addTasksAsync and cleared again when the loop acts on it.
     */
    private volatile boolean cancelled = false;

    /**
     * Holds only the latest async add; each addTasksAsync call replaces it.
     */
    private BaseAsyncTask<Void, Void, ArrayList<BaseViewHolder>> currentTask;

    public CubeDownloadController(Context context, DownloadQueue<DownloadFileObjForCube> downloader) {
        super(context, downloader);
    }

    /**
     * Registration happens before load(false), so the listener is in place when loading begins.
     * With a null downloader no listener is created at all.
     */
    public void attachListener() {
        suspended = true;
        if (downloader != null) {
            listener = new ControllerListener2();
            downloader.registerListener(listener);
            downloader.load(false);
        }
    }

    /**
     * stopAndClear current downloader
     */
    public void stopAndClear() {
        DebugLog.log("CubeFileDownloadController", "FileDownloadController>>stopAndClear");
        if (downloader != null) {
            downloader.unregisterListener(listener);
            // The cached list is cleared only when a downloader exists, but suspended is reset
            // either way.
            tasks.clear();
        }
        suspended = false;
    }


    /**
     * Nothing is stored here: the list and the what code are forwarded to
     * CallbackActionUtils.notifyFileDownloadStatusChanged.
     */
    private void saveTasks(List<DownloadFileObjForCube> tasks, int what) {
        CallbackActionUtils.notifyFileDownloadStatusChanged(tasks, what);
    }

    private void saveTask(DownloadFileObjForCube task, int what) {
        // Wraps the single task in a one-element list so that it uses the same notification path
        // as saveTasks.
        List<DownloadFileObjForCube> tasks = new ArrayList<>(1);
        tasks.add(task);
        CallbackActionUtils.notifyFileDownloadStatusChanged(tasks, what);
    }

    ////////////////////////////////////////////////////// Add queue //////////////////////////////////////////////////////////////////////////////

    public void addTasksAsync(List<DownloadFileObjForCube> elts, final VideoDownloadController.DataLoadCallback callback) {
        // Resets the flag so that a cancellation left over from an earlier batch does not abort
        // this one.
        cancelled = false;
        currentTask = new BaseAsyncTask<Void, Void, ArrayList<BaseViewHolder>>() {
            @Override
            public ArrayList<BaseViewHolder> doInBackground(Void[] params) {
                return filterAndAddTasks(elts);
            }

            @Override
            public void onPostExecute(ArrayList<BaseViewHolder> result) {
                // The count is logged before and after the cached list is swapped for the queue's
                // full list. The reference is replaced rather than mutated. The result can be null
                // (cancelled, nothing accepted, or no downloader), and it is passed to the
                // callback as is.
                List<DownloadFileObjForCube> tmp = tasks;
                if (tmp != null) {
                    DebugLog.log("BaseAsyncTask", "添加前任务个数 :", tmp.size());
                }
                if (downloader != null) {
                    tasks = downloader.getAllDownloadTasks();
                }
                tmp = tasks;
                if (tmp != null) {
                    DebugLog.log("BaseAsyncTask", "添加后任务个数:", tmp.size());
                }
                if (callback != null) {
                    callback.onDataLoaded(result);
                }
            }

            @Override
            public boolean onPreExecute() {
                mCallable = new TaskCallable() {};
                return true;
            }
        };
        currentTask.execute();

    }

    /**
     * Returns holders parallel to the tasks actually queued, or null. For example, with three
     * tasks, one of which has an empty URL, two tasks are added and two holders carrying their
     * URLs are returned. A null or fully filtered input returns null.
     */
    private ArrayList<BaseViewHolder> filterAndAddTasks(List<DownloadFileObjForCube> elts) {
        ArrayList<DownloadFileObjForCube> filteredList = new ArrayList<>();
        ArrayList<BaseViewHolder> baseList = new ArrayList<>();
        BaseViewHolder base;
        if (elts != null) {
            long time = System.currentTimeMillis();
            for (DownloadFileObjForCube video : elts) {

                // Checked before each element. On cancellation the flag is cleared on the way out,
                // and nothing from this batch reaches the queue.
                if (cancelled) {
                    cancelled = false;
                    DebugLog.log("CubeFileDownloadController", "addDownloadTaskForPlayer is cancel 1");
                    return null;
                }
                // A task without a URL is reported and skipped, and it gets no BaseViewHolder.
                if (TextUtils.isEmpty(video.getDownloadUrl())) {
                    com.velreren.baselib.utils.ExceptionUtils.report(new DownloadException("addDownloadTaskInternal url null"),
                            "addDownloadTaskInternal url null");
                    continue;
                }

                // A task that is not allowed on mobile is still queued when the device is on
                // mobile data, but its status is set to -1 before it is added.
                if (NetworkTypeUtils.isMobileNetwork(context) && !video.isAllowInMobile()) {
                    DebugLog.log("CubeFileDownloadController", "addDownloadTaskInternal mobile network not allowed: update status");
                    video.setStatus(-1);
                }
                base = new BaseViewHolder();
                base.downloadUrl = video.getDownloadUrl();
                baseList.add(base);
                filteredList.add(video);
            }
            DebugLog.log("CubeFileDownloadController", "过滤下载数据，耗时 = " , (System.currentTimeMillis() - time));
        }
        if (filteredList.size() > 0) {
            // A second cancellation check catches a cancel that arrives after the loop. Unlike the
            // in-loop check, this path leaves the flag set until the next addTasksAsync resets it.
            if (!cancelled) {
                if (downloader != null) {
                    downloader.addDownloadTasks(filteredList);
                    DebugLog.log("CubeFileDownloadController", "addDownloadTaskInternal is success");
                    return baseList;
                }
                DebugLog.log("CubeFileDownloadController", "addDownloadTaskInternal mDownloader is null");
                return null;
            }
            DebugLog.log("CubeFileDownloadController", "addDownloadTaskInternal is cancel 2!");
        }
        return null;
    }

    /**
     * Group names are compared with TextUtils.equals, so a null groupName matches tasks whose
     * group is null. All matching ids are deleted in one batch, and nothing happens if none match.
     */
    public void cancelTasksByGroup(String groupName) {
        DebugLog.log("CubeFileDownloadController", "FileDownloadController>>cancelDownloadTaskByGroup ", groupName);
        if (downloader != null) {
            List<DownloadFileObjForCube> all = downloader.getAllDownloadTasks();
            if (all == null || all.isEmpty()) {
                return;
            }
            List<String> filteredTasks = new ArrayList<>();
            for (DownloadFileObjForCube task : all) {
                if (task != null && TextUtils.equals(task.getGroupName(), groupName)) {
                    filteredTasks.add(task.getId());
                }
            }
            if (filteredTasks.isEmpty()) {
                DebugLog.log("CubeFileDownloadController", "FileDownloadController>> No task in group ", groupName);
                return;
            }
            downloader.deleteDownloadTasks(filteredTasks);
        }

    }

    /**
     * 自动检查并触发下载
     */
    @Override
    public void checkAndDownload(DownloadFileObjForCube task, boolean forceUpadate) {

        // The checks run in order: downloader, cube readiness, then network. Each failure logs and
        // returns without touching the queue.
        if (downloader == null) {
            DebugLog.log("CubeFileDownloadController", "checkAndDownload>>mDownloader == null,do not download!");
            return;
        }

        if (!(CubeState.isActive()
                && DownloadCenterService.getInstance(context).getHcdnCreator() != null)) {
            DebugLog.log("CubeFileDownloadController", "checkAndDownload >> Cube not loaded,do not download!");
            return;
        }

        NetworkType networkType = NetworkTypeUtils.getNetworkType(context);
        if (networkType == NetworkType.OFF) {
            DebugLog.log("CubeFileDownloadController", "checkAndDownload >> No network, do not download!");
            return;
        }

        // A null task starts the whole queue after the cube and network checks, but it skips the
        // per-task mobile-data check below.
        if (task == null) {
            downloader.startDownload();
            return;
        }

        // Any connected type other than WIFI counts as mobile here. For example, on a cellular
        // connection a task with isAllowInMobile false is not started.
        if (networkType != NetworkType.WIFI && !task.isAllowInMobile()) {
            DebugLog.log("CubeFileDownloadController", "checkAndDownload >> Mobile network and not allowed download in mobile, do not download!");
            return;
        }

        downloader.startDownloadTask(task.getId());
    }



    /**
     * Translates queue callbacks into status notifications (saveTask/saveTasks with a what code),
     * QoS reports, and handler messages. It reads the outer tasks, downloader and handler.
     */
    private class ControllerListener2 implements DownloadTaskListener<DownloadFileObjForCube> {

        /**
         * Null tasks are dropped so that DownloadQosHelper never receives them.
         */
        private void reportStatus(int what, DownloadFileObjForCube task) {
            if (task == null) {
                return;
            }
            DownloadQosHelper.deliverCubeFileQos(what, task);
        }

        /**
         * 不允许使用手机网络下载且当前为手机网络时,暂停任务
         *
         * @param context
         * @param task
         */
        private void pauseIfMobileDenied(Context context, DownloadFileObjForCube task) {
            // Uses startOrPauseTask: a task with status 1 or 4 is toggled through the queue, and
            // any other status falls into checkAndDownload, which refuses to start it on mobile.
            if (!task.isAllowInMobile() && NetworkTypeUtils.isMobileNetwork(context)) {
                startOrPauseTask(task);
                DebugLog.log("CubeFileDownloadController", task.getFileName(), " isAllowInMobile：", task.isAllowInMobile());
            }
        }

        @Override
        public void start() {
            DebugLog.log("CubeFileDownloadController", " onPauseAll");
            // Notifies with the controller's cached list, not with a callback argument.
            saveTasks(tasks, 6);
        }

        @Override
        public void pause() {
            DebugLog.log("CubeFileDownloadController", " onNoDowningTask");
        }

        @Override
        public void resume() {
            DebugLog.log("CubeFileDownloadController", " onFinishAll");
        }

        @Override
        public void onTasksProgress(List<DownloadFileObjForCube> tasks, int totalTime) {
            if (tasks == null || tasks.size() == 0) {
                return;
            }
            DebugLog.log("CubeFileDownloadController", "onDelete:", tasks);
            // The whole list is notified once with code 6, then each task gets two reports, 1 and
            // then 4.
            saveTasks(tasks, 6);
            for (DownloadFileObjForCube task : tasks) {
                reportStatus(1, task);
                reportStatus(4, task);
            }
        }

        @Override
        public void cancel() {
            DebugLog.log("CubeFileDownloadController", " onMountedSdCard");
        }

        @Override
        public void retry() {
            DebugLog.log("CubeFileDownloadController", " onNetworkNotWifi");
        }

        @Override
        public void clear() {
            DebugLog.log("CubeFileDownloadController", " onNoNetwork");
        }

        @Override
        public void onTasksAdded(List<DownloadFileObjForCube> tasks, int totalTime) {
            if (tasks == null || tasks.size() == 0) {
                return;
            }
            DebugLog.log("CubeFileDownloadController", "onUpdate:", tasks);
        }

        @Override
        public void onTasksRemoved(List<DownloadFileObjForCube> tasks) {
            DebugLog.log("CubeFileDownloadController", "onAdd");
            if (downloader == null) {
                return;
            }
            if (tasks == null || tasks.isEmpty()) {
                return;
            }
            // 第一个支持插队的任务优先尝试下载
            DownloadFileObjForCube obj = null;
            // Only the first task whose config has supportJumpQueue is kept; every task, chosen or
            // not, is reported with code 7.
            for (DownloadFileObjForCube task : tasks) {
                if (obj == null && task.getDownloadConfig().supportJumpQueue) {
                    obj = task;
                    DebugLog.log("CubeFileDownloadController", task.getFileName(), " supportJumpQueue");
                }

                reportStatus(7, task);
            }
            saveTasks(tasks, 1);
            // Posts code 1 with the chosen task, or null, so that downloadIfIdle runs later on the
            // handler and starts something only if nothing is running.
            handler.obtainMessage(1, obj).sendToTarget();
        }

        @Override
        public void stopAll() {
            // Calls downloadIfIdle directly rather than through the handler.
            downloadIfIdle(null);
        }

        @Override
        public void onNetworkWifi() {
            DebugLog.log("CubeFileDownloadController", " onNetworkWifi");
        }

        @Override
        public void onPrepare() {
            DebugLog.log("CubeFileDownloadController", "onPrepare");
            // Starts the queue as a whole, subject to the same cube and network checks.
            checkAndDownload(null, true);
        }

        @Override
        public void setWifiOnly(boolean isWifiOnly) {
            DebugLog.log("CubeFileDownloadController", "onUnmountedSdCard");
        }

        @Override
        public void onAllTasksDone() {
        }

        @Override
        public void release() {
        }

        @Override
        public void onTaskSuccess(DownloadFileObjForCube task) {
            if (task == null || downloader == null) {
                return;
            }
            DebugLog.log("CubeFileDownloadController", task.getFileName(), " onComplete");
            saveTask(task, 4);
            reportStatus(1, task);
            reportStatus(2, task);
            // After notifying and reporting, only a task whose status is 2 is removed from the
            // queue; any other task stays.
            if (task.getStatus() == 2) {
                DebugLog.log("CubeFileDownloadController", task.getFileName(), " onComplete, remove task");
                downloader.removeDownloadTask(task.getId());
            }
        }

        @Override
        public void onTaskRemoved2(DownloadFileObjForCube task) {
            saveTask(task, 3);
            // Notifies first, then may pause the task if it is not allowed on the current mobile
            // connection.
            pauseIfMobileDenied(context, task);
        }

        @Override
        public void onTaskPaused(DownloadFileObjForCube task) {
            if (task == null || downloader == null) {
                return;
            }
            DebugLog.log("CubeFileDownloadController", task.getFileName(), " onError");
            reportStatus(1, task);
            reportStatus(5, task);
            // Retries while the count is above zero: code 6 is reported, the count is decremented,
            // and message 18 re-runs checkAndDownload for this task. With a count of 2, the first
            // and second failures retry (2→1, then 1→0) and the third failure takes the removal
            // branch.
            if (task.getRetryCount() > 0) {
                reportStatus(6, task);
                DebugLog.log("CubeFileDownloadController", task.getFileName(), " retry ", task.getRetryCount());
                task.decreaseRetryCount();
                handler.obtainMessage(18, task).sendToTarget();
            } else {
                DebugLog.log("CubeFileDownloadController", task.getFileName(), " onError: ", task.getErrorCode() , ", remove task");
                //如果出错，则直接进入错误状态，不执行当前的下载任务。进入下一个下载任务的下载
                saveTask(task, 5);
                downloader.removeDownloadTask(task.getId());
                // Message 19 makes checkAndDownload start the queue as a whole, so the next task
                // proceeds.
                handler.obtainMessage(19).sendToTarget();
            }
        }

        @Override
        public void onTaskAdded(DownloadFileObjForCube task) {
            if (task == null) {
                return;
            }
            DebugLog.log("CubeFileDownloadController", task.getFileName(), " onPause");
            saveTask(task, 6);
            reportStatus(1, task);
            reportStatus(3, task);
        }

        @Override
        public void onTaskResumed(DownloadFileObjForCube task) {
            if (task == null) {
                return;
            }
            DebugLog.log("CubeFileDownloadController", task.getFileName(), " onSDFull");
            // Status and error code are set before the reports and the code-5 notification, so
            // that receivers see the updated values.
            task.setStatus(3);
            task.setErrorCode("10000");
            reportStatus(1, task);
            reportStatus(5, task);
            saveTask(task, 5);
        }

        @Override
        public void onTaskFailed(DownloadFileObjForCube task) {
            if (task == null) {
                return;
            }
            DebugLog.log("CubeFileDownloadController", task.getFileName(), " onStart");
            // May pause the task before notifying code 2.
            pauseIfMobileDenied(context, task);
            saveTask(task, 2);
        }
    }

}
