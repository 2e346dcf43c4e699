package org.velreren.basecard.common.widget.row;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a row view and tells them when the row changes.
 */
public class RowHelper {

    private List<RowListener> mListeners;

    /** Each listener is kept once. */
    public void addRowListener(RowListener listener) {
        if (listener == null) {
            return;
        }
        if (mListeners == null) {
            mListeners = new ArrayList<>(2);
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeRowListener(RowListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    public void notifyRowChanged() {
        if (mListeners == null) {
            return;
        }
        // A copy, so listeners may remove themselves while being told.
        for (RowListener listener : new ArrayList<>(mListeners)) {
            listener.onLocationChange();
        }
    }
}
