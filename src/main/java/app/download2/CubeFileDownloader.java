/*
 * Downloads DownloadFileObjForCube items on top of BaseDownloader. The constructor wires a thread
 * pool, a task factory and a cache keyed by item id, and CubeTaskFactory later looks items up in
 * that cache by task id to build CubeDownloadTask instances. Deletion removes each item's download
 * path and its ".ctp" and ".pmv" siblings, either on the calling thread or on a timer thread after
 * one second. The outcome is reported through DeleteCallback as either the items that were removed
 * or the items whose file is still present.
 */
package app.download2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.download.pool.DownloadThreadPool;
import app.download.task2.CubeDownloadTask;
import com.iqiyi.video.download.utils.DownloadHelper;
import download.asyncdb.DbTaskScheduler;
import download.monitor.DownloadMonitor;
import download.task.BaseTaskExecutor;
import zenvaria.KeyedListCache;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;

public class CubeFileDownloader extends BaseDownloader<DownloadFileObjForCube> {
    /**
     * Passed to each CubeDownloadTask that CubeTaskFactory creates.
     */
    private DbTaskScheduler listener;

    public CubeFileDownloader(Context context, final DbTaskScheduler listener) {
        super(new DownloadThreadPool(context));
        this.context = context;
        this.listener = listener;
        // The factory reads cache only when a task is created, so assigning cache on the next line
        // is early enough.
        taskManager.setTaskFactory(new CubeTaskFactory());
        // Items are keyed by getId, and createTask looks up task ids against these keys. A null
        // item maps to the key "".
        cache = new KeyedListCache<DownloadFileObjForCube>() {
            @Override
            public String getKey(DownloadFileObjForCube fileObj) {
                if (fileObj != null)
                    return fileObj.getId();
                else
                    return "";
            }
        };
    }

    @Override
    protected void resetCallback(ResetCallback<DownloadFileObjForCube> callback) {


    }

    /**
     * An item counts as deleted if at least one of its three files was removed. For example, if
     * only the ".ctp" file exists and is deleted, the item goes to outSuc. If none of the three
     * files exists, all flags stay false and the item goes to outFailed.
     */
    private static void splitDeletedFiles(ArrayList<DownloadFileObjForCube> in, final ArrayList<DownloadFileObjForCube> outSuc, final ArrayList<DownloadFileObjForCube> outFailed) {
        for (DownloadFileObjForCube objForCube : in) {
            boolean ret1 = false;
            boolean ret2 = false;
            boolean ret3 = false;
            String downloadFilePath = objForCube.getDownloadPath();

            File file1 = new File(downloadFilePath);
            File file2 = new File(downloadFilePath + ".ctp");
            File file3 = new File(downloadFilePath + ".pmv");
            if (file1.exists()) {
                ret1 = DownloadHelper.deleteFileOrDir(file1);
            }
            if (file2.exists()) {
                ret2 = DownloadHelper.deleteFileOrDir(file2);
            }
            if (file3.exists()) {
                ret3 = DownloadHelper.deleteFileOrDir(file3);
            }

            boolean ret = ret1 || ret2 || ret3;
            if (ret) {
                outSuc.add(objForCube);
            } else {
                outFailed.add(objForCube);
            }
        }
    }

    private static List<DownloadFileObjForCube> deleteLocalFiles(final List<DownloadFileObjForCube> files) {
        DebugLog.log("FileDownloader-Cube", "DownloadUtil->\u5f00\u59cb\u5220\u9664\u672c\u5730\u89c6\u9891\u6587\u4ef6...");
        // Only the successfully deleted items are returned; the failed list is used only for the
        // count in the log.
        ArrayList<DownloadFileObjForCube> deletedItems = new ArrayList<>();
        ArrayList<DownloadFileObjForCube> failedItems = new ArrayList<>();
        ArrayList<DownloadFileObjForCube> tempList = new ArrayList<>();
        for (DownloadFileObjForCube file : files) {
            String dir = file.getSaveDir();
            String fileName = file.getFileName();
            // Items lacking a save dir or file name are skipped entirely and land in neither list,
            // so the logged counts may not add up to files.size(). Deletion itself uses
            // getDownloadPath, not these two fields.
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
                DebugLog.log("FileDownloader-Cube", "downloadFile Dir is null or fileName is null!");
                continue;
            }
            tempList.add(file);
        }
        splitDeletedFiles(tempList, deletedItems, failedItems);

        // Logs the requested count against the success and failure counts.
        DebugLog.log("FileDownloader-Cube", "\u9700\u8981\u5220\u9664\u6587\u4ef6\u4e2a\u6570\uff1a", files.size(), ", \u6210\u529f\u5220\u9664\u7684\u4e2a\u6570\uff1a", deletedItems.size(), ", \u5220\u9664\u5931\u8d25\u7684\u4e2a\u6570\uff1a", failedItems.size());
        return deletedItems;
    }

    @Override
    protected boolean deleteLocalFileAsync(final List<DownloadFileObjForCube> itemList, final DeleteCallback<DownloadFileObjForCube> callback) {
        DebugLog.d("FileDownloader-Cube", "deleteLocalFile");
        // The deletion runs on a new Timer thread after 1000 ms, so the callback fires on that
        // thread. This method returns true at once, whatever the outcome.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                deleteLocalFileSync(itemList, callback);
            }
        };
        (new Timer("deleteLocalFile")).schedule(timerTask, 1000L);
        return true;
    }

    @Override
    protected boolean deleteLocalFileSync(final List<DownloadFileObjForCube> itemList, DeleteCallback<DownloadFileObjForCube> callback) {
        DebugLog.d("FileDownloader-Cube", "deleteLocalFileSync");
        // Files are deleted even when callback is null; the method then returns false.
        List<DownloadFileObjForCube> deletedItemList = deleteLocalFiles(itemList);
        if (callback == null) return false;

        // If at least one item was removed, only onDeleteComplete is called, and items that failed
        // in the same batch are not reported.
        if (deletedItemList.size() > 0) {
            callback.onDeleteComplete(deletedItemList);
            return true;
        }

        // With no successes, the failed list holds only items whose main download path still
        // exists. It can be empty, and onDeleteFailed is called with it anyway.
        List<DownloadFileObjForCube> failedItems = new ArrayList<>();
        File file;
        for (DownloadFileObjForCube anItemList : itemList) {
            file = new File(anItemList.getDownloadPath());
            if (file.exists()) {
                DebugLog.d("FileDownloader-Cube", new Object[]{"\u6587\u4ef6\u8fd8\u5b58\u5728\uff0c\u56e0\u6b64\u8ba4\u5b9a\u5220\u9664\u5931\u8d25, dir:", anItemList.getDownloadPath()});
                failedItems.add(anItemList);
            }
        }

        callback.onDeleteFailed(failedItems);
        return true;
    }

    @Override
    protected void onNetWorkToWifi() {
        DebugLog.log("FileDownloader-Cube", "netWorkToWifi");
        // Auto-running is switched on before startAll.
        taskManager.setAutoRunning(true);
        taskManager.startAll();
        handler.obtainMessage(32).sendToTarget();
        DownloadMonitor.getInstance().connectToWifi2();
        onNetworkChanged(1);
    }

    @Override
    protected boolean retryTasks(List<DownloadFileObjForCube> taskList, int code, Object object) {
        return false;
    }

    @Override
    protected boolean checkTasks(List<DownloadFileObjForCube> taskList, List<DownloadFileObjForCube> newTasks, int type) {
        return false;
    }

    @Override
    protected boolean notifySuccess(List<DownloadFileObjForCube> taskList, NotifyParam param, SuccessCallback<DownloadFileObjForCube> callback) {
        if (callback != null)
            callback.addSuccess(taskList);
        return true;
    }

    @Override
    protected void markTasksWaiting(List<DownloadFileObjForCube> list) {
        for (DownloadFileObjForCube cube : list) {
            cube.setNeedDel(1);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void resume() {
        // Delegates to the inherited resumeDownloads.
        resumeDownloads();
    }

    @Override
    public boolean isAutoRunning() {
        return taskManager.isAutoRunning();
    }

    @Override
    public void setMaxParalleNum(int num) {
        // Passes the limit straight to the task manager.
        taskManager.setParallelNum(num);
    }

    private class CubeTaskFactory implements download.task2.TaskFactory<DownloadFileObjForCube> {

        @Override
        public BaseTaskExecutor<DownloadFileObjForCube> createTask(String taskId) {
            DebugLog.d("FileDownloader-Cube", new Object[]{"createDownloadTask taskId:", taskId});
            // Returns null when no cached item matches taskId, so the caller of createTask has to
            // handle null.
            DownloadFileObjForCube item = cache.getItemByKey(taskId);
            if (null != item) {
                DebugLog.log("FileDownloader-Cube", "createDownloadTask downloadWay:", item.getDownWay());
                return new CubeDownloadTask(context, item, listener);
            } else {
                DebugLog.d("FileDownloader-Cube", "createDownloadTask mBean is null");
                return null;
            }
        }

    }
}
