package com.velreren.animation.layer.scale_background;

import android.graphics.Rect;
import android.util.Property;

/**
 * A Rect-valued property of a target (e.g. the bounds a drawable draws in), which RectAnimator
 * animates.
 *
 * @param <T> the target type
 */
public abstract class RectProperty<T> extends Property<T, Rect> {

    public RectProperty() {
        super(Rect.class, "rect");
    }
}
