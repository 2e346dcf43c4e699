/*
 * Singleton that links the org.cybergarage Debug listener to file logging through LogCollector.
 * loggerInit installs the listener and, when isOpen is true, initialises LogCollector in the
 * internal log folder, enables it and starts the FileLogger. stopDebug, closeDebug and
 * clearDebugLog each undo part of that, and the last two also set the listener to null.
 */
package com.velreren.plugin.qimo.filelogger;

import android.content.Context;
import android.util.Log;

import com.velreren.plugin.qimo.DebugLog;

import org.cybergarage.util.Debug;
import org.cybergarage.util.DebugLogListener;
import org.velreren.context.QyContext;

/**
 * DLNA的Logger Enable是个异步过程
 */
public class LogController {

    /** dlna Logger内部定义的输出Log级别, 全部输出 */
    private static final int OUTPUT_LEVEL = 1000;
    private static final String TAG = "LogController";
    private static LogController mLogController = null;
    private MyDebugLogListener mDebugLogListener;

    /**
     * The listener is made once, so every loggerInit call installs the same instance.
     */
    private LogController() {
        if (mDebugLogListener == null) {
            mDebugLogListener = new MyDebugLogListener();
        }
    }

    /**
     * Logger的控制器采用单例
     */
    public static final synchronized LogController getInstance() {
        if (mLogController == null) {
            synchronized (LogController.class) {
                mLogController = new LogController();
            }
        }
        return mLogController;
    }

    /**
     * 清除当前Debug日志所有缓存
     *
     * @param context
     */
    public void clearDebugLog(Context context) {
        DebugLog.d(TAG, "clearDebugLog");
        // init comes first so that clear has a FileLogger to delete the file through; clear then
        // drops that reference.
        LogCollector.init(context, FileUtil.getInternalDataFilesDir(QyContext.sAppContext));
        LogCollector.clear();
        Debug.setmDebugLogListener(null);
    }

    /**
     * 关闭Debug日志并退出FileLogger
     *
     * @param lCallback
     */
    public void closeDebug(IUpdateDebugStateCallback lCallback) {
        DebugLog.d(TAG, "closeDebug");
        // LogCollector.setEnable only changes the static filter. The FileLogger's own flag is
        // turned off later, when the queued quit message is handled.
        LogCollector.quit(lCallback);
        LogCollector.setEnable(false);
        Debug.setmDebugLogListener(null);
    }

    /**
     * 注册dlna日志监听, isOpen为true时开启文件日志
     *
     * @param context
     * @param lCallback
     * @param isOpen
     */
    public void loggerInit(Context context, IUpdateDebugStateCallback lCallback, boolean isOpen) {
        // Installed even when isOpen is false, so the listener still forwards messages to DebugLog
        // without any file logging.
        Debug.setmDebugLogListener(mDebugLogListener);
        if (!isOpen) return;
        DebugLog.d(TAG, "loggerInit");
        LogCollector.init(context, FileUtil.getInternalDataFilesDir(QyContext.sAppContext));
        LogCollector.setEnable(true);
        LogCollector.start(lCallback);
    }

    /**
     * 停止Debug日志记录
     *
     * @param lCallback
     */
    public void stopDebug(IUpdateDebugStateCallback lCallback) {
        DebugLog.d(TAG, "stopDebug");
        LogCollector.stop(lCallback);
        LogCollector.setEnable(false);
    }

    /**
     * dlna的log输出到文件中的改写
     */
    public class MyDebugLogListener implements DebugLogListener {
        @Override
        public void print(int level, String message) {
            // Android Log priorities map to the matching DebugLog method, OUTPUT_LEVEL goes to
            // DebugLog.log, and other levels are dropped.
            switch (level) {
                case Log.VERBOSE:
                    DebugLog.v(TAG, message);
                    break;
                case Log.DEBUG:
                    DebugLog.d(TAG, message);
                    break;
                case Log.INFO:
                    DebugLog.i(TAG, message);
                    break;
                case Log.WARN:
                    DebugLog.w(TAG, message);
                    break;
                case Log.ERROR:
                    DebugLog.e(TAG, message);
                    break;
                case OUTPUT_LEVEL:
                    DebugLog.log(TAG, message);
                default:
                    break;
            }
        }
    }
}
