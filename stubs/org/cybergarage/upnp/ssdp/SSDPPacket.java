// Stand-in for a UPnP stack's SSDP packet: the raw bytes and their header lines.
package org.cybergarage.upnp.ssdp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SSDPPacket {
    private final byte[] data;

    public SSDPPacket(byte[] data, int length) {
        this.data = Arrays.copyOf(data, length);
    }

    public byte[] getData() {
        return data;
    }

    /** The value of a header line such as "LOCATION: ..." (name matched without case), or "". */
    public String getHeaderValue(String name) {
        String text = new String(data, StandardCharsets.UTF_8);
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }
}
