package org.velreren.basecore.widget.ptr.header.callback;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Hears each position of a pull header: the pulled distance against the header's max pull.
 */
public interface PullCallback {
    void onPull(int currentPos, int maxPullOffset, boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);
}
