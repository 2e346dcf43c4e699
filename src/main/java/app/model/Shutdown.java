/*
 * Serializable pair holding a shutdown time as a String and a separate numeric timestamp, shaped
 * like Bootup, with plain accessors and a logging toString.
 */
package app.model;

import java.io.Serializable;

public class Shutdown implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shutdownTime;

    /**
     * Primitive long, so it reads 0 until setTimestamp is called, while shutdownTime starts null.
     */
    private long timestamp;

    public String getShutdownTime() {
        return shutdownTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setShutdownTime(String shutdownTime) {
        this.shutdownTime = shutdownTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Shutdown [shutdowntime=" + shutdownTime + ", timestamp=" + timestamp + "]";
    }

}
