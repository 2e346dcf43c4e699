/*
 * Holds mutable static ints: four literal numbers and four references that all read R.dimen
 * entries.
 */
package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** Drawable ids used in the application. */
public final class DrawableIds {
    public static int drawableId1 = 2131165282;
    public static int drawableId2 = 2131165283;
    public static int drawableId3 = 2131166871;
    public static int drawableId4 = 2131166872;

    /**
     * These four read the R.dimen class, so their values follow dimension resources, not
     * drawables.
     */
    public static int hintPopupHeight = R.dimen.hint_popup_height;
    public static int hintPopupWidth = R.dimen.hint_popup_width;
    public static int rippleDefaultRadius = R.dimen.ripple_default_radius;
    public static int rippleDefaultStrokeWidth = R.dimen.ripple_default_stroke_width;
}
