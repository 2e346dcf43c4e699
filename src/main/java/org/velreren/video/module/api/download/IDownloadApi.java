package org.velreren.video.module.api.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

/**
 * The download module as callers reach it: the downloaded videos, the download tasks, and what the
 * download process asks of the host.
 */
public interface IDownloadApi {
    /**
     * isBatch: the videos were picked in the batch download panel; fromPage: the page the request
     * came from, for the statistics.
     */
    void addDownloadTaskForPlayer(Activity activity, List<_SD> list, Callback<List<_SSD>> callback, boolean isBatch, String fromPage);

    void bindDownloadService(Activity activity, boolean fromPlugin, Callback<Void> callback);

    boolean checkDownloadedByAid(String albumId);

    boolean checkDownloadedByAidTvid(String albumId, String tvId);

    boolean checkDownloadedByClm(String clm);

    boolean checkTVHasDownloadFinish(String albumId, String tvId);

    void deliverDownloadQosForErrorCode(String errorCode);

    List<String> filterUnDownloadTvidList(List<String> tvIdList);

    List<String> getDanmakuFileListFromCache(String albumId, String tvId);

    DownloadObject getFinishedVideoByAid(String albumId);

    DownloadObject getFinishedVideoByAidAndEpisode(String albumId, String episode);

    DownloadObject getFinishedVideoByAidAndTvid(String albumId, String tvId);

    DownloadObject getFinishedVideoByAidTvid(String albumId, String tvId);

    DownloadObject getFinishedVideoByTvid(String tvId);

    List<DownloadObject> getFinishedVideosByAid(String albumId);

    List<DownloadObject> getFinishedVideosByPlistId(String plistId);

    Object getObjectFromCache(String serviceName, String key);

    String getOfflineVideoByAid(String albumId);

    String getOfflineVideoByAidTvid(String albumId, String tvId);

    Handler getVideoHandler();

    void setVideoUIHandler(Handler handler);

    boolean hasTaskRunning();

    boolean isDownloaderInit();

    void receiverPlayerMessage(Context context, boolean isLandscape);

    void removeDownloadCache(String albumId, String tvId);

    void updateDownloadCache(String albumId, String tvId, Object object);

    boolean isDanmakuOpen(int danmakuType);

    void requestCMCCFlowPercent();

    void sendDataToFWPlugin(boolean isDownloadModule);

    DownloadExBean getDeliverFlowType();

    DownloadExBean getDirectParams();

    DownloadExBean getDownoadToastOnWifiToCelluar();

    DownloadExBean getFingerPrint();

    DownloadExBean getLoginResponse();

    DownloadExBean getPlayerCore();

    DownloadExBean getPlayerRc();

    DownloadExBean getQiyiId();

    DownloadExBean getTfStatus();

    DownloadExBean isContinueDownloadOnNoTraffic();

    DownloadExBean isFunVip();

    DownloadExBean isLogin();

    DownloadExBean isSportVip();

    DownloadExBean isTennisUser();

    DownloadExBean isZalmeLioValid();

    DownloadExBean isZalmeLioValidActually();
}
