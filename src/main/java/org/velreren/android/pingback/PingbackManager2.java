package org.velreren.android.pingback;

import b00.PingbackEvents;
import b00.PingbackLog;
import f00.SwitchConfig;
import h00.ErrorLogger;
import app.params.LegacyParameterSource;
import app.params.ParameterProvider;
import exception.PingbackException;
import xz.ProcessUtils;

/**
 * Static entry point to the PingbackManager of the default business key.
 *
 * @see PingbackManagerBuilder
 */

public class PingbackManager2 {

    private static String defaultBizKey;
    private static volatile boolean initialized;

    static {
        // Runs on first use of this class, before any event is recorded here.
        PingbackEvents.init();
    }

    private PingbackManager2() {
    }

    /**
     * Method to put global param's value to pingback;
     *
     * @param key   key
     * @param value value
     */
    public static void putParam(String key, String value) {
        getController().putParam(key, value);
    }

    /**
     * Reports and logs an error on every call while the default manager is missing.
     */
    public static boolean checkInitialized() {
        warmUp();
        if (!isInitialized()) {
            ErrorLogger.report("PingbackManager.", new PingbackException("PingbackManager has NOT bean INITIALIZED!"));
            PingbackLog.logError("PingbackManager.", new PingbackException("PingbackManager has NOT bean INITIALIZED!"));
            return false;
        }
        return true;
    }

    public static void preload() {
    }

    public static void warmUp() {
    }

    public static String getCurrentProcess() {
        return ProcessUtils.getProcessName();
    }

    /**
     * Gets the {@link PingbackApi}.
     **/
    static PingbackApi getController() {
        // Never null: an unbuilt default key yields the shared empty controller, and every call on
        // it is reported as an error.
        return PingbackManagerFactory.getOrEmpty(getDefaultBizKey());
    }

    public static String getDefaultBizKey() {
        // Until a key is set, the default manager is the one registered under "default".
        return defaultBizKey == null ? "default" : defaultBizKey;
    }

    /**
     * Gets the global parameter provider of the default manager.
     *
     * @return provider which holds parameters
     */
    public static ParameterProvider getParams() {
        return getController().getParameterDelegate();
    }

    /**
     * Gets the storage holding the global parameters.
     *
     * @return Storage used to store global parameters
     * @see LegacyParameterSource
     */
    @Deprecated
    public static LegacyParameterSource getStorage() {
        return getController().getLegacyParams();
    }

    public static String getProcessName() {
        return ProcessUtils.getProcessName();
    }

    /**
     * Checks the registry rather than the initialized flag, so this is true only once a controller
     * exists under the current default key. A miss also records a "getEmptyPM" event.
     */
    public static boolean isInitialized() {
        return PingbackManagerFactory.get(getDefaultBizKey()) != null;
    }

    public static boolean checkPingback(Pingback pingback) {
        return false;
    }

    public static void setUserId(String userId) {
        getController().setSessionId(userId);
    }

    /**
     * The default key can be set only once. A different key afterwards is reported and ignored,
     * while repeating the same key is accepted. Set it before building, because builders compare
     * against getDefaultBizKey() at build time to decide whether to apply global settings.
     */
    public static void setDefaultBizKey(final String bizKey) {
        if (defaultBizKey != null && !defaultBizKey.equals(bizKey)) {
            ErrorLogger.report("PingbackManager.",
                new UnsupportedOperationException("DefaultBizKey already set! " + defaultBizKey));
            PingbackEvents.record("setKeyAgain", bizKey);
            return;
        }

        defaultBizKey = bizKey;
        PingbackEvents.record("setKey", bizKey);
    }

    /**
     * Idempotent; the debug line is logged only on the first call.
     */
    static void markInitialized() {
        synchronized (PingbackManager2.class) {
            if (!initialized) {
                PingbackLog.logDebug("PingbackManager.", "Initialized");
                initialized = true;
            }
        }
    }

    /**
     * Set whether enable debug mode.
     *
     * @param b true to enable, false to disable.
     */
    public static void setDebug(boolean b) {
        SwitchConfig.setDebug(b);
    }

    public static void start6() {
        getController().start();
    }
}
