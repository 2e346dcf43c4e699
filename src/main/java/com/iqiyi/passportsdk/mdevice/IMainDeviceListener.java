package com.iqiyi.passportsdk.mdevice;

/**
 * Told of the main device of the account once it is known.
 */
public interface IMainDeviceListener {
    void onSuccess(String address);
}
