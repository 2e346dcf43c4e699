// Stand-in for a screen-adaptation library's settings (the library is not in the registry).
package me.jessyan.autosize;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class AutoSizeConfig {
    /** Reports the screen size to scale against, given the measured one in px. */
    public interface IScreenSizeFactory {
        int screenWidth(int measuredWidth);

        int screenHeight(int measuredHeight);
    }

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private Application application;
    private int designWidthInDp;
    private int designHeightInDp;
    private boolean log;
    private boolean baseOnWidth = true;
    private boolean useDeviceSize;
    private boolean excludeFontScale;
    private IScreenSizeFactory screenSizeFactory;
    private float initDensity;
    private float initScaledDensity;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig init(Application application) {
        this.application = application;
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        initDensity = metrics.density;
        initScaledDensity = metrics.scaledDensity;
        return this;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        this.designWidthInDp = designWidthInDp;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        this.designHeightInDp = designHeightInDp;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setScreenSizeFactory(IScreenSizeFactory screenSizeFactory) {
        this.screenSizeFactory = screenSizeFactory;
        return this;
    }

    Application getApplication() {
        return application;
    }

    int getDesignWidthInDp() {
        return designWidthInDp;
    }

    int getDesignHeightInDp() {
        return designHeightInDp;
    }

    boolean isLog() {
        return log;
    }

    boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    /** Density and scaled density before any scaling, from init or else the system's. */
    float getInitDensity() {
        return initDensity > 0 ? initDensity : Resources.getSystem().getDisplayMetrics().density;
    }

    float getInitScaledDensity() {
        return initScaledDensity > 0 ? initScaledDensity : Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    int getScreenWidth() {
        int width = measureScreen().widthPixels;
        return screenSizeFactory != null ? screenSizeFactory.screenWidth(width) : width;
    }

    int getScreenHeight() {
        int height = measureScreen().heightPixels;
        return screenSizeFactory != null ? screenSizeFactory.screenHeight(height) : height;
    }

    /** The screen in px: the whole device with setUseDeviceSize, else the part apps draw in. */
    private DisplayMetrics measureScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = application == null ? null
                : (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            metrics.setTo(Resources.getSystem().getDisplayMetrics());
        } else if (useDeviceSize) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }
}
