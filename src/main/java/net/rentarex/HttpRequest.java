/*
 * Holds the settings for one HTTP call and is built by chaining. create fixes the result type,
 * each setter returns the same instance, and an executor or the passport module reads the values
 * back through the getters. Cache and async mode start off, retry count and timeout start at zero,
 * and a pass-through JSONObject parser is created on the first getParser call when none was set.
 */
package net.rentarex;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;

public class HttpRequest<T> {
    private String url;
    private Class<T> type;
    private Map<String, String> headers;
    private Map<String, String> params;
    private int timeout;
    private String tag;
    private String label;
    private RequestCallback callback;
    private Map<String, Object> extras;
    private int retryCount;
    private boolean useCache = false;
    private JsonParser parser;
    private boolean async;
    private int cacheTime;

    /**
     * Private, so create is the only way to get an instance, and the result type is set from the
     * start.
     */
    private HttpRequest() {
    }

    public static <T> HttpRequest<T> create(Class<T> type) {
        HttpRequest<T> request = new HttpRequest<T>();
        request.type = type;
        return request;
    }

    public HttpRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Deprecated
    public HttpRequest<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest<T> enableCache() {
        useCache = true;
        return this;
    }

    /**
     * The field keeps the callback without its type argument, and deliverToPassport overwrites it.
     */
    public HttpRequest<T> setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequest<T> enableAsync() {
        async = true;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Class<T> getType() {
        return type;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Creates the pass-through parser once and caches it, so later calls return the same object; a
     * parser given to setParser is returned instead.
     */
    public JsonParser getParser() {
        if (parser == null) {
            parser = new JsonParser<JSONObject>() {
                @Override public JSONObject parse(JSONObject json) {
                    return json;
                }
            };
        }
        return parser;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public String getUrl() {
        return url;
    }


    public boolean isUseCache() {
        return useCache;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * Prints only the URL, headers and params.
     */
    @Override public String toString() {
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + params +
                '}';
    }

    public HttpRequest<T> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpRequest<T> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;

    }

    public HttpRequest<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest<T> setParser(JsonParser parser) {
        this.parser = parser;
        return this;
    }

    /**
     * Stores the callback, then hands this same object to the passport module inside a
     * PassportExBean obtained with code 312. The module holds a reference, not a copy, so later
     * setter calls change what it sees.
     */
    @Deprecated
    public void deliverToPassport(RequestCallback<T> callback) {
        this.callback = callback;
        PassportExBean obtain = PassportExBean.obtain(312);
        obtain.httpRequest = this;
        ModuleManager.getInstance().getPassportModule().sendDataToModule(obtain);
    }

    public HttpRequest<T> setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }
}
