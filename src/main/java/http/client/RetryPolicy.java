package http.client;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * How a request is tried again after a failure: up to the request's max retry count, and with the
 * switches the interceptors set (retry on SSL errors, fall back to http, through the schedule
 * system).
 */
public class RetryPolicy {
    private int attempts;
    private boolean retryWithScheduleSystem;
    private boolean retryOnSslError;
    private boolean fallbackToHttp;
    private boolean httpsUpgraded;
    private boolean switchedToHttps;

    /** Counts one more try, or rethrows the failure when the request has no tries left. */
    public void retry(Request request, HttpException exception) throws HttpException {
        attempts++;
        if (attempts > request.getMaxRetry()) {
            throw exception;
        }
    }

    public void setRetryWithScheduleSystem(boolean value) {
        this.retryWithScheduleSystem = value;
    }

    public void setRetryOnSslError(boolean value) {
        this.retryOnSslError = value;
    }

    public void setFallbackToHttp(boolean value) {
        this.fallbackToHttp = value;
    }

    public void setHttpsUpgraded(boolean value) {
        this.httpsUpgraded = value;
    }

    public void setSwitchedToHttps(boolean value) {
        this.switchedToHttps = value;
    }
}
