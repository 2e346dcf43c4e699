package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.tcpclient;

/**
 * Told each message the cloud cast server pushes over the message connection.
 */
public interface ILelinkMessageListener {
    void onMsg(long msgType, String message);
}
