package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * One player network request: how to build its url, method (1 GET, 2 POST), timeouts, body,
 * headers and post parameters. A request adapter (see PlayerRequestManager) sends it. Subclasses
 * usually override buildRequestUrl; the plain class sends the url given to setRequestUrl.
 */
public class PlayerRequestImpl<T> {
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    private String requestUrl = "";
    private String tag;
    private Class genericType = String.class;
    private int maxRetries = 1;
    private int connectionTimeout = 10000;
    private int connectionReadTimeout;
    private int connectionWriteTimeout;
    private boolean autoAddParams = true;
    private boolean callbackOnWorkThread;
    private Object priority;
    private String bodyContentType;
    private String jsonBody;
    private Object requestBody;
    private List<Pair<String, String>> postParams;
    private volatile boolean cancel;
    private volatile boolean finish;
    private Map<String, String> headers;

    public String buildRequestUrl(Context context, Object... args) {
        return requestUrl;
    }

    public int getMethod() {
        return postParams != null || jsonBody != null || requestBody != null ? METHOD_POST : METHOD_GET;
    }

    public Map<String, String> getRequestHeader() {
        return headers != null ? headers : new HashMap<>();
    }

    /** The headers getRequestHeader hands out from now on. */
    public void setmHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** Whether the network layer should add its security parameters; off for plain requests. */
    public boolean autoAddNetSecurityParams() {
        return false;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl == null ? "" : requestUrl;
    }

    /** The tag set for the request, or its url when none was set. */
    public String getTag() {
        return tag != null ? tag : requestUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public void setGenericType(Class genericType) {
        this.genericType = genericType;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setMaxRetriesAndTimeout(int maxRetries, int connectionTimeout) {
        this.maxRetries = maxRetries;
        this.connectionTimeout = connectionTimeout;
    }

    public int getConnectionReadTimeout() {
        return connectionReadTimeout;
    }

    public void setConnectionReadTimeout(int connectionReadTimeout) {
        this.connectionReadTimeout = connectionReadTimeout;
    }

    public int getConnectionWriteTimeout() {
        return connectionWriteTimeout;
    }

    public void setConnectionWriteTimeout(int connectionWriteTimeout) {
        this.connectionWriteTimeout = connectionWriteTimeout;
    }

    public boolean getAutoAddParams() {
        return autoAddParams;
    }

    public void disableAutoAddParams() {
        this.autoAddParams = false;
    }

    public boolean isCallbackOnWorkThread() {
        return callbackOnWorkThread;
    }

    public void setCallbackOnWorkThread(boolean callbackOnWorkThread) {
        this.callbackOnWorkThread = callbackOnWorkThread;
    }

    public Object getPriority() {
        return priority;
    }

    public void setPriority(Object priority) {
        this.priority = priority;
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(Object requestBody) {
        this.requestBody = requestBody;
    }

    public List<Pair<String, String>> getPostParams() {
        return postParams;
    }

    public void setPostParams(List<? extends NameValuePair> params) {
        if (params == null) {
            postParams = null;
            return;
        }
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (NameValuePair param : params) {
            if (param != null) {
                pairs.add(new Pair<>(param.getName(), param.getValue()));
            }
        }
        postParams = pairs;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel() {
        cancel = true;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setIsFinish() {
        finish = true;
    }
}
