// Stand-in for a screen-adaptation library's scaling of a Resources object (the library is not in the registry).
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import me.jessyan.autosize.internal.CustomAdapt;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /**
     * Sets the density so that the page's design size in dp spans the screen along the chosen side:
     * density = screen px / design dp.
     */
    public static void autoConvertDensityOfCustomAdapt(Resources resources, CustomAdapt customAdapt) {
        if (resources == null || customAdapt == null) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        boolean baseOnWidth = customAdapt.isBaseOnWidth();
        float designSize = customAdapt.getSizeInDp();
        if (designSize <= 0) {
            designSize = baseOnWidth ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        }
        if (designSize <= 0) {
            return;
        }
        int screenSize = baseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        float density = screenSize / designSize;
        float fontScale = config.getInitScaledDensity() / config.getInitDensity();
        float scaledDensity = config.isExcludeFontScale() ? density : density * fontScale;
        apply(resources.getDisplayMetrics(), density, scaledDensity);
        if (config.getApplication() != null) {
            apply(config.getApplication().getResources().getDisplayMetrics(), density, scaledDensity);
        }
        if (config.isLog()) {
            Log.d("AutoSize", customAdapt.getClass().getName() + ": density " + density + ", scaledDensity "
                    + scaledDensity + " (" + screenSize + " px / " + designSize + " dp)");
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = scaledDensity;
    }
}
