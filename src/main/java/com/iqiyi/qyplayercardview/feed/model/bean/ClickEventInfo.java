/*
 * Holds one recorded click event, keyed by tvId and album id, with its event id, type, time and
 * source. PaoPaoTabClickInfoModel saves these instances and reads them back.
 */
package com.iqiyi.qyplayercardview.feed.model.bean;

import java.io.Serializable;

public class ClickEventInfo implements Serializable {
    /**
     * A fixed serial id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 7304084953164167796L;

    private String tvId;
    private String albumid;      //专辑id
    private String eventId;
    private String record_type;
    private long record_time;
    private String record_from;

    public String getAlbumid() {
        return albumid;
    }

    public String getEventId() {
        return eventId;
    }

    public String getRecord_from() {
        return record_from;
    }

    public long getRecord_time() {
        return record_time;
    }

    public String getRecord_type() {
        return record_type;
    }

    public String getTvId() {
        return tvId;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setRecord_from(String record_from) {
        this.record_from = record_from;
    }

    public void setRecord_time(long record_time) {
        this.record_time = record_time;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    @Override
    public int hashCode() {
        // Keeps Object's identity hash, and equals is not overridden, so two events with equal
        // fields still count as different keys in hash sets and maps.
        return super.hashCode();
    }
}
