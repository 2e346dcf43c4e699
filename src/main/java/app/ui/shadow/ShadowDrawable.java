package app.ui.shadow;

import android.graphics.drawable.Drawable;

/**
 * Builds a shape background: border, corners and fill, then get() gives the drawable.
 */
public interface ShadowDrawable {
    void setStroke(int width, int color);

    void setCornerRadius(float radius);

    void setCornerRadii(float[] radii);

    void setSolidColor(int color);

    Drawable get();
}
