/*
 * Registers the player policy with PlayerPolicyBridge, using the given config or, when it is null,
 * a new PlayerConfigSwitches.
 */
package player.adapter;

import app.player.bridge.PlayerFeatureConfig;
import app.player.bridge.PlayerPolicyBridge;

public class PlayerConfigInstaller {

    public static void install(PlayerFeatureConfig featureConfig) {
        if (featureConfig != null) {
            PlayerPolicyBridge.setPolicy(featureConfig);
        } else {
            PlayerPolicyBridge.setPolicy(new PlayerConfigSwitches());
        }
    }
}
