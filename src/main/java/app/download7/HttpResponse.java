package app.download7;

/**
 * HTTP response returned by HttpClient.
 */
public class HttpResponse {
    // request status
    // 0:success 1:timeout 2:error 3:malformed url
    public int status = 3;
    // http status code
    public int responseCode = 0;
    // request count
    public int requestCount = 1;
    // total request time
    public long totalDuration = 0;
    // the wall clock time when request starts
    public long requestTimestamp = 0;
    // request duration
    public long requestDuration = 0;
    // connect time
    public long connectDuration = 0;
    // read time
    public long readDuration = 0;
    // http upload time
    public long uploadDuration = 0;

    // request content size
    public long requestContentLength = 0;
    // response content size
    public long responseContentLength = 0;

    // if status is 0, it is the response content
    // if status is not 0, it is the error message
    public String data;

    /**
     * Compact one-line form for logs. Keys abbreviate the field names and each pair ends with ";".
     */
    public String toLogString() {
        return "rd:" + totalDuration + ";rts:" + requestTimestamp + ";rdo:" + requestDuration + ";"
                + "rct:" + requestContentLength + ";rsc:" + responseContentLength+ ";"
                + "rcc:" + connectDuration + ";rud" + uploadDuration + ";rsd:" + readDuration
                + ";rc:" + status + ";";
    }

    @Override
    public String toString() {
        return "CupidHttpResponse{" +
                "status=" + status +
                ", responseCode=" + responseCode +
                ", requestCount=" + requestCount +
                ", totalDuration=" + totalDuration +
                ", requestTimestamp=" + requestTimestamp +
                ", requestDuration=" + requestDuration +
                ", connectDuration=" + connectDuration +
                ", readDuration=" + readDuration +
                ", uploadDuration=" + uploadDuration +
                ", requestContentLength=" + requestContentLength +
                ", responseContentLength=" + responseContentLength +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * This constructor keeps status at 3. HttpClient.send returns it when no attempt ran, for
     * example when retryCount is zero or less.
     */
    HttpResponse() {
    }

    public HttpResponse(String data, int status) {
        this.data = data;
        this.status = status;
    }
}
