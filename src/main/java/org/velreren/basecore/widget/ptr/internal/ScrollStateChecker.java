/*
 * A view reports through this whether it can scroll up or in a given direction.
 */
package org.velreren.basecore.widget.ptr.internal;

public interface ScrollStateChecker {

    boolean canScrollUp();

    boolean canScrollBy(int direction);
}
