package com.iqiyi.passportsdk.external;

/**
 * What the host tells the passport about this device and app.
 */
public interface IContext {
    String getAgentType();

    String getAgentTypeForH5();

    String getPtid();

    String getDeviceId();

    String getQyidv2();

    String getMacAddress();

    String getIMEI();

    String getLang();

    /** The region of the app: "cn" or "tw". */
    String getApp_lm();

    String getPingbackPlatform();

    String getUnionApp();

    /** The host's signature of the value. */
    String getQdsc(String value);

    String getQdscAndQdec(String value);
}
