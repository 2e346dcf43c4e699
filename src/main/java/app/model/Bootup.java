/*
 * Serializable pair holding a boot time as a String and a separate numeric timestamp, with plain
 * accessors and a toString for logging.
 */
package app.model;

import java.io.Serializable;

public class Bootup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String boottime;

    /**
     * Primitive long, so it reads 0 until setTimestamp is called, while boottime reads null.
     */
    private long timestamp;

    public String getBoottime() {
        return boottime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setBoottime(String boottime) {
        this.boottime = boottime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Bootup [boottime=" + boottime + ", timestamp=" + timestamp + "]";
    }

}
