/*
 * Reacts to user actions on app-download items and installs finished APKs. onUserOperate branches
 * on the item's download status: waiting, downloading and failed items go to the download agent's
 * toggle. A finished item whose file still exists is installed through onApkDownloaded. When the
 * item's config asks for it, the APK path is saved in the "downloadapppath" preferences under the
 * download URL, and getDownLoadAppPath reads it back, returning it only while the file is still on
 * disk.
 */
package com.velreren.video.speaker.update;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.download.filedownload.api.FileDownloadAgent;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class APPDownloadController {
    private static final String TAG = "APPDownloadController";
    private static  APPDownloadController _instance ;


    private APPDownloadController() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized APPDownloadController getInstance() {
        if (_instance == null) {
            _instance = new APPDownloadController();
        }

        return _instance;
    }



    public void onUserOperate(Context ctx, FileDownloadObject item) {
        // Statuses other than the four listed fall through with no action.
        switch (item.getDownloadStatus()) {
            case FAILED:
            case DOWNLOADING:
            case WAITING:
                FileDownloadAgent.toggleDownload(item);
                break;
            case FINISHED:
                if (new File(item.getDownloadPath()).exists()) {
                    String path = item.getDownloadPath();
                    // If the file matches either of the two APK paths kept in default preferences,
                    // the home screen is brought up before installation. NEW_TASK is set because
                    // ctx may be a Service, as when FileDownloadNotificationService calls in.
                    if (path.equals(SharedPreferencesFactory.get(ctx, "IQIYI_APK_DOWNLOAD_PATH", "")) || path.equals(SharedPreferencesFactory.get(ctx, "PPQ_APK_DOWNLOAD_PATH", ""))
                            ) {
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(home);
                    }
                    onApkDownloaded(ctx, item, false);
                }
                break;
        }
    }

    private void onApkDownloaded(Context ctx, FileDownloadObject item, boolean isfromNotification) {
        File apkFile = new File(item.getDownloadPath());
        FileUtils.installApk(ctx, apkFile);
        // The path is keyed by the download URL, so a later download from the same URL overwrites
        // the stored path.
        if (item.getDownloadConfig().needSaveAppPath) {
            saveAppPath(ctx, item.getDownloadUrl(),apkFile);
            DebugLog.log(APPDownloadController.class.getSimpleName(), "getDownLoadAppPath: " , getDownLoadAppPath(ctx,item.getDownloadUrl()));

        }
    }

    private void saveAppPath(Context context, String key, File file) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferencesFactory.set(context, key, String.valueOf(file.getAbsoluteFile()), "downloadapppath");
        } catch (Exception e) {
            DebugLog.log("AppDownloadController",  e.toString());
        }
    }

    /**
     * Returns "" for an empty key, a missing file or any exception. An empty or absent stored
     * value is passed back unchanged, so null can be returned.
     */
    public static String getDownLoadAppPath(Context context, String key) {
        if (StringUtils.isEmpty(key)) {
            return "";
        }
        try {
            String path = SharedPreferencesFactory.get(context, key, null, "downloadapppath");
            if (StringUtils.isEmpty(path)) {
                return path;
            }
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
