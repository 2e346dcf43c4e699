/*
 * A card service registered under SERVICE_KEY with two hooks for a configuration change:
 * interruptRefresh judges a delegate and its new configuration, and onRefresh receives the
 * delegate.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;

import org.velreren.basecard.common.service.CardService;

public interface IRefreshOnConfigChangedHandler extends CardService {
    String SERVICE_KEY = "IRefreshOnConfigChangedInterrupter";

    boolean interruptRefresh(ICardPageDelegate cardPageDelegate, Configuration newConfig);


    void onRefresh(ICardPageDelegate cardPageDelegate);
}
