/*
 * Sets a view's background to a solid color only when that changes what shows: it clears the
 * view's own background when the parent already paints the same color, and skips the write when
 * the view already has that color.
 */
package app.layout2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtil {
    public static void setBackgroundColorIfChanged(View view, int color) {
        if (view == null) {
            return;
        }
        // Nothing happens when the view has no background and the requested color is 0.
        if (view.getBackground() != null || color != 0) {
            boolean isParentColorSame = view.getParent() instanceof View &&
                (((View) view.getParent()).getBackground() instanceof ColorDrawable) &&
                ((ColorDrawable) ((View) view.getParent()).getBackground()).getColor() == color;
            if (isParentColorSame) {
                view.setBackgroundDrawable(null);
            } else if (!(view.getBackground() instanceof ColorDrawable) ||
                ((ColorDrawable) view.getBackground()).getColor() != color) {
                if (color == 0) {
                    view.setBackgroundDrawable(null);
                } else {
                    view.setBackgroundColor(color);
                }
            }
        }
    }
}
