/*
 * Decides whether the volume boost is on. A stored user switch decides whenever it is present;
 * otherwise the boost defaults to on for super-large font settings or tablets, and off elsewhere.
 */
package player.subtitle;

import app.device.DeviceUtils;
import app.storage.KvStore;
import app.storage.PreferenceStore;
import org.velreren.context.font.FontSizeHelper;

public class VolumeBoostHelper {
    public static boolean isVolumeBoostEnabled() {
        PreferenceStore kv = KvStore.getStore("PLAYER_VOLUME_INCREASE");
        // An explicit user setting wins over the defaults below
        if (kv.contains("PLAYER_VOLUME_INCREASE_SWITCH")) {
            // The false default here is never used, because contains was checked first.
            return kv.getBoolean("PLAYER_VOLUME_INCREASE_SWITCH", false);
        }
        if (FontSizeHelper.isSuperLarge()) {
            return true;
        }
        if (DeviceUtils.isTablet()) {
            return true;
        }
        return false;
    }
}
