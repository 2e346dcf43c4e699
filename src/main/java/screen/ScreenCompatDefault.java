/*
 * Backs the static ScreenCompat helpers with cached display data: density, real screen width and
 * height, and the time of the last configuration change. setApplication runs initDisplayMetrics,
 * which registers ComponentCallbacks once, reads real metrics from the default display, and sets
 * initialized only when both sizes are positive. A configuration that differs from the last one
 * seen records the uptime, clears initialized and calls setApplication again to refresh the cache.
 * Until initialized is true, density is reread from system resources and width and height are
 * queried on every call.
 */
package screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import app.globals.AppGlobals;
import app.layout2.Logger2;

class ScreenCompatDefault {
    private static final String TAG = "ScreenCompatDefault";

    /**
     * Density that the scale helpers assume their input sizes were written for; it is also the
     * starting density before metrics are read.
     */
    final float defaultDensity = 2.0f;
    private Application application;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private DisplayMetrics realMetrics;
    private int[] sizeBuffer = new int[2];
    /**
     * Volatile, so values written by initDisplayMetrics are visible to other threads without
     * locking.
     */
    private volatile int cachedWidth;
    private volatile int cachedHeight;
    private volatile int densityDpi;
    private volatile boolean initialized = false;
    private float density = defaultDensity;
    private volatile DisplayMetrics systemMetrics;
    private ComponentCallbacks componentCallbacks;
    private volatile long configChangeTime;
    private WindowManager windowManager;

    @TargetApi(17)
    private int getActivityHeight(Activity activity) {
        if (activity == null) {
            return getScreenHeight();
        }

        try {
            View content = activity.getWindow().getDecorView();
            int height = content.getMeasuredHeight();
            if (height > 0) {
                return height;
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        return getScreenHeight();
    }

    @TargetApi(17)
    private int getActivityWidth(Activity activity) {
        if (activity == null) {
            return getScreenWidth();
        }

        try {
            View content = activity.getWindow().getDecorView();
            int width = content.getMeasuredWidth();
            if (width > 0) {
                return width;
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        return getScreenWidth();
    }

    /**
     * Sizes are written for density 2.0; for example, 30 at density 3.0 gives 30 / 2 * 3 + 0.5 =
     * 45.5. Inputs of exactly 1 and 0 are returned unchanged.
     */
    private float scaleWithOffset(float size) {
        if (size == 1.f) {
            return 1.0f;
        }

        if (size == 0.0f) {
            return 0.0f;
        }
        // values are for 2.0f density
        return size / defaultDensity * getDensity() + 0.5f;
    }

    public int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest; for example, 10dp at
        // density 2.75 gives 27.5 + 0.5, which is cast to 28.
        return (int) (dpValue * getDensity() + 0.5);
    }

    public float dpToPxFloat(float dpValue) {
        return dpValue * getDensity();
    }

    /**
     * Same as scaleWithOffset without the +0.5; for example, 30 at density 3.0 gives 45.
     */
    public float scaleFloat(float size) {
        if (size == 1.f) {
            return 1.0f;
        }

        if (size == 0.0f) {
            return 0.0f;
        }
        // values are for 2.0f density
        return size / defaultDensity * getDensity();
    }

    public long getConfigChangeTime() {
        return configChangeTime;
    }

    @TargetApi(17)
    int queryScreenHeight(Context context) {
        int result;

        try {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            if (realMetrics == null) {
                realMetrics = new DisplayMetrics();
            }
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            result = realMetrics.heightPixels;
        } catch (Exception e) {
            result = 0;
        }

        return result;
    }

    /**
     * Caches the system Resources metrics object on first success; it returns null if that lookup
     * threw.
     */
    public DisplayMetrics getDisplayMetrics2() {
        try {
            if (systemMetrics == null) {
                systemMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        return systemMetrics;
    }

    /**
     * Unlike the height query, the WindowManager lookup is outside the try, so a null context
     * throws here. Other failures throw ScreenException in debug builds and return 0 otherwise.
     */
    int queryScreenWidth(Context context) {

        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        try {
            if (realMetrics == null) {
                realMetrics = new DisplayMetrics();
            }
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            Logger2.debug(TAG, "getDisplayWidth get from displayMetrics:", realMetrics.widthPixels);
            return realMetrics.widthPixels;
        } catch (Exception e) {
            if (AppGlobals.isDebugBuild()) {
                throw new ScreenException(e);
            }
            return 0;
        }

    }

    public int getContextHeight(Context context) {
        if (context instanceof Activity) {
            return getActivityHeight((Activity) context);
        } else {
            return getScreenHeight();
        }
    }

    /**
     * After initialization this returns the density captured from real metrics. Before that, each
     * call rereads system metrics and keeps the 2.0 default only if none are available.
     */
    float getDensity() {
        try {
            if (!initialized) {
                DisplayMetrics metrics = getDisplayMetrics2();
                if (metrics != null) {
                    density = metrics.density;
                }
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        return density;
    }

    public int getScreenHeight() {
        // Queries again whenever the cache is uninitialized or the height is 0, using the
        // Application if one was set, else the global app context.
        if (initialized != true || cachedHeight == 0) {
            if (application != null) {
                cachedHeight = queryScreenHeight(application);
            } else {
                cachedHeight = queryScreenHeight(AppGlobals.getAppContext());
            }
        }
        return cachedHeight;
    }

    public int getScreenWidth() {
        if (initialized != true || cachedWidth == 0) {
            if (application != null) {
                cachedWidth = queryScreenWidth(application);
            } else {
                cachedWidth = queryScreenWidth(AppGlobals.getAppContext());
            }
        }
        return cachedWidth;
    }

    public int getContextWidth(Context context) {
        if (context instanceof Activity) {
            return getActivityWidth((Activity) context);
        } else {
            return getScreenWidth();
        }
    }

    public void setApplication(Application application) {
        // A no-op once initialized or for a null application; the configuration callback clears
        // initialized first so that its call refreshes the metrics.
        if (initialized) {
            return;
        }

        if (application == null) {
            return;
        }

        this.application = application;

        initDisplayMetrics(application);
    }

    /**
     * Lifecycle callbacks to register with the application; none by default.
     */
    Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
        return null;
    }

    /**
     * Protected interface that could be override for custom component callbacks.
     */
    protected ComponentCallbacks createComponentCallbacks(Application application) {
        final Application app = application;
        componentCallbacks = new ComponentCallbacks() {
            Configuration lastConfiguration;

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {

                // An equal configuration is ignored, so only real changes update configChangeTime
                // and reread metrics.
                if (lastConfiguration != null && lastConfiguration.equals(configuration)) {
                    return;
                }

                configChangeTime = SystemClock.uptimeMillis();
                // Clearing initialized lets setApplication pass its guard and makes the getters
                // query again until the metrics are valid.
                initialized = false;

                setApplication(app);

                if (lastConfiguration == null) {
                    // Stores a copy rather than the passed object, so later changes to the
                    // argument do not affect the next comparison.
                    lastConfiguration = new Configuration(configuration);
                } else {
                    lastConfiguration.setTo(configuration);
                }
            }
        };

        return componentCallbacks;
    }

    protected void initDisplayMetrics(Application application) {

        // Callbacks are registered only on the first call; later calls after a configuration
        // change only reread metrics.
        if (componentCallbacks == null) {
            componentCallbacks = createComponentCallbacks(application);
            lifecycleCallbacks = createLifecycleCallbacks();

            application.registerComponentCallbacks(componentCallbacks);
            if (lifecycleCallbacks != null) {
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }

        try {
            if (realMetrics == null)
                realMetrics = new DisplayMetrics();

            if (windowManager == null)
                windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);

            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);

            cachedWidth = realMetrics.widthPixels;
            cachedHeight = realMetrics.heightPixels;
            density = realMetrics.density;
            densityDpi = realMetrics.densityDpi;
            // 特定宿主包名下宽高互换，保证宽不大于高
            if ("com.velreren.video".equals(application.getPackageName())) {
                // For example, 2400x1080 read in landscape is stored as width 1080 and height
                // 2400.
                if (cachedWidth > cachedHeight) {
                    int temp = cachedHeight;
                    cachedHeight = cachedWidth;
                    cachedWidth = temp;
                }
            }
            // Zero or negative sizes leave initialized false, so the getters keep querying and
            // density keeps being reread.
            if (cachedWidth <= 0 || cachedHeight <= 0) {
                return;
            }
            initialized = true;
        } catch (Exception e) {
            // In release builds the failure is swallowed and initialized stays false.
            if (AppGlobals.isDebugBuild()) {
                throw new ScreenException(e);
            }
        }
    }

    public float scaleFloatWithOffset(float scaledSize) {
        return scaleWithOffset(scaledSize);
    }

    /**
     * Unchecked wrapper so display failures can be rethrown in debug builds from methods that
     * declare no checked exceptions.
     */
    static class ScreenException extends RuntimeException {
        public ScreenException(Exception e) {
            super(e);
        }
    }
}
