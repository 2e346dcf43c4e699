/*
 * Reads a stored boolean flag that turns player ad pingbacks on, and defaults to off when it was
 * never set.
 */
package ad.util2;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class AdPingbackConfig {
    public static boolean isPlayerAdPingbackEnabled(Context context) {
        return SharedPreferencesFactory.get(context, "sp_key_send_player_ad_pingback", false);
    }
}
