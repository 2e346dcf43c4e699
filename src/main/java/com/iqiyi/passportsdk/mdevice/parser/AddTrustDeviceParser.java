package com.iqiyi.passportsdk.mdevice.parser;

/**
 * Reads the devices that can be added to the trusted ones; the answer has the shape of the list
 * of the online devices.
 */
public class AddTrustDeviceParser extends OnlineDeviceInfoParser {
}
