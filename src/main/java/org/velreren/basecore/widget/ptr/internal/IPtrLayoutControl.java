package org.velreren.basecore.widget.ptr.internal;

import android.view.View;

/**
 * Lets a pull callback put views of its own into the pull-to-refresh layout.
 */
public interface IPtrLayoutControl {
    void addToLayoutList(View view, PtrAbstractLayout.LayoutParams params);

    void removeFromLayoutList(View view);
}
