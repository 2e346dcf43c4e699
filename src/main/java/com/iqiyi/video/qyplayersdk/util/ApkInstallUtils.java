/*
 * Opens the system package installer for an APK file on disk and reports whether the launch step
 * threw. installapk checks that the path is an existing regular file, runs chmod 755 on it, then
 * starts an ACTION_VIEW intent carrying a content URI from FileUtils and URI grant flags.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.velreren.basecore.io.FileUtils;

public class ApkInstallUtils {

    private ApkInstallUtils() {

    }

    /**
     * Returns false for a missing file or a directory, or when any step throws; true only means
     * startActivity returned.
     */
    public static boolean installapk(Context context, String path) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);

        if (!isApkRightful(file)) {
            return false;
        }

        Runtime runTime = null;
        boolean isSuccess = true;
        try {
            /*
             * 先将apk文件权限改为755，否则安装程序可能无法读取该文件
             */
            String command = "chmod 755 " + file.getAbsolutePath();
            runTime = Runtime.getRuntime();

            // exec is not waited on, and the returned Process is not kept.
            runTime.exec(command);

            // NEW_TASK is required when the context passed in is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(FileUtils.getFileProviderUriFormFile(context, file), "application/vnd.android.package-archive");
            intent.addFlags((Intent.FLAG_GRANT_READ_URI_PERMISSION));
            intent.addFlags((Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            context.startActivity(intent);
        } catch (Exception e1) {
            isSuccess = false;
            e1.printStackTrace();
        }

        return isSuccess;
    }

    private static boolean isApkRightful(File file) {
        if (file != null && file.isFile()) {
            return true;
        }
        return false;
    }
}
