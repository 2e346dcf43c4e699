/*
 * Routes download-service calls to two injected controllers: one for video tasks and one for file
 * tasks fetched by URL or group. It also reaches static helpers for red dots, auto-download
 * settings, the cube state and the download center. Most video methods first call isControllerNull
 * and fall back to a no-op, null, false, 0 or an empty list, so setVideoDownloadController must
 * run before they do anything. Query results come back in a new DownloadExBean with the answer in
 * iValue, lValue, an sValue field or a list. Native cube and QSV calls report "-101" or -101 when
 * the creator or checker is missing; getCubeParam also returns "-101" when the native call fails
 * to link.
 */
package app.download4;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.download.DownloadCenterService;
import com.iqiyi.video.download.http.DownloadMarkInfo;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.download.utils.ReddotHelper;
import com.velreren.hcdndownloader.CheckQSV;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import com.velreren.hcdndownloader.ICubeCheckQSVCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import autodownload.AutoDownloadConfig;
import autodownload.AutoDownloadController;
import app.download.controller.CubeDownloadController;
import app.download.controller.VideoDownloadController;
import app.res2.CubeLoadManager;
import app.download.cube.CubeState;
import app.download.config.DownloadConfigWriter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.BaseViewHolder;
import org.velreren.video.module.download.exbean.DownloadEpisode;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * @desc : 下载服务api
 */
public abstract class DownloadServiceApi extends AdListenerBridge {
    /**
     * Static, so every instance shares it; once set, later calls to requestVDownloadBatch skip the
     * mark-info request and only refresh sizes.
     */
    private static boolean hasRequestedBatch = false;
    /**
     * Injected by setVideoDownloadController; while it is null, nearly every video method returns
     * early or returns a default.
     */
    private VideoDownloadController videoDownloadController;
    /**
     * Injected by setFileDownloadController; the file-download methods check it for null
     * themselves instead of going through isControllerNull, so a missing file controller leaves no
     * log entry.
     */
    private CubeDownloadController carrierFreeDownloadController;
    /**
     * Logs and returns true when the video controller has not been injected; it never looks at the
     * file controller.
     */
    private boolean isControllerNull() {
        if (videoDownloadController == null) {
            DebugLog.d("DownloadServiceApi", "videoDownloadController is null");
            return true;
        }
        return false;
    }

    /**
     * 添加下载任务
     */
    @Override
    public void addDownloadTaskAsync(final List<DownloadEpisode> downloadEpisodes,
                                     final Callback<List<BaseViewHolder>> listener) {
        // The controller is checked before the list, so with no controller even a valid list
        // returns without calling the listener.
        if (isControllerNull()) {
            return;
        }
        DebugLog.d("DownloadServiceApi", "addDownloadTaskAsync");
        // A null or empty list returns quietly and the listener is never called, so a caller
        // waiting on it gets no answer.
        if (downloadEpisodes == null || downloadEpisodes.size() <= 0) {
            return;
        }

        // The holders arrive later through the controller's callback; a null listener means they
        // are simply dropped.
        videoDownloadController.loadDownloadEpisodes(downloadEpisodes, new VideoDownloadController.DataLoadCallback() {
            @Override
            public void onDataLoaded(List<BaseViewHolder> list) {
                DebugLog.log("DownloadServiceApi", "MessageProcesser>>addDownloadTaskAsync>>callback");
                if (listener != null) {
                    listener.onSuccess(list);
                }
            }
        });
    }

    /**
     * 添加下载任务
     */
    @Override
    public void addDownloadTaskForPlayer(final List<DownloadObject> downloadObjects) {
        if (isControllerNull()) {
            return;
        }
        // The list is passed on unchecked; what a null or empty list does is left to the
        // controller.
        videoDownloadController.addDownloadTasks(downloadObjects);
    }

    @Override
    public void addDownloadTaskFromSDK(ParamBean bean) {
        if (isControllerNull()) {
            return;
        }
        // A null bean is ignored without a log entry.
        if (bean != null) {
            // Passes fields a through n and then s, followed by a fixed 0 and null for the last
            // two parameters; fields o, p, q and r are not used on this path.
            videoDownloadController.addDownloadTaskForBiz(bean.a,
                    bean.b,
                    bean.c,
                    bean.d,
                    bean.e,
                    bean.f,
                    bean.g,
                    bean.h,
                    bean.i,
                    bean.j,
                    bean.k,
                    bean.l,
                    bean.m,
                    bean.n,
                    bean.s,
                    0, null);
        }
    }

    @Override
    public void addOrRemoveAutoDownloadSwitch(final int switchState,
                                              String aid, String date) {
        // Only 1 turns the switch on; any other value, 0 or negative included, removes it. Both
        // branches build a fresh AutoEntity from aid and date, so matching an existing entry is
        // left to the controller.
        if (switchState == 1) {// 开关开启
            AutoDownloadController.getInstance().addSwitch(new AutoEntity(aid, date));

        } else {// 开关关闭
            AutoDownloadController.getInstance().removeSwitch(new AutoEntity(aid, date));
        }
    }

    @Override
    public void addTransferDownloadTaskByParam(ParamBean bean) {
        // Here the bean is checked before the controller, so a null bean is logged even when no
        // controller is set.
        if (bean == null) {
            DebugLog.log("DownloadServiceApi", "ACTION_DOWNLOAD_ADD_TRANS_DOWNLOAD_FROM_PARAM->mTransVideoBean is null!");
            return;
        }
        if (isControllerNull()) {
            return;
        }
        // The field order differs from addDownloadTaskFromSDK: q and p follow b, r sits between e
        // and f, and o is passed last.
        videoDownloadController.addTransferDownloadTask(bean.a, bean.b, bean.q, bean.p, bean.c, bean.d, bean.e, bean.r, bean.f, bean.g, bean.n,bean.o);
    }

    @Override
    public void autoStartDownloadTask() {
        if (isControllerNull()) {
            return;
        }
        // Starts the tasks waiting in the queue; startDownloadTaskFromSDK makes the same call when
        // given a null object.
        videoDownloadController.startQueuedTasks();
    }

    /**
     * 更新dubi开关状态
     */
    @Override
    public void updateDubiSwitch(String key, boolean state) {
        if (isControllerNull()) {
            return;
        }
        // The key selects which flag on the controller is set; the state is passed through
        // unchanged.
        videoDownloadController.setTaskFlag(key, state);
    }

    /**
     * 删除下载任务。
     */
    @Override
    public void cancelDonwloadTask(String downloadKey) {
        if (isControllerNull()) {
            return;
        }
        // A null or empty key is logged and never reaches the controller.
        if (!TextUtils.isEmpty(downloadKey)) {
            videoDownloadController.deleteTaskByKey(downloadKey);
        }else{
            DebugLog.d("DownloadServiceApi", "downloadkey is empty,can not do delete task operation");
        }
    }

    /**
     * 取消文件下载
     */
    @Override
    public void cancelFileDownload(String url) {
        // The URL serves as the task key; with no file controller the call does nothing.
        if (carrierFreeDownloadController != null) {
            carrierFreeDownloadController.deleteTaskByKey(url);
        }
    }

    @Override
    public void cancelFileDownloadByGroup(String groupId) {
        if (carrierFreeDownloadController != null) {
            // Cancels every file task in the group at once; a missing file controller makes this a
            // no-op.
            carrierFreeDownloadController.cancelTasksByGroup(groupId);
        }
    }

    @Override
    public void changeDownloadType(int type) {
        // The given type is stored as CubeState's error code; nothing else is changed here.
        CubeState.setErrorCode(type);
    }

    /**
     * 清空集合内所有下载任务
     */
    @Override
    public void clearDownloadTask(List<DownloadObject> tasks) {
        if (isControllerNull()) {
            return;
        }
        // A null list deletes every task, while an empty non-null list is passed to deleteTasks as
        // it is. For example, null clears all downloads, but an empty list does not.
        if (tasks != null) {
            videoDownloadController.deleteTasks(tasks);
        } else {
            videoDownloadController.deleteAllTasks();
        }
    }

    /**
     * 清除“我的”我的缓存专辑红点计算器的数字.
     */
    @Override
    public void clearMyMainDownloadCounter() {
        // Each of these red-dot methods clears a different ReddotHelper store: the task counter,
        // the my-main list, the my-tab dot and the video list. None of them needs a controller.
        ReddotHelper.clearTaskCounts();
    }


    /**
     * 清除“我的”我的缓存专辑红点信息列表.
     */
    @Override
    public void clearMyMainReddotList() {
        ReddotHelper.clearMyMainReddot();
    }

    /**
     * 清空我的tab红点
     */
    @Override
    public void clearMyTabReddot() {
        ReddotHelper.clearMyTabReddot();
    }

    @Override
    public void clearReddotList() {
        //清除下载红点
        ReddotHelper.clearVideoReddot();
    }

    @Override
    public void collectCubeLog(DownloadExBean bean) {
        // Forwards the event bean to the cube loader, which is obtained with the application
        // context.
        CubeLoadManager.getInstance(QyContext.getAppContext()).onDownloadEvent(bean);
    }

    /**
     * 根据key删除下载任务
     * @param downloadKeyList 要删除的任务
     */
    @Override
    public void deleteDownloadTaskByKey(List<String> downloadKeyList) {
        if (isControllerNull()) {
            return;
        }
        // Deletion runs through the controller's key-based path; a null or empty list is only
        // logged.
        if (downloadKeyList != null && downloadKeyList.size() > 0) {
            videoDownloadController.deleteTasksByKeys(downloadKeyList);
        } else {
            DebugLog.log("DownloadServiceApi", "downloadKeyList is empty,can not do delete task operation");
        }
    }

    /**
     * 同步删除下载任务
     *
     * @param downloadKeyList 下载key集合
     */
    @Override
    public void deleteDownloadTaskByKeySync(List<String> downloadKeyList) {
        if (isControllerNull()) {
            return;
        }
        if (downloadKeyList != null && downloadKeyList.size() > 0) {
            // Same checks as deleteDownloadTaskByKey, but the controller's synchronous delete is
            // used, so the caller waits until it returns.
            videoDownloadController.deleteTasksByKeysSync(downloadKeyList);
        } else {
            DebugLog.log("DownloadServiceApi", "downloadKeyList is empty,can not do delete task operation");
        }
    }

    /**
     * 删除 中转下载任务
     */
    @Override
    public void deleteTransferDownloadTask(List<DownloadEpisode> tasks) {
        if (isControllerNull()) {
            return;
        }
        // A null or empty list is ignored without a log entry.
        if (tasks != null && tasks.size() != 0) {
            List<String> taskKeys = new ArrayList<String>();

            // Only each episode's downloadKey is collected, so deletion goes through the same
            // key-based call as deleteDownloadTaskByKey.
            for (DownloadEpisode downloadEpisode : tasks) {
                taskKeys.add(downloadEpisode.downloadKey);
            }
            videoDownloadController.deleteTasksByKeys(taskKeys);
        }
    }

    /**
     * 通过cube下载文件
     */
    @Override
    public void downloadFileWithCube(DownloadFileObjForCube object, final Callback<Void> callback) {
        // The object is checked before the file controller, so a null object is logged even when
        // no controller is set.
        if (object == null) {
            DebugLog.log("DownloadServiceApi", "downloadFileWithCube -> object is null!");
            return;
        }

        if (carrierFreeDownloadController == null) {
            return;
        }
        // The single object is wrapped in a one-element list, because the controller only adds
        // tasks in lists.
        carrierFreeDownloadController.addTasksAsync(Collections.singletonList(object), new VideoDownloadController.DataLoadCallback() {
            @Override
            public void onDataLoaded(List<BaseViewHolder> holders) {
                // Any returned holder counts as success and the callback receives null. An empty
                // list counts as failure, and that empty list is handed to onFail.
                if (!holders.isEmpty()) {
                    DebugLog.log("DownloadServiceApi", "downloadFileWithCube -> added ", holders.get(0));
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    DebugLog.log("DownloadServiceApi", "downloadFileWithCube -> failed ");
                    if (callback != null) {
                        callback.onFail(holders);
                    }
                }
            }
        });

    }

    /**
     * @desc 播放器结束播放下载资源。
     */
    @Override
    public void endVideoPlay() {
        if (isControllerNull()) {
            return;
        }
        // Undoes the increment made by startVideoPlay, so each start must be matched by one end
        // for the pending count to return to its earlier value.
        videoDownloadController.decrementPendingCount();
    }

    /**
     * 退出Downloader
     */
    @Override
    public void exitDownloader() {
        // Goes straight to the download center, so it runs even when neither controller is set.
        DownloadCenterService.getInstance(QyContext.getAppContext()).exitDownload();
    }


    /**
     * Passing null disables cancelFileDownload, cancelFileDownloadByGroup and
     * downloadFileWithCube, which then return silently.
     */
    public void setFileDownloadController(CubeDownloadController downloadController) {
        this.carrierFreeDownloadController = downloadController;
    }

    @Override
    public List<AutoEntity> findAllReserveAutoEntity() {
        return AutoDownloadController.getInstance().getAutoEntityList();
    }

    /**
     * 通过key查找视频信息
     */
    @Override
    public DownloadExBean findDownloadObjectByKey(String key) {
        if (isControllerNull()) {
            return null;
        }
        // The bean is returned even when nothing matches the key; mVideoObj then holds whatever
        // getObjectById returned.
        DownloadExBean downloadExBean = new DownloadExBean();
        downloadExBean.mVideoObj = videoDownloadController.getObjectById(key);
        return downloadExBean;
    }

    /**
     * Passing null puts the video methods back into their fallback results.
     */
    public void setVideoDownloadController(VideoDownloadController downloadController) {
        this.videoDownloadController = downloadController;
    }

    /**
     * 获取小红点视频列表
     */
    @Override
    public DownloadExBean getAlbumReddotList() {
        DownloadExBean downloadExBean = new DownloadExBean();
        List<String> downloadKeylist = new ArrayList<String>();
        // Only each object's DOWNLOAD_KEY is kept, in list order; this works without the video
        // controller.
        List<DownloadObject> objList = ReddotHelper.getAlbumReddotList();
        for (DownloadObject obj : objList) {
            downloadKeylist.add(obj.DOWNLOAD_KEY);
        }
        downloadExBean.mDownloadKeyList = downloadKeylist;
        return downloadExBean;
    }

    @Override
    public DownloadExBean getAllDownloadListCount() {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        // iValue carries the total number of download tasks.
        downloadExBean.iValue = videoDownloadController.getDownloadCount();
        return downloadExBean;
    }

    @Override
    public DownloadExBean getAutoEntity(String channelid, String date) {
        DownloadExBean exBean = new DownloadExBean();
        // The lookup tries channelid first; mAutoEnitity may still be null when neither key
        // matches.
        exBean.mAutoEnitity = AutoDownloadController.getInstance().getEntityCopy(channelid);
        // 按channelid未找到时，再按date查找
        if (exBean.mAutoEnitity == null && !TextUtils.isEmpty(date)) {
            // The date string is used as the key for findEntityByVariName.
            exBean.mAutoEnitity = AutoDownloadController.getInstance().findEntityByVariName(date);
        }
        return exBean;
    }

    @Override
    public List<DownloadObject> getCanPlayVideoListByAid(String albumId) {
        if (isControllerNull()) {
            // An empty list, not null, is returned, so callers can iterate without a null check.
            return new ArrayList<DownloadObject>();
        }
        return videoDownloadController.getAlbumDownloadList(albumId);
    }

    @Override
    public DownloadExBean getCubeInfo() {
        // Packs the cube status as follows: iValue is the load state, sValue1 the error message,
        // sValue2 the supported version, and lValue is 1 when connected, else 0.
        DownloadExBean downloadExBean = new DownloadExBean();
        downloadExBean.iValue = CubeState.getState();
        downloadExBean.sValue1 = CubeState.getErrorMessage();
        downloadExBean.sValue2 = HCDNDownloaderCreator.GetCubeSupportVersion();
        downloadExBean.lValue = CubeState.isConnected() ? 1 : 0;
        return downloadExBean;
    }

    /**
     * 获取cube当前参数
     */
    @Override
    public String getCubeParam(String type) {
        // The creator comes from the download center and may be null, for example before the cube
        // has been initialized.
        HCDNDownloaderCreator hcdnCreator =
                DownloadCenterService.getInstance(QyContext.getAppContext()).getHcdnCreator();
        if (hcdnCreator != null) {
            try {
                // A native library that fails to link raises UnsatisfiedLinkError; it is caught
                // and reported as "-101", the same value returned when no creator exists.
                return hcdnCreator.GetParam(type);
            } catch (UnsatisfiedLinkError e) {
                DebugLog.e("DownloadServiceApi", new Object[]{"getCubeParam err:", e.getMessage()});
                return "-101";
            }
        }
        // The cube state is logged to show why no creator was available.
        DebugLog.w("DownloadServiceApi", "getCubeParam null", CubeState.getState());
        return "-101";
    }

    @Override
    public DownloadExBean getDownloadVideoListByLimit(int offset, int count) {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        // Offset and count are passed unchanged; paging rules belong to the controller.
        List<DownloadObject> downloadList = videoDownloadController.getDownloadListByLimit(offset, count);
        downloadExBean.mVideoList = downloadList;
        return downloadExBean;
    }

    /**
     * 获取已下载的
     */
    @Override
    public DownloadExBean getDownloadedList(int offset, int limit) {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        List<DownloadObject> downloadList = videoDownloadController.getDownloadedVideoByLimit(offset, limit);
        downloadExBean.mVideoList = downloadList;
        return downloadExBean;
    }

    @Override
    public DownloadExBean getDownloadedListCompleteSize() {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        // lValue carries the total size of completed downloads.
        downloadExBean.lValue = videoDownloadController.getDownloadedCompleteSize();
        return downloadExBean;
    }

    @Override
    public DownloadExBean getDownloadedVideoCount() {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        // iValue carries the completed count, which is also logged.
        downloadExBean.iValue = videoDownloadController.getCompletedCount();
        DebugLog.log("DownloadServiceApi", "getDownloadedVideoCount:", downloadExBean.iValue);
        return downloadExBean;
    }

    @Override
    public int getDownloadingSize() {
        // Returns 0 without a log entry when the controller is missing, unlike the methods that
        // use isControllerNull.
        return videoDownloadController != null ? videoDownloadController.countRunningTasks() : 0;
    }

    /**
     * 获取总体下载速度
     */
    @Override
    public long getDownloadingTotalSpeed() {
        return videoDownloadController != null ? videoDownloadController.getTotalDownloadSpeed() : 0;
    }

    @Override
    public String getDrmV5Cert() {
        return CubeLoadManager.getInstance(QyContext.getAppContext()).getDrmV5Cert();
    }

    @Override
    public String getDrmV5QueryString() {
        return DashParamHelper.getDrmV5QueryString();
    }

    @Override
    public DownloadExBean getFeedbackList() {
        if (isControllerNull()) {
            return null;
        }
        // Called before getDownloadInfoList on every request, so each read of the feedback list
        // follows a flush request to the controller.
        videoDownloadController.setCubeFeedbackFlush();
        DownloadExBean exBean = new DownloadExBean();
        exBean.mFeedbackList = videoDownloadController.getDownloadInfoList();

        return exBean;
    }

    @Override
    public DownloadExBean getFinishedDownloadListCount() {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        // iValue carries the finished-task count.
        downloadExBean.iValue = videoDownloadController.countFinished();
        return downloadExBean;
    }

    @Override
    public DownloadExBean getFinishedDownloadVideoListByLimit(int offset, int count) {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        List<DownloadObject> downloadList = videoDownloadController.getFinishedByLimit(offset, count);
        downloadExBean.mVideoList = downloadList;
        return downloadExBean;
    }

    @Override
    public DownloadObject getLastCompleteTask() {
        // Checks for null directly, so a missing controller yields null with no log entry.
        if (videoDownloadController == null) {
            return null;
        }
        return videoDownloadController.getCurrentObject();
    }

    /**
     * 获取"我的"tab计数数目
     */
    @Override
    public Bundle getMyMainDownloadCounter() {
        // The bundle comes straight from ReddotHelper without any controller check.
        return ReddotHelper.getTaskCounts();
    }

    /**
     * 获取 我的 tab 红点信息
     */
    @Override
    public DownloadExBean getMyTabReddot() {
        DownloadExBean exBean = new DownloadExBean();
        List<DownloadObject> cids =
                ReddotHelper.getMyTabReddotList() != null ? ReddotHelper.getMyTabReddotList() : null;
        // Only the size is reported: iValue is the list size, or 0 when ReddotHelper returns null.
        exBean.iValue = cids != null ? cids.size() : 0;
        return exBean;
    }

    /**
     * 获取小红点列表
     */
    @Override
    public DownloadExBean getReddotList() {
        // Same counting as getMyTabReddot, but over the video red-dot list.
        List<DownloadObject> cids =
                ReddotHelper.getVideoReddotList() != null ? ReddotHelper.getVideoReddotList() : null;
        DownloadExBean exBean = new DownloadExBean();
        exBean.iValue = cids != null ? cids.size() : 0;
        return exBean;
    }

    @Override
    public DownloadExBean getUnfinishedDownloadLisCount() {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        // iValue carries the unfinished-task count.
        downloadExBean.iValue = videoDownloadController.countUnfinished();
        return downloadExBean;
    }

    @Override
    public DownloadExBean getUnfinishedDownloadVideoListByLimit(int offset, int count) {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        List<DownloadObject> downloadList = videoDownloadController.getUnfinishedByLimit(offset, count);
        downloadExBean.mVideoList = downloadList;
        return downloadExBean;
    }

    @Override
    public DownloadExBean getVideoStatus(String tvid, String albumId) {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        // The controller's status code for the tvid and album pair is returned in iValue.
        downloadExBean.iValue = videoDownloadController.getTaskStatusCode(tvid, albumId);
        return downloadExBean;
    }

    /**
     * 判断是否添加过下载
     * @param id tvid
     */
    @Override
    public boolean hasAddDownload(String id) {
        if (isControllerNull()) {
            return false;
        }
        return videoDownloadController.containsTvId(id);
    }

    @Override
    public DownloadExBean hasRunningTask() {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean bean = new DownloadExBean();
        // The boolean is encoded as 1 or 0 in iValue.
        bean.iValue = videoDownloadController.hasRunningTask() ? 1 : 0;
        return bean;
    }

    /**
     * 初始化cube
     */
    @Override
    public void initCubeAndCupid() {
        // Requires the video controller even though the cube is started through the download
        // center; without it the cube is not initialized from here.
        if (isControllerNull()) {
            return;
        }
        DebugLog.d("DownloadServiceApi", "initCubeAndCupid api");
        DownloadCenterService.getInstance(QyContext.getAppContext()).initCube();
    }

    /**
     * 初始化Downloader
     * @param isInitCube 是否同时初始化cube
     */
    @Override
    public void initDownloader(boolean isInitCube) {
        // No controller check, unlike initCubeAndCupid; isInitCube decides whether the cube starts
        // too.
        DownloadCenterService.getInstance(QyContext.getAppContext()).initDownloader(isInitCube);
    }

    @Override
    public DownloadExBean isAutoRunning() {
        if (isControllerNull()) {
            return null;
        }
        DownloadExBean downloadExBean = new DownloadExBean();
        // The auto-run flag is encoded as 1 or 0 in iValue.
        downloadExBean.iValue = videoDownloadController.isAutoRunning() ? 1 : 0;
        return downloadExBean;
    }

    /**
     * 是否允许显示
     */
    @Override
    public boolean isNotificationEnabled() {
        // False when the controller is missing. Otherwise the controller answers.
        return videoDownloadController != null ? videoDownloadController.isNotificationEnabled() : false;
    }

    /**
     * 登录
     */
    @Override
    public void notifyLogin() {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.notifyLogin();
    }

    /**
     * 登录
     *
     * @param uid        用户id
     * @param authCookie 用户cookie
     */
    @Override
    public void notifyLoginNew(String uid, String authCookie, boolean isVipType1, boolean isVipType4, boolean isVipType5, boolean isVipType6) {
        if (isControllerNull()) {
            return;
        }
        // The user id, cookie and all four VIP flags are forwarded in the order received.
        videoDownloadController.notifyLoginNew(uid, authCookie, isVipType1, isVipType4, isVipType5,isVipType6);
    }

    /**
     * 登出
     */
    @Override
    public void notifyLogout() {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.notifyLogout();
    }

    @Override
    public void openOrCloseAutoDownloadSwitch(final int switchState, String aid,
                                              String date) {
        // 开关开启
        if (switchState == 1) {
            // Only switchState 1 acts here; any other value does nothing, and aid and date are
            // unused.
            DownloadCenterService.getInstance(QyContext.getAppContext()).restartAutoDownload();// 如果开启则需要重新设置定时任务
        }
    }

    @Override
    public void pauseAllDownloadTask() {
        if (isControllerNull()) {
            return;
        }
        // pauseAllDownloadTask and pauseDownloadTaskFromSDK make the same controller call.
        videoDownloadController.pauseDownloadTask();
    }

    @Override
    public void pauseDownloadTaskFromSDK() {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.pauseDownloadTask();
    }

    @Override
    public void pauseTask(DownloadObject object) {
        if (isControllerNull()) {
            return;
        }
        // Pauses only the given object.
        videoDownloadController.pauseTask(object);
    }

    /**
     * 播放器  结束播放下载资源。
     */
    @Override
    public void quitPlayer() {
        if (isControllerNull()) {
            return;
        }
        // Calls onQuitPlayer, which is separate from the pending-count decrement done by
        // endVideoPlay.
        videoDownloadController.onQuitPlayer();
    }

    /*
    * 调用后检测结果会回调给上层
    */
    @Override
    public int registerCheckCallback(final Callback<Bundle> callback) {
        // Without a checker, -101 is returned and no callback is registered.
        CheckQSV checkQSV = DownloadCenterService.getInstance(QyContext.getAppContext()).getCheckQsv();
        if (checkQSV == null) {
            return -101;
        } else {
            return checkQSV.RegisterCheckCallback(new ICubeCheckQSVCallBack() {
                @Override
                public int OnCheckStatus(String extName, int code, int equality) {
                    // Code 1 is ignored and 2 reports success with a null bundle. Codes 3 and 4
                    // report failure with the equality value, and any other code is dropped. The
                    // checker always receives 0.
                    if (code != 1) {
                        if (code == 2) {
                            if (callback != null) {
                                callback.onSuccess((Bundle) null);
                            }
                        } else if (code == 3 || code == 4) {
                            if (callback != null) {
                                callback.onFail(equality);
                            }
                        }
                    }

                    return 0;
                }
            });
        }
    }

    /**
     * 删除小红点
     */
    @Override
    public void removeReddot(final List<String> removeList, String switchImgUrl) {
        if (isControllerNull()) {
            return;
        }
        // A non-empty list marks those red dots; a null or empty list marks the video red dot
        // using switchImgUrl instead.
        if (removeList != null && removeList.size() > 0) {
            videoDownloadController.markRedDots(removeList);
        } else {
            videoDownloadController.markVideoRedDot(switchImgUrl);
        }
    }

    @Override
    public void requestDrmV5Cert() {
        DebugLog.d("DownloadServiceApi", " requestDrmV5Cert");
        // Sends "request_cert" as both key and value, so it only has an effect when CubeState
        // reports ready.
        setCubeParam("request_cert", "request_cert");
    }

    @Override
    public void requestVDownloadBatch() {
        if (isControllerNull()) {
            return;
        }
        // The mark-info request is sent at most once across all instances, while sizes are fetched
        // on every call.
        boolean hasRequested = hasRequestedBatch;
        if (!hasRequested) {
            // The completed downloads are sent for marking; the result is copied into a new list
            // before use.
            DownloadMarkInfo.requestMarkInfo(QyContext.getAppContext(), this.videoDownloadController.getCompletedList(), new DownloadMarkInfo.MarkInfoCallback() {
                @Override
                public void onResult(List<? extends DownloadObject> result) {
                    List<DownloadObject> list = new ArrayList<>(result);
                    if (list != null && !list.isEmpty()) {
                        // The controller is told about the changed objects first, and then the
                        // same list is written to config asynchronously.
                        DownloadServiceApi.this.videoDownloadController.notifyDownloadChanged(list);
                        DownloadConfigWriter.getInstance().writeAllAsync(list);
                    }
                }
            });
            // The flag is set as soon as the request is issued, not when the result arrives, so
            // later calls never send it again.
            hasRequestedBatch = true;
        }
        // Runs on every call, the first included.
        this.videoDownloadController.fetchDownloadSizes();
    }

    @Override
    public void setAutoRunning(boolean isRunning) {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.setAutoRunning(isRunning);
    }

    /**
     * 设置cube参数
     */
    @Override
    public void setCubeParam(String type, String jsonStr) {
        DebugLog.d("DownloadServiceApi", new Object[]{"setCubeParam [key=", type, ", value=", jsonStr, "]"});
        // When the cube is not ready, the value is logged with the state and dropped; it is not
        // kept for later.
        if (CubeState.isReady()) {
            try {
                // A native library that fails to link raises UnsatisfiedLinkError, which is caught
                // and logged; the caller gets no sign of it.
                HCDNDownloaderCreator.SetCubeParam(type, jsonStr);
            } catch (UnsatisfiedLinkError e) {
                DebugLog.e("DownloadServiceApi", new Object[]{"setCubeParam err:", e.getMessage()});
            }
        } else {
            DebugLog.w("DownloadServiceApi", new Object[]{"setCubeParam cubeLoadStatus:", Integer.valueOf(CubeState.getState())});
        }
    }

    @Override
    public void setCurrentDownloadRate(int code) {
        // The rate code is stored in the auto-download config without validation here.
        AutoDownloadConfig.getInstance().setDownloadRate(code);
    }

    @Override
    public void setDownloadCardName(String cardName) {
        ReddotHelper.setCurrentCard(cardName);
    }

    @Override
    public void setMaxParalleNum(int num) {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.setMaxParallelNum(num);
    }

    @Override
    public void setPlayerCore(final String playerCore) {
        // The config is written only when the core is non-empty and differs from the stored one.
        if (!TextUtils.isEmpty(playerCore) && !AutoDownloadConfig.getInstance().getPlayCore().equals(playerCore)) {
            AutoDownloadConfig.getInstance().setPlayCore(playerCore);
        }
    }

    @Override
    public void setQiyiCom(int flag) {
        // Only flag 1 marks the cube as started; any other value clears it.
        CubeState.setStarted(flag == 1);
        DebugLog.log("DownloadServiceApi", "QIYICOM:", CubeState.isStarted());
    }

    @Override
    public void setSDPath(String sdPath) {
        DebugLog.log("DownloadServiceApi","ACTION_DOWNLOAD_SET_SD_PATH");
        // A null or empty path is logged and leaves the stored path unchanged.
        if(!TextUtils.isEmpty(sdPath)){
            DebugLog.log("DownloadServiceApi","current storage path:", sdPath);
            AutoDownloadConfig.getInstance().setSdPath(sdPath);
        }else {
            DebugLog.log("DownloadServiceApi","current storage path = null");
        }

    }

    @Override
    public void startAllTask() {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.startAllTasks();
    }

    /**
     * 开启cube的check
     */
    @Override
    public int startCheckQSV(int cmdId, String xmlStr) {
        // Returns -101 without a checker; otherwise the checker's own result is passed back.
        CheckQSV checkQSV = DownloadCenterService.getInstance(QyContext.getAppContext()).getCheckQsv();
        if (checkQSV == null) {
            return -101;
        } else {
            return checkQSV.StartCheckQSV(cmdId, xmlStr);
        }
    }

    @Override
    public void startDownloadTaskFromSDK(DownloadObject object) {
        if (isControllerNull()) {
            return;
        }
        // A null object starts the queued tasks instead of a single task.
        if (object != null) {
            videoDownloadController.startTask(object);
        } else {
            videoDownloadController.startQueuedTasks();
        }

    }

    /**
     * 启动或暂停下载任务
     *
     */
    @Override
    public void startOrPauseTask(DownloadObject object) {
        if (isControllerNull()) {
            return;
        }
        // Whether the task is started or paused is decided by the controller from the object's
        // current state.
        videoDownloadController.startOrPauseDownloadTask(object);
    }

    /**
     * 播放器启动播放下载资源。
     */
    @Override
    public void startPlayer(boolean isH5Play, String albumId) {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.onStartPlayer(isH5Play, albumId);
    }

    /**
     * 开启指定下载任务
     *
     */
    @Override
    public void startTask(DownloadObject object) {
        if (isControllerNull()) {
            return;
        }
        // Uses startTaskDirectly, a different controller call from the startTask used by
        // startDownloadTaskFromSDK.
        videoDownloadController.startTaskDirectly(object);
    }

    /**
     * @desc 播放器 正在播放视频时，开始播放下载资源。
     */
    @Override
    public void startVideoPlay() {
        if (isControllerNull()) {
            return;
        }
        // Raises the pending count that endVideoPlay lowers.
        videoDownloadController.incrementPendingCount();
    }

    @Override
    public void stopAllTask() {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.stopAllTasks();
    }

    /**
     * 停止cube的check
     */
    @Override
    public int stopCheckQSV(int cmdId, String xmlStr) {
        // Mirrors startCheckQSV: -101 without a checker, otherwise the checker's result.
        CheckQSV checkQSV = DownloadCenterService.getInstance(QyContext.getAppContext()).getCheckQsv();
        if (checkQSV == null) {
            return -101;
        } else {
            return checkQSV.StopCheckQSV(cmdId, xmlStr);
        }
    }

    @Override
    public void tryVipAccelerateLogin() {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.tryVipAccelerateLogin();
    }

    @Override
    public void tryVipAccelerateOutLogin() {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.tryVipAccelerateOutLogin();
    }

    @Override
    public void tryVipAccelerateOutLoginNew(boolean isLoginSucess) {
        if (isControllerNull()) {
            return;
        }
        // The login result flag is passed through unchanged.
        videoDownloadController.tryVipAccelerateOutLoginNew(isLoginSucess);
    }

    /**
     * 更新下载对象的属性
     */
    @Override
    public void updateDownloadObject(String tvid, int type, Object value) {
        if (isControllerNull()) {
            return;
        }
        // The Object overload passes the value as Object; the String overload below is chosen at
        // compile time for String arguments.
        videoDownloadController.updateTaskObject(tvid, type, value);
    }

    @Override
    public void updateDownloadObject(String tvid, int type, String value) {
        if (isControllerNull()) {
            return;
        }
        videoDownloadController.updateTaskObject(tvid, type, value);
    }

    /**
     * 更新下载文件存储路径
     */
    @Override
    public void updateDownloadPath(List<DownloadObject> downloadObjects) {
        if (isControllerNull()) {
            return;
        }
        // The given objects are pushed to the controller as changed.
        videoDownloadController.notifyListChanged(downloadObjects);
    }

    /**
     * 更新所有下载任务的存储路径
     */
    @Override
    public void updateDownloadPath() {
        if (isControllerNull()) {
            return;
        }
        // Without arguments, the controller is notified of a change to all unfinished tasks.
        videoDownloadController.notifyUnfinishedChanged();
    }

    /**
     * 更新小红点状态
     */
    @Override
    public void updateRedDotStatus(String cid) {
        if (isControllerNull()) {
            return;
        }
        // The cid is marked as clicked on finished items.
        videoDownloadController.markFinishedClicked(cid);
    }

    /**
     * 更新预约下载的状态
     *
     * @param channelid 更新过的channelid
     * @param episodes  需要更新的预约内容
     */
    @Override
    public void updateReserveDownload(String channelid, Set<DownloadEpisode> episodes) {
        // No controller check; the update goes straight to the auto-download singleton.
        AutoDownloadController.getInstance().updateReserveDownload(channelid, episodes);
    }

}
