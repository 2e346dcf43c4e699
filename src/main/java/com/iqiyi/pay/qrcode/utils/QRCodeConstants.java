/*
 * Shared string values: two agent type codes and a PTID.
 */
package com.iqiyi.pay.qrcode.utils;

public class QRCodeConstants {

    public static String AGENT_TYPE_163 = "163";
    public static String AGENT_TYPE_185 = "185";
    public static String PTID = "11022002150000000000";
}
