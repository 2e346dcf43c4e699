/*
 * Subclass of PagerSlidingTabStrip that passes both constructor forms straight to the parent and
 * adds a last-position field that starts at -1.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AnimatedPagerSlidingTabStrip extends PagerSlidingTabStrip {
    public AnimatedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int lastPosition = -1;

}
