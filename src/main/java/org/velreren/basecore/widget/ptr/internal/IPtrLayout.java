package org.velreren.basecore.widget.ptr.internal;

/**
 * A pull callback that owns views; the layout calls these when the callback is added or removed.
 */
public interface IPtrLayout {
    void addToLayout(IPtrLayoutControl layout);

    void removeFromLayout(IPtrLayoutControl layout);
}
