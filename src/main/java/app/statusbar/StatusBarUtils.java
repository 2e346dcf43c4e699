/*
 * Sets status bar colour and icon darkness by trying methods and fields found through reflection
 * before falling back to standard window APIs. A static initializer looks up an int and a boolean
 * setStatusBarDarkIcon overload on Activity, a statusBarColor field on WindowManager.LayoutParams
 * and the light-status-bar flag on View. Each one stays null or 0 when it is absent.
 * setStatusBarLightMode uses the first path that is available. Icon changes try the boolean
 * overload first, then system UI flags on API 23+, or meizuFlags bits on older releases.
 */
package app.statusbar;

import android.app.Activity;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.basecore.utils.ExceptionUtils;

public class StatusBarUtils {
    /**
     * Null when Activity has no such overload; the null checks below then pick the fallback paths.
     */
    private static Method setStatusBarDarkIconBool;
    private static Method setStatusBarDarkIconInt;
    /**
     * Stays 0 when the View constant is missing, and then setLightSystemUi leaves the flags
     * unchanged.
     */
    private static int lightStatusBarFlag = 0;
    private static Field statusBarColorField;

    /**
     * Reads the bit held in the field named flagName, then sets or clears that bit in meizuFlags,
     * returning true only when meizuFlags changed. Example: meizuFlags 0b0100 with bit 0b0001 and
     * on true becomes 0b0101. Missing fields or access errors are printed and give false.
     */
    private static boolean setMeizuFlag(LayoutParams lp, String flagName, boolean on) {
        try {
            Field field = lp.getClass().getDeclaredField(flagName);
            field.setAccessible(true);
            int bit = field.getInt(lp);
            field = lp.getClass().getDeclaredField("meizuFlags");
            field.setAccessible(true);
            int meizuFlag = field.getInt(lp);
            int newFlag = on ? meizuFlag | bit : (-1 ^ bit) & meizuFlag;
            if (meizuFlag != newFlag) {
                field.setInt(lp, newFlag);
                return true;
            }
        } catch (NoSuchFieldException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e2) {
            ExceptionUtils.printStackTrace(e2);
        } catch (IllegalArgumentException e3) {
            ExceptionUtils.printStackTrace(e3);
        }
        return false;
    }

    /**
     * True when brightness is below threshold. With threshold 50, black (brightness 0) gives true
     * and white (255) gives false.
     */
    public static boolean isLightColor(int color, int threshold) {
        return calculateBrightness(color) < threshold;
    }

    static {
        // Each lookup has its own try, so one missing member does not stop the others.
        try {
            setStatusBarDarkIconInt = Activity.class.getMethod("setStatusBarDarkIcon", new Class[]{Integer.TYPE});
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        }
        try {
            setStatusBarDarkIconBool = Activity.class.getMethod("setStatusBarDarkIcon", new Class[]{Boolean.TYPE});
        } catch (NoSuchMethodException e2) {
            ExceptionUtils.printStackTrace(e2);
        }
        try {
            statusBarColorField = LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e3) {
            ExceptionUtils.printStackTrace(e3);
        }
        try {
            // The field is static, so getInt takes null as the instance.
            lightStatusBarFlag = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
        } catch (NoSuchFieldException e4) {
            ExceptionUtils.printStackTrace(e4);
        } catch (IllegalAccessException e5) {
            ExceptionUtils.printStackTrace(e5);
        }
    }

    /**
     * Does nothing without the reflected field. It writes the colour and reapplies the attributes
     * only when the stored value differs, so an unchanged colour causes no window update.
     */
    private static void setStatusBarColor(Window window, int color) {
        LayoutParams lp = window.getAttributes();
        if (statusBarColorField != null) {
            try {
                if (statusBarColorField.getInt(lp) != color) {
                    statusBarColorField.set(lp, Integer.valueOf(color));
                    window.setAttributes(lp);
                    return;
                }
                return;
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            }
        }
    }

    /**
     * The int overload, when present, takes the raw colour and handles everything itself, so no
     * other path runs.
     */
    public static void setStatusBarLightMode(Activity activity, int statusBarColor) {
        if (setStatusBarDarkIconInt != null) {
            try {
                setStatusBarDarkIconInt.invoke(activity, new Object[]{Integer.valueOf(statusBarColor)});
                return;
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            } catch (InvocationTargetException e2) {
                ExceptionUtils.printStackTrace(e2);
                return;
            }
        }
        // Example: colour 0x000000 has brightness 0, below 50, so darkTarget is true; 0xFFFFFF has
        // brightness 255 and gives false.
        boolean darkTarget = isLightColor(statusBarColor, 50);
        if (statusBarColorField != null) {
            // darkTarget also decides whether the window fallback may run, so without the boolean
            // overload a false darkTarget leaves the icons untouched here.
            setDarkIconInternal(activity, darkTarget, darkTarget);
            setStatusBarColorCompat(activity.getWindow(), statusBarColor);
            return;
        }
        setDarkIcon(activity, darkTarget);
    }

    /**
     * Always allows the window-flag fallback when the boolean overload is missing.
     */
    public static void setDarkIcon(Activity activity, boolean darkTarget) {
        setDarkIconInternal(activity, darkTarget, true);
    }

    /**
     * The boolean overload wins and ends the call even if invoking it fails; setWindowFlag only
     * controls whether the window fallback may run.
     */
    private static void setDarkIconInternal(final Activity activity, boolean darkTarget, boolean setWindowFlag) {
        if (setStatusBarDarkIconBool != null) {
            try {
                setStatusBarDarkIconBool.invoke(activity, new Object[]{Boolean.valueOf(darkTarget)});
                return;
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
                return;
            } catch (InvocationTargetException e2) {
                ExceptionUtils.printStackTrace(e2);
                return;
            }
        } else if (setWindowFlag) {
            setDarkIconWindow(activity.getWindow(), darkTarget);
            return;
        } else {
            return;
        }
    }

    private static void setLightSystemUi(View view, boolean darkTarget) {
        int flags = view.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and keeps all other visibility flags; the
        // view is updated only when the value changes.
        int newFlags = darkTarget ? lightStatusBarFlag | flags : (~lightStatusBarFlag) & flags;
        if (newFlags != flags) {
            view.setSystemUiVisibility(newFlags);
        }
    }

    public static void setStatusBarColorCompat(Window window, int newColor) {
        try {
            setStatusBarColor(window, newColor);
            // Above LOLLIPOP_MR1 means API 23 and later.
            if (VERSION.SDK_INT > VERSION_CODES.LOLLIPOP_MR1) {
                // Always requests the light flag on API 23+, whatever the colour;
                // IllegalArgumentException from the reflective field write is caught below.
                setLightSystemUi(window.getDecorView(), true);
            }
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Below API 23 it toggles the Meizu dark-icon bit. From API 23 it sets the system UI flag and
     * resets statusBarColor to 0, which does nothing when that field was not found.
     */
    public static void setDarkIconWindow(Window window, boolean darkTarget) {
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            setMeizuFlag(window.getAttributes(), "MEIZU_FLAG_DARK_STATUS_BAR_ICON", darkTarget);
            return;
        }
        setLightSystemUi(window.getDecorView(), darkTarget);
        setStatusBarColor(window, 0);
    }

    /**
     * Weights red, green and blue by 38, 75 and 15, which add up to 128, so the shift by 7 divides
     * by 128 and keeps results in 0..255; alpha is masked off. Example: 0xFF0000 gives 255*38 =
     * 9690, and 9690 >> 7 = 75.
     */
    public static int calculateBrightness(int colorValue) {
        return ((((colorValue & 16711680) >> 16) * 38) + (((65280 & colorValue) >> 8) * 75) + ((colorValue & 255) * 15)) >> 7;
    }
}
