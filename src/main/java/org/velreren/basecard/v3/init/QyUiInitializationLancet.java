/*
 * Gives the style library's device config its low-end answer: always true.
 */
package org.velreren.basecard.v3.init;

class QyUiInitializationLancet {
    private QyUiInitializationLancet() {
    }

    static boolean isLowDevice() {
        return true;
    }
}
