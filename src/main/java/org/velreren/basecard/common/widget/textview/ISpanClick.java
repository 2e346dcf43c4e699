package org.velreren.basecard.common.widget.textview;

import android.view.View;

/**
 * A span in a text that reacts to a click on it.
 */
public interface ISpanClick {

    /**
     * @return true when the click was handled
     */
    boolean onSpanClick(View widget);
}
