/*
 * Static helpers that URL-encode a string, read the app's version name, and extract one zip entry
 * into a directory. The version lookup goes through the nested _lancet helper, which logs the call
 * and then queries PackageManager. Failures are reported by returning an empty string or false,
 * not by throwing.
 */
package com.tencent.tinker.loader.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class Utility {
    private static final int BUFFER_SIZE = 1024;

    /**
     * Null or empty input gives ""; anything else goes through the one-argument URLEncoder.encode,
     * so "a b" becomes "a+b".
     */
    public static String encoding(String value) {
        return TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value);
    }

    /**
     * Returns "" for a null context or when the lookup throws; flags 0 asks for no extra package
     * data.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo mInfo = _lancet.com_velreren_video_speaker_aop_ApplicationPackageManager_getPackageInfo(context.getPackageManager(), context.getPackageName(), 0);
            return mInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies one entry to applicationDestinationDir/entryName through 1 KB buffers and returns
     * true once the data is flushed. Returns false for a null entry, for a name whose canonical
     * path falls outside the destination (for example "../x"), or on any exception. When the
     * directory is null, the containment check is skipped and the entry name is resolved on its
     * own.
     */
    public static boolean unzipAndWriteOneFile(ZipFile zipFile, ZipEntry zipEntry, String applicationDestinationDir) {
        if (zipEntry == null) {
            return false;
        }

        String zipEntryName = zipEntry.getName();

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            byte[] buffer = new byte[BUFFER_SIZE];

            int readLength = 0;
            File entryFile = new File(applicationDestinationDir, zipEntryName);
            // reject entries whose name escapes the destination directory
            if (applicationDestinationDir != null && !entryFile.getCanonicalPath()
                    .startsWith(new File(applicationDestinationDir).getCanonicalPath() + File.separator)) {
                return false;
            }
            SharePatchFileUtil.ensureFileDirectory(entryFile);
            fileOutputStream = new FileOutputStream(entryFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, BUFFER_SIZE);

            // read returns -1 at the end of the entry. Only the bytes actually read are written,
            // so a short final chunk is copied exactly.
            while ((readLength = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bufferedOutputStream.write(buffer, 0, readLength);
            }
            bufferedOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each close is guarded on its own so one failing close does not stop the rest.
            // Closing the buffered output stream also closes fileOutputStream, so the second close
            // on it has no effect.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static class _lancet {
        /**
         * Logs the package name, the flags and the current process name through DebugLog, then
         * delegates the call unchanged; NameNotFoundException propagates to the caller.
         */
        public static PackageInfo com_velreren_video_speaker_aop_ApplicationPackageManager_getPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flags + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return packageManager.getPackageInfo(packageName, flags);
        }
    }
}
