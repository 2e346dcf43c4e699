// Stand-in for the ad engine's native bridge: no native library here, so its log is empty.
package com.norvabex.cupid;

public class CupidJni {
    private CupidJni() {
    }

    public static String jniGetExportLog() {
        return "";
    }
}
