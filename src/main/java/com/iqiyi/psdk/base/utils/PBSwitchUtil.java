package com.iqiyi.psdk.base.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the passport's switch file goes: AuthChecker downloads it there and PsdkSwitchUtils reads
 * it back to refresh the switches.
 */
public class PBSwitchUtil {

    private static final String SWITCH_DIR = "passport";
    private static final String SWITCH_FILE_NAME = "passport_switch.json";

    /** The folder of the switch file in the app's own files, made when missing. */
    public static String getDownloadFilePath(Context context) {
        File dir = new File(context.getFilesDir(), SWITCH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getPassportSwitchName() {
        return SWITCH_FILE_NAME;
    }
}
