// Stand-in for the ad SDK's ad slot: its id and ad zone id.
package com.norvabex.ads;

public class PriveMexSlot {
    private final int slotId;
    private final String adZoneId;

    public PriveMexSlot(int slotId, String adZoneId) {
        this.slotId = slotId;
        this.adZoneId = adZoneId;
    }

    public int getSlotId() {
        return slotId;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public String getZoneId() {
        return adZoneId;
    }
}
