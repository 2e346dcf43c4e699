/*
 * Describes one HTTP call and how its response is delivered: the nested Builder collects the
 * settings, build() checks that a result type or a parser is present, and the constructor copies
 * the builder's values into the request. The constructor also records the Looper of the thread
 * that builds the request. execute() runs the call synchronously and sendRequest() runs it
 * asynchronously. Both go through the operator registered on NetworkManager and only do so once
 * NetworkManager reports it is initialised. cancel() marks the request and forwards it to that
 * same operator. The operator can attach convertRequest and followUpInfo later through the
 * setters.
 */
package com.velreren.net.adapter;

import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 网络请求封装类
 */
public class HttpRequest<T> {

    public enum Method {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD
    }

    /**
     * Not filled by the builder; only setFollowUpInfo assigns it, so it stays null until the
     * operator or caller sets it.
     */
    JSONArray followUpInfo;

    String url = null;
    Map<String, String> headers = null;
    Method requestMethod = null;
    Map<String, String> params = null;
    PostBody body = null;
    int connectTimeout = 0;
    int readTimeout = 0;
    int writeTimeout = 0;
    int retryTime = 0;
    boolean autoAddCommonParams = false;
    boolean autoAddNetSecParams = false;
    Class<T> genericType = null;
    INetworkCallback<T> networkCallback = null;
    Map<String, Object> extraParams = null;
    IResponseParser responseParser = null;
    /**
     * Set only by cancel(); read through isCancel() so the operator can drop results of a
     * cancelled request.
     */
    boolean isCancel = false;
    /**
     * Captured once in the constructor, so callbacks target the thread that built the request, not
     * the one that sends it.
     */
    Looper looper;
    boolean runOnWorkThread;
    /**
     * Not taken from the builder; it is null until setConvertRequest is called.
     */
    Object convertRequest = null;
    /**
     * Defaults to true both here and in the Builder, so SSL retries stay on unless
     * retryOnSslError(false) is called.
     */
    boolean retryOnSslError = true;
    IDnsPolicy dnsPolicy = null;

    /**
     * The header, param and extra maps are assigned by reference, so later changes made through
     * the builder are visible in this request.
     */
    public HttpRequest(Builder<T> builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.requestMethod = builder.requestMethod;
        this.params = builder.params;
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.retryTime = builder.retryTime;
        this.autoAddCommonParams = builder.autoAddCommonParams;
        this.autoAddNetSecParams = builder.autoAddNetSecParams;
        this.genericType = builder.genericType;
        this.networkCallback = builder.networkCallback;
        this.extraParams = builder.extraParams;
        this.responseParser = builder.responseParser;
        // A plain worker thread has no Looper, so a request built there falls back to the main
        // Looper rather than keeping a null value.
        if (Looper.myLooper() != null) {
            looper = Looper.myLooper();
        } else {
            looper = Looper.getMainLooper();
        }
        this.runOnWorkThread = builder.runOnWorkThread;
        this.retryOnSslError = builder.retryOnSslError;
        this.dnsPolicy = builder.dnsPolicy;
    }

    /**
     * 取消网络请求接口
     */
    public void cancel() {
        // The flag is set before the initialisation check, so isCancel() reports true even when no
        // operator could be told.
        isCancel = true;
        if (NetworkManager.getInstance().isInit()) {
            NetworkManager.getInstance().networkOperator.cancel(this);
        }
    }

    /**
     * 同步调用接口
     *
     * @return HttpResponse<T>，未初始化时返回null
     */
    public HttpResponse<T> execute() {
        // Returns null instead of throwing when not initialised, so callers of execute() must
        // null-check the response.
        if (NetworkManager.getInstance().isInit()) {
            return NetworkManager.getInstance().networkOperator.execute(this);
        }
        return null;
    }

    public PostBody getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Object getConvertRequest() {
        return convertRequest;
    }

    public IDnsPolicy getDnsPolicy() {
        return dnsPolicy;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public JSONArray getFollowUpInfo() {
        return followUpInfo;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Looper getLooper() {
        return looper;
    }

    public Method getMethod() {
        return requestMethod;
    }

    public INetworkCallback<T> getNetworkCallback() {
        return networkCallback;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * The field has a raw type, so this return is an unchecked conversion to IResponseParser<T>.
     */
    public IResponseParser<T> getResponseParser() {
        return responseParser;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public String getUrl() {
        return url;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isAutoAddCommonParams() {
        return autoAddCommonParams;
    }

    public boolean isAutoAddNetSecParams() {
        return autoAddNetSecParams;
    }

    /**
     * 确认是否该请求需要在子线程回调接口
     *
     * @return true 代表该请求需要在子线程回调
     */
    public boolean isCallBackOnWorkThread() {
        return runOnWorkThread;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isRetryOnSslError() {
        return retryOnSslError;
    }

    /**
     * 异步调用接口
     *
     * @param callback 请求回调
     */
    public void sendRequest(INetworkCallback<T> callback) {
        if (NetworkManager.getInstance().isInit()) {
            // The callback is stored before the operator runs, so the operator can read it through
            // getNetworkCallback(); it replaces any callback copied from the builder.
            this.networkCallback = callback;
            NetworkManager.getInstance().networkOperator.sendRequest(this);
        } else if (callback != null) {
            // Without initialisation the error is delivered at once on the calling thread; with a
            // null callback the request is silently dropped.
            callback.onErrorResponse(new Exception("Not Initialized."));
        }
    }

    public void setConvertRequest(Object convertRequest) {
        this.convertRequest = convertRequest;
    }

    public void setFollowUpInfo(JSONArray followUpInfoArray) {
        this.followUpInfo = followUpInfoArray;
    }

    public static class Builder<T> {
        String url = null;
        Map<String, String> headers = null;
        Method requestMethod = null;
        Map<String, String> params = null;
        PostBody body = null;
        int connectTimeout = 0;
        int readTimeout = 0;
        int writeTimeout = 0;
        int retryTime = 0;
        boolean autoAddCommonParams = false;
        boolean autoAddNetSecParams = false;
        Class<T> genericType = null;
        INetworkCallback<T> networkCallback = null;
        Map<String, Object> extraParams = null;
        IResponseParser responseParser = null;
        boolean autoCheckGenericType = false;
        Type genericTemplateType;
        boolean runOnWorkThread = false;
        boolean retryOnSslError = true;
        IDnsPolicy dnsPolicy = null;

        /**
         * Defaults are GET, an empty header map, and no template type; params and extraParams stay
         * null until something is added.
         */
        public Builder() {
            genericTemplateType = null;
            requestMethod = Method.GET;
            headers = new HashMap<>(3);
        }

        private Type readGenericType() {
            // getClass() gives the runtime class, so only a subclass such as new Builder<User>(){}
            // has a parameterized superclass; a plain new Builder<User>() leaves both type fields
            // unchanged.
            Type selfType = getClass().getGenericSuperclass();
            if (selfType instanceof ParameterizedType) {
                Type types[] = ((ParameterizedType) selfType).getActualTypeArguments();
                if (types != null && types.length > 0) {
                    genericTemplateType = types[0];
                    // For Builder<User> the argument is User.class, so both fields are set; for
                    // Builder<List<User>> it is a ParameterizedType, so only genericTemplateType
                    // is set and genericType stays as it was.
                    if (types[0] instanceof Class) {
                        try {
                            genericType = (Class<T>) types[0];
                        } catch (Exception e) {
                            genericType = null;
                        }
                    }
                }
            }
            return genericTemplateType;

        }

        /**
         * The map is created on first use; a repeated key overwrites the earlier value.
         */
        public Builder<T> addExtraParams(String key, Object value) {
            if (extraParams == null) {
                extraParams = new HashMap<>();
            }
            extraParams.put(key, value);
            return this;
        }

        public Builder<T> addHeader(String key, String value) {
            // A pair with a null or empty key or value is skipped; a repeated key overwrites the
            // earlier value.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                headers.put(key, value);
            }
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            // A null or empty key is ignored, while a null or empty value is stored as an empty
            // string so the key is still sent.
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put(key, value);
            }
            return this;
        }

        public Builder<T> autoAddCommonParams(boolean autoAddCommonParams) {
            this.autoAddCommonParams = autoAddCommonParams;
            return this;
        }

        public Builder<T> autoAddSecNetParams(boolean autoAddNetSecParams) {
            this.autoAddNetSecParams = autoAddNetSecParams;
            return this;
        }

        /**
         * 从子类声明的泛型参数中读取返回数据的类型
         */
        public Builder<T> autoCheckGenericType(boolean check) {
            autoCheckGenericType = check;
            // readGenericType is called only from here, so a subclass's type argument is read only
            // if this method is invoked before build().
            readGenericType();
            return this;
        }

        public HttpRequest<T> build() {
            // At least one type source is required; for example, a subclass of Builder<List<User>>
            // read via autoCheckGenericType passes this check with only genericTemplateType set.
            if (genericType == null && genericTemplateType == null) {
                throw new IllegalArgumentException("genericType can't be null");
            }
            // In that List<User> case genericType is still null, so a parser must also be supplied
            // through parser().
            if (genericType == null && responseParser == null) {
                throw new IllegalArgumentException("Response parser can't be null when genericType is null.");
            }
            return new HttpRequest<>(this);
        }

        /**
         * 使用了这个方法，说明你如果需要更新界面，就由你决定处理线程。
         */
        public Builder<T> callBackOnWorkThread() {
            // This only sets the flag; there is no method to turn it back off.
            runOnWorkThread = true;
            return this;
        }

        public Builder<T> connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder<T> dnsPolicy(IDnsPolicy dnsPolicy) {
            this.dnsPolicy = dnsPolicy;
            return this;
        }

        public Builder<T> genericType(Class<T> genericType) {
            this.genericType = genericType;
            return this;
        }

        public PostBody getBody() {
            return body;
        }

        public Type getGenericTemplateType() {
            return genericTemplateType;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Method getMethod() {
            return requestMethod;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public String getUrl() {
            return url;
        }

        public Builder<T> method(Method method) {
            this.requestMethod = method;
            return this;
        }

        public Builder<T> parser(IResponseParser<T> parser) {
            this.responseParser = parser;
            return this;
        }

        public Builder<T> readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder<T> retryOnSslError(boolean retryOnSslError) {
            this.retryOnSslError = retryOnSslError;
            return this;
        }

        public Builder<T> retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        /**
         * 在使用POST请求类型和post法时，设置body内容
         *
         * @param body 请求包体
         * @return 对象本身
         */
        public Builder<T> setBody(PostBody body) {
            this.body = body;
            return this;
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> writeTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

    }

}
