/*
 * Declares download operations with no behaviour of its own, mostly keyed by album and tv ids: a
 * bucketed object cache, lookups and checks of finished downloads, a file download task that
 * reports through a DownloadStateListener, and a few updates and error reports. Null and
 * missing-entry handling is left entirely to the implementing class.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.module.download.exbean.DownloadObject;

import download.listener.DownloadStateListener;

public interface IDownloadAdapter {

    void putDownloadListToCache(LinkedHashMap<String, Object> map);

    void clearDownloadCache();

    void removeCache(String albumId, String tvId);

    /**
     * Cache entries are addressed by a bucket plus a key inside it, the same pair that
     * getObjectFromCache reads with.
     */
    void updateCache(String bucket, String cacheKey, Object cacheValue);

    Object getObjectFromCache(String bucket, String cacheKey);

    Object getObjectFromCache(String bucket, String cacheKey, boolean vipAd);

    DownloadObject getFinishedDownloadObjectFromCache(String albumId, String tvId);


    DownloadObject retrieveDownloadData(String albumId, String tvId);

    /**
     * The extra flag is the only difference from the two-argument form; what it changes is up to
     * the implementation.
     */
    DownloadObject retrieveDownloadData(String albumId, String tvId, boolean forceLoadIfFailed);

    List<DownloadObject> getFinishedDownloadListByAlbumId(String albumId);

    List<DownloadObject> getFinishedDownloadListByPlistId(String plistId);

    boolean checkHasDownloadedByAlbumid(String albumId);

    boolean checkHasDownloadedByAlbumidAndTvId(String albumId, String tvId);

    boolean checkTVHasDownloadFinish(String albumId, String tvId);

    boolean checkTVHasDownloadedByClm(String clm);

    List<String> filterUnDownloadTvidList(List<String> tvIds);

    boolean hasDownloadFinished(String albumId, String tvId);

    void addFileDownloadTask(Context context, DownloadStateListener downloadListener, PreviewImage previewImage, int health);

    boolean havePlayAsDownloadBenefit(DownloadObject object);

    void deliverDownloadQosForErrorCode(String errorCode);

    void updateDownloadObject(String cupId);

    void updateDubiSwitch(String clm, String isDubi, boolean isOffline);

    /**
     * 获取 cert 证书
     */
    String getDrmV5Cert();
}
