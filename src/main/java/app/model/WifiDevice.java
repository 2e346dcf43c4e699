/*
 * Serializable record of one scanned Wi-Fi access point or device: MAC, SSID, signal strength,
 * connection flag, location codes and IP. Its natural order sorts by signal strength with the
 * strongest first.
 */
package app.model;

import java.io.Serializable;

public class WifiDevice implements Serializable, Comparable<WifiDevice> {
    private static final long serialVersionUID = 1L;

    /**
     * 名称
     */
    @Deprecated
    public String name = "";
    /**
     * 模块MAC地址
     */
    public String mac = "";
    /**
     * 扫描到的ssid
     */
    public String ssid = "";
    /**
     * 信号强度
     */
    public int rssi;
    /**
     * 设备是否连接上
     */
    public int isConnected;

    /**
     * 位置区域码
     */
    public String lac = "";

    /**
     * 蜂窝小区号
     */
    public String cellId = "";

    /**
     * 连接上的ip
     */
    public String ip = "";

    @Override
    public String toString() {
        return "WifiDeviceInfo [name=" + name + ", mac=" + mac + ", ssid=" + ssid + ", rssi=" + rssi + ", " +
                "isConnected=" + isConnected + ", lac=" + lac + ", cellId=" + cellId + ", ip=" + ip + "]";
    }

    /**
     * Higher rssi sorts first. For rssi -40 against -70 this returns -1, so Collections.sort
     * places the -40 entry earlier. Equal rssi returns 0, so a sorted set or map using this order
     * treats devices with the same rssi as duplicates.
     */
    @Override
    public int compareTo(WifiDevice another) {
        if (this.rssi == another.rssi) {
            return 0;
        } else if (this.rssi < another.rssi) {
            return 1;
        } else {
            return -1;
        }
    }
}
