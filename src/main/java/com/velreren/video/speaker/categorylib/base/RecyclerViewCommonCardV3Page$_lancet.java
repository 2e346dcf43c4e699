/*
 * Provides a static helper that reports a low-end device by always returning true.
 */
package com.velreren.video.speaker.categorylib.base;

class RecyclerViewCommonCardV3Page$_lancet {
    private RecyclerViewCommonCardV3Page$_lancet() {
    }

    static boolean com_velreren_video_speaker_aop_CardContext_isLowDevice() {
        return true;
    }
}
