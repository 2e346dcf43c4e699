package org.velreren.basecard.v3.style.viewrender;

import android.view.Gravity;
import android.widget.LinearLayout;

import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.unit.Aligning;

/**
 * Renders a css style set onto a linear layout: the common view attributes, and "inner-align" as
 * the gravity of its children.
 */
public class LinearLayoutRender extends ViewRender<LinearLayout> {

    @Override
    protected void onRenderViewInnerAlign(LinearLayout view, Align align) {
        if (align == null || align.getAttribute() == null) {
            return;
        }
        int gravity = gravityOf(align.getAttribute());
        if (gravity != Gravity.NO_GRAVITY) {
            view.setGravity(gravity);
        }
    }

    static int gravityOf(Aligning aligning) {
        switch (aligning) {
            case CENTER:
                return Gravity.CENTER;
            case LEFT:
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case RIGHT:
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            case TOP:
                return Gravity.TOP;
            case BOTTOM:
                return Gravity.BOTTOM;
            case CENTER_HORIZONTAL:
                return Gravity.CENTER_HORIZONTAL;
            case CENTER_VERTICAL:
                return Gravity.CENTER_VERTICAL;
            default:
                return Gravity.NO_GRAVITY;
        }
    }
}
