/*
 * Downloads a task with the HttpRequest wrapper, resuming from the local partial file and
 * appending the response body to it. download sends a GET whose Range starts at the file's length,
 * then sends successful and 416 replies to handleResponseCode and other failures to
 * resolveErrorCode. handleResponseCode sets the expected size and calls transferStream, which
 * copies the body through a 16 KB buffer, throttles progress callbacks by the interval and stops
 * when isRunning turns false. openStream and getFileSize reuse the same request builder for ranged
 * reads and size probes. The inherited startTime, callbackInterval, callback and redirectCount
 * fields carry state between these steps.
 */
package download2;

import android.content.Context;

import app.logging2.DebugLogHelper;
import app.logging2.FileDownloadAgent;
import app.logging2.UserAgentUtils;
import fileio.IoUtils;
import download.listener.DownloadTaskListener;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadBean;
import http.HttpRequest;
import http.HttpResponse;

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

public class OkHttpDownloader<T extends DownloadBean> extends AbstractDownloader<T> {
    private static final String TAG3 = TAG + "_OkHttp";

    public OkHttpDownloader(Context context){
        super(context);
    }

    /**
     * Builds a GET with 30-second connect and read timeouts whose body comes back as a raw
     * InputStream, so the caller reads and closes it; headers come from buildHeaders.
     */
    private  HttpRequest<InputStream> createRequest(String url,long from, long to ){
        HttpRequest.RequestBuilder<InputStream> builder=new HttpRequest.RequestBuilder<>();
        builder.url(url);
        builder.method(HttpRequest.HttpMethod.GET);
        builder.connectTimeout(30000);
        builder.readTimeout(30000);
        builder.responseType(InputStream.class);
        Map<String,String> headers= buildHeaders(context,from,to);
        if(!headers.isEmpty()){
            for(Map.Entry<String, String> entry:headers.entrySet()){
                builder.header(entry.getKey(),entry.getValue());
            }
        }
        return builder.build();
    }

    private HashMap<String, String> buildHeaders(Context context,long from, long to) {
        HashMap<String, String> headers = new HashMap<>(8);
        headers.put("Connection", "Keep-Alive");
        headers.put("User-Agent", UserAgentUtils.getUserAgent(context));
        // Range is built from the byte bounds: from 100 and to 199 give bytes=100-199, and from
        // 100 with to -1 gives bytes=100-. A to at or below from is dropped, and from -1 leaves
        // the header present but empty.
        StringBuilder range = new StringBuilder();
        if (from != -1) {
            range.append("bytes=" + from + "-");
            if (to != -1 && to > from) {
                range.append(to);
            }
        }
        headers.put("Range", range.toString());
        headers.put("qyid", QyContext.getQiyiId(context));
        headers.put("NetType", NetworkTypeUtils.getNetworkTypeName(context));
        // Traffic parameters go into the same map, so they are sent as request headers.
        FileDownloadAgent.addTrafficParams(context, headers);
        return headers;
    }

    /**
     * 拷贝输入流到下载文件
     * @param intervalTime update time
     * @param listener　回调函数
     * @return 下载状态码
     */
    private int transferStream(T task, long intervalTime, DownloadTaskListener<T> listener, HttpRequest<InputStream> request, HttpResponse<InputStream> response) {
        InputStream in=null;
        BufferedInputStream bufferedInStream = null;
        FileOutputStream outStream = null;
        // Clears any error code left by an earlier attempt; the abort path below sets its own.
        task.setErrorCode("");
        // 缓存区16k
        byte[] data = new byte[16 * 1024];
        long downloadSize = 0L;
        long downloadSizePreTime;
        int size;
        long cost;
        long lastCallbackTime;
        try {
            in= response.getBody();
            // A response without a body is reported as 1002 without opening the file.
            if (in == null) {
                DebugLogHelper.logDebug(TAG3, getLogTag(task), " input stream is null");
                return 1002;
            }
            // At this point the task's file size holds this response's content length, set by
            // handleResponseCode, not the size of the whole file.
            long contentLength = task.getFileSzie();
            downloadSize = task.getCompleteSize();
            File dest = new File(task.getDownloadingPath());
            DebugLogHelper.logDebug(TAG3, getLogTag(task), " content length:", contentLength);
            DebugLogHelper.logDebug(TAG3, getLogTag(task), " complete size:", downloadSize);
            // update file size when content length > 0
            if (contentLength <= 0) {
                DebugLogHelper.logError(TAG3, getLogTag(task), " error content length:", contentLength);
            } else {
                // content length为此次响应长度,无法获取文件总长度,需要对new=old+content
                if (downloadSize < 0) {
                    downloadSize = 0;
                }
                // Example: 4000 bytes already complete and a 6000-byte ranged response give a
                // total of 10000, stored as the file size. After a 200 reply the complete size was
                // reset to 0, so the total equals the content length.
                long total = contentLength + downloadSize;
                if (total > 0 && total != task.getFileSzie()) {
                    DebugLogHelper.logDebug(TAG3, getLogTag(task), " update total size:", total);
                    task.setFileSize(total);
                }
            }
            bufferedInStream = new BufferedInputStream(in);
            // Append mode puts new bytes after the partial data that the Range request skipped.
            outStream = new FileOutputStream(dest, true);
            lastCallbackTime = System.currentTimeMillis();
            downloadSizePreTime = downloadSize;
            int bufOffset = 0;
            // The loop ends either at end of stream or when isRunning turns false, which is how an
            // external stop interrupts the copy.
            while (isRunning()) {
                long readStartTimeMs = System.currentTimeMillis();
                // Each read only fills the free tail of the buffer, so disk writes happen in whole
                // 16 KB blocks. For example, a read of 10000 bytes leaves room for at most 6384;
                // once those arrive the block is written and the offset resets.
                size = bufferedInStream.read(data, bufOffset, data.length - bufOffset);
                if (size == -1) { // eof
                    // Bytes still held in a partly filled buffer must be written before returning,
                    // or the end of the file would be lost.
                    if (bufOffset > 0) {
                        outStream.write(data, 0, bufOffset);
                    }
                    if (listener != null) {
                        task.setCompleteSize(downloadSize);
                        listener.onTaskUpdate(task);
                        logDownloadStats(task);
                        DebugLog.i(TAG3, getLogTag(task), " download complete by okhttp", formatElapsed(startTime));
                    } // endif notify task
                    // 1000 is returned at end of stream whether or not a listener exists; only the
                    // final update and stats log depend on one.
                    return 1000;
                }
                downloadSize += size;
                long time = readStartTimeMs - lastCallbackTime;
                // 控制任务的回调间隔
                if (time >= intervalTime || firstCallbackPending) {
                    if (firstCallbackPending) {
                        firstCallbackPending = false;
                        DebugLogHelper.logDebug(TAG3, getLogTag(task), " first callback ", formatElapsed(startTime));
                    } // end isFirstCallback
                    long additionalDownloadSize = downloadSize - downloadSizePreTime;
                    // Speed is bytes per second over the elapsed span: 32768 new bytes over 500 ms
                    // give 1000*32768/500 = 65536. A zero span reports 0 instead of dividing by
                    // zero.
                    cost = time != 0 ? (1000 * additionalDownloadSize / time) : 0;
                    // 回调
                    task.setSpeed(cost);
                    task.setCompleteSize(downloadSize);
                    if (listener != null) {
                        listener.onTaskUpdate(task);
                    }
                    downloadSizePreTime = downloadSize;
                    // The read start time becomes the new reference, so each interval is measured
                    // from the last read that reported progress.
                    lastCallbackTime = readStartTimeMs;
                }
                bufOffset = bufOffset + size;
                if (bufOffset >= data.length) {
                    bufOffset = 0;
                    outStream.write(data, 0, data.length);
                } // endif
            } // while
            DebugLogHelper.logDebug(TAG3, getLogTag(task), " is abort while write stream to file");
            // On abort the buffered bytes are still written, so the file length stays in step with
            // the counted bytes for the next Range resume.
            if (bufOffset > 0) {
                outStream.write(data, 0, bufOffset);
            }
            task.setErrorCode("10017");
            logDownloadStats(task);
            return 1001;
        } catch (Exception e) {
            // Exceptions are mapped by the inherited handler, and the finally block closes all
            // three streams on every path.
            return handleDownloadError(task, e);
        } finally {
            IoUtils.closeQuietly(bufferedInStream);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(outStream);
        } // end try

    }

    /**
     * dispatch error
     */
    private int resolveErrorCode(T task, HttpResponse<InputStream> httpResponse) {
        // Only the cause of the response's exception is inspected; with no exception or no cause
        // the result is 1001 and no error code is set.
        if (httpResponse.getException() != null &&httpResponse.getException().getCause()!=null) {
            Throwable throwable=httpResponse.getException().getCause();
            DebugLogHelper.logDebug(TAG3, task.getFileName(), " get response code failed for:", throwable.getMessage());
            // The subclass checks come before IOException because SocketTimeoutException,
            // SocketException and SSLException all extend it; in the other order every one of them
            // would be reported as 10007 with 1002.
            if (throwable instanceof SocketTimeoutException) {
                task.setErrorCode("10010");
                task.setErrorInfo(throwable.getMessage());
                return 1003;
            } else if (throwable instanceof SocketException) {
                task.setErrorCode("10019");
                task.setErrorInfo(throwable.getMessage());
                return 1003;
            } else if (throwable instanceof SSLException) {
                task.setErrorCode("10012");
                task.setErrorInfo(throwable.getMessage());
                return 1004;
            } else if (throwable instanceof IOException) {
                task.setErrorCode("10007");
                task.setErrorInfo(throwable.getMessage());
                return 1002;
            } else {
                // A non-IO cause gets its own error code but still ends with 1001.
                task.setErrorCode("10022");
                task.setErrorInfo(throwable.getMessage());
            }
        }
        return 1001;
    }

    /**
     * 检查httpResponse的响应码，进行下载
     */
    private int handleResponseCode(T task, HttpRequest<InputStream> httpRequest, HttpResponse<InputStream> httpResponse) {
        int httpStatus = httpResponse.getCode();
        int returnCode;
        switch (httpStatus) {
            case HttpURLConnection.HTTP_OK:
                // A 200 reply carries the full body, so any partial bytes are discarded first.
                task.setCompleteSize(0);
                FileDownloadAgent.deleteIfExists(new File(task.getDownloadingPath()));
            // Reached directly for 206 or by falling through from 200 after the reset, so both
            // statuses set the file size from the response and stream the body.
            case HttpURLConnection.HTTP_PARTIAL:
                task.setFileSize(httpResponse.getContentLength());
                returnCode = transferStream(task, callbackInterval, callback, httpRequest, httpResponse);
                break;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                DebugLogHelper.logDebug(TAG3, getLogTag(task), " download file return code:408");
                task.setErrorCode("10021");
                returnCode = 1003;
                break;
            // 416 means the requested range cannot be served. The partial file and complete size
            // are cleared, and download runs again from offset 0, at most three times as counted
            // in redirectCount, before giving up with 1001.
            case 416:
                DebugLogHelper.logDebug(TAG3, getLogTag(task), " download file return code:416");
                task.setErrorCode("10015");
                task.setCompleteSize(0);
                FileDownloadAgent.deleteIfExists(new File(task.getDownloadingPath()));
                if (redirectCount >= 3) {
                    DebugLogHelper.logDebug(TAG3, getLogTag(task), " download file 416 exceed max times");
                    returnCode = 1001;
                } else {
                    ++redirectCount;
                    DebugLogHelper.logDebug(TAG3, getLogTag(task), " recursive time:", redirectCount);
                    returnCode = download(task, callbackInterval, callback);
                }
                break;
            // A status of -1 is reported with 1003, the same result as 408.
            case -1:
                DebugLogHelper.logDebug(TAG3, getLogTag(task), " download file return code:-1");
                task.setErrorCode("10020");
                returnCode = 1003;
                break;
            default:
                // Any other status yields 1001 with the status appended to the error code; for
                // example, 204 gives 10016-204.
                returnCode = 1001;
                task.setErrorCode("10016-" + httpResponse.getCode());
        } // end switch
        return returnCode;
    }

    @Override
    public InputStream openStream(String url, long from, long to){
        HttpResponse<InputStream> httpResponse;
        httpResponse=createRequest(url,from,to).execute();
        if (httpResponse != null && httpResponse.isSuccessful()){
            return  httpResponse.getBody();
        }
        return null;
    }


    @Override
    public long getFileSize(String url){
        HttpResponse<InputStream> httpResponse;
        // Probing with -1 bounds sends an empty Range, so the reported length is that of the whole
        // resource; failure returns 0.
        httpResponse=createRequest(url,-1,-1).execute();
        if (httpResponse != null && httpResponse.isSuccessful()){
            return httpResponse.getContentLength();
        }
        return 0L;
    }

    @Override
    public int download(T task, long intervalTime, DownloadTaskListener<T> listener) {
        int result;
        DebugLog.log(TAG3, getLogTag(task), "download by okhttp begin");
        startTime = System.currentTimeMillis();
        callbackInterval = intervalTime;
        callback = listener;
        // The resume point is the partial file's current length, with no upper bound on the range.
        long offset = new File(task.getDownloadingPath()).length();
        long requestTimeMs = System.currentTimeMillis();
        String fileNameTag = FileDownloadAgent.wrapInBrackets(task.getFileName());
        String requestUrl = task.getDownloadUrl();
        HttpRequest<InputStream> httpRequest = createRequest(requestUrl,offset,-1);
        HttpResponse<InputStream> httpResponse = httpRequest.execute();
        int httpStatus = httpResponse.getCode();
        DebugLogHelper.logDebug(TAG3, fileNameTag, " fileid:", requestUrl);
        DebugLogHelper.logDebug(TAG3, fileNameTag, " filepath:", task.getDownloadPath());
        DebugLogHelper.logDebug(TAG3, fileNameTag, " response code:", httpStatus);
        DebugLogHelper.logDebug(TAG3, fileNameTag, " http response" + FileDownloadAgent.elapsedTag(requestTimeMs));

        // Successful replies and 416 go to handleResponseCode; every other status is classified by
        // its exception cause in resolveErrorCode.
        if(httpResponse.isSuccessful()){
            result=handleResponseCode(task, httpRequest, httpResponse);
        }else if(httpResponse.getCode()==416){
            result = handleResponseCode(task,httpRequest,httpResponse);
        } else {
            result = resolveErrorCode(task,httpResponse);
        }
        return result;
    }

    @Override
    public void setRunning(boolean running) {
        super.setRunning(running);
    } // end setRunning

    @Override
    public void logMessage(String message) {
        DebugLog.log(TAG3, "okhttp file download:", message);
    }

    @Override
    int doDownload(T task, long intervalTime, DownloadTaskListener<T> listener) {
        // No retry counter is kept here, so this entry simply starts a new download.
        return download(task, intervalTime, listener);
    }

    @Override
    public boolean isRunning() {
        return super.isRunning();
    } // end isRunning


}
