/*
 * Static facade over the ad-app download module that routes every call by process. In the main
 * process it uses the "adappdownload" module, and elsewhere the "adappdownload_webview" module.
 * Each method looks the module up from ModuleManager on every call, forwards its arguments
 * unchanged and returns any result directly. isMainProcess decides the branch by comparing the
 * package name with the current process name.
 */
package com.iqiyi.webcontainer.utils;

import android.app.Activity;
import android.text.TextUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadWebview;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class AdAppDownloadUtils {

    /**
     * adId is forwarded as the argument of getDataByUrl. The bean comes from whichever module
     * matches the current process.
     */
    public static AdAppDownloadBean getDataByUrl(String adId) {
        if (isMainProcess()) {
            IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            return adAppDownload.getDataByUrl(adId);
        }

        IAdAppDownloadWebview adAppDownloadWebview = ModuleManager.getModule("adappdownload_webview", IAdAppDownloadWebview.class);
        return adAppDownloadWebview.getDataByUrl(adId);
    }

    public static void installApp(String url) {
        if (isMainProcess()) {
            IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            adAppDownload.installApp(url);
            return;
        }

        IAdAppDownloadWebview adAppDownloadWebview = ModuleManager.getModule("adappdownload_webview", IAdAppDownloadWebview.class);
        adAppDownloadWebview.installApp(url);
    }

    public static boolean isMainProcess() {
        // Android names the default process after the package, so this is true only there.
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        return TextUtils.equals(QyContext.sAppContext.getPackageName(), QyContext.getCurrentProcessName(QyContext.sAppContext));
    }

    public static void pauseDownloadTask(String url) {
        if (isMainProcess()) {
            IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            adAppDownload.pauseDownloadTask(url);
            return;
        }

        IAdAppDownloadWebview adAppDownloadWebview = ModuleManager.getModule("adappdownload_webview", IAdAppDownloadWebview.class);
        adAppDownloadWebview.pauseDownloadTask(url);
    }

    /**
     * Registration and unregistration are routed the same way, so a pair made in one process
     * reaches the same module.
     */
    public static void registerCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
        if (isMainProcess()) {
            IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            adAppDownload.registerCallback(exBean, callback);
            return;
        }

        IAdAppDownloadWebview adAppDownloadWebview = ModuleManager.getModule("adappdownload_webview", IAdAppDownloadWebview.class);
        adAppDownloadWebview.registerCallback(exBean, callback);
    }

    /**
     * The activity is passed through to the module with the URL and save path.
     */
    public static void resumeDownloadTask(String url, String savePath, Activity activity) {
        if (isMainProcess()) {
            IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            adAppDownload.resumeDownloadTask(url, savePath, activity);
            return;
        }

        IAdAppDownloadWebview adAppDownloadWebview = ModuleManager.getModule("adappdownload_webview", IAdAppDownloadWebview.class);
        adAppDownloadWebview.resumeDownloadTask(url, savePath, activity);
    }

    public static void startDownloadTask(String url, Game game, String savePath, Activity activity) {
        if (isMainProcess()) {
            IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            adAppDownload.startDownloadTask(url, game, savePath, activity);
            return;
        }

        IAdAppDownloadWebview adAppDownloadWebview = ModuleManager.getModule("adappdownload_webview", IAdAppDownloadWebview.class);
        adAppDownloadWebview.startDownloadTask(url, game, savePath, activity);
    }

    /**
     * Takes the same kind of bean used to register. Calls from another process go to the other
     * module.
     */
    public static void unRegisterCallback(AdAppDownloadExBean mId, Callback<AdAppDownloadBean> callback) {
        if (isMainProcess()) {
            IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            adAppDownload.unRegisterCallback(mId, callback);
            return;
        }

        IAdAppDownloadWebview adAppDownloadWebview = ModuleManager.getModule("adappdownload_webview", IAdAppDownloadWebview.class);
        adAppDownloadWebview.unRegisterCallback(mId, callback);
    }
}
