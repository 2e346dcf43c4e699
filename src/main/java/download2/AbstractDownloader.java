/*
 * Implements a resumable HTTP download over a single connection, plus ranged-stream and size-probe
 * helpers, for DownloadBean objects. download resolves the object's URL and opens a GET whose
 * Range starts at the length of the partial file. It then reads the status code and hands it to
 * handleResponseCode. For 200 and 206, transferData streams the body into that file; for 3xx and
 * 416, the object is updated and the subclass's doDownload starts the request again. Redirect and
 * 416 retries share one counter with a limit of 20, and failures are reported as an error code and
 * info on the object plus an integer status.
 */
package download2;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.velreren.android.corejar.debug.DebugLog;
import app.logging2.FileDownloadAgent;
import app.logging2.StackTraceUtils;
import app.logging2.UserAgentUtils;
import download.listener.DownloadTaskListener;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.Logger;
import org.velreren.context.QyContext;
import org.velreren.net.ServerBaseSetting;
import org.velreren.video.module.download.exbean.AdRequestParams;
import org.velreren.video.module.download.exbean.DownloadBean;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import fileio.IoUtils;

/**
 * Subclasses supply doDownload, which restarts the whole request for the updated object. download,
 * openStream and getFileSize are the entry points, and the instance fields carry per-task state
 * between recursive retries.
 */
public abstract class AbstractDownloader<B extends DownloadBean> implements Downloader<B> {

    /**
     * Every subclass logs under SimpleDownloader's simple name, not its own.
     */
    public static final String TAG = SimpleDownloader.class.getSimpleName();

    protected Context context;
    /**
     * Set only by openStream from the last response's Content-Length, which is -1 when the header
     * is absent; download never touches it.
     */
    private long contentLength;//保存文件大小
    /**
     * Counts redirects and 416 retries together; download never resets it, so the limit of 20
     * applies across all recursive attempts made through this instance.
     */
    protected int redirectCount = 0;
    /**
     * Saved by download so handleResponseCode can pass the same interval and listener to
     * doDownload on a retry.
     */
    protected long callbackInterval;
    protected DownloadTaskListener<B> callback;

    /**
     * Reset on every download call, recursive retries included, so elapsed-time logs measure from
     * the latest attempt.
     */
    protected long startTime = 0; // 下载开始的时间戳

    /**
     * Checked by transferData before each read; setting it false ends the copy with error 10017
     * and status 1001.
     */
    protected boolean running = true;
    /**
     * Starts true and is cleared after the first progress update, which is sent regardless of
     * callbackInterval.
     */
    protected boolean firstCallbackPending = true;

    public AbstractDownloader(Context context) {
        this.context = context;
    }

    /**
     * The fields are overwritten before any work, so a retry through doDownload sees the same
     * listener. An unparseable URL returns 1001, with error code 10006 set by resolveUrl.
     * Exceptions while connecting or reading the status go to handleGetResponseError; exceptions
     * inside the body copy are handled by transferData itself.
     */
    @Override
    public int download(final B currentObject, long callbackInterval, DownloadTaskListener<B> callback) {
        DebugLog.log(TAG, getLogTag(currentObject), " download by " + getClass().getSimpleName() + " begin***");
        this.startTime = System.currentTimeMillis();

        this.callbackInterval = callbackInterval;
        this.callback = callback;

        URL url = resolveUrl(currentObject);
        if (url == null) {
            return 1001;
        }

        try {
            //建立下载连接
            HttpURLConnection connection = openDownloadConnection(currentObject, url);
            //获取HTTP响应码
            int responseCode = fetchResponseCode(currentObject, connection);

            //处理HTTP返回码
            return handleResponseCode(currentObject, connection, responseCode);
        } catch (Exception e) {
            //处理HTTP请求时的异常情况
            return handleGetResponseError(currentObject, e);
        }
    }

    /**
     * Called after handleResponseCode has changed the object's URL or cleared its partial file;
     * its return value becomes the result of the current download call.
     */
    abstract int doDownload(B object, long interval, DownloadTaskListener<B> callback);


    @Override
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void logMessage(String message) {
        DebugLog.log(TAG, "common file download:", message);
    }

    /*=============================================== 私有方法 =====================================================*/

    /**
     * 建立下载的请求连接
     */
    private HttpURLConnection openDownloadConnection(B currentObject, URL url) throws IOException {
        HttpURLConnection conn = openConnection(url);
        configureConnection(conn);
        //恢复下载的起始位置
        long start = new File(currentObject.getDownloadingPath()).length();
        // A per-object User-Agent replaces the default set in configureConnection; an empty one
        // keeps the default.
        String userAgent = getUserAgent(currentObject);
        if (TextUtils.isEmpty(userAgent)) {
            conn.setRequestProperty("User-Agent", UserAgentUtils.getUserAgent(context));
        } else {
            conn.setRequestProperty("User-Agent", userAgent);
        }

        // A missing partial file has length 0, giving bytes=0-. A 5000-byte partial file gives
        // bytes=5000-, and transferData appends the reply after those bytes.
        conn.addRequestProperty("Range", "bytes=" + start + "-");
        // Overrides the true set in configureConnection so that 301, 302 and 303 reach
        // handleResponseCode, which records each hop and counts it against the limit.
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    /**
     * Same base configuration as downloads, but redirects are followed automatically; with an
     * empty range no Range header is sent and the whole resource is requested.
     */
    private HttpURLConnection openRangeConnection(URL url, String rangeValue) throws IOException {
        HttpURLConnection conn = openConnection(url);
        configureConnection(conn);
        if (!TextUtils.isEmpty(rangeValue)) {
            conn.addRequestProperty("Range", rangeValue);
        }
        return conn;
    }

    /**
     * An offset of -1 yields an empty string, meaning no Range header. end is appended only if it
     * is not -1 and exceeds offset: offset 100 with end 199 gives bytes=100-199, while end 50 or
     * -1 gives bytes=100-.
     */
    private String buildRangeHeader(long offset, long end) {
        StringBuilder sb = new StringBuilder();
        if (offset != -1) {
            sb.append("bytes=");
            sb.append(offset);
            sb.append("-");
            if (end != -1&&end>offset) {
                sb.append(end);
            }
        }

        return sb.toString();
    }

    /**
     * The address passes through ServerBaseSetting.apply before parsing; a malformed result yields
     * null, which openStream and getFileSize turn into null and -1.
     */
    private URL toUrl(String urlString) {
        try {
            return new URL(ServerBaseSetting.apply(urlString));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * The third argument is used as the range end, not a length. Only 200 and 206 return the body
     * stream; other codes and exceptions return null. contentLength is updated once a status code
     * is read, whatever that code is.
     */
    @Override
    public InputStream openStream(String urlString, long offset, long range) {
        URL url = toUrl(urlString);
        if (url == null) {
            return null;
        }

        try {
            HttpURLConnection conn = openRangeConnection(url, buildRangeHeader(offset, range));
            int responseCode = conn.getResponseCode();
            contentLength = conn.getContentLength();
            DebugLog.logDebug(TAG, "connection url:", urlString, ":", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                return conn.getInputStream();
            }
        } catch (final Exception e) {
            DebugLog.logDebug(TAG, "get input stream,exception:", e.getMessage());
            return null;
        }

        return null;
    }

    /**
     * Requests the whole resource without Range and returns its Content-Length for 200 or 206,
     * else -1. The connection is disconnected in finally, so only the headers are used.
     */
    @Override
    public long getFileSize(String urlString) {
        URL url = toUrl(urlString);
        if (url == null) {
            return -1;
        }

        HttpURLConnection conn = null;
        try {
            conn = openRangeConnection(url, null);
            int responseCode = conn.getResponseCode();
            DebugLog.logDebug(TAG, "get file size,url:", urlString, ":", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                return conn.getContentLength();
            }
        } catch (final Exception e) {
            DebugLog.logDebug(TAG, "get file size,exception:", e.getMessage());
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return -1;
    }

    /**
     * Only FileDownloadObject carries a redirect counter; other beans are left unchanged.
     */
    protected void recordRedirectCount(final B currentObject, final int redirectCount) {
        if (currentObject instanceof FileDownloadObject) {
            ((FileDownloadObject) currentObject).setRedirectTimes(redirectCount);
        }
    }

    /**
     * Resolves the host of the already-updated download URL to an IP, a network lookup on the
     * calling thread, and appends a record to the object's list, creating the list on first use.
     * Lookup or URI failures are logged and skipped, so the redirect still proceeds without a
     * record.
     */
    protected void recordRedirectHost(final B currentObject, final int redirectCount) {
        try {
            //记录最后一次下载IP地址
            if (currentObject instanceof FileDownloadObject) {
                URI adUri = new URI(currentObject.getDownloadUrl());
                String ip = InetAddress.getByName(adUri.getHost()).getHostAddress();
                AdRequestParams adRequestParam = new AdRequestParams();
                adRequestParam.setUrl(currentObject.getDownloadUrl());
                adRequestParam.setIp(ip);
                adRequestParam.setRequestTime(System.currentTimeMillis());
                adRequestParam.setRedirectTimes(redirectCount);

                if (((FileDownloadObject) currentObject).getRedirectRecords() == null) {
                    List<AdRequestParams> adRequestParamsList = new ArrayList<>();
                    adRequestParamsList.add(adRequestParam);
                    ((FileDownloadObject) currentObject).setRedirectRecords(adRequestParamsList);
                } else {
                    ((FileDownloadObject) currentObject).getRedirectRecords().add(adRequestParam);
                }
            }

        } catch (final IOException ex) {
            StackTraceUtils.logException(ex);
        } catch (URISyntaxException e) {
            StackTraceUtils.logException(e);
        }
    }

    /**
     * 对连接设置参数
     */
    private void configureConnection(HttpURLConnection conn) throws IOException {
        conn.setRequestMethod("GET");
        conn.addRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("User-Agent", UserAgentUtils.getUserAgent(context));
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.addRequestProperty("qyid", QyContext.getQiyiId(context));

        conn.addRequestProperty("NetType", NetworkTypeUtils.getNetworkTypeName(context));

        conn.setInstanceFollowRedirects(true);
        FileDownloadAgent.addTrafficHeaders(context, conn, false);
    }


    /**
     * Non-FileDownloadObject beans yield an empty string, which makes openDownloadConnection keep
     * the default agent.
     */
    protected String getUserAgent(B currentObject) {
        if (currentObject instanceof FileDownloadObject) {
            return ((FileDownloadObject) currentObject).getUserAgent();
        } else {
            return "";
        }
    }


    /**
     * The scheme-fixed address is written back to the object before parsing, so later steps and
     * retries use it. On failure, the stored URL becomes the error info with code 10006, and null
     * is returned, which download maps to 1001.
     */
    protected URL resolveUrl(final B currentObject) {
        final URL url;
        try {
            DebugLog.log(TAG, getLogTag(currentObject), " orignal url：" + currentObject.getDownloadUrl());
            String filterUrl = FileDownloadAgent.fixUrlScheme(currentObject.getDownloadUrl());
            currentObject.setDownloadUrl(filterUrl);
            url = new URL(ServerBaseSetting.apply(filterUrl));
        } catch (final MalformedURLException e) {
            currentObject.setErrorInfo(currentObject.getDownloadUrl());
            currentObject.setErrorCode("10006");
            return null;
        }

        return url;
    }

    /**
     * In transferData this runs when the length is unknown. The pingback is built on a clone, so
     * setting pingbackCode to 7000 does not alter the object being downloaded; beans other than
     * FileDownloadObject are ignored.
     */
    protected void deliverResult(final B currentObject) {
        if (currentObject instanceof FileDownloadObject) {
            try {
                FileDownloadObject fileDownloadObject = (FileDownloadObject) currentObject.clone();

                fileDownloadObject.pingbackCode = "7000";
                FileDownloadAgent.sendQosPingback(fileDownloadObject, 6);

            } catch (CloneNotSupportedException e) {
                DebugLog.logDebug(TAG, "deliver exception:" + e.getMessage());
            }
        }
    }

    /**
     * Branch order matters: SocketTimeoutException, SocketException and SSLException are all
     * IOException subclasses and must be tested first. Timeout (10010) and socket (10019) errors
     * return 1003, SSL (10012) returns 1004, other I/O (10007) returns 1002, and anything else
     * (10022) returns 1001; the message becomes the error info.
     */
    protected int handleGetResponseError(B currentObject, Exception e) {
        if (e instanceof SocketTimeoutException) {
            DebugLog.logDebug(TAG, getLogTag(currentObject), " get response code failed for:", e.getMessage());

            currentObject.setErrorCode("10010");
            currentObject.setErrorInfo(e.getMessage());

            return 1003;
        } else if (e instanceof SocketException) {
            DebugLog.logDebug(TAG, getLogTag(currentObject), " get response code failed for:", e.getMessage());
            currentObject.setErrorCode("10019");
            currentObject.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SSLException) {
            DebugLog.logDebug(TAG, getLogTag(currentObject), " get response code failed for:", e.getMessage());
            currentObject.setErrorCode("10012");
            currentObject.setErrorInfo(e.getMessage());
            return 1004;
        } else if (e instanceof IOException) {
            DebugLog.logDebug(TAG, getLogTag(currentObject), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            currentObject.setErrorCode("10007");
            currentObject.setErrorInfo(e.getMessage());

            return 1002;
        } else {
            DebugLog.logDebug(TAG, getLogTag(currentObject), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            currentObject.setErrorCode("10022");
            currentObject.setErrorInfo(e.getMessage());

            return 1001;
        }
    }

    /**
     * Same mapping as handleGetResponseError, but for failures during the body copy and with no
     * SSL branch, so an SSLException here falls into the IOException case: code 10007, status
     * 1002.
     */
    protected int handleDownloadError(B currentObject, Exception e) {
        if (e instanceof SocketTimeoutException) {
            DebugLog.logDebug(TAG, getLogTag(currentObject), " download failed for:", e.getMessage());

            currentObject.setErrorCode("10010");
            currentObject.setErrorInfo(e.getMessage());

            return 1003;
        } else if (e instanceof SocketException) {
            DebugLog.logDebug(TAG, getLogTag(currentObject), " download failed for:", e.getMessage());
            currentObject.setErrorCode("10019");
            currentObject.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof IOException) {

            DebugLog.logDebug(TAG, getLogTag(currentObject), " download failed for:", e.getMessage());
            e.printStackTrace();
            currentObject.setErrorCode("10007");
            currentObject.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            DebugLog.logDebug(TAG, getLogTag(currentObject), " download failed for:", e.getMessage());
            e.printStackTrace();
            currentObject.setErrorCode("10022");
            currentObject.setErrorInfo(e.getMessage());

            return 1001;
        }
    }

    /**
     * Returns the status of the copy or of the retried download. Codes without a case, such as
     * 404, set error 10016-404 and return 1001.
     */
    protected int handleResponseCode(final B currentObject, HttpURLConnection conn, int responseCode) {
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                // A 200 reply carries the full body, so any partial bytes are discarded first.
                currentObject.setCompleteSize(0);
                FileDownloadAgent.deleteFileByPath(currentObject.getDownloadingPath());
            // No break above, so a 200 falls through here after the reset. For 206 the
            // Content-Length covers only the remaining part, and transferData adds the completed
            // size to it.
            case HttpURLConnection.HTTP_PARTIAL:
                currentObject.setFileSize(conn.getContentLength());
                updateDownloadTime(currentObject);

                return transferData(currentObject, conn);

            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                DebugLog.logDebug(TAG, getLogTag(currentObject), " download file return code:302");
                // A relative Location is resolved against the URL this connection ended at.
                final String redirectUrl = conn.getHeaderField("Location");
                if (!TextUtils.isEmpty(redirectUrl)) {

                    //重定向次数超过规定值，不做重定向
                    if (redirectCount >= 20) {
                        currentObject.setErrorInfo(redirectUrl);
                        currentObject.setErrorCode("10013");
                        recordRedirectCount(currentObject, redirectCount);

                        DebugLog.logDebug(TAG, getLogTag(currentObject), " download file 302 redirect exceed max times");
                        return 1002;
                    } else {
                        // The counter starts at 0, so the 21st consecutive redirect or 416 is
                        // refused, because after 20 increments the check above sees 20. The new
                        // URL is stored on the object before doDownload so the retry requests it.
                        redirectCount++;
                        currentObject.setDownloadUrl(resolveRedirectUrl(conn.getURL(), redirectUrl));
                        recordRedirectCount(currentObject, redirectCount);
                        recordRedirectHost(currentObject, redirectCount);

                        DebugLog.logError(TAG, getLogTag(currentObject), " recursive time:", redirectCount);
                        // The retry reuses the listener and interval saved by download.
                        return doDownload(currentObject, callbackInterval, callback);
                    }

                } else {
                    // A 3xx reply without a Location fails, with the current hop count in the
                    // error info.
                    currentObject.setErrorInfo("redirect_time:" + redirectCount + "," + currentObject.getDownloadUrl());
                    currentObject.setErrorCode("10014");
                    recordRedirectCount(currentObject, redirectCount);
                    return 1002;
                }

            /* 416(清空断点信息，重新下载) */
            case 416:
                DebugLog.logDebug(TAG, getLogTag(currentObject), " download file return code:416");
                currentObject.setErrorCode("10015");
                // Both the stored progress and the partial file are cleared, so the retry sends
                // bytes=0-; error 10015 stays set if the limit stops the retry.
                currentObject.setCompleteSize(0);
                FileDownloadAgent.deleteFileByPath(currentObject.getDownloadingPath());
                if (redirectCount >= 20) {
                    DebugLog.logDebug(TAG, getLogTag(currentObject), " download file 416 exceed max times");
                    return 1001;
                } else {
                    redirectCount++;
                    DebugLog.logDebug(TAG, getLogTag(currentObject), " recursive time: = ", redirectCount);
                    return doDownload(currentObject, callbackInterval, callback);
                }

            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                DebugLog.logDebug(TAG, getLogTag(currentObject), " download file return code:408");
                currentObject.setErrorCode("10021");
                return 1003;

            // getResponseCode returns -1 when the reply is not valid HTTP.
            case -1:
                DebugLog.logDebug(TAG, getLogTag(currentObject), " download file return code:-1");
                currentObject.setErrorCode("10020");
                return 1003;
            default:
                currentObject.setErrorCode("10016-" + responseCode);
                break;
        }
        return 1001;
    }

    /**
     * Copies the body into the partial file in append mode through a 16 KB buffer, which fills
     * across several reads and is written only when full or at end of stream. Progress and speed
     * go to the listener at most once per callbackInterval. Returns 1000 at end of stream, 1001
     * when stopped, 1002 when no stream is returned, and otherwise the status from
     * handleDownloadError.
     */
    protected int transferData(final B currentObject, HttpURLConnection conn) {
        final byte[] buffer = new byte[16384];
        long oldCompletedSize = 0;
        long increasedCompletedSize;
        long completedSize;

        InputStream input = null;
        int bufferLen = 0;
        int len = 0;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream out = null;

        try {
            // Records the URL the response actually came from.
            if (conn.getURL() != null) {
                currentObject.setDownloadUrl(conn.getURL().toString());
                DebugLog.logDebug(TAG, getLogTag(currentObject), " connection url:" + currentObject.getDownloadUrl());
            }

            input = conn.getInputStream();

            if (input == null) {
                DebugLog.logDebug(TAG, getLogTag(currentObject), " input stream is null");
                return 1002;
            }
            // Clears any error code left from earlier attempts now that a body is available.
            currentObject.setErrorCode("");

            // Holds the value handleResponseCode just stored from Content-Length, so for a 206
            // reply it is the remaining byte count.
            final long contentLength = currentObject.getFileSzie();
            long completedSizeBefore = currentObject.getCompleteSize();

            final File pFile = new File(currentObject.getDownloadingPath());

            DebugLog.logDebug(TAG, getLogTag(currentObject), " content length:", contentLength);
            DebugLog.logDebug(TAG, getLogTag(currentObject), " complete size:", completedSizeBefore);

            if (contentLength > 0) {
                if (completedSizeBefore < 0) {
                    completedSizeBefore = 0;
                }
                // Example: 5000 bytes already done and a 206 body of 3000 give a file size of
                // 8000. For 200 the completed size was reset to 0, so the total equals the body
                // length and nothing changes.
                long total = contentLength + completedSizeBefore;
                if (total > 0 && total != currentObject.getFileSzie()) {
                    DebugLog.logDebug(TAG, getLogTag(currentObject), " update total size:", total);
                    currentObject.setFileSize(total);
                }
            } else {
                // A length of 0 or -1, as with a reply that has no Content-Length, skips the total
                // and sends a pingback instead.
                deliverResult(currentObject);
            }

            bufferedInputStream = new BufferedInputStream(input);
            // Append mode places the new bytes after the part already on disk, matching the Range
            // offset.
            out = new FileOutputStream(pFile, true);

            long lastTime = System.currentTimeMillis();
            long currentTime;
            long timeInterval;
            completedSize = completedSizeBefore;
            oldCompletedSize = completedSizeBefore;

            DebugLog.logDebug(TAG, getLogTag(currentObject), " get input stream " + formatElapsed(startTime));

            while (true) {
                //转存文件过程中任务中止
                if (!isRunning()) {
                    DebugLog.logDebug(TAG, getLogTag(currentObject), " is abort while write stream to file");
                    // Bytes still held in the buffer are not written, so the file length, which is
                    // the next resume offset, covers only flushed blocks.
                    currentObject.setErrorCode("10017");
                    logDownloadStats(currentObject);
                    return 1001;
                }

                currentTime = System.currentTimeMillis();
                // Reads into the free tail of the buffer, so each read asks for at most 16384
                // minus what is already held.
                len = bufferedInputStream.read(buffer, bufferLen, 16384 - bufferLen);
                //读取结束时，将缓冲中剩余的数据写入输出流（文件）中
                if (len == -1) {
                    if (bufferLen > 0) {
                        out.write(buffer, 0, bufferLen);
                    }
                    // The final completed size and the stats are stored only when a listener is
                    // present.
                    if (callback != null) {
                        currentObject.setCompleteSize(completedSize);
                        logDownloadStats(currentObject);
                        callback.onTaskUpdate(currentObject);

                        DebugLog.log(TAG, getLogTag(currentObject), " download complete by " + getClass().getSimpleName(), formatElapsed(startTime));
                    }
                    break;
                }

                completedSize += len;
                timeInterval = currentTime - lastTime;
                /**
                 * 如果本次下载距上次更新间隔小于callbackInterval，则此次不更新
                 */
                if (timeInterval >= callbackInterval || firstCallbackPending) {
                    //第一次下载回调的时候，进行记录
                    if (firstCallbackPending) {
                        firstCallbackPending = false;
                        DebugLog.logDebug(TAG, getLogTag(currentObject), " first callback to ui " + formatElapsed(startTime));
                    }
                    increasedCompletedSize = completedSize - oldCompletedSize;
                    // The speed uses integer division before scaling: 1500 bytes over 1000 ms
                    // gives 1500/1000 = 1, times 1000 = 1000 bytes/s. A zero interval, possible on
                    // the first forced update, gives 0.
                    currentObject.setSpeed(timeInterval != 0 ? increasedCompletedSize / timeInterval * 1000 : 0);
                    currentObject.setCompleteSize(completedSize);
                    if (callback != null) {
                        callback.onTaskUpdate(currentObject);
                    }
                    // The baseline moves only when an update is sent, so the next speed covers all
                    // bytes since that update.
                    oldCompletedSize = completedSize;
                    lastTime = currentTime;
                }
                bufferLen += len;
                // A read can fill the buffer exactly but never beyond it, so writes happen in
                // whole 16 KB blocks until the tail.
                if (bufferLen >= 16384) {
                    out.write(buffer, 0, bufferLen);
                    bufferLen = 0;
                }
            }
            return 1000;
        } catch (final Exception e) {
            // The finally block below closes the streams on every path, early returns included.
            return handleDownloadError(currentObject, e);
        } finally {
            //close all Stream
            IoUtils.closeQuietly(bufferedInputStream);
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(out);
        }
    }

    protected String getLogTag(final B currentObject) {
        return FileDownloadAgent.wrapInBrackets(currentObject.getFileName());
    }

    /**
     * Resolves location against base, so a relative path such as /c keeps base's scheme and host;
     * if that fails, the raw location is used.
     */
    private String resolveRedirectUrl(URL base, String location) {
        try {
            return new URL(base, location).toString();
        } catch (MalformedURLException e) {
            return location;
        }
    }

    /**
     * format time elapsed since startTime.
     */
    protected String formatElapsed(long startTime) {
        return FileDownloadAgent.elapsedTag(startTime);
    }

    /**
     * Boxes the length from the most recent openStream; it is 0 before any call.
     */
    public Long getContentLength() {
        return contentLength;
    }

    /**
     * 获取response code
     */
    protected int fetchResponseCode(final B currentObject, HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request and waits for the headers, so connect and read
        // timeouts surface here as exceptions that download catches.
        int responseCode = conn.getResponseCode();
        DebugLog.logDebug(TAG, getLogTag(currentObject), " download url:", currentObject.getId());
        DebugLog.logDebug(TAG, getLogTag(currentObject), " filepath:", currentObject.getDownloadPath());
        DebugLog.logDebug(TAG, getLogTag(currentObject), " response code:", responseCode);
        DebugLog.logDebug(TAG, getLogTag(currentObject), " http response" + formatElapsed(startTime));
        return responseCode;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The response time is measured from the object's download start to the moment a 200 or 206
     * arrives.
     */
    protected void updateDownloadTime(final B currentObject) {
        if (currentObject instanceof FileDownloadObject) {
            FileDownloadObject tc = (FileDownloadObject) currentObject;
            long rsp = tc.getDownloadStartTime();
            tc.setResponseTime(System.currentTimeMillis() - rsp);
        }

    }

    /**
     * Adds this session's duration to the stored download time. For example, with 4000 ms already
     * recorded, a start at 10000 and now at 16000, the new total is 10000 ms. The average speed is
     * only read for logging.
     */
    protected void logDownloadStats(final B currentObject) {
        if (currentObject instanceof FileDownloadObject) {
            FileDownloadObject tc = (FileDownloadObject) currentObject;
            long rsp = tc.getDownloadStartTime();
            long rse = System.currentTimeMillis();
            long lDownloadTime = tc.getDownloadTime();
            tc.setDownloadTime(rse - rsp + lDownloadTime);

            tc.setLastStartTime(rsp);
            long lastDownloadTime = tc.getDownloadTime();
            long avgSpeed = tc.getAvgSpeed();
            DebugLog.logDebug(TAG, getLogTag(currentObject), " downloadStartTime:", rsp);
            DebugLog.logDebug(TAG, getLogTag(currentObject), " downloadEndTime:", rse);
            DebugLog.logDebug(TAG, getLogTag(currentObject), " lastDownloadTime:", lDownloadTime);
            DebugLog.logDebug(TAG, getLogTag(currentObject), " avg speed:", avgSpeed, " KB/s");
            DebugLog.logDebug(TAG, getLogTag(currentObject), " download time:", lastDownloadTime / 1000, " s");
            DebugLog.logDebug(TAG, getLogTag(currentObject), " download complete");
        }
    }
}
