/*
 * Holds the settings for one HTTP call and runs it through HttpClient.send, either on the calling
 * thread or on the shared IO executor, then hands the HttpResponse to an optional listener. The
 * Builder supplies defaults (GET, 2 attempts, a form-encoded UTF-8 content type, and no timeouts,
 * which HttpClient turns into 5000 ms), and HttpClient reads the package-private fields directly.
 */
package app.download7;

import android.os.SystemClock;
import android.text.TextUtils;

import ads.tunnel.CupidLog;
import ads.executor.AdsExecutors;

public class HttpRequest {
    String url;
    String method;
    Callback2 listener;
    byte[] body;
    int[] timeouts;
    String contentType;
    boolean gzipBody;
    boolean throwOnError;
    boolean appendSequence;
    boolean appendTimestamp;
    int retryCount;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void executeAsync() {
        AdsExecutors.getIoExecutor().execute(this::performRequest);
    }

    /**
     * Blocks until send returns; totalDuration spans all attempts, unlike the per-attempt
     * requestDuration set by HttpClient.
     */
    public void performRequest() {
        CupidLog.debugArgs("a71_request", hashCode(), url,
                "begin request.");
        long start = SystemClock.elapsedRealtime();
        HttpResponse response = HttpClient.send(this);
        long duration = SystemClock.elapsedRealtime() - start;
        response.totalDuration = duration;
        CupidLog.debugArgs("a71_request", hashCode(), "end request.",
                response);
        // The listener is read once into a local so the null check and the call use the same
        // value.
        Callback2 l = listener;
        if (l != null) {
            l.onResponse(response);
        }
    }

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        listener = builder.listener;
        body = builder.body;
        timeouts = builder.timeouts;
        contentType = builder.contentType;
        gzipBody = builder.gzipBody;
        throwOnError = builder.throwOnError;
        appendSequence = builder.appendSequence;
        appendTimestamp = builder.appendTimestamp;
        retryCount = builder.retryCount;
    }

    public interface Callback2 {
        void onResponse(HttpResponse response);
    }

    public static final class Builder {
        private String url;
        private Callback2 listener;
        private byte[] body;
        private int[] timeouts;
        private boolean gzipBody = false;
        private boolean throwOnError = true;
        private boolean appendSequence = false;
        private boolean appendTimestamp = false;
        private int retryCount = 2;
        private String method = "GET";
        private String contentType = "application/x-www-form-urlencoded; charset=UTF-8";

        public HttpRequest build() {
            return new HttpRequest(this);
        }

        public Builder withContentType(String val) {
            contentType = val;
            return this;
        }

        /**
         * A null or empty string leaves any body set earlier unchanged; otherwise the text is
         * stored as UTF-8 bytes.
         */
        public Builder withBody(String val) {
            if (TextUtils.isEmpty(val)) {
                return this;
            }
            try {
                body = val.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            } catch (Exception e) {
                CupidLog.errorWithException("set body error.", e);
                return this;
            }
            return this;
        }

        /** Whether a failed answer (an error status) is treated as an error; on by default. */
        public Builder withThrowOnError(boolean val) {
            throwOnError = val;
            return this;
        }

        public Builder withMethod(String val) {
            method = val;
            return this;
        }

        /**
         * Number of attempts made by HttpClient.send; 0 or less makes none.
         */
        public Builder withRetryCount(int val) {
            retryCount = val;
            return this;
        }

        /**
         * Adds the attempt number to the url as rsn, which HttpClient joins with &.
         */
        public Builder withAppendSequence(boolean val) {
            appendSequence = val;
            return this;
        }

        /**
         * Adds the attempt's wall-clock milliseconds to the url as tsp.
         */
        public Builder withAppendTimestamp(boolean val) {
            appendTimestamp = val;
            return this;
        }

        public Builder withListener(Callback2 val) {
            listener = val;
            return this;
        }

        /**
         * Per-attempt timeouts in milliseconds, indexed by attempt number and clamped to the last
         * entry; null means 5000 for every attempt.
         */
        public Builder withTimeouts(int[] val) {
            timeouts = val;
            return this;
        }

        public Builder withUrl(String val) {
            url = val;
            return this;
        }
    }
}
