package org.velreren.basecard.common.widget;

import android.view.View;

/**
 * A block view whose height can be aligned with its neighbours in a row. Blocks with the same
 * height factor have the same natural height, so a row aligns the view of each block to the
 * tallest one once.
 */
public interface IHeightAlign {

    /**
     * A key of what decides this block's height (icon height, lines, text size...); null when it
     * cannot be told.
     */
    String getHeightFactor();

    /** The view whose height is aligned. */
    View getHeightAlignView();

    /** Id of the parent of the aligned view. */
    int getHeightAlignViewParentId();

    boolean hasHeightAligned();

    void setHeightAligned(boolean heightAligned);
}
