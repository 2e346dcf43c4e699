/*
 * Integer device-type codes kept as static fields; the deprecated dongle codes share values 1 and
 * 2 with MEDIA_RENDERER and IQIYI_DONGLE.
 */
package com.iqiyi.android.dlna.sdk;

public class DeviceName {
    @Deprecated
    public static int IQIYI_DONGLE_V1 = 1;
    @Deprecated
    public static int IQIYI_DONGLE_V2 = 2;
    public static int MEDIA_RENDERER = 1;
    public static int IQIYI_DONGLE = 2;
    public static int IQIYI_BOX = 3;
    public static int IQIYI_TV = 4;
    public static int IQIYI_PC = 5;
    public static int IQIYI_OLD_DEVICE = 0;
}
