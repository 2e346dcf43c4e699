/*
 * Holds the settings for one request: URL, body, params, headers, content type, expected response
 * class, timeouts, retries and the flags the executor reads when it builds the request. Subclasses
 * can override buildUrl, getMethod and needsSecurityParams, which here return the plain url, 1 and
 * false.
 */
package app.request;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import playback.RequestEndListener;

public class RequestConfig<T> {
    private boolean cancelled;
    private String url;
    private String jsonBody;
    private List<? extends RequestParam2> params;
    private String contentType;
    private Class<?> responseType;
    private RequestEndListener performanceCallback;
    /**
     * A Hashtable rejects null keys and values, so a header with either one throws on put.
     */
    private Map<String, String> headers = new Hashtable<>();
    private int maxRetry = 0;
    /**
     * Always applied by the executor, while read and write timeouts of 0 are skipped.
     */
    private int connectTimeout = 10000;
    private boolean autoAddParams = true;
    private int readTimeout = 0;
    private int writeTimeout = 0;
    private boolean callBackOnWorkThread = false;
    private boolean retryWithHttp = false;
    private boolean performanceEnabled = false;

    public boolean needsSecurityParams() {
        return false;
    }

    /**
     * Ignores both arguments and returns the url as set, which is null until setUrl is called.
     */
    public String buildUrl(Context context, Object... params) {
        return this.url;
    }

    public void disableAutoAddParams() {
        this.autoAddParams = false;
    }

    public boolean isAutoAddParams() {
        return this.autoAddParams;
    }

    public String getContentType() {
        return this.contentType;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getWriteTimeout() {
        return this.writeTimeout;
    }

    public Class<?> getResponseClass() {
        // Defaults to String when no class was set, so the request is built for String.
        if (this.responseType == null) {
            return String.class;
        }
        return this.responseType;
    }

    public String getJsonBody() {
        return this.jsonBody;
    }

    public int getMaxRetry() {
        return this.maxRetry;
    }

    public int getMethod() {
        // HttpRequestExecutor maps 1 to GET, so requests default to GET.
        return 1;
    }

    public RequestEndListener getPerformanceCallback() {
        return this.performanceCallback;
    }

    public List<? extends RequestParam2> getParams() {
        return this.params;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public boolean isPerformanceEnabled() {
        return this.performanceEnabled;
    }

    public boolean isRetryWithHttp() {
        return this.retryWithHttp;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setResponseClass(Class<?> cls) {
        this.responseType = cls;
    }

    public void cancel() {
        // Set by the executor as soon as any response or error arrives.
        this.cancelled = true;
    }

    public boolean isCallBackOnWorkThread() {
        return this.callBackOnWorkThread;
    }

    public void setPerformanceCallback(RequestEndListener requestPerformanceDataCallback) {
        this.performanceCallback = requestPerformanceDataCallback;
    }

    public void setPerformanceEnabled(boolean performanceEnabled) {
        this.performanceEnabled = performanceEnabled;
    }

    public void setUrl(String str) {
        this.url = str;
    }
}
