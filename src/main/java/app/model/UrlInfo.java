/*
 * Serializable pair of a URL string and a long timestamp, with plain getters, setters and a
 * logging toString.
 */
package app.model;

import java.io.Serializable;

public class UrlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * url starts null and timestamp starts at 0. Neither setter validates its input, so any string
     * is stored as given, including null or text that is not a URL.
     */
    private String url;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "URLInfo [url=" + url + ", timestamp=" + timestamp + "]";
    }


}
