/*
 * Routes ad app download actions to download modules looked up by name through ModuleManager:
 * start, pause, resume, install, record query and callback registration. Only start and resume
 * depend on the process. They pick "adappdownload" in the main process and
 * "adappdownload_same_process" elsewhere, with isMainProcess deciding. Every other call goes to
 * "adappdownload" whatever the process. All methods are static and keep no state, so each call
 * looks the module up again.
 */
package app.download6;

import android.app.Activity;
import android.text.TextUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class AdAppDownloadHelper {

    public static void startDownload(String url, Game game, String rpage, Activity mContext) {

        // Both branches pass the same arguments; only the module name and interface differ.
        if (isMainProcess()) { // 主进程
            ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                    .startDownloadTask(url, game, rpage, mContext);
        } else {//非主进程
            ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class)
                    .startDownloadTask(url, game, rpage, mContext);
        }
    }

    public static void pauseDownload(AdAppDownloadExBean mDownloadBean) {
        ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                .pauseDownloadTask(mDownloadBean);
    }

    public static void resumeDownload(AdAppDownloadExBean mDownloadBean, String rpage,
                                      Activity mContext) {
        if (isMainProcess()) { // 主进程
            ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                    .resumeDownloadTask(mDownloadBean, rpage, mContext);
        } else {//非主进程
            ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class)
                    .resumeDownloadTask(mDownloadBean, rpage, mContext);
        }
    }

    public static void installApp2(AdAppDownloadExBean downloadBean) {

        ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                .installApp(downloadBean);
    }

    /**
     * Asks the "adappdownload" module for its record for this bean; WebDownloadBridge uses it to
     * refresh the page and to find a package name when none was given.
     */
    public static AdAppDownloadBean queryDownloadBean(AdAppDownloadExBean mDownloadBean) {
        return ModuleManager
                .getModule("adappdownload", IAdAppDownload.class)
                .getDataByUrlOrPackageName(mDownloadBean);
    }

    /**
     * WebDownloadBridge registers this Callback form in the main process and the Stub form below
     * elsewhere, and on destroy passes the same bean and listener to the matching unregister call.
     */
    public static void registerCallback2(AdAppDownloadExBean mDownloadBean,
                                        Callback<AdAppDownloadBean> callback) {

        ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                .registerCallback(mDownloadBean, callback);
    }
    public static void unregisterCallback(AdAppDownloadExBean mDownloadBean,
                                          Callback<AdAppDownloadBean> callback) {

        ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                .unRegisterCallback(mDownloadBean, callback);
    }
    public static void registerCallbackNew2(AdAppDownloadExBean mDownloadBean,
                                      AdAppDownloadCallback.Stub stub) {

        ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                .registerCallbackNew(mDownloadBean, stub);
    }
    public static void unregisterCallbackNew(AdAppDownloadExBean mDownloadBean,
                                          AdAppDownloadCallback.Stub stub) {

        ModuleManager.getModule("adappdownload", IAdAppDownload.class)
                .unRegisterCallbackNew(mDownloadBean, stub);
    }



    /**
     * Android names an app's default process after its package, so equality means the main
     * process. A process with any other name, such as one declared with a suffix, yields false.
     * TextUtils.equals treats two nulls as equal.
     */
    public static boolean isMainProcess() {
        String currentProcessName = QyContext.getCurrentProcessName(QyContext.getAppContext());
        String packageName = QyContext.getAppContext().getPackageName();

        if (TextUtils.equals(packageName, currentProcessName)) {
            return true;
        }
        return false;
    }
}
