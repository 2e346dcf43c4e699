/*
 * Static entry points that turn download-service requests into calls on VideoDownloadController,
 * the auto-download singletons, DownloadManager and the CubeFlags/CubeState holders. Query methods
 * build a fresh DownloadExBean and fill one or a few result slots (iValue, lValue, sValue1,
 * mVideoObj, mVideoList, mFeedbackList, mDownloadKeyList, mAutoEnitity). Action methods return
 * nothing, and some of them first filter out null or empty input. Integer switches count as on
 * only when the value is exactly 1. addDownloadTaskAsync is the one path whose result goes back
 * through an IBinder callback instead of a return value.
 */
package download.message;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import autodownload.AutoDownloadConfig;
import autodownload.AutoDownloadController;
import autodownload.AutoDownloadController2;
import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;
import com.iqiyi.video.download.utils.DownloadManager;
import com.iqiyi.video.download.utils.ExceptionPrinter;
import app.download.controller.VideoDownloadController;
import app.download.cube.CubeFlags;
import app.download.cube.CubeState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.BaseViewHolder;
import org.velreren.video.module.download.exbean.DownloadEpisode;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;

public class DownloadMessageProcessor {
    /**
     * Puts the controller's completed count into iValue and logs it before returning.
     */
    public static DownloadExBean queryDownloadedCount(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.getCompletedCount();
        DebugLog.log("VideoMessageProcesser", "getDownloadedVideoCount:", Integer.valueOf(resultObj.iValue));
        return resultObj;
    }

    /**
     * Fills mVideoObj with whatever the controller reports as its current running object.
     */
    public static DownloadExBean queryVideoObject(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoObj = controller.getCurrentRunningObject();
        return resultObj;
    }

    /**
     * The count comes from countRunningTasks and is returned in iValue.
     */
    public static DownloadExBean queryStatusCode(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.countRunningTasks();
        return resultObj;
    }

    /**
     * Only mFeedbackList is set; every other slot keeps its DownloadExBean default.
     */
    public static DownloadExBean queryFeedbackList(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mFeedbackList = controller.getDownloadInfoList();
        return resultObj;
    }

    /**
     * Fills mVideoList from getFinishedList; queryAvailableCount returns the matching count from
     * countFinished.
     */
    public static DownloadExBean queryVideoList(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoList = controller.getFinishedList();
        return resultObj;
    }

    public static DownloadExBean queryAvailableCount(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.countFinished();
        return resultObj;
    }

    /**
     * startIndex and count reach getFinishedByLimit unchecked, so range handling is left to the
     * controller.
     */
    public static DownloadExBean queryVideoListRange(VideoDownloadController controller, int startIndex, int count) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoList = controller.getFinishedByLimit(startIndex, count);
        return resultObj;
    }

    /**
     * A null red-dot list counts as zero: null gives iValue 0, a list of three objects gives 3.
     */
    public static DownloadExBean queryDownloadingTotal() {
        DownloadExBean resultObj = new DownloadExBean();
        List<DownloadObject> downloadTotal = DownloadManager.getMyTabReddotList();
        int size = downloadTotal != null ? downloadTotal.size() : 0;
        resultObj.iValue = size;
        return resultObj;
    }

    /**
     * Same null-as-zero counting as queryDownloadingTotal, but over DownloadManager's video
     * red-dot list.
     */
    public static DownloadExBean queryAllTotal() {
        DownloadExBean resultObj = new DownloadExBean();
        List<DownloadObject> reddotList = DownloadManager.getVideoReddotList();
        int size = reddotList != null ? reddotList.size() : 0;
        resultObj.iValue = size;
        return resultObj;
    }

    public static DownloadExBean queryUnfinishedTotal(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.countUnfinished();
        return resultObj;
    }

    /**
     * Fills mVideoList from the controller's unfinished list, and queryFinishedListRange pages
     * that same list.
     */
    public static DownloadExBean queryFinishedList(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoList = controller.getUnfinishedList();
        return resultObj;
    }

    public static DownloadExBean queryFinishedListRange(VideoDownloadController controller, int startIndex, int count) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoList = controller.getUnfinishedByLimit(startIndex, count);
        return resultObj;
    }

    /**
     * sValue1 and sValue2 of the request are the two lookup keys, and data must not be null.
     */
    public static DownloadExBean queryValueByKeys(VideoDownloadController controller, DownloadExBean data) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.getTaskStatusCode(data.sValue1, data.sValue2);
        return resultObj;
    }

    /**
     * The boolean from hasRunningTask is encoded as 1 or 0 in iValue, since the result bean has no
     * boolean slot.
     */
    public static DownloadExBean queryIsReady(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.hasRunningTask() ? 1 : 0;
        return resultObj;
    }

    /**
     * isAutoRunning is encoded the same way, 1 for true and 0 for false.
     */
    public static DownloadExBean queryIsPlaying(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.isAutoRunning() ? 1 : 0;
        return resultObj;
    }

    /**
     * Looks up by albumId first and falls back to autoAlbumId only when that lookup returns null
     * and autoAlbumId is non-empty. For example, an unknown albumId with an empty autoAlbumId
     * leaves mAutoEnitity null.
     */
    public static DownloadExBean queryAutoEntity(String albumId, String autoAlbumId) {
        AutoDownloadController instance = AutoDownloadController.getInstance();
        DownloadExBean autoExBean = new DownloadExBean();
        autoExBean.mAutoEnitity = instance.getEntityCopy(albumId);
        if (autoExBean.mAutoEnitity == null && !TextUtils.isEmpty(autoAlbumId)) {
            autoExBean.mAutoEnitity = instance.findEntityByVariName(autoAlbumId);
        }
        return autoExBean;
    }

    /**
     * The existence check uses sValue1 and sValue2 as keys and reports 1 or 0 in iValue.
     */
    public static DownloadExBean queryTaskExists(VideoDownloadController controller, DownloadExBean data) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.isTaskExist(data.sValue1, data.sValue2) ? 1 : 0;
        return resultObj;
    }

    public static void handleLogin(VideoDownloadController controller) {
        controller.notifyLogin();
    }

    /**
     * Delegates to the controller's logout notification.
     */
    public static void stopAllTasks(VideoDownloadController controller) {
        controller.notifyLogout();
    }

    /**
     * Only status 1 turns the switch on, and any other value turns it off. The switch is stored
     * before the latest-episode request, and that request is made only when turning the switch on.
     */
    public static void setAutoDownload(int status, String albumId, String autoAlbumId) {
        boolean on = status == 1;
        AutoDownloadController.getInstance().setSwitchEnabled(albumId, on, autoAlbumId);
        if (on) {
            AutoDownloadController2.requestLatestEpisodes(albumId, true);
        }
    }

    /**
     * Calls pauseDownloadTask, as syncDownloads does.
     */
    public static void refreshDownloads(VideoDownloadController controller) {
        controller.pauseDownloadTask();
    }

    /**
     * Calls the controller's stopAllTasks, the same call stopAllDownloads makes.
     */
    public static void restoreTasks(VideoDownloadController controller) {
        controller.stopAllTasks();
    }

    public static void syncDownloads(VideoDownloadController controller) {
        controller.pauseDownloadTask();
    }

    /**
     * Forwards to onQuitPlayer.
     */
    public static void flushTasks(VideoDownloadController controller) {
        controller.onQuitPlayer();
    }

    /**
     * A null or empty list is dropped here, so the asynchronous removal never runs with nothing to
     * remove.
     */
    public static void removeTasks(VideoDownloadController controller, List<DownloadObject> bList) {
        if (bList != null && bList.size() > 0) {
            controller.removeDownloadTasksAsync(bList);
        }
    }

    /**
     * A non-empty key list takes precedence and downloadKey is then ignored. Otherwise the single
     * key is marked, even when it is null or empty.
     */
    public static void deleteTasksByKeys(VideoDownloadController controller, List<String> downloadList, String downloadKey) {
        if (downloadList != null && downloadList.size() > 0) {
            controller.markRedDots(downloadList);
        } else {
            controller.markVideoRedDot(downloadKey);
        }
    }

    /**
     * A null or empty episode list starts no load, so the callback never fires. When loading
     * finishes, the result goes to the caller through the binder as an event bean created with
     * code 205.
     */
    public static void addDownloadTaskAsync(final VideoDownloadController controller, List<DownloadEpisode> dlist, final IBinder binder) {
        if (dlist != null && dlist.size() > 0) {
            controller.loadDownloadEpisodes(dlist, new VideoDownloadController.DataLoadCallback() {
                @Override
                public void onDataLoaded(List<BaseViewHolder> mSSDList) {
                    DebugLog.log("VideoMessageProcesser", "MessageProcesser>>addDownloadTaskAsync>>callback");
                    if (binder != null) {
                        // asInterface gives a local object when the binder lives in this process
                        // and an IPC proxy otherwise.
                        IDownloadCallback callback = IDownloadCallback.Stub.asInterface(binder);
                        if (callback != null) {
                            try {
                                // An empty or null result is only logged; the event is still sent,
                                // so the caller is always told when loading ends.
                                if (mSSDList == null || mSSDList.size() == 0) {
                                    DebugLog.log("VideoMessageProcesser", "buildAddVideoSuccessDownloadMessage>>mVideoList is null or no item！");
                                }
                                // report the added tasks back to the calling process
                                DownloadExBean resultExBean = new DownloadExBean(205);
                                resultExBean.mSSDList = mSSDList;
                                callback.onDownloadEvent(resultExBean);
                            } catch (RemoteException re) {
                                ExceptionPrinter.printException(re);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The flag goes to setAllowMobileDownload as it is, without inversion.
     */
    public static void setWifiOnly(VideoDownloadController controller, boolean flag) {
        controller.setAllowMobileDownload(flag);
    }

    /**
     * A null ParamBean is logged and dropped instead of reaching the controller.
     */
    public static void addDownloadFromParam(VideoDownloadController controller, ParamBean paramBean) {
        if (paramBean == null) {
            DebugLog.log("VideoMessageProcesser", "ACTION_ADD_DOWNLOAD_FROM_PARAM->mVideoBean is null!");
        } else {
            controller.addDownloadTaskFromParam(paramBean);
        }
    }

    /**
     * The path is handed to DownloadManager.setCurrentCard without any emptiness check.
     */
    public static void setDownloadPath(String path) {
        DownloadManager.setCurrentCard(path);
    }

    /**
     * Unlike removeTasks, the list is passed on without a null or size check.
     */
    public static void addDownloadObjects(VideoDownloadController controller, List<DownloadObject> videoList) {
        controller.addDownloadTasks(videoList);
    }

    /**
     * Only 1 sets the ready flag, so for example 2 or 0 both clear it.
     */
    public static void setReadyFlag(int v) {
        CubeFlags.setReady(v == 1);
    }

    /**
     * Fields a through n and s are passed by position, followed by a fixed 0 and null. Their order
     * must match addDownloadTaskForBiz's parameters, and a null ParamBean is skipped without a
     * log.
     */
    public static void addDownloadFromBean(final VideoDownloadController controller, ParamBean paramBean) {
        if (paramBean != null) {
            controller.addDownloadTaskForBiz(paramBean.a, paramBean.b, paramBean.c, paramBean.d, paramBean.e, paramBean.f, paramBean.g, paramBean.h, paramBean.i, paramBean.j, paramBean.k, paramBean.l, paramBean.m, paramBean.n, paramBean.s, 0, null);
        }
    }

    /**
     * maxNum is not range-checked here.
     */
    public static void setMaxTasks(VideoDownloadController controller, int maxNum) {
        controller.setMaxParallelNum(maxNum);
    }

    /**
     * A status of 1 adds a switch entry and any other value removes one. Both branches build a new
     * AutoEntity from the same two ids.
     */
    public static void updateAutoEntity(int status, String albumId, String autoAlbumId) {
        if (status == 1) {
            AutoDownloadController.getInstance().addSwitch(new AutoEntity(albumId, autoAlbumId));
        } else {
            AutoDownloadController.getInstance().removeSwitch(new AutoEntity(albumId, autoAlbumId));
        }
    }

    /**
     * Sets the cancelled flag, with the same exact-1 rule as the other flag setters.
     */
    public static void setCancelledFlag(int v) {
        CubeFlags.setCancelled(v == 1);
    }

    /**
     * The arguments are out of alphabetical order (a, b, q, p, c, d, e, r, f, g, n, o) and must
     * follow addTransferDownloadTask's parameter order. A null ParamBean is only logged.
     */
    public static void addTransDownload(VideoDownloadController controller, ParamBean paramBean) {
        if (paramBean == null) {
            DebugLog.log("VideoMessageProcesser", "ACTION_DOWNLOAD_ADD_TRANS_DOWNLOAD_FROM_PARAM->mTransVideoBean is null!");
        } else {
            controller.addTransferDownloadTask(paramBean.a, paramBean.b, paramBean.q, paramBean.p, paramBean.c, paramBean.d, paramBean.e, paramBean.r, paramBean.f, paramBean.g, paramBean.n, paramBean.o);
        }
    }

    public static void setRunningFlag(int v) {
        CubeFlags.setRunning(v == 1);
    }

    /**
     * Delegates to startQueuedTasks, the same call cancelTask makes when given null.
     */
    public static void pauseAllTasks(VideoDownloadController controller) {
        controller.startQueuedTasks();
    }

    /**
     * An empty id is ignored, and the stored id is written only when it differs from the current
     * one, so repeated calls with the same id do nothing.
     */
    public static void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId) && !AutoDownloadConfig.getInstance().getUserId().equals(userId)) {
            AutoDownloadConfig.getInstance().setUserId(userId);
        }
    }

    /**
     * Forwards to the controller's cancelLoad.
     */
    public static void resumeAllTasks(VideoDownloadController controller) {
        controller.cancelLoad();
    }

    /**
     * The log reads the state back from CubeState after setting it, so it shows the stored value
     * rather than the argument.
     */
    public static void setStartedFlag(int v) {
        CubeState.setStarted(v == 1);
        DebugLog.log("VideoMessageProcesser", "EXAMPLECOM:", Boolean.valueOf(CubeState.isStarted()));
    }

    /**
     * An empty or null key is logged at debug level and never reaches deleteTaskByKey.
     */
    public static void deleteTask(VideoDownloadController controller, String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)) {
            controller.deleteTaskByKey(downloadKey);
        } else {
            DebugLog.d("VideoMessageProcesser", "downloadkey is empty,can not do delete task operation");
        }
    }

    /**
     * An empty path leaves the stored SD path unchanged, and the early return keeps the null-path
     * log for the empty case only.
     */
    public static void setSdPath(String sdPath) {
        DebugLog.log("VideoMessageProcesser", "ACTION_DOWNLOAD_SET_SD_PATH");
        if (!TextUtils.isEmpty(sdPath)) {
            DebugLog.log("VideoMessageProcesser", "current storage path:", sdPath);
            AutoDownloadConfig.getInstance().setSdPath(sdPath);
            return;
        }
        DebugLog.log("VideoMessageProcesser", "current storage path = null");
    }

    /**
     * The error code is stored as given, with no mapping.
     */
    public static void setErrorCode(int v) {
        CubeState.setErrorCode(v);
    }

    public static void stopAllDownloads(VideoDownloadController controller) {
        controller.stopAllTasks();
    }

    /**
     * A null list deletes every task, while a non-null list, even an empty one, goes to
     * deleteTasks. So null clears all tasks and an empty list goes to deleteTasks with nothing in
     * it.
     */
    public static void cancelTasks(VideoDownloadController controller, List<DownloadObject> downloadList) {
        if (downloadList != null) {
            controller.deleteTasks(downloadList);
        } else {
            controller.deleteAllTasks();
        }
    }

    /**
     * A null object falls back to startQueuedTasks; otherwise only that object is started.
     */
    public static void cancelTask(VideoDownloadController controller, DownloadObject obj) {
        if (obj != null) {
            controller.startTask(obj);
        } else {
            controller.startQueuedTasks();
        }
    }

    /**
     * clearCacheAll, refreshAll and clearAll each clear a different DownloadManager red-dot set:
     * main, tab and video.
     */
    public static void clearCacheAll() {
        DownloadManager.clearMyMainReddot();
    }

    /**
     * The object is forwarded as it is to startOrPauseDownloadTask.
     */
    public static void updateVideo(VideoDownloadController controller, DownloadObject obj) {
        controller.startOrPauseDownloadTask(obj);
    }

    public static void refreshAll() {
        DownloadManager.clearMyTabReddot();
    }

    /**
     * Passes the playing state and key on to onStartPlayer.
     */
    public static void setDownloadState(VideoDownloadController controller, boolean isPlaying, String downloadKey) {
        controller.onStartPlayer(isPlaying, downloadKey);
    }

    public static void clearAll() {
        DownloadManager.clearVideoReddot();
    }

    /**
     * Counterpart of recoverTasks, which decrements the same pending count.
     */
    public static void releaseResources(VideoDownloadController controller) {
        controller.incrementPendingCount();
    }

    /**
     * Uses the controller's deleteTasksByKeys, while deleteByKeyList uses deleteTasksByKeysSync
     * for the same kind of key list.
     */
    public static void deleteKeys(VideoDownloadController controller, List<String> downloadKeyList) {
        if (downloadKeyList != null && downloadKeyList.size() > 0) {
            controller.deleteTasksByKeys(downloadKeyList);
        } else {
            DebugLog.log("VideoMessageProcesser", "downloadKeyList is empty,can not do delete task operation");
        }
    }

    /**
     * Key, command code and payload are forwarded unchanged to updateTaskObject.
     */
    public static void sendCommand(VideoDownloadController controller, String key, int command, Object data) {
        controller.updateTaskObject(key, command, data);
    }

    /**
     * The keys come from the request's mDownloadKeyList, so data must not be null; an empty list
     * is only logged.
     */
    public static void deleteByKeyList(VideoDownloadController controller, DownloadExBean data) {
        List<String> downloadKeyList = data.mDownloadKeyList;
        if (downloadKeyList != null && downloadKeyList.size() > 0) {
            controller.deleteTasksByKeysSync(downloadKeyList);
        } else {
            DebugLog.log("VideoMessageProcesser", "downloadKeyList is empty,can not do delete task operation");
        }
    }

    public static void scheduleTasks(VideoDownloadController controller) {
        controller.notifyUnfinishedChanged();
    }

    /**
     * Collects each episode's downloadKey in list order, with null keys included, and issues a
     * single delete call for the whole batch.
     */
    public static void deleteJobs(VideoDownloadController controller, List<DownloadEpisode> dlist) {
        if (dlist != null && dlist.size() != 0) {
            List<String> downloadKeyList = new ArrayList<>();
            int i = 0;
            while (dlist != null && i < dlist.size()) {
                downloadKeyList.add(dlist.get(i).downloadKey);
                i++;
            }
            controller.deleteTasksByKeys(downloadKeyList);
        }
    }

    /**
     * The list, which may be null, is forwarded to notifyListChanged.
     */
    public static void replaceTasks(VideoDownloadController controller, List<DownloadObject> videoList) {
        controller.notifyListChanged(videoList);
    }

    public static void recoverTasks(VideoDownloadController controller) {
        controller.decrementPendingCount();
    }

    /**
     * The map is passed on unchanged to notifyTaskMapChanged.
     */
    public static void updateConfig(VideoDownloadController controller, Map<String, Object> dataTable) {
        controller.notifyTaskMapChanged(dataTable);
    }

    /**
     * mVideoObj holds whatever getObjectById returns for the key.
     */
    public static DownloadExBean queryVideoByKey(VideoDownloadController controller, String downloadKey) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoObj = controller.getObjectById(downloadKey);
        return resultObj;
    }

    public static void setTaskFlag(VideoDownloadController controller, String key, boolean flag) {
        controller.setTaskFlag(key, flag);
    }

    /**
     * Copies DOWNLOAD_KEY from each album red-dot object in list order, keeping duplicates, into
     * mDownloadKeyList.
     */
    public static DownloadExBean queryAllKeys() {
        List<String> downloadKeyList = new ArrayList<>();
        List<DownloadObject> albumReddotList = DownloadManager.getAlbumReddotList();
        for (DownloadObject obj : albumReddotList) {
            downloadKeyList.add(obj.DOWNLOAD_KEY);
        }
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mDownloadKeyList = downloadKeyList;
        return resultObj;
    }

    /**
     * Forwards the album id to markFinishedClicked.
     */
    public static void cancelByKey(VideoDownloadController controller, String albumId) {
        controller.markFinishedClicked(albumId);
    }

    /**
     * getDownloadCount fills iValue here, while queryVideoListAll returns the matching list.
     */
    public static DownloadExBean queryUnfinishedCount(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = controller.getDownloadCount();
        return resultObj;
    }

    public static DownloadExBean queryVideoListAll(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoList = controller.getDownloadList();
        return resultObj;
    }

    /**
     * Packs three values into one bean: the state code in iValue, the error message in sValue1 and
     * the connection flag as 1 or 0 in lValue.
     */
    public static DownloadExBean queryStatusFlags() {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.iValue = CubeState.getState();
        resultObj.sValue1 = CubeState.getErrorMessage();
        resultObj.lValue = CubeState.isConnected() ? 1L : 0L;
        return resultObj;
    }

    /**
     * page and size are passed to getDownloadListByLimit without any conversion.
     */
    public static DownloadExBean queryVideoListPaged(VideoDownloadController controller, int page, int size) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoList = controller.getDownloadListByLimit(page, size);
        return resultObj;
    }

    /**
     * The range is read from the request, with iValue as the start row and lValue as the row
     * count. For example, iValue 20 and lValue 10 ask for ten rows from row 20. The int cast keeps
     * only the low 32 bits of larger counts.
     */
    public static DownloadExBean queryVideoListByRange(VideoDownloadController controller, DownloadExBean data) {
        int startRow = data.iValue;
        int rowCount = (int) data.lValue;
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.mVideoList = controller.getDownloadedVideoByLimit(startRow, rowCount);
        return resultObj;
    }

    /**
     * The downloaded size is a long, so it goes in lValue rather than iValue.
     */
    public static DownloadExBean queryLongValue(VideoDownloadController controller) {
        DownloadExBean resultObj = new DownloadExBean();
        resultObj.lValue = controller.getDownloadedCompleteSize();
        return resultObj;
    }
}
