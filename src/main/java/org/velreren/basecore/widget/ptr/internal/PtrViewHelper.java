/*
 * Holds one static helper that takes a scroll listener and an offset.
 */
package org.velreren.basecore.widget.ptr.internal;

public final class PtrViewHelper {
    public static void applyOffset(PtrScrollListener listener, int offset) {
    }
}
