// Stand-in for a UPnP stack's device: what its SSDP packet and location say, and for the stand-in TV (StandInTv) its description.
package org.cybergarage.upnp;

import android.net.Uri;
import android.text.TextUtils;

import org.cybergarage.upnp.ssdp.SSDPPacket;

import java.util.HashMap;
import java.util.Map;

public class Device {
    private SSDPPacket ssdpPacket;
    private String location;
    // The device description: fetched from the location only for the stand-in TV, which sets it.
    private String friendlyName = "";
    private String manufacture = "";
    private String modelName = "";
    private String modelDescription = "";
    private int deviceName;
    private final Map<String, Service> services = new HashMap<String, Service>();

    /** The description of the stand-in TV: its names, its device name code and its services. */
    void describe(String friendlyName, String manufacture, String modelName, String modelDescription, int deviceName) {
        this.friendlyName = friendlyName;
        this.manufacture = manufacture;
        this.modelName = modelName;
        this.modelDescription = modelDescription;
        this.deviceName = deviceName;
    }

    void addService(Service service) {
        services.put(service.getServiceType(), service);
    }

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

    // The rest comes from the device description (empty for a device found only by its packet).

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getIconUrl() {
        return "";
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getManufactureURL() {
        return "";
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    public String getUPC() {
        return "";
    }

    public int getDeviceName() {
        return deviceName;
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
        return services.get(serviceType);
    }
}
