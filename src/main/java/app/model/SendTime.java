/*
 * Serializable wrapper around one long send time, set either through the constructor or through
 * setSendTime.
 */
package app.model;

import java.io.Serializable;

public class SendTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private long sendTime;

    /**
     * The no-argument constructor leaves sendTime at 0, which reads the same as an explicit zero.
     */
    public SendTime() {};
    public SendTime(long sendTime) {
        this.sendTime=sendTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public String toString() {
        return "SendTime [sendtime=" + sendTime + "]";
    }
}
