/*
 * Offers two independent static set-up calls: one registers the DlanCommunication singleton with
 * ModuleManager under "qy_dlan_module", and the other prepares the detection AI manager with the
 * app context.
 */
package player.module;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import detection.DetectionAiManager;
import dlan.module.DlanCommunication;

public class SpeakerServiceInitializer {

    public static void registerDlanModule() {
        ModuleManager.getInstance().registerModule("qy_dlan_module", DlanCommunication.getInstance());
    }

    public static void initPlugin() {
        DetectionAiManager.INSTANCE.prepare(QyContext.getAppContext());
    }
}
