package org.velreren.basecard.v3.debug;

/**
 * Stands in for the low device check of this client; always reports a low device.
 */
class CardHttpClientImplTempHook {
    private CardHttpClientImplTempHook() {}

    /**
     * Always true, so requests for target page 50 always carry device_type 1.
     */
    static boolean isLowDevice() {
        return true;
    }
}
