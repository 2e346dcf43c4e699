/*
 * Two file helpers. One appends strings to a size-capped log file. The other creates or removes a
 * marker file that records whether the download directory has data.
 */
package com.iqiyi.video.download.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.android.corejar.debug.DebugLog;

public class FileHelper2 {
    public static void appendToLogFile(String path, String content) {
        try {
            File file = new File(path);
            if (file.exists()) {
                // A file that has reached 101376 bytes is deleted first, so the next write starts
                // a new file. A SecurityException here is only printed, and writing still goes
                // ahead.
                if (file.length() >= 101376) {
                    file.delete();
                }
            }
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }
        RandomAccessFile randomAccessFile2 = null;
        try {
            // Mode "rw" creates the file if it is missing.
            randomAccessFile2 = new RandomAccessFile(path, "rw");
            long length = randomAccessFile2.length();
            // Once the file reaches the size limit, writing starts again from the beginning
            if (length >= 101376) {
                randomAccessFile2.seek(0);
            } else {
                randomAccessFile2.seek(length);
            }
            // writeUTF writes a two-byte length followed by modified UTF-8. Each entry is
            // therefore a length-prefixed record, not a text line. Content longer than 65535
            // encoded bytes throws UTFDataFormatException, which the IOException catch handles.
            randomAccessFile2.writeUTF(content);
            try {
                randomAccessFile2.close();
            } catch (IOException e2) {
                ExceptionUtils.printStackTrace(e2);
                // A failed close is only printed; the content was already written.
                return;
            }
        } catch (IOException e3) {
            ExceptionUtils.printStackTrace(e3);
            if (randomAccessFile2 == null) {
                return;
            }
            try {
                randomAccessFile2.close();
            } catch (IOException e4) {
                ExceptionUtils.printStackTrace(e4);
            }
        } catch (Throwable th) {
            if (randomAccessFile2 != null) {
                try {
                    randomAccessFile2.close();
                } catch (IOException e5) {
                    ExceptionUtils.printStackTrace(e5);
                }
            }
            throw th;
        }
    }

    public static void setDownloadHasData(final boolean hasData) {
        // The file work is posted through JobManagerUtils.post under the name
        // "writeDownloadHasData" instead of running in the caller's code.
        JobManagerUtils.post(() -> {
            // The empty second argument asks for the download directory itself, not a per-video
            // subdirectory. The marker file name is appended to it directly.
            final String downloadDir = DownloadHelper.getDownloadDirFallback(QyContext.getAppContext(), "");
            String flagPath = downloadDir + "download_video_has_data";
            DebugLog.log("FileHelper", "fileName:", flagPath);
            File destFile = new File(flagPath);
            if (hasData) {
                RandomAccessFile randomAccessFile = null;
                try {
                    // Writing "1" at offset 0 does not truncate the file, so a repeated call
                    // rewrites the same bytes in place.
                    randomAccessFile = new RandomAccessFile(flagPath, "rw");
                    randomAccessFile.writeUTF("1");
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                } catch (IOException e2) {
                    ExceptionUtils.printStackTrace(e2);
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e3) {
                            ExceptionUtils.printStackTrace(e3);
                        }
                    }
                } catch (Throwable th) {
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e4) {
                            ExceptionUtils.printStackTrace(e4);
                        }
                    }
                    throw th;
                }
            } else if (destFile.exists()) {
                destFile.delete();
            }
        }, "writeDownloadHasData");
    }
}
