package org.velreren.basecore.widget.ptr.internal;

/**
 * An adapter that a pull-to-refresh layout can take through setIAdapter; the layout keeps it when
 * it is also the adapter type its content view uses.
 */
public interface IPtrAdapter {
}
