/*
 * Decides whether the immersive translucent status bar may be used on the current device, and
 * switches it on or off for an activity. The decision in isEnableImmersive runs three checks in
 * order: a static set of device models, a live cutout check on a view, then a server flag read
 * once from shared preferences and cached in static fields. addCurrentModelIfIsCutoutDevice can
 * grow the model set at runtime, so it should run before the first isEnableImmersive query that it
 * is meant to affect.
 */
package com.velreren.baselib.cutout;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.HashSet;
import java.util.Set;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Provide some convenient methods to deal with immersive theme compat.<br/>
 * <p>
 * Important API:<br/>
 * 1. {@link #addCurrentModelIfIsCutoutDevice(Activity)}<br/>
 * 2. {@link #enterImmersiveIfApiUpper19(Activity)}<br/>
 * 3. {@link #exitImmersiveIfApiUpper19(Activity)}<br/>
 * 4. {@link #isEnableImmersive(Activity)}<br/>
 * 5. {@link #isEnableImmersive(View)}<br/>
 */
public class ImmersiveCompat {

    /**
     * Set once the preference has been read; after that, later changes to the stored value are not
     * seen until the process restarts.
     */
    private static boolean sIsRetrieved = false;
    private static boolean sIsServerDisable = false;
    /**
     * Models matched exactly against Build.MODEL; it starts with the static entries and only ever
     * grows.
     */
    private static Set<String> sLocalDisableDevices = new HashSet<>();

    public static final String QY_MEDIA_PLAYER_SP_FILE = "qy_media_player_sp";
    public static final String KEY_CUTOUT_DEVICE = "cutout_device";

    static {// for the cutout device which can not run immersive theme compat
        sLocalDisableDevices.add("PAAT00");
        sLocalDisableDevices.add("PACM00");
        sLocalDisableDevices.add("PACT00");
        sLocalDisableDevices.add("PAAM00");
        sLocalDisableDevices.add("vivo X21");
        sLocalDisableDevices.add("vivo X21A");
        sLocalDisableDevices.add("vivo X21UD");
        sLocalDisableDevices.add("vivo X21UD A");
        sLocalDisableDevices.add("vivo Y85");
        sLocalDisableDevices.add("vivo Y85A");
        sLocalDisableDevices.add("ASUS_X00QD");
    }

    /**
     * Add the current device to local disable devices list if it's cutout device.
     */
    public static void addCurrentModelIfIsCutoutDevice(Activity activity) {
        if (activity == null) {
            return;
        }
        // On API 28 and above the activity is checked directly; below that only the application
        // context is used.
        boolean isCutoutDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                CutoutCompat.hasCutoutifApiUpperP(activity) : CutoutCompat.hasCutoutLowerP(activity.getApplicationContext());
        if (isCutoutDevice) {
            sLocalDisableDevices.add(Build.MODEL);
        }
    }

    /**
     * Enter immersive theme if API upper 19.
     */
    public static void enterImmersiveIfApiUpper19(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Runs on every API level, unlike the flag change above.
        SystemUiUtils.setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * Exit immersive theme if API upper 19.
     */
    public static void exitImmersiveIfApiUpper19(Activity activity) {
        if (activity == null) {
            return;
        }

        // Only clears the translucent flag; the transparent status bar color set on entry is left
        // as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // =========== following methods provide the info that can immersive on the cutout device =========== //

    public static boolean isEnableImmersive(Activity activity) {
        return isEnableImmersive(activity.getWindow().getDecorView());
    }

    public static boolean isEnableImmersive(@NonNull View view) {
        String model = Build.MODEL;
        // The local model list wins first, without touching the view or preferences.
        if (sLocalDisableDevices.contains(model)) {
            return false;
        }
        if (CutoutCompat.hasCutout(view)) {
            return false;
        }
        // The preference is read only when neither earlier check has already returned false.
        if (!sIsRetrieved) {
            // read once and cached
            sIsServerDisable = SharedPreferencesFactory.get(view.getContext(), KEY_CUTOUT_DEVICE,
                    false, QY_MEDIA_PLAYER_SP_FILE);
            sIsRetrieved = true;
        }
        return !sIsServerDisable;
    }

    public static void modifyViewRightPaddingIfDisableImmersive(View view) {
        if (isEnableImmersive(view)) {
            return;
        }
        // Each call adds another 27dp to the current right padding, so calling it twice on the
        // same view adds 54dp.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight() + UIUtils.dip2px(27.0F), view.getPaddingBottom());
    }
}
