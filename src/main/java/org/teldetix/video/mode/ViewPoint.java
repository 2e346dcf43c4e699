package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * A stretch of a video where a star appears: start point sp and end point ep, in seconds.
 */
public class ViewPoint implements Serializable {
    public int sp;
    public int ep;

    public int getSp() {
        return sp;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public int getEp() {
        return ep;
    }

    public void setEp(int ep) {
        this.ep = ep;
    }
}
