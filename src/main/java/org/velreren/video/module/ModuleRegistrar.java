package org.velreren.video.module;

import android.content.Context;

import app.download4.DownloadService;

import org.velreren.context.QyContext;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Registers the modules of this package's registrars, with their event indexes and subscribers.
 * A module name that the application has already registered keeps the application's module, so
 * the registrar of that name is skipped. Only the first call registers. The player and playrecord
 * modules are the application's own (player.module.PlayerModule, app.playrecord.PlayRecordModule,
 * registered by InitHelper); the generated registrars for the older copies of those modules are
 * not used.
 */
public class ModuleRegistrar {
    private static boolean sRegistered;

    public static void register() {
        register(QyContext.getAppContext(), ModuleManager.getCurrentProcessName());
    }

    static synchronized void register(Context context, String processName) {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        org.velreren.video.module.icommunication.ModuleManager manager = org.velreren.video.module.icommunication.ModuleManager.getInstance();
        EventIndex_passport.addEventIndex();
        if (!manager.hasModule("passport")) {
            ModuleRegisterpassport.registerModules(context, processName);
            SubscriberRegister_passport.registerSubscriber(context, processName);
        }
        if (!manager.hasModule("fingerprint")) {
            ModuleRegisterfingerprint.registerModules(context, processName);
        }
        if (!manager.hasModule("pay")) {
            ModuleRegisterpay.registerModules(context, processName);
        }
        if (!manager.hasModule("qiyi_client")) {
            ModuleRegisterqiyi_client.registerModules(context, processName);
        }
        if (!manager.hasModule("qy_dlan_module")) {
            ModuleRegisterqy_dlan_module.registerModules(context, processName);
        }
        if (!manager.hasModule("videoview")) {
            ModuleRegistervideoview.registerModules(context, processName);
        }
        // The download service has no registrar of its own.
        ModuleManager.registerModule("download_service", DownloadService.getInstance());
        GlobalSubscriberRegister.registerSubscribers(context, processName);
    }
}
