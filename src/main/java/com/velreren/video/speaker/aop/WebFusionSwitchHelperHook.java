/*
 * Always answers true, without consulting any input or state.
 */
package com.velreren.video.speaker.aop;

public class WebFusionSwitchHelperHook {

    public static boolean isOffSupportTalneNo() {
        return true;
    }
}
