package org.velreren.video.router.router;

/**
 * The lazy route tables of the community plugin. This app ships no such plugin, so it has no
 * routes to add.
 */
public class PPRouterLazyInitializer {

    private PPRouterLazyInitializer() {
    }

    public static void init() {
    }
}
