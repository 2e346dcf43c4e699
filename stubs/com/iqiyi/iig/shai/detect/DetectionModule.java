// Stand-in for the native human-feature detection engine: there is no native part, so no model loads and nothing is detected.
package com.iqiyi.iig.shai.detect;

import android.content.Context;

import java.nio.ByteBuffer;

public class DetectionModule {

    private DetectionModule() {
    }

    public static void nativeOpen(Context context) {
    }

    public static void nativeClose() {
    }

    /** No engine answers a command. */
    public static String nativeCommand(String cmd, String params) {
        return "";
    }

    /** No frame is detected. */
    public static boolean nativeDetect(byte[] data, String params) {
        return false;
    }

    public static String nativeGetDetectResult() {
        return "";
    }

    /** No model can be created. */
    public static boolean qyCreateModelWithBuffer(ByteBuffer data, String params) {
        return false;
    }
}
