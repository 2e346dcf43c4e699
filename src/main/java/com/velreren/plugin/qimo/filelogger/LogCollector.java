/*
 * Static front end that filters log calls and forwards them to the FileLogger singleton. Every
 * method is a no-op until init has set mFileLogger, and clear and quit drop it again. A line
 * reaches the file only when setEnable(true) was called here and the FileLogger has been started,
 * since FileLogger.write also checks its own enabled flag. start, stop, quit and uploadLogFile
 * just pass the request on, and the FileLogger carries it out on its own thread.
 */
package com.velreren.plugin.qimo.filelogger;

import android.content.Context;

import com.velreren.plugin.qimo.DebugLog;

public class LogCollector
{
    /** log switch control */
    private static boolean mLogEnabled = false;
    private static FileLogger mFileLogger = null;
    private static final String TAG = "LogCollector";

    private static LogLevel mLogLevel = LogLevel.V;

    public static void init(Context context, String fileFolder)
    {
        DebugLog.d(TAG, "LogCollector init");
        // An existing FileLogger is returned unchanged, so a different fileFolder passed on a
        // later call is not applied.
        mFileLogger = FileLogger.getInstance(context, fileFolder);
    }

    public static void setLogLevel(LogLevel level)
    {
        mLogLevel = level;
    }

    public static void setEnable(boolean enabled)
    {
        mLogEnabled = enabled;
    }

    public static int v(String tag, String msg)
    {
        // Returns 0 when the call is passed on and -1 when the switch or level filter rejects it;
        // 0 does not mean the line was written.
        int result = -1;
        // The v, d, i and w methods test allows(LogLevel.V). Any level set above V therefore stops
        // each of them.
        if (mLogEnabled && mLogLevel.allows(LogLevel.V))
        {
            result = 0;
        }
        else
        {
            return result;
        }
        write('V', tag, msg, null);
        return result;
    }

    public static int d(String tag, String msg)
    {
        int result = -1;
        if (mLogEnabled && mLogLevel.allows(LogLevel.V))
        {
            result = 0;
        }
        else
        {
            return result;
        }
        write('D', tag, msg, null);
        return result;
    }

    public static int i(String tag, String msg)
    {
        int result = -1;
        if (mLogEnabled && mLogLevel.allows(LogLevel.V))
        {
            result = 0;
        }
        else
        {
            return result;
        }
        write('I', tag, msg, null);
        return result;
    }

    public static int w(String tag, String msg)
    {
        int result = -1;
        if (mLogEnabled && mLogLevel.allows(LogLevel.V))
        {
            result = 0;
        }
        else
        {
            return result;
        }
        write('W', tag, msg, null);
        return result;
    }

    public static int e(String tag, String msg)
    {
        int result = -1;
        // Passes for any level up to E; for example W allows E, while WTF rejects it.
        if (mLogEnabled && mLogLevel.allows(LogLevel.E))
        {
            result = 0;
        }
        else
        {
            return result;
        }
        write('E', tag, msg, null);
        return result;
    }

    private static void write(char logLevel, String TAG, String msg,
            Throwable t)
    {
        if (mFileLogger != null)
        {
            mFileLogger.write(logLevel, TAG, msg, t);
        }
    }

    public static void clear()
    {
        DebugLog.d(TAG, "LogCollector clear");
        if (mFileLogger != null)
        {
            // clearFiles runs on the calling thread and deletes the file, but the FileLogger and
            // its thread stay alive.
            mFileLogger.clearFiles();
            mFileLogger = null;
        }
    }

    public static boolean checkLogDebugIsOpen() {
       boolean debugIsOpen = false;
       if(mFileLogger != null ) {
           debugIsOpen = mFileLogger.checkLogDebugIsOpen();
       }
       return debugIsOpen;
    }

    public static void uploadLogFile(ISendFeedbackCallback callback)
    {
        if (mFileLogger != null)
        {
            mFileLogger.uploadFile(callback);
        }
    }

    public static void start(IUpdateDebugStateCallback callback)
    {
        DebugLog.d(TAG, "LogCollector start");
        if (mFileLogger != null)
        {
            mFileLogger.start(callback);
        }
    }    
    public static void stop(IUpdateDebugStateCallback callback)
    {
        DebugLog.d(TAG, "LogCollector stop");
        if (mFileLogger != null)
        {
            mFileLogger.stop(callback);
        }
    }
    public static void quit(IUpdateDebugStateCallback callback)
    {
        DebugLog.d(TAG, "LogCollector quit");
        if (mFileLogger != null)
        {
            mFileLogger.quit(callback);
            // FileLogger.quit also clears its singleton, so a later init builds a new logger with
            // a fresh thread.
            mFileLogger = null;
        }
    }

}
