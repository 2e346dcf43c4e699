/*
 * Serializable snapshot of one Wi-Fi scan: scan time, an optional GpsInfo, and a device list that
 * starts as an empty ArrayList. The single-AP fields apMac, ssid, rssi and isConnected are marked
 * deprecated.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WifiScan implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 扫描WIFI时间戳
     */
    public long scanTime;
    /**
     * AP物理地址
     */
    @Deprecated
    public String apMac;
    /**
     * AP的SSID
     */
    @Deprecated
    public String ssid;
    /**
     * AP的RSSI
     */
    @Deprecated
    public int rssi;
    /**
     * 是否连接上AP
     */
    @Deprecated
    public int isConnected;
    // GPS信息
    public GpsInfo gps;

    /**
     * Collections.sort on this list uses WifiDevice.compareTo and puts the strongest rssi first.
     */
    public List<WifiDevice> deviceList = new ArrayList<WifiDevice>();

    @Override
    public String toString() {
        return "WifiScan [scan_time=" + scanTime + ", ap_mac=" + apMac + ", ssid=" + ssid + ", rssi=" + rssi + ","
                + " is_connected=" + isConnected + ", gps=" + gps + ", device_list=" + deviceList + "]";
    }
}
