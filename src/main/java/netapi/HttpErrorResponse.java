package netapi;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** Why a request failed, with what the server answered when it answered. */
public class HttpErrorResponse {

    public final String message;
    public int statusCode;
    public byte[] data;
    public String stringContent;
    public InputStream content;
    public Map<String, String> headers;
    public Map<String, List<String>> multiHeaders;
    public boolean notModified;
    public long contentLength;
    public long networkTimeMs;
    public String protocolType;
    public String httpVersion;
    public String finalUrl;
    public String cause;
    public int errno;

    public HttpErrorResponse(String message) {
        this.message = message;
    }
}
