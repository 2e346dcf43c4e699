/*
 * Supplies a fixed true for the low-device flag read when building request URLs.
 */
package org.velreren.basecard.v3.preload.policy;

class BelreNoTopPolicy$_lancet {
    private BelreNoTopPolicy$_lancet() {
    }

    static boolean com_velreren_video_speaker_aop_CardContext_isLowDevice() {
        return true;
    }
}
