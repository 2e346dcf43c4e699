package org.velreren.basecore.widget.ptr.internal;

/**
 * An adapter whose items of some view types stay pinned at the top of the list.
 */
public interface IPinnedAdapter {
    boolean hasPinnedItem();

    boolean isItemTypePinned(int viewType);
}
