package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import org.teldetix.video.mode.PreviewImage;
import org.velreren.video.module.download.exbean.DownloadObject;

import download.listener.DownloadStateListener;

/**
 * Player-side entry point for download lookups and for the download cache; the player SDK calls
 * only this interface.
 */
public interface IDownloadAdapter {

    void putDownloadListToCache(LinkedHashMap<String, Object> map);

    void clearDownloadCache();

    void removeCache(String str, String str2);

    /**
     * The cache is addressed by a bucket name and a key within that bucket.
     */
    void updateCache(String bucket, String cacheKey, Object cacheValue);

    Object getObjectFromCache(String str, String str2);

    Object getObjectFromCache(String str, String str2, boolean z);

    DownloadObject getFinishedDownloadObjectFromCache(String str, String str2);


    DownloadObject retrieveDownloadData(String albumId, String tvId);

    /**
     * Same lookup as the two-argument form, plus a flag that is passed through to the
     * implementation.
     */
    DownloadObject retrieveDownloadData(String albumId, String tvId, boolean forceLoadIfFailed);

    List<DownloadObject> getFinishedDownloadListByAlbumId(String str);

    List<DownloadObject> getFinishedDownloadListByPlistId(String str);

    boolean checkHasDownloadedByAlbumid(String str);

    boolean checkHasDownloadedByAlbumidAndTvId(String str, String str2);

    boolean checkTVHasDownloadFinish(String str, String str2);

    boolean checkTVHasDownloadedByClm(String str);

    List<String> filterUnDownloadTvidList(List<String> list);

    boolean hasDownloadFinished(String albumId, String tvId);

    void addFileDownloadTask(Context context, DownloadStateListener downloadListener, PreviewImage previewImage, int health);

    boolean havePlayAsDownloadBenefit(DownloadObject object);

    void deliverDownloadQosForErrorCode(String str);

    void updateDownloadObject(String cupId);

    void updateDubiSwitch(String clm, String isDubi, boolean isOffline);

    /**
     * 获取 cert 证书
     */
    String getDrmV5Cert();
}
