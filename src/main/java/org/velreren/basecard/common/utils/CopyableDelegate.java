package org.velreren.basecard.common.utils;

import android.view.View;

/**
 * Makes the copies of a copyable view: a new view of the same class (see ViewCopyableDelegate).
 */
public class CopyableDelegate<T extends View> extends ViewCopyableDelegate<T> {

    public CopyableDelegate(T view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public T createCopy() {
        return (T) copyOf();
    }

    /** Same as {@link #createCopy()}: a new view of the same class and context. */
    public T copy() {
        return createCopy();
    }
}
