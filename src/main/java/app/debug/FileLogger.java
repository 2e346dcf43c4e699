/*
 * Writes log records into a single text file under logDir and can send that file through
 * FeedbackSender. Callers on any thread only post messages, and a dedicated HandlerThread carries
 * out every file operation in queue order. Because of that order, a stop posted before an upload
 * has already closed and flushed the writer before the file is read. The enabled flag, shared
 * between callers and that thread, gates both posting and writing. getInstance keeps a single
 * logger until quit clears it.
 */
package app.debug;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.device2.Logger2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class FileLogger {
    private static final String TAG = "b";
    /**
     * Set by getInstance and cleared by quit.
     */
    private static FileLogger instance;
    private HandlerThread handlerThread;
    /**
     * Null after message 8 has run, which turns log, start, stop and uploadFile into no-ops.
     */
    private Handler handler;
    /**
     * Append-mode writer, or null while the file is closed.
     */
    private BufferedWriter writer;
    private File logFile;
    private String logDir;
    /**
     * Size in bytes above which writeLog deletes the file and starts a new one.
     */
    private long LIMIT_FILE_SIZE = 1048576;
    private Context context;
    /**
     * Set and cleared on the handler thread by messages 6, 7 and 8, and read by log on the
     * caller's thread.
     */
    private boolean enabled = false;

    private void closeFile() {
        Logger2.info(TAG, "closeFile");
        closeFileWriter();
    }

    /**
     * writer is set to null only after close succeeds. After a failed close the old writer stays
     * in place, and openFileWriter keeps it because it opens a writer only when none is set.
     */
    private void closeFileWriter() {
        Logger2.info(TAG, "closeFileWriter");
        if (writer != null) {
            try {
                writer.close();
                writer = null;
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.error(TAG, "exception=" + e.toString());
            }
        }
    }

    /**
     * The constructor runs init at once, so the handler thread is running by the time getInstance
     * returns.
     */
    private FileLogger(Context context, String logDir) {
        this.context = context;
        this.logDir = logDir;
        this.init();
    }

    /**
     * Points logFile at qimo.txt in logDir, creates the directory if it is missing and resets
     * enabled. It then starts a new maximum-priority HandlerThread. A newly built thread is never
     * alive, so the start branch runs on every init call. The file itself is opened later, by
     * message 6 or 1.
     */
    public void init() {
        Logger2.info(TAG, "init");
        logFile = new File(logDir, "qimo.txt");
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        enabled = false;
        handlerThread = new HandlerThread("FileLoggerHandlerThread", Thread.MAX_PRIORITY);
        if (!handlerThread.isAlive()) {
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                LogCollectListener callback;
                @Override
                public void handleMessage(Message msg) {
                    // Codes 1 to 5 map directly onto file operations. Codes 6 to 8 also change
                    // enabled and notify the callback carried in the message.
                    switch (msg.what) {
                        case 1:
                            FileLogger.this.openFile();
                            break;

                        case 2:
                            FileLogger.this.closeFile();
                            break;

                        case 3:
                            FileLogger.this.writeLog((LogRecord) msg.obj);
                            break;

                        case 4:
                            FileLogger.this.uploadFileToUrl((LogStateListener) msg.obj);
                            break;

                        case 5:
                            FileLogger.this.clearFiles();
                            break;

                        case 6:
                            // A second start while enabled does nothing and does not call the new
                            // callback.
                            if (enabled) {
                                Logger2.info(FileLogger.TAG, "already started");
                            } else {
                                Logger2.info(FileLogger.TAG, "log started");
                                enabled = true;
                                // The callback runs on the handler thread before the file is
                                // opened.
                                callback = (LogCollectListener) msg.obj;
                                if (callback != null) {
                                    callback.onCollectDone();
                                } else {
                                    Logger2.info(FileLogger.TAG, "callback is null");
                                }
                                FileLogger.this.openFile();
                            }
                            break;
                        case 7:
                            enabled = false;
                            callback = (LogCollectListener) msg.obj;
                            if (callback != null) {
                                callback.onCollectDone();
                            } else {
                                Logger2.info(FileLogger.TAG, "callback is null");
                            }

                            FileLogger.this.closeFile();
                            break;

                        case 8:
                            enabled = false;
                            callback = (LogCollectListener) msg.obj;
                            if (callback != null) {
                                callback.onCollectDone();
                            } else {
                                Logger2.info(FileLogger.TAG, "callback is null");
                            }
                            // Clearing the queue discards pending writes and uploads before the
                            // file is closed and the looper stopped. Setting handler to null makes
                            // later posts no-ops.
                            handler.removeCallbacksAndMessages(null);
                            FileLogger.this.closeFile();
                            handlerThread.quit();
                            handler = null;
                            break;
                    }
                }
            };
            Logger2.info(TAG, "handler is ready");
        }
    }

    /**
     * Any open writer is closed first, so the reopen targets the current logFile path. This
     * matters after the file has been deleted.
     */
    private void openFile() {
        Logger2.info(TAG, "openFile");
        closeFileWriter();
        openFileWriter();
    }

    private void openFileWriter() {
        Logger2.info(TAG, "openFileWriter");
        if (writer == null) {
            try {
                // Opens in append mode with UTF-8, creating the file if it is missing. On failure
                // writer stays null, and writeLog then reports the logger as disabled.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger2.error(TAG, "File " + logFile.getAbsolutePath() + " not found");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger2.error(TAG, "exception=" + e.toString());
            }
        }

    }

    /**
     * The whole file is read into a string first, so deleting it once sendFeedback returns does
     * not change what is sent. The callback receives the result through FeedbackSender.
     */
    private void uploadFileToUrl(LogStateListener callback) {
        Logger2.info(TAG, "uploadFileToUrl");
            String feedContent = readFile(logFile);
            new FeedbackSender().sendFeedback(context, feedContent, callback);
            FileUtil.deleteRecursively(logFile);
    }

    /**
     * When the file on disk exceeds LIMIT_FILE_SIZE, it is deleted and reopened empty before this
     * record is written. Records stay in the BufferedWriter until it fills or is closed, so the
     * size checked here can lag behind what has been written.
     */
    private void writeLog(LogRecord rec) {
        if (isFileTooLarge()) {
            FileUtil.deleteRecursively(logFile);
            openFile();
        }
        if (writer != null&&enabled) {
            try {
                writer.write(rec.format());
            } catch (IOException e) {
                Logger2.error(TAG, "exception=" + e.toString());
            }
        } else {
            Logger2.info(TAG, "FileLogger is disabled, no longer accept log to write");
        }
    }

    /**
     * Thread name, pid and tid are captured here on the caller's thread, because on the handler
     * thread they would describe that thread instead. The first argument is passed to LogRecord as
     * given. Records are dropped silently while the logger is disabled or after quit.
     */
    public void log(char E, String tag, String msg, Throwable tr) {
        Handler h = handler;
        if (h != null && enabled) {
            Message m = Message.obtain(h, 3, new LogRecord(E, tag, Thread.currentThread().getName(), android.os.Process.myPid(), android.os.Process.myTid(), msg, tr));
            h.sendMessage(m);
        }
    }

    public boolean isFileTooLarge() {
        return LIMIT_FILE_SIZE < getFileSize();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs on whichever thread calls it: the handler thread for message 5, or the caller when
     * invoked directly.
     */
    public void clearFiles() {
        Logger2.info(TAG, "clearFiles");
        closeFileWriter();
        if (logFile != null) {
            FileUtil.deleteRecursively(logFile);
        }
    }

    /**
     * File.length() returns 0 for a missing file, so a missing file never counts as too large.
     */
    public long getFileSize() {
        return logFile.length();

    }

    /**
     * The arguments matter only while no instance exists. Later calls return the existing logger
     * and ignore both context and logDir.
     */
    public static synchronized FileLogger getInstance(Context context, String logDir) {
        if (instance == null) {
            synchronized (FileLogger.class) {
                instance = new FileLogger(context, logDir);
            }
        }
        return instance;
    }

    /**
     * instance is cleared right away rather than when message 8 runs. A getInstance call in
     * between therefore builds a second logger with its own thread while the old one is still
     * shutting down.
     */
    public void quit(LogCollectListener callback) {
        Logger2.info(TAG, "quit called");
        if (handler != null) {
            Logger2.info(TAG, "quit");
            Message msg = Message.obtain(handler, 8, callback);
            handler.sendMessage(msg);
        }
        instance = null;
    }

    /**
     * Returns at most the last 524288 bytes of the file as text, with lines joined by \r\n and no
     * trailing break. Seeking into the middle of the file can land inside a line, so the first
     * line may be partial. readLine maps each byte to one char, so re-encoding as ISO-8859-1 and
     * decoding as UTF-8 restores multi-byte characters. Errors are printed and whatever has been
     * read so far is returned, so a missing file yields an empty string.
     */
    public String readFile(File file) {
        Logger2.info(TAG, "readFile");
        StringBuffer sb = new StringBuffer("");
        RandomAccessFile randomFile = null;
        try {
            long fileLength = 0;
            randomFile = new RandomAccessFile(file, "r");
            fileLength = randomFile.length();
            long start = 0;
            if (fileLength > 524288) {
                start = fileLength - 524288;
                randomFile.seek(start);
            }
            // The first line read is appended without a leading line break
            long length = fileLength;
            for (long i = start; i < fileLength; i++) {
                String line = randomFile.readLine();
                if (line == null) {
                    break;
                } else {
                    line = new String(line.getBytes("ISO-8859-1"), "UTF-8");
                    // length starts equal to the file length and drops by one for each line, so
                    // only the first line fails this test.
                    if (length < randomFile.length()) {
                        sb.append("\r\n" + line);
                    } else {
                        sb.append(line);
                    }
                    length--;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (randomFile != null) {
                    randomFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Posts message 6. The call is ignored once message 8 has set handler to null.
     */
    public void start(LogCollectListener callback) {
        if (handler != null) {
            Logger2.info(TAG, "start called");
            Message msg = Message.obtain(handler, 6, callback);
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts message 7. The call is ignored once message 8 has set handler to null.
     */
    public void stop(LogCollectListener callback) {
        if (handler != null) {
            Logger2.info(TAG, "stop called");
            Message msg = Message.obtain(handler, 7, callback);
            handler.sendMessage(msg);
        }
    }


    /**
     * When enabled, stop is posted first, which queues a close ahead of the upload. Buffered
     * records are therefore flushed to disk before message 4 reads the file. This stop carries no
     * callback.
     */
    public void uploadFile(LogStateListener callback) {
        Logger2.info(TAG, "uploadFile");
        if (enabled) {
            stop(null);
        }

        if (handler != null) {
            Message msg = Message.obtain(handler, 4, callback);
            handler.sendMessage(msg);
        }
    }
}
