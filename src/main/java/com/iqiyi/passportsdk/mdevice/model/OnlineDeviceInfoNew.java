package com.iqiyi.passportsdk.mdevice.model;

import java.util.List;

/**
 * The devices the account is logged in on, with the most it may be on.
 */
public class OnlineDeviceInfoNew {
    public String code;
    public String msg;
    public int maxNum;
    public List<Device> deviceList;

    /** One device: its id, name, kind, picture and its last visit and login. */
    public static class Device {
        public String deviceId;
        public String deviceName;
        public String deviceType;
        public String platform;
        public String picUrl;
        public String darkPicUrl;
        public int agentType;
        public String lastVisitTime;
        public String lastVisitLocation;
        public long lastVisitTimeMillis;
        public String lastLoginTime;
        public String lastLoginLocation;
        public long lastLoginTimeMillis;
        public int isPlaying;
        public int isOnline;
        public int isMaster;
        public int isCurrent;
        public int isSafe;
        public int showTrust;
    }
}
