/*
 * Reads the total memory from the first line of /proc/meminfo and judges whether the device counts
 * as low-memory. getTotalMemory parses the number between the colon and the "kB" unit. If the read
 * or the parse fails, it falls back to 786432. isLowMemory compares that result against the same
 * 786432 threshold. A device whose reading could not be parsed is therefore never reported as
 * low-memory.
 */
package com.iqiyi.video.download.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class MemoryInfo2 {
    public static long getTotalMemory() {
        // The fallback uses the same unit as /proc/meminfo (kB) and equals the low-memory
        // threshold.
        long mTotal = 786432;
        String content = null;
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream("/proc/meminfo");
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first line is read, which is expected to be the MemTotal entry.
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                content = readLine;
            }
            // On success the three readers are closed here. Each catch below closes them again in
            // the same order before parsing falls through to the default.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ExceptionPrinter.printException(e);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e2) {
                    ExceptionPrinter.printException(e2);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e3) {
                    ExceptionPrinter.printException(e3);
                }
            }
        } catch (FileNotFoundException e4) {
            ExceptionPrinter.printException(e4);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e5) {
                    ExceptionPrinter.printException(e5);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e6) {
                    ExceptionPrinter.printException(e6);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e7) {
                    ExceptionPrinter.printException(e7);
                }
            }
        } catch (IOException e8) {
            ExceptionPrinter.printException(e8);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e9) {
                    ExceptionPrinter.printException(e9);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e10) {
                    ExceptionPrinter.printException(e10);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e11) {
                    ExceptionPrinter.printException(e11);
                }
            }
        } catch (SecurityException e12) {
            ExceptionPrinter.printException(e12);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e13) {
                    ExceptionPrinter.printException(e13);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e14) {
                    ExceptionPrinter.printException(e14);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e15) {
                    ExceptionPrinter.printException(e15);
                }
            }
        } catch (Throwable th2) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e16) {
                    ExceptionPrinter.printException(e16);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e17) {
                    ExceptionPrinter.printException(e17);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e18) {
                    ExceptionPrinter.printException(e18);
                }
            }
            throw th2;
        }
        // An unread or empty line keeps the 786432 fallback.
        if (TextUtils.isEmpty(content)) {
            return mTotal;
        }
        if (content != null) {
            try {
                Log.i("MemoInfo", "content = " + content);
                // The value sits between ':' and the 'k' of "kB"
                int start = content.indexOf(':');
                int end = content.indexOf(107);
                // If either marker is missing, or the colon is not before the 'k', the fallback is
                // kept and only a log line is written.
                if (start != -1 && end != -1) {
                    if (start < end) {
                        // Example: "MemTotal:        3844456 kB" gives start 8. The end lands on
                        // the 'k' of "kB", so the trimmed value is "3844456" and mTotal becomes
                        // 3844456.
                        String total = content.substring(start + 1, end).trim();
                        if (TextUtils.isDigitsOnly(total)) {
                            // A digit run too long for a long makes parseLong throw
                            // NumberFormatException, which is caught below, and the fallback
                            // stays.
                            mTotal = Long.parseLong(total);
                        } else {
                            Log.i("MemoInfo", "convert long error == not all digit");
                        }
                    } else {
                        Log.i("MemoInfo", "cut string error == begin>=end");
                    }
                }
            } catch (IndexOutOfBoundsException | NumberFormatException e19) {
                Log.i("MemoInfo", "异常 = " + e19.getMessage());
            }
        }
        Log.i("MemoInfo", "mTotal = " + mTotal);
        return mTotal;
    }

    public static boolean isLowMemory() {
        boolean lowMemory = false;
        // The comparison is strict, so a device exactly at 786432, including the fallback case, is
        // not low-memory.
        if (getTotalMemory() < 786432) {
            lowMemory = true;
        }
        Log.i("MemoInfo", "lowMemory = " + lowMemory);
        return lowMemory;
    }
}
