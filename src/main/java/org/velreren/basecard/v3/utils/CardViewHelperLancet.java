package org.velreren.basecard.v3.utils;

/**
 * The private constructor leaves this as a holder for the static device check.
 */
class CardViewHelperLancet {

    private CardViewHelperLancet() {
    }

    // Always reports a low-end device.
    static boolean isLowDevice() {
        return true;
    }
}
