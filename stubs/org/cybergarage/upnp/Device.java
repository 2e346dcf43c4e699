// Stand-in for a UPnP stack's device: what its SSDP packet and location say; no description is fetched.
package org.cybergarage.upnp;

import android.net.Uri;
import android.text.TextUtils;

import org.cybergarage.upnp.ssdp.SSDPPacket;

public class Device {
    private SSDPPacket ssdpPacket;
    private String location;

    public void setSSDPPacket(SSDPPacket packet) {
        this.ssdpPacket = packet;
    }

    public SSDPPacket getSSDPPacket() {
        return ssdpPacket;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** The location set here, else the one the SSDP packet announced. */
    public String getLocation() {
        if (!TextUtils.isEmpty(location)) {
            return location;
        }
        return ssdpPacket != null ? ssdpPacket.getHeaderValue("LOCATION") : "";
    }

    /** "uuid:..." from the packet's USN, up to its "::". */
    public String getUDN() {
        if (ssdpPacket == null) {
            return "";
        }
        String usn = ssdpPacket.getHeaderValue("USN");
        int end = usn.indexOf("::");
        return end >= 0 ? usn.substring(0, end) : usn;
    }

    public String getUUID() {
        String udn = getUDN();
        return udn.startsWith("uuid:") ? udn.substring("uuid:".length()) : udn;
    }

    /** The device type the packet names in NT (notify) or ST (search answer). */
    public String getDeviceType() {
        if (ssdpPacket == null) {
            return "";
        }
        String type = ssdpPacket.getHeaderValue("NT");
        return type.isEmpty() ? ssdpPacket.getHeaderValue("ST") : type;
    }

    public String getIpAddress() {
        String host = Uri.parse(getLocation()).getHost();
        return host != null ? host : "";
    }

    // The rest comes from the device description, which the stand-in does not fetch.

    public String getFriendlyName() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getManufacture() {
        return "";
    }

    public String getManufactureURL() {
        return "";
    }

    public String getModelName() {
        return "";
    }

    public String getModelDescription() {
        return "";
    }

    public String getUPC() {
        return "";
    }

    public int getDeviceName() {
        return 0;
    }

    public int getQiyiDeviceVersion() {
        return 0;
    }

    public long getLanderelFeatureBitmap() {
        return 0L;
    }

    public long getLanderelMarketChannelBitmap() {
        return 0L;
    }

    public String getLelinkUid() {
        return "";
    }

    public Service getService(String serviceType) {
        return null;
    }
}
