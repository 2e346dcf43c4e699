/*
 * Reacts to the lifecycle of one ad creative download. Each callback logs and reports an event
 * code together with a flag ("1" when validation is on, "2" otherwise) and the resource type. On
 * completion the file is routed into the shared caches. A completion with a null path, or with
 * validation on and a missing file, is handed to onError, so it is reported as an error instead of
 * taking the success path. With validation on, AdsClientWrapper is told the outcome: 1 on success,
 * 3 on error.
 */
package com.velreren.video.qysplashscreen.ad;

import java.io.File;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import adutils.AdEventReporter;
import adutils.AdLogger;
import ad.utils.AdUtils;
import download.listener.DownloadStateListener;

public class AdDownloadCallback implements DownloadStateListener {

    private String adId;
    private String target;
    private String resourceType;
    private String url;
    private boolean persistent;
    /**
     * When true, completion checks that the file exists and the client wrapper is notified of the
     * outcome; the flag also selects "1" instead of "2" in every report.
     */
    private boolean validateFile;


    public AdDownloadCallback(String de, String path, String rs, String url, boolean ps, boolean vf) {
        adId = de;
        target = path;
        resourceType = rs;
        this.url = url;
        persistent = ps;
        validateFile = vf;
    }


    //资源下载开始回调
    @Override
    public void onStart(FileDownloadObject fileDownloadObject) {
        AdLogger.log("splash_ad_log", "{AdsDownloadCallBack}"," onStart : ",target);
        AdEventReporter.report("2", validateFile?"1":"2", resourceType);

    }


    @Override
    public void onDownloading(FileDownloadObject fileDownloadObject) {
    }


    /**
     * 资源下载完成回调
     */
    @Override
    public void onComplete(FileDownloadObject fileDownloadObject) {
        // A null path is treated as a failure and goes to onError, so nothing is cached and the
        // error report and notification are sent instead.
        if (fileDownloadObject.getDownloadPath() == null) {
            onError(fileDownloadObject);
            return;
        }
        AdLogger.log("splash_ad_log", "{AdsDownloadCallBack}", "target=", target," ;status = download success");
        if (validateFile) {
            // 验证文件是否存在
            if (!new File(fileDownloadObject.getDownloadPath()).exists()) {
                onError(fileDownloadObject);
                return;
            }
            AdsClientWrapper.getInstance().onCreativeDownloadFinished2(adId, target, 1);
        }

        // Records the completed size divided by 1024 against the download id before the file is
        // cached.
        CupidAdsFilesManager.getInstance()
                .updateCellularDownloadSize(fileDownloadObject.getId(), fileDownloadObject.getCompleteSize() / 1024);
        // 缓存文件
        if ("html".equals(resourceType) || "qiguan_html".equals(resourceType)) {
            AdUtils.unzipAdArchive(fileDownloadObject.getDownloadPath());
        } else {
            CupidAdsFilesManager.getInstance().cacheFile(new File(fileDownloadObject.getDownloadPath()), resourceType);
        }
        // Persistent creatives also get a last-frame capture, queued asynchronously after the file
        // has been cached.
        if (persistent){
            CupidAdsFilesManager.getInstance().captureLastFrameAsync(target, fileDownloadObject.getDownloadPath(), url);
        }
        AdEventReporter.report("4", validateFile?"1":"2", resourceType);

    }


    @Override
    public void onError(FileDownloadObject fileDownloadObject) {
        AdLogger.log("splash_ad_log", "{AdsDownloadCallBack}", "target=", target," ;status = download error");
        AdEventReporter.report("5", validateFile?"1":"2", resourceType);
        if (validateFile){
            AdsClientWrapper.getInstance().onCreativeDownloadFinished2(adId, target, 3);
        }
    }

    @Override
    public void onAbort(FileDownloadObject fileDownloadObject){
        AdLogger.log("splash_ad_log", "{AdsDownloadCallBack}"," onAbort : ",target);
        AdEventReporter.report("6", validateFile?"1":"2", resourceType);

    }
}
