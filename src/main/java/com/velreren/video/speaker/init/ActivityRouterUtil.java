/*
 * Lazily sets up the shared ActivityRouter once, filling its route and mapping tables, then
 * forwards URL navigation to it. Each start call runs the setup first, so callers need no separate
 * init step.
 */
package com.velreren.video.speaker.init;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.RouterTables;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 路由工具类
 */
public class ActivityRouterUtil {
    private static boolean routerHashInited;

    public static synchronized void initActivityRouter(Context context) {
        if (routerHashInited) {
            return;
        }
        ActivityRouter.getInstance().init(context);
        RouterTables.initAllRouterTables(ActivityRouter.getInstance().getRouteTable());
        RouterTables.initAllMappingTables(ActivityRouter.getInstance().getMappingTable());
        // Set only after all three steps succeed, so an exception leaves it false and the next
        // call retries setup.
        routerHashInited = true;
    }

    public static void start(Context context, String url) {
        initActivityRouter(context);
        ActivityRouter.getInstance().start(context, url);
    }

    public static void start(Context context, String url, Bundle bundle) {
        initActivityRouter(context);
        ActivityRouter.getInstance().start(context, url, bundle);
    }

}
