package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.utils.DlException;
import com.iqiyi.video.download.filedownload.utils.DlLog;
import app.logging2.FileDownloadAgent;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Downloads one task through the platform's HttpURLConnection into the task's downloading path,
 * resuming from the bytes that file already holds. It answers with the same result codes as
 * OkHttpFileDownload: 1000 done, 1001 stopped or refused, 1002 I/O error, 1003 network error
 * (timeout, socket, 408), 1004 SSL error; the error code goes onto the task.
 */
public class UrlConnectionFileDownload<B extends XTaskBean> implements IFileDownloadInterface<B> {

    private static final String TAG = "CdnDownloadFileTask_UrlConnection";
    private static final int DOWNLOAD_BUFFER_SIZE = 16 * 1024;
    private static final int TIMEOUT = 30000;
    private static final int MAX_RECURSIVE_TIMES = 3;

    private volatile boolean isRunning = true;
    private int recursiveTime = 0;
    private boolean isFirstCallback = true;
    private final Context mContext;

    public UrlConnectionFileDownload(Context context) {
        mContext = context;
    }

    /** Same headers as the OkHttp way: keep-alive, user agent, the byte range and the device ids. */
    private Map<String, String> constructHeader(long originSize, long maxSize) {
        HashMap<String, String> headers = new HashMap<>(8);
        headers.put("Connection", "Keep-Alive");
        headers.put("User-Agent", DeviceUtil.getUserAgentInfo());
        StringBuilder range = new StringBuilder();
        if (originSize != -1) {
            range.append("bytes=").append(originSize).append("-");
            if (maxSize != -1 && maxSize > originSize) {
                range.append(maxSize);
            }
        }
        headers.put("Range", range.toString());
        headers.put("qyid", DeviceUtil.getOriginIds(mContext));
        headers.put("NetType", network.NetworkUtils.getNetworkType(mContext));
        FileDownloadAgent.addTrafficParams(mContext, headers);
        return headers;
    }

    private HttpURLConnection openConnection(String url, long originSize, long maxSize) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        for (Map.Entry<String, String> header : constructHeader(originSize, maxSize).entrySet()) {
            if (header.getValue() != null && header.getValue().length() > 0) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static boolean isSuccessful(int code) {
        return code >= 200 && code < 300;
    }

    @Override
    public int downloadFile(B downloadInfo, long interval, DownloadProgressCallback<B> callback) {
        long startConnectTime = System.currentTimeMillis();
        String fileTag = FileDownloadAgent.wrapInBrackets(downloadInfo.getFileName());
        String downloadUrl = downloadInfo.getDownloadUrl();
        long originSize = new File(downloadInfo.getDownloadingPath()).length();
        HttpURLConnection connection = null;
        try {
            connection = openConnection(downloadUrl, originSize, -1);
            int responseCode = connection.getResponseCode();
            statisticConnectTime(downloadInfo);
            DlLog.log(TAG, fileTag, " fileid:", downloadUrl);
            DlLog.log(TAG, fileTag, " response code:", responseCode);
            DlLog.log(TAG, fileTag, " http response" + FileDownloadAgent.elapsedTag(startConnectTime));
            if (responseCode == -1) {
                downloadInfo.setErrorCode("10020");
                return 1003;
            }
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // A full reply starts at byte 0: drop any partial file and count from 0.
                    downloadInfo.setCompleteSize(0);
                    FileDownloadAgent.deleteIfExists(new File(downloadInfo.getDownloadingPath()));
                }
                downloadInfo.setFileSize(connection.getContentLength());
                return writeToFile(downloadInfo, interval, callback, connection.getInputStream(), startConnectTime);
            }
            if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                downloadInfo.setErrorCode("10021");
                return 1003;
            }
            if (responseCode == 416) {
                // The asked start is past the file: drop the partial file and ask again from 0.
                DlLog.log(TAG, fileTag, " download file return code:416");
                downloadInfo.setErrorCode("10015");
                downloadInfo.setCompleteSize(0);
                FileDownloadAgent.deleteIfExists(new File(downloadInfo.getDownloadingPath()));
                if (recursiveTime >= MAX_RECURSIVE_TIMES) {
                    DlLog.log(TAG, fileTag, " download file 416 exceed max times");
                    return 1001;
                }
                recursiveTime++;
                connection.disconnect();
                connection = null;
                return downloadFile(downloadInfo, interval, callback);
            }
            downloadInfo.setErrorCode("10016" + "-" + responseCode);
            return 1001;
        } catch (SocketTimeoutException e) {
            return fail(downloadInfo, "10010", e, 1003);
        } catch (SocketException e) {
            return fail(downloadInfo, "10019", e, 1003);
        } catch (SSLException e) {
            return fail(downloadInfo, "10012", e, 1004);
        } catch (IOException e) {
            return fail(downloadInfo, "10007", e, 1002);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private int fail(B downloadInfo, String errorCode, Exception e, int state) {
        DlLog.log(TAG, downloadInfo.getFileName(), " download failed for:", e.getMessage());
        downloadInfo.setErrorCode(errorCode);
        downloadInfo.setErrorInfo(e.getMessage());
        return state;
    }

    /**
     * Appends the body to the downloading file, reporting progress at most once per interval (the
     * first chunk at once). 1000 at end of stream, 1001 when stopped through setRunning(false).
     */
    private int writeToFile(B downloadInfo, long interval, DownloadProgressCallback<B> callback,
            InputStream inputStream, long startTime) throws IOException {
        String fileTag = FileDownloadAgent.wrapInBrackets(downloadInfo.getFileName());
        downloadInfo.setErrorCode("");
        if (inputStream == null) {
            downloadInfo.setErrorCode("10005");
            return 1002;
        }
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            long totalSize = downloadInfo.getFileSzie();
            long cachedSize = downloadInfo.getCompleteSize();
            if (totalSize <= 0) {
                DlLog.e(TAG, fileTag, " error content length:", totalSize);
            } else {
                if (cachedSize < 0) {
                    cachedSize = 0;
                }
                // A ranged reply counts only the remaining bytes.
                long fileSize = totalSize + cachedSize;
                if (fileSize != downloadInfo.getFileSzie()) {
                    downloadInfo.setFileSize(fileSize);
                }
            }
            bis = new BufferedInputStream(inputStream);
            fos = new FileOutputStream(new File(downloadInfo.getDownloadingPath()), true);
            byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
            int totalLen = 0;
            boolean completed = false;
            long loadedSize = cachedSize;
            long lastTime = System.currentTimeMillis();
            DlLog.log(TAG, fileTag, " get input stream ", FileDownloadAgent.elapsedTag(startTime));
            while (isRunning()) {
                long loadingTime = System.currentTimeMillis();
                int read = bis.read(buf, totalLen, DOWNLOAD_BUFFER_SIZE - totalLen);
                if (read == -1) {
                    completed = true;
                    break;
                }
                loadedSize += read;
                long costTime = loadingTime - lastTime;
                if (costTime >= interval || isFirstCallback) {
                    isFirstCallback = false;
                    long speed = costTime != 0L ? (loadedSize - cachedSize) / costTime * 1000 : 0L;
                    downloadInfo.setSpeed(speed);
                    downloadInfo.setCompleteSize(loadedSize);
                    if (callback != null) {
                        callback.onDataChanged(downloadInfo);
                    }
                    cachedSize = loadedSize;
                    lastTime = loadingTime;
                }
                totalLen += read;
                if (totalLen >= DOWNLOAD_BUFFER_SIZE) {
                    fos.write(buf, 0, DOWNLOAD_BUFFER_SIZE);
                    totalLen = 0;
                }
            }
            if (!completed) {
                DlLog.log(TAG, fileTag, " is abort while write stream to file");
                downloadInfo.setErrorCode("10017");
                statisticDownloadTime(downloadInfo);
                return 1001;
            }
            if (totalLen > 0) {
                fos.write(buf, 0, totalLen);
            }
            if (callback != null) {
                downloadInfo.setCompleteSize(loadedSize);
                callback.onDataChanged(downloadInfo);
                statisticDownloadTime(downloadInfo);
            }
            return 1000;
        } finally {
            closeQuietly(bis);
            closeQuietly(inputStream);
            closeQuietly(fos);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                DlException.printStackTrace(e);
            }
        }
    }

    /** The time from the task's download start until the response, kept as its redirect time. */
    private void statisticConnectTime(B downloadInfo) {
        if (downloadInfo instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) downloadInfo;
            long connectTime = System.currentTimeMillis() - fileDownloadObject.getDownloadStartTime();
            fileDownloadObject.setRedirectTime(connectTime);
            DlLog.log(TAG, "[", downloadInfo.getFileName(), "]", " connect time:", connectTime, " ms");
        }
    }

    /** Adds the time since the download start to the task's download time. */
    private void statisticDownloadTime(B downloadInfo) {
        if (downloadInfo instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) downloadInfo;
            long startTime = fileDownloadObject.getDownloadStartTime();
            long downloadTime = fileDownloadObject.getDownloadTime() + System.currentTimeMillis() - startTime;
            fileDownloadObject.setDownloadTime(downloadTime);
            DlLog.log(TAG, "[", downloadInfo.getFileName(), "]", " download time:", downloadTime, " ms");
        }
    }

    /** The whole body as bytes, or null when the request fails. */
    @Override
    public byte[] getByteStream(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = openConnection(url, -1, -1);
            if (!isSuccessful(connection.getResponseCode())) {
                return null;
            }
            in = connection.getInputStream();
            return app.util5.StreamUtil.readAllBytes(in);
        } catch (IOException e) {
            DlException.printStackTrace(e);
            return null;
        } finally {
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The body's length, 0 when the request fails. */
    @Override
    public long getFileSize(String url) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, -1, -1);
            return isSuccessful(connection.getResponseCode()) ? connection.getContentLength() : 0;
        } catch (IOException e) {
            DlException.printStackTrace(e);
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The open body of the byte range start..end (the caller closes it), or null on failure. */
    @Override
    public InputStream getInputStream(String url, long start, long end) throws IOException {
        HttpURLConnection connection = openConnection(url, start, end);
        if (!isSuccessful(connection.getResponseCode())) {
            connection.disconnect();
            return null;
        }
        return connection.getInputStream();
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
