/*
 * Holds a static helper whose only behavior is to return true, reporting a low-end device.
 */
package com.velreren.video.speaker.categorylib.base;

class PageV3ConfigModel$_lancet {
    private PageV3ConfigModel$_lancet() {
    }

    static boolean com_velreren_video_speaker_aop_CardContext_isLowDevice() {
        return true;
    }
}
