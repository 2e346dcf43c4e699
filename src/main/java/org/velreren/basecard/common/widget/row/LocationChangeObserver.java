/*
 * Keeps a list of location change listeners without duplicates and calls each of them when
 * onLocationChange runs. The list is created on the first add, and a remove before that does
 * nothing.
 */
package org.velreren.basecard.common.widget.row;

import java.util.ArrayList;

/**
 * 内部location发生变化的listener
 */
class LocationChangeObserver implements ILocationChangeObserver {
    /**
     * Stays null until the first listener is added.
     */
    private ArrayList<ILocationChangeListener> mOffsetTopAndBottomListeners;

    /**
     * 增加内部的top和bottom的回调
     * @param listener
     */
    @Override
    public void addOffsetTopAndBottomListener(ILocationChangeListener listener) {
        if (mOffsetTopAndBottomListeners == null) {
            mOffsetTopAndBottomListeners = new ArrayList<ILocationChangeListener>(2);
        }
        // The check uses equals, so adding the same listener twice leaves one entry.
        if (!mOffsetTopAndBottomListeners.contains(listener)) {
            mOffsetTopAndBottomListeners.add(listener);
        }
    }

    void onLocationChange() {
        if (mOffsetTopAndBottomListeners != null) {
            // The list is copied first, so listeners added during this pass are not called until the
            // next change.
            ArrayList<ILocationChangeListener> listeners =
                    new ArrayList<ILocationChangeListener>(mOffsetTopAndBottomListeners);
            int n = listeners.size();
            // A listener removed during this pass is still called, since the loop walks the copy.
            for (int i = 0; i < n; i++) {
                listeners.get(i).onLocationChange();
            }
        }
    }

    /**
     * 移除对内部top和bottom的监听
     * @param listener
     */
    @Override
    public void removeOffsetTopAndBottomListener(ILocationChangeListener listener) {
        if (mOffsetTopAndBottomListeners != null) {
            mOffsetTopAndBottomListeners.remove(listener);
        }
    }
}
