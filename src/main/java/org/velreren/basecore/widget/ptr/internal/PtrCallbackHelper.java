/*
 * Answers false for every callback, so handlers run after the header.
 */
package org.velreren.basecore.widget.ptr.internal;

public final class PtrCallbackHelper {
    public static boolean shouldCallBeforeHeader(PtrUICallback callback) {
        return false;
    }
}
