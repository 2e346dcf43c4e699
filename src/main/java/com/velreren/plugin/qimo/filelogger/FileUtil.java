/*
 * Static file helpers for the plugin's logs. buildFileHead and getInternalDataFilesDir resolve and
 * create the qimo log folder under the app's files directory. deleteFile removes a file or a whole
 * folder by renaming each entry before deleting it. logOutputToFile formats a timestamped dlna
 * line inside a job posted through JobManagerUtils. print then appends its UTF-8 bytes to a
 * separate file, restarting that file once it passes its size cap.
 */
package com.velreren.plugin.qimo.filelogger;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.plugin.qimo.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class FileUtil
{
    /**dlna日志写入最大字节*/
    private static final int LOG_WRITE_MAX_SIZE = 99 * 1024; //99kb
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private static final String TAG = "FileUtil";
    /**dlna日志的存储地址*/
    public static final String DLNA_LOG_ADDRESS = "app/dlna/dlna.txt";
    /**
     * build log file head path 
     * @param context
     *            Context
     * @return head path of log file
     */
    public static String buildFileHead(Context context)
    {
        String head = null;
        File dirStorage = context.getFilesDir();
        // getFilesDir may return null, so a fixed package path with the same app/qimo/log/ suffix
        // is used instead.
        if (null != dirStorage)
        {
            head = dirStorage.getAbsolutePath() + File.separator + "app/qimo/log/";
        }
        else
        {
            /* fallback when context.getFilesDir() is not available */
            head = "/data/data/com.velreren.video/files/" + "app/qimo/log/";
        }

        return head;
    }
    
    /**
     * 安全删除一个文件
     * @param f 
     */
    public static void deleteFile(File f)
    {
        // Null or absent input is a no-op, so a file that was already deleted may be passed again.
        if (null == f || !f.exists())
        {
            return;
        }
        
        if (f.isFile())
        {
            if (!deleteFileSafely(f))
                Log.w(TAG, "file delete fail:" + f.getAbsolutePath());
            return;
        }
        
        if (f.isDirectory())
        {
            // Children are removed first, each through this same method, because a folder can only
            // be deleted once it is empty.
            File[] files = f.listFiles();
            for (File file : files)
            {
                deleteFile(file);
            }
            
            if (!deleteFileSafely(f))
                Log.w(TAG, "file delete fail:" + f.getAbsolutePath());
            return;
        }
    }

    private static boolean deleteFileSafely(File source)
    {
        // Renaming to a sibling with the current millisecond count appended frees the original
        // name at once. If the rename fails, the suffixed file does not exist and delete returns
        // false.
        File target = new File(source.getAbsolutePath() + System.currentTimeMillis());
        source.renameTo(target);
        return target.delete();
    }
    
    private static String ensureDirExist(String path)
    {
        DebugLog.d(TAG, path);
        File file = null;
        String result = "";
        
        file = new File(path);
        try
        {
            if (!file.exists())
            {
                if (file.mkdirs())
                {
                    result = "create parent success!";
                }
                else
                {
                    result = "create parent fail!";
                }
            }
            else
            {
                result = "mInnerPath is exist!";
            }

            DebugLog.d(TAG, result);
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "ensureDirExist()>>>exception=", e.getMessage());
        }

        // The path is returned even when mkdirs fails. File drops a trailing separator, so
        // '.../app/qimo/log/' comes back as '.../app/qimo/log'.
        return file.toString();
    }

    public  static String getInternalDataFilesDir(Context context)
    {
        return ensureDirExist(buildFileHead(context));
    }

    /**
     * check whether the SDK is Marshmallow
     */
    public static boolean isMarshmallow()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**dlna日志的输出方法
     * */
    public static void logOutputToFile(final String content)
    {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try
                {
                    String time = mSimpleDateFormat.format(new Date());
                    StringBuilder logString = new StringBuilder();
                    if (!TextUtils.isEmpty(content)) {
                        logString.append(time + "--" + content + "\n");
                    }
                    print(QyContext.sAppContext,logString.toString());

                } catch (Exception e) {
                    DebugLog.e(TAG,e.getMessage());
                }
            }
        },"QimoPluginPrint");
    }

    /**
     * 把dlna的日志写入文件中
     * @param content
     */
    private static void print(Context context, String content) {
        RandomAccessFile raf = null;
        String dirPath = context.getFilesDir().getAbsolutePath() + "/" + FileUtil.DLNA_LOG_ADDRESS;
        try {
            File path = new File(dirPath);
            File parentFile = path.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // rw mode creates the file when it is absent, after the parent folders have been made
            // above.
            raf = new RandomAccessFile(dirPath, "rw");
            long fileSize = raf.length();
            // Example: a 110000-byte file is over the cap, so it is deleted and print recurses.
            // The new file has length 0, passes the check and takes the content, while this call's
            // finally closes the first handle.
            if (fileSize > LOG_WRITE_MAX_SIZE) {
                // 当前日志文件的大小是超过限制,则会把dlna的日志文件删除, 然后重新写入
                FileUtil.deleteFile(new File(dirPath));
                print(context, content);
                return;
            }
            // Seeking to the end turns the write into an append instead of overwriting from offset
            // 0.
            raf.seek(fileSize);
            // Content is written as UTF-8 bytes.
            raf.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            DebugLog.error(TAG, e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    DebugLog.error(TAG, e);
                }
            }
        }

    }
}
