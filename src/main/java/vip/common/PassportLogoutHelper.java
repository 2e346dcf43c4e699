/*
 * Logs the user out through the passport module, asking it to keep the saved token and passing a
 * fixed numeric reason code.
 */
package vip.common;

import android.os.Bundle;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class PassportLogoutHelper {
    public static void logoutPassport() {
        IPassportApiV2 api = ModuleManager.getModule("passport", IPassportApiV2.class);
        Bundle data = new Bundle();
        data.putBoolean("PASSPORT_LOGOUT_SAVE_TOKEN", true);
        data.putInt("PASSPORT_LOGOUT_REASON", 4);
        api.logout(true, data);
    }
}
