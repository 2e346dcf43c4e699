/*
 * Downloads a remote file into its local downloading path through the HttpRequest adapter,
 * resuming from whatever the partial file already holds. downloadFile sends a GET whose Range
 * header starts at the partial file's length and records connect time. It then passes a successful
 * response to handleResponse and any other to handleException. handleResponse sorts status codes,
 * and for 200 or 206 hands the stream to downloadFileByOkHttp, which appends it to the file in 16
 * KB blocks and reports progress through the callback. Each path returns an int state, 1000 on
 * completion and 1001 to 1004 otherwise, and sets an error code on the download object; the
 * running flag, the 416 retry count and the first-callback flag live on the instance and carry
 * over between calls.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.utils.DlLog;
import app.logging2.FileDownloadAgent;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Its fields are shared by every call on the instance, including the nested call made from the 416
 * path.
 */
public class OkHttpFileDownload<B extends XTaskBean> implements IFileDownloadInterface<B> {

    private static final String TAG = "CdnDownloadFileTask_OkHttp";
    /**
     * 16384 bytes; reads fill this buffer before a write, so the file is written in whole blocks
     * except for the final remainder.
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 16 * 1024;

    /**
     * Caps how many times a 416 reply may clear the partial file and restart downloadFile.
     */
    private static final int MAX_RECURSIVE_TIMES = 3;

    /**
     * Read before every chunk read in downloadFileByOkHttp; setRunning(false) ends that loop and
     * the download returns 1001 with error code 10017.
     */
    private boolean isRunning = true;
    /**
     * Counts 416 restarts; nothing in this class resets it, so the cap applies over the instance's
     * lifetime.
     */
    private int recursiveTime = 0;
    /**
     * Makes the first read on this instance report progress at once, whatever the interval;
     * cleared after that one report.
     */
    private boolean isFirstCallback = true;
    private long startTime = 0;
    /**
     * Used only when building headers, for the device id, network type and traffic parameters.
     */
    private Context mContext;

    public OkHttpFileDownload(Context context) {
        mContext = context;
    }

    /**
     * Builds a GET with 30-second connect and read timeouts whose result is an InputStream,
     * copying in every header from constructHeader; originSize and maxSize follow
     * constructHeader's Range rules, with -1 meaning unset.
     */
    private HttpRequest buildRequest(String url, long originSize, long maxSize) {
        HttpRequest.Builder<InputStream> builder = new HttpRequest.Builder<>();
        builder.url(url);
        builder.method(HttpRequest.Method.GET);
        builder.connectTimeout(30000);
        builder.readTimeout(30000);
        builder.genericType(InputStream.class);
        Map<String, String> headers = constructHeader(mContext, originSize, maxSize);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /**
     * The Range value is "bytes=start-" when originSize isn't -1, with an end appended only if
     * maxSize is set and greater than originSize: 1024 with maxSize -1 gives "bytes=1024-", 100
     * and 199 give "bytes=100-199", and 100 with 50 stays open-ended. With originSize -1 the Range
     * header is still added, as an empty string.
     */
    private HashMap<String, String> constructHeader(Context context, long originSize,
            long maxSize) {
        HashMap<String, String> headers = new HashMap<>(8);
        headers.put("Connection", "Keep-Alive");
        headers.put("User-Agent", DeviceUtil.getUserAgentInfo());
        StringBuilder buffer = new StringBuilder();
        if (originSize != -1) {
            buffer.append("bytes=" + originSize + "-");
            if (maxSize != -1 && maxSize > originSize) {
                buffer.append(maxSize);
            }
        }
        headers.put("Range", buffer.toString());
        headers.put("qyid", DeviceUtil.getOriginIds(context));
        headers.put("NetType", network.NetworkUtils.getNetworkType(context));
        FileDownloadAgent.addTrafficParams(context, headers);
        return headers;
    }


    /**
     * Streams the response body onto the end of the downloading file and returns 1000 when the
     * stream ends, 1001 when stopped through setRunning, 1003 on socket timeouts or socket errors,
     * and 1002 on other I/O errors or a null body. The error code is cleared first so a code from
     * an earlier attempt isn't left on success. Expects handleResponse to have set the file size
     * to the response's content length beforehand.
     */
    private int downloadFileByOkHttp(B downloadInfo, long interval,
            DownloadProgressCallback<B> callback, HttpRequest request,
            HttpResponse<InputStream> response) {
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        int state = 1001;
        try {
            String fileTag = FileDownloadAgent.wrapInBrackets(downloadInfo.getFileName());
            downloadInfo.setErrorCode("");
            String url = downloadInfo.getDownloadUrl();

            if (request != null) {
                DlLog.log(TAG, fileTag, " connection url:" + url);
            }
            inputStream = response.getResult();
            // A null body is treated as an I/O failure (10005, state 1002) rather than as a
            // network error with state 1003.
            if (inputStream == null) {
                DlLog.log(TAG, fileTag, " input stream is null");
                downloadInfo.setErrorCode("10005");
                return 1002;
            }

            byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
            // At this point the file size holds the response's content length, which for a ranged
            // reply covers only the remaining bytes.
            long totalSize = downloadInfo.getFileSzie();
            long cachedSize = downloadInfo.getCompleteSize();
            File downloadFile = new File(downloadInfo.getDownloadingPath());

            DlLog.log(TAG, fileTag, " content length:", totalSize);
            DlLog.log(TAG, fileTag, " complete size:", cachedSize);

            long fileSize;
            // A missing or non-positive length is only logged; the download still proceeds with
            // that size left as it is.
            if (totalSize <= 0) {
                DlLog.e(TAG, fileTag, " error content length:", totalSize);
            } else {
                if (cachedSize < 0) {
                    cachedSize = 0;
                }
                // Adds the bytes already recorded as complete to the remaining length to get the
                // whole file's size: 6000 bytes left plus 4000 done gives 10000. After a 200 reply
                // the complete size was reset to 0, so the size stays the content length.
                fileSize = totalSize + cachedSize;
                if (fileSize > 0L && fileSize != downloadInfo.getFileSzie()) {
                    DlLog.log(TAG, fileTag, " update total size:", fileSize);
                    downloadInfo.setFileSize(fileSize);
                }
            }

            bis = new BufferedInputStream(inputStream);

            // Opened in append mode so new bytes follow what a resumed download already wrote;
            // after a 200 or 416 the file was deleted first, so appending starts from empty.
            fos = new FileOutputStream(downloadFile, true);

            int cachedLen = 0;
            int totalLen = 0;
            boolean completed = false;
            // Progress counts from the recorded complete size, not from the file's length on disk.
            long loadedSize = cachedSize;
            long lastTime = System.currentTimeMillis();
            DlLog.log(TAG, fileTag, " get input stream ", FileDownloadAgent
                    .elapsedTag(startTime));
            while (isRunning()) {
                long loadingTime = System.currentTimeMillis();
                // Reads into the unused tail of buf, so several short reads accumulate into one
                // full block before it is written.
                cachedLen = bis.read(buf, totalLen, DOWNLOAD_BUFFER_SIZE - totalLen);
                if (cachedLen == -1) {
                    completed = true;
                    break;
                }
                loadedSize = (long) cachedLen + loadedSize;
                long costTime = loadingTime - lastTime;
                // Reports when at least interval ms passed since the last report, or on the
                // instance's first read.
                if (costTime >= interval || isFirstCallback) {
                    if (isFirstCallback) {
                        isFirstCallback = false;
                        DlLog.log(TAG, fileTag, " first callback ", FileDownloadAgent
                                .elapsedTag(startTime));
                    }
                    // speed over the bytes read since the last report
                    long speed = costTime != 0L ? (loadedSize - cachedSize) / costTime * 1000 : 0L;

                    // Speed is whole bytes per millisecond times 1000, so bytes per second
                    // truncated to a multiple of 1000: 48000 bytes over 500 ms gives 96 × 1000 =
                    // 96000, while 1500 bytes over 1000 ms gives 1000.
                    downloadInfo.setSpeed(speed);
                    downloadInfo.setCompleteSize(loadedSize);
                    if (callback != null) {
                        callback.onDataChanged(downloadInfo);
                    }

                    // Moves the baseline so the next speed covers only bytes read after this
                    // report.
                    cachedSize = loadedSize;
                    lastTime = loadingTime;
                }

                totalLen += cachedLen;
                // A read never asks for more than the free space in buf, so totalLen reaches at
                // most exactly 16384, and the whole buffer is written then.
                if (totalLen >= DOWNLOAD_BUFFER_SIZE) {
                    fos.write(buf, 0, DOWNLOAD_BUFFER_SIZE);
                    totalLen = 0;
                }
            }

            // End of stream: write the partly filled buffer, then send a final report carrying the
            // full loaded size.
            if (completed) {
                if (totalLen > 0) {
                    fos.write(buf, 0, totalLen);
                }
                // Both the final report and the download-time statistic happen only when a
                // callback is present.
                if (callback != null) {
                    downloadInfo.setCompleteSize(loadedSize);
                    callback.onDataChanged(downloadInfo);
                    statisticDownloadTime(downloadInfo);
                }

                state = 1000;
            } else {
                // The loop ended because the running flag was cleared, not because the stream ran
                // out.
                DlLog.log(TAG, fileTag, " is abort while write stream to file");
                downloadInfo.setErrorCode("10017");
                statisticDownloadTime(downloadInfo);
                state = 1001;
            }
        } catch (SocketTimeoutException e) {
            DlLog.log(TAG, downloadInfo.getFileName(), " download failed for:", e.getMessage());
            downloadInfo.setErrorCode("10010");
            downloadInfo.setErrorInfo(e.getMessage());
            state = 1003;
        } catch (SocketException e) {
            DlLog.log(TAG, downloadInfo.getFileName(), " download failed for:", e.getMessage());
            downloadInfo.setErrorCode("10019");
            downloadInfo.setErrorInfo(e.getMessage());
            state = 1003;
        } catch (IOException e) {
            DlLog.log(TAG, downloadInfo.getFileName(), " download failed for:", e.getMessage());
            downloadInfo.setErrorCode("10007");
            downloadInfo.setErrorInfo(e.getMessage());
            state = 1002;
        } finally {
            // Each stream is closed in its own try so one failed close doesn't skip the others;
            // closing bis also closes inputStream, and the second close is still attempted.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }
        }
        return state;
    }

    /**
     * Turns a failed response into a state from the cause of its exception: timeouts give 1003
     * with 10010, other socket errors 1003 with 10019, SSL errors 1004 with 10012, other I/O
     * errors 1002 with 10007 and anything else 1001 with 10022. With no exception or no cause it
     * returns 1001 without touching the error code.
     */
    private int handleException(B downloadInfo, HttpResponse<InputStream> response) {
        if (response.getException() != null && response.getException().getCause() != null) {
            Throwable exception = response.getException().getCause();
            String errorCode = null;
            int exitType = -1;
            if (exception instanceof SocketTimeoutException) {
                DlLog.log(TAG, downloadInfo.getFileName(), " get response code failed for:",
                        exception.getMessage());
                exitType = 1003;
                errorCode = "10010";
            } else if (exception instanceof SocketException) {
                DlLog.log(TAG, downloadInfo.getFileName(), " get response code failed for:",
                        exception.getMessage());
                exitType = 1003;
                errorCode = "10019";
            } else if (exception instanceof SSLException) {
                DlLog.log(TAG, downloadInfo.getFileName(), " get response code failed for:",
                        exception.getMessage());
                downloadInfo.setErrorCode("10012");
                downloadInfo.setErrorInfo(exception.getMessage());
                return 1004;
            } else {
                if (exception instanceof IOException) {
                    DlLog.log(TAG, downloadInfo.getFileName(), " get response code failed for:",
                            exception.getMessage());
                    downloadInfo.setErrorCode("10007");
                    downloadInfo.setErrorInfo(exception.getMessage());
                    return 1002;
                }
                DlLog.log(TAG, downloadInfo.getFileName(), " get response code failed for:",
                        exception.getMessage());
                downloadInfo.setErrorCode("10022");
                downloadInfo.setErrorInfo(exception.getMessage());
                return 1001;
            }
            downloadInfo.setErrorCode(errorCode);
            downloadInfo.setErrorInfo(exception.getMessage());
            return exitType;
        }
        return 1001;
    }

    /**
     * Routes a successful response by status code: -1 gives 1003 with 10020, 408 gives 1003 with
     * 10021, and any code other than 200, 206 or 416 gives 1001 with "10016-" plus the code, such
     * as "10016-404".
     */
    private int handleResponse(B downloadInfo, long interval, DownloadProgressCallback<B> callback,
            HttpRequest request, HttpResponse<InputStream> response) {
        int responseCode = response.getStatusCode();
        int retCode = 1001;
        if (response.getStatusCode() != -1) {
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    if (responseCode != HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        if (responseCode != 416) {
                            downloadInfo
                                    .setErrorCode("10016" + "-" + response
                                            .getStatusCode());
                            return 1001;
                        }
                        // 416 is Range Not Satisfiable, so progress and the partial file are
                        // discarded and downloadFile starts again; with the file gone its length
                        // is 0 and the new Range is "bytes=0-".
                        DlLog.log(TAG, downloadInfo.getFileName(), " download file return code:416");
                        downloadInfo.setErrorCode("10015");
                        downloadInfo.setCompleteSize(0);
                        FileDownloadAgent.deleteIfExists(new File(downloadInfo.getDownloadingPath()));
                        // Allows three restarts: with recursiveTime at 0, 1 and 2 the request is
                        // repeated, and at 3 the method returns 1001.
                        if (recursiveTime >= MAX_RECURSIVE_TIMES) {
                            DlLog.log(TAG, downloadInfo.getFileName(),
                                    " download file 416 exceed max times");
                            return 1001;
                        }
                        recursiveTime++;
                        DlLog.log(TAG, downloadInfo.getFileName(), " recursive time: = ",
                                recursiveTime);
                        // The nested call's state becomes this call's result.
                        return downloadFile(downloadInfo, interval, callback);
                    }
                    DlLog.log(TAG, downloadInfo.getFileName(), " download file return code:408");
                    retCode = 1003;
                    downloadInfo.setErrorCode("10021");
                    return retCode;
                }
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // A full reply starts at byte 0: drop any partial file and count from 0.
                downloadInfo.setCompleteSize(0);
                FileDownloadAgent.deleteIfExists(new File(downloadInfo.getDownloadingPath()));
            }
            // The content length is stored as the file size; for a 206 it is the remaining length,
            // which downloadFileByOkHttp widens by the complete size.
            downloadInfo.setFileSize(response.getContentLength());
            retCode = downloadFileByOkHttp(downloadInfo, interval, callback, request, response);
            return retCode;
        }
        DlLog.log(TAG, downloadInfo.getFileName(), " download file return code:-1");
        retCode = 1003;
        downloadInfo.setErrorCode("10020");
        return retCode;
    }

    /**
     * Stores the time from the object's download start until now as its redirect time; objects
     * that aren't FileDownloadObject are skipped.
     */
    private void statisticConnectTime(B downloadInfo) {
        if (downloadInfo instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) downloadInfo;
            long startTime = fileDownloadObject.getDownloadStartTime();
            long endTime = System.currentTimeMillis();

            long connectTime = endTime - startTime;
            fileDownloadObject.setRedirectTime(connectTime);
            DlLog.log(TAG, "[", downloadInfo.getFileName(), "]", " connect time:", connectTime,
                    " ms");
        }
    }

    /**
     * Adds the time since the object's download start to its accumulated download time, then logs
     * that total with the object's average speed; other bean types are skipped.
     */
    private void statisticDownloadTime(B downloadInfo) {
        if (downloadInfo instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) downloadInfo;
            long startTime = fileDownloadObject.getDownloadStartTime();
            long endTime = System.currentTimeMillis();

            long downloadTime = fileDownloadObject.getDownloadTime();
            downloadTime += endTime - startTime;
            fileDownloadObject.setDownloadTime(downloadTime);
            fileDownloadObject.setDownloadStartTime(startTime);
            downloadTime = fileDownloadObject.getDownloadTime();
            long avgSpeed = fileDownloadObject.getAvgSpeed();
            DlLog.log(TAG, "[", downloadInfo.getFileName(), "]", " avg speed:", avgSpeed, " KB/s");
            DlLog.log(TAG, "[", downloadInfo.getFileName(), "]", " download time:", downloadTime,
                    " ms");
        }
    }

    private void statisticRedirectNumAndTime(B b, HttpRequest request) {

    }

    /**
     * Runs one download attempt and returns its state; the Range start is the current length of
     * the downloading file, 0 when it doesn't exist, and the end is left open.
     */
    @Override
    public int downloadFile(B downloadInfo, long interval, DownloadProgressCallback<B> callback) {
        long startConnectTIme = System.currentTimeMillis();

        String fileTag = FileDownloadAgent.wrapInBrackets(downloadInfo.getFileName());

        String downloadUrl = downloadInfo.getDownloadUrl();
        long maxSize = -1;

        long originSize = new File(downloadInfo.getDownloadingPath()).length();
        HttpRequest request = buildRequest(downloadUrl, originSize, maxSize);
        DlLog.log(TAG, fileTag,
                " construct http header" + FileDownloadAgent.elapsedTag(startConnectTIme));
        // Blocks until the adapter returns a response; connect time is recorded right after,
        // before any body is read.
        HttpResponse<InputStream> response = request.execute();
        statisticConnectTime(downloadInfo);
        statisticRedirectNumAndTime(downloadInfo, request);
        int responseCode = response.getStatusCode();
        DlLog.log(TAG, fileTag, " fileid:", downloadUrl);
        DlLog.log(TAG, fileTag, " filepath:", downloadInfo.getDownloadPath());
        DlLog.log(TAG, fileTag, " response code:", responseCode);
        DlLog.log(TAG, fileTag,
                " http response" + FileDownloadAgent.elapsedTag(startConnectTIme));

        // Only successful responses reach status-code handling; all others are classified by their
        // exception.
        if (response != null && response.isSuccessful()) {
            return handleResponse(downloadInfo, interval, callback, request, response);
        } else {
            return handleException(downloadInfo, response);
        }
    }

    /**
     * Fetches the whole body with no range set and returns it as bytes, or null on failure.
     */
    @Override
    public byte[] getByteStream(String url) {
        HttpRequest request = buildRequest(url, -1, -1);
        HttpResponse<InputStream> response = request.execute();
        return response != null && response.isSuccessful() ?
                readBytes(response.getResult()) : null;
    }

    /** The whole stream as bytes, closed afterwards; null when it can't be read. */
    private static byte[] readBytes(java.io.InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return app.util5.StreamUtil.readAllBytes(in);
        } catch (java.io.IOException e) {
            DlException.printStackTrace(e);
            return null;
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /**
     * Returns the content length of a plain GET, or 0 when the request isn't successful; the body
     * stream isn't read here.
     */
    @Override
    public long getFileSize(String url) {
        HttpRequest request = buildRequest(url, -1, -1);
        HttpResponse<InputStream> response = request.execute();
        return response != null && response.isSuccessful() ? response.getContentLength() : 0;
    }

    /**
     * Returns the body of a ranged GET, or null on failure; the caller gets the open stream and
     * has to close it, and start and end follow constructHeader's Range rules.
     */
    @Override
    public InputStream getInputStream(String url, long start, long end) {
        HttpRequest request = buildRequest(url, start, end);
        HttpResponse<InputStream> response = request.execute();
        return response != null && response.isSuccessful() ? response.getResult() : null;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Clearing the flag stops downloadFileByOkHttp before its next read.
     */
    @Override
    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
