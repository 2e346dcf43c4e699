package org.velreren.basecard.v3.video.bean;

import java.io.Serializable;

/**
 * One stream rate of a card video (Video.rates, by the rate number as text): its size in bytes.
 */
public class Rate implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The size of the stream, in bytes. */
    public long len;

    /** The id of the stream video. */
    public String vid;

    @Override
    public String toString() {
        return "Rate{len=" + len + ", vid='" + vid + "'}";
    }
}
