package org.velreren.basecard.common.widget.row;

/**
 * The last raw touch point on a view.
 */
public interface ITouchInfo {

    float getRawX();

    float getRawY();

    long getTimeStamp();
}
