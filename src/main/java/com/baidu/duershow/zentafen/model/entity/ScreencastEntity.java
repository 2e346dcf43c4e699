/*
 * Serializable screencast state: the id of the connected device and a list of devices, each with a
 * display name, id and manufacturer.
 */
package com.baidu.duershow.zentafen.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 投屏实体
 */
public class ScreencastEntity implements Serializable {
    public String connectDeviceId;//连接设备的ID
    public List<ScreencastDevice> deviceList;


    public static class ScreencastDevice implements Serializable {
        public String friendlyName;
        public String deviceId;
        public String manufacturer;//发行商
    }

}
