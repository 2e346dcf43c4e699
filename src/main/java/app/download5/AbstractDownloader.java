/*
 * Downloads one task's resource over HTTP into its downloading path, resuming from the bytes
 * already on disk by sending a Range header. download normalizes the URL, opens and configures a
 * connection, and reads the response code; handleResponseCode then either follows a redirect or a
 * 416 through the subclass's retry, or passes 200/206 replies to saveStream, which appends the
 * body to the file and reports progress through the listener. Results are int codes (1000 after
 * the body is fully written, 1001–1004 for failure kinds), and a string error code is set on the
 * bean. redirectCount, firstCallback, running and the per-call settings live on the instance, so
 * they are shared by every retry on that instance.
 */
package app.download5;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadHelper;

import device.DeviceUtil2;

import fileio.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.SSLException;

import network2.NetworkTypeUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

public abstract class AbstractDownloader<B extends XTaskBean> {

    /**
     * Replaced on each download call, retries included; may be null, so every use checks it first.
     */
    protected ProgressCallback<B> listener;
    protected Context context;

    /**
     * Shared counter for redirect and 416 retries, capped at 20; download does not reset it, so
     * the cap counts every retry on this instance.
     */
    protected int redirectCount = 0;
    /**
     * Reset by every download call, so after a retry the elapsed-time logs measure from the latest
     * attempt.
     */
    protected long startTime = 0;
    /**
     * Checked once per loop pass in saveStream; once it is false, the write stops with error 10017
     * and result 1001.
     */
    protected boolean running = true;
    /**
     * Minimum gap in milliseconds between progress callbacks, compared against differences of
     * System.currentTimeMillis().
     */
    protected long callbackInterval;
    /**
     * Forces a callback on the first chunk regardless of the interval; it is cleared once and
     * download does not set it again.
     */
    protected boolean firstCallback = true;

    /**
     * Uses SimpleDownloader's name, so log lines from any subclass carry that same tag.
     */
    public static final String TAG = SimpleDownloader.class.getSimpleName();

    /**
     * Called by handleResponseCode after a redirect or a 416, with the bean's URL or file already
     * updated; its return value becomes the current download's result.
     */
    abstract int retry(B bean, long callbackInterval, ProgressCallback<B> listener);

    public AbstractDownloader(Context context) {
        this.context = context;
    }

    /**
     * 配置HTTP连接
     */
    private void configureConnection(HttpURLConnection connection) throws ProtocolException {
        // Applies GET, 30-second connect and read timeouts, identity and network-type headers, and
        // traffic headers; prepareConnection then overrides the User-Agent and the redirect
        // setting.
        connection.setRequestMethod("GET");
        connection.addRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", DeviceUtil2.getSystemInfo());
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.addRequestProperty("qyid", QyContext.getQiyiId(context));
        connection.addRequestProperty("NetType", NetworkTypeUtils.getNetworkTypeName(context));
        // Overridden by prepareConnection, which turns automatic redirects off so that 3xx codes
        // reach handleResponseCode and are counted there.
        connection.setInstanceFollowRedirects(true);

        // add http header for traffic mode.
        DownloadHelper.addTrafficHeaders(context, connection, false);
    }

    /**
     * Range header
     */

    private HttpURLConnection prepareConnection(B bean, URL url) throws IOException {
        // The Range start is the current length of the downloading file: 4096 bytes on disk gives
        // "bytes=4096-", and a missing file has length 0, so the whole resource is asked for.
        HttpURLConnection con = openHttpConnection(url);
        configureConnection(con);

        File file = new File(bean.getDownloadingPath());
        long size = file.length();
        // A non-empty agent from the bean replaces the one set by configureConnection; an empty
        // one falls back to the system info again.
        String agent = getUserAgent(bean);
        if (TextUtils.isEmpty(agent)) {
            con.setRequestProperty("User-Agent", DeviceUtil2.getSystemInfo());
        } else {
            con.setRequestProperty("User-Agent", agent);
        }
        con.addRequestProperty("Range", "bytes=" + size + "-");
        con.setInstanceFollowRedirects(false);
        return con;
    }

    private HttpURLConnection openHttpConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Writes the normalized URL back to the bean so that logs and retries use it; a malformed URL
     * sets 10006 and returns null, which makes download return 1001.
     */
    protected URL resolveUrl(B bean) {
        URL url;
        try {
            DebugLog.log(TAG, getFileTag(bean), " orignal url：" + bean.getDownloadUrl());
            String urlStr = DownloadHelper.normalizeUrl(bean.getDownloadUrl());
            bean.setDownloadUrl(urlStr);
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            bean.setErrorCode("10006");
            return null;
        }
        return url;
    }

    /**
     * Maps failures from opening the connection or reading the response code.
     * SocketTimeoutException, SocketException and SSLException are all IOException subclasses, so
     * they must be tested before the general IOException branch: timeouts and socket errors give
     * 1003, SSL errors 1004, other I/O errors 1002, and anything else 1001.
     */
    protected int handleConnectException(B bean, Exception e) {
        if (e instanceof SocketTimeoutException) {
            DebugLog.log(TAG, getFileTag(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10010");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            DebugLog.log(TAG, getFileTag(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10019");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SSLException) {
            DebugLog.log(TAG, getFileTag(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10012");
            bean.setErrorInfo(e.getMessage());
            return 1004;
        } else if (e instanceof IOException) {
            DebugLog.log(TAG, getFileTag(bean), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10007");
            bean.setErrorInfo(e.getMessage());
            return 1002;
        }
        DebugLog.log(TAG, getFileTag(bean), " get response code failed for:", e.getMessage());
        e.printStackTrace();
        bean.setErrorCode("10022");
        bean.setErrorInfo(e.getMessage());
        return 1001;
    }

    /**
     * Same mapping for failures while reading the body, but with no SSL branch, so an SSLException
     * here falls to the IOException case (10007, 1002).
     */
    protected int handleDownloadException(B bean, Exception e) {
        if (e instanceof SocketTimeoutException) {
            DebugLog.log(TAG, getFileTag(bean), " download failed for:", e.getMessage());
            bean.setErrorCode("10010");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            DebugLog.log(TAG, getFileTag(bean), " download failed for:", e.getMessage());
            bean.setErrorCode("10019");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof IOException) {
            DebugLog.log(TAG, getFileTag(bean), " download failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10007");
            bean.setErrorInfo(e.getMessage());
            return 1002;
        }
        // other exception
        DebugLog.log(TAG, getFileTag(bean), " download failed for:", e.getMessage());
        e.printStackTrace();
        bean.setErrorCode("10022");
        bean.setErrorInfo(e.getMessage());
        return 1001;
    }

    /**
     * For a 3xx reply, the Location header is resolved against the connection URL and fetched
     * again through retry. A missing Location sets 10014, and passing the cap sets 10013; both
     * return 1002.
     */
    protected int handleResponseCode(B bean, HttpURLConnection con, int responseCode) {
        switch (responseCode) {
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                // HTTP_MOVED_TEMP 302
                DebugLog.log(TAG, getFileTag(bean), " download file return code:302");
                String location = con.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    // Values 0 to 19 are allowed and each one is incremented, so there are at most
                    // 20 retries in all, counting 416 restarts.
                    if (redirectCount < 20) {
                        redirectCount++;
                        bean.setDownloadUrl(resolveRedirectUrl(con.getURL(), location));
                        DebugLog.e(TAG, getFileTag(bean), " recursive time:", redirectCount);
                        return retry(bean, callbackInterval, listener);
                    } else {
                        bean.setErrorCode("10013");
                        DebugLog.log(TAG, getFileTag(bean), " download file 302 redirect exceed max times");
                        return 1002;
                    }
                } else {
                    bean.setErrorCode("10014");
                }
                return 1002;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                DebugLog.log(TAG, getFileTag(bean), " download file return code:408");
                bean.setErrorCode("10021");
                return 1003;
            case -1: // no valid HTTP response
                DebugLog.log(TAG, getFileTag(bean), " download file return code:-1");
                bean.setErrorCode("10020");
                return 1003;
            case HttpURLConnection.HTTP_OK:
                // A 200 reply carries the full body, so any partial bytes are discarded first.
                bean.setCompleteSize(0);
                DownloadHelper.deleteFileByPath(bean.getDownloadingPath());
            // The 200 case falls through to here with no break. getContentLength is the body
            // length, or -1 if it is unknown, and saveStream later adds the already-complete bytes
            // to get the total.
            case HttpURLConnection.HTTP_PARTIAL:
                long fileSzie = con.getContentLength();
                bean.setFileSize(fileSzie);
                return saveStream(bean, con);
            // 416 means the requested Range cannot be served. The partial file and completeSize
            // are cleared and the download restarts from 0, using the same counter as redirects;
            // once that counter is used up it returns 1001, with 10015 still set.
            case 416:
                DebugLog.log(TAG, getFileTag(bean), " download file return code:416");
                bean.setErrorCode("10015");
                bean.setCompleteSize(0);

                // 删除文件
                DownloadHelper.deleteFileByPath(bean.getDownloadingPath());
                // download again
                if (redirectCount < 20) {
                    redirectCount++;
                    DebugLog.log(TAG, getFileTag(bean), " recursive time: = ", redirectCount);
                    return retry(bean, callbackInterval, listener);
                } else {
                    DebugLog.log(TAG, getFileTag(bean), " download file 416 exceed max times");
                    return 1001;
                }
            // The status is appended to the error code, so a 404 becomes "10016-404".
            default:
                bean.setErrorCode("10016" + "-" + responseCode);
                return 1001;
        }
    }

    /**
     * The entry point, which retry also calls again. It stores the start time, interval and
     * listener for saveStream and handleResponseCode to use.
     */
    public int download(B bean, long interval, ProgressCallback<B> listener) {
        DebugLog.log(TAG, getFileTag(bean), " download by " + this.getClass().getSimpleName() + " begin***");
        startTime = System.currentTimeMillis();
        callbackInterval = interval;
        this.listener = listener;
        int ret;

        URL url = resolveUrl(bean);
        if (url == null) {
            return 1001;
        }

        HttpURLConnection con = null;
        try {
            con = prepareConnection(bean, url);
            int responseCode = fetchResponseCode(bean, con);
            ret = handleResponseCode(bean, con, responseCode);
        } catch (Exception e) {
            // Only failures from preparing the connection or getting the response code land here,
            // because saveStream catches its own exceptions.
            ret = handleConnectException(bean, e);
        }
        return ret;
    }

    protected int saveStream(B bean, HttpURLConnection con) {
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;

        try {
            // Records the URL the connection actually used, so a retry starts from it.
            if (con.getURL() != null) {
                bean.setDownloadUrl(con.getURL().toString());
                DebugLog.log(TAG, getFileTag(bean), " connection url:" + bean.getDownloadUrl());
            }
            is = con.getInputStream();
            if (is != null) {
                // Clears any code left by an earlier attempt on this bean, for example 10015 set
                // before a 416 restart.
                bean.setErrorCode("");

                int offset = 0;
                final int SIZE = 16 * 1024;
                byte[] buffer = new byte[SIZE];

                // getFileSzie holds the Content-Length just stored by handleResponseCode. The
                // total is that length plus completeSize: 6000 bytes left with 4000 done gives
                // 10000. After a 200 reply completeSize is 0, so the total equals Content-Length.
                long contentLength = bean.getFileSzie();
                long completeSize = bean.getCompleteSize();
                File file = new File(bean.getDownloadingPath());
                DebugLog.log(TAG, getFileTag(bean), " content length:", contentLength);
                DebugLog.log(TAG, getFileTag(bean), " complete size:", completeSize);
                if (contentLength > 0) {
                    if (completeSize < 0) {
                        completeSize = 0;
                    }
                    long fileSize = contentLength + completeSize;
                    if (fileSize > 0 && fileSize != bean.getFileSzie()) {
                        DebugLog.log(TAG, getFileTag(bean), " update total size:", fileSize);
                        bean.setFileSize(fileSize);
                    }
                }

                bis = new BufferedInputStream(is);
                // Append mode puts resumed bytes after the existing ones; after a 200 reply the
                // file was deleted first, so writing starts fresh.
                fos = new FileOutputStream(file, true);
                long prevTime = System.currentTimeMillis();

                long delay = 0;
                // The byte count at the last callback, used to work out the speed.
                long currentCompleteSize = completeSize;
                DebugLog.log(TAG, getFileTag(bean), " get input stream " + formatElapsed(startTime));

                // Fills the 16 KB buffer over several reads and writes to disk only when it is
                // full; the partial tail is written at end of stream.
                while (true) {
                    if (!isRunning()) {
                        DebugLog.log(TAG, getFileTag(bean), " is abort while write stream to file");
                        bean.setErrorCode("10017");
                        return 1001;
                    }
                    long currentTime = System.currentTimeMillis();
                    // Reads into the space left in the buffer, starting at offset.
                    int count = bis.read(buffer, offset, SIZE - offset);
                    if (count == -1) {
                        if (offset > 0) {
                            // write last data to file.
                            fos.write(buffer, 0, offset);
                        }
                        // A final progress callback at end of stream; completeSize is written to
                        // the bean only inside this branch.
                        if (listener != null) {
                            // /得到已下载文件的大小
                            bean.setCompleteSize(completeSize);
                            listener.onProgress(bean);// 更新UI
                            DebugLog.log(TAG, getFileTag(bean), " download complete by " + this.getClass().getSimpleName(), formatElapsed(startTime));
                        }
                        break;
                    } else {
                        completeSize += count;
                        delay = currentTime - prevTime;
                        // With a 500 ms interval, a callback fires once at least 500 ms have
                        // passed since the previous one, and the first chunk always fires.
                        if (delay >= callbackInterval || firstCallback) {
                            prevTime = currentTime;

                            if (firstCallback) {
                                firstCallback = false;
                                DebugLog.log(TAG, getFileTag(bean), " first callback to ui " + formatElapsed(startTime));
                            }
                            long speed = 0;
                            if (delay != 0) {
                                // Bytes since the last callback divided by the elapsed
                                // milliseconds, times 1000, gives bytes per second. The division
                                // truncates first: 300000 bytes in 500 ms gives 600000, while 700
                                // bytes in 1000 ms gives 0.
                                speed = (completeSize - currentCompleteSize) / delay * 1000;
                            }
                            bean.setSpeed(speed);
                            currentCompleteSize = completeSize;
                            bean.setCompleteSize(completeSize);

                            if (listener != null) {
                                listener.onProgress(bean);// 更新UI
                            }

                        }
                        offset += count;
                        // Writes the whole 16 KB once the buffer is full and starts filling it
                        // again from 0.
                        if (offset >= SIZE) {
                            fos.write(buffer, 0, SIZE);
                            offset = 0;
                        }
                    }
                }
            } else {
                DebugLog.log(TAG, getFileTag(bean), " input stream is null");
                return 1002;
            }
            return 1000;
        } catch (Exception e) {
            return handleDownloadException(bean, e);
        } finally {
            // Runs on every path, including abort, exception and a null stream.
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }
    }

    protected String getFileTag(B bean) {
        return DownloadHelper.wrapInBrackets(bean.getFileName());
    }

    /**
     * A relative Location is resolved against the current request URL; if that fails, the raw
     * header value is returned.
     */
    private String resolveRedirectUrl(URL base, String location) {
        try {
            return new URL(base, location).toString();
        } catch (MalformedURLException e) {
            return location;
        }
    }

    protected String formatElapsed(long startTime) {
        return DownloadHelper.formatElapsedTime(startTime);
    }

    /**
     * fetch http response code
     */
    protected int fetchResponseCode(B bean, HttpURLConnection con) throws IOException {
        // This call sends the request; it returns -1 when the reply is not valid HTTP, which
        // handleResponseCode maps to 10020.
        int responseCode = con.getResponseCode();
        // 打印一些信息
        DebugLog.log(TAG, getFileTag(bean), " download url:", bean.getId());
        DebugLog.log(TAG, getFileTag(bean), " filepath:", bean.getDownloadPath());
        DebugLog.log(TAG, getFileTag(bean), " response code:", responseCode);

        DebugLog.log(TAG, getFileTag(bean), " http response" + formatElapsed(startTime));
        return responseCode;
    }

    /**
     * Only FileDownloadObject beans supply an agent; for every other bean the empty string makes
     * prepareConnection use the system info.
     */
    protected String getUserAgent(B bean) {
        if (bean instanceof FileDownloadObject) {
            return ((FileDownloadObject) bean).getUserAgent();
        }
        return "";
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Setting it to false makes saveStream stop at its next loop pass.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }
}
