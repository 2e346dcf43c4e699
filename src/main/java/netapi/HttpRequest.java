package netapi;

import java.util.Map;

import org.velreren.net.Request;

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
}
