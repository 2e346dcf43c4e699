package org.velreren.video.playrecord.model.bean;

/**
 * A vertical record deleted on this device and not yet deleted in the cloud: its id, when it was
 * deleted (epoch seconds) and its record type.
 */
public class VerticalToDeleteItem {
    public String verticalId;
    public long addTime;
    public int type;

    @Override
    public String toString() {
        return "VerticalToDeleteItem{verticalId=" + verticalId + ", addTime=" + addTime + ", type=" + type + "}";
    }
}
