package org.velreren.video.playrecord.model.bean;

/**
 * The update status of one vertical (short-series) record as the server reports it: its id and
 * type, the episode total and the last episode out (type 2), or a status code (types 4 and 5).
 */
public class VerticalStatusInfo {
    public String id;
    public int type;
    public int total;
    public int end;
    public int status;

    @Override
    public String toString() {
        return "VerticalStatusInfo{id=" + id + ", type=" + type + ", total=" + total + ", end=" + end
                + ", status=" + status + "}";
    }
}
