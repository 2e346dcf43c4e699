/*
 * Turns per-file download events for a group of tasks into group-level progress and result events.
 * registerGroupCallback builds one GroupInnerTaskCallback that holds per-id status and size maps
 * and a shared FileDownloadGroupBean. dispatchCallback then registers, through AdRequestParams, a
 * forwarding FileDownloadCallback under each task id. Every task's events therefore update the
 * same state: sizes are summed into the bean, start and abort become onPending, each error becomes
 * a group onError, and onComplete is passed on only once every id is marked successful. The same
 * bean object is changed and passed on for every report.
 */
package com.iqiyi.video.download.filedownload.ipc;

import com.iqiyi.video.download.filedownload.bean.FileDownloadGroupBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.callback.IGroupInnerTaskCallback;
import com.iqiyi.video.download.filedownload.callback.IGroupTaskCallback;
import com.iqiyi.video.download.filedownload.utils.DlLog;

import app.download.group.AdRequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class GroupTaskDownloadManager {
    private static final String TAG = "GroupTaskDownloadManager";

    /**
     * 注册文件组下载的回调接口，包括错误回调/完成回调/下载中回调，停止回调
     */
    public static void registerGroupCallback(List<FileDownloadObject> taskList, final IGroupTaskCallback callback) {

        // One inner callback is shared by every task's listener, so its maps and bean hold the
        // combined state of the whole group. A null or empty list still builds it, but no listener
        // is registered.
        IGroupInnerTaskCallback innerCallback = new GroupInnerTaskCallback(taskList, callback);

        dispatchCallback(taskList, innerCallback);

    }

    private static void dispatchCallback(List<FileDownloadObject> taskList, final IGroupInnerTaskCallback innerCallback) {
        if (taskList == null || taskList.isEmpty()) {
            return;
        }

        // Each listener is registered under its task's id and forwards all five events unchanged
        // to the shared inner callback. That callback finds the task again through getId() on the
        // object it receives.
        for (FileDownloadObject task : taskList) {
            AdRequestParams.addListener(task.getId(), new FileDownloadCallback() {
                @Override
                public void onAbort(FileDownloadObject fileDownloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onAbort(fileDownloadObject);
                    }
                }

                @Override
                public void onComplete(FileDownloadObject fileDownloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onComplete(fileDownloadObject);
                    }
                }

                @Override
                public void onDownloading(FileDownloadObject fileDownloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onDownloading(fileDownloadObject);
                    }
                }

                @Override
                public void onError(FileDownloadObject fileDownloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onError(fileDownloadObject);
                    }
                }

                @Override
                public void onStart(FileDownloadObject fileDownloadObject) {
                    if (innerCallback != null) {
                        innerCallback.onStart(fileDownloadObject);
                    }
                }
            });
        }
    }


    private static class GroupInnerTaskCallback implements IGroupInnerTaskCallback {


        /**
         * A task moves from INIT to SUCCESS on onComplete or to FAILED on onError. A later event
         * for the same id overwrites the earlier state.
         */
        private static final int DOWNLOAD_INIT = 0;
        private static final int DOWNLOAD_SUCCESS = 1;
        private static final int DOWNLOAD_FAILED = -1;
        private FileDownloadGroupBean mFileDownloadGroupBean = new FileDownloadGroupBean();
        private List<FileDownloadObject> mTaskList;
        /**
         * Both maps are keyed by task id, so tasks that share an id share one entry. mTotalSize
         * and the task count still include each of those tasks.
         */
        private HashMap<String, Integer> mStatusMap = new HashMap<>();
        /**
         * Holds the latest non-negative completed size for each task, starting at 0 for each id.
         */
        private HashMap<String, Long> mSizeMap = new HashMap<>();
        private long mTotalSize;
        private IGroupTaskCallback mGroupCallback;

        public GroupInnerTaskCallback(List<FileDownloadObject> taskList, IGroupTaskCallback callback) {
            mTaskList = taskList;
            mGroupCallback = callback;
            // The group name comes from the first task only. With a null or empty list the bean
            // keeps its defaults and both maps stay empty.
            if (taskList != null && taskList.size() > 0) {
                for (FileDownloadObject fileDownloadObject : taskList) {
                    mTotalSize += fileDownloadObject.totalSize;
                    mStatusMap.put(fileDownloadObject.getId(), DOWNLOAD_INIT);
                    mSizeMap.put(fileDownloadObject.getId(), 0L);
                }

                mFileDownloadGroupBean.setCompleteSize(0L);
                mFileDownloadGroupBean.setTotalSize(mTotalSize);
                mFileDownloadGroupBean.setGroupName(taskList.get(0).getGroupName());
                mFileDownloadGroupBean.setTotalTasks(taskList.size());
                mFileDownloadGroupBean.setTaskList(mTaskList);
            }

        }

        /**
         * 遍历任务状态：任一失败返回DOWNLOAD_FAILED，否则有未完成返回DOWNLOAD_INIT，全部成功返回DOWNLOAD_SUCCESS
         */
        private int checkFinalResult() {

            boolean allFinished = true;
            boolean failed = false;

            // Any FAILED entry decides the result; otherwise any INIT entry gives INIT, so the
            // HashMap order does not change the result.
            for (Map.Entry<String, Integer> entry : mStatusMap.entrySet()) {
                if (entry.getValue() == DOWNLOAD_SUCCESS) {
                    continue;
                }

                if (entry.getValue() == DOWNLOAD_INIT) {
                    allFinished = false;
                    continue;
                }

                if (entry.getValue() == DOWNLOAD_FAILED) {
                    failed = true;
                    allFinished = true;
                    break;
                }

            }

            if (failed) {
                return DOWNLOAD_FAILED;
            } else if (allFinished) {
                return DOWNLOAD_SUCCESS;
            }

            return DOWNLOAD_INIT;
        }

        @Override
        public void onAbort(FileDownloadObject fileDownloadObject) {
            // An abort is reported like a start, as onPending. The task's status entry is left as
            // it was, so checkFinalResult still sees its previous state.
            mFileDownloadGroupBean.setCurDownloadObject(fileDownloadObject);
            if (mGroupCallback != null) {
                mGroupCallback.onPending(mFileDownloadGroupBean);
            }
        }

        @Override
        public void onComplete(FileDownloadObject fileDownloadObject) {
            mStatusMap.put(fileDownloadObject.getId(), DOWNLOAD_SUCCESS);

            // The count is taken after this task is marked, so three tasks with two finished gives
            // 2.
            int completeTasks = 0;
            for (Map.Entry<String, Integer> entry : mStatusMap.entrySet()) {
                if (entry.getValue() == DOWNLOAD_SUCCESS) {
                    completeTasks++;
                }
            }
            mFileDownloadGroupBean.setCompleteTasks(completeTasks);

            // When a group callback is set, progress is reported through onDownloading before the
            // completion check, so a final size update comes before the group onComplete.
            handleDownloadSizeChanged(fileDownloadObject);

            // The group onComplete fires only once no entry is INIT or FAILED. An earlier error on
            // another task blocks it unless that task later completes.
            int totalStatus = checkFinalResult();

            if (totalStatus == DOWNLOAD_SUCCESS && mGroupCallback != null) {
                mGroupCallback.onComplete(mFileDownloadGroupBean);
            }
        }


        @Override
        public void onDownloading(FileDownloadObject fileDownloadObject) {
            handleDownloadSizeChanged(fileDownloadObject);

        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {
            // Because this id has just been set to FAILED, checkFinalResult returns
            // DOWNLOAD_FAILED here every time. So each task error is reported as a group error,
            // with the failing task as the bean's current object.
            mStatusMap.put(fileDownloadObject.getId(), DOWNLOAD_FAILED);
            mFileDownloadGroupBean.setCurDownloadObject(fileDownloadObject);
            int totalStatus = checkFinalResult();

            if (totalStatus == DOWNLOAD_FAILED && mGroupCallback != null) {
                mGroupCallback.onError(mFileDownloadGroupBean);
            }
        }

        private void handleDownloadSizeChanged(FileDownloadObject fileDownloadObject) {
            long totalCompleteSize = 0;
            // Skipping a negative size keeps that task's previous value in the map, so the group
            // total does not drop back.
            if (fileDownloadObject.getCompleteSize() >= 0) { //防止onDownload的时候，completedSIze<0的情况
                mSizeMap.put(fileDownloadObject.getId(), fileDownloadObject.getCompleteSize());
            }

            // The map is updated even without a group callback, but the sum is only computed when
            // it will be reported.
            if (mGroupCallback != null) {

                // Sums the latest value for every id. For example, task A at 300 and task B at 200
                // give 500, which is set beside the total size summed in the constructor.
                for (HashMap.Entry<String, Long> entry : mSizeMap.entrySet()) {
                    totalCompleteSize += entry.getValue();
                    DlLog.log(TAG, "completeSize:" + entry.getValue() + "--" + entry.getKey());
                }

                DlLog.log(TAG, "total completeSize = " + totalCompleteSize);
                mFileDownloadGroupBean.setCurDownloadObject(fileDownloadObject);
                mFileDownloadGroupBean.setCompleteSize(totalCompleteSize);
                mGroupCallback.onDownloading(mFileDownloadGroupBean);
            }

        }

        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {
            // Only the current object changes here. The status and size maps stay as they are
            // until progress, completion or an error arrives.
            mFileDownloadGroupBean.setCurDownloadObject(fileDownloadObject);

            if (mGroupCallback != null) {
                mGroupCallback.onPending(mFileDownloadGroupBean);
            }

        }
    }

}
