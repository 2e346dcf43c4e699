/*
 * Runs one HTTP request end to end. GET parameters are first folded into the URL, then every
 * registered interceptor runs once, send policies are generated and the best one is picked. After
 * that a retry loop picks one of up to four stacks for each attempt, reads the response and turns
 * status codes and exceptions into either a NetworkResponse or an HttpException. A failed attempt
 * goes through attemptRetryOnException, which either returns so the loop tries again, or throws to
 * end it. The loop reads the optional stacks, flags and server-error tables set through the
 * setters on every attempt, and body buffering shares one ByteArrayPool.
 */
package http.client;

import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.EventListener;

import org.velreren.net.HttpManager;
import org.velreren.net.NetDebugConfig;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.exception.ErrnoUtils;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.ServerErrorException;

import dns.NetworkStats2;
import logging.UriLogger;
import app.metrics.Countable;
import netstack.NetworkConfig;
import netstack.NetworkStackWrapper;
import playback.PlayerEventListener;
import playback.TraceListener;
import net.sydalor.HttpResponse;
import sendpolicy.SendPolicy;
import sendpolicy.SendPolicyManager;
import sendpolicy.SendPolicyRegistry;
import sendpolicy.SpecialSendPolicy;
import stack.HttpStack;
import util.ByteArrayPool;
import util.DateUtils2;
import util.PooledByteArrayOutputStream;
import util.UrlUtils;

/**
 * 底层网络执行者
 */
public class RequestExecutor {
    /**
     * Fallback stack, used when no optional stack qualifies for an attempt. It is also the only
     * stack whose NetworkStackWrapper features (traffic params, stats, event listener factory,
     * countable) are reached from this class.
     */
    protected final HttpStack defaultStack;

    /**
     * Interceptors applied to every request, in insertion order, once per performRequest call
     * rather than once per attempt. Copy-on-write lets the for-each loop in performRequest iterate
     * a snapshot while add calls happen concurrently.
     */
    private final List<IHttpInterceptor>  defaultStack2 = new CopyOnWriteArrayList<IHttpInterceptor>();

    /**
     * When true, attempts that add request params also capture System.nanoTime() and pass it to
     * UrlUtils.addRequestParams; otherwise 0 is passed.
     */
    private boolean timingEnabled = false;

    /**
     * Supplies the 1024-byte read buffers and backs the output streams used to buffer bodies;
     * readResponseBytes and readResponseString hand buffers back in their finally blocks.
     */
    protected final ByteArrayPool bytePool;
    /**
     * Optional stacks; null means the stack is never chosen. Per attempt the priority is ares,
     * then qtp, then cronet, then defaultStack.
     */
    protected HttpStack aresStack = null;
    protected HttpStack qtpStack = null;
    protected HttpStack cronetStack = null;

    /**
     * Executor-wide switch that must be on, together with the request's own flag, before aresStack
     * is used.
     */
    private boolean aresLongConnect = false;
    private boolean processDnsEnabled = false;
    /**
     * Hosts whose failures skip the retry policy entirely: attemptRetryOnException rethrows at
     * once for them.
     */
    private List<String> retryWhitelistHosts = null;
    /**
     * Original hosts for which the per-status retry limits in serverErrorRetryMap apply; other
     * hosts use the plain status rules.
     */
    private Set<String> serverErrorHosts = null;
    /**
     * Maps an HTTP status code to a maximum attempt index. For example {503: 2} lets attempts 0
     * and 1 retry a 503, and a 503 on attempt 2 throws ServerErrorException.
     */
    private HashMap<Integer, Integer> serverErrorRetryMap = null;
    private UriLogger uriLogger = null;
    /**
     * Refreshed with update() at the start of performRequest, but only when gateway sending is
     * enabled both globally and on the request.
     */
    private SendPolicyManager sendPolicyManager = null;

    /**
     * Delegates with a new ByteArrayPool(4096), so each executor built this way gets its own pool.
     */
    public RequestExecutor(HttpStack stack) {
        this(stack, new ByteArrayPool(4096));
    }

    /**
     * The stack must be non-null, because performRequest calls it directly in the fallback branch.
     */
    public RequestExecutor(HttpStack stack, ByteArrayPool pool) {
        defaultStack = stack;
        bytePool = pool;
        sendPolicyManager = new SendPolicyManager();
    }

    /**
     * Adds cache headers to the specified map.
     */
    private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        // If there's no cache entry, we're done.
        if (entry == null) {
            return;
        }

        // An ETag becomes If-None-Match, so the server can reply 304; performRequest then serves
        // entry.data.
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }

        // lastModified is epoch milliseconds; only positive values produce an If-Modified-Since
        // header, so 0 means no date is sent.
        if (entry.lastModified > 0) {
            Date refTime = new Date(entry.lastModified);
            headers.put("If-Modified-Since", DateUtils2.formatDate(refTime));
        }
    }

    //url追加参数的方式
    private static void appendParamsToUrl(Request<?> mRequest) {
        Map<String, String> mParams = mRequest.getParams();
        // Only non-POST requests with at least one parameter are changed; performRequest calls
        // this only for GET.
        if (mRequest.getMethod() == Request.Method.POST || mParams == null || mParams.size() == 0) {
            return;
        }

        StringBuilder builder = new StringBuilder(mRequest.getUrl());

        // 判断url中是否已经存在参数部分，并适当的加上连接符
        if (!mRequest.getUrl().contains("?")) {
            builder.append("?");
        } else {
            // Examples: "/p" becomes "/p?a=1", "/p?x=1" becomes "/p?x=1&a=1", and "/p?" becomes
            // "/p?a=1" with no extra separator.
            if (!mRequest.getUrl().endsWith("?")) {
                builder.append("&");
            }
        }
        // 加入新参数
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
            builder.append('&');
        }

        // The loop appends '&' after each pair, and the map is non-empty here, so this strips the
        // trailing one left by the last pair.
        if (builder.toString().endsWith("&")) {
            builder.deleteCharAt(builder.length() - 1);
        }

        // 重置mUrl的值
        mRequest.reBuildUrl(builder.toString());

        return;
    }

    /**
     * Returning normally tells performRequest to start another attempt; throwing ends the request.
     * The request's RetryPolicy decides, and it signals give-up by throwing the HttpException,
     * which is marked and rethrown.
     */
    private void attemptRetryOnException(String logPrefix, Request<?> request,
                                         HttpException exception) throws HttpException {
        if(exception!=null && NetDebugConfig.isDebug){
            NetDebugConfig.log("attemptRetryOnException, seq = %d", request.getSequence());
            exception.printStackTrace();
        }
        // Whitelisted hosts get no retry and no marker; the exception built by the caller is
        // thrown as is.
        if (retryWhitelistHosts != null && retryWhitelistHosts.contains(request.getHost())) {
            throw exception;
        }
        RetryPolicy retryPolicy = request.getRetryPolicy();
        try {
            retryPolicy.retry(request, exception);
        } catch (HttpException e) {
            request.addMarker(String.format("%s-exception-giveup", logPrefix));
            throw e;
        }
        request.addMarker(String.format("%s-retry", logPrefix));
    }

    /**
     * Runs on every attempt, so each retry sends the header again; it asks for br with gzip as the
     * alternative.
     */
    private void addBrotliHeader(Request request) {
        if (request.isEnableBrotli()) {
            request.addHeader("Accept-Encoding", "br,gzip");
        }
    }

    /**
     * Wraps text in a stream using the platform default charset, for stacks that deliver the body
     * as a string in contentType.
     */
    private InputStream stringToStream(String dataStr) {
        return new ByteArrayInputStream(dataStr.getBytes());
    }

    private void logUri(Uri uri, String s) {
        uriLogger.log(uri, s);
    }

    /**
     * From the second attempt on, performRequest forces protocol policy 1 on the request, whatever
     * the first attempt used.
     */
    private void setDefaultProtocolPolicy(Request request) {
        if (request.getProtocolPolicy() != 1) {
            request.setProtocolPolicy(1);
        }
    }

    /**
     * Records the outcome per send-policy class: 0 after success, 1 after a failed attempt. The
     * registry is null unless gateway sending applies, and then nothing is recorded.
     */
    private void reportSendResult(SendPolicyRegistry registry, Class clazz, byte errorStatus) {
        if (registry != null) {
            registry.recordData(clazz, errorStatus);
        }
    }

    /**
     * Copies the whole body into memory in 1024-byte chunks, using contentLength cast to int to
     * size the pooled stream. Throws HttpException if the body stream is null; performRequest
     * checks body first, so that case is not reached from there.
     */
    private byte[] readResponseBytes(HttpResponse response) throws IOException, HttpException {
        PooledByteArrayOutputStream backPbos = new PooledByteArrayOutputStream(bytePool, (int) response.contentLength);
        byte[] buf = null;
        InputStream in = null;
        try {
            in = response.body;

            if (in == null) {
                throw new HttpException("responseToBytes with empty InputStream");
            }

            buf = bytePool.getBuf(1024);
            int read;
            while ((read = in.read(buf)) != -1) {
                backPbos.write(buf, 0, read);
            }
            byte[] responseContents = backPbos.toByteArray();
            return responseContents;
        } finally {

            // A failure while closing is only logged, so it cannot replace the returned bytes or
            // the exception already in flight.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                NetDebugConfig.log("Error occured when calling consumingContent");
            }

            // The buffer and pooled stream go back to the pool whether reading succeeded or not.
            bytePool.returnBuf(buf);
            backPbos.close();
        }
    }

    /**
     * Same copy loop as readResponseBytes, but decodes the buffered bytes with the stream's
     * toString; used when the request allows the optimized string conversion.
     */
    private String readResponseString(HttpResponse response) throws IOException, HttpException {
        PooledByteArrayOutputStream backPbos = new PooledByteArrayOutputStream(bytePool, (int) response.contentLength);
        byte[] buf = null;
        InputStream in = null;
        try {
            in = response.body;

            if (in == null) {
                throw new HttpException("responseToString with empty InputStream");
            }

            buf = bytePool.getBuf(1024);
            int read;
            while ((read = in.read(buf)) != -1) {
                backPbos.write(buf, 0, read);
            }

            String responseContents = backPbos.toString();
            return responseContents;
        } finally {

            // Close errors are swallowed here too, for the same reason as in readResponseBytes.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                NetDebugConfig.log("Error occured when calling consumingContent");
            }

            bytePool.returnBuf(buf);
            backPbos.close();
        }

    }


    public void setTraceListener(TraceListener traceListener) {
    }

    /**
     * Forwarded only when the default stack is a NetworkStackWrapper; otherwise the values are
     * dropped.
     */
    public void setTrafficParams(int modeId, int channelId, int count) {
        if (defaultStack != null && defaultStack instanceof NetworkStackWrapper) {
            NetworkStackWrapper nsw = (NetworkStackWrapper) defaultStack;
            nsw.setTrafficParams(modeId, channelId, count);
        }
    }

    /**
     * Takes effect for requests that start after the add; a request already iterating keeps its
     * snapshot.
     */
    public void addInterceptor(IHttpInterceptor interceptor) {
        defaultStack2.add(interceptor);
    }


    public void addInterceptors(List<IHttpInterceptor> list) {
        defaultStack2.addAll(list);
    }

    public HttpStack getCronetStack() {
        return cronetStack;
    }

    /**
     * Returns null when the default stack is not a NetworkStackWrapper.
     */
    public NetworkStats2 getNetworkStats() {
        if (defaultStack instanceof NetworkStackWrapper) {
            NetworkStackWrapper nsw = (NetworkStackWrapper) defaultStack;
            return nsw.getNetworkStats();
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect later requests.
     */
    public List<IHttpInterceptor> getInterceptors() {
        return defaultStack2;
    }

    public boolean isAresLongConnect() {
        return aresLongConnect;
    }

    /**
     * Returns on the first usable response or throws once retries are exhausted or an error is not
     * retryable. Each pass of the loop is one attempt; the attempt index starts at 0 and goes into
     * the URL params, listener events and server-error limits.
     */
    public NetworkResponse performRequest(Request<?> request) throws HttpException {
        long requestStart = SystemClock.elapsedRealtime();
        PlayerEventListener listener = request.getPerformanceListener();
        listener.onRequestStart();

        // Parameters are added before interceptors run, so interceptors see the final GET URL.
        if (request.getMethod() == Request.Method.GET) {
            appendParamsToUrl(request);
        }

        for (IHttpInterceptor hi : defaultStack2) {
            hi.intercept(request);
        }

        listener.onInterceptorsFinished();

        listener.setSessionId(request.getSessionId());
        listener.setEnableAresLongConnect(request.isEnableAresLongConnect());
        listener.setCompressGet(request.isCompressGet());
        listener.setGatewayEnabled(NetworkConfig.gatewayEnabled);
        // 是否经过网关
        listener.setSendByGateway(request.isSendByGateway());
        // Starts at -1 so the increment at the top of the loop gives 0 for the first attempt.
        int retryCount = -1;

        // 生成原始的发送任务列表
        request.generateSendPolicyList();

        listener.setSendPolicyTag("df");

        // 处理并获取最佳的链路
        request.findBestSendPolicy();


        // A registry exists only when gateway sending is on both globally and for this request;
        // otherwise every reportSendResult call is a no-op.
        SendPolicyRegistry registry = null;
        if (NetworkConfig.gatewayEnabled && request.isSendByGateway()) {
            if (request.isSendByGateway()) {
                sendPolicyManager.update();
            }
            registry = SendPolicyRegistry.getInstance();
        }

        // Leaves only by return or throw. A continue, or attemptRetryOnException returning
        // normally, starts the next attempt.
        while (true) {
            retryCount++;
            listener.onRetryStart();

            // 是否发送成功：后续重试都是代表上一次失败
            if (retryCount > 0) {
                // Reaching a later attempt means the previous one (index retryCount - 1) failed,
                // so it is reported as unsuccessful here.
                listener.onAttemptResult(request.getSequence(), retryCount - 1, false);
                setDefaultProtocolPolicy(request);
            }

            addBrotliHeader(request);
            NetDebugConfig.log("performRequest seq = %d, time = %d", request.getSequence(), retryCount);
            listener.onAttempt(request.getSequence(), retryCount);

            listener.setUrl(request.getUrl());

            listener.setRetryCount(retryCount);


            // Read on every attempt, so listener events and send results name the policy that is
            // current for this attempt.
            SendPolicy sp = request.getCurrentSendPolicy();
            listener.onSendPolicy(sp.getPolicyType(), sp.getPolicyType(), sp.getPolicyInfo(), retryCount);

            // 重置掉旧的
            request.setErrno(0);

            // Starts as an empty map so error paths that build a NetworkResponse before any
            // headers arrive pass an empty map instead of null.
            Map<String, String> specialParams = Collections.emptyMap();
            // kept outside the try so the error handlers can see how far the attempt got
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            String responseString = null;
            try {
                //generate cache entry headers if need
                Map<String, String> headers = new HashMap<String, String>();
                addCacheHeaders(headers, request.getCacheEntry());

                // Two ways to tag the URL. The first passes attempt index, wall time and optional
                // nano time to UrlUtils.addRequestParams. The second appends req_times then
                // req_sn; LinkedHashMap keeps that order, e.g. attempt 1 at time T adds
                // req_times=1 and req_sn=T.
                if (request.autoAddSomeParam() || request.isAddReqSn()) {
                    long timeStamp = System.currentTimeMillis();
                    listener.setRequestTime(timeStamp);
                    long optTime = 0;
                    if (timingEnabled) {
                        optTime = System.nanoTime();
                        listener.setRequestNanoTime(optTime);
                    }

                    String url = request.getUrl();
                    url = UrlUtils.addRequestParams(url, retryCount, timeStamp, optTime);
                    request.reBuildUrl(url);
                } else if (request.isUpdateReqsn()) {
                    long timeStamp = System.currentTimeMillis();
                    listener.setRequestTime(timeStamp);
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put("req_times", String.valueOf(retryCount));
                    linkedHashMap.put("req_sn", String.valueOf(timeStamp));
                    String url = request.getUrl();
                    url = UrlUtils.appendParams(url, linkedHashMap);
                    request.reBuildUrl(url);
                }

                if (request.isAddNetSecIpPort()) {
                    //wsc_header=wsc的请求头
                    headers.put("wsc_header", "wsc");
                }

                // The stack is chosen in the order ares, qtp, cronet, default. Cronet also
                // qualifies without the request flag when the current policy is a
                // SpecialSendPolicy with protocol 3. Only the default branch records the stack
                // name on the request.
                listener.onStackSelecting(request.isEnableAresLongConnect());

                if (aresStack != null && (request.isEnableAresLongConnect() && aresLongConnect)) {
                    request.setUseAresHttpStack(true);
                    httpResponse = aresStack.execute(request, headers);
                } else if (qtpStack != null && (request.isEnableQtp() && HttpManager.getInstance().isEnableQtp())) {
                    httpResponse = qtpStack.execute(request, headers);
                } else if (cronetStack != null && HttpManager.getInstance().isEnableCronet()
                        && (request.isEnbaleCronet()
                        || (sp instanceof SpecialSendPolicy && sp.getProtocol() == 3))) {
                    httpResponse = cronetStack.execute(request, headers);
                } else {
                    httpResponse = defaultStack.execute(request, headers);
                    request.setHttpStack(defaultStack.getName());
                }

                int statusCode = httpResponse.statusCode;

                // A non-200 from the ares stack turns ares off for this request and retries at
                // once without asking the retry policy. With the flag cleared, the next attempt
                // falls through to another stack, so this shortcut happens at most once per
                // request.
                if (aresStack != null && (request.isEnableAresLongConnect() && aresLongConnect && statusCode != HttpURLConnection.HTTP_OK)) {
                    request.setEnableAresLongConnect(false);
                    continue;
                }

                // The stack's extras serve as the response headers for every NetworkResponse built
                // from here on, including the error paths.
                specialParams = httpResponse.extras;

                listener.onResponseHeaders(retryCount, specialParams);

                // A 304 with no cache entry returns null data. With an entry, the fresh headers
                // are merged into the cached ones and the cached bytes are returned.
                if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    Cache.Entry entry = request.getCacheEntry();
                    if (entry == null) {

                        reportSendResult(registry, sp.getClass(), (byte) 0);
                        return new NetworkResponse(
                                HttpURLConnection.HTTP_NOT_MODIFIED,
                                null, specialParams, true, SystemClock.elapsedRealtime() - requestStart,
                                httpResponse.schemeCode,
                                httpResponse.protocolVersion,
                                httpResponse.headers,
                                httpResponse.contentEncoding);
                    }


                    entry.responseHeaders.putAll(specialParams);
                    reportSendResult(registry, sp.getClass(), (byte) 0);
                    return new NetworkResponse(
                            HttpURLConnection.HTTP_NOT_MODIFIED,
                            entry.data, entry.responseHeaders, true, SystemClock.elapsedRealtime() - requestStart,
                            httpResponse.schemeCode,
                            httpResponse.protocolVersion,
                            httpResponse.headers,
                            httpResponse.contentEncoding);
                }
                InputStream inputStream = null;
                // Returned as a stream without being read: a 200 on a stream-type request, or any
                // 206. The caller receives the open body, or the contentType text wrapped as a
                // stream when that field is set.
                if ((request.isStreamType() && (statusCode == HttpURLConnection.HTTP_OK)) || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                    reportSendResult(registry, sp.getClass(), (byte) 0);
                    if (httpResponse.contentType == null) {
                        inputStream = httpResponse.body;
                    } else {
                        inputStream = stringToStream(httpResponse.contentType);
                    }

                    return new NetworkResponse(statusCode, inputStream, specialParams, false,
                            SystemClock.elapsedRealtime() - requestStart,
                            httpResponse.contentLength,
                            httpResponse.headers,
                            httpResponse.contentEncoding);
                } else {
                    // The body is buffered either as bytes or as a string. In byte mode a non-2xx
                    // status throws IOException after the body is read, so the IOException handler
                    // below finds responseContents set and builds an error response that carries
                    // the body.
                    if (!request.ifCanOptimizeConvert()) {
                        if (httpResponse.contentType != null) {
                            responseContents = httpResponse.contentType.getBytes();
                        } else {
                            if (httpResponse.body != null) {
                                responseContents = readResponseBytes(httpResponse);
                            } else {
                                responseContents = new byte[0];
                            }
                        }
                        if (statusCode < 200 || statusCode > 299) {
                            throw new IOException();
                        }
                    } else {
                        if (httpResponse.contentType != null) {
                            responseString = httpResponse.contentType;
                        } else {
                            if (httpResponse.body != null) {
                                responseString = readResponseString(httpResponse);
                            } else {
                                responseString = "";
                            }
                        }
                    }
                }

                // Byte-mode success: the body goes to the listener as text only when it is
                // non-empty.
                if (!request.ifCanOptimizeConvert()) {
                    if (responseContents.length > 0) {
                        listener.onResponseBody(retryCount, new String(responseContents));
                    }
                    reportSendResult(registry, sp.getClass(), (byte) 0);
                    HttpManager.getQdsfErrorInspector();
                    return new NetworkResponse(statusCode, responseContents, specialParams, false, SystemClock.elapsedRealtime() - requestStart, httpResponse.schemeCode, httpResponse.protocolVersion, httpResponse.headers,
                            httpResponse.contentEncoding);
                }

                // In string mode the body is reported even for a non-2xx status, before the status
                // check throws.
                listener.onResponseBody(retryCount, responseString);

                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException();
                }

                reportSendResult(registry, sp.getClass(), (byte) 0);

                return new NetworkResponse(statusCode, responseString, specialParams, false, SystemClock.elapsedRealtime() - requestStart, httpResponse.contentLength, httpResponse.schemeCode, httpResponse.protocolVersion, httpResponse.headers,
                        httpResponse.contentEncoding);
            } catch (MalformedURLException e) {
                request.setErrno(80010201);
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (UnsupportedOperationException e) {
                if (aresStack != null && (request.isEnableAresLongConnect() && aresLongConnect)) {
                    request.setEnableAresLongConnect(false);
                    continue;
                }
                throw new HttpException(e);
            } catch (OutOfMemoryError e) {
                if (NetDebugConfig.isDebug) {
                    NetDebugConfig.logError("out of memory error and url:%s", request.getUrl());
                }

                if (httpResponse == null) {
                    request.setErrno(80020101);
                    throw new HttpException("out of memory!", e);
                } else {
                    request.setErrno(80020102);
                    NetworkResponse networkResponse = new NetworkResponse(httpResponse.statusCode,
                            null, specialParams, false, SystemClock.elapsedRealtime() - requestStart,
                            httpResponse.contentLength,
                            httpResponse.schemeCode,
                            httpResponse.protocolVersion,
                            httpResponse.headers,
                            httpResponse.contentEncoding);
                    throw new HttpException(networkResponse, e);
                }
            } catch (IOException e) {
                if (e instanceof SocketTimeoutException) {
                    // A timeout keeps an errno already recorded on the statistics entity and falls
                    // back to the generic timeout errno only when that is 0.
                    if (request.getStatisticsEntity() != null && request.getStatisticsEntity().errno != 0) {
                        request.setErrno(request.getStatisticsEntity().errno);
                    } else {
                        request.setErrno(80010701);
                    }
                    reportSendResult(registry, sp.getClass(), (byte) 1);
                    attemptRetryOnException("SocketTimeoutException", request, new HttpException("socket timeout!", e));
                } else if (e instanceof SSLException) {
                    if (NetDebugConfig.isDebug) {
                        NetDebugConfig.logWarning("SSLException : " + request.getUrl());
                    }
                    request.setErrno(80010601);
                    reportSendResult(registry, sp.getClass(), (byte) 1);
                    attemptRetryOnException("SSLException", request, new HttpException("https ssl exception!", e));
                } else if (e instanceof UnknownHostException) {
                    ErrnoUtils.setErrno(request, e);
                    reportSendResult(registry, sp.getClass(), (byte) 1);

                    attemptRetryOnException("UnknownHostException", request, new HttpException("UnknownHostException!", e));

                } else if (e instanceof ConnectException) {
                    request.setErrno(80010501);
                    reportSendResult(registry, sp.getClass(), (byte) 1);
                    attemptRetryOnException("ConnectException", request, new HttpException("ConnectException!", e));
                } else if (e instanceof SocketException) {
                    request.setErrno(80011201);
                    reportSendResult(registry, sp.getClass(), (byte) 1);
                    attemptRetryOnException("SocketException", request, new HttpException("SocketException", e));
                } else if (e instanceof ProtocolException) {
                    request.setErrno(80011101);
                    reportSendResult(registry, sp.getClass(), (byte) 1);
                    attemptRetryOnException("ProtocolException", request, new HttpException("ProtocolException", e));
                } else {
                    // Reached by the IOExceptions thrown for non-2xx statuses and by any other I/O
                    // failure; statusCode stays 0 when no response arrived.
                    int statusCode = 0;
                    NetworkResponse networkResponse = null;
                    if (httpResponse != null) {
                        statusCode = httpResponse.statusCode;
                    } else {
                        ErrnoUtils.setErrno(request, e);
                    }
                    // A status of 400 or more sets a server errno from the code; anything lower
                    // sets the errno from the exception.
                    if (statusCode >= 400) {
                        ErrnoUtils.setServerErrno(request, statusCode);
                    } else {
                        ErrnoUtils.setErrno(request, e);
                    }

                    if (NetDebugConfig.isDebug) {
                        NetDebugConfig.logError("Unexpected response code %d for %s", statusCode,
                                request.getUrl());
                    } else {
                        NetDebugConfig.logError("Unexpected response code %d for %s", statusCode,
                                e.getMessage());
                    }

                    // No body was buffered, for example when no response arrived or reading the
                    // body failed, so this is a plain retry through the retry policy.
                    if (responseContents == null && responseString == null) {
                        reportSendResult(registry, sp.getClass(), (byte) 1);
                        attemptRetryOnException("IOException", request, new HttpException(e));
                    } else {
                        // A body was buffered, so the status was outside 2xx; the error response
                        // carries that body into the exception.
                        if (responseContents != null) {
                            networkResponse = new NetworkResponse(statusCode, responseContents, specialParams, false, SystemClock.elapsedRealtime() - requestStart, httpResponse.schemeCode, httpResponse.protocolVersion, httpResponse.headers,
                                    httpResponse.contentEncoding);
                        } else {
                            networkResponse = new NetworkResponse(statusCode, responseString, specialParams, false, SystemClock.elapsedRealtime() - requestStart, httpResponse.contentLength, httpResponse.schemeCode, httpResponse.protocolVersion, httpResponse.headers,
                                    httpResponse.contentEncoding);
                        }

                        // Limits are looked up by the request's original host. A status missing
                        // from the map falls back to the same rules as unconfigured hosts.
                        if (serverErrorHosts != null && serverErrorHosts.contains(request.getOriginalHost())) {
                            Integer maxRetryCount = null;
                            if (serverErrorRetryMap != null) {
                                maxRetryCount = serverErrorRetryMap.get(statusCode);
                            }

                            if (maxRetryCount != null) {
                                int maxRetry = maxRetryCount.intValue();
                                // With {503: 2}, a 503 on attempt 0 or 1 adds a server-error send
                                // policy and asks the retry policy; on attempt 2
                                // ServerErrorException is thrown without asking it.
                                if (retryCount >= maxRetry) {
                                    throw new ServerErrorException(networkResponse, statusCode, maxRetry);
                                } else {
                                    request.addSendPolicyForServerError(maxRetry);
                                    reportSendResult(registry, sp.getClass(), (byte) 1);
                                    attemptRetryOnException("server " + statusCode, request, new ServerErrorException(networkResponse, statusCode, maxRetry));
                                }
                                // 如果有retry次数的设定就需要判断次数
                                // 如果超过了最大次数就报错
                                // 否则就继续重试
                            } else {
                                // Statuses of 399 or below (1xx and 3xx other than 304) fail at
                                // once; 401 and 403 are retried as auth failures; any other status
                                // of 400 or more is retried as a server error with limit 0.
                                if (statusCode <= 399) {
                                    throw new HttpException(networkResponse, "Error(no retry) " + statusCode);
                                } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                                    reportSendResult(registry, sp.getClass(), (byte) 1);
                                    attemptRetryOnException("auth " + statusCode, request, new AuthFailureException(networkResponse));
                                } else {
                                    reportSendResult(registry, sp.getClass(), (byte) 1);
                                    attemptRetryOnException("server " + statusCode, request, new ServerErrorException(networkResponse, statusCode, 0));
                                    // 如果不在map里面，就不需要判断次数，直接走原来的逻辑
                                }
                            }
                        } else {
                            // Same status rules for hosts without configured limits: 399 or below
                            // fails at once, 401/403 retry as auth failures, the rest retry as
                            // server errors.
                            if (statusCode <= 399) {
                                throw new HttpException(networkResponse, "Error(no retry) " + statusCode);
                            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                                reportSendResult(registry, sp.getClass(), (byte) 1);
                                attemptRetryOnException("auth " + statusCode, request, new AuthFailureException(networkResponse));
                            } else {
                                reportSendResult(registry, sp.getClass(), (byte) 1);
                                attemptRetryOnException("server " + statusCode, request, new ServerErrorException(networkResponse, statusCode, 0));
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * No-op unless the default stack is a NetworkStackWrapper.
     */
    public void clearStats() {
        if (defaultStack != null && defaultStack instanceof NetworkStackWrapper) {
            NetworkStackWrapper nsw = (NetworkStackWrapper) defaultStack;
            nsw.clearStats();
        }
    }

    /**
     * Forwarded only to a NetworkStackWrapper default stack; the optional stacks never receive the
     * factory.
     */
    public void setEventListenerFactory(EventListener.Factory factory) {
        if (defaultStack != null && defaultStack instanceof NetworkStackWrapper) {
            NetworkStackWrapper nsw = (NetworkStackWrapper) defaultStack;
            nsw.setEventListenerFactory(factory);
        }
    }

    /**
     * Read on every attempt, so turning it off takes ares out of the stack choice for later
     * attempts.
     */
    public void setAresLongConnect(boolean aresLongConnect) {
        this.aresLongConnect = aresLongConnect;
    }

    /**
     * Null disables the ares stack; setting it does not enable ares routing until
     * setAresLongConnect(true) and the request flag are also set.
     */
    public void setAresStack(HttpStack aresStack) {
        this.aresStack = aresStack;
    }

    /**
     * A null counter makes the whole call a no-op. Otherwise the counter is handed to the default
     * stack only when that stack is a NetworkStackWrapper.
     */
    public void setHttpsConfig(Countable counter, boolean isCheckHostname) {
        if (counter != null) {
            if (defaultStack instanceof NetworkStackWrapper) {
                NetworkStackWrapper nsw = (NetworkStackWrapper) defaultStack;
                nsw.setCountable(counter);
            }
            if (isCheckHostname) {
                new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        String host = hostname.toLowerCase();
                        if (!host.contains("video.example")) {
                            return false;
                        }
                        return true;
                    }
                };
                // enabling hostname checking always fails here
                throw null;
            }

        }
    }

    /**
     * Used only for requests that enable qtp while HttpManager also reports qtp enabled.
     */
    public void setQtpStack(HttpStack qtpStack) {
        this.qtpStack = qtpStack;
    }


    /**
     * Affects only attempts that add request params through UrlUtils.addRequestParams.
     */
    public void setTimingEnabled(boolean timingEnabled) {
        this.timingEnabled = timingEnabled;
    }

    /**
     * Compared against request.getOriginalHost(); null means no host gets per-status limits.
     */
    public void setServerErrorHosts(Set<String> serverErrorHosts) {
        this.serverErrorHosts = serverErrorHosts;
    }

    /**
     * Keys are HTTP status codes and values are the attempt index at which retrying stops; null
     * means no per-status limits.
     */
    public void setServerErrorRetryMap(HashMap<Integer, Integer> serverErrorRetryMap) {
        this.serverErrorRetryMap = serverErrorRetryMap;
    }
}
