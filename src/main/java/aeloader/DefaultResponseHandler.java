package aeloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Takes the body of a successful (2xx) answer; any other answer is an error.
 */
public class DefaultResponseHandler {

    public InputStream handle(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " for " + connection.getURL());
        }
        return connection.getInputStream();
    }
}
