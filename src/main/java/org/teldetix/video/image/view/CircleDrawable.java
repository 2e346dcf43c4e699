package org.teldetix.video.image.view;

import android.graphics.Bitmap;

/**
 * Draws a bitmap as a circle with a border of the given width and colour.
 */
public class CircleDrawable extends RoundDrawable {
    public CircleDrawable(Bitmap bitmap, int borderWidth, int borderColor) {
        super(bitmap, borderColor, borderWidth, true);
    }
}
