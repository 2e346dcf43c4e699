package com.velreren.plugin.qimo.filelogger;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.velreren.plugin.qimo.DebugLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * Singleton that owns one log file. Every file operation runs on one HandlerThread, so the public
 * start, stop, quit, write and uploadFile methods only queue a message and return before the work
 * is done.
 */
public class FileLogger
{

    private static final String TAG = FileLogger.class.getSimpleName();

    /** Max size of a single log file */
    private static final int LOG_WRITE_MAX_SIZE = 1024 * 1024; // 1M
    /** Max size of log file loaded to server at one time */
    private static final int LOG_UPLOAD_MAX_SIZE = 1024 * 512; // 512K
    /** Log file name */
    private static final String FILENAME = "qimo.txt";
    /** File handler of log file*/
    private File mFile;
    /** File writer of log file*/
    private BufferedWriter mFileWriter;
    /** Context used to send the feedback */
    private Context mContext;
    /** Folder to store log file */
    private String mFileFolder;

    /** A thread to execute the file read/write operations */
    private HandlerThread mLogHandlerThread;
    /** A Handler for the thread above to post Runnable or send Message to process files operations */
    private Handler mLogFileHandler;
    
    /** Messages that will be send to Handler to process file operations */
    private static final int MSG_OPEN_FILE = 0x01;
    private static final int MSG_CLOSE_FILE = 0x02;
    private static final int MSG_WRITE_LOG = 0x03;
    private static final int MSG_UPLOAD_FILE = 0x04;
    private static final int MSG_CLEAR_FILE = 0x05;
    private static final int MSG_FILE_LOGGER_START = 0x06;
    private static final int MSG_FILE_LOGGER_STOP = 0x07;
    private static final int MSG_QUIT = 0x08;

    /** Instance of this singleton class*/
    private static FileLogger mInstance = null;

    /** 
     * Open file on the logger thread
     */
    private void openFile()
    {
        DebugLog.d(TAG, "openFile");
        // The old writer is closed first because openFileWriter does nothing while mFileWriter is
        // non-null. Without this, a writer on a deleted file would be kept.
        closeFileWriter();
        openFileWriter();
    }

    /** 
     * Open file writer on the logger thread
     */
    private void openFileWriter()
    {  
        DebugLog.d(TAG, "openFileWriter");
        if (null == mFileWriter)
        {            
            try
            {
                // If opening fails, mFileWriter stays null and writeFile then skips every write.
                mFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mFile,
                        true), "UTF-8")); /* append, so the old log is kept */
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                DebugLog.e(TAG, "File " + mFile.getAbsolutePath() + " not found");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                DebugLog.e(TAG, "exception=" + e.toString());
            }
        }
    }

    /** 
     * Close file on the logger thread
     */
    private void closeFile()
    {
        DebugLog.d(TAG, "closeFile");
        closeFileWriter();
    }

    /** 
     * Close file writer on the logger thread
     */
    private void closeFileWriter()
    {
        DebugLog.d(TAG, "closeFileWriter");
        if (null != mFileWriter)
        {
            try
            {
                mFileWriter.close();
                // The field is cleared only when close succeeds. If close throws, the old writer
                // is kept, and openFileWriter will not replace it.
                mFileWriter = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                DebugLog.e(TAG, "exception=" + e.toString());
            }
        }
    }

    /**
     * Upload debug file as feedback, then delete it
     * @param callback    ISendFeedbackCallback implement instance
     */
    private void uploadFileToUrl(ISendFeedbackCallback callback)
    {
        DebugLog.d(TAG, "uploadFileToUrl");
        // This reads at most the last LOG_UPLOAD_MAX_SIZE bytes. The file is deleted as soon as
        // sendFeedback returns, without checking any result.
        String buffer = readFile(mFile);

        Feedback feedback = new Feedback();
        feedback.sendFeedback(mContext, buffer, callback);
        FileUtil.deleteFile(mFile);
    }

    public String readFile(File file)
    {
        DebugLog.d(TAG, "readFile");
        //readFile begin
        long length = 0;
        long seek = LOG_UPLOAD_MAX_SIZE;
        long start = 0;
        StringBuffer sb = new StringBuffer("");
        RandomAccessFile raf = null;
        try
        {
            raf = new RandomAccessFile(file, "r");
            length = raf.length();
            if (length > LOG_UPLOAD_MAX_SIZE)
            {
                // Example: a 600 KB file of 614400 bytes gives start = 614400 - 524288 = 90112.
                // Reading can begin mid-line, so the first line may be partial.
                start = length - seek;
                raf.seek(start);
            }
            // length shrinks each line, so every line after the first gets a line break
            for (; start < length; length--)
            {
                String temp = raf.readLine();
                if (temp == null)
                {
                    break;
                }
                temp = new String(temp.getBytes("ISO-8859-1"), "UTF-8");
                if (length < raf.length())
                {
                    sb.append("\r\n" + temp);
                }
                else
                {
                    sb.append(temp);
                }
                
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (raf != null)
                {
                    raf.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        //readFile end
        return sb.toString();
    }
    /**
     * Constructor of {@link FileLogger}
     */
    private FileLogger(Context context, String fileFolder)
    {
        mContext = context;
        mFileFolder = fileFolder;
        init();
    }

    /**
     * 获取FileLogger单例
     */
    public static synchronized FileLogger getInstance()
    {
        return mInstance;
    }
    
    /**
     * 创建FileLogger单例
     */
    public static synchronized FileLogger getInstance(Context context, String fileFolder)
    {
        // Only the first caller's context and folder are used. Later arguments are ignored while
        // an instance exists.
        if (null == mInstance)
        {
            synchronized (FileLogger.class)
            {
                mInstance = new FileLogger(context, fileFolder);
            }
        }
        return mInstance;
    }

    /**
     * 传入的日志信息 LogMessage 当作 Message.obj 发送给 Handler 
     * @param logLevel
     * @param tag
     * @param msg
     * @param t
     */
    public void write(char logLevel, String tag, String msg, Throwable t)
    {
        // The message is dropped when the handler is gone or logging is off. The timestamp, thread
        // name, pid and tid are taken here, on the caller's thread.
        Handler handler = mLogFileHandler;
        if ((handler != null) && mFileLoggerEnabled)
        {
            Message m = Message.obtain(handler, MSG_WRITE_LOG,
                    new LogMessage(logLevel, tag, Thread.currentThread().getName(), 
                            android.os.Process.myPid(), android.os.Process.myTid(),
                            msg, t));
            handler.sendMessage(m);
        }
    }

    /**
     * 取出传入的 LogMessage的信息 并写文件，同时对文件大小做了阈值判断
     * @param logMsg
     */
    private void writeFile(LogMessage logMsg)
    {
        // Past LOG_WRITE_MAX_SIZE (strictly over 1048576 bytes), the file is deleted and reopened
        // empty. No older copy is kept.
        if (checkFileLimit())
        {
            FileUtil.deleteFile(mFile);
            openFile();
        }

        // The flag is checked again here, on the logger thread, before the write.
        if ((null != mFileWriter) && mFileLoggerEnabled)
        {
            try
            {
                mFileWriter.write(logMsg.getMessage());
            }
            catch (IOException e)
            {
                DebugLog.e(TAG, "exception=" + e.toString());
            }
        }
        else
        {
            DebugLog.d(TAG, "FileLogger is disabled, no longer accept log to write");            
        }
    }

    /**
     * handler 的初始化 并启动
     */
    public void init()
    {
        DebugLog.d(TAG, "init");
        mFile = new File(mFileFolder, FILENAME);

        File file = new File(mFileFolder);
        if (!file.exists())
        {
            file.mkdirs();
        }
        
        // A new logger starts disabled. Writes are accepted only after a START message has been
        // handled.
        mFileLoggerEnabled = false;

        mLogHandlerThread = new HandlerThread(
                "FileLoggerHandlerThread",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        
        // A newly created HandlerThread is never alive, so this branch always runs.
        if (!mLogHandlerThread.isAlive())
        {
            mLogHandlerThread.start();
            
            /**
             * Handler processing the file operations
             */
            mLogFileHandler = new Handler(mLogHandlerThread.getLooper())
            {
                /**
                 * 对各个 消息的处理
                 * @param msg
                 */
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case MSG_FILE_LOGGER_START:
                            // A repeated START returns early without calling its callback or
                            // reopening the file.
                            if(mFileLoggerEnabled) {
                                DebugLog.d(TAG, "already started");
                                return;
                            }
                            
                            DebugLog.d(TAG, "log started");
                            mFileLoggerEnabled =  true;
                            IUpdateDebugStateCallback uCallback = (IUpdateDebugStateCallback) msg.obj;
                            if(uCallback !=null) {
                                uCallback.result();
                            } else {
                                DebugLog.d(TAG, "callback is null");
                            }
                            // after starting, open file
                            openFile();
                            break;
                        case MSG_FILE_LOGGER_STOP:
                            // when close file, should not receive log message
                            mFileLoggerEnabled =  false;
                            IUpdateDebugStateCallback cCallback = (IUpdateDebugStateCallback) msg.obj;
                            if(cCallback !=null) {
                                cCallback.result();
                            } else {
                                DebugLog.d(TAG, "callback is null");
                            }
                            // after update debug state, close file
                            closeFile();
                            break;
                        case MSG_QUIT:
                            // when close file, should not receive log message
                            mFileLoggerEnabled =  false;
                            IUpdateDebugStateCallback qCallback = (IUpdateDebugStateCallback) msg.obj;
                            if(qCallback !=null) {
                                qCallback.result();
                            } else {
                                DebugLog.d(TAG, "callback is null");
                            }
                            // remove all pending messages
                            mLogFileHandler.removeCallbacksAndMessages(null);
                            // close file
                            closeFile();
                            // quit handlerThread
                            mLogHandlerThread.quit();
                            // release handler
                            mLogFileHandler = null;
                            break;
                        case MSG_OPEN_FILE:
                            openFile();
                            break;
                        case MSG_CLOSE_FILE:
                            closeFile();
                            break;
                        case MSG_CLEAR_FILE:
                            clearFiles();
                            break;
                        case MSG_WRITE_LOG:
                            writeFile((LogMessage) msg.obj);
                            break;
                        case MSG_UPLOAD_FILE:
                            uploadFileToUrl((ISendFeedbackCallback) msg.obj);
                            break;
                        default:
                            break;
                    }
                }

            };
            DebugLog.d(TAG, "handler is ready");
        }
    }

    /** 
     * Upload debug log file to server through Handler 
     * @param callback    ISendFeedbackCallback implement instance
     */
    public void uploadFile(ISendFeedbackCallback callback)
    {
        DebugLog.d(TAG, "uploadFile");
        // should stop file writer first
        if (mFileLoggerEnabled) 
        {
            stop(null);
        }

        if (mLogFileHandler != null)
        {
            Message m = Message.obtain(mLogFileHandler, MSG_UPLOAD_FILE , callback);
            mLogFileHandler.sendMessage(m);
        }
    }

    /** 
     * Add task(start file logger) to Handler queue. It is Async
     */
    public void start(IUpdateDebugStateCallback callback)
    {
        if (mLogFileHandler != null)
        {
            DebugLog.d(TAG, "start called");
            Message m = Message.obtain(mLogFileHandler, MSG_FILE_LOGGER_START , callback);
            mLogFileHandler.sendMessage(m);
        }
    }    
    /** 
     * Add task(stop file logger) to Handler queue. It is Async
     */
    public void stop(IUpdateDebugStateCallback callback)
    {
        if (mLogFileHandler != null)
        {
            DebugLog.d(TAG, "stop called");
            Message m = Message.obtain(mLogFileHandler, MSG_FILE_LOGGER_STOP, callback);
            mLogFileHandler.sendMessage(m);
        }
    }

    /**
     * Quit this class. Will close/release internal resources
     */
    public void quit(IUpdateDebugStateCallback callback)
    {
        DebugLog.d(TAG, "quit called");
        if (mLogFileHandler != null)
        {
            DebugLog.d(TAG, "quit");
            Message m = Message.obtain(mLogFileHandler, MSG_QUIT, callback);
            mLogFileHandler.sendMessage(m);
        }
        // The singleton is cleared at once, while QUIT may still be pending. The next
        // getInstance(context, folder) builds a new logger with its own thread.
        mInstance = null;
    }

    /**
     * Delete all log files 
     */
    public void clearFiles()
    {
        DebugLog.d(TAG, "clearFiles");
        // When called directly, this runs on the caller's thread, not on the logger thread.
        closeFileWriter();
        if (mFile != null)
        {
            FileUtil.deleteFile(mFile);    
        }
    }

    public long getFileLength()
    {
        return mFile.length();
    }

    public boolean checkFileLimit()
    {
        return (LOG_WRITE_MAX_SIZE < getFileLength());
    }
    
    /**
     * Written on the logger thread and read from other threads.
     */
    private boolean mFileLoggerEnabled = false;
    public boolean checkLogDebugIsOpen()
    {
        return mFileLoggerEnabled;
    }
}
