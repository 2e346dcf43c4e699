package netapi;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.net.Request;

import network.NetworkManager;

/**
 * A request as the app describes it, for a RequestAdapter to send: where, how, with what body,
 * parser and callback; the adapter reports back the follow-up data and the request it sent.
 */
public class HttpRequest<T> {

    public enum HttpMethod {
        GET,
        POST,
        HEAD,
        PUT,
        DELETE
    }

    private String url;
    private HttpMethod method = HttpMethod.GET;
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private int maxRetry;
    private BodySpec body;
    private Map<String, String> params;
    private Map<String, String> headers;
    private ByteParser<T> parser;
    private boolean retryOnSslError;
    private DnsResolver dnsResolver;
    private RequestPriority priority = RequestPriority.NORMAL;
    private String traceId;
    private String reqSn;
    private boolean netSecIpPort;
    private ActivityObserver performanceListener;
    private boolean autoAddParams = true;
    private int gatewayMode;
    private boolean callBackOnWorkThread;
    private Class<T> tag;
    private ResultCallback<T> resultCallback;

    private Object followUpInfo;
    private FollowUpInfo followUpResult;
    private Request<T> request;

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public BodySpec getBody() {
        return body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ByteParser<T> getParser() {
        return parser;
    }

    public boolean isRetryOnSslError() {
        return retryOnSslError;
    }

    public DnsResolver getDnsResolver() {
        return dnsResolver;
    }

    public RequestPriority getPriority() {
        return priority;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getReqSn() {
        return reqSn;
    }

    public boolean getNetSecIpPort() {
        return netSecIpPort;
    }

    public ActivityObserver getPerformanceListener() {
        return performanceListener;
    }

    public boolean isAutoAddParams() {
        return autoAddParams;
    }

    /** 0: direct; 1 or 2: through the gateway. */
    public int getGatewayMode() {
        return gatewayMode;
    }

    public boolean isCallBackOnWorkThread() {
        return callBackOnWorkThread;
    }

    /** The result type. */
    public Class<T> getTag() {
        return tag;
    }

    public ResultCallback<T> getResultCallback() {
        return resultCallback;
    }

    public void setFollowUpInfo(Object followUpInfo) {
        this.followUpInfo = followUpInfo;
    }

    public void setFollowUpResult(FollowUpInfo followUpResult) {
        this.followUpResult = followUpResult;
    }

    /** The library request that carries this one once it is enqueued. */
    public void attachRequest(Request<T> request) {
        this.request = request;
    }

    /** Sends the request through the app's network adapter; the answer comes to the callback. */
    public void sendRequest(ResultCallback<T> callback) {
        this.resultCallback = callback;
        RequestAdapter adapter = NetworkManager.getInstance().getExecutor();
        if (adapter == null) {
            if (callback != null) {
                callback.onError(new HttpErrorResponse("no network adapter set"));
            }
            return;
        }
        adapter.enqueue(this);
    }

    public void sendRequest(final callback.ResultCallback<T> callback) {
        sendRequest(new ResultCallback<T>() {
            @Override
            public void onResponse(T result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(HttpErrorResponse error) {
                callback.onFailure(new Exception(error == null ? null : error.message));
            }
        });
    }

    public void sendRequest(final request.ResultCallback<T> callback) {
        sendRequest(new ResultCallback<T>() {
            @Override
            public void onResponse(T result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(HttpErrorResponse error) {
                callback.onFailure(new Exception(error == null ? null : error.message));
            }
        });
    }

    /** Builds a request: address, parameters, parser and result type, timeouts, priority, method. */
    public static class RequestBuilder<T> {
        private final HttpRequest<T> request = new HttpRequest<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();

        public RequestBuilder<T> url(String url) {
            request.url = url;
            return this;
        }

        public RequestBuilder<T> addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestBuilder<T> addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RequestBuilder<T> parser(ByteParser<T> parser) {
            request.parser = parser;
            return this;
        }

        public RequestBuilder<T> genericType(Class<T> type) {
            request.tag = type;
            return this;
        }

        public RequestBuilder<T> connectTimeout(int millis) {
            request.connectTimeout = millis;
            return this;
        }

        public RequestBuilder<T> readTimeout(int millis) {
            request.readTimeout = millis;
            return this;
        }

        public RequestBuilder<T> writeTimeout(int millis) {
            request.writeTimeout = millis;
            return this;
        }

        public RequestBuilder<T> maxRetry(int maxRetry) {
            request.maxRetry = maxRetry;
            return this;
        }

        public RequestBuilder<T> priority(RequestPriority priority) {
            request.priority = priority;
            return this;
        }

        public RequestBuilder<T> method(HttpMethod method) {
            request.method = method;
            return this;
        }

        public HttpRequest<T> build() {
            request.params = new LinkedHashMap<>(params);
            request.headers = new LinkedHashMap<>(headers);
            return request;
        }
    }
}
