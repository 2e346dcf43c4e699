/*
 * Returns true only when the device model is not listed, the view reports no cutout and the stored
 * cutout preference is false. The preference is read from shared preferences on the first call
 * that gets past both checks, then cached in static fields and reused.
 */
package app.device4;

import android.view.View;

import com.velreren.baselib.cutout.CutoutCompat;

import device.DeviceUtil2;

import java.util.HashSet;
import java.util.Set;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CutoutDevices {
    private static Set<String> unsupportedModels = new HashSet<>();
    /**
     * Set once the preference has been read, so later changes to the stored value are not seen
     * while the class stays loaded.
     */
    private static boolean checked;
    private static boolean cutoutEnabled = false;

    static {
        unsupportedModels.add("PAAT00");
        unsupportedModels.add("PACM00");
        unsupportedModels.add("PACT00");
        unsupportedModels.add("PAAM00");
        unsupportedModels.add("vivo X21");
        unsupportedModels.add("vivo X21A");
        unsupportedModels.add("vivo X21UD");
        unsupportedModels.add("vivo X21UD A");
        unsupportedModels.add("vivo Y85");
        unsupportedModels.add("vivo Y85A");

        unsupportedModels.add("ASUS_X00QD");

        unsupportedModels.add("ZTE A2019 Pro");
        unsupportedModels.add("SM-F9000");
    }

    public static boolean isCutoutUnsupported(View view) {
        String model = DeviceUtil2.getModelName();
        // A listed model returns false before the view is checked.
        if (unsupportedModels.contains(model)) {
            return false;
        }
        if (CutoutCompat.hasCutout(view)) {
            return false;
        }
        // Read the stored preference once and cache it
        if (!checked) {
            cutoutEnabled = SharedPreferencesFactory.get(view.getContext(), "cutout_device", false, "qy_media_player_sp");
            checked = true;
        }
        return !cutoutEnabled;
    }
}
