package org.velreren.basecard.common.widget.row;

/**
 * A card row view whose listeners are told when it moves.
 */
public interface IRowView extends ILocationChangeObserver {

    void addRowListener(RowListener listener);

    void removeRowListener(RowListener listener);

    @Override
    default void addOffsetTopAndBottomListener(ILocationChangeListener listener) {
        addRowListener(listener);
    }

    @Override
    default void removeOffsetTopAndBottomListener(ILocationChangeListener listener) {
        removeRowListener(listener);
    }
}
