package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/**
 * Device and app identity values the player reports.
 */
public interface IDeviceInfoAdapter {
    String getPlatform(Context context);
    String getApkVersion(Context context);
    String getIqid(Context context);
    String getDeviceId(Context context);
    String getSid();
    String getGrayVersion();
    String getResolution(Context context);
    String getMkey();
    String getDfp(Context context);
    String getMod();
    String getWlanMacAddress(Context context);
}
