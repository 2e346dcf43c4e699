package app.ui.shadow;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A shape background built on a GradientDrawable.
 */
public class DefaultShadowDrawable implements ShadowDrawable {
    private final GradientDrawable drawable = new GradientDrawable();

    @Override
    public void setStroke(int width, int color) {
        drawable.setStroke(width, color);
    }

    @Override
    public void setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
    }

    @Override
    public void setCornerRadii(float[] radii) {
        drawable.setCornerRadii(radii);
    }

    @Override
    public void setSolidColor(int color) {
        drawable.setColor(color);
    }

    @Override
    public Drawable get() {
        return drawable;
    }
}
