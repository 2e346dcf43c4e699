package org.velreren.basecard.common.widget.textview;

import android.view.View;

/**
 * A span in a text that reacts to a long click on it.
 */
public interface ISpanLongClick {

    /**
     * @return true when the long click was handled
     */
    boolean onSpanLongClick(View widget);
}
