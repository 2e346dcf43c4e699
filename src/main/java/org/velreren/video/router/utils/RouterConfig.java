package org.velreren.video.router.utils;

/**
 * The router's start settings.
 */
public class RouterConfig {

    private RouterConfig() {
    }

    /**
     * Settings that the app hands in when it sets the router up.
     */
    public static class InitConfig {
    }
}
