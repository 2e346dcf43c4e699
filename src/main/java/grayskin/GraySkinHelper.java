package grayskin;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Gray skin: on days of mourning the app is drawn without colour. Views draw through getPaint()
 * while isEnabled(), which follows the "gray_skin_enabled" setting that the skin config writes.
 */
public class GraySkinHelper {
    private final Paint paint = new Paint();

    public GraySkinHelper() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public boolean isEnabled() {
        return QyContext.getAppContext() != null
                && SharedPreferencesFactory.get(QyContext.getAppContext(), "gray_skin_enabled", false);
    }

    public Paint getPaint() {
        return paint;
    }
}
