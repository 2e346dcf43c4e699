/*
 * Performs HTTP requests with HttpURLConnection in two ways. send runs a configured HttpRequest up
 * to its retry count, each attempt building a connection with a per-attempt timeout and optionally
 * tagged url, writing an optional gzipped body and reading a text reply into an HttpResponse with
 * a status code and timings. openConnection2 only returns a prepared connection with caller
 * headers, leaving connecting and reading to the caller.
 */
package app.download7;

import android.os.Build;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import ads.tunnel.AdsUtils;
import app.util5.GzipUtil;

/**
 * HttpURLConnection based HTTP client.
 */
class HttpClient {

    /**
     * Send http request
     */
    static HttpResponse send(HttpRequest request) {
        HttpResponse response = null;
        // Only the last attempt's response is returned, so its requestDuration covers that attempt
        // alone; with a retry count of 0 or less no attempt runs and a fresh response with status
        // 3 comes back.
        for (int i = 0; i < request.retryCount; i++) {
            final long start = SystemClock.elapsedRealtime();
            response = sendOnce(request, i + 1);
            final long duration = SystemClock.elapsedRealtime() - start;
            response.requestDuration = duration;
            response.requestCount = i + 1;

            // success
            if (response.status == 0) {
                break;
            }
        }
        return response != null ? response : new HttpResponse();
    }

    /**
     * Sets no timeouts, unlike createConnection; the caller's headers are applied after the
     * defaults, so a header with the same name replaces the default value.
     */
    static HttpURLConnection openConnection2(String urlString, String method, Map<String, String> headers) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("User-Agent", AdsUtils.getUserAgent());
        connection.setRequestProperty("connection", "Keep-Alive");
        connection.setRequestMethod(method);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return connection;
    }

    /**
     * Send http request once; failures are reported through the response status.
     */
    private static HttpResponse sendOnce(HttpRequest request, int times) {
        final HttpResponse response = new HttpResponse();
        response.requestTimestamp = System.currentTimeMillis();
        try {
            // A bad url surfaces here as MalformedURLException and ends the attempt with status 3.
            final HttpURLConnection connection = createConnection(request, times);
            final byte[] body = prepareBody(connection, request);
            final long connectTime = SystemClock.elapsedRealtime();
            connection.connect();
            final long writeTime = SystemClock.elapsedRealtime();
            // connectDuration covers connect() alone; uploadDuration, set below, spans the body
            // write and the wait for the response code.
            response.connectDuration = writeTime - connectTime;
            if (body != null && body.length > 0) {
                response.requestContentLength = body.length;
                try (final OutputStream os = connection.getOutputStream()) {
                    os.write(body);
                    os.flush();
                } catch (Exception e) {
                    if (!request.throwOnError) {
                        throw new Exception("post_error", e);
                    }
                }
            }

            response.responseCode = connection.getResponseCode();
            final long readTime = SystemClock.elapsedRealtime();
            response.uploadDuration = readTime - writeTime;
            // Only a 2xx code reads the body and sets status 0; any other code gives status 2
            // without reading the body.
            if (response.responseCode >= 200 && response.responseCode < 300) {
                response.status = 0;
                response.data = readBody(connection);
                final long contentLength = HttpClient.getContentLength(connection);
                final long resLen = response.data.length();
                // Takes the larger of the decoded text length and the header length, which is -1
                // when absent: a gzip body with a header of 300 that decodes to 1200 characters
                // records 1200.
                response.responseContentLength = Math.max(resLen, contentLength);
            } else {
                response.status = 2;
            }
            final long readDuration = SystemClock.elapsedRealtime() - readTime;
            response.readDuration = readDuration;
        } catch (MalformedURLException e) {
            response.status = 3;
            response.data = e.getMessage();
        } catch (SocketTimeoutException e) {
            response.status = 1;
            response.data = e.getMessage();
        } catch (Throwable e) {
            response.status = 2;
            response.data = e.getMessage();
        }
        return response;
    }

    /**
     * Return the response content length.
     */
    private static long getContentLength(HttpURLConnection connection) {
        // From API 24 the long getter is used; before that the header is parsed, and a non-numeric
        // value throws, which sendOnce turns into status 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return connection.getContentLengthLong();
        }
        final String value = connection.getHeaderField("content-length");
        return value != null ? Long.parseLong(value) : -1;
    }

    /**
     * Read the response body as a string.
     */
    private static String readBody(HttpURLConnection connection) throws IOException {
        final InputStream is = connection.getInputStream();
        try (final BufferedReader reader =
                     new BufferedReader(
                             new InputStreamReader(
                                     "gzip".equals(connection.getContentEncoding()) ? new GZIPInputStream(is) : is,
                                     "UTF-8"))) {
            final StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line breaks, so a body of two lines a and b comes back as ab.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Timeout for the i-th attempt (1-based): timeouts[i - 1];
     * attempts beyond the array use the last timeout.
     */
    private static int getTimeout(int[] timeouts, int i) {
        // With timeouts {3000, 5000} attempt 1 gets 3000, attempt 2 gets 5000 and attempt 3 is
        // clamped to the last, 5000. An empty array is clamped to index 0 and throws, which
        // sendOnce reports as status 2.
        if (timeouts == null) {
            return 5000;
        }
        if (i > timeouts.length) {
            i = timeouts.length;
        }
        if (i < 1) {
            i = 1;
        }
        return timeouts[i - 1];
    }

    /**
     * Build full request {@link URL}.
     */
    private static URL buildUrl(HttpRequest request, int i) throws MalformedURLException {
        String url = request.url;
        // Parameters are joined with &, so the url must already carry a query: one ending in ?a=1
        // becomes ?a=1&rsn=2 on the second attempt.
        if (request.appendSequence) {
            url += "&rsn=" + i;
        }
        if (request.appendTimestamp) {
            url += "&tsp=" + System.currentTimeMillis();
        }
        return new URL(url);
    }

    /**
     * Build http connection.
     */
    private static HttpURLConnection createConnection(HttpRequest request, int i) throws IOException {
        final int timeout = getTimeout(request.timeouts, i);
        final URL reqURL = buildUrl(request, i);
        final HttpURLConnection urlConnection = (HttpURLConnection) reqURL.openConnection();
        // The same attempt timeout bounds both connecting and each read.
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
        urlConnection.setRequestProperty("User-Agent", AdsUtils.getUserAgent());
        urlConnection.setRequestProperty("connection", "Keep-Alive");
        urlConnection.setRequestMethod(request.method);
        return urlConnection;
    }

    /**
     * return byte array to send. null represents no need to send.
     */
    private static byte[] prepareBody(HttpURLConnection connection, HttpRequest request) {
        // A null or empty body returns null so sendOnce skips writing; otherwise output is enabled
        // here, before connect.
        if (request.body != null && request.body.length != 0) {
            connection.setDoOutput(true);
            byte[] body = request.body;
            if (request.gzipBody) {
                try {
                    // If compression fails the raw bytes are sent without Content-Encoding;
                    // Content-Length is set from the bytes actually returned.
                    body = GzipUtil.gzip(request.body);
                    connection.setRequestProperty("Content-Encoding", "gzip");
                } catch (Exception ignore) {
                    body = request.body;
                }
            }
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            connection.setRequestProperty("Content-Type", request.contentType);
            return body;
        }
        return null;
    }
}
