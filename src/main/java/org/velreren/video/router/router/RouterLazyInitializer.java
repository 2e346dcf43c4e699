package org.velreren.video.router.router;

import org.velreren.video.router.RouterTables;

/**
 * Fills the route and mapping tables from RouterTables before the first lookup, so a route works
 * even when it is asked for before the app set the router up. Runs once.
 */
public class RouterLazyInitializer {
    private static volatile boolean sInited;

    private RouterLazyInitializer() {
    }

    public static void init() {
        if (sInited) {
            return;
        }
        synchronized (RouterLazyInitializer.class) {
            if (!sInited) {
                RouterTables.initAllRouterTables(RouteControlCenter.getInstance().getRouteTable());
                RouterTables.initAllMappingTables(RouteControlCenter.getInstance().getMappingTable());
                sInited = true;
            }
        }
    }
}
