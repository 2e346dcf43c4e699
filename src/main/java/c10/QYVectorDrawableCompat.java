package c10;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * A vector drawable whose black parts can be drawn in another colour; the icons are drawn in
 * black, so the colour replaces it over the whole icon. The shadow switch is global.
 */
public class QYVectorDrawableCompat extends DrawableWrapper {
    private static volatile boolean showShadow = true;

    private QYVectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    /** The vector drawable of that id, or null when it is not a vector. */
    public static QYVectorDrawableCompat create(Resources resources, int resId, Resources.Theme theme) {
        VectorDrawableCompat vector = VectorDrawableCompat.create(resources, resId, theme);
        return vector == null ? null : new QYVectorDrawableCompat(vector);
    }

    /** Draws the icon's from-colour (black) in the given colour. */
    public void replaceColor(int from, int to) {
        if (from == Color.BLACK) {
            setColorFilter(new PorterDuffColorFilter(to, PorterDuff.Mode.SRC_IN));
        }
    }

    public static void setShowShadow(boolean show) {
        showShadow = show;
    }
}
