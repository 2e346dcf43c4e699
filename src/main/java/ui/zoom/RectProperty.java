/*
 * Property base for animating Rect values, with Rect as value type and no name.
 */
package ui.zoom;

import android.graphics.Rect;
import android.util.Property;

/**
 * rect 动画扩展
 */

public abstract  class RectProperty<T> extends Property<T,Rect> {
    public RectProperty(){
        super(Rect.class,null);
    }
}
