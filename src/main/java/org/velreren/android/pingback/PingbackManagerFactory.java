/*
 * Holds one PingbackApi per business key in a static concurrent map shared by all threads.
 * create() builds and stores a controller, replacing any earlier one under that key; it is
 * package-private, so registration goes through code in this package such as the builder. get()
 * looks a key up, first asking PingbackManager to preload when the default key has no entry yet.
 * getOrEmpty() falls back to a shared no-op controller whose methods only report that they were
 * used.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import b00.PingbackEvents;
import b00.PingbackLog;
import h00.ErrorLogger;
import l00.ListenerRegistry;
import filter.PingbackFilters;
import filter.PingbackListener;
import app.params.DelegatingParameters;
import app.params.GlobalParameters;
import app.params.LegacyParameterSource;
import app.params.ParameterProvider;
import exception.PingbackException;
import interceptor.PingbackInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A static registry class for all {@link PingbackApi} with differnet business keys.
 *
 */
public class PingbackManagerFactory {

    /**
     * Maps a business key to its controller; put overwrites, so the last create for a key wins.
     */
    private static final ConcurrentHashMap<String, PingbackApi> controllers = new ConcurrentHashMap<>();

    static PingbackApi create(String bizKey, Context context, ParameterProvider paramsProvider,
        PingbackListener listener) {
        // A null or empty key yields null, which the builder turns into InitException.
        if (TextUtils.isEmpty(bizKey)) {
            return null;
        }

        PingbackApi pingbackController = new BizPingbackController(context, bizKey, paramsProvider);
        pingbackController.setLegacyConfig(listener);
        controllers.put(bizKey, pingbackController);
        PingbackEvents.record("putPM", bizKey);
        return pingbackController;
    }

    static boolean isRegistered(String bizKey) {
        // The empty check comes first because ConcurrentHashMap.containsKey throws on a null key.
        return !TextUtils.isEmpty(bizKey) && controllers.containsKey(bizKey);
    }

    /**
     * Get the PingbackManager with specific business key.
     * May return Null if no manager has been built for this key.
     *
     * @param bizKey the business key related to this manager.
     * @return the specific PingbackManager
     */
    public static PingbackApi get(String bizKey) {
        // Runs before the key check, so it runs even for a null or empty key.
        PingbackManager.warmUp();
        if (TextUtils.isEmpty(bizKey)) {
            ErrorLogger.report("PingbackManager.PingbackManagerFactory",
                new PingbackException("Null biz key for PingbackManager!!!"));
            return null;
        }

        String defaultBizKey = PingbackManager.getDefaultBizKey();
        // Preload is requested only for the default key while it has no entry; the lookup below
        // runs afterwards.
        if (bizKey.equals(defaultBizKey) && controllers.get(defaultBizKey) == null) {
            PingbackManager.preload();
        }

        PingbackApi c =  controllers.get(bizKey);
        // A miss is recorded as an event and null is returned to the caller.
        if (c == null) {
            PingbackEvents.record("getEmptyPM", bizKey);
        }

        return c;
    }

    /**
     * Never returns null: a miss is logged with the available keys and answered with the shared
     * empty controller.
     */
    public static PingbackApi getOrEmpty(final String bizKey) {
        final PingbackApi pingbackController = get(bizKey);
        if (pingbackController == null) {
            PingbackLog.logInfo("PingbackManager.PingbackManagerFactory",
                "Getting empty instance, requiring bizKey: ", bizKey, ", Available keys: ", controllers.keySet());
            if (PingbackLog.isDebugEnabled()) {
                PingbackLog.logStackTrace("PingbackManager.PingbackManagerFactory", new RuntimeException());
            }
            return EmptyPingbackController.getInstance();
        }
        return pingbackController;
    }

    private static class EmptyPingbackController implements PingbackApi {

        private static volatile EmptyPingbackController instance;

        public static EmptyPingbackController getInstance() {
            // Double-checked locking on a volatile field, so at most one instance is created.
            if (instance == null) {
                synchronized (EmptyPingbackController.class) {
                    if (instance == null) {
                        instance = new EmptyPingbackController();
                    }
                }
            }
            // Reports on every call, not only when the instance is first created.
            ErrorLogger.report("PingbackManager.PingbackManagerFactory",
                new PingbackException("Getting an EMPTY PingbackManager!"));
            return instance;
        }

        /**
         * Reports each use both to the error logger and to the pingback log.
         */
        private void logEmptyUsage() {
            ErrorLogger.report("PingbackManager.PingbackManagerFactory",
                new PingbackException("EmptyPingbackManager used."));
            PingbackLog.logError("PingbackManager.PingbackManagerFactory",
                new PingbackException("EmptyPingbackManager used."));
        }

        @Override
        public void registerCallback(PingbackFactory<Pingback> factory) {
            logEmptyUsage();
        }

        @Override
        public void putParam(String key, String value) {
            logEmptyUsage();
        }

        @Override
        public void setLegacyConfig(PingbackListener legacyConfig) {
            logEmptyUsage();
        }

        @Override
        public void addListener(PingbackInterceptor interceptor) {
            logEmptyUsage();
        }

        @Override
        public void addParams(Map<String, String> globalParams) {
            logEmptyUsage();
        }

        @Override
        public void send(Pingback pingback) {
            logEmptyUsage();
        }

        @Override
        public LegacyParameterSource getLegacyParams() {
            logEmptyUsage();
            return GlobalParameters.getInstance();
        }

        @Override
        public void setSessionId(String sessionId) {
            logEmptyUsage();
        }

        @Override
        public ParameterProvider getParameterDelegate() {
            logEmptyUsage();
            return DelegatingParameters.DEFAULT;
        }

        @Override
        public PingbackListener getLegacyConfig() {
            logEmptyUsage();
            return ListenerRegistry.getListener();
        }

        @Override
        public PingbackFilters.PingbackFilter getBuffer() {
            logEmptyUsage();
            return null;
        }

        @Override
        public void start() {
            logEmptyUsage();
        }
    }

}
