/*
 * RelativeLayout that records whether it is currently attached to a window, so callers can check
 * isAttached before acting on the view. The flag is set after the parent's attach callback runs
 * and cleared after the parent's detach callback runs.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AttachedRelativeLayout extends RelativeLayout {
    public AttachedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Starts false, so a view that has been built but never added to a window reports false.
     */
    private boolean attached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
