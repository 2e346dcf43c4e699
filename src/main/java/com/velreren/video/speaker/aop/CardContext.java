/*
 * Makes every caller treat the device as low-end by always returning true.
 */
package com.velreren.video.speaker.aop;

public class CardContext {
    public static boolean isLowDevice() {
        return true;
    }
}
