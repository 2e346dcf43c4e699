package org.velreren.android.video.ui.account.util;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

/** The modules the account pages call, from the module manager. */
public class ModuleFetcher {

    public static IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }
}
