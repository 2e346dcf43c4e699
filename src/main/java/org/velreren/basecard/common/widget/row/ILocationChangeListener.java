package org.velreren.basecard.common.widget.row;

/**
 * Told when the location of the row it watches changes.
 */
public interface ILocationChangeListener extends RowListener {
}
