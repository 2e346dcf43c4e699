/*
 * Sends signed GET and POST requests over HttpURLConnection and returns the response body as a
 * string. Both get and post build the URL with buildUrl, then createConnection, which opens the
 * connection through openConnection and applies timeouts, headers, method and SSL settings. They
 * can copy chosen response headers with readHeaders before readResponse unwraps gzip or deflate
 * bodies. RequestConfig carries the inputs and also takes results back, such as copied headers,
 * post's response code and a gzip header added when compressing.
 */
package http;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import fileio.IoUtils;
import app.util5.GzipUtil;
import logging.Logger2;
import app.util5.NetUtils;
import app.util5.StreamUtil;

public class HttpClient {
    private Context context;
    public HttpClient(Context context) {
        this.context = context;
    }

    /**
     * Uses addRequestProperty, so a name already set in createConnection, such as Charset, gets a
     * second value instead of being replaced.
     */
    private void addHeaders(HttpURLConnection conn,
            HashMap<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public static HttpClient create(Context context) {
        return new HttpClient(context);
    }

    /**
     * Reads the whole body and decodes it with the platform default charset, not config.charset.
     * With allowErrorStream, a failing getInputStream (typically a 4xx or 5xx reply) falls back to
     * getErrorStream, which can itself be null.
     */
    private String readResponse(HttpURLConnection conn,
            boolean allowErrorStream) throws IOException {
        String encoding = conn.getContentEncoding();
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            Logger2.debug("HttpClient", "response code: " + conn.getResponseCode()
                    + ", encoding: " + encoding + ", method: "
                    + conn.getRequestMethod());
        }

        InputStream in = null;
        // An IllegalStateException from either call is swallowed, leaving in null so the check
        // below reports it as an IOException.
        try {
            if (allowErrorStream) {
                try {
                    in = conn.getInputStream();
                } catch (IOException e) {
                    Logger2.error("HttpClient", "failed to get input stream, to try error stream", e);
                    //读取输入流失败时改为读取ErrorStream
                    in = conn.getErrorStream();
                }
            } else {
                //直接读取输入流
                in = conn.getInputStream();
            }
        } catch (IllegalStateException e) {
        }

        if (in == null) {
            //如果两者都为null，则抛IOException到上层处理
            throw new IOException(
                    "HttpURLConnection.getInputStream() returned null");
        }

        // A substring match, so a value such as "x-gzip" is also treated as gzip. gzip is tested
        // before deflate.
        if (null != encoding && encoding.contains("gzip")) {
            in = new GZIPInputStream(in);
        } else if (null != encoding && encoding.contains("deflate")) {
            in = new InflaterInputStream(in);
        }
        try {
            byte[] bytes = StreamUtil.readAllBytes(in);
            return new String(bytes);
        } finally {
            // Closing the wrapper also closes the connection's underlying stream.
            IoUtils.closeQuietly(in);
        }
    }

    private String buildUrl(String url, RequestConfig config) {
        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append(url);
        if (!url.contains("?")) {
            urlBuffer.append('?');
        } else if (!url.endsWith("?")) {
            urlBuffer.append("&");
        }

        urlBuffer.append("appkey=" + config.appKey);
        urlBuffer.append("&sign=" + config.sign);
        urlBuffer.append("&timestamp=" + config.timestamp);
        if (!TextUtils.isEmpty(config.extraParams)) {
          urlBuffer.append("&" + config.extraParams);
        }
        Logger2.debug(
                        "HttpClient",
                        "real request url = " + urlBuffer.toString());
        return urlBuffer.toString();
    }

    private HttpURLConnection openConnection(String url)
            throws IOException {
        URL u = new URL(url);
        if (TextUtils.isEmpty(u.getHost())) {
          throw new MalformedURLException("Malformed URL: "
                  + url.toString());
        }
        String proxyHost = null;
        int proxyPort = -1;
        if (NetUtils.isMobileNetwork(context)) {
            proxyHost = ProxyUtil.getHost(context, url);
            proxyPort = ProxyUtil.getPort(context, url);
        }

        if (null != proxyHost && -1 != proxyPort) {
            try {
                return (HttpURLConnection) u.openConnection(new Proxy(
                        Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
                                proxyPort)));
            } catch (IllegalArgumentException e) {
                // InetSocketAddress throws IllegalArgumentException for a port outside 0 to 65535.
                // The error is logged and the request falls through to a direct connection.
                Logger2.error("HttpClient",
                        "Unexpected exception: ", e);
            }
        }
        return (HttpURLConnection) u.openConnection();
    }

    /**
     * Clears the target map first so values from an earlier request do not survive. Only the
     * requested names are copied, and missing or empty lists are skipped. A missing ETag is filled
     * from Custom-ETag but stored under the key "ETag".
     */
    private void readHeaders(HttpURLConnection conn,
            List<String> keys,
            HashMap<String, List<String>> headers) {
        headers.clear();
        Map<String, List<String>> respHeaders = conn.getHeaderFields();
        if (null != respHeaders) {
            for (String key : keys) {
                List<String> value = respHeaders.get(key);
                if ("ETag".equals(key) && (null == value || value
                        .isEmpty())) {
                    value = respHeaders.get("Custom-ETag");
                    Logger2.debug("HttpClient",
                            "null ETag, then get Custom-ETag");
                }
                if (null == value) {
                    continue;
                }
                if (value.isEmpty()) {
                    continue;
                }
                headers.put(key, value);
            }
        }
    }

    /**
     * Any response code other than 200, including 204 or 304, becomes an IOException. It is thrown
     * unchanged through sneakyThrow even though the method declares no checked exceptions. Headers
     * are copied before the code check, so they are filled even when the call fails.
     */
    public String get(String urlStr, RequestConfig config) {
        try {
            urlStr = buildUrl(urlStr, config);
            //不是post请求，所以isPostRequest传递false
            HttpURLConnection conn = createConnection(urlStr, false, config);
            try {
                conn.connect();

                if (null != config.responseHeaderNames
                        && null != config.responseHeaders) {
                    readHeaders(conn,
                            config.responseHeaderNames,
                            config.responseHeaders);
                }

                final int respCode = conn.getResponseCode();
                boolean isRespCodeOk = (HttpURLConnection.HTTP_OK == respCode);
                if (!isRespCodeOk) {
                    throw new IOException("responseCode = " + respCode);
                }
                return readResponse(conn, false);
            } catch (IOException e) {
                // Rethrown as is, so only non-IO throwables are wrapped.
                throw e;
            } catch (Throwable e) {
                throw new IOException(e);
            } finally {
                conn.disconnect();
            }
        } catch (Throwable e) {
            //此方法未声明受检异常，原样抛出
            throw sneakyThrow(e);
        }
    }

    /**
     * Unlike get, the response code is not checked. It is stored in config.responseCode, and the
     * body is returned for any code.
     */
    public String post(String urlStr, byte[] data,
            RequestConfig config) throws IOException {
        if (config.compress) {
            if (config.headers == null) {
                config.headers = new HashMap<>();
            }
            // Written into the caller's config before createConnection, so addHeaders sends it. It
            // stays in config.headers for any later request made with the same instance.
            config.headers.put("Content-Encoding", "gzip");
        }
        urlStr = buildUrl(urlStr, config);
        //是post请求，所以isPostRequest传递true
        HttpURLConnection conn = createConnection(urlStr, true, config);
        DataOutputStream out = null;
        try {
            // Opening the output stream sends the request line and headers. It relies on
            // setDoOutput(true) from createConnection.
            out = new DataOutputStream(conn.getOutputStream());
            if (config.compress) {
                out.write(GzipUtil.gzip(data));
            } else {
                out.write(data);
            }
            out.flush();

            if (null != config.responseHeaderNames
                    && null != config.responseHeaders) {
                readHeaders(conn,
                        config.responseHeaderNames,
                        config.responseHeaders);
            }

            config.responseCode = conn.getResponseCode();


            return readResponse(conn, config.allowErrorStream);
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            // The output stream is closed before disconnect releases the connection.
            IoUtils.closeQuietly(out);
            conn.disconnect();
        }
    }

    /**
     * Every setting here must be applied before the connection is made, because request properties
     * cannot change after connecting. Headers from config are added after Accept-Encoding and
     * Charset.
     */
    public HttpURLConnection createConnection(String urlStr,
            boolean isPostRequest, RequestConfig config)
            throws IOException {
        HttpURLConnection conn = openConnection(urlStr);
        conn.setConnectTimeout(config.connectTimeout);
        //设置从主机读取数据超时
        conn.setReadTimeout(config.readTimeout);
        //设置是否从HttpURLConnection读入
        conn.setDoInput(true);
        //不使用缓存
        conn.setUseCaches(false);
        conn.setRequestProperty(
                "Accept-Encoding", "gzip,deflate");
        conn.setRequestProperty("Charset", config.charset);
        if (config.headers != null) {
            addHeaders(conn, config.headers);
        }
        if (isPostRequest) {
            //设置是否向HttpURLConnection输出
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

        } else {
            conn.setRequestMethod("GET");
        }

        // The custom socket factory is applied only to HTTPS connections. Plain HTTP ignores
        // sslContext.
        if ((null != config.sslContext)
                && (conn instanceof HttpsURLConnection)) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(
                    config.sslContext.getSocketFactory());
        }
        return conn;
    }

    /**
     * The cast to T is erased at runtime, and at the call site T is inferred as RuntimeException,
     * so a checked exception propagates without wrapping. The method never returns. Its return
     * type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class RequestConfig {
        /**
         * Headers are copied only when both this list and responseHeaders are non-null.
         */
        public List<String> responseHeaderNames;
        public String appKey;
        public String sign;
        public long timestamp;
        /**
         * 拼接到请求地址后的额外参数，形如 key=value&key2=value2
         */
        public String extraParams;
        public HashMap<String, List<String>> responseHeaders;
        public HashMap<String, String> headers;
        /**
         * In milliseconds, so 20 seconds.
         */
        public int connectTimeout = 20 * 1000;
        /**
         * Defaults to 0, which HttpURLConnection treats as no read timeout.
         */
        public int readTimeout;
        /**
         * Sent only as a Charset request header. readResponse does not use it to decode the body.
         */
        public String charset = "UTF-8";
        public SSLContext sslContext;
        public boolean compress = false;
        public boolean allowErrorStream = false;
        public String label;
        /**
         * Stays -1 until post sets it. get never writes it.
         */
        public int responseCode = -1;
    }
}
