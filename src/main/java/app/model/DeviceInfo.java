/*
 * Serializable record of device identity and system details: telephony identifiers, manufacturer
 * and model, screen resolution, OS and ROM versions, an OS customization marker, two device
 * identifier strings and the Bluetooth MAC. Every field is a public String with no default, so
 * each one is null until assigned.
 */
package app.model;

import java.io.Serializable;

/**
 * This is a separate class from the devicedata.DeviceInfo used for static lookups. This one only
 * holds values that have already been collected.
 */
public class DeviceInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances loadable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -2871230711631620507L;

    /**
     * 国际移动设备标识
     */
    public String imei;
    /**
     * 国际移动用户识别码
     */
    public String imsi;
    /**
     * 手机制造商
     */
    public String manufacturer;
    /**
     * 手机型号
     */
    public String model;
    /**
     * 手机屏幕分辨率
     */
    public String screenResolution;
    /**
     * 操作系统版本
     */
    public String osVersion;
    /**
     * 是否定制系统
     */
    public String osCustomize;
    /**
     * ROM版本号
     */
    public String romVersion;
    /**
     * 设备唯一标识
     */
    public String openudid;
    /**
     * 设备唯一标识
     */
    public String cuid;
    /**
     * 蓝牙mac地址
     */
    public String bluetoothMac;

    @Override
    public String toString() {
        // Each field is concatenated as-is, so any unset field prints as null.
        return "DeviceInfo [imei=" + imei + ", imsi=" + imsi +
                ", manufacturer=" + manufacturer + ", model=" + model
                + ", screen_resolution=" + screenResolution + ", os_version=" + osVersion
                + ", os_custermize=" + osCustomize + ", rom_version=" + romVersion
                + ", openudid=" + openudid + ", cuid=" + cuid + ", bluetooth_mac=" + bluetoothMac + "]";
    }
}
