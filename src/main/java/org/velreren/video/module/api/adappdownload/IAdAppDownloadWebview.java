package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * App downloads as a web page outside the main process reaches them.
 */
public interface IAdAppDownloadWebview {
    AdAppDownloadBean getDataByUrl(String url);

    void installApp(String url);

    void pauseDownloadTask(String url);

    void resumeDownloadTask(String url, String savePath, Activity activity);

    void startDownloadTask(String url, Game game, String savePath, Activity activity);

    void registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    void unRegisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);
}
