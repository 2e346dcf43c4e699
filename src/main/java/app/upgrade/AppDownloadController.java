/*
 * Moves upgrade package downloads on to their next step and remembers where installed packages
 * were written. onStatusChanged is the entry point. Waiting, downloading or failed downloads are
 * pushed back to FileDownloadAgent. A finished file that still exists goes to prepareInstall,
 * which installs it and, when the download config asks for it, records its absolute path under the
 * download URL through savePath. getSavedAppPath reads that record back and drops it if the file
 * has since disappeared, and getInstance hands out one shared instance.
 */
package app.upgrade;

import android.content.Context;
import android.content.Intent;

import com.velreren.baselib.utils.StringUtils2;

import java.io.File;

import filedownload.FileDownloadAgent;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.basecore.io.FileUtils;

public class AppDownloadController {

    private static AppDownloadController instance;

    private AppDownloadController() {}

    /**
     * Returns "" for an empty name, for a stored path whose file no longer exists, or when the
     * lookup throws; an absent or empty stored value is returned as read.
     */
    public static String getSavedAppPath(Context context, String appName) {
        if (StringUtils2.isEmpty(appName)) {
            return "";
        }
        try {
            String appPath = SharedPreferencesFactory.get(context, appName, null, "downloadapppath");
            if (!StringUtils2.isEmpty(appPath) && !new File(appPath).exists()) {
                return "";
            } else {
                return appPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Synchronized, so two threads calling at once cannot each build their own instance.
     */
    public static synchronized AppDownloadController getInstance() {

        if (null == instance) {
            instance = new AppDownloadController();
        }

        return instance;
    }

    private void prepareInstall(Context context, FileDownloadObject downloadObject, boolean deleteIfError) {
        File downloadFile = new File(downloadObject.getDownloadPath());
        FileUtils.installApk(context, downloadFile);

        // The path is keyed by the download URL, so getSavedAppPath must be called with that same
        // URL to find it again.
        if (downloadObject.getDownloadConfig().needSaveAppPath) {
            savePath(context, downloadObject.getDownloadUrl(), downloadFile);
            DebugLog.log(AppDownloadController.class.getSimpleName(), "getDownLoadAppPath: ", getSavedAppPath(context, downloadObject.getDownloadUrl()));

        }
    }

    private void savePath(Context context, String appName, File appPath) {
        // With a null context nothing is stored, and a failed write is only logged, never
        // rethrown.
        if (context != null) {
            try {
                SharedPreferencesFactory.set(context, appName, String.valueOf(appPath.getAbsoluteFile()),
                        "downloadapppath");
            } catch (Exception e) {
                DebugLog.log("AppDownloadController", e.toString());
            }
        }
    }

    public void onStatusChanged(Context context, final FileDownloadObject downloadObject) {
        DownloadStatus status = downloadObject.getDownloadStatus();

        // Any status not listed below falls through with no action.
        switch (status) {
            case WAITING:
            case FAILED:
            case DOWNLOADING:
                FileDownloadAgent.pushFileDownload(downloadObject);
                break;
            case FINISHED:
                File file = new File(downloadObject.getDownloadPath());
                if (file.exists()) {
                    String urlName = downloadObject.getDownloadPath();
                    // When the finished path matches either of two stored download-path
                    // preferences, the home screen is brought to the front before the install
                    // starts.
                    if (urlName.equals(SharedPreferencesFactory.get(context, "IQIYI_APK_DOWNLOAD_PATH", "")) || urlName.equals(SharedPreferencesFactory.get(context, "PPQ_APK_DOWNLOAD_PATH", ""))) {
                        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launcherIntent);
                    }
                    prepareInstall(context, downloadObject, false);
                }
                break;
        }
    }

}
