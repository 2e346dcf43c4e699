/*
 * Looks up the player module and sends it a command bundle saying a pay button was clicked; the
 * bundle names the command under "method" and sets a click flag of 1.
 */
package vip.common;

import android.os.Bundle;

import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public class PlayerCommandHelper {
    public static IPlayerApi getPlayerApi() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static void notifyPayButtonClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("method", "_flag_notice_click_pay_btn");
        bundle.putInt("KEY_CLICK_PAY_BUTTON", 1);
        getPlayerApi().sendCommandToPlayer(bundle, null);
    }
}
