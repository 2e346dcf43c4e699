/*
 * Adapts the generic downloader base to DownloadObject records: it loads saved records through a
 * database task scheduler and cleans them, applies numbered field updates and cross-list syncs,
 * and saves create, update and delete actions as scheduler tasks. Local files are deleted either
 * on a timer thread after a delay or inline on the caller's thread. The inner factory builds the
 * executor for a task id by reading the record from the shared id-keyed cache, so a record must be
 * in that cache before a task is created for its id. The scheduler is passed on to every executor
 * the factory builds.
 */
package app.download2;

import android.content.Context;

import app.download.pool.DownloadTaskManager;
import app.download.cube.CubeState;
import app.download.task.DownloadTaskListener;
import app.download.task2.HcdnDownloadTask;
import app.download.task2.MixDownloadTask;
import app.download.task2.Mp4DownloadTask;
import app.download.config.DownloadConfigWriter;
import app.download4.DownloadExternalHelper;
import download.asyncdb.DbTask;
import download.asyncdb.DbTaskScheduler;
import download.monitor.DownloadLogUtils;
import download.stats.DownloadQosHelper;
import download.task.BaseTaskExecutor;
import download.task2.TaskFactory;
import download3.AddOrUpdateRecordTask;
import download3.DeleteDownloadRecordTask;
import download3.InitDownloadRecordTask;
import download3.UpdateRecordTask;
import zenvaria.KeyedListCache;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * Uses the inherited taskManager, cache, context and tasks fields together with its own scheduler,
 * so the base class's state and this class's database work meet here.
 */
public class VideoDownloader extends BaseDownloader<DownloadObject> {

    /**
     * Single queue for every database task submitted here; each Mp4, Hcdn or Mix executor made by
     * the factory receives the same instance.
     */
    private DbTaskScheduler scheduler;

    public VideoDownloader(Context context, DbTaskScheduler scheduler) {
        // The parallel task limit comes from CubeState when the downloader is built;
        // setMaxParalleNum can change it later.
        super(new DownloadTaskManager<DownloadObject>(CubeState.getMaxTasks()));
        taskManager.setTaskFactory(new VideoTaskFactory());
        //Cache用于快速查询到Task数据
        cache = new KeyedListCache<DownloadObject>() {
            @Override
            public String getKey(DownloadObject task) {
                // A null record maps to the empty key, so lookups go by getId() and never throw
                // here.
                return task != null ? task.getId() : "";
            }
        };

        this.context = context;
        this.scheduler = scheduler;
    }


    /**
     * The flag picks which field is written from value; each handled case walks a copy of the list
     * so the given list can change without breaking the loop, and returns true, while an unknown
     * flag returns false with nothing changed.
     */
    @Override
    protected boolean applyTaskUpdate(List<DownloadObject> objects, int flag, Object value) {
        switch (flag) {
            case 32:
                DebugLog.d("QiyiVideoDownloader", "小红点刷新");
                List<DownloadObject> copyBeans = new ArrayList<DownloadObject>(objects);
                for (DownloadObject object : copyBeans) {
                    if (object.status == DownloadStatus.FINISHED) {
                        // value must be a String here, and only FINISHED records take the parsed
                        // click value; the rest keep theirs.
                        object.clicked = StringUtils2.toInt((String) value, 1);
                    }
                }
                return true;
            case 40:
                DebugLog.log("QiyiVideoDownloader", "更新封面图专辑图");
                List<DownloadObject> copyObjects2 = new ArrayList<DownloadObject>(objects);
                int msgParam = (Integer) value;
                for (DownloadObject object : copyObjects2) {
                    // Merges image arrival notices: state 0 takes 1 or 2, and the other half then
                    // gives 3. For example 0 with msg 1 gives 1, then msg 2 gives 3. A repeated
                    // msg 1 leaves 1, state 3 never changes, and other msg values at state 0 are
                    // ignored.
                    int imageState = object.imgUrlState;

                    // 1和2都收到后合并为3
                    if (imageState == 0) {
                        if (msgParam == 2
                                || msgParam == 1) {
                            object.imgUrlState = msgParam;
                        }
                    } else if (imageState == 1
                            && msgParam == 2) {
                        object.imgUrlState = 3;
                    } else if (imageState == 2
                            && msgParam == 1) {
                        object.imgUrlState = 3;
                    }
                }
                return true;
            case 36:
                DebugLog.log("QiyiVideoDownloader", "更新杜比开关");
                // A non-Boolean value changes no record but still returns true, so the caller sees
                // the flag as handled.
                if (value instanceof Boolean) {
                    Boolean _valueBubi = (Boolean) value;
                    List<DownloadObject> listBubi = new ArrayList<DownloadObject>(
                            objects);

                    for (DownloadObject object : listBubi) {
                        object.showDubi = _valueBubi;
                    }
                }
                return true;
            case 35:
                DebugLog.log("QiyiVideoDownloader", "更新文件大小");
                List<DownloadObject> copyObjects = new ArrayList<DownloadObject>(
                        objects);
                // Sizes are matched to records by position, so value must hold at least as many
                // entries as there are records, in the same order.
                List<Long> listFileSize = new ArrayList<Long>(
                        (ArrayList<Long>) value);
                for (int i = 0; i < copyObjects.size(); i++) {
                    copyObjects.get(i).fileSize = listFileSize.get(i);
                }
                return true;
            case 34:
                DebugLog.d("QiyiVideoDownloader", "更新离线播放记录");
                List<DownloadObject> offlinePlayThumbs = new ArrayList<DownloadObject>(
                        objects);
                Map<String, Long> mapPlayrc = new HashMap<String, Long>(
                        (Map<String, Long>) value);
                for (DownloadObject object : offlinePlayThumbs) {
                    // The lookup key is albumId, an underscore, then tvId; albumId "a1" with tvId
                    // "t9" reads entry "a1_t9", and a record with no entry gets null.
                    object.playRc = mapPlayrc.get(object.albumId + "_"
                            + object.tvId);
                }
                return true;
            case 48:
                List<DownloadObject> copyObject = new ArrayList<DownloadObject>(
                        objects);
                for (DownloadObject object : copyObject) {
                    // Each record's kvMap takes every entry from value, and keys it already has
                    // are overwritten.
                    Map<String, String> mapValue = (Map<String, String>) value;
                    object.kvMap.putAll(mapValue);
                }
                return true;
        }
        return false;
    }

    /**
     * Type 33 uses only oldTargets; the other handled types copy one field from newTargets onto
     * old records with the same id, and an unknown type returns false.
     */
    @Override
    protected boolean applyChangeByType(List<DownloadObject> oldTargets, List<DownloadObject> newTargets, int type) {

        switch (type) {
            case 33:
                return refreshDownloadPaths(oldTargets);
            case 39:
                syncVipFlag(oldTargets, newTargets);
                return true;
            case 38:
                syncPlayFlag(oldTargets, newTargets);
                return true;
            case 37:
                syncCompleteTime(oldTargets, newTargets);
                return true;
            case 41:
                syncStartTimeMillis(oldTargets, newTargets);
                return true;
            default:
                return false;
        }
    }

    /**
     * Cleans freshly loaded records before anyone sees them. A downloadWay of -1 becomes 0, which
     * the factory maps to Mp4DownloadTask. Old error codes are cleared and the status is
     * normalized. Records that then fail the validity check are dropped from the list and their
     * files are deleted.
     */
    private void handleLoadedData(List<DownloadObject> objects, LoadCallback<DownloadObject> callback) {
        List<DownloadObject> needDels = new ArrayList<DownloadObject>();
        for (DownloadObject o : objects) {
            if (o.downloadWay == -1) {
                o.downloadWay = 0;
            }
            o.errorCode = "";
            DownloadUtils.normalizeStatus(o);
            if (!DownloadUtils.isDownloadObjectValid(o)) {
                needDels.add(o);
            }
        }

        // removeAll returns true only when something was removed, so file deletion and its log run
        // only if invalid records were found.
        if (objects.removeAll(needDels)) {
            deleteCacheFiles(needDels);
            DebugLog.log("QiyiVideoDownloader", "删除needDel字段为1的下载记录成功！删除记录个数:",
                    needDels.size());
        }

        // With a null callback the invalid records are still removed and deleted, but nothing is
        // reported, logged or sent to QoS.
        if (callback != null) {
            callback.onLoadSuccess(objects);
            DebugLog.log("QiyiVideoDownloader", "loadFromPersistence 加载下载对象的个数:",
                    objects.size());
            logLoadedData(objects);
            DownloadQosHelper.deliverVideoStates(objects);
        }
    }

    //未完成的任务重新分配下载路径，已有进度的旧缓存删除
    private boolean refreshDownloadPaths(List<DownloadObject> objects) {
        List<DownloadObject> needDeleteCacheBeans = new ArrayList<DownloadObject>();
        boolean hasUpdatePath = false;
        for (DownloadObject object : objects) {
            // Status 2 records are left alone. For others with progress, a copy is made before the
            // directory is reassigned below, so the cache deletion works from the record as it was
            // at this point.
            if (object.getStatus() != 2 && object.progress > 0) {
                DownloadObject needDeleteCacheBean = new DownloadObject(
                        object.albumId, object.tvId, object.vid);
                needDeleteCacheBean.update(object);
                needDeleteCacheBeans.add(needDeleteCacheBean);
            }
            if (object.getStatus() != 2) {
                object.downloadFileDir = DownloadExternalHelper.getVideoDownloadPath(object.DOWNLOAD_KEY);
                DebugLog.d("QiyiVideoDownloader", "更新下载路径,下载任务id:", object.getId(), " 新路径:",
                        object.downloadFileDir);
                // The new directory holds none of the old data, so completed size is reset to 0
                // and the download-play flag is cleared.
                object.setCompleteSize(0);
                object.isDownloadPlay = false;
                hasUpdatePath = true;
            }
        }
        if (needDeleteCacheBeans.size() > 0) {
            DebugLog.log("QiyiVideoDownloader", "delete old cache:",
                    needDeleteCacheBeans.size());
            deleteCacheFiles(needDeleteCacheBeans);
        }
        // True when at least one record was not in status 2 and so got a new path, even if none
        // had progress to delete.
        return hasUpdatePath;
    }

    /**
     * Nested match by id, so every old record sharing an id with a new one takes its vipVideo; ids
     * present in only one list are skipped.
     */
    private void syncVipFlag(List<DownloadObject> oldObjects,
                             List<DownloadObject> currentObjs) {
        for (DownloadObject newObject : currentObjs) {
            for (DownloadObject oldObj : oldObjects) {
                if (oldObj.getId().equals(newObject.getId())) {
                    oldObj.vipVideo = newObject.vipVideo;
                }
            }
        }

    }

    private void syncPlayFlag(List<DownloadObject> oldObjects,
                              List<DownloadObject> newObjs) {
        for (DownloadObject newObject : newObjs) {
            for (DownloadObject oldObj : oldObjects) {
                if (oldObj.getId().equals(newObject.getId())) {
                    oldObj.isDownloadPlay = newObject.isDownloadPlay;
                }
            }
        }

    }

    private void syncCompleteTime(List<DownloadObject> oldObjects,
                                  List<DownloadObject> newObjs) {
        for (DownloadObject newObject : newObjs) {
            for (DownloadObject oldObj : oldObjects) {
                if (oldObj.getId().equals(newObject.getId())) {
                    oldObj.dl_complete_time = newObject.dl_complete_time;
                }
            }
        }
    }

    /**
     * Only the old record is read and written: startTimeMillis is set to the current time when
     * kvMap has addTimeMillis and startTimeMillis is exactly the empty string; an absent
     * startTimeMillis (null) is not filled in.
     */
    private void syncStartTimeMillis(List<DownloadObject> oldObjects,List<DownloadObject> newObjs){
        for (DownloadObject o : newObjs) {
            for(DownloadObject old: oldObjects){
                if(old.getId().equals(o.getId())){
                    if(old.kvMap!=null && old.kvMap.containsKey("addTimeMillis")){
                        if("".equals(old.kvMap.get("startTimeMillis"))){
                            old.kvMap.put("startTimeMillis",String.valueOf(System.currentTimeMillis()));
                        }
                    }
                }
            }
        }
    }

    private void logLoadedData(List<DownloadObject> objects) {
        // Per-record dumps run only in debug builds, since large lists would flood the log.
        if (DebugLog.isDebug()) {
            for (DownloadObject o : objects) {
                DebugLog.d("QiyiVideoDownloader", "loadData:", o, '\n');
            }
        }
    }

    @Override
    protected void loadFromPersistence(final LoadCallback<DownloadObject> callback) {
        DownloadLogUtils.logMessage("LoadFromPersistence start");
        // Returns at once; the callback fires later from the scheduler once InitDownloadRecordTask
        // reports. The result is cast to ArrayList, and null means failure and calls onLoadFailed.
        scheduler.submit(new InitDownloadRecordTask(new DbTask.Callback2() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(int resultCode, Object result) {
                ArrayList<DownloadObject> loadData = (ArrayList<DownloadObject>) result;
                if (loadData != null) {
                    handleLoadedData(loadData, callback);
                    DownloadLogUtils.logMessage("LoadFromPersistence loadData size:"
                            + loadData.size());
                } else {
                    if (callback != null) {
                        callback.onLoadFailed();
                        DebugLog.d("QiyiVideoDownloader", "loadFromPersistence loadData is null");
                    }
                    DownloadLogUtils.logMessage("LoadFromPersistence loadData is null");
                }
            }
        }));
    }

    /**
     * Fire-and-forget removal: the async path waits about one second on a timer thread, and the
     * empty callbacks mean both failures and leftover directories are ignored.
     */
    public void deleteCacheFiles(List<DownloadObject> needDeleteCacheBeans) {
        deleteLocalFileAsync(needDeleteCacheBeans, new DeleteCallback<DownloadObject>() {
            @Override
            public void onDeleteFailed(List<DownloadObject> beans) {

            }

            @Override
            public void onDeleteComplete(List<DownloadObject> beans) {

            }
        });
    }

    @Override
    protected boolean dispatchTaskAction(final List<DownloadObject> objects, TaskAction flag, TaskActionCallback<DownloadObject> callback) {
        // Null or empty input submits no task and returns false, whatever the action.
        if (objects == null || objects.size() == 0) {
            return false;
        }

        switch (flag) {
            case CREATE:
                scheduler.submit(new AddOrUpdateRecordTask(new DbTask.Callback2() {
                    @Override
                    public void onResult(int resultCode, Object result) {
                        // Creation is reported only when the add-or-update task's result code is
                        // not -1; there is no failure report.
                        if (resultCode != -1) {
                            callback.addSuccess(objects);
                        }
                    }
                }, objects));
                return true;
            case UPDATE:
                // Updates are queued with no callback, so callers are never told when the write
                // ends.
                scheduler.submit(new UpdateRecordTask(objects, null));
                return true;
            case DELETE:
                DbTask deleteTask = new DeleteDownloadRecordTask(objects, null);
                // A SyncDeleteCallback makes the record delete run on the calling thread and
                // reports success right after it; any other callback, including null, queues the
                // delete instead.
                if (callback != null  && callback instanceof SyncDeleteCallback) {
                    // 同步删除：直接执行后回调
                    deleteTask.execute();
                    callback.addSuccess(objects);
                } else {
                    scheduler.submit(deleteTask);
                }

                // Delete status is reported for each record right after the delete is run or
                // queued, so in the queued case it can come before the database delete finishes.
                for (DownloadObject o:objects) {
                    DownloadHelper.reportDeleteStatus(o);
                }

                return true;
        }

        return false;
    }

    @Override
    protected boolean deleteLocalFileAsync(final List<DownloadObject> objects, final DeleteCallback<DownloadObject> callback) {
        DebugLog.d("QiyiVideoDownloader", "deleteLocalFile");
        // Work runs on a new Timer thread after 1000 ms, and the method returns true before any
        // file is touched.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                HCDNDownloaderCreator mHcdnCreator = DownloadCenterService.getInstance(context).getHcdnCreator();
                // Files are deleted even when there is no callback; the callback check comes after
                // deletion.
                List<DownloadObject> failedObjects = DownloadHelper.deleteFilesWithCube(objects, mHcdnCreator);

                if (callback == null) {
                    return;
                }

                // Failures from the cube-aware delete end here; the directory check below runs
                // only when that step reports none.
                if (failedObjects.size() > 0) {
                    callback.onDeleteFailed(failedObjects);
                    return;
                }

                List<DownloadObject> failedObjects2 = new ArrayList<DownloadObject>();
                File tmpFile = null;
                for (DownloadObject object : objects) {

                    tmpFile = new File(object.downloadFileDir);
                    // A directory still on disk counts as failed. onDeleteComplete therefore gets
                    // the leftover records, and an empty list means every directory is gone.
                    if (tmpFile.isDirectory() && tmpFile.exists()) {
                        // delete cache直接删除目录失败
                        DebugLog.d("QiyiVideoDownloader", "文件夹还存在，因此认定删除失败, dir:",
                                object.downloadFileDir);
                        failedObjects2.add(object);
                        continue;
                    }
                }
                callback.onDeleteComplete(failedObjects2);
            }
        };
        // Each call creates its own named Timer, so one pending deletion does not wait behind
        // another.
        Timer timer = new Timer("deleteLocalFile");
        timer.schedule(timerTask, 1000L);
        return true;
    }

    @Override
    protected boolean deleteLocalFileSync(final List<DownloadObject> objects, final DeleteCallback<DownloadObject> callback) {
        DebugLog.d("QiyiVideoDownloader", "deleteLocalFileSync");
        HCDNDownloaderCreator mHcdnCreator = DownloadCenterService.getInstance(context).getHcdnCreator();
        // Same steps as the async version, run inline on the caller's thread with no delay.
        List<DownloadObject> failedObjects = DownloadHelper.deleteFilesWithCube(objects, mHcdnCreator);

        //调用方未传入callback，无需执行删除后回调
        if (callback == null) {
            // False means no callback was given; the files have still been deleted at this point.
            return false;
        }

        if (failedObjects.size() > 0) {
            callback.onDeleteFailed(failedObjects);
            return true;
        }

        List<DownloadObject> failedObjects2 = new ArrayList<DownloadObject>();
        File tmpFile = null;
        for (DownloadObject object : objects) {

            tmpFile = new File(object.downloadFileDir);
            if (tmpFile.isDirectory() && tmpFile.exists()) {
                // delete cache直接删除目录失败
                DebugLog.d("QiyiVideoDownloader", "文件夹还存在，因此认定删除失败, dir:",
                        object.downloadFileDir);
                failedObjects2.add(object);
                continue;
            }
        }
        callback.onDeleteComplete(failedObjects2);
        return true;
    }


    @Override
    protected void markNeedDelete(List<DownloadObject> objects) {
        for (DownloadObject obj : objects) {
            // Flags each record for deletion in memory first, then hands them all to the config
            // writer to save asynchronously.
            obj.mNeedDel = 1;
        }
        DownloadConfigWriter.getInstance().writeAllAsync(objects);
    }


    @Override
    protected void pauseAll() {
        // Each task listener is released before the base pause runs, and resumeAll below mirrors
        // this by starting listeners before the base resume.
        for (DownloadTaskListener<DownloadObject> l : tasks) {
            l.release();
        }
        super.pauseAll();
    }

    @Override
    protected void resumeAll() {
        for (DownloadTaskListener<DownloadObject> l : tasks) {
            l.start();
        }
        super.resumeAll();
    }

    @Override
    public void setMaxParalleNum(int num) {
        // Only the task manager's parallel limit changes; tasks already running are left to the
        // manager.
        taskManager.setParallelNum(num);
    }

    @Override
    public boolean isAutoRunning() {
        return taskManager.isAutoRunning();
    }

    /**
     * No setup is needed here, since the constructor already wires the factory, cache and
     * scheduler.
     */
    @Override
    public void init() {
    }

    @Override
    public void exit() {
        // Shutdown is entirely inherited; this class adds no cleanup of its own.
        performExit();
    }

    /**
     * A non-static inner class, so every task it builds shares the outer downloader's cache,
     * context and scheduler.
     */
    public class VideoTaskFactory implements TaskFactory<DownloadObject> {

        @Override
        public BaseTaskExecutor createTask(String id) {
            DebugLog.d("QiyiVideoDownloader", "createDownloadTask taskId:", id);
            DownloadObject mBean = cache.getItemByKey(id);
            // An id missing from the cache yields null and no executor, so records must be cached
            // before the manager asks for their task.
            if (mBean == null) {
                DebugLog.d("QiyiVideoDownloader", "createDownloadTask mBean is null");
                return null;
            }
            DebugLog.log("QiyiVideoDownloader", "createDownloadTask downloadWay:",
                    mBean.downloadWay);

            int downlowadWay = mBean.downloadWay;

            // Way 0 builds Mp4DownloadTask, 8 builds HcdnDownloadTask and 3 builds
            // MixDownloadTask; any other value falls through to return null.
            switch (downlowadWay) {
                case 0:
                    DebugLog.d("QiyiVideoDownloader", "创建下载任务>>>DOWNLOAD_WAY_CDN");
                    return new Mp4DownloadTask(context, mBean, scheduler);
                case 8:
                    DebugLog.d("QiyiVideoDownloader", "创建下载任务>>>DOWNLOAD_WAY_HCDN_DOWNLOADER");
                    return new HcdnDownloadTask(context, mBean, scheduler);
                case 3:
                    DebugLog.d("QiyiVideoDownloader", "创建下载任务>>>DOWNLOAD_WAY_MIX");
                    return new MixDownloadTask(context, mBean, scheduler);
                default:
                    DebugLog.d("QiyiVideoDownloader", "没有匹配上downlowadWay");
            }
            return null;
        }


    }
}
