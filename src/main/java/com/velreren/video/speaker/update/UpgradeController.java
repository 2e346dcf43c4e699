/*
 * Holds the upgrade information and drives the upgrade APK from dialog to download to install.
 * init stores the first PopInfo, isNewVersionForUpdate turns its promote type into a yes or no,
 * and normalUpgrade shows the dialog. downloadUpgradeApk shows a loading dialog for forced
 * upgrades. startDownloadIfNotExit then checks on a new thread for an already downloaded APK of
 * this app, installing it or queuing a download. The file name is the MD5 hex of the response's
 * apk id under the upgrade folder, so the same apk id always maps to the same file.
 */
package com.velreren.video.speaker.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.api.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.notification.FileDownloadNotification;
import com.iqiyi.video.download.filedownload.notification.FileDownloadNotificationController;
import com.velreren.baselib.codec.HexUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtils;
import com.velreren.video.speaker.update.model.PopInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.widget.LoadingDialogUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class UpgradeController {
    public static final String IDENTIFIER_FOR_UPGRADE_DOWNLOAD = "IDENTIFIER_FOR_UPGRADE_DOWNLOAD";

    /**
     * Values returned by UpgradePromoteTool.promoteType: 0 means no prompt, while 1 and 2 both
     * make isNewVersionForUpdate return true.
     */
    public static final int UPGRADE_PROMOTE_TYPE_NO = 0;
    public static final int UPGRADE_PROMOTE_TYPE_NOMAL = 1;
    public static final int UPGRADE_PROMOTE_TYPE_BOTH = 2;
    private static UpgradeController mInstance;

    /**
     * Shared by the methods below. When it or its fullUpgradeResponse is null, no file name is
     * derived and no download is queued.
     */
    public PopInfo mControlInfo;
    private UpgradeDialogBuilder mDialogBuilder = new UpgradeDialogBuilder();


    private UpgradeController() {
    }

    public static UpgradeController getInstance(){
        if(mInstance == null){
            mInstance = new UpgradeController();
        }
        return mInstance;
    }


    /**
     * Takes effect only while no info is held. Once set, later PopInfo objects are ignored for the
     * life of the singleton.
     */
    public UpgradeController init(PopInfo controlInfo) {
        if (mControlInfo == null) {
            mControlInfo = controlInfo;
        }
        return this;
    }

    public boolean isNewVersionForUpdate(){
        // promoteType is called with true and the app context. Any result other than 1 or 2,
        // including unknown values, returns false.
        int upgradeType = UpgradePromoteTool.promoteType(true, QyContext.getAppContext(), mControlInfo);
        switch (upgradeType){
            case UPGRADE_PROMOTE_TYPE_NO:
                return false;
            case UPGRADE_PROMOTE_TYPE_NOMAL:
                return true;
            case UPGRADE_PROMOTE_TYPE_BOTH:
                return true;
            default:
                return false;
        }
    }

    public void normalUpgrade(final Activity activity) {
        mDialogBuilder.buildNormalDialog(activity, mControlInfo);
    }

    private void downloadUpgradeAPK(final boolean isForce, final Context context, final boolean isBackgroundDownload, final FileDownloadNotification fileDownloadNotification, boolean appupdate) {

        if (mControlInfo == null || mControlInfo.fullUpgradeResponse == null) {
        } else {
            String md5 = mControlInfo.fullUpgradeResponse.md5;
            String packetUrl = mControlInfo.fullUpgradeResponse.url;
            String fileSaveName = getDownloadApkName();
            String filePath = getDownloadPath(context, fileSaveName);



            // The name is recomputed here and equals fileSaveName, so the task's target matches
            // filePath.
            final FileDownloadObject task = new FileDownloadObject(packetUrl, getDownloadApkName(), filePath);

            FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
            // Type 3 marks an upgrade download, which FileDownloadNotificationService routes back
            // to onUserOperate here. Mobile-network use follows the appupdate flag.
            config.priority = 10;
            config.allowedInMobile = appupdate;
            config.type = 3;
            config.allowResume = true;
            // Verification is requested only when the response carries an md5, which becomes the
            // verify sign.
            if (!TextUtils.isEmpty(md5)) {
                config.needVerify = true;
                config.verifyWay = 3;
                config.verifySign = md5;
            }
            config.identifier = IDENTIFIER_FOR_UPGRADE_DOWNLOAD;
            task.mDownloadConfig = config;

            // Notifications appear only when a notification object was supplied, and each callback
            // below checks for null.
            FileDownloadNotificationController downloadNotiControl = fileDownloadNotification == null ? null : new FileDownloadNotificationController(
                context, fileDownloadNotification);
            FileDownloadAgent.addDownloadTask(context, task, new FileDownloadCallback() {
                @Override
                public void onStart(FileDownloadObject object) {

                }

                @Override
                public void onDownloading(FileDownloadObject object) {
                    // Progress text is updated only for forced upgrades, which are the ones that
                    // opened the loading dialog.
                    if (isForce) {
                        showDownloadProgress(context, object.getDownloadPercent());
                    }
                    if (downloadNotiControl != null) {
                        downloadNotiControl.showDownloadingNotification(object.hashCode(), object);
                    }
                }

                @Override
                public void onError(FileDownloadObject object) {
                    if (downloadNotiControl != null) {
                        downloadNotiControl.showErrorNotification(object.hashCode(), object);
                    }
                    LoadingDialogUtils.dismissLoadingDialog();
                }

                @Override
                public void onAbort(FileDownloadObject object) {
                    if (downloadNotiControl != null) {
                        downloadNotiControl.showAbortNotification(object.hashCode(), object);
                    }
                }

                @Override
                public void onComplete(FileDownloadObject object) {

                    // Background downloads are not installed on completion; the loading dialog is
                    // dismissed in both cases.
                    if (!isBackgroundDownload) {
                        installApk(new File(object.getDownloadPath()), context);
                    }
                    LoadingDialogUtils.dismissLoadingDialog();
                    if (downloadNotiControl != null) {
                        downloadNotiControl.showCompleteNotification(object.hashCode(), object);
                    }

                }


            });
        }
    }


    public void startDownloadIfNotExit(final boolean isForce, final Context context, final boolean isBackgroundDownload, final FileDownloadNotification fileDownloadNotification, final boolean allowedInMobile) {
        // The existing-file check parses the archive, so it runs on its own thread named
        // UpgradeController.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apkfile = getDownloadedApk(context);
                // A usable APK skips the download. In background mode it is neither installed nor
                // downloaded again.
                if (apkfile != null) {
                    if (!isBackgroundDownload) {
                        LoadingDialogUtils.dismissLoadingDialog();
                        installApk(apkfile, context);
                    }


                } else {
                    downloadUpgradeAPK(isForce, context, isBackgroundDownload, fileDownloadNotification, allowedInMobile);
                }

            }
        }, "UpgradeController").start();
    }

    private void installApk(File apkFile, Context context) {
        FileUtils.installApk(context, apkFile);
    }

    public File getDownloadedApk(Context context) {
        try {
            String fileName = getDownloadApkName();
            if (!StringUtils.isEmpty(fileName)) {
                File localFile = new File(getDownloadPath(context), fileName);
                PackageInfo packageInfo = ApkUtils.getPackageArchiveInfo(context, localFile);
                // The archive counts as downloaded only if it parses and its package name equals
                // this app's, so any other file of that name leads to a new download.
                if (packageInfo != null && context.getPackageName().equals(packageInfo.packageName)) {
                    return localFile;
                }
            }
        } catch (Exception e) {
            // Debug builds rethrow. Other builds log the error and return null, which triggers a
            // download.
            if (DebugLog.isDebug()) {
                // 只有在debug模式下才抛出异常
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static File getDownloadPath(Context context) {
        // Falls back to the internal files directory when no storage directory is available.
        File downloadDir = StorageUtils.getStorageDir(context, "app/download/upgrade");
        if (downloadDir == null) {//如果是null 则改变此处逻辑
            return context.getFilesDir();
        }
        return downloadDir;
    }

    public static String getDownloadPath(Context context, String fileName) {
        return getDownloadPath(context) + "/" + fileName;
    }

    private String getDownloadApkName() {
        if (mControlInfo == null || mControlInfo.fullUpgradeResponse == null) {
            return null;
        }
        return hashKeyForDisk(mControlInfo.fullUpgradeResponse.getApkId());
    }

    /**
     * Digests the key's bytes in the default charset with MD5 and writes them as hex. If MD5 is
     * unavailable, the decimal String.hashCode is used instead. The key must not be null.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = HexUtils.bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public void onUserOperate(Context ctx, FileDownloadObject item) {
        // Only a FINISHED item is acted on, by installing the file at its download path; other
        // statuses are ignored.
        if (item == null) return;

        switch (item.getDownloadStatus()) {
            case FINISHED:
                installApk(new File(item.getDownloadPath()), ctx);
                break;
        }
    }

    /**
     * bwifiauto is forwarded as isBackgroundDownload, so when it is true nothing is installed
     * automatically. appupdate becomes the mobile-network permission.
     */
    public void downloadUpgradeApk(boolean isForce, final Context context, int isxiaomi, boolean bwifiauto, FileDownloadNotification fileDownloadNotification, boolean isBackDownOnly, boolean appupdate) {
        if (isForce) {
            // Any previous loading dialog is dismissed before the new one is shown, so only one is
            // on screen.
            LoadingDialogUtils.dismissLoadingDialog();
            LoadingDialogUtils.showLoadingDialog(context, "准备更新中", null);
        }

        startDownloadIfNotExit(isForce, context, bwifiauto, fileDownloadNotification, appupdate);
    }


    private void showDownloadProgress(Context context, float progress) {
        // The ###.00 pattern keeps two decimals, so a progress of 45.678 reads 45.68%.
        LoadingDialogUtils.updateLoadingText("正在下载新版示例语音版..." + new DecimalFormat("###.00").format(progress) + "%");
    }


}
