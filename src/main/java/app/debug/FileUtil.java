/*
 * Provides file helpers for the debug logging code: resolving and creating the log directory under
 * the app's internal files directory, deleting files or trees by renaming each entry before
 * removing it, and appending timestamped lines to a size-capped text file on a background job.
 * getLogDir combines getLogDirPath with ensureDirExists. writeLogAsync formats a line and hands it
 * to appendDlnaLog, which may call deleteRecursively to reset the file. The date formatter is
 * static state shared by every posted job.
 */
package app.debug;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.device2.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class FileUtil {
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    public static String getLogDirPath(Context context) {
        File dir = context.getFilesDir();
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator + "app/qimo/log/";
        }
        // Fallback when getFilesDir returns null: a fixed absolute path ending in the same
        // relative log folder.
        return "/data/data/com.velreren.video/files/app/qimo/log/";
    }

    /**
     * Depth-first, so a directory's children are removed before the directory itself, because a
     * non-empty directory cannot be deleted. Failures are only logged, never thrown, so the walk
     * carries on past entries that remain.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            if (!renameAndDelete(file)) {
                Log.w("FileUtil", "file delete fail:" + file.getAbsolutePath());
            }
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children)
                deleteRecursively(child);
            if (!renameAndDelete(file)) {
                Log.w("FileUtil", "file delete fail:" + file.getAbsolutePath());
            }
        }
    }

    /**
     * Renames the entry to its path plus the current millisecond count, so log.txt becomes
     * log.txt12345, and then deletes the renamed entry. If the rename fails, the renamed path does
     * not exist, delete returns false and the caller logs a warning.
     */
    private static boolean renameAndDelete(File file) {
        File toBeDeleted = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(toBeDeleted);
        return toBeDeleted.delete();
    }

    /**
     * Creates the directory and any missing parents when it is absent. Success, failure or an
     * exception is only logged, and the path string is returned in every case, so callers cannot
     * assume the directory exists.
     */
    private static String ensureDirExists(String pathString) {
        Logger2.info("FileUtil", pathString);
        File fileFolder = new File(pathString);
        try {
            if (!(fileFolder.exists()))
            //测试此抽象路径名表示的文件或目录是否存在?
            {
                if (fileFolder.mkdirs())// 创建由此抽象路径名命名的目录,包括任何必需但不存在的父目录?
                {
                    Logger2.info("FileUtil", "create parent success!");
                } else {
                    Logger2.info("FileUtil", "create parent fail!");
                }
            } else {
                Logger2.info("FileUtil", "mInnerPath is exist!");
            }
        } catch (Exception e) {
            Logger2.errorDetail("FileUtil", "ensureDirExist()>>>exception=", e.getMessage());
        }
        return fileFolder.toString();
    }

    public static String getLogDir(Context context) {
        return ensureDirExists(getLogDirPath(context));
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns at once, and the formatting and file write run on a job named QimoPluginPrint. An
     * empty or null message still reaches appendDlnaLog as an empty string. Any exception inside
     * the job is logged rather than propagated.
     */
    public static void writeLogAsync(final String message) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    String time = dateFormat.format(new Date());
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(message)) {
                        sb.append(time + "--" + message + "\n");
                    }
                    appendDlnaLog(QyContext.getAppContext(), sb.toString());
                } catch (Exception e) {
                    Logger2.error("FileUtil", e.getMessage());
                }
            }
        }, "QimoPluginPrint");
    }

    /**
     * Opening in read-write mode creates the file if it is missing, and the content is appended at
     * the file's current end.
     */
    private static void appendDlnaLog(Context context, String content) {
        String path = context.getFilesDir().getAbsolutePath() + "/app/dlna/dlna.txt";
        RandomAccessFile file = null;
        try {
            File f = new File(path);
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file = new RandomAccessFile(path, "rw");
            long length = file.length();
            // 文件超过99K时删除后重新写入
            if (length > 1024 * 99) {
                deleteRecursively(new File(path));
                appendDlnaLog(context, content);
            } else {
                file.seek(length);
                file.write(content.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            Logger2.logThrowable("FileUtil", e);
        } finally {
            // Closed in finally so the handle is released whether the write succeeded, threw, or
            // went through the reset branch.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Logger2.logThrowable("FileUtil", e);
                }
            }
        }
    }
}
