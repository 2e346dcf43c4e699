/*
 * Static checks that sort an int device type into overlapping groups. 9 counts as dongle, PC and
 * new device; 2, 3 and 4 are old; 1, 5, 6 and 9 are new; 7 and 8 are DLNA.
 */
package org.velreren.android.corejar.qimo;

public class CastDeviceInfo {
    public static boolean isTV(int type) {
        return type == 4;
    }

    public static boolean isTVApp(int type) {
        return type == 5;
    }

    public static boolean isBox(int type) {
        return type == 3 || type == 6;
    }

    public static boolean isDongle(int type) {
        return type == 2 || type == 1 || type == 9;
    }

    public static boolean isPC(int type) {
        return type == 9;
    }

    public static boolean isOldDevice(int type) {
        return type == 2 || type == 4 || type == 3;
    }

    public static boolean isDLNADevice(int type) {
        return type == 7 || type == 8;
    }

    public static boolean isNewDevice(int type) {
        return type == 1 || type == 5 || type == 6 || type == 9;
    }

    /**
     * True for 1 to 6 and for 9; DLNA types 7 and 8 return false.
     */
    public static boolean isQimoDevice(int type) {
        return isDongle(type) || isBox(type) || isTV(type) || isTVApp(type);
    }
}
