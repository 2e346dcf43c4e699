/*
 * Looks up the passport and page modules from ModuleManager by their registered name and interface
 * type.
 */
package org.velreren.basecard.v3.utils;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleFetcher {

    public static IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static IQYPageApi getQYPageModule() {
        return ModuleManager.getModule("qypage", IQYPageApi.class);
    }
}
