package org.velreren.basecard.common.widget.row;

/**
 * Told when a row view moves (laid out, offset or detached).
 */
public interface RowListener {

    void onLocationChange();
}
