package com.iqiyi.passportsdk.mdevice.model;

/**
 * The devices of the account as the account protection page shows them: the main device, the
 * online devices and the trusted ones.
 */
public class MdeviceInfoNew {
    public String code;
    public String msg;
    public int deviceTag;
    public MasterBean master;
    public OnlineBean online;
    public TrustBean trust;

    /** The main device: the state of its account and device, their names when set. */
    public static class MasterBean {
        public int accountState;
        public int deviceState;
        public String deviceName;
        public String userName;
    }

    /** Whether more devices are online than allowed (1). */
    public static class OnlineBean {
        public int isOverLimit;
    }

    /** Whether the trusted-device protection is on. */
    public static class TrustBean {
        public int deviceProtectStatus;
    }
}
