/*
 * Decides when to offer an app upgrade and downloads the new package. Upgrade data comes from a
 * JSON switch value that loadUpgradeInfo parses once into upgradeInfo. shouldShowUpgrade and
 * checkUpgrade then weigh the upgrade type, the installed version and a per-day notice count kept
 * in AppPreferences before showing the dialog. startUpgrade can open a progress dialog, then
 * starts a background thread. That thread clears stale packages and reuses a verified package
 * already on disk, or else queues a download whose callbacks drive the progress dialog and a
 * DownloadNotifier. Packages are kept in one directory and named by the MD5 of the download key.
 */
package app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import codec.HexUtils;
import com.velreren.baselib.utils.StringUtils2;
import downloadnotify.DownloadTaskInfo;
import filedownload.FileDownloadAgent;
import download.listener.DownloadStateListener;
import model.UpgradeInfo;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.ProgressDialogHelper;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.VersionUtils;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import app.lookup.PackageUtils;
import player.module.AppPreferences;
import app.popup2.BasePopup;
import k20.AppDirectory;
import app.config.switches.SwitchHelper;
import org.velreren.basecore.io.FileUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class UpgradeController extends BasePopup {
    private static UpgradeController instance;
    /**
     * Static, so once recordUpgradeNotice runs, no further non-forced prompts are offered for the
     * rest of the process.
     */
    private static boolean upgradeChecked;
    private String tag = "UpgradeController";
    public UpgradeInfo upgradeInfo;
    private UpdateDialogManager dialogLauncher = new UpdateDialogManager();

    private UpgradeController() {

    }

    public static UpgradeController getInstance() {
        if (instance == null) {
            instance = new UpgradeController();
        }

        return instance;
    }

    /**
     * If MD5 is unavailable, the message's hashCode as a decimal string is returned instead, so a
     * name is still produced.
     */
    public static String md5(String msg) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(msg.getBytes());

            return HexUtils.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(msg.hashCode());
        }
    }

    /**
     * Hands the file to FileUtils.installApk.
     */
    private void deleteApkFile(File file, Context context) {
        FileUtils.installApk(context, file);
    }

    private boolean isForceUpgrade() {
        // Type -1 marks a forced upgrade; type 2 is handled separately by isRecommendUpgrade.
        if ((upgradeInfo == null) || (upgradeInfo.type != -1)) {
            return false;
        }
        return true;
    }

    private boolean isRecommendUpgrade() {
        if ((this.upgradeInfo == null) || (this.upgradeInfo.type != 2)) {
            return false;
        }

        return true;
    }

    private void resetNotifyCount() {

        // Starts a new day: today's date is stored and the shown count goes back to 0.
        AppPreferences.setUpgradeInfoShowDate(QyContext.getAppContext(), getCurrentDate());
        AppPreferences.setUpgradeInfoShowTimes(QyContext.getAppContext(), 0);
    }

    private void showDownloadProgressToast(Context context, float progress) {
        String info = "正在下载新版爱奇艺智能家居版...";
        // Two decimals are always shown, so a progress of 45 becomes "45.00%".
        DecimalFormat decimalFormat = new DecimalFormat("###.00");
        info += decimalFormat.format(progress) + "%";
        ProgressDialogHelper.updateMessage(info);
    }

    private void startDownload(final boolean showToast,
                               final Context context, final boolean deleteUponFinished,
                               final DownloadTaskInfo downloadTaskInfo, boolean startPage) {

        // Without upgrade data there is nothing to download and no listener is registered.
        if (this.upgradeInfo == null) {
            return;
        }

        String strFileBackupUrl = this.upgradeInfo.backupUrl;
        String strFileUrl = this.upgradeInfo.url;
        String fileTitle = this.getApkFileName();
        String filePath = getApkFilePath(context, fileTitle);

        FileDownloadObject downloadObject = new FileDownloadObject(strFileUrl,
                fileTitle,
                filePath);

        FileDownloadObject.DownloadConfig downloadPolicy = new FileDownloadObject.DownloadConfig();
        // Priority, type, start page, auto-resume and identifier go to the download agent as set
        // here; a backup URL, when present, is enabled with a retry count of 3.
        downloadPolicy.priority = 10;
        downloadPolicy.startPage = startPage;
        downloadPolicy.type = 3;
        downloadPolicy.autoResume = true;
        if (!TextUtils.isEmpty(strFileBackupUrl)) {
            downloadPolicy.useBackupUrl = true;
            downloadPolicy.backupRetryTimes = 3;
            downloadPolicy.backupUrl = strFileBackupUrl;
        }

        downloadPolicy.identifier = "IDENTIFIER_FOR_UPGRADE_DOWNLOAD";
        downloadObject.mDownloadConfig = downloadPolicy;

        // Replaces any earlier notifier, so only the latest download gets notifications; without
        // task info none are shown.
        this.notifier = downloadTaskInfo == null ? null : new DownloadNotifier(context, downloadTaskInfo);

        FileDownloadAgent.addFileDownloadTask(context, downloadObject, new DownloadStateListener() {

            @Override
            public void onDownloading(FileDownloadObject downloadObject) {
                if (showToast) {
                    showDownloadProgressToast(context, downloadObject.getProgress());
                }

                if (notifier != null) {
                    // The object's hashCode serves as the notification id, and
                    // onApkDownloadFinished cancels with the same hashCode.
                    notifier.showProgress(downloadObject.hashCode(), downloadObject);
                }
            }

            @Override
            public void onComplete(FileDownloadObject downloadObject) {
                // When deleteUponFinished is false the finished file goes to deleteApkFile; the
                // progress dialog is closed in both cases.
                if (!deleteUponFinished) {
                    deleteApkFile(new File(downloadObject.getDownloadPath()), context);
                }

                ProgressDialogHelper.dismissDialog();

                if (notifier != null) {
                    notifier.showComplete(downloadObject.hashCode(), downloadObject);
                }
            }

            @Override
            public void onAbort(FileDownloadObject downloadObject) {
                if (notifier != null) {
                    notifier.showWaiting(downloadObject.hashCode(), downloadObject);
                }
            }

            @Override
            public void onError(FileDownloadObject downloadObject) {

                if (notifier != null) {
                    notifier.showError(downloadObject.hashCode(), downloadObject);
                }

                ProgressDialogHelper.dismissDialog();

            }

            @Override
            public void onStart(FileDownloadObject downloadObject) {
            }

        });

    }

    /**
     * Null when no upgrade data is loaded; deleteHistoryApkFiles then keeps no file and
     * findDownloadedApk finds none.
     */
    private String getApkFileName() {
        if (upgradeInfo != null) {
            return md5(upgradeInfo.getDownloadKey());
        }
        return null;
    }

    private DownloadNotifier notifier;

    public static File getDownloadDir(Context ctx) {


        // Falls back to the app's internal files directory when getStorageDir returns null.
        File dir = AppDirectory.getStorageDir(ctx, "app/download/upgrade");
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        return dir;
    }

    public static String getApkFilePath(Context context, String fileTitle) {
        // For example, a directory /d and the title abc give /d/abc.
        return getDownloadDir(context) + "/" + fileTitle;
    }

    public UpgradeController setUpgradeInfo(UpgradeInfo info) {
        // Only the first value is kept; later calls leave upgradeInfo unchanged while it is set.
        if (this.upgradeInfo == null) {
            this.upgradeInfo = info;
        }
        return this;
    }

    public void loadUpgradeInfo() {
        // Parses at most once; after a successful parse, later calls return at once.
        if (upgradeInfo == null) {
            String upgrade = SwitchHelper.INSTANCE.getAppUpgradeInfo();
            DebugLog.i(tag, "initUpgradeData upgradeInfo ===== " + upgrade);

            // With no switch value there is no upgrade on offer. upgradeInfo stays null, so
            // getApkFileName returns null and the background deleteHistoryApkFiles removes every
            // file in the download directory.
            if (StringUtils2.isEmpty(upgrade)) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        deleteHistoryApkFiles();
                    }
                }, "deleteHistoryApkFile");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(upgrade);
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                // Missing keys fall back to the optInt and optString defaults, so type and
                // notifyTimes become 0 and the text fields empty.
                upgradeInfo.type = jsonObject.optInt("type");
                upgradeInfo.msg = jsonObject.optString("msg");
                upgradeInfo.targetVersion = jsonObject.optString("target_version");
                upgradeInfo.url = jsonObject.optString("url");
                upgradeInfo.notifyTimes = jsonObject.optInt("notify_times");

                upgradeInfo.title = jsonObject.optString("title", "");
                upgradeInfo.buttonMsg1 = jsonObject.optString("buttonMsg1", "");
                upgradeInfo.buttonMsg2 = jsonObject.optString("buttonMsg2", "");
                setUpgradeInfo(upgradeInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isBlockService() {
        DebugLog.i(tag, "isBlockService ===== ");
        loadUpgradeInfo();
        return isForceUpgrade() || isRecommendUpgrade();
    }

    /**
     * Whether the target version is newer than the installed one.
     */
    public boolean isNewerVersion() {
        if (upgradeInfo == null) {
            return false;
        }
        return VersionUtils.compareVersion(VersionUtils.getVersionName(QyContext.getAppContext()), upgradeInfo.targetVersion) < 0;
    }

    public boolean shouldShowUpgrade() {
        loadUpgradeInfo();

        // A forced upgrade is offered on every call, regardless of version, day or count.
        if (isForceUpgrade()) {
            return true;
        }

        if ((upgradeInfo != null) && !upgradeChecked &&
                this.isNewerVersion()) {

            if (upgradeInfo.type == 2) {
                return true;
            }

            // Other types are limited per day. With notifyTimes 3, a new day resets the count and
            // offers the dialog. On the same day, a stored count of 2 still offers it and a count
            // of 3 does not.
            if (!this.getCurrentDate().equals(this.getSavedDate(QyContext.getAppContext()))) {
                this.resetNotifyCount();
                return true;
            } else {
                if (this.getSavedCount(QyContext.getAppContext()) < upgradeInfo.notifyTimes) {
                    return true;
                }
            }
        }

        return false;

    }

    public void showUpgradeDialog(Activity act) {
        dialogLauncher.showUpdateDialog(act, upgradeInfo);
    }

    public void onApkDownloadFinished(Context ctx, FileDownloadObject downloadObject) {
        // Only a finished download is acted on; null objects and other statuses are ignored.
        if (downloadObject == null || downloadObject.getDownloadStatus() != DownloadStatus.FINISHED) {
            return;
        }
        deleteApkFile(new File(downloadObject.getDownloadPath()), ctx);
        if (notifier != null) {
            notifier.cancelNotification(downloadObject.hashCode());
        }
    }

    public void checkUpgrade(Activity act) {
        loadUpgradeInfo();
        // The force branch bypasses isNewerVersion, so a forced upgrade shows the dialog even when
        // the installed version is not older.
        if ((isNewerVersion() && shouldShowUpgrade()) || isForceUpgrade()) {
            showUpgradeDialog(act);
        }


    }

    public void startUpgradeDownload(
            final boolean showToast, final Context context,
            final boolean deleteUponFinished,
            final DownloadTaskInfo downloadTaskInfo, boolean startPage) {

        // All the work below runs on a new thread, so this method returns at once and the download
        // is queued asynchronously.
        new Thread(new Runnable() {
            public void run() {
                UpgradeController.this.deleteHistoryApkFiles();
                File apkFile = findDownloadedApk(context);
                // A verified package already on disk skips the download; with deleteUponFinished
                // true it is then left untouched and nothing else happens.
                if (apkFile != null) {
                    if (!deleteUponFinished) {
                        ProgressDialogHelper.dismissDialog();
                        UpgradeController.this.deleteApkFile(apkFile, context);
                    }
                } else {
                    startDownload(showToast, context, deleteUponFinished, downloadTaskInfo, startPage);
                }
            }
        }, "UpgradeController").start();

    }

    @Override
    public String getSavedDate(Context ctx) {
        return AppPreferences.getUpgradeInfoShowDate(ctx);
    }

    @Override
    public int getSavedCount(Context ctx) {
        return AppPreferences.getUpgradeInfoShowTimes(ctx);
    }

    public void recordUpgradeNotice() {
        // Marks the notice as recorded for the whole process and adds one to today's stored count,
        // which shouldShowUpgrade compares with notifyTimes.
        upgradeChecked = true;
        AppPreferences.setUpgradeInfoShowTimes(QyContext.getAppContext(),
                this.getSavedCount(QyContext.getAppContext()) + 1);
    }

    public void deleteHistoryApkFiles() {
        File downloadDir = getDownloadDir(QyContext.getAppContext());
        if ((downloadDir == null || !downloadDir.exists()) || (downloadDir.listFiles().length == 0)) {
            return;
        }

        String fileName = getApkFileName();
        for (File file : downloadDir.listFiles()) {
            // Keeps only files whose path contains the current package name; with no name, every
            // file in the directory is deleted.
            if (StringUtils2.isEmpty(fileName) || !file.getAbsolutePath().contains(fileName)) {
                file.delete();
            }
        }
    }

    public void startUpgrade(boolean showToast,
                             Context context, int launchMark, boolean deleteUponFinished,
                             DownloadTaskInfo downloadTaskInfo, boolean startPage, boolean passiveUpgrade) {
        // Any open progress dialog is closed first so the new one replaces it; later downloading
        // callbacks update its message.
        if (showToast) {
            ProgressDialogHelper.dismissDialog();
            ProgressDialogHelper.showDialog(context, "准备更新中", null);
        }
        startUpgradeDownload(showToast, context, deleteUponFinished, downloadTaskInfo, startPage);
    }

    public File findDownloadedApk(Context context) {
        try {
            String fileName = getApkFileName();
            if (!StringUtils2.isEmpty(fileName)) {
                File downloadApk = new File(getDownloadDir(context), fileName);
                PackageInfo packageInfo = PackageUtils.getArchiveInfo(context, downloadApk);

                if (packageInfo != null) {
                    String localPackage = context.getPackageName();
                    // The archive must parse and carry this app's own package name; otherwise null
                    // is returned and startUpgradeDownload downloads again.
                    if (localPackage.equals(packageInfo.packageName)) {
                        // make sure the downloaded package is a right application.
                        return downloadApk;
                    }
                }
            }
        } catch (Exception e) {
            // Debug builds rethrow the failure, while other builds print it and return null.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return null;
    }

}
