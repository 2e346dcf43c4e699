/*
 * Static facade over the pingback instance registered under the default business key. The
 * five-argument init registers common parameter appenders, builds an instance named "base" with a
 * sender that reports failed uploads, and then makes "base" the default key. The other static
 * methods go through getController, which looks the instance up by that key. The key can be set
 * only once, so later calls to a different key are rejected.
 */
package org.velreren.android.pingback;

import android.content.Context;

import org.velreren.android.pingback.baseline.params.LongyuanActCommonParameter;
import org.velreren.android.pingback.parameters.GlobalParameters;
import pingback.interceptor.BaselineInterceptor;
import j00.PingbackCallback;
import org.velreren.android.pingback.baseline.logger.BaselinePingbackLogger;
import exception.PingbackException;
import interceptor.PingbackInterceptor;
import i00.PingbackLogger;
import network2.NetworkTypeUtils;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.corejar.debug.DebugLog;
import app.params.ClientParameters;
import app.params.DefaultParameters;
import sender.PingbackSender;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import b00.PingbackEvents;
import b00.PingbackLog;
import f00.SwitchConfig;
import h00.ErrorLogger;
import app.params.LegacyParameterSource;
import app.params.ParameterProvider;
import xz.ProcessUtils;

/**
 * Sets up the pingback instance named "base". The shorter overloads fill in defaults and end in
 * the five-argument init.
 * <p>
 * Static entry point to the PingbackManager of the default business key.
 *
 * @see PingbackManagerBuilder
 */
public class PingbackManager {
    private static String defaultBizKey;
    private static volatile boolean initialized;

    static {
        // Runs once when the class is loaded, before any static method here executes.
        PingbackEvents.init();
    }

    private PingbackManager() {
    }

    @Deprecated
    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, DefaultParameters parameters) {
        init(context, parameters, DebugLog.isDebug());
    }

    public static void init(Context context, DefaultParameters parameters, boolean debug) {
        init(context, parameters, debug, new BaselinePingbackLogger());
    }

    public static void init(Context context, DefaultParameters parameters, boolean debug, PingbackLogger logger) {
        init(context, parameters, debug, logger, null);
    }

    public static void init(Context context, DefaultParameters parameters, boolean debug, PingbackLogger logger, PingbackInterceptor preprocessor) {
        // Each failed upload becomes an "analytics" exception report, with the url as name, the
        // host as scene and the retry count passed into withLimits.
        PingbackSender sender = new PingbackSender() {
            @Override
            public void report(String url, String host, Throwable exception, boolean abort, int retryCount) {
                SimpleExceptionReporter.create()
                        .withCategory("analytics")
                        .withRetryCount(2)
                        .withName(url)
                        .withLimits(retryCount, 100)
                        .withScene(host)
                        .withThrowable(exception, abort).report();
            }
        };
        // One appender instance serves the full act URL and both path forms registered below.
        LongyuanActCommonParameter actHandler = new LongyuanActCommonParameter();
        PingbackParameterRegistry scheduler = PingbackParameterRegistry.getInstance();
        scheduler.registerDefaultUrl("http://msg.pingback.example/v5/alt/act");
        scheduler.registerCommonParameterAppender("http://msg.pingback.example/v5/alt/act", actHandler);
        scheduler.registerDefaultCommonParameterAppender(new GlobalParameters());
        scheduler.registerCommonParameterAppender("/v5/alt/act", actHandler);
        scheduler.registerCommonParameterAppender("/v5/mbd/act", actHandler);

        // A null argument is replaced so the builder always receives a parameter provider.
        if (parameters == null) {
            parameters = new ClientParameters();
        }

        try {
            PingbackManagerBuilder builder = new PingbackManagerBuilder(context, "base", parameters)
                    .setLogger(logger)
                    .setCallback(new DeviceInfoProvider())
                    .setDebugMode(debug)
                    .addInterceptor(new BaselineInterceptor())
                    .setSender(sender)
                    .setBackgroundEnabled(true)
                    .setCacheEnabled(true)
                    .setRetryEnabled(false)
                    .setUploadEnabled(true);
            if (preprocessor != null) {
                builder.addInterceptor(preprocessor);
            }
            // If the builder throws, the catch below runs and the default key is not set, so
            // lookups keep using "default".
            builder.init();

            // Must equal the name given to the builder so getController finds this instance;
            // repeating init passes the same key and is accepted.
            setDefaultBizKey("base");
            setDebug(false);
        } catch (PingbackException e) {
            if (logger != null) {
                // Failures are only logged, and only when a logger was supplied; init itself never
                // throws them.
                logger.e("EE.PingbackManager", e);
            }
        }
    }

    /**
     * The parameters the pingback engine was started with.
     */
    public static PingbackContext getPingbackContext() {
        return PingbackManagerInternal.getPingbackContext();
    }

    /**
     * The application context the pingback module holds.
     */
    public static Context getApplicationContext() {
        return PingbackContextHolder.getContext();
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
     * Reports and logs an error when no instance is registered under the current default key, then
     * returns false.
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
        return PingbackManagerFactory.getOrEmpty(getDefaultBizKey());
    }

    public static String getDefaultBizKey() {
        // Until setDefaultBizKey runs, lookups use "default"; after a successful init they use
        // "base".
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
     * Checks the factory registry, not the flag set by markInitialized.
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

    public static void setDefaultBizKey(final String bizKey) {
        // A different key after one is set is reported, recorded as "setKeyAgain" and ignored;
        // after init has set "base", passing "x" leaves "base".
        if (defaultBizKey != null && !defaultBizKey.equals(bizKey)) {
            ErrorLogger.report("PingbackManager.",
                new UnsupportedOperationException("DefaultBizKey already set! " + defaultBizKey));
            PingbackEvents.record("setKeyAgain", bizKey);
            return;
        }

        defaultBizKey = bizKey;
        PingbackEvents.record("setKey", bizKey);
    }

    static void markInitialized() {
        // The lock and volatile flag make sure the log line is written only on the first call.
        synchronized (PingbackManager.class) {
            if (!initialized) {
                PingbackLog.logDebug("PingbackManager.", "Initialized");
                initialized = true;
            }
        }
    }

    /**
     * Set whether enable debug mode.
     *
     * @param debug true to enable, false to disable.
     */
    public static void setDebug(boolean debug) {
        SwitchConfig.setDebug(debug);
    }

    /**
     * Forwards to start on the default instance.
     */
    public static void start6() {
        getController().start();
    }

    /**
     * Given to the builder as its callback; it answers network questions through NetworkTypeUtils.
     */
    private static class DeviceInfoProvider implements PingbackCallback {
        @Override
        public boolean isNetworkAvailable(Context context) {
            return NetworkTypeUtils.isConnected(context);
        }

        @Override
        public String getNetworkType(Context context) {
            return NetworkTypeUtils.getNetworkTypeCode(context);
        }
    }
}
