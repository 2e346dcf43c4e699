/*
 * Static wrappers that pass video-transfer download requests to the download and download-service
 * modules. Each call fetches the module anew from ModuleFetcher and logs a tag before delegating.
 * Order matters only in bindDownloadService, which binds the service first and queues the transfer
 * task from the bind callback. The other methods pass their arguments straight through, except
 * deletion, which first turns each _SD into a DownloadEpisode.
 */
package org.velreren.android.plugin.mm;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadEpisode;
import org.velreren.video.module.download.exbean.ParamBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.icommunication.Callback;

public class DownloadUtils {

    private static final String TAG = "DownloadUtils";

    /**
     * 转移下载任务
     */
    public static void addTransferTask(final ParamBean param) {
        DebugLog.log(TAG, "enableDownloadMMV2:addTransferTask");
        // No binding happens here; bindDownloadService calls this from its callback once the bind
        // reports success.
        ModuleFetcher.getDownloadServiceModule().addTransferDownloadTaskByParam(param);
    }

    /**
     * 绑定下载服务
     */
    public static void bindDownloadService(Activity activity, final ParamBean param) {
        DebugLog.log(TAG, "enableDownloadMMV2:bindDownloadService");
        // The false flag is passed through unchanged. The task is added only from onSuccess, so
        // nothing here queues it when the bind does not succeed.
        ModuleFetcher.getDownloadModule().bindDownloadService(activity, false, new Callback<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                addTransferTask(param);
            }
        });
    }

    /**
     * 删除下载任务
     */
    public static void delDownloadTaskFromVideoTransfer(List<_SD> sdList) {
        DebugLog.log(TAG, "enableDownloadMMV2:deleteTransferDownloadTask");
        // The transfer names each task by its download key, carried in aid.
        List<DownloadEpisode> tasks = new ArrayList<>();
        // An empty input list gives an empty task list, and that empty list is still passed to the
        // service module.
        for (_SD sd : sdList) {
            DownloadEpisode episode = new DownloadEpisode();
            episode.downloadKey = sd.aid;
            tasks.add(episode);
        }
        ModuleFetcher.getDownloadServiceModule().deleteTransferDownloadTask(tasks);
    }

    /**
     * 更新下载任务
     */
    public static void updateDownloadTaskFromVideoTransfer(String downloadObjectId, String fileName, int downloadStatus) {
        DebugLog.log(TAG, "enableDownloadMMV2:updateDownloadObject");
        // The argument order differs from this method's signature: the status goes before
        // fileName.
        ModuleFetcher.getDownloadServiceModule().updateDownloadObject(downloadObjectId, downloadStatus, fileName);
    }

    /**
     * 获取下载信息
     */
    public static String getOffflineInfoByAid(String aId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getOfflineVideoByAid");
        // The module's string is returned unchanged, so its format is whatever the download module
        // produces.
        return ModuleFetcher.getDownloadModule().getOfflineVideoByAid(aId);
    }

    /**
     * 通过专辑和视频ID来获取下载信息
     */
    public static String getOfflineInfoByAidTvid(String aId, String tvId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getOfflineVideoByAidTvid");
        return ModuleFetcher.getDownloadModule().getOfflineVideoByAidTvid(aId, tvId);
    }

    /**
     * 判断下载器是否初始化
     */
    public static boolean isDownloadInited() {
        DebugLog.log(TAG, "enableDownloadMMV2:isDownloaderInit");
        // The answer comes from the download module on each call and is not cached here.
        return ModuleFetcher.getDownloadModule().isDownloaderInit();
    }
}
