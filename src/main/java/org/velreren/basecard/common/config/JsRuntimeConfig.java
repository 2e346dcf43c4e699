package org.velreren.basecard.common.config;

/**
 * Which JavaScript runtimes the card v4 engine may use. The engine always has its primary
 * runtime; the secondary one is only tried when enabled here. No server value reaches these
 * switches in this app, so they stay off.
 */
public final class JsRuntimeConfig {

    private JsRuntimeConfig() {
    }

    /** Whether the secondary runtime may be used as a fallback. */
    public static boolean isSecondaryRuntimeEnabled() {
        return false;
    }

    /** Whether the secondary runtime is tried before the primary one. */
    public static boolean preferSecondaryRuntime() {
        return false;
    }
}
