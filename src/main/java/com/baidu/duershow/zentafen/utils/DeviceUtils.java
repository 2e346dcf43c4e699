/*
 * Checks the Build.DISPLAY string to tell whether the device runs a duershow ROM.
 */
package com.baidu.duershow.zentafen.utils;

import android.os.Build;

public class DeviceUtils {


    /**
     * 任何使用到该接口的地方，都存在适配隐患。
     * 不建议使用该接口判断是否从Puffer进来。
     */
    @Deprecated
    public static boolean isPuffer() {
        String rubberName = Build.DISPLAY.toLowerCase();
        boolean res = rubberName.startsWith("duershow");
        LogUtils.i("DeviceUtils", "isDuerShowRom : " + res);
        // Returns the negation of the logged value: true when DISPLAY does not start with
        // duershow.
        return !res;
    }


}
