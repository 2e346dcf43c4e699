package org.velreren.basecard.common.widget.row;

/**
 * A row that reports its location changes (top and bottom offsets) to listeners.
 */
public interface ILocationChangeObserver {

    void addOffsetTopAndBottomListener(ILocationChangeListener listener);

    void removeOffsetTopAndBottomListener(ILocationChangeListener listener);
}
