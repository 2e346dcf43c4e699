package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * The in-app notice of a push message: when and where it shows, and its text.
 */
public class PushMsgActionNotice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pos;
    private int pri;
    private int dtm;
    private long startTime;
    private long endTime;
    private int tipStartTime;
    private String title;
    private String content;
    private String id;

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setPri(int pri) {
        this.pri = pri;
    }

    public void setDtm(int dtm) {
        this.dtm = dtm;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTipStartTime(int tipStartTime) {
        this.tipStartTime = tipStartTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
