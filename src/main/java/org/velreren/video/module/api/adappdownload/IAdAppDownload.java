package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * Downloads of advertised apps: start, pause, resume, install, and the state of a download.
 */
public interface IAdAppDownload {
    AdAppDownloadBean getDataByUrl(String url);

    AdAppDownloadBean getDataByUrlOrPackageName(AdAppDownloadExBean bean);

    void installApp(String url);

    void installApp(AdAppDownloadExBean bean);

    void pauseDownloadTask(String url);

    void pauseDownloadTask(AdAppDownloadExBean bean);

    void resumeDownloadTask(String url, String savePath, Activity activity);

    void resumeDownloadTask(AdAppDownloadExBean bean, String rpage, Activity activity);

    void startDownloadTask(String url, Game game);

    void startDownloadTask(String url, Game game, String savePath, Activity activity);

    /**
     * The callback hears of the download's changes; the answer is its state now.
     */
    AdAppDownloadBean registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    void unRegisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    /**
     * The same for a callback that may live in another process.
     */
    void registerCallbackNew(AdAppDownloadExBean bean, AdAppDownloadCallback.Stub callback);

    void unRegisterCallbackNew(AdAppDownloadExBean bean, AdAppDownloadCallback.Stub callback);
}
