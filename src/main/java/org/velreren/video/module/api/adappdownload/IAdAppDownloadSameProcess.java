package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;

/**
 * App downloads run in the calling process, for processes other than the main one.
 */
public interface IAdAppDownloadSameProcess {
    void startDownloadTask(String url, Game game, String rpage, Activity activity);

    void resumeDownloadTask(AdAppDownloadExBean bean, String rpage, Activity activity);
}
