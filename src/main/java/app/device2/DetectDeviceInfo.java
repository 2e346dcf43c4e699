package app.device2;

import java.io.Serializable;

/**
 * A cast device remembered for local detection: its uuid, its last SSDP packet and its
 * description address.
 */
public class DetectDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uuid;
    private final byte[] ssdpPacketData;
    private final String location;

    public DetectDeviceInfo(String uuid, byte[] ssdpPacketData, String location) {
        this.uuid = uuid;
        this.ssdpPacketData = ssdpPacketData;
        this.location = location;
    }

    public String getUuid() {
        return uuid;
    }

    public byte[] getSsdpPacketData() {
        return ssdpPacketData;
    }

    public String getLocation() {
        return location;
    }
}
